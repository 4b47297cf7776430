package via.rider.frontend.entity.result;

/** Details a selection screen hands back with its result. */
public class ResultDetails {
}
