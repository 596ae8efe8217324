package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stands in for the SDK backend's floating-icon menu (/icon/myapp_game_assist_menu, cmd=get_menu):
 * it answers with the menu a run gives it through setMenu, as that reply's data.static. It also
 * serves the menu pictures: any /icon/pic/... path gets a small PNG.
 */
public class IconMenuHandler implements HttpHandler {
    public static final String PATH = "/icon/";
    private static volatile String menu;
    public static volatile int served;

    /**
     * The "static" object the next menu replies carry; null answers that there is no menu.
     */
    public static void setMenu(String staticJson) {
        menu = staticJson;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        if (path.startsWith("/icon/pic/")) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, Color.GREEN.getRGB());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            type = "image/png";
        } else {
            String current = menu;
            String reply = current == null ? "{\"ret\":1,\"msg\":\"no menu\"}"
                    : "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"static\":" + current + "}}";
            body = reply.getBytes(StandardCharsets.UTF_8);
            served++;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
