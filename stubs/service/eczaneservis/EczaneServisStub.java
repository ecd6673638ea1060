/*
 * Stand-in for the pharmacy web service (MainActivity.BASE_URL), whose host does not resolve here.
 * It answers findAllEczane and findAllNobetciEczane from the sample pharmacies in stubs/service/eczaneler.json,
 * read again on every request; the JVM's http.proxyHost/http.proxyPort point the app's requests at it.
 */
package eczaneservis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EczaneServisStub {
    private static final String PATH = "/NicoExporter/exp/eczaneServis/";
    /** Each pharmacy's field that names the day of the week it is on duty; the service does not send it. */
    private static final String NOBET_GUNU = "nobetGunu";

    private EczaneServisStub() {
    }

    /** Starts the service on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH + "findAllEczane", exchange -> answer(exchange, false));
        server.createContext(PATH + "findAllNobetciEczane", exchange -> answer(exchange, true));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** All pharmacies of the data file, or those on duty today, without their duty day. */
    public static List<Map<String, Object>> eczaneler(boolean nobetci) throws IOException {
        List<Map<String, Object>> result = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/service/eczaneler.json"), StandardCharsets.UTF_8)) {
            List<Map<String, Object>> all = new Gson().fromJson(reader, new TypeToken<List<Map<String, Object>>>() {}.getType());
            for (Map<String, Object> eczane : all) {
                Object gun = eczane.remove(NOBET_GUNU);
                // For the duty list, each entry needs nobetGunu as an upper-case day name such as
                // MONDAY, and a missing or other value makes valueOf throw.
                if (!nobetci || DayOfWeek.valueOf((String) gun) == LocalDate.now().getDayOfWeek()) {
                    result.add(eczane);
                }
            }
        }
        return result;
    }

    private static void answer(HttpExchange exchange, boolean nobetci) throws IOException {
        byte[] body = new Gson().toJson(eczaneler(nobetci)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
