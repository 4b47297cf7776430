package via.rider.model;

/** What a map screen shows, handed to it on updates. */
public class MapModel {
}
