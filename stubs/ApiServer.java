// Stands in for the app's API server. Accounts: stubs/accounts.txt (email password expiry type status) and sign-ups;
// servers: stubs/servers.json. Run from the project's root: java stubs/ApiServer.java PORT
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    private final Map<String, String[]> accounts = new HashMap<>();
    private final String servers;
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/accounts.txt"))) {
            String[] account = line.split(" ");
            accounts.put(account[0], account);
        }
        servers = Files.readString(Path.of("stubs/servers.json")).trim();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::answer);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[field.length - 1], UTF_8));
        }
        String answer;
        if (path.startsWith("/api/forgot/")) {
            String email = path.substring("/api/forgot/".length());
            answer = accounts.containsKey(email) ? "A password reset link was sent to " + email + "."
                    : "No account has the address " + email + ".";
        } else if (path.equals("/api/signup")) {
            String email = form.get("email");
            String[] account = {email, form.get("password"), LocalDate.now().plusDays(7).toString(), "free", "active"};
            answer = accounts.putIfAbsent(email, account) == null ? "{\"response_code\":\"1\"}"
                    : refusal("An account with this email address already exists.");
        } else {
            String[] account = accounts.get(form.get("username"));
            answer = account == null || !account[1].equals(form.get("password")) ? refusal("Wrong user name or password.")
                    : String.format("{\"response_code\":\"1\",\"expire_in_days\":\"%d\",\"user_type\":\"%s\",\"user_status\":"
                    + "\"%s\",\"ip_bundle\":%s}", LocalDate.parse(account[2]).toEpochDay() - LocalDate.now().toEpochDay(),
                    account[3], account[4], servers);
        }
        byte[] bytes = answer.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String refusal(String message) {
        return "{\"response_code\":\"0\",\"message\":\"" + message + "\"}";
    }
}
