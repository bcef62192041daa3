package stubserver;

/** Routes of the server stand-in: being written. */
class ShopRoutes {
    static void register(StubServer server) {
    }
}
