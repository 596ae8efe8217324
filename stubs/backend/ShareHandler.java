package backend;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK backend's share image upload and image host, and for the forum's share
 * page. POST /share/upload takes a PNG as the body for a signed-in user (openid in the query) and
 * answers {"ret":0,"imagePath":link}; anything else is refused with ret 1 and why. GET
 * /share/img/NAME serves an uploaded image; GET /share/bbs is the forum page that posts the image
 * and answers through the app's "YSDKShare" bridge. GET /share/h5 is an H5 page (opened in the
 * web dialog) that shares its own link through the dialog's "YSDKBrowser" bridge and shows the
 * result the dialog hands its callback onShare(code, id, result); /share/h5/thumb.png is its thumb.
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
        } else if (path.equals("/share/h5")) {
            send(ex, 200, "text/html; charset=utf-8", H5_PAGE.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/share/h5/thumb.png")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
            send(ex, 200, "image/png", png.toByteArray());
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

    private static final String H5_PAGE = "<!DOCTYPE html><html><head><title>H5 share</title></head><body>"
            + "<p><button onclick='share(\"QQFriend\")'>QQ</button> <button onclick='share(\"QZone\")'>QZone</button> "
            + "<button onclick='share(\"WXFriend\")'>WeChat</button> <button onclick='share(\"WXTimeline\")'>Moments</button></p>"
            + "<p id='r'></p><script>function share(to){var e=encodeURIComponent;"
            + "YSDKBrowser['shareUrlTo'+to]('ysdk://share?thumbURL='+e(location.origin+'/share/h5/thumb.png')"
            + "+'&pageURL='+e(location.href)+'&title='+e(document.title)+'&description=h5&extInfo=h5',1,to,'onShare');}"
            + "function onShare(code,id,ret){document.getElementById('r').textContent="
            + "id+(ret.retCode==0?': shared':': not shared ('+ret.retCode+')');}</script></body></html>";
}
