// Stand-in for the app's HTTP API, its own back end, which can't be had here: a small working server
// on 127.0.0.1 that answers the four GET endpoints the app calls. Ad ids and users' task counts come
// from a data file (api-data.txt beside this file); Paytm requests are kept in memory.
// Start it from the project's root: java stubs/apistub/ApiServer.java [port, default 8091] [data file]
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class ApiServer {

    private static final String[] TASKS = {"View", "Click", "Install"};

    private final List<String[]> ads = new ArrayList<>();
    private final Map<String, int[]> counts = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final HttpServer server;

    private static final class Request {
        final int txnId;
        final String mobile;
        final String amount;
        final LocalDateTime time = LocalDateTime.now();

        Request(int txnId, String mobile, String amount) {
            this.txnId = txnId;
            this.mobile = mobile;
            this.amount = amount;
        }
    }

    public ApiServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("ad")) {
                ads.add(new String[] {f[1], f[2], f[3]});
            } else if (f[0].equals("user")) {
                int[] c = new int[9];
                for (int i = 0; i < c.length; i++) {
                    c[i] = Integer.parseInt(f[i + 2]);
                }
                counts.put(f[1], c);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        handle("/api/APIConfig/AdIds", this::adIds);
        handle("/api/APIUsers/ClickResult", this::clickResult);
        handle("/api/APIRecharge/PaytmRequest", this::paytmRequest);
        handle("/api/APIRecharge/UserPaytmRchList", this::paytmList);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String adIds(Map<String, String> q) {
        String type = q.getOrDefault("AdsType", "");
        List<String> list = new ArrayList<>();
        for (String[] ad : ads) {
            if (type.isEmpty() || type.equals(ad[0])) {
                list.add(object("AdsType", ad[0], "AdId", ad[1], "SysId", ad[2]));
            }
        }
        return "{\"Adlist\":[" + String.join(",", list) + "]}";
    }

    private String clickResult(Map<String, String> q) {
        int[] c = counts.getOrDefault(q.getOrDefault("unemId", ""), new int[9]);
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < TASKS.length; i++) {
            int total = c[3 * i], success = c[3 * i + 1], reject = c[3 * i + 2];
            fields.add("Total" + TASKS[i]);
            fields.add(String.valueOf(total));
            fields.add("Success" + TASKS[i]);
            fields.add(String.valueOf(success));
            fields.add("Reject" + TASKS[i]);
            fields.add(String.valueOf(reject));
            fields.add("Remain" + TASKS[i]);
            fields.add(String.valueOf(total - success - reject));
        }
        return object(fields.toArray(new String[0]));
    }

    private String paytmRequest(Map<String, String> q) {
        String mobile = q.getOrDefault("Mobile", "");
        String amount = q.getOrDefault("Amount", "");
        if (!mobile.matches("[0-9]{10}")) {
            return object("status", "Failed", "message", "Refused: the mobile number must have 10 digits");
        }
        int value = amount.matches("[0-9]{1,9}") ? Integer.parseInt(amount) : 0;
        if (value <= 0) {
            return object("status", "Failed", "message", "Refused: the amount must be a positive whole number");
        }
        Request request = new Request(requests.size() + 1, mobile, String.valueOf(value));
        requests.add(request);
        return object("status", "Success", "message", "Request of Rs " + request.amount + " to "
                + mobile + " is pending, TxnId " + request.txnId);
    }

    private String paytmList(Map<String, String> q) {
        List<String> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.mobile.equals(q.get("Mobile"))) {
                list.add(object("WithDrawAmt", r.amount, "MobileNumber", r.mobile,
                        "TxnId", String.valueOf(r.txnId), "RchStatus", "Pending", "Carrier", "Paytm",
                        "Circle", "India", "day", String.valueOf(r.time.getDayOfMonth()),
                        "month", format(r.time, "MMMM"), "time", format(r.time, "hh:mm"),
                        "dn", format(r.time, "a")));
            }
        }
        return "{\"PaytmRecharge\":[" + String.join(",", list) + "]}";
    }

    private static String format(LocalDateTime time, String pattern) {
        return time.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    // a JSON object of string values from name, value pairs
    private static String object(String... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return json.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private void handle(String path, Function<Map<String, String>, String> answer) {
        server.createContext(path, exchange -> {
            byte[] body = answer.apply(query(exchange)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/apistub/api-data.txt");
        System.out.println("API stand-in listening on 127.0.0.1:" + new ApiServer(port, data).port());
    }
}
