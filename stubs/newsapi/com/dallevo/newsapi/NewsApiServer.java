// Stand-in for the news API server that base_url names, which can't be had here: a small working
// replacement that serves the app's five endpoints from a data file (data/news.json beside this
// folder) and the media and images under data/media. The start command and the tests run it.
package com.dallevo.newsapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves a small JSON news API and its media files over HTTP on localhost, reading every answer
 * from one JSON data file loaded once at construction. Each request goes through handle, which
 * serves files under /media/ without a key and otherwise checks the x-api-key header before
 * routing by method and path. The route builders (videos, search, guide, thumbnails) turn
 * data-file entries into response objects and make every media and image link absolute by
 * prefixing base. Dates are computed from the current clock on each request, so publish dates and
 * the programme guide always look recent. Call start after construction and stop when done.
 */
public class NewsApiServer {

    /**
     * Relative path, so it resolves against the process's working directory.
     */
    public static final File DEFAULT_DATA = new File("stubs/newsapi/data/news.json");

    private final HttpServer server;
    private final File media;
    private final JsonObject data;
    private final String apiKey;
    private final String base;

    /**
     * Serves dataFile on localhost:port; API calls must send apiKey as x-api-key, or get 403.
     */
    public NewsApiServer(int port, File dataFile, String apiKey) throws IOException {
        this.apiKey = apiKey;
        // Media lives in a media folder beside the data file; a data file given without a parent
        // folder gives a null parent, and File then resolves media against the working directory.
        media = new File(dataFile.getParentFile(), "media");
        data = new Gson().fromJson(Files.readString(dataFile.toPath()), JsonObject.class);
        base = "http://localhost:" + port + "/";
        // Bound to localhost only; a backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // The single root context receives every path, so all routing happens in handle.
        server.createContext("/", this::handle);
    }

