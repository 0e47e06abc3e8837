// Stand-in for the IR code database server the app reads its remote codes from. It answers
// the two POST requests of MapsActivity (ReadIRUDB_Level3_2.php: button names,
// ReadIRUDB_Level4_2.php: Pronto codes, index-aligned) from a tab-separated data file of
// MANUFACTURER, CODESET, NAME, PROTOCOL, DEVICE (or DEVICE.SUBDEVICE), FUNCTION, one code a
// line; the Pronto hex strings are encoded from those protocol facts when a request is answered.
//
// Run: java stubs/irdb/IrDatabaseServer.java [dataFile] [port]
// and start the app's JVM with -Djdk.net.hosts.file=stubs/irdb/hosts so that the
// app's host name resolves to this machine.

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class IrDatabaseServer {

    // "MANUFACTURER\tCODESET" -> the lines' fields, in file order
    private static final Map<String, List<String[]>> codes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 0 ? args[0] : "stubs/irdb/codes.tsv";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 6) {
                encode(f[3], f[4], Integer.parseInt(f[5])); // fail at start-up on a bad line
                String set = f[0].toUpperCase() + "\t" + f[1];
                codes.putIfAbsent(set, new ArrayList<String[]>());
                codes.get(set).add(f);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ReadIRUDB_Level3_2.php", new Lookup("NAME"));
        server.createContext("/ReadIRUDB_Level4_2.php", new Lookup("IR"));
        server.start();
        System.out.println("IR code database stand-in listening on 127.0.0.1:" + port + " (" + codes.size() + " codesets from " + dataFile + ")");
    }

    // ---- Pronto encoding: one method per protocol, durations in microseconds ----

    static String encode(String protocol, String device, int f) {
        int dot = device.indexOf('.');
        int d = Integer.parseInt(dot < 0 ? device : device.substring(0, dot));
        int s = dot < 0 ? -1 : Integer.parseInt(device.substring(dot + 1));
        switch (protocol) {
            case "NEC": return nec(d, s < 0 ? ~d & 0xFF : s, f);
            case "SAMSUNG": return samsung(d, s < 0 ? d : s, f);
            case "SONY12": case "SONY15": return sony(Integer.parseInt(protocol.substring(4)), d, f);
            case "SHARP": return sharp(d, f);
            case "RCA": return rca(d, f);
            default: throw new IllegalArgumentException("unknown protocol " + protocol);
        }
    }

    // NEC, 564 us unit, 108 ms frames; the repeat part is the short repeat signal
    static String nec(int d, int s, int f) {
        List<Double> once = bits(list(9024, 4512), d | s << 8 | f << 16 | (~f & 0xFF) << 24, 32, false, 564, 564, 564, 1692);
        return pronto(38000, frame(add(once, 564, 0), 108000), frame(list(9024, 2256, 564, 0), 108000));
    }

    // Samsung 32-bit, 550 us unit, 108 ms frame, all in the repeat part
    static String samsung(int d, int s, int f) {
        List<Double> frame = bits(list(4400, 4400), d | s << 8 | f << 16 | (~f & 0xFF) << 24, 32, false, 550, 550, 550, 1650);
        return pronto(38000, list(), frame(add(frame, 550, 0), 108000));
    }

    // Sony SIRC 12/15-bit (7-bit function, then device), 600 us unit, 45 ms frames: two once, one repeated
    static String sony(int n, int d, int f) {
        List<Double> frame = frame(bits(list(2400, 600), f | d << 7, n, false, 600, 600, 1200, 600), 45000);
        List<Double> once = new ArrayList<>(frame);
        once.addAll(frame);
        return pronto(40000, once, frame);
    }

    // Sharp 15-bit (5-bit device, 8-bit function, 2 flag bits), then again with function and flags inverted
    static String sharp(int d, int f) {
        List<Double> both = add(bits(list(), d | f << 5 | 1 << 13, 15, false, 264, 792, 264, 1848), 264, 43570);
        return pronto(38000, list(), add(bits(both, d | (~f & 0xFF) << 5 | 1 << 14, 15, false, 264, 792, 264, 1848), 264, 43570));
    }

    // RCA 56 kHz, 500 us unit: 4-bit device, 8-bit function, then both inverted, MSB first
    static String rca(int d, int f) {
        int v = d << 8 | f;
        return pronto(56000, list(), add(bits(list(4000, 4000), v << 12 | (~v & 0xFFF), 24, true, 500, 1000, 500, 2000), 500, 8000));
    }

    static List<Double> list(double... us) { return add(new ArrayList<Double>(), us); }

    static List<Double> add(List<Double> list, double... us) {
        for (double t : us) {
            list.add(t);
        }
        return list;
    }

    static List<Double> bits(List<Double> list, int value, int n, boolean msbFirst, double mark0, double space0, double mark1, double space1) {
        for (int i = 0; i < n; i++) {
            boolean one = (value >>> (msbFirst ? n - 1 - i : i) & 1) != 0;
            add(list, one ? mark1 : mark0, one ? space1 : space0);
        }
        return list;
    }

    // stretches the last space so that the whole sequence lasts frameUs
    static List<Double> frame(List<Double> list, double frameUs) {
        for (double t : list.subList(0, list.size() - 1)) {
            frameUs -= t;
        }
        list.set(list.size() - 1, frameUs);
        return list;
    }

    // Pronto learned code "0000 CARRIER ONCE REPEAT ...": durations in us become counts of carrier periods
    static String pronto(int hz, List<Double> once, List<Double> repeat) {
        long carrier = Math.round(1e6 / (hz * 0.241246));
        StringBuilder sb = new StringBuilder(String.format("0000 %04X %04X %04X", carrier, once.size() / 2, repeat.size() / 2));
        List<Double> all = new ArrayList<>(once);
        all.addAll(repeat);
        for (double t : all) {
            sb.append(String.format(" %04X", Math.round(t / (carrier * 0.241246))));
        }
        return sb.toString();
    }

    static class Lookup implements HttpHandler {
        private final String key;

        Lookup(String key) { this.key = key; }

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
                String[] r = rows.get(i);
                String value = (key.equals("NAME") ? r[2] : encode(r[3], r[4], Integer.parseInt(r[5]))).replace("\\", "\\\\").replace("\"", "\\\"");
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
