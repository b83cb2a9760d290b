package school.server.routes;

import school.server.SchoolServer;

/** The school-server paths that the app's EducationClassring screens call. */
public final class EducationClassringRoutes {
    private EducationClassringRoutes() {
    }

    public static void register(SchoolServer s) {
    }
}
