/* Stand-in for the app's backend (the PHP scripts behind www.street-portal.example, www.app-server.example and
 * the app's other placeholder hosts). The app reaches it as its HTTP proxy: start() points http.proxyHost and
 * http.proxyPort at it, and it answers every host by path and query. A handler per endpoint is registered
 * under a route key "script?key=value&..." (see route); images (and .apk packages) are served from the stored files, images else from a placeholder. */
package com.zalrevex.street.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {
    /** One endpoint: returns the reply (a String as it is, anything else as JSON), or null for 404. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Store store;
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        store = new Store(Store.dataDir());
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        http.createContext("/", this::serve);
        UcExampleHandlers.register(this);
        FriendChatHandlers.register(this);
        ThirdLoginHandlers.register(this);
        ForumHandlers.register(this);
        FavoriteHandlers.register(this);
        HotelHandlers.register(this);
        TicketHandlers.register(this);
        RecruitHandlers.register(this);
        HouseHandlers.register(this);
        CarHandlers.register(this);
        HealthHandlers.register(this);
        ProductHandlers.register(this);
    }

    /** Starts a server with fresh seed data on a free port and makes it the JVM's HTTP proxy. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.setProperty("http.nonProxyHosts", "");
        return s;
    }

    /** The start command: port from the first argument (else a free one); prints the port. */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler under "script" or "script?key=value&key=value"; a request takes the route of its
     *  script whose pairs all match its parameters, the one with the most pairs first. */
    public void route(String key, Handler h) {
        routes.put(key, h);
    }

    private Handler find(Request r) {
        Handler best = null;
        int most = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] k = e.getKey().split("\\?", 2);
            if (!k[0].equalsIgnoreCase(r.script)) continue;
            String[] pairs = k.length > 1 ? k[1].split("&") : new String[0];
            boolean ok = true;
            for (String p : pairs) ok &= r.get(p.substring(0, p.indexOf('='))).equals(p.substring(p.indexOf('=') + 1));
            if (ok && pairs.length > most) {
                best = e.getValue();
                most = pairs.length;
            }
        }
        return best;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(ex, store);
            String p = r.path.toLowerCase();
            if (p.matches(".*\\.(png|jpe?g|gif|apk)")) {
                byte[] img = store.file(r.path);
                send(ex, 200, img == null ? "image/png" : imageType(img), img == null ? store.placeholder() : img);
                return;
            }
            Handler h = find(r);
            Object reply = h == null ? null : h.handle(r);
            if (reply == null) send(ex, 404, "text/plain", ("no stand-in for " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
            else if (reply instanceof String) send(ex, 200, "text/plain", ((String) reply).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json", Json.write(reply).getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 2 && (b[0] & 255) == 0xFF && (b[1] & 255) == 0xD8) return "image/jpeg";
        return b.length > 4 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? "image/png" : "application/octet-stream";
    }
}
