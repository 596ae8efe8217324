package backend;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the SDK backend's floating-icon menu (/icon/myapp_game_assist_menu, cmd=get_menu):
 * it answers with the menu a run gives it through setMenu, as the reply's data.static, and ret 1
 * while it has none. It also serves the menu pictures: any /icon/pic/... path gets a small PNG.
 */
public class IconMenuHandler extends BackendHandler {
    private volatile String menu;
    /** The query of the last menu request. */
    public volatile Map<String, String> lastQuery;

    /**
     * The "static" object of the next menu replies; null answers that there is no menu.
     */
    public void setMenu(String staticJson) {
        menu = staticJson;
    }

    @Override
    public String path() {
        return "/icon/";
    }

    @Override
    protected String reply(String method, Map<String, String> query, String body) {
        if (!"get_menu".equals(query.get("cmd"))) {
            throw new IllegalArgumentException("unknown cmd " + query.get("cmd"));
        }
        lastQuery = query;
        String current = menu;
        return current == null ? "{\"ret\":1,\"msg\":\"no menu\"}"
                : "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"static\":" + current + "}}";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().startsWith("/icon/pic/")) {
            super.handle(exchange);
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        OutputStream out = exchange.getResponseBody();
        png.writeTo(out);
        out.close();
    }
}
