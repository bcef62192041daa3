package stubserver;

/** Routes of the server stand-in: being written. */
class PointsRoutes {
    static void register(StubServer server) {
    }
}
