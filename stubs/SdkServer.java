/*
 * Stand-in for the game SDK's server, which can't be had here: it lets NetworkApi run on this machine.
 * Start: java stubs/SdkServer.java (listens on 127.0.0.1:8090, where SdkNativeConstant points).
 * Each call is a form POST to a path that ends in the call's name; every reply is a Result,
 * {"code": 200 or 400, "msg": ..., "data": ...}. Accounts are kept in memory while it runs: login
 * and quicklogin check them. preorder makes an order id and pay token; payment replies say unpaid.
 * Every other call answers success with the request's fields as its data.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SdkServer {

    private static final Map<String, Map<String, Object>> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Map<String, Object>> orders = new HashMap<>();
    private static int lastId = 1000;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
        System.out.println("SDK server stand-in on http://127.0.0.1:8090/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new TreeMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        String reply = answer(call, form);
        System.out.println(call + " " + form + " -> " + reply);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static synchronized String answer(String call, Map<String, String> form) {
        switch (call) {
            case "reg":
            case "regm":
                return register(form.getOrDefault("mem-username", form.get("sms-mobile")), form.get("mem-password"));
            case "login":
                Map<String, Object> user = users.get(form.get("mem-username"));
                if (user == null || !passwords.get(form.get("mem-username")).equals(form.get("mem-password"))) {
                    return result(400, "wrong username or password", null);
                }
                return result(200, "login ok", user);
            case "quicklogin":
                user = users.get(form.get("fast-username"));
                if (user == null || !user.get("fast_login_token").equals(form.get("fast-fast_login_token"))) {
                    return result(400, "quick login refused", null);
                }
                return result(200, "login ok", user);
            case "queryUser":
                for (Map<String, Object> each : users.values()) {
                    if (each.get("token").equals(form.get("uid"))) {
                        return result(200, "ok", each);
                    }
                }
                return result(400, "no such user", null);
            case "preorder":
                Map<String, Object> order = new TreeMap<>();
                order.put("order_id", "O" + (++lastId));
                order.put("pay_token", UUID.randomUUID().toString());
                order.put("product_name", form.get("order-product_name"));
                order.put("product_price", form.get("order-product_price"));
                orders.put((String) order.get("order_id"), order);
                return result(200, "order made", order);
            case "getPayPageData":
                order = orders.get(form.get("order-order_id"));
                return order == null ? result(400, "no such order", null) : result(200, "ok", order);
            case "queryOrder":
            case "payPageResult":
                Map<String, Object> state = new TreeMap<>();
                state.put("order_id", form.get("order-order_id"));
                state.put("status", "unpaid");
                return result(200, "unpaid", state);
            case "queryJuanDetails":
                return result(200, "ok", Map.of("list", new ArrayList<>()));
            case "getPluginList":
                return result(200, "ok", "[]");
            default:
                return result(200, "ok", form);
        }
    }

    private static String register(String username, String password) {
        if (username == null || users.containsKey(username)) {
            return result(400, "username taken or missing", null);
        }
        Map<String, Object> user = new TreeMap<>();
        user.put("mem_id", String.valueOf(++lastId));
        user.put("username", username);
        user.put("token", UUID.randomUUID().toString());
        user.put("fast_login_token", UUID.randomUUID().toString());
        users.put(username, user);
        passwords.put(username, password == null ? "" : password);
        return result(200, "registered", user);
    }

    private static String result(int code, String msg, Object data) {
        return "{\"code\":" + code + ",\"msg\":" + json(msg) + ",\"data\":" + json(data) + "}";
    }

    private static String json(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Map) {
            List<String> members = new ArrayList<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                members.add(json(entry.getKey()) + ":" + json(entry.getValue()));
            }
            return "{" + String.join(",", members) + "}";
        }
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(json(item));
            }
            return "[" + String.join(",", items) + "]";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
