package school.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import school.server.routes.AttendanceRoutes;
import school.server.routes.ChatRoutes;
import school.server.routes.DormitoryRoutes;
import school.server.routes.EducationClassringRoutes;
import school.server.routes.EvaluationRoutes;
import school.server.routes.HomeworkMessengerRoutes;
import school.server.routes.LeaveNoticeRoutes;
import school.server.routes.StartRoutes;
import school.server.routes.StudentsRoutes;

/**
 * Stand-in for the school's server, which cannot be had here: a small HTTP server on 127.0.0.1 over an
 * in-memory school read from the JSON files in stubs/server/data. Each path the app calls is a route
 * that reads or changes that school. Tests start it in-process; main() starts it for a run by hand.
 */
public final class SchoolServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public static final File DATA = new File("stubs/server/data");

    public final School school;
    /** Every request seen, as "METHOD path", in order. */
    public final List<String> seen = new CopyOnWriteArrayList<>();
    /** How many milliseconds every answer waits, as over a slow phone network (0: none). */
    public volatile long late;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Runnable> stops = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    private SchoolServer(int port, File data) throws IOException {
        school = School.load(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        }));
        StartRoutes.register(this);
        AttendanceRoutes.register(this);
        DormitoryRoutes.register(this);
        LeaveNoticeRoutes.register(this);
        HomeworkMessengerRoutes.register(this);
        EducationClassringRoutes.register(this);
        EvaluationRoutes.register(this);
        StudentsRoutes.register(this);
        ChatRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 takes a free one) over a fresh copy of the seed data. */
    public static SchoolServer start(int port) throws IOException {
        SchoolServer s = new SchoolServer(port, DATA);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Runs when the server stops, e.g. to close the chat's own socket server. */
    public void onStop(Runnable r) {
        stops.add(r);
    }

    public void stop() {
        http.stop(0);
        for (Runnable r : stops) {
            r.run();
        }
    }

    /** Serves path (exact, without the query) with h; a path ending in "*" serves every path under it. */
    public void route(String path, Handler h) {
        if (routes.put(path, h) != null) {
            System.err.println("[school-server] path served twice, the later one wins: " + path);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        seen.add(ex.getRequestMethod() + " " + path);
        try {
            Thread.sleep(late);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Reply reply;
        try {
            Handler h = routes.get(path);
            if (h == null) {
                // a route ending in "*" serves every path under it; the longest one wins
                String best = null;
                for (String key : routes.keySet()) {
                    if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                            && (best == null || key.length() > best.length())) {
                        best = key;
                    }
                }
                h = best == null ? null : routes.get(best);
            }
            if (h == null) {
                System.err.println("[school-server] no route: " + ex.getRequestMethod() + " " + path);
                reply = Reply.status(404, "no route " + path);
            } else {
                Req req = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), readAll(ex.getRequestBody()));
                Object out = h.handle(req);
                if (out instanceof Reply) {
                    reply = (Reply) out;
                } else {
                    String text = out instanceof String ? (String) out : GSON.toJson(out);
                    reply = new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("school server on " + s.url());
    }
}
