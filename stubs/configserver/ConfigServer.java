// Stand-in for the config server of the ad and config library (com.melrinor.clean.ggcl), which
// can't be had. Serves on this machine's loopback address:
//   GET  /config  the config file as it is on disk (JSON; see config.json beside this file)
//   GET  /time    {"time": <server time in ms>} (this machine's clock, moved by setClockOffset)
//   POST /report  records the JSON body (package, version, app) and prints it
// Start: java -cp target/classes configserver.ConfigServer <port> <config file>
// and point the app at it with AppSettings.setServerAddress(context, "http://localhost:<port>").
// Config values: "country"; the feature codes "lock_screen", "unlock_clean", "apk_clean",
// "shortcut", "notification" as "mode[,from,to]" (0 off, 1 on within the hours from..to, 2 the
// user's switch); "update_count", "unlock_interval" (s), "tip_duration" (s), "out_app_ad".
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ConfigServer {
    private final HttpServer server;
    private final File configFile;
    private final List<String> reports = new ArrayList<String>();
    private volatile long clockOffset;

    /**
     * Port 0 takes a free port; getPort tells which.
     */
    public ConfigServer(int port, File configFile) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "");
                    return;
                }
                reply(exchange, 200, new String(Files.readAllBytes(ConfigServer.this.configFile.toPath()), "UTF-8"));
            }
        });
        server.createContext("/time", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "");
                    return;
                }
                reply(exchange, 200, "{\"time\": " + (System.currentTimeMillis() + clockOffset) + "}");
            }
        });
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "");
                    return;
                }
                String report = read(exchange.getRequestBody());
                synchronized (reports) {
                    reports.add(report);
                }
                System.out.println("report: " + report);
                reply(exchange, 200, "{}");
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A remote server's clock differs from this machine's: /time answers this many ms ahead.
     */
    public void setClockOffset(long ms) {
        clockOffset = ms;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The report bodies received so far, oldest first.
     */
    public List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<String>(reports);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: ConfigServer <port> <config file>");
            System.exit(2);
        }
        ConfigServer configServer = new ConfigServer(Integer.parseInt(args[0]), new File(args[1]));
        configServer.start();
        System.out.println("config server on http://localhost:" + configServer.getPort() + " serving " + args[1]);
    }
}
