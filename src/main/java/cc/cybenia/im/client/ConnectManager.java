package cc.cybenia.im.client;

import cc.cybenia.im.client.command.CommandHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The connection to the chat server: connects to one of the servers ("host:port", several joined
 * by ","), authenticates through the handler's AuthCommand and hands every frame it reads to the
 * handler until the connection closes.
 */
public class ConnectManager {
    private static final int CONNECT_TIMEOUT = 5000;
    private final List<String> servers = new ArrayList<String>();
    private boolean selectServers = true;
    private volatile boolean network = true;
    private volatile boolean authed;
    private boolean running;
    private volatile Socket socket;
    private Writer out;

    public ConnectManager(String servers) {
        for (String s : servers.split(",")) {
            if (s.trim().length() > 0) {
                this.servers.add(s.trim());
            }
        }
    }

    public void log(String info) {
    }

    /** true: the servers are tried in random order; false: in the given order. */
    public void setSelectServers(boolean selectServers) {
        this.selectServers = selectServers;
    }

    public void setNetwork(boolean network) {
        this.network = network;
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    /**
     * Connects, authenticates and reads until the connection closes; runs on the caller's thread.
     * A start while another is connecting or connected returns at once.
     */
    public void start(CommandHandler handler) {
        synchronized (this) {
            if (running || !network) {
                log(running ? "already started" : "no network");
                return;
            }
            running = true;
        }
        try {
            run(handler);
        } finally {
            synchronized (this) {
                running = false;
            }
        }
    }

    private void run(CommandHandler handler) {
        List<String> order = new ArrayList<String>(servers);
        if (selectServers) {
            Collections.shuffle(order);
        }
        Socket s = null;
        for (String server : order) {
            int colon = server.lastIndexOf(':');
            try {
                s = new Socket();
                s.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), CONNECT_TIMEOUT);
                break;
            } catch (Exception e) {
                log("cannot connect to " + server + ": " + e);
                s = null;
            }
        }
        if (s == null) {
            return;
        }
        try {
            synchronized (this) {
                socket = s;
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            }
            send(handler.authCommand());
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                Command c = Command.decode(line);
                if (c != null) {
                    handler.handle(this, c);
                } else {
                    log("unknown frame " + line);
                }
            }
        } catch (IOException e) {
            log("connection closed: " + e);
        } finally {
            authed = false;
            handler.beforeClose();
            close(s);
        }
    }

    /** Writes c; false when there is no connection or the write failed. */
    public synchronized boolean send(Command c) {
        if (out == null) {
            return false;
        }
        try {
            out.write(c.encode() + "\n");
            out.flush();
            return true;
        } catch (IOException e) {
            log("send failed: " + e);
            return false;
        }
    }

    /** Closes the connection; start then returns. */
    public void destroy() {
        authed = false;
        close(socket);
    }

    private synchronized void close(Socket s) {
        if (s != null && s == socket) {
            socket = null;
            out = null;
        }
        try {
            if (s != null) s.close();
        } catch (IOException e) {
            log("close: " + e);
        }
    }
}
