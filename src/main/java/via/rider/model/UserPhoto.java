/*
 * Immutable pair of a rider id and a photo path; the id is a boxed Long, and nothing here stops it
 * being null.
 */
package via.rider.model;

/** The path of a rider's profile photo on this device. */
public class UserPhoto {
    private final Long id;
    private final String path;

    public UserPhoto(Long id, String path) {
        this.id = id;
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
