package school.server.routes;

import school.server.SchoolServer;

/** The school-server paths that the app's Chat screens call. */
public final class ChatRoutes {
    private ChatRoutes() {
    }

    public static void register(SchoolServer s) {
    }
}
