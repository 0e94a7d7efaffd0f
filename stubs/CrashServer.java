// Stand-in for the crash server: a Sentry-style store endpoint that listens on 127.0.0.1 only.
// A POST whose X-Sentry-Auth sentry_key is not KEY gets 401; any other POST has its JSON body
// printed on one line and gets 200 with a fresh event id. Start: java stubs/CrashServer.java PORT KEY
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashServer {
    public static void main(String[] args) throws Exception {
        Pattern keyPattern = Pattern.compile("sentry_key=([^,\\s]+)");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("X-Sentry-Auth");
            Matcher key = keyPattern.matcher(auth == null ? "" : auth);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status;
            String answer;
            if (!key.find() || !key.group(1).equals(args[1])) {
                status = 401;
                answer = "{\"error\":\"unknown sentry_key\"}";
            } else {
                System.out.println(body.replace("\r", "").replace("\n", " "));
                System.out.flush();
                status = 200;
                answer = "{\"id\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("Crash server listening on http://127.0.0.1:" + args[0] + "/");
    }
}
