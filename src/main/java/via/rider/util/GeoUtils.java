/*
 * Converts between Android Location, LatLng, LocationPoint, PlaceLocation and LatLngHolder values.
 * It also tests points against route-area polygons and computes bearings, distances, midpoints,
 * circle outlines and map bounds. findNearestSegment is the main composed path: for each candidate
 * segment it uses nearestPointOnSegment (a planar projection through ProjectionUtils),
 * angleDifference (built on the planar initialBearing) and distanceMeters. All methods are static
 * and keep no state beyond the logger.
 */
package via.rider.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import via.rider.ViaRiderApplication;
import via.rider.frontend.entity.location.LatLngHolder;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.entity.location.RouteArea;
import via.rider.frontend.entity.location.RoutePoint;
import via.rider.frontend.entity.places.PlaceLocation;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.entity.ride.StopPoint;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.LocationUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.RouteSegment;

public class GeoUtils extends LocationUtils {
	/**
	 * Used by distanceMeters to record calls with a missing point.
	 */
	private static final ViaLogger LOGGER = ViaLogger.getLogger(GeoUtils.class);

	@Nullable
	public static LatLng toLatLng(@Nullable LocationPoint point){
		return ObjectUtils.resolveOrNull(()->{
			return new LatLng(point.getLat(), point.getLng());
		});
	}

	/**
	 * Returns an empty list for a null location, otherwise a one-element list. The fix time is
	 * converted from milliseconds to fractional seconds, so 1500 ms becomes 1.5. The bearing is
	 * passed for two separate arguments.
	 */
	public static List<RoutePoint> toLocationList(Location location) {
		List<RoutePoint> routePointList = new LinkedList<>();

		if(location != null) {
			routePointList.add(new RoutePoint((double) location.getTime() / 1000,
					new LocationPoint(location.getLatitude(), location.getLongitude()),
					location.getAccuracy(),
					location.getAltitude(), 0D,
					location.getBearing(), location.getBearing(), location.getSpeed()));
		}

		return routePointList;
	}



	/**
	 * Builds two Location objects without a provider only so that Location.bearingTo can give a
	 * great-circle initial bearing. Unlike initialBearing, this works on the sphere.
	 */
	public static float bearingBetween(LatLng startPoint, LatLng endPoint) {
    	Location startPointLocation = new Location((String) null);
    	Location endPointLocation = new Location((String) null);
    	startPointLocation.setLatitude(startPoint.latitude);
    	startPointLocation.setLongitude(startPoint.longitude);
    	endPointLocation.setLatitude(endPoint.latitude);
    	endPointLocation.setLongitude(endPoint.longitude);
    	return startPointLocation.bearingTo(endPointLocation);
    }

	public static LatLng toLatLng(@Nullable PlaceLocation placeLocation) {
		return ObjectUtils.resolveOrNull(()-> {
			return new LatLng(placeLocation.getLatitude(), placeLocation.getLongitude());
		});
	}


	public static LatLng toLatLng(@Nullable Location location) {
		if (location != null) {
			return new LatLng(location.getLatitude(), location.getLongitude());
		} else {
			return null;
		}
	}

	public static LatLng toLatLng(@Nullable LatLngHolder latLngHolder) {
		return ObjectUtils.resolveOrNull(()->{
			return toLatLng(latLngHolder.getLatlng());
		});
	}

	public static LocationPoint toLocationPoint(@NonNull LatLng latLng) {
		return ObjectUtils.resolveOrNull(() -> {
			return new LocationPoint(latLng.latitude, latLng.longitude);
		});
	}

	public static LocationPoint toLocationPoint(@NonNull  Location location) {
		if (location != null) {
			return new LocationPoint(location.getLatitude(), location.getLongitude());
		} else {
			return null;
		}
	}


