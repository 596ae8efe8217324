package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK backend's share image upload and image host, and for the forum's share
 * page. POST /share/upload takes a PNG as the body for a signed-in user (openid in the query) and
 * answers {"ret":0,"imagePath":link}; anything else is refused with ret 1 and why. GET
 * /share/img/NAME serves an uploaded image; GET /share/bbs is the forum page that posts the image
 * and answers through the app's "YSDKShare" bridge.
 */
public class ShareHandler extends BackendHandler {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger();

    @Override
    public String path() {
        return "/share";
    }

    /**
     * Not used: the upload body and the images are bytes, so handle answers itself.
     */
    @Override
    protected String reply(String method, Map<String, String> query, String body) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (path.equals("/share/upload") && "POST".equals(ex.getRequestMethod())) {
            upload(ex, query == null ? "" : query);
        } else if (path.startsWith("/share/img/") && images.containsKey(path.substring(11))) {
            send(ex, 200, "image/png", images.get(path.substring(11)));
        } else if (path.equals("/share/bbs")) {
            send(ex, 200, "text/html; charset=utf-8", FORUM_PAGE.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange ex, String query) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String json;
        if (!query.matches("(.*&)?openid=[^&]+.*")) {
            json = "{\"ret\":1,\"flag\":1001,\"msg\":\"not signed in\"}";
        } else if (body.length < PNG.length || !startsWithPng(body)) {
            json = "{\"ret\":1,\"flag\":1002,\"msg\":\"not a png image\"}";
        } else {
            String name = next.incrementAndGet() + ".png";
            images.put(name, body);
            String link = "http://" + ex.getRequestHeaders().getFirst("Host") + "/share/img/" + name;
            json = "{\"ret\":0,\"flag\":0,\"msg\":\"\",\"imagePath\":\"" + link + "\"}";
        }
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean startsWithPng(byte[] body) {
        for (int i = 0; i < PNG.length; i++) {
            if (body[i] != PNG[i]) {
                return false;
            }
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static final String FORUM_PAGE = "<!DOCTYPE html><html><body>"
            + "<h3 id='t'></h3><img id='i' style='max-width:100%'/><p>"
            + "<button onclick='YSDKShare.onResult(0,\"\")'>发帖</button> "
            + "<button onclick='YSDKShare.onResult(-2,\"\")'>取消</button></p>"
            + "<script>document.getElementById('t').textContent=YSDKShare.getName();"
            + "document.getElementById('i').src=YSDKShare.getUrl();</script></body></html>";
}
