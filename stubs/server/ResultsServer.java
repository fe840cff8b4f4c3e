/**
 * Stands in for the app's results servers (the update feed, draw numbers and prizes of each game,
 * number statistics, push subscriptions) and for the remote config values: one local HTTP server
 * that answers every host's endpoints by the last part of the path, from a folder of draw and prize
 * data (mega.json, powerball.json, doubleplay.json, database.json) and config (remoteconfig.json).
 * The app reaches it through the system property server.url.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ResultsServer {

    private final File dataDir;
    private final Map<String, Map<String, String>> subscriptions = new LinkedHashMap<>();
    private HttpServer http;

    public ResultsServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Listens on 127.0.0.1; port 0 takes any free port (see getPort).
     */
    public ResultsServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the system property server.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** What each device posted to fcm/subscriptions.php, by its token. */
    public synchronized Map<String, Map<String, String>> getSubscriptions() {
        return new LinkedHashMap<>(subscriptions);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        String date = form(exchange.getRequestURI().getRawQuery()).get("date");
        String type = "application/json";
        String body;
        try {
            switch (endpoint) {
                case "latestUpdate.php": body = feed(); type = "text/xml"; break;
                case "megaDrawNumbers.php": body = since(game("mega"), "draws", date); break;
                case "megaPrizes.php": body = since(game("mega"), "prizes", date); break;
                case "powerballDrawNumbers.php": body = since(game("powerball"), "draws", date); break;
                case "powerballPrizes.php": body = since(game("powerball"), "prizes", date); break;
                case "doublePlayDrawNumbers.php": body = since(game("doubleplay"), "draws", date); break;
                case "doublePlayPrizes.php": body = since(game("doubleplay"), "prizes", date); break;
                case "statistics.php": body = statistics(date); break;
                case "subscriptions.php": body = subscribe(exchange); type = "text/plain"; break;
                case "remoteconfig.json": body = game("remoteconfig").toString(); break;
                default: body = null;
            }
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private JsonObject game(String name) {
        try {
            return read(name + ".json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a game's list dated after the given day (all of them without one). */
    private static String since(JsonObject game, String list, String date) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : game.getAsJsonArray(list)) {
            if (date == null || row.getAsJsonObject().get("d").getAsString().compareTo(date) > 0) {
                rows.add(row);
            }
        }
        return rows.toString();
    }

    private static String latest(JsonObject game, String list) {
        String latest = "";
        for (JsonElement row : game.getAsJsonArray(list)) {
            String d = row.getAsJsonObject().get("d").getAsString();
            if (d.compareTo(latest) > 0) {
                latest = d;
            }
        }
        return latest;
    }

    private String feed() throws IOException {
        JsonObject database = read("database.json");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n");
        xml.append("<database version=\"").append(database.get("version").getAsInt())
                .append("\" db_date=\"").append(escape(database.get("db_date").getAsString())).append("\"/>\n");
        String lastDraw = "";
        for (String name : new String[]{"mega", "powerball", "doubleplay"}) {
            JsonObject game = game(name);
            xml.append('<').append(name).append(" numbersUpdated=\"").append(latest(game, "draws"))
                    .append("\" prizesUpdated=\"").append(latest(game, "prizes")).append('"');
            for (Map.Entry<String, JsonElement> next : game.getAsJsonObject("next").entrySet()) {
                xml.append(' ').append(next.getKey()).append("=\"").append(escape(next.getValue().getAsString())).append('"');
            }
            xml.append("/>\n");
            if (!name.equals("doubleplay") && latest(game, "draws").compareTo(lastDraw) > 0) {
                lastDraw = latest(game, "draws");
            }
        }
        xml.append("<frequency lastUpdated=\"").append(lastDraw).append("\"/>\n");
        xml.append("<subscription trial=\"").append(database.get("trial").getAsBoolean()).append("\"/>\n");
        return xml.append("</update>\n").toString();
    }

    /**
     * How often each number came up in each ball set over all draws, when it was last seen and in
     * which draw; only the numbers seen after the given day.
     */
    private String statistics(String date) {
        Map<String, JsonObject> rows = new TreeMap<>();
        for (String[] set : new String[][]{{"powerball", "powerball"}, {"mega", "megaball"}}) {
            List<JsonObject> draws = new ArrayList<>();
            for (JsonElement draw : game(set[0]).getAsJsonArray("draws")) {
                draws.add(draw.getAsJsonObject());
            }
            draws.sort((a, b) -> a.get("d").getAsString().compareTo(b.get("d").getAsString()));
            for (JsonObject draw : draws) {
                for (String ball : new String[]{"ball1", "ball2", "ball3", "ball4", "ball5", set[1]}) {
                    String ballset = ball.equals(set[1]) ? set[0] + "_bonus" : set[0];
                    int number = draw.get(ball).getAsInt();
                    JsonObject row = rows.computeIfAbsent(String.format("%s %02d", ballset, number), k -> new JsonObject());
                    row.addProperty("number", number);
                    row.addProperty("ballset", ballset);
                    row.addProperty("frequency", row.has("frequency") ? row.get("frequency").getAsInt() + 1 : 1);
                    row.addProperty("last_seen", draw.get("d").getAsString());
                    row.addProperty("last_drawID", draw.get("drawID").getAsInt());
                }
            }
        }
        JsonArray result = new JsonArray();
        for (JsonObject row : rows.values()) {
            if (date == null || row.get("last_seen").getAsString().compareTo(date) > 0) {
                result.add(row);
            }
        }
        return result.toString();
    }

    private synchronized String subscribe(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return null;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = form(new String(body, StandardCharsets.UTF_8));
        subscriptions.put(params.get("token"), params);
        return "OK";
    }

    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Arguments: the data folder (default stubs/server/data) and the port (default 8080). */
    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        ResultsServer server = new ResultsServer(dataDir).start(port);
        System.out.println("Results server on " + server.getUrl() + " (data: " + dataDir + ")");
    }
}