    public NewsApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        // Media is checked before the key, so files are served to any caller; a missing file
        // answers 404 with no body.
        if (path.startsWith("/media/")) {
            File file = new File(media, path.substring("/media/".length()));
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        // A request without the header gives null, which never equals the key, so it also gets
        // 403.
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
            send(exchange, 403, json(error("Forbidden")));
            return;
        }
        JsonElement body;
        if (method.equals("GET") && path.equals("/appletv/v2/settings")) {
            JsonObject settings = new JsonObject();
            // The data file holds the live stream's path relative to the server, which base turns
            // into a full URL.
            settings.addProperty("liveurl", base + data.getAsJsonObject("settings").get("liveurl").getAsString());
            body = wrap("settings", settings);
        } else if (method.equals("GET") && path.equals("/appletv/v2/videos/featured")) {
            body = wrap("featured", videos(data.getAsJsonArray("featured")));
        } else if (method.equals("GET") && path.equals("/appletv/v2/videos")) {
            JsonArray groups = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("groups")) {
                JsonObject group = new JsonObject();
                group.add("title", element.getAsJsonObject().get("title"));
                group.add("items", videos(element.getAsJsonObject().getAsJsonArray("videos")));
                groups.add(group);
            }
            body = wrap("videos", groups);
        } else if (method.equals("GET") && path.equals("/base/v1/epg/next")) {
            // The guide is recomputed from the clock on each call, so it moves as time passes.
            body = guide(System.currentTimeMillis());
        } else if (method.equals("POST") && path.equals("/appletv/v2/videos/search")) {
            // The search text is read from the URI's query string even on POST; the request body
            // is ignored.
            body = wrap("videos", search(query(exchange, "searchtext")));
        } else {
            send(exchange, 404, json(error("Not found")));
            return;
        }
        send(exchange, 200, json(body));
    }

    /**
     * The videos whose title holds the text, whatever its case.
     */
    private JsonArray search(String text) {
        JsonArray ids = new JsonArray();
        // A missing search text becomes the empty string, which every title contains, so every
        // video is returned.
        String needle = text == null ? "" : text.toLowerCase(Locale.ROOT);
        // Results follow the order of the data file's videos object, not any ranking.
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("videos").entrySet()) {
            String title = entry.getValue().getAsJsonObject().get("title").getAsString();
            if (title.toLowerCase(Locale.ROOT).contains(needle)) {
                ids.add(entry.getKey());
            }
        }
        return videos(ids);
    }

    /**
     * The programmes laid end to end from the start of the current hour, repeating: the one airing
     * at now and the ones after it, one entry for each programme of the data file.
     */
    private JsonArray guide(long now) {
        JsonArray programmes = data.getAsJsonArray("programmes");
        JsonArray guide = new JsonArray();
        // Rounds down to the start of the hour in UTC, since epoch time is UTC-based: at 10:45,
        // start is 10:00.
        long start = now - now % (60 * 60 * 1000);
        // Walks the programmes in a cycle, skipping those already over, until it has as many
        // entries as programmes. With programmes of 30 and 60 minutes at 10:45, the first (10:00
        // to 10:30) is skipped, the second (10:30 to 11:30) is kept and the first again (11:30 to
        // 12:00) is kept. An empty list ends at once.
        for (int i = 0; guide.size() < programmes.size(); i = (i + 1) % programmes.size()) {
            JsonObject programme = programmes.get(i).getAsJsonObject();
            long end = start + programme.get("minutes").getAsLong() * 60 * 1000;
            if (end > now) {
                JsonObject entry = new JsonObject();
                entry.add("title", programme.get("title"));
                entry.add("description", programme.get("description"));
                entry.addProperty("startdate", date(start));
                entry.addProperty("enddate", date(end));
                entry.add("thumbnails", thumbnails(programme.get("image").getAsString()));
                guide.add(entry);
            }
            // Each programme starts where the last ended, whether it was kept or not.
            start = end;
        }
        return guide;
    }

    private JsonArray videos(JsonArray ids) {
        JsonArray videos = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject video = data.getAsJsonObject("videos").getAsJsonObject(id.getAsString());
            JsonObject item = new JsonObject();
            item.add("videoId", id);
            item.add("title", video.get("title"));
            item.add("duration", video.get("duration"));
            item.addProperty("url", base + "media/" + video.get("media").getAsString());
            // Publish dates are set relative to now: minutesAgo of 90 at 12:00 UTC gives 10:30.
            item.addProperty("publishDate", date(System.currentTimeMillis() - video.get("minutesAgo").getAsLong() * 60 * 1000));
            item.add("thumbnails", thumbnails(video.get("image").getAsString()));
            videos.add(item);
        }
        return videos;
    }

    private JsonObject thumbnails(String image) {
        JsonObject thumbnails = new JsonObject();
        // All three sizes point at the same image; only the stated width and height differ.
        thumbnails.add("default", thumbnail(image, 120, 90));
        thumbnails.add("medium", thumbnail(image, 320, 180));
        thumbnails.add("high", thumbnail(image, 480, 360));
        return thumbnails;
    }

    private JsonObject thumbnail(String image, int width, int height) {
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", base + "media/" + image);
        thumbnail.addProperty("width", width);
        thumbnail.addProperty("height", height);
        return thumbnail;
    }

    /**
     * Writes a date as the app's SupportUtil.API_DATE_FORMAT reads it.
     */
    private static String date(long time) {
        // A new formatter on each call means none is shared between requests handled at the same
        // time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                // Only the first pair named exactly name= matches; a pair without = is never
                // matched.
                if (pair.startsWith(name + "=")) {
                    // Decoding turns plus signs into spaces and percent escapes into UTF-8 text.
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("error", message);
        return object;
    }

    private static byte[] json(JsonElement body) {
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // Media responses, including a media 404, get no Content-Type header; every other response
        // is labelled JSON.
        if (!exchange.getRequestURI().getPath().startsWith("/media/")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        // HttpServer reads -1 as no body and 0 as a chunked body, so an empty body has to send -1.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
