/*
 * Stand-in for the app's servers (memes-api.example and images.example), which can't be reached here.
 * Start it from the project root with `java stubs/server/MemesServer.java PORT` and point the app at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Every answer is computed from the files beside this one:
 * jcb.tsv (list number, image, status: the Create templates are list 3, the Trending feed list 2),
 * apps.tsv (title, image, store link) and uploads/ (the images).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemesServer {
    static final Path DIR = Paths.get("stubs", "server");
    static final Path UPLOADS = DIR.resolve("uploads");
    static final String UPLOADS_URL = "http://images.example/jcb_admin/uploads/";
    static final Pattern LIST = Pattern.compile("/jcb_admin/apis/v1/index.php/get_jcb2/(\\d+)");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("MemesServer listening on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MemesServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        // Through the proxy setting the request line holds the whole URL; only its path and query count.
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Matcher list = LIST.matcher(path);
        if (list.matches()) {
            List<String> items = new ArrayList<>();
            for (String[] row : rows("jcb.tsv")) {
                if (row[0].equals(list.group(1)) && Files.isRegularFile(UPLOADS.resolve(row[1]))) {
                    items.add("{\"image\":" + quote(row[1]) + ",\"status\":" + quote(row[2]) + "}");
                }
            }
            send(exchange, 200, "application/json", ("{\"jcb\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/jcb_admin/uploads/")) {
            Path file = UPLOADS.resolve(path.substring("/jcb_admin/uploads/".length())).normalize();
            if (file.startsWith(UPLOADS) && Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/apps/webservice.php") && param(query, "action").equals("app_list")) {
            List<String> apps = new ArrayList<>();
            for (String[] row : rows("apps.tsv")) {
                if (!row[0].equals(param(query, "app_name"))) {
                    apps.add("{\"title\":" + quote(row[0]) + ",\"image\":" + quote(UPLOADS_URL + row[1])
                            + ",\"packagename\":" + quote(row[2]) + "}");
                }
            }
            send(exchange, 200, "application/json", ("{\"data\":[" + String.join(",", apps) + "]}").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) rows.add(line.split("\t", -1));
        }
        return rows;
    }

    static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
