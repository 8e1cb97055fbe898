// Stand-in for the movie-list API server, which can't be reached here: on a free port of 127.0.0.1
// it serves movies.json a page at a time, filtered by query_term, and the images beside it.
package api;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListApi implements HttpHandler {

    /** Every address asked, with its query. */
    public final List<String> asked = new CopyOnWriteArrayList<>();
    public final String listUrl;

    private final HttpServer server;
    private final JSONArray catalogue;
    private final int pageSize;

    public ListApi(int pageSize) throws Exception {
        this.pageSize = pageSize;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        listUrl = base + "/api/v2/list_movies.json";
        catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/api/movies.json")), "UTF-8").replace("$BASE", base));
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        asked.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        try {
            body = path.equals("/api/v2/list_movies.json")
                ? list(exchange.getRequestURI().toString()).getBytes("UTF-8")
                : Files.readAllBytes(Paths.get("stubs/api", path));
        } catch (Exception e) {
            status = 404;
            body = "{\"status\":\"error\"}".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String list(String address) throws Exception {
        Uri uri = Uri.parse(address);
        String page = uri.getQueryParameter("page");
        String term = uri.getQueryParameter("query_term");
        // The stub pages by the size given to its constructor and ignores any limit parameter,
        // unlike the movie API, which takes the page size from limit. It also ignores the API's
        // other filters and sort orders.
        int first = page == null ? 0 : (Integer.parseInt(page) - 1) * pageSize;

        JSONArray movies = new JSONArray();
        int found = 0;
        for(int i=0; i<catalogue.length(); i++) {
            if(catalogue.getJSONObject(i).getString("title_long").toLowerCase().contains(term == null ? "" : term.toLowerCase())) {
                if(found >= first && found < first + pageSize)
                    movies.put(catalogue.get(i));
                found++;
            }
        }

        JSONObject data = new JSONObject();
        // Like the real API, a page that holds no movies has no "movies" field.
        if(movies.length() > 0)
            data.put("movies", movies);
        return new JSONObject().put("status", "ok").put("data", data).toString();
    }

}
