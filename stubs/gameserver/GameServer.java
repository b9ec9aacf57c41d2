// Stand-in for the game's server on 127.0.0.1: checks a player's login (/hwLoginAuth/v3) and
// serves plain ad images (/img/NAME.png). Run alone: java gameserver.GameServer [port]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class GameServer {
    /**
     * Starts on 127.0.0.1 at this port (0: any free port).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/hwLoginAuth/v3", GameServer::loginAuth);
        server.createContext("/img/", GameServer::image);
        server.start();
        return server;
    }

    /** rtnCode 0 when ts, playerId and playerSSign are given, -1 otherwise. */
    private static void loginAuth(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        boolean ok = true;
        for (String key : new String[]{"ts", "playerId", "playerSSign"}) {
            ok &= !query.getOrDefault(key, "").isEmpty() && !query.get(key).equals("null");
        }
        reply(exchange, "application/json", ("{\"rtnCode\":" + (ok ? 0 : -1) + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** A 16:9 image in one colour taken from its name. */
    private static void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(exchange.getRequestURI().getPath().hashCode() | 0x404040);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        reply(exchange, "image/png", png.toByteArray());
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("game server on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
