package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the back-office server, which can't be had here. It answers the customers
 * screen's two calls, testConnection and refreshCustomersDataGA, over REST (under the app's
 * default REST path) and SOAP (at its default SOAP path), with the customers of a data file whose
 * lines read webUserId;customerId;customerNumber;customerName.
 * Run: java standin.ServerStandIn PORT [DATA_FILE]
 */
public class ServerStandIn {

    private static final String REST = "/absmobilerestservices/rest/ga/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** The body of the last SOAP request, so a test can read what the app sent. */
    public static volatile String lastSoapRequest;

    public static HttpServer start(int port, String dataFile) throws IOException {
        Map<String, JsonArray> customers = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] fields = line.split(";", 4);
                JsonObject customer = new JsonObject();
                customer.addProperty("customerId", Long.parseLong(fields[1]));
                customer.addProperty("customerNumber", Long.parseLong(fields[2]));
                customer.addProperty("customerName", fields[3]);
                customers.computeIfAbsent(fields[0], id -> new JsonArray()).add(customer);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(REST + "testConnection", exchange -> reply(exchange, "text/plain", "OK"));
        server.createContext(REST + "refreshCustomersDataGA", exchange -> {
            String webUserId = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8))
                    .getAsJsonObject().get("webUserID").getAsString();
            JsonObject webUser = new JsonObject();
            webUser.addProperty("webUserId", Long.parseLong(webUserId));
            JsonObject response = new JsonObject();
            response.add("webUser", webUser);
            response.add("customers", customers.getOrDefault(webUserId, new JsonArray()));
            reply(exchange, "application/json", response.toString());
        });
        server.createContext("/absws4mobileapps/absws4mobile", exchange -> {
            lastSoapRequest = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            // The method name is the text after the last slash of the SOAPAction header, and the
            // namespace is everything before it, slash included; the reply echoes both.
            String method = action.substring(action.lastIndexOf('/') + 1);
            String namespace = action.substring(0, action.length() - method.length());
            StringBuilder answer = new StringBuilder();
            if ("testConnection".equals(method)) {
                answer.append("OK");
            } else {
                Matcher id = Pattern.compile("<webUserID>(\\d+)<").matcher(lastSoapRequest);
                String webUserId = id.find() ? id.group(1) : "";
                answer.append("<webUser><webUserId>").append(webUserId).append("</webUserId>");
                customers.getOrDefault(webUserId, new JsonArray()).forEach(customer -> {
                    answer.append("<customers>");
                    // Each customer field becomes an element of the same name, with only & and <
                    // escaped in its value.
                    customer.getAsJsonObject().entrySet().forEach(field -> answer.append('<').append(field.getKey())
                            .append('>').append(field.getValue().getAsString().replace("&", "&amp;").replace("<", "&lt;"))
                            .append("</").append(field.getKey()).append('>'));
                    answer.append("</customers>");
                });
                answer.append("</webUser>");
            }
            reply(exchange, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                    + ENV + "\"><soap:Body><ns:" + method + "Response xmlns:ns=\"" + namespace
                    + "\"><return>" + answer + "</return></ns:" + method + "Response></soap:Body></soap:Envelope>");
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/customers.txt");
        System.out.println("Server stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }
}
