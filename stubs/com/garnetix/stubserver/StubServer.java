// Replaces the app's server (the URL_SUFFIX_* endpoints) on 127.0.0.1: logon, locations, records,
// record fields and the CSV upload, served from a data file such as server-data.txt beside it.
package com.garnetix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StubServer {

    private static final String[] LOCATION_KEYS = {"barcode", "rfid", "description", "site", "type", "status", "updatedAt"};
    private static final String[] RECORD_KEYS = {"barcode", "rfid", "findKey", "location", "status", "type", "description", "updatedAt"};
    private static final String[] FIELD_KEYS = {"vrecordfieldRecordSeq", "vrecordfieldSeq", "vrecordfieldDesc", "vrecordfieldType", "vrecordfieldValue"};

    // each data line split by '|': kind, then its columns
    private final List<String[]> rows = new ArrayList<>();
    private final int port;
    private HttpServer server;

    public StubServer(File dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/com/garnetix/stubserver/server-data.txt");
        System.out.println("Server replacement: enter server name 127.0.0.1:" + new StubServer(data, port).start());
    }

    /** Starts listening on 127.0.0.1 and returns the port (a free one when constructed with 0). */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/html5/garnetix/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Moves the record with this barcode to the location and stamps it; returns 1 when found. */
    public synchronized int move(String barcode, String location) {
        for (String[] row : rows) {
            if (row[0].equals("record") && row[2].equals(barcode)) {
                row[5] = location;
                row[9] = now();
                return 1;
            }
        }
        return 0;
    }

    public synchronized String location(String barcode) {
        for (String[] row : rows) {
            if (row[0].equals("record") && row[2].equals(barcode)) {
                return row[5];
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        String user = query.containsKey("userId") ? query.get("userId") : query.get("userName");
        if (!hasRow("user", user, query.get("password"))) {
            send(exchange, 401, "{\"status\":\"LOGIN_ERROR\"}");
        } else if (path.endsWith("/login.htm")) {
            send(exchange, 200, "{\"status\":\"OK\"}");
        } else if (path.endsWith("/getAllActiveLocationsbyUserId.htm")) {
            List<String[]> found = new ArrayList<>();
            for (String[] row : rows) {
                if (row[0].equals("location") && row[1].equals(user) && row[7].equals("Active")) {
                    found.add(row);
                }
            }
            send(exchange, 200, json(found, LOCATION_KEYS, 2));
        } else if (path.endsWith("/getAllPortableItemsForUser.htm")) {
            String since = query.getOrDefault("since", "");
            List<String[]> found = new ArrayList<>();
            for (String[] row : rows) {
                if (row[0].equals("record") && row[1].equals(user) && row[9].compareTo(since) >= 0) {
                    found.add(row);
                }
            }
            found.sort((a, b) -> (a[9] + a[2]).compareTo(b[9] + b[2]));
            int skip = Math.min(found.size(), Integer.parseInt(query.getOrDefault("skip", "0")));
            int take = Integer.parseInt(query.getOrDefault("take", "1000"));
            send(exchange, 200, json(found.subList(skip, Math.min(found.size(), skip + take)), RECORD_KEYS, 2));
        } else if (path.endsWith("/getRecordFieldsByRecordSeq.htm")) {
            List<String[]> found = new ArrayList<>();
            for (String[] row : rows) {
                if (row[0].equals("field") && row[1].equals(query.get("vrecordSeq"))) {
                    found.add(row);
                }
            }
            send(exchange, 200, json(found, FIELD_KEYS, 1));
        } else if (path.endsWith("/uploadMultipleRestfulFile.htm") && exchange.getRequestMethod().equals("POST")) {
            send(exchange, 200, "{\"status\":\"OK\",\"processed\":" + upload(exchange) + "}");
        } else {
            send(exchange, 404, "{\"status\":\"NOT_FOUND\"}");
        }
    }

    /** Applies the uploaded CSV file: each row moves its Barcode's record to its Location. */
    private int upload(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        int start = body.indexOf("\r\n\r\n", body.indexOf(boundary)) + 4;
        List<List<String>> rows = csv(body.substring(start, body.indexOf("\r\n" + boundary, start)));
        List<String> header = rows.get(0);
        int moved = 0;
        for (int i = 1; i < rows.size(); i++) {
            List<String> cells = rows.get(i);
            if (cells.size() == header.size()) {
                moved += move(cells.get(header.indexOf("Barcode")), cells.get(header.indexOf("Location")));
            }
        }
        return moved;
    }

    private boolean hasRow(String kind, String key, String value) {
        for (String[] row : rows) {
            if (row[0].equals(kind) && row[1].equals(key) && row[2].equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Rows of cells; commas and line breaks inside double quotes stay in the cell, "" is one quote. */
    private static List<List<String>> csv(String text) {
        List<List<String>> rows = new ArrayList<>();
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && quoted && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                cell.append(c);
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if ((c == ',' || c == '\n') && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
                if (c == '\n') {
                    rows.add(cells);
                    cells = new ArrayList<>();
                }
            } else if (c != '\r' || quoted) {
                cell.append(c);
            }
        }
        if (cell.length() > 0 || !cells.isEmpty()) {
            cells.add(cell.toString());
            rows.add(cells);
        }
        return rows;
    }

    private static String json(List<String[]> found, String[] keys, int firstColumn) {
        StringBuilder json = new StringBuilder("[");
        for (String[] row : found) {
            json.append(json.length() > 1 ? ",{" : "{");
            for (int k = 0; k < keys.length; k++) {
                String value = row[firstColumn + k].replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(k > 0 ? "," : "").append('"').append(keys[k]).append("\":\"").append(value).append('"');
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
