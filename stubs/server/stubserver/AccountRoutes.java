package stubserver;

/** Routes of the server stand-in: being written. */
class AccountRoutes {
    static void register(StubServer server) {
    }
}
