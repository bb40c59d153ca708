/*
 * Stand-in backend (see Backend): the HTTP gateway under /gateway_web/. Each answer is the
 * envelope {"rspCd":"00000","rspInf":…,"data":…}; any other rspCd is an error. Routes are
 * registered by path (the part after /gateway_web/) from the classes of each area.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public final class Gateway {
    /** One request as a route sees it. */
    public static final class Call {
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;
        public final String query;

        Call(String path, Map<String, String> headers, byte[] body, String query) {
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.query = query;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The body read as a JSON object (empty when there is none). */
        public JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The parts of a multipart body (empty when the body is not multipart). */
        public List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) return parts;
            byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int from = start + delimiter.length;
                if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') break;
                int next = indexOf(body, delimiter, from);
                if (next < 0) break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
                if (headersEnd < 0 || headersEnd > next) break;
                Part part = new Part();
                for (String line : new String(body, from, headersEnd - from, StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String name = line.substring(0, colon).trim().toLowerCase();
                    String value = line.substring(colon + 1).trim();
                    if (name.equals("content-type")) part.contentType = value;
                    if (name.equals("content-disposition")) {
                        part.name = param(value, "name");
                        part.filename = param(value, "filename");
                    }
                }
                part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                parts.add(part);
                start = next;
            }
            return parts;
        }

        private static String param(String header, String key) {
            for (String p : header.split(";")) {
                String[] kv = p.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(key)) return kv[1].replace("\"", "");
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    /** One part of a multipart body: its form name and file name (null when absent), type and bytes. */
    public static final class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A route: returns the envelope's data, or throws {@link Fail} for an error envelope. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** An error answer: the envelope's rspCd and rspInf. */
    public static final class Fail extends Exception {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Gson GSON = new Gson();
    /** Stored files by name, served as they are under /files/ (outside the envelope). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final State state;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    Gateway(State state) {
        this.state = state;
    }

    /** Each "key:value" of the comma-separated setting property (key trimmed), in order. */
    static void settingPairs(String property, BiConsumer<String, String> each) {
        for (String pair : System.getProperty(property, "").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) each.accept(pair.substring(0, colon).trim(), pair.substring(colon + 1));
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route registered under path, or null (so one area can pass another's answers on). */
    public Route route(String path) {
        return routes.get(path);
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gateway_web/", this::serve);
        server.createContext("/files/", this::serveFile);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server == null ? 0 : server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring("/gateway_web/".length());
            Map<String, String> headers = new ConcurrentHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> { if (!v.isEmpty()) headers.put(k.toLowerCase(), v.get(0)); });
            Call call = new Call(path, headers, readAll(ex.getRequestBody()), ex.getRequestURI().getRawQuery());
            System.out.println("gateway: " + ex.getRequestMethod() + " " + path + " headers=" + headers);
            JsonObject envelope = new JsonObject();
            Route route = routes.get(path);
            try {
                if (route == null) throw new Fail("404", "no such path: " + path);
                Object data = route.handle(call);
                envelope.addProperty("rspCd", "00000");
                envelope.addProperty("rspInf", "success");
                envelope.add("data", GSON.toJsonTree(data));
            } catch (Fail f) {
                envelope.addProperty("rspCd", f.code);
                envelope.addProperty("rspInf", f.getMessage());
            }
            byte[] out = envelope.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** The base of the URLs under which stored files are served. */
    public String filesUrl() {
        return "http://127.0.0.1:" + port() + "/files/";
    }

    private void serveFile(HttpExchange ex) {
        try {
            byte[] data = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toByteArray();
    }
}
