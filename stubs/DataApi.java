// Stand-in for the third-party data API that DataUtil.getFromDataAPI calls, which can't be reached
// from here. It listens on 127.0.0.1 (port 8765, or the first argument) and answers every request
// with a JSON object built from it: "path", then each query parameter as name and value.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class DataApi {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            StringBuilder json = new StringBuilder("{").append(pair("path", exchange.getRequestURI().getPath()));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String param : query.split("&")) {
                    String[] nameValue = param.split("=", 2);
                    json.append(',').append(pair(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : ""));
                }
            }
            byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Data API stand-in on http://127.0.0.1:" + port + "/");
    }

    private static String pair(String name, String value) {
        return quote(name) + ":" + quote(value);
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
