/* Stand-in for the game's ad server: a position's ad list (/ad/list) and the picture ad info
 * (/ad/getadinfo), both as a run gives them. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdHandler implements HttpHandler {
    /** Position id -> its ad list, a JSON array of {"type","advertiser","code"}; absent: empty. */
    public static final Map<String, String> LISTS = new ConcurrentHashMap<>();
    /** The picture ad's info, a JSON object of pic_url, action, start_time, end_time. */
    public static volatile String adInfo = "{}";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String data;
        if (path.endsWith("/ad/list")) {
            String query = exchange.getRequestURI().getRawQuery();
            String position = URLDecoder.decode(query.substring(query.indexOf("position_id=") + 12).split("&")[0], "UTF-8");
            data = LISTS.getOrDefault(position, "[]");
        } else {
            data = adInfo;
        }
        byte[] body = ("{\"ret\":0,\"msg\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
