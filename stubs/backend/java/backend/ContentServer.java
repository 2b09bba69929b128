// Stand-in for the puja content back end (the real server can't be had here): serves
// stubs/backend/content.json as the content list API and stubs/backend/images/ as images,
// on 127.0.0.1. The token {base} in string values becomes "http://127.0.0.1:<port>".
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    private static final String[] KEYS = {"id", "title", "content1", "content2", "content3",
            "icon", "image", "type", "sortorder", "parent", "groupid", "childcount",
            "param1", "param2", "param3", "param4"};
    private static final Pattern LIST = Pattern.compile(".*/index\\.php/content/list/(\\d+)/(\\d+)/?");
    private static final Pattern IMAGE = Pattern.compile(".*/images/([^/]+)");

    private final HttpServer server;
    private final File dataDir;

    private ContentServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static ContentServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ContentServer contentServer = new ContentServer(server,
                new File(System.getProperty("user.dir"), "stubs/backend"));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                contentServer.handle(exchange);
            }
        });
        server.start();
        return contentServer;
    }

    private int getPort() {
        return server.getAddress().getPort();
    }

    private String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher list = LIST.matcher(path);
            Matcher image = IMAGE.matcher(path);
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain", bytes("Not found"));
            } else if (list.matches()) {
                int offset = Integer.parseInt(list.group(1));
                int parent = Integer.parseInt(list.group(2));
                send(exchange, 200, "application/json; charset=utf-8", bytes(list(offset, parent)));
            } else if (image.matches()) {
                File file = new File(new File(dataDir, "images"), image.group(1));
                if (file.isFile())
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                else
                    send(exchange, 404, "text/plain", bytes("Not found"));
            } else {
                send(exchange, 404, "text/plain", bytes("Not found"));
            }
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** The rows under parent, in sortorder, from index offset on, as the list response. */
    String list(int offset, int parent) throws IOException, JSONException {
        byte[] raw = Files.readAllBytes(new File(dataDir, "content.json").toPath());
        JSONArray all = new JSONArray(new String(raw, StandardCharsets.UTF_8));
        List<JSONObject> rows = new ArrayList<>();
        Map<Integer, Integer> children = new HashMap<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            children.merge(row.getInt("parent"), 1, Integer::sum);
            if (row.getInt("parent") == parent)
                rows.add(row);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.optInt("sortorder"), b.optInt("sortorder"));
            }
        });
        String base = getBaseUrl();
        JSONArray data = new JSONArray();
        for (int i = offset; i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            JSONObject out = new JSONObject();
            for (String key : KEYS) {
                Object value = key.equals("childcount") ? children.getOrDefault(row.getInt("id"), 0) : row.opt(key);
                if (value == null)
                    value = "";
                if (value instanceof String)
                    value = ((String) value).replace("{base}", base);
                out.put(key, value);
            }
            data.put(out);
        }
        JSONObject response = new JSONObject();
        response.put("message", data.length() + " items");
        response.put("data", data);
        return response.toString();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
