// Stand-in for the app's channel server, run as `java stubs/server/ChannelServer.java PORT` from the
// project's root: a POST to .../JS/bdtv/js.php gets channels.json, and .../JS/bdtv/img/<name> the
// image of that name from img/, both beside this file.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ChannelServer {

    public static void main(String[] args) throws IOException {
        Path folder = Path.of("stubs", "server");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/JS/bdtv/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = null;
            if (path.equals("/JS/bdtv/js.php") && exchange.getRequestMethod().equals("POST")) {
                file = folder.resolve("channels.json");
            } else if (path.startsWith("/JS/bdtv/img/")) {
                file = folder.resolve("img").resolve(Path.of(path).getFileName());
            }
            if (file == null || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }
}
