/*
 * Carries one location sample for the server: a timestamp, the point, and accuracy, altitude,
 * altitude accuracy, heading, course and speed, all as doubles. It can be built empty, leaving
 * every number 0 and the location null, or filled in full through the constructor.
 */
package via.rider.frontend.entity.location;

/** A timestamped location sample sent to the server. */
public class RoutePoint {
    /**
     * A double, not a long; nothing here converts units, so it keeps whatever the caller passes.
     */
    private double timestamp;
    private LocationPoint location;
    private double accuracy;
    private double altitude;
    private double altitudeAccuracy;
    private double heading;
    private double course;
    private double speed;

    public RoutePoint() {
    }

    /**
     * Arguments follow field order; heading and course are separate doubles, so swapping them
     * still compiles.
     */
    public RoutePoint(double timestamp, LocationPoint location, double accuracy, double altitude,
                      double altitudeAccuracy, double heading, double course, double speed) {
        this.timestamp = timestamp;
        this.location = location;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.altitudeAccuracy = altitudeAccuracy;
        this.heading = heading;
        this.course = course;
        this.speed = speed;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public LocationPoint getLocation() {
        return location;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    public double getHeading() {
        return heading;
    }

    public double getCourse() {
        return course;
    }

    public double getSpeed() {
        return speed;
    }
}
