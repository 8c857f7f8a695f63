/*
 * Stand-in for the web APIs the app calls, which no machine here reaches: Last.fm
 * (ws.audioscrobbler.com, methods geo.gettopartists and artist.search), fanart.tv (api.fanart.tv)
 * and the image hosts their replies name. It answers on 127.0.0.1:80 from stubs/web/artists.json;
 * stubs/web/hosts, given to the JVM as -Djdk.net.hosts.file, points those host names here.
 */
package webstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebStandIn {
  private static final String DATA = "stubs/web/artists.json";
  private static final String IMAGE = "stubs/web/placeholder.png";
  private static final String[] LASTFM_FIELDS = {"name", "mbid", "url", "listeners", "image"};

  /** Every request's host and path, in order, for a test that asks whether a call was made. */
  public static final List<String> asked = new CopyOnWriteArrayList<String>();

  private static HttpServer server;
  private static List<JSONObject> artists;
  private static final Set<String> images = new HashSet<String>();

  /** Starts the server once per JVM; where another copy already holds the port, that one answers. */
  public static synchronized void start() throws Exception {
    if (server != null) {
      return;
    }
    JSONArray data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getJSONArray("artists");
    artists = new ArrayList<JSONObject>();
    for (int i = 0; i < data.length(); i++) {
      artists.add(data.getJSONObject(i));
      collectImages(data.getJSONObject(i).getJSONArray("image"), "#text");
      collectImages(data.getJSONObject(i).optJSONObject("fanart"), "url");
    }
    try {
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    } catch (BindException e) {
      return;
    }
    server.createContext("/", WebStandIn::answer);
    server.start();
  }

  /** Every value under this key below the node names an image that the hosts serve. */
  private static void collectImages(Object node, String key) throws JSONException {
    if (node instanceof JSONArray) {
      for (int i = 0; i < ((JSONArray) node).length(); i++) {
        collectImages(((JSONArray) node).get(i), key);
      }
    } else if (node instanceof JSONObject) {
      JSONObject object = (JSONObject) node;
      if (object.has(key)) {
        images.add(object.getString(key).replaceFirst("^http://", ""));
      }
      JSONArray names = object.names();
      for (int i = 0; names != null && i < names.length(); i++) {
        collectImages(object.get(names.getString(i)), key);
      }
    }
  }

  private static void answer(HttpExchange exchange) throws IOException {
    String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
    String path = exchange.getRequestURI().getPath();
    asked.add(host + path);
    byte[] body = null;
    String type = "application/json";
    try {
      if (host.equals("ws.audioscrobbler.com")) {
        body = lastfm(query(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
      } else if (host.equals("api.fanart.tv")) {
        body = fanart(path.split("/")).toString().getBytes(StandardCharsets.UTF_8);
      } else if (images.contains(host + path.replaceFirst("/preview$", ""))) {
        body = Files.readAllBytes(Paths.get(IMAGE));
        type = "image/png";
      }
    } catch (JSONException e) {
      body = null;
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    if (body == null) {
      exchange.sendResponseHeaders(404, -1);
    } else {
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
    exchange.close();
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> result = new HashMap<String, String>();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      String[] parts = pair.split("=", 2);
      result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
          parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
    }
    return result;
  }

  private static JSONObject error(int code, String message) throws JSONException {
    return new JSONObject().put("error", code).put("message", message);
  }

  private static JSONObject lastfm(Map<String, String> query) throws JSONException {
    // Any non-empty api_key passes here, whereas Last.fm checks the key itself.
    if (query.getOrDefault("api_key", "").isEmpty()) {
      return error(10, "Invalid API key");
    }
    JSONArray list = new JSONArray();
    if ("geo.gettopartists".equals(query.get("method"))) {
      String country = query.getOrDefault("country", "");
      List<JSONObject> chart = new ArrayList<JSONObject>();
      for (JSONObject artist : artists) {
        if (artist.getString("country").equalsIgnoreCase(country)) {
          chart.add(artist);
        }
      }
      chart.sort((a, b) -> Integer.parseInt(b.optString("listeners")) - Integer.parseInt(a.optString("listeners")));
      for (JSONObject artist : chart) {
        list.put(new JSONObject(artist, LASTFM_FIELDS).put("@attr", new JSONObject().put("rank", String.valueOf(list.length() + 1))));
      }
      // The @attr holds only the country, without the page, perPage, totalPages and total fields
      // Last.fm adds, and every matching artist comes back in one reply with no limit.
      return new JSONObject().put("topartists", new JSONObject().put("artist", list)
          .put("@attr", new JSONObject().put("country", country)));
    }
    if ("artist.search".equals(query.get("method"))) {
      String name = query.getOrDefault("artist", "").toLowerCase();
      if (name.isEmpty()) {
        return error(6, "Missing artist parameter");
      }
      for (JSONObject artist : artists) {
        // A plain case-insensitive substring match that returns every hit at once, with no limit
        // or paging fields, unlike Last.fm's reply.
        if (artist.getString("name").toLowerCase().contains(name)) {
          list.put(new JSONObject(artist, LASTFM_FIELDS));
        }
      }
      return new JSONObject().put("results", new JSONObject().put("artistmatches", new JSONObject().put("artist", list))
          .put("opensearch:Query", new JSONObject().put("searchTerms", name)));
    }
    return error(3, "Invalid method");
  }

  /** /webservice/artist/{key}/{mbid}/JSON/all/: the artist's sets under its name, else an empty object. */
  private static JSONObject fanart(String[] path) throws JSONException {
    JSONObject reply = new JSONObject();
    // Only the key's presence is checked and the other path parts are ignored, unlike fanart.tv,
    // which validates the key: for /webservice/artist/k/m/JSON/all/ the split gives "",
    // webservice, artist, k, m, JSON, all, so the key is at index 3 and the mbid at index 4.
    if (path.length > 5 && !path[3].isEmpty()) {
      for (JSONObject artist : artists) {
        if (artist.getString("mbid").equals(path[4]) && artist.has("fanart")) {
          reply.put(artist.getString("name"), artist.getJSONObject("fanart"));
        }
      }
    }
    return reply;
  }
}
