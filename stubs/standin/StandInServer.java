/*
 * Stand-in for the company's server, which can't be had here. It answers the calls of the app's
 * RestClient on 127.0.0.1 from the small files beside it (policy.txt, leads.json, data.json,
 * calls.json) and keeps the groups and customers that the app adds in memory.
 * Start: mvn -q -B compile exec:java -Dexec.mainClass=standin.StandInServer [-Dexec.args=PORT]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final int DEFAULT_PORT = 8765;
    private static final File DIR = new File("stubs/standin");
    private static final String[] CUSTOMER_FIELDS = {"tel1", "name", "gender", "company", "position", "address", "note", "email"};

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> groups = new HashMap<>();
    private final Map<String, List<Map<String, String>>> customers = new HashMap<>();
    private int nextId = 1;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on port; 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The customers that the device has added, as the server holds them. */
    public synchronized List<Map<String, String>> customers(String deviceId) {
        return list(customers, deviceId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Object reply = answer(exchange.getRequestURI().getPath().substring(1), params);
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String call, Map<String, String> params) throws IOException {
        switch (call) {
            case "PrivacyPolicy":
                return reply("200", null, read("policy.txt"));
            case "STUDENTCLUE":
                return page("leads.json", params);
            case "STUDENTDATA":
                return page("data.json", params);
            case "groupList":
                return missing(params, "device_id") != null ? missing(params, "device_id")
                        : reply("0000", null, list(groups, params.get("device_id")));
            case "addGroup":
                return addGroup(params);
            case "addCustomer":
            case "editCustomer":
                return saveCustomer(params, call.equals("addCustomer"));
            case "sumcode":
                return sumcode(params);
            default:
                return null;
        }
    }

    /** Page p (from 1) of size limit of the asking device's records in file. */
    private Object page(String file, Map<String, String> params) throws IOException {
        Object error = missing(params, "device_id", "p", "limit");
        if (error != null) {
            return error;
        }
        int p, limit;
        try {
            p = Integer.parseInt(params.get("p"));
            limit = Integer.parseInt(params.get("limit"));
        } catch (NumberFormatException e) {
            return reply("1001", "p 和 limit 须为数字", null);
        }
        List<Map<String, String>> records = new ArrayList<>();
        for (Map<String, String> record : records(file)) {
            if (params.get("device_id").equals(record.get("device_id"))) {
                records.add(record);
            }
        }
        int from = Math.max(0, Math.min(records.size(), (p - 1) * limit));
        int to = Math.min(records.size(), from + Math.max(0, limit));
        Map<String, Object> data = new HashMap<>();
        data.put("recordList", records.subList(from, to));
        return reply("0000", null, data);
    }

    private Object addGroup(Map<String, String> params) {
        Object error = missing(params, "device_id", "name");
        if (error != null) {
            return error;
        }
        Map<String, String> group = new LinkedHashMap<>();
        group.put("id", String.valueOf(nextId++));
        group.put("name", params.get("name"));
        list(groups, params.get("device_id")).add(group);
        Map<String, Object> reply = reply("0000", "添加成功", null);
        reply.put("success", true);
        return reply;
    }

    /** Adds a customer, or changes the one with the given id; the group id sets its group. */
    private Object saveCustomer(Map<String, String> params, boolean add) {
        Object error = add ? missing(params, "device_id", "tel1") : missing(params, "device_id", "tel1", "id");
        if (error != null) {
            return error;
        }
        String device = params.get("device_id");
        Map<String, String> customer = null;
        if (add) {
            customer = new LinkedHashMap<>();
            customer.put("id", String.valueOf(nextId++));
        } else {
            for (Map<String, String> c : list(customers, device)) {
                if (c.get("id").equals(params.get("id"))) {
                    customer = c;
                }
            }
            if (customer == null) {
                return reply("1003", "客户不存在", null);
            }
        }
        String groupId = params.containsKey("group") ? params.get("group") : "";
        String groupName = "";
        if (!groupId.isEmpty()) {
            for (Map<String, String> g : list(groups, device)) {
                if (g.get("id").equals(groupId)) {
                    groupName = g.get("name");
                }
            }
            if (groupName.isEmpty()) {
                return reply("1002", "分组不存在", null);
            }
        }
        for (String field : CUSTOMER_FIELDS) {
            customer.put(field, params.containsKey(field) ? params.get(field) : "");
        }
        customer.put("app_group_id", groupId.isEmpty() ? "-1" : groupId);
        customer.put("app_group", groupName);
        if (add) {
            list(customers, device).add(customer);
        }
        return reply("0000", add ? "添加成功" : "修改成功", null);
    }

    /** How many incoming, outgoing and missed calls the device (code) had with tel. */
    private Object sumcode(Map<String, String> params) throws IOException {
        Object error = missing(params, "code", "tel");
        if (error != null) {
            return error;
        }
        Map<String, Integer> counts = new HashMap<>();
        for (Map<String, String> call : records("calls.json")) {
            if (params.get("code").equals(call.get("code")) && params.get("tel").equals(call.get("tel"))) {
                counts.merge(call.get("type"), 1, Integer::sum);
            }
        }
        Map<String, String> data = new HashMap<>();
        data.put("comeing", String.valueOf(counts.getOrDefault("in", 0)));
        data.put("outgoing", String.valueOf(counts.getOrDefault("out", 0)));
        data.put("missed", String.valueOf(counts.getOrDefault("missed", 0)));
        return reply("0000", null, data);
    }

    private static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    /** The error reply for the first field that the request lacks, or null. */
    private static Object missing(Map<String, String> params, String... fields) {
        for (String field : fields) {
            if (params.get(field) == null || params.get(field).isEmpty()) {
                return reply("1001", "缺少参数 " + field, null);
            }
        }
        return null;
    }

    private static List<Map<String, String>> list(Map<String, List<Map<String, String>>> map, String device) {
        return map.computeIfAbsent(device, d -> new ArrayList<>());
    }

    private List<Map<String, String>> records(String file) throws IOException {
        return gson.fromJson(read(file), new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(DIR, file).toPath()), StandardCharsets.UTF_8).trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + server.port() + "/");
    }
}
