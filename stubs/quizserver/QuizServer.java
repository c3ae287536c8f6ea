/*
 * Stand-in for the quiz server that ResultQuizActivity posts to (SaveScoreTask and
 * UpdateStageTask), which can't be reached from here. Plain Java with no dependency:
 *
 *     java stubs/quizserver/QuizServer.java PORT
 *
 * listens on 127.0.0.1:PORT (0 picks a free port) and first prints "listening on PORT". It takes
 * the form posts httppostquizscore.php (email, catid, quiznumber, quizscore, quizdate) and
 * httppoststages.php (email, catid, stage, dated) under any path, keeps the latest score per
 * email, category and quiz and the stage per email and category, prints each record it stores
 * and answers with a line made from it. Point the app at it with the "server" setting.
 */
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuizServer {
    private static final Map<String, String> SCORES = new ConcurrentHashMap<>();
    private static final Map<String, String> STAGES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", QuizServer::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String reply;
        if (path.endsWith("/httppostquizscore.php")) {
            String key = form.get("email") + "|" + form.get("catid") + "|" + form.get("quiznumber");
            SCORES.put(key, form.get("quizscore") + " on " + form.get("quizdate"));
            System.out.println("score " + record(form, "email", "catid", "quiznumber", "quizscore", "quizdate"));
            reply = "Score " + SCORES.get(key) + " saved for quiz " + form.get("quiznumber")
                    + " of category " + form.get("catid");
        } else if (path.endsWith("/httppoststages.php")) {
            String key = form.get("email") + "|" + form.get("catid");
            STAGES.put(key, form.get("stage"));
            System.out.println("stage " + record(form, "email", "catid", "stage", "dated"));
            reply = "Stage " + STAGES.get(key) + " saved for category " + form.get("catid")
                    + " on " + form.get("dated");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = (reply + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String record(Map<String, String> form, String... fields) {
        StringBuilder line = new StringBuilder();
        for (String field : fields) {
            line.append(line.length() > 0 ? " " : "").append(field).append('=').append(form.get(field));
        }
        return line.toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
