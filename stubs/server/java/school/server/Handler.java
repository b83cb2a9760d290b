package school.server;

/** One path of the school-server stand-in: reads the request, reads or changes the school, answers. */
public interface Handler {
    /** A String is sent as it is; a Reply keeps its status; anything else is sent as JSON (Gson). */
    Object handle(Req req) throws Exception;
}
