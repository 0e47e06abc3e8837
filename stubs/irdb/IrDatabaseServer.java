// Stand-in for the IR code database server the app reads its remote codes from.
// It answers the two POST requests of MapsActivity (ReadIRUDB_Level3_2.php for the
// button names, ReadIRUDB_Level4_2.php for the Pronto codes, index-aligned) from a
// tab-separated file: MANUFACTURER, CODESET, NAME, PRONTO, one code a line.
//
// Run: java stubs/irdb/IrDatabaseServer.java [dataFile] [port]
// and start the app's JVM with -Djdk.net.hosts.file=stubs/irdb/hosts so that the
// app's host name resolves to this machine.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IrDatabaseServer {

    // "MANUFACTURER\tCODESET" -> rows of {NAME, PRONTO}, in file order
    private static final Map<String, List<String[]>> codes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 0 ? args[0] : "stubs/irdb/codes.tsv";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;

        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 4) {
                String set = f[0].toUpperCase() + "\t" + f[1];
                if (!codes.containsKey(set)) {
                    codes.put(set, new ArrayList<String[]>());
                }
                codes.get(set).add(new String[]{f[2], f[3]});
            }
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ReadIRUDB_Level3_2.php", new Lookup("NAME", 0));
        server.createContext("/ReadIRUDB_Level4_2.php", new Lookup("IR", 1));
        server.start();
        System.out.println("IR code database stand-in listening on 127.0.0.1:" + port + " (" + codes.size() + " codesets from " + dataFile + ")");
    }

    static class Lookup implements HttpHandler {
        private final String key;
        private final int column;

        Lookup(String key, int column) {
            this.key = key;
            this.column = column;
        }

        public void handle(HttpExchange ex) throws IOException {
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                ex.close();
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            List<String[]> rows = codes.get(form.getOrDefault("manufacturer", "").toUpperCase() + "\t" + form.getOrDefault("code", ""));

            StringBuilder json = new StringBuilder("[");
            for (int i = 0; rows != null && i < rows.size(); i++) {
                String value = rows.get(i)[column].replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(i > 0 ? "," : "").append("{\"").append(key).append("\":\"").append(value).append("\"}");
            }
            byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
