/*
 * Exercises the GeoUtils geometry helpers with small, hand-checkable coordinates near the equator.
 * It covers conversions between Maps LatLng, platform Location and the app's LocationPoint and
 * RoutePoint types, then bearings, distances and midpoints. It also covers point-in-polygon checks
 * against supplier route areas, snapping a position onto a stop route, circle and area math, and
 * the visible map bounds. The shared SQUARE polygon spans one degree on each side from the origin,
 * so (0.5, 0.5) lies inside it and (2, 2) outside.
 */
package via.rider.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.entity.location.RouteArea;
import via.rider.frontend.entity.location.RoutePoint;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.entity.ride.StopPoint;
import via.rider.model.RouteSegment;

@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest {
    private static final List<LocationPoint> SQUARE = Arrays.asList(new LocationPoint(0, 0),
            new LocationPoint(0, 1), new LocationPoint(1, 1), new LocationPoint(1, 0));

    /**
     * Builds a route area with a fixed name and false for its last flag, so tests vary only the
     * polygon and the supplier.
     */
    private static RouteArea area(List<LocationPoint> points, RideSupplier supplier) {
        return new RouteArea(points, supplier, "area", false);
    }

    @Test
    public void conversionsKeepCoordinatesAndTurnNullIntoNull() {
        assertEquals(new LatLng(47.37, 8.54), GeoUtils.toLatLng(new LocationPoint(47.37, 8.54)));
        // The casts pick the LocationPoint and Location overloads, and both return null for null
        // input; the list form returns an empty list for null instead.
        assertNull(GeoUtils.toLatLng((LocationPoint) null));
        LocationPoint point = GeoUtils.toLocationPoint(new LatLng(1, 2));
        assertEquals(1, point.getLat(), 0);
        assertEquals(2, point.getLng(), 0);
        assertNull(GeoUtils.toLocationPoint((Location) null));
        assertEquals(new LatLng(3, 4), GeoUtils.toLatLngList(Collections.singletonList(new LocationPoint(3, 4))).get(0));
        assertTrue(GeoUtils.toLatLngList(null).isEmpty());
    }

    @Test
    public void locationBecomesOneRoutePointInSeconds() {
        Location location = new Location("gps");
        location.setTime(1500);
        location.setLatitude(1);
        location.setLongitude(2);
        location.setBearing(90f);
        location.setSpeed(3f);
        List<RoutePoint> points = GeoUtils.toLocationList(location);
        assertEquals(1, points.size());
        // Location time is in milliseconds, so 1500 ms becomes a timestamp of 1.5 seconds, and the
        // bearing carries over as the heading.
        assertEquals(1.5, points.get(0).getTimestamp(), 1e-9);
        assertEquals(90, points.get(0).getHeading(), 1e-9);
        assertTrue(GeoUtils.toLocationList(null).isEmpty());
    }

    @Test
    public void bearingsDistancesAndMidpoints() {
        // Due east is 90 degrees, and due west comes back as -90 rather than 270.
        assertEquals(90f, GeoUtils.bearingBetween(new LatLng(0, 0), new LatLng(0, 1)), 0.01f);
        assertEquals(-90f, GeoUtils.bearingBetween(new LatLng(0, 0), new LatLng(0, -1)), 0.01f);
        // One degree of longitude on the equator is about 111319 m; a null end gives 0 instead of
        // failing.
        assertEquals(111319.49f, GeoUtils.distanceMeters(new LatLng(0, 0), new LatLng(0, 1)), 1f);
        assertEquals(0f, GeoUtils.distanceMeters(null, new LatLng(0, 1)), 0f);
        LatLng mid = GeoUtils.midpoint(new LatLng(0, 0), new LatLng(0, 90));
        assertEquals(0, mid.latitude, 1e-9);
        assertEquals(45, mid.longitude, 1e-9);
        // across the antimeridian the longitude wraps
        assertEquals(-180, GeoUtils.midpoint(new LatLng(0, 170), new LatLng(0, -170)).longitude, 1e-9);
    }

    @Test
    public void insideAnyAreaTreatsNoAreasAsUnrestricted() {
        List<RouteArea> areas = Collections.singletonList(area(SQUARE, RideSupplier.VIA));
        assertTrue(GeoUtils.isInsideAnyArea(areas, new LatLng(0.5, 0.5)));
        assertFalse(GeoUtils.isInsideAnyArea(areas, new LatLng(2, 2)));
        // An empty area list counts every point as inside, whereas isInsideSupplierArea below
        // answers false when nothing matches.
        assertTrue(GeoUtils.isInsideAnyArea(Collections.emptyList(), new LatLng(2, 2)));
    }

    @Test
    public void insideSupplierAreaCountsOnlyTheGivenSuppliers() {
        List<RouteArea> areas = Collections.singletonList(area(SQUARE, RideSupplier.VIA));
        // Accepts both LocationPoint and LatLng, and a point counts only when it lies in an area
        // whose supplier is among those passed, so passing no suppliers or a null area list both
        // give false.
        assertTrue(GeoUtils.isInsideSupplierArea(new LocationPoint(0.5, 0.5), areas, RideSupplier.VIA));
        assertFalse(GeoUtils.isInsideSupplierArea(new LatLng(0.5, 0.5), areas, RideSupplier.SHARED_TAXI));
        assertFalse(GeoUtils.isInsideSupplierArea(new LatLng(0.5, 0.5), areas));
        assertFalse(GeoUtils.isInsideSupplierArea(new LatLng(0.5, 0.5), null, RideSupplier.VIA));
    }

    @Test
    public void nearestSegmentScoresDistanceAndHeading() {
        LatLng a = new LatLng(0, 0);
        LatLng b = new LatLng(0, 0.001);
        List<StopPoint> route = Arrays.asList(new StopPoint(0, new LocationPoint(0, 0)),
                new StopPoint(0, new LocationPoint(0, 0.001)), new StopPoint(5, new LocationPoint(0, 0.002)));
        // The position at longitude 0.0005 heading 90 sits on the first leg, so the result is that
        // leg's two ends followed by the point projected onto it, which here is the position
        // itself.
        LatLng[] nearest = GeoUtils.findNearestSegment(new RouteSegment(new LatLng(0, 0.0005), 90), route);
        assertEquals(a, nearest[0]);
        assertEquals(b, nearest[1]);
        assertEquals(0.0005, nearest[2].longitude, 1e-9);

        List<StopPoint> startsAtStop = Arrays.asList(new StopPoint(7, new LocationPoint(0, 0)),
                new StopPoint(0, new LocationPoint(0, 1)));
        // When the first stop carries a non-zero first value, the result is that stop's point
        // twice with no projection. A single-stop route has no leg at all and yields three nulls,
        // and a null position yields null.
        assertArrayEquals(new LatLng[]{a, a, null}, GeoUtils.findNearestSegment(new RouteSegment(a, 0), startsAtStop));
        assertArrayEquals(new LatLng[]{null, null, null},
                GeoUtils.findNearestSegment(new RouteSegment(a, 0), route.subList(0, 1)));
        assertNull(GeoUtils.findNearestSegment(null, route));
    }

    @Test
    public void circlePointsRingTheCentre() {
        List<LatLng> ring = GeoUtils.circlePoints(new LatLng(0, 0), 1000);
        // A 1000 m ring holds 629 points, and its first point is checked only for longitude:
        // 0.0089932 degrees is 1000 m on a sphere of about 111.2 km per degree. A radius of 0
        // collapses the ring to the centre alone.
        assertEquals(629, ring.size());
        assertEquals(0.0089932, ring.get(0).longitude, 1e-6);
        assertEquals(Collections.singletonList(new LatLng(0, 0)), GeoUtils.circlePoints(new LatLng(0, 0), 0));
    }

    @Test
    public void areaOfSquareDegreeAtTheEquator() {
        // One square degree at the equator is about 111.2 km squared, or 1.2364e10 square metres,
        // checked to within 0.1%; a null area gives 0.
        assertEquals(1.2364e10, GeoUtils.areaOf(area(SQUARE, RideSupplier.VIA)), 1.2364e7);
        assertEquals(0.0, GeoUtils.areaOf(null), 0);
    }

    @Test
    public void visibleMapBoundsHoldTheCameraTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare GoogleMap on a freshly set-up activity must give bounds that contain the origin,
        // its camera target.
        LatLngBounds bounds = GeoUtils.visibleMapBounds(activity, new GoogleMap());
        assertTrue(bounds.contains(new LatLng(0, 0)));
    }
}
