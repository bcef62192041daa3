package stubserver;

/** Routes of the server stand-in: being written. */
class MoneyRoutes {
    static void register(StubServer server) {
    }
}
