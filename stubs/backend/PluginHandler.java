package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Stands in for the backend's plug-in service: GET /plugin/config answers the config of the
 * plug-in a run gave with setPlugin (its version, md5, host versions 0 to 100 and /plugin/file as
 * its URL; downloading is off while none is given), and GET /plugin/file sends that file.
 */
public class PluginHandler extends BackendHandler {
    private byte[] plugin;
    private int version;
    private String md5;
    private int port;
    private int downloads;

    @Override
    public String path() {
        return "/plugin";
    }

    /**
     * The plug-in file to serve and its version; the config's md5 is the file's.
     */
    public synchronized void setPlugin(byte[] file, int version) throws Exception {
        plugin = file;
        this.version = version;
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
    }

    /**
     * Makes the config announce another md5 than the file's.
     */
    public synchronized void setMd5(String md5) {
        this.md5 = md5;
    }

    public synchronized int downloads() {
        return downloads;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        port = exchange.getLocalAddress().getPort();
        if (!exchange.getRequestURI().getPath().endsWith("/file")) {
            super.handle(exchange);
            return;
        }
        byte[] file;
        synchronized (this) {
            downloads++;
            file = plugin;
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        OutputStream out = exchange.getResponseBody();
        if (file != null) {
            out.write(file);
        }
        out.close();
    }

    @Override
    protected synchronized String reply(String method, Map<String, String> query, String body) throws Exception {
        return new JSONObject().put("ret", 0).put("pluginVersion", version).put("pluginMd5", md5)
                .put("downloadUrl", "http://127.0.0.1:" + port + "/plugin/file")
                .put("minHostVersion", 0).put("maxHostVersion", 100)
                .put("maxRandomDelay", 0).put("downloadEnabled", plugin != null).toString();
    }
}
