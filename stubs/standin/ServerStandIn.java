package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the servers the app talks to, none of which is here: the HTTP DNS service, the
 * Alipay order server and the report server. It listens on 127.0.0.1; a run sets it as the JVM's
 * HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=its port, and http.nonProxyHosts emptied
 * where a request to 127.0.0.1 must reach it too), which points the code's fixed hosts here.
 * It serves:
 * GET /d?dn=NAME, NAME's addresses from this machine's resolver joined by ";" (empty if none);
 * POST /alipay_newpay/getorder.php with userid and money, a new order number (it creates orders
 * only, and never reports anything paid);
 * any other POST, a report: it keeps the body and prints it.
 */
public class ServerStandIn {

    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger orderCounter = new AtomicInteger();
    private final HttpServer server;

    public ServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String response;
        if ("GET".equals(method) && "/d".equals(path)) {
            response = lookUp(parseForm(exchange.getRequestURI().getRawQuery()).get("dn"));
        } else if ("POST".equals(method) && "/alipay_newpay/getorder.php".equals(path)) {
            Map<String, String> form = parseForm(readBody(exchange));
            String userid = form.get("userid");
            String money = form.get("money");
            if (userid == null || money == null) {
                status = 400;
                response = "userid and money are required";
            } else {
                response = userid + "-" + money.replace(".", "") + "-" + orderCounter.incrementAndGet();
                System.out.println("order " + response + " for user " + userid + ", amount " + money);
            }
        } else if ("POST".equals(method)) {
            String body = readBody(exchange);
            reports.add(body);
            System.out.println("report to " + exchange.getRequestURI() + ": " + body);
            response = "ok";
        } else {
            status = 404;
            response = "not found";
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String lookUp(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        try {
            StringBuilder addresses = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(name)) {
                if (addresses.length() > 0) {
                    addresses.append(';');
                }
                addresses.append(address.getHostAddress());
            }
            return addresses.toString();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new HashMap<String, String>();
        if (form == null) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** Starts the stand-in on the given port (default 8080) and runs until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServerStandIn standIn = new ServerStandIn(port);
        System.out.println("stand-in servers on 127.0.0.1:" + standIn.port()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + standIn.port()
                + " -Dhttp.nonProxyHosts=");
    }
}
