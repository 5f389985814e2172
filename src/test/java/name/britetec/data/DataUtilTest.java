/*
 * Runs each getFromDataAPI form against a loopback HTTP server whose handler sends back the
 * request URI as the body, so each return value shows the path and query the call built. A second
 * test points at a port with nothing listening and expects an empty string.
 */
package name.britetec.data;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class DataUtilTest {

    @Test
    public void eachFormBuildsItsUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/weather";
            // LinkedHashMap keeps insertion order, and the expected query strings rely on it: city
            // before days.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("city", "Paris");
            params.put("days", 3);
            assertEquals("/weather", DataUtil.getFromDataAPI(url));
            assertEquals("/weather?city=Paris&days=3", DataUtil.getFromDataAPI(url, params));
            // The key goes first, ahead of the map entries.
            assertEquals("/weather?key=k1&city=Paris&days=3", DataUtil.getFromDataAPI(url, params, "k1"));
            assertEquals("/weather?appid=k2&city=Paris&days=3", DataUtil.getFromDataAPI(url, params, "appid", "k2"));
            // A space is encoded as + and & as %26.
            assertEquals("/weather?q=fish+%26+chips", DataUtil.getFromDataAPI(url, Collections.singletonMap("q", "fish & chips")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedRequestGivesEmpty() throws Exception {
        int port;
        // The socket is closed before the request, so nothing answers on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals("", DataUtil.getFromDataAPI("http://127.0.0.1:" + port + "/weather"));
    }
}
