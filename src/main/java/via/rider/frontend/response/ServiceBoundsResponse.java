/*
 * Two RouteArea lists read from JSON. Each getter returns its list as stored, and either list is
 * null when missing.
 */
package via.rider.frontend.response;

import java.util.List;

import via.rider.frontend.entity.location.RouteArea;

/** The service area of a city (its polygons) and the whitelist areas inside it. */
public class ServiceBoundsResponse {
    private List<RouteArea> polygonList;
    private List<RouteArea> whitelistAreas;

    public List<RouteArea> getPolygonList() {
        return polygonList;
    }

    public List<RouteArea> getWhitelistAreas() {
        return whitelistAreas;
    }
}
