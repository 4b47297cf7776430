/* Part of the backend stand-in: reverse geocoding (filled by the request-layer issue). */
package standin.backend;

class GeocodeEndpoints {
    GeocodeEndpoints(BackendServer server) {
    }
}
