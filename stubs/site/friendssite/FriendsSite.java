package friendssite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in for the mobile friends site, which can't be had here: a small HTTP server on 127.0.0.1
 * that serves a friends list (one friend a line, uid|name|details) ten friends a page, in the markup
 * the app parses, to the one login cookie it was given. Any other cookie gets a page with no friends.
 * Each friend's picture is a small plain PNG in a colour of its own, served by the same server.
 */
public class FriendsSite {

    private static final int PAGE = 10;
    private static final Pattern PPK = Pattern.compile("ppk=(\\d+)");

    private final String cookie;
    private final HttpServer server;
    private volatile List<String[]> friends = new ArrayList<>();

    public FriendsSite(String cookie) throws IOException {
        this.cookie = cookie;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/friends/center/friends/", this::page);
        server.createContext("/picture/", this::picture);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves these friends from now on, one line each: uid|name|details. */
    public void serve(List<String> lines) {
        List<String[]> list = new ArrayList<>();
        for (String line : lines) {
            if (!line.isBlank()) {
                list.add(line.split("\\|", 3));
            }
        }
        friends = list;
    }

    public void stop() {
        server.stop(0);
    }

    private void page(HttpExchange exchange) throws IOException {
        Matcher ppk = PPK.matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
        int page = ppk.find() ? Integer.parseInt(ppk.group(1)) : 0;
        List<String[]> all = cookie.equals(exchange.getRequestHeaders().getFirst("Cookie")) ? friends : List.of();
        int from = Math.min(page * PAGE, all.size());
        int to = Math.min(from + PAGE, all.size());

        StringBuilder html = new StringBuilder("<html><body><div id=\"friends_center_main\">\n");
        for (String[] friend : all.subList(from, to)) {
            html.append("<div class=\"w b\"><table><tr><td class=\"w n\"><img src=\"").append(address())
                    .append("/picture/").append(friend[0]).append(".png?w=48&amp;h=48\"></td>")
                    .append("<td class=\"w t\"><a href=\"/friends/hovercard/mbasic/?uid=").append(friend[0])
                    .append("&amp;redirect=1\">").append(friend[1]).append("</a>")
                    .append("<div class=\"bo bp\">").append(friend.length > 2 ? friend[2] : "")
                    .append("</div></td></tr></table></div>\n");
        }
        if (to < all.size()) {
            html.append("<a href=\"/friends/center/friends/?ppk=").append(page + 1).append("\">See More</a>\n");
        }
        html.append("</div></body></html>\n");
        send(exchange, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int color = exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
