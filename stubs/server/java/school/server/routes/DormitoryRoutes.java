package school.server.routes;

import school.server.SchoolServer;

/** The school-server paths that the app's Dormitory screens call. */
public final class DormitoryRoutes {
    private DormitoryRoutes() {
    }

    public static void register(SchoolServer s) {
    }
}
