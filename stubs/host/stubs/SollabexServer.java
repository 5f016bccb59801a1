/*
 * Stand-in for the Sollabex game server (a game's server, not rebuilt here): a small HTTP server
 * on this machine. /authenticate?id=ID&session_key=KEY refuses (403) a request without a session
 * key and otherwise answers {"ticket": ...}; /userdata?id=ID answers the JSON kept for that player
 * in the folder named by the system property sollabex.data (default stubs/data/sollabex), as
 * ID.json, and an empty record for a player it does not know.
 */
package stubs;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.UUID;

public class SollabexServer {
    private static HttpServer sServer;

    /** Starts the server at the address (http://localhost:PORT) once for this class loader. */
    public static synchronized void start(String address) throws IOException {
        if (sServer != null) {
            return;
        }
        Uri uri = Uri.parse(address);
        sServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        sServer.createContext("/authenticate", SollabexServer::authenticate);
        sServer.createContext("/userdata", SollabexServer::userData);
        sServer.start();
    }

    private static void authenticate(HttpExchange exchange) throws IOException {
        String key = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("session_key");
        if (key == null || key.isEmpty()) {
            answer(exchange, 403, "{\"error\": \"no session key\"}");
        } else {
            answer(exchange, 200, "{\"ticket\": \"" + UUID.randomUUID() + "\"}");
        }
    }

    private static void userData(HttpExchange exchange) throws IOException {
        String id = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("id");
        File file = new File(System.getProperty("sollabex.data", "stubs/data/sollabex"), id + ".json");
        answer(exchange, 200, file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "{}");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
