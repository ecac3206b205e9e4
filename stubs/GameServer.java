// Stand-in for the game's server, JDK only: java stubs/GameServer.java [port]
// POST login {"deviceId"} -> {"code":0,"data":{"userId","token"}}, one user and token a device.
// POST income {"sku","token"} -> {"code":0,"data":{"incomePoint","totalPoint"}}, crediting the
// points that the sku's trailing number names; a token never issued -> 10105, a sku without
// points -> 10102. State lives in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    static final int DEFAULT_PORT = 18765; // the port of server_url in res/values/strings.xml
    static final Map<String, String> userOfDevice = new HashMap<>();
    static final Map<String, String> tokenOfUser = new HashMap<>();
    static final Map<String, String> userOfToken = new HashMap<>();
    static final Map<String, Long> points = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", exchange -> answer(exchange, login(read(exchange))));
        server.createContext("/income", exchange -> answer(exchange, income(read(exchange))));
        server.start();
        System.out.println("GameServer listening on http://localhost:" + port + "/");
    }

    static String login(String body) {
        // a device without an id (Robolectric has no ANDROID_ID) counts as one device too
        String deviceId = String.valueOf(field(body, "deviceId"));
        String userId = userOfDevice.computeIfAbsent(deviceId, d -> "u" + (userOfDevice.size() + 1));
        String token = tokenOfUser.computeIfAbsent(userId, u -> UUID.randomUUID().toString());
        userOfToken.put(token, userId);
        return "{\"code\":0,\"data\":{\"userId\":\"" + userId + "\",\"token\":\"" + token + "\"}}";
    }

    static String income(String body) {
        String userId = userOfToken.get(field(body, "token"));
        if (userId == null) {
            return "{\"code\":10105,\"msg\":\"unknown token\"}";
        }
        Matcher m = Pattern.compile("(\\d+)$").matcher(String.valueOf(field(body, "sku")));
        if (!m.find()) {
            return "{\"code\":10102,\"msg\":\"sku names no points\"}";
        }
        long incomePoint = Long.parseLong(m.group(1));
        long total = points.merge(userId, incomePoint, Long::sum);
        return "{\"code\":0,\"data\":{\"incomePoint\":" + incomePoint + ",\"totalPoint\":" + total + "}}";
    }

    // the string value of a top-level field of a flat JSON object, null when absent
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
