/*
 * A small working stand-in of the app's API server, for runs and tests here, where the real
 * server can't be had. It serves the users and areas of a data file (stubs/server/data.json),
 * issues bearer tokens for a right e-mail and password, and takes syncs: it keeps the uploaded
 * clients and tests in memory and raises each user's Maxcode to the highest TokenNo it holds for
 * that user. Nothing is canned; everything is worked out from what it holds. Loopback only.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final JsonArray users;
    private final JsonArray areas;
    private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> clients = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> tests = new LinkedHashMap<String, JsonObject>();

    private ApiServer(InetSocketAddress address, String dataPath) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        users = data.getAsJsonArray("users");
        areas = data.getAsJsonArray("areas");
        server = HttpServer.create(address, 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                if (ex.getResponseCode() == -1) {
                    send(ex, 500, message("An error has occurred: " + e));
                }
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    /** Binds to the host and port of baseUrl (a loopback address) and serves the data file named by
     *  the system property "apistub.data", else stubs/server/data.json under the working directory. */
    public static ApiServer start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        InetAddress host = InetAddress.getByName(uri.getHost());
        if (!host.isLoopbackAddress()) {
            throw new IllegalArgumentException("apistub binds to loopback only, not " + host);
        }
        int port = uri.getPort() != -1 ? uri.getPort() : 80;
        return new ApiServer(new InetSocketAddress(host, port), System.getProperty("apistub.data", "stubs/server/data.json"));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String url = args[0];
        start(url);
        System.out.println("apistub listening on " + url + " (until killed)");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        switch (ex.getRequestMethod() + " " + path) {
            case "GET /api/users":
                JsonArray out = new JsonArray();
                for (JsonElement u : users) {
                    JsonObject copy = u.getAsJsonObject().deepCopy();
                    copy.addProperty("Maxcode", maxcode(copy));
                    out.add(copy);
                }
                send(ex, 200, out);
                break;
            case "GET /api/areas":
                send(ex, 200, areas);
                break;
            case "POST /token":
                token(ex);
                break;
            case "POST /api/sync":
                sync(ex);
                break;
            default:
                boolean known = path.equals("/api/users") || path.equals("/api/areas") || path.equals("/token") || path.equals("/api/sync");
                send(ex, known ? 405 : 404, message(known ? "The requested resource does not support http method '"
                        + ex.getRequestMethod() + "'." : "No HTTP resource was found that matches the request URI '" + path + "'."));
        }
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body(ex).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject answer = new JsonObject();
        if (!"password".equals(form.get("grant_type"))) {
            answer.addProperty("error", "unsupported_grant_type");
            send(ex, 400, answer);
            return;
        }
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("Email").getAsString().equalsIgnoreCase(form.get("username")) && u.get("Tip").getAsString().equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                // Tokens are only ever added to this map. The answer gives expires_in as 86400,
                // which under OAuth 2.0 is the token's lifetime in seconds, but this stub never
                // drops a token, so any token it has issued keeps passing the sync check until the
                // server stops.
                tokens.put(token, u);
                answer.addProperty("access_token", token);
                answer.addProperty("token_type", "bearer");
                answer.addProperty("expires_in", 86400);
                send(ex, 200, answer);
                return;
            }
        }
        answer.addProperty("error", "invalid_grant");
        answer.addProperty("error_description", "The user name or password is incorrect.");
        send(ex, 400, answer);
    }

    private void sync(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject user = auth != null && auth.regionMatches(true, 0, "bearer ", 0, 7) ? tokens.get(auth.substring(7).trim()) : null;
        if (user == null) {
            send(ex, 401, message("Authorization has been denied for this request."));
            return;
        }
        JsonArray inClients;
        JsonArray inTests;
        try {
            JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
            inClients = records(req, "JailClients", "RegistrationNumber");
            inTests = records(req, "rapidTestResults", "RegistrationNo");
        } catch (RuntimeException e) {
            send(ex, 400, message("The request is invalid: " + e.getMessage()));
            return;
        }
        JsonObject res = new JsonObject();
        res.add("PatientStatus", store(inClients, "RegistrationNumber", clients));
        res.add("TestStatus", store(inTests, "RegistrationNo", tests));
        res.addProperty("maxcode", maxcode(user));
        res.add("Err", JsonNull.INSTANCE);
        res.addProperty("IsException", false);
        JsonObject answer = new JsonObject();
        answer.add("res", res);
        send(ex, 200, answer);
    }

    /** The array under key (empty when absent or null); every element must be an object with a string key field. */
    private static JsonArray records(JsonObject req, String key, String idKey) {
        JsonElement list = req.get(key);
        if (list == null || list.isJsonNull()) {
            return new JsonArray();
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonElement id = e.getAsJsonObject().get(idKey);
            if (id == null || !id.isJsonPrimitive()) {
                throw new IllegalArgumentException(key + " record without " + idKey);
            }
        }
        return list.getAsJsonArray();
    }

    private static JsonArray store(JsonArray records, String idKey, Map<String, JsonObject> into) {
        JsonArray status = new JsonArray();
        for (JsonElement e : records) {
            String id = e.getAsJsonObject().get(idKey).getAsString();
            into.put(id, e.getAsJsonObject());
            JsonObject per = new JsonObject();
            per.addProperty("RegistrationNo", id);
            per.addProperty("Status", "Saved");
            status.add(per);
        }
        return status;
    }

    /** A user's max code: the stored Maxcode, or the highest TokenNo held for the user when higher. */
    private int maxcode(JsonObject user) {
        return Math.max(user.get("Maxcode").getAsInt(), maxToken(user.get("Id").getAsString()));
    }

    /** Highest TokenNo among the held clients whose Createdby is userId; 0 when none. */
    private int maxToken(String userId) {
        int max = 0;
        for (JsonObject c : clients.values()) {
            JsonElement by = c.get("Createdby");
            JsonElement no = c.get("TokenNo");
            if (by != null && by.isJsonPrimitive() && userId.equals(by.getAsString()) && no != null && no.isJsonPrimitive()) {
                try {
                    max = Math.max(max, no.getAsInt());
                } catch (NumberFormatException ignored) {
                    // a TokenNo that is not a number counts for nothing
                }
            }
        }
        return max;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