	/**
	 * An empty area collection means no restriction, so the point counts as inside. Otherwise the
	 * point must fall in at least one polygon from getGoogleTypLatLngList. Edges are treated as
	 * rhumb lines because geodesic is false.
	 */
	public static boolean isInsideAnyArea(Collection<RouteArea> areas, LatLng point) {
		if (!ListUtils.isEmpty(areas)) {
			for (RouteArea area : areas) {
				if (PolyUtil.containsLocation(point, area.getGoogleTypLatLngList(), false)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Great-circle midpoint. Example: (0,0) and (0,90) give dLng = π/2, Bx = 0 and By = 1.
	 * Latitude is atan2(0, √2) = 0, and longitude is atan2(1, 1) = 45°, so the result is (0,45).
	 */
	public static LatLng midpoint(@NonNull LatLng startLatLng, @NonNull LatLng endLatLng) {
		double startLat = startLatLng.latitude;
		double endLat = endLatLng.latitude;
		double startLng = startLatLng.longitude;
		double endLng = endLatLng.longitude;

		double dLng = Math.toRadians(endLng - startLng);

		startLat = Math.toRadians(startLat);
		endLat = Math.toRadians(endLat);
		// endLng is never converted, because only the difference dLng is needed.
		startLng = Math.toRadians(startLng);

		double Bx = Math.cos(endLat) * Math.cos(dLng);
		double By = Math.cos(endLat) * Math.sin(dLng);
		double lat = Math.atan2(Math.sin(startLat) + Math.sin(endLat), Math.sqrt((Math.cos(startLat) + Bx) * (Math.cos(startLat) + Bx) + By * By));
		double lng = startLng + Math.atan2(By, Math.cos(startLat) + Bx);

		return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
	}


	/**
	 * A null or empty input gives an empty, mutable list. Order follows the input.
	 */
	public static List<LatLng> toLatLngList(List<LocationPoint> locationPointList) {
		List<LatLng> latLngList = new ArrayList<>();
		if (locationPointList != null && !locationPointList.isEmpty()) {
			for (LocationPoint locationPoint : locationPointList) {
				latLngList.add(GeoUtils.toLatLng(locationPoint));
			}
		}
		return latLngList;
	}

	/**
	 * Planar angle from the first point to the second, measured from north
	 * on the raw latitude/longitude differences.
	 *
	 * @param from first point
	 * @param to second
	 * @return angle between these two points in degrees, in [0, 360)
	 */
	private static double initialBearing(LatLng from, LatLng to) {
		double lat1 = from.latitude;
		double lng1 = from.longitude;
		double lat2 = to.latitude;
		double lng2 = to.longitude;

		double x = lng2 - lng1;
		double y = lat2 - lat1;
		double bearingNorth = Math.toDegrees(Math.atan2(x, y));

		// atan2 returns values in (-180, 180], so negative angles are shifted up. For example, a
		// step of -1 in longitude with no latitude change gives -90, which becomes 270.
		if (bearingNorth < 0) {
			bearingNorth += 360;
		}
		return bearingNorth;
	}


	/**
	 * Only areas whose supplier is among rideSuppliers are tested. A null or empty areaList
	 * returns false, unlike isInsideAnyArea. Passing no suppliers also gives false.
	 */
	public static boolean isInsideSupplierArea(LatLng point,
											   Collection<RouteArea> areaList,
											   RideSupplier... rideSuppliers) {
		if(areaList!=null && !areaList.isEmpty()) {

			Set<RideSupplier> rideSuppliersSet = new HashSet<>(Arrays.asList(rideSuppliers));
			for (RouteArea routeArea : areaList) {
				if (rideSuppliersSet.contains(routeArea.getRideSupplier())) {
					// Prefers the ready Google list, and falls back to converting the
					// LocationPoint list when that list is null or empty.
					List<LatLng> routeAreas = routeArea.getGoogleTypLatLngList()!=null && !routeArea.getGoogleTypLatLngList().isEmpty() ? routeArea.getGoogleTypLatLngList() : toLatLngList(routeArea.getLatLngList());
					if (PolyUtil.containsLocation(point, routeAreas, false)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public static boolean isInsideSupplierArea(LocationPoint point,
										   Collection<RouteArea> areaList,
										   RideSupplier... rideSuppliers){
		return isInsideSupplierArea(GeoUtils.toLatLng(point), areaList, rideSuppliers);
	}


	/**
	 *
	 * @param startPoint
	 * @param endPoint
	 * @return the distance between two locations in meters
	 */
	public static float distanceMeters(LatLng startPoint, LatLng endPoint) {

		// Location.distanceBetween writes the distance into result[0]. If either point is missing,
		// 0 is returned and logged, so callers cannot tell that case from two identical points.
		if (startPoint != null && endPoint != null) {
			float[] result = {0.0F};
			Location.distanceBetween(startPoint.latitude, startPoint.longitude, endPoint.latitude, endPoint.longitude, result);
			return Math.abs(result[0]);
		} else {
			LOGGER.error("Some of point is null : startPoint = " + startPoint + " endPoint = " + endPoint);
			return 0F;
		}
	}

	/**
	 * Finds the route segment closest to the vehicle, scoring each segment by distance plus heading difference.
	 *
	 * @return segment start, segment end and the nearest point on that segment
	 */
	public static LatLng[] findNearestSegment(RouteSegment vehiclePosition, List<StopPoint> route) {
		LatLng start = null;
		LatLng end = null;
		LatLng nearest = null;

		// A null vehicle gives null, not an array. A route with fewer than two points gives an
		// array of three nulls.
		if (vehiclePosition == null) {
			return null;
		}

		LatLng vehicleLatLng = new LatLng(vehiclePosition.getLatLng().latitude, vehiclePosition.getLatLng().longitude);
		double minDistance = Double.MAX_VALUE;

		// Only segments that start at a point with stop point id 0 are scored, and scanning stops
		// at the first point with a nonzero id. The score adds meters to degrees. For example, 20
		// m away with a 30° heading difference scores 50, which beats 5 m with 90° (score 95).
		for (int i = 0; i < route.size() - 1; i++) {
			if (route.get(i).getStopPointId() == 0) {
				LatLng s = route.get(i).getGoogleLatLng();
				LatLng e = route.get(i + 1).getGoogleLatLng();
				LatLng nearestOnSegment = nearestPointOnSegment(s, e, vehicleLatLng);
				double diff = angleDifference(s, e, vehiclePosition.getBearing());
				double distance = distanceMeters(vehicleLatLng, nearestOnSegment);
				if (distance + diff < minDistance) {
					start = s;
					end = e;
					minDistance = distance + diff;
					nearest = nearestOnSegment;
				}
			} else {
				// If the very first point already has a nonzero id, start and end are both that
				// point and nearest stays null.
				if (start == null) {
					start = route.get(i).getGoogleLatLng();
					end = start;
				}
				break;
			}

		}

		return new LatLng[]{start, end, nearest};
	}

	/**
	 * Projects all three points to a plane and computes t = dot / |segment|². Strictly between 0
	 * and 1, the foot of the perpendicular is returned. Otherwise the closer endpoint, by meters,
	 * is returned. A zero-length segment makes the dot product 0, so the endpoint branch is used
	 * and there is no division by zero.
	 */
	private static LatLng nearestPointOnSegment(LatLng start, LatLng end, LatLng point) {
		double[] from = ProjectionUtils.toPoint(start);
		double[] to = ProjectionUtils.toPoint(end);
		double[] proj = ProjectionUtils.toPoint(point);

		double[] fromProj = {proj[0] - from[0], proj[1] - from[1]};
		double[] fromTo = {to[0] - from[0], to[1] - from[1]};

		double fromToLengthSq = fromTo[0] * fromTo[0] + fromTo[1] * fromTo[1];
		double fromProjDotFromTo = fromProj[0] * fromTo[0] + fromProj[1] * fromTo[1];

		if (fromProjDotFromTo > 0 && fromProjDotFromTo < fromToLengthSq) {
			double x = from[0] + fromTo[0] * fromProjDotFromTo / fromToLengthSq;
			double y = from[1] + fromProjDotFromTo * fromTo[1] / fromToLengthSq;
			return ProjectionUtils.toLatLng(x, y);
		}

		if (distanceMeters(start, point) <= distanceMeters(end, point)) {
			return start;
		} else {
			return end;
		}
	}

	/**
	 * Folds the absolute difference into [0, 180]. For example, a segment heading of 350 with a
	 * vehicle bearing of 10 gives min(340, 20) = 20.
	 */
	private static double angleDifference(LatLng start, LatLng end, double bearing) {
		double gpsCarBearing = GeoUtils.initialBearing(start, end);
		return Math.min(Math.abs(gpsCarBearing - bearing),
						360 - Math.abs(gpsCarBearing - bearing));
	}

	/**
	 * The radius is in meters, and 6371000 is the Earth's radius in meters. The angular step is
	 * 0.01 / ceil(radius in km). For example, 1500 m gives ceil(1.5) = 2, a step of 0.005 rad, and
	 * 1257 points. A radius of 0 makes the step infinite, so only the centre point is added.
	 */
	public static ArrayList<LatLng> circlePoints(LatLng center, double radius) {
		ArrayList<LatLng> points = new ArrayList<>();
		double cLat, cLng, rLat, rLng;

		cLat = (center.latitude * Math.PI / 180);
		cLng = (center.longitude * Math.PI / 180);
		double radiusKm = Math.ceil(radius/1000);
		double step = 0.01/radiusKm;
		for (double i = 0; i <= 2*Math.PI; i+=step) {
			rLat = cLat + (radius / 6371000) * Math.sin(i);
			// Dividing by cos(cLat) widens the longitude offset away from the equator, so the
			// outline stays round on the ground.
			rLng = cLng + (radius / 6371000) * Math.cos(i) / Math.cos(cLat);
			points.add(new LatLng(rLat * 180 / Math.PI, rLng * 180 / Math.PI));
		}
		return points;
	}

	/**
	 * Maps the window's visible frame to map coordinates: the left edge at its bottom becomes
	 * south-west, and the right edge at the top becomes north-east. If the projection yields
	 * points that LatLngBounds rejects, the exception is reported and a zero-size bounds at (0,0)
	 * is returned.
	 */
	public static LatLngBounds visibleMapBounds(Activity activity, GoogleMap map) {
		LatLngBounds latLngBounds;
		View decorView = activity.getWindow().getDecorView();
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		Point topRight = new Point(rect.right, 0);
		Point bottomLeft = new Point(0, rect.bottom);
		try {
			LatLng visibleFrameSouthWest = map.getProjection().fromScreenLocation(bottomLeft);
			LatLng visibleFrameNorthEast = map.getProjection().fromScreenLocation(topRight);
			latLngBounds = new LatLngBounds(visibleFrameSouthWest, visibleFrameNorthEast);
		} catch (IllegalArgumentException e) {
			ViaRiderApplication.getInstance().getCrashReporter().logException(e);
			latLngBounds = LatLngBounds.builder().include(new LatLng(0,0)).build();
		}
		return latLngBounds;
	}

	public static double areaOf(@Nullable RouteArea area) {
		// A null area gives 0. Otherwise the spherical area of the Google-typed polygon is
		// returned, in square meters.
		return area != null ? SphericalUtil.computeArea(area.getGoogleTypLatLngList()) : 0.0;
	}

}
