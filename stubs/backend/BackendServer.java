package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the SDK's backend server (the game's server, which is not part of this code): a
 * local HTTP server on a free loopback port. Runs and tests point the setting YSDK_SERVER_URL at
 * getBaseUrl(). Each area adds its paths as its own BackendHandler class in this folder, with one
 * line in handlers().
 */
public final class BackendServer {
    private final HttpServer server;
    private final List<BackendHandler> handlers;

    /**
     * Every path the stand-in answers: one line per handler.
     */
    private static List<BackendHandler> handlers() {
        return Arrays.<BackendHandler>asList(
                new MsgBoxHandler(),
                new QqLoginHandler(),
                new QqLoginHandler.Relation(),
                new CloudCmdHandler(),
                new AdHandler(),
                new IconMenuHandler(),
                new GuestLoginHandler(),
                new WxLoginHandler(),
                new WxLoginHandler.UserInfo(),
                new PluginHandler(),
                new StatHandler(),
                new ShareHandler(),
                new AntiAddictHandler()
        );
    }

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        handlers = handlers();
        for (BackendHandler handler : handlers) {
            server.createContext(handler.path(), handler);
        }
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The running handler of that class, to read back what it received.
     */
    public <T extends BackendHandler> T handler(Class<T> type) {
        for (BackendHandler handler : handlers) {
            if (type.isInstance(handler)) {
                return type.cast(handler);
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }
}
