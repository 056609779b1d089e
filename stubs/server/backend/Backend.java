// The backend stand-in (stubs/server): the app's own backend can't be had, so this plain replacement
// runs in the test or start JVM on OkHttp's MockWebServer. It answers the paths that the app's URL
// strings name, in the app's envelope (code, msg, data), from a store seeded by seed.json beside it.
// Reads come from the store, filtered and paged by the parameters the app sends; writes change it.
// Uploaded files, and the plain images kept in files/ beside seed.json, are served at their files/ addresses.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class Backend {
    public static final String SEED = "stubs/server/backend/seed.json";
    public static final String TOKEN_LOST = "0003";

    public interface Route {
        Object answer(Req req);
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Req> received = new ArrayList<>();
    private final Gson gson = new Gson();
    /** token -> account */
    final Map<String, JsonObject> sessions = new HashMap<>();
    /** The uploaded files' content by their path under the host. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private String host;
    JsonObject store;

    public Backend() {
        LoginRoutes.register(this);
        TerminalRoutes.register(this);
        MineRoutes.register(this);
        InteractRoutes.register(this);
        SalesmanRoutes.register(this);
        ActiveRoutes.register(this);
    }

    /** Starts the server and returns its address, ending with "/". */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start();
        host = server.url("/").toString();
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        store = JsonParser.parseString(seed.replace("{host}", host)).getAsJsonObject();
        return host;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A route that needs the token of a logged-in account; an unknown token answers token lost. */
    public void authed(String path, Route route) {
        routes.put(path, req -> {
            req.user = sessions.get(req.param("token"));
            return req.user == null ? fail(TOKEN_LOST, "登录已失效，请重新登录") : route.answer(req);
        });
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Req> received() {
        return new ArrayList<>(received);
    }

    /** The last request received on the path, or null. */
    public synchronized Req last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    // ---- the envelope ----

    public static JsonObject ok(Object data) {
        JsonObject envelope = envelope("0", "成功");
        envelope.add("data", new Gson().toJsonTree(data));
        return envelope;
    }

    public static JsonObject fail(String code, String msg) {
        return envelope(code, msg);
    }

    private static JsonObject envelope(String code, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.addProperty("ts", System.currentTimeMillis());
        return envelope;
    }

    // ---- the store ----

    /** The named table of the store, made empty when the seed has none. */
    public JsonArray table(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** The named object of the store. */
    public JsonObject object(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonObject());
        }
        return store.getAsJsonObject(name);
    }

    /** The rows of the table that pass the test. */
    public List<JsonObject> rows(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table(table)) {
            if (test.test(element.getAsJsonObject())) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Keeps the files uploaded under the field at the address base + file name; returns their addresses. */
    public List<String> keep(Req req, String field, String base) {
        List<String> urls = new ArrayList<>();
        for (Req.Upload file : req.files) {
            if (field.equals(file.field)) {
                urls.add(base + file.name);
                uploads.put((base + file.name).substring(host.length()), file.content);
            }
        }
        return urls;
    }

    /** The first row whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = rows(table, row -> value != null && value.equals(text(row, field)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose fields equal the request's parameters of the same names, where the request sends them. */
    public List<JsonObject> match(String table, Req req, String... fields) {
        return rows(table, row -> {
            for (String field : fields) {
                if (req.has(field) && !req.param(field).equals(text(row, field))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Adds the row with the next id and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        int id = 0;
        for (JsonElement element : table(table)) {
            JsonObject other = element.getAsJsonObject();
            if (other.has("id")) {
                try {
                    id = Math.max(id, other.get("id").getAsInt());
                } catch (NumberFormatException e) {
                    // a text id takes no part in numbering
                }
            }
        }
        if (!row.has("id")) {
            row.addProperty("id", id + 1);
        }
        table(table).add(row);
        return row;
    }

    /** The field as text, or null. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null
                : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    // ---- paging ----

    /** One page of the rows: page (from 1) and rows or size per page, as the app sends them. */
    public static List<JsonObject> slice(List<JsonObject> rows, Req req) {
        return slice(rows, req, rows.size());
    }

    /** One page of the rows, of the given size where the app sends none. */
    public static List<JsonObject> slice(List<JsonObject> rows, Req req, int fallback) {
        int size = req.intParam("rows", req.intParam("size", fallback));
        int page = req.intParam("page", 1);
        int from = Math.max(0, (page - 1) * size);
        return size <= 0 || from >= rows.size() ? new ArrayList<>()
                : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The paged wrapper of a list answer: records and the paging state. */
    public static JsonObject paged(List<JsonObject> rows, Req req) {
        int size = req.intParam("rows", req.intParam("size", Math.max(1, rows.size())));
        int page = req.intParam("page", 1);
        JsonObject wrap = new JsonObject();
        JsonArray records = new JsonArray();
        slice(rows, req).forEach(records::add);
        wrap.add("records", records);
        wrap.addProperty("total", rows.size());
        wrap.addProperty("size", size);
        wrap.addProperty("rows", size);
        wrap.addProperty("current", page);
        wrap.addProperty("page", page);
        wrap.addProperty("pages", size <= 0 ? 0 : (rows.size() + size - 1) / size);
        return wrap;
    }

    /** A new account session; returns its token. */
    public String openSession(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    // ---- the wire ----

    private MockResponse answer(RecordedRequest request) {
        Req req = parse(request);
        Object answer;
        synchronized (this) {
            received.add(req);
            if (req.path.startsWith("files/")) {
                return file(req.path);
            }
            Route route = routes.get(req.path);
            if (route == null) {
                return new MockResponse().setResponseCode(404).setBody("no route: " + req.path);
            }
            answer = route.answer(req);
        }
        if (answer instanceof String) {
            return new MockResponse().setHeader("Content-Type", "text/html;charset=utf-8").setBody((String) answer);
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(gson.toJson(answer));
    }

    /** An uploaded file, or else one kept beside the seed, with the type its name tells. */
    private MockResponse file(String path) {
        byte[] content = uploads.get(path);
        Path kept = Paths.get(SEED).resolveSibling(path);
        try {
            content = content == null && Files.isRegularFile(kept) ? Files.readAllBytes(kept) : content;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (content == null) {
            return new MockResponse().setResponseCode(404).setBody("文件不存在: " + path);
        }
        String type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(path);
        return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                .setBody(new Buffer().write(content));
    }

    private static Req parse(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Req req = new Req(request.getMethod(), String.join("/", url.pathSegments()));
        for (String name : url.queryParameterNames()) {
            req.params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();
        if (type == null) {
            return req;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    put(req, decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = between(headers, "name=\"");
                String fileName = between(headers, "filename=\"");
                if (name == null) {
                    continue;
                }
                if (fileName != null) {
                    req.files.add(new Req.Upload(name, fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
                } else {
                    put(req, name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        return req;
    }

    /** A repeated field keeps all its values, joined by commas. */
    private static void put(Req req, String key, String value) {
        req.params.merge(key, value, (old, added) -> old + "," + added);
    }

    private static String between(String text, String start) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        return text.substring(from, text.indexOf('"', from));
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
