/*
 * Stand-in for the recipe server (api.foodsite.example), which can't be had here: a small HTTP
 * server on 127.0.0.1:80 that answers the app's two requests from its own data file,
 * stubs/recipeserver/recipes.txt, in the formats that RecipeSearchParser and RecipeParser read.
 * The name reaches it through the hosts file stubs/hosts (-Djdk.net.hosts.file).
 *
 *   GET /iphone_search.asp?pp_id=N&iPage=P   one page of produce N's recipes: records split by
 *       "||", fields by ",": id, title, calories, stars, ratings, result number, minutes.
 *       A page past the end answers empty.
 *   GET /iphone_details.asp?recipe=R         recipe R's 22 fields split by "||" (RecipeParser's
 *       order); an unknown recipe answers 404.
 */
package recipeserver;

import com.sun.net.httpserver.HttpExchange;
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

public class RecipeServer {

    private static final int PORT = 80;
    private static final String DATA_FILE = "stubs/recipeserver/recipes.txt";
    private static final int PAGE_SIZE = 3;

    // The data file's columns.
    private static final int PRODUCE = 0, ID = 1, TITLE = 2, CALORIES = 3, STARS = 4, RATINGS = 5, MINUTES = 6,
            SERVINGS = 7, SERVING_SIZE = 8, INTRO = 9, INGREDIENTS = 10, DIRECTIONS = 11, FAT = 12;

    private static HttpServer _server;

    private final List<String[]> _recipes = new ArrayList<>();

    /** Brings the server up once for this process. */
    public static synchronized void start() throws IOException {
        if (_server != null) {
            return;
        }
        final RecipeServer recipes = new RecipeServer();
        for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                recipes._recipes.add(line.split("\\|", -1));
            }
        }
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        _server.createContext("/iphone_search.asp", exchange -> recipes.answer(exchange, recipes.search(query(exchange))));
        _server.createContext("/iphone_details.asp", exchange -> recipes.answer(exchange, recipes.details(query(exchange))));
        _server.start();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        final Map<String, String> query = new HashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            final String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** The page's records, or null when the request names no produce or page. */
    private String search(Map<String, String> query) {
        if (!query.containsKey("pp_id") || !query.containsKey("iPage")) {
            return null;
        }
        final int first = (Integer.parseInt(query.get("iPage")) - 1) * PAGE_SIZE;
        final List<String> page = new ArrayList<>();
        int number = 0;
        for (String[] r : _recipes) {
            if (r[PRODUCE].equals(query.get("pp_id")) && number++ >= first && page.size() < PAGE_SIZE) {
                page.add(String.join(",", r[ID], r[TITLE], r[CALORIES], r[STARS], r[RATINGS], String.valueOf(number), r[MINUTES]));
            }
        }
        return String.join("||", page);
    }

    /** The recipe's fields, or null when there is no such recipe. */
    private String details(Map<String, String> query) {
        for (String[] r : _recipes) {
            if (r[ID].equals(query.get("recipe"))) {
                final List<String> fields = new ArrayList<>(List.of(r[TITLE], r[INTRO], r[RATINGS],
                        r[INGREDIENTS].replace(";", "\n"), r[DIRECTIONS].replace(";", "\n"), r[CALORIES]));
                // Fat, cholesterol, sodium, carbohydrates, fibre, protein, sugar, poly-, mono- and
                // saturated fat, potassium.
                fields.addAll(List.of(r).subList(FAT, FAT + 11));
                fields.addAll(List.of(r[ID], r[SERVING_SIZE], r[SERVINGS], r[MINUTES],
                        "http://api.foodsite.example/images/" + r[ID] + ".jpg"));
                return String.join("||", fields);
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange, String body) throws IOException {
        final byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
