/*
 * Replacement for the app's own server, which can't be had here: plain Java on
 * com.sun.net.httpserver, bound to loopback. POST <base>/NAME with {"access_token":..,"user_id":..}
 * answers NAME from the data file (stubs/server/data/profiles.properties), read again on every
 * request; GET /images/FILE serves the pictures beside it. Run on its own:
 * java -cp target/test-classes com.eldatix.hukkubandar.server.ProfileServer [port] [data file]
 */
package com.eldatix.hukkubandar.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves one HttpServer context: handle answers image GETs itself, checks each POST's token
 * against the data file, and then lets answer build the JSON named by the last path segment. Apart
 * from the data file, the only state kept between requests is savedFriends.
 */
public class ProfileServer implements HttpHandler {
    public static final Path DEFAULT_DATA = Paths.get("stubs/server/data/profiles.properties");

    private final Path dataFile;
    private final HttpServer httpServer;
    /** Each user's friend list as saved at its first lostFriends or gainFriends request. */
    private final Map<String, Set<String>> savedFriends = new HashMap<>();

    public ProfileServer(Path dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        // The server binds to loopback only. Port 0 lets the system pick a free port, which
        // baseUrl then reports. A backlog of 0 selects the system default.
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The single "/" context routes every path to handle, the /images/ paths included.
        httpServer.createContext("/", this);
        httpServer.start();
    }

    /** The address the app posts to, each request's name appended. */
    public String baseUrl() {
        // The port is read from the bound address, so after a port of 0 this gives the real port.
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/facebook_gallery2/profiles/";
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still open.
        httpServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // A port that is not a number throws NumberFormatException. DEFAULT_DATA is relative, so
        // it is resolved against the working directory.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        System.out.println("serving " + data + " at " + new ProfileServer(data, port).baseUrl());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/") && exchange.getRequestMethod().equals("GET")) {
                // normalize collapses "..", so the next check refuses paths that leave the images
                // folder; for example, "/images/../profiles.properties" gets a 404.
                Path image = dataFile.resolveSibling("images").resolve(path.substring("/images/".length())).normalize();
                if (image.startsWith(dataFile.resolveSibling("images")) && Files.isRegularFile(image)) {
                    // Every image is sent as image/png, whatever its extension.
                    reply(exchange, 200, "image/png", Files.readAllBytes(image));
                } else {
                    reply(exchange, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            // Anything other than an image GET must be a POST, so a GET on another path gets 405.
            // A POST under /images/ falls through to answer like any other name.
            if (!exchange.getRequestMethod().equals("POST")) {
                replyText(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String userId = field(body, "user_id");
            String token = field(body, "access_token");
            Properties data = load();
            // A user is known only when the posted token equals the property
            // user.<id>.access_token. A missing field or a mismatch gives 401.
            if (userId == null || token == null || !token.equals(data.getProperty("user." + userId + ".access_token"))) {
                replyText(exchange, 401, "{\"error\":\"Unknown user\"}");
                return;
            }
            // Any prefix is accepted, since only the last segment counts: POST /x/topLikers gives
            // "topLikers". Image URLs reuse the client's Host header so that links point back to
            // the address it reached. Without that header they use loopback and the bound port.
            String answer = answer(path.substring(path.lastIndexOf('/') + 1), userId, data,
                    "http://" + (host != null ? host : "127.0.0.1:" + httpServer.getAddress().getPort()) + "/images/");
            replyText(exchange, answer == null ? 404 : 200, answer == null ? "{\"error\":\"Unknown request\"}" : answer);
        } catch (RuntimeException e) {
            // Only runtime failures become this 500. An IOException, such as a missing data file,
            // leaves handle uncaught. String.valueOf turns a null message into "null".
            replyText(exchange, 500, "{\"error\":" + quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    /**
     * Synchronized because savedFriends is read and written by requests that can overlap.
     */
    private synchronized String answer(String name, String userId, Properties data, String images) {
        String user = "user." + userId + ".";
        List<String> photos = list(data, user + "photos");
        switch (name) {
            case "basicDetails":
                // total_friends is sent as a quoted string of digits. A missing picture or cover
                // property leaves the URL ending at the images folder.
                return "{\"name\":" + quote(data.getProperty("person." + userId + ".name", ""))
                        + ",\"profile_image\":" + quote(images + data.getProperty("person." + userId + ".picture", ""))
                        + ",\"cover_image\":" + quote(images + data.getProperty(user + "cover", ""))
                        + ",\"total_friends\":\"" + list(data, user + "friends").size() + "\"}";
            // topLikers counts likes, topCommenters counts comments, and bestFriends counts both
            // added together.
            case "topLikers":
                return people(data, images, rankGivers(data, photos, true, false));
            case "topCommenters":
                return people(data, images, rankGivers(data, photos, false, true));
            case "bestFriends":
                return people(data, images, rankGivers(data, photos, true, true));
            case "lostFriends":
            case "gainFriends": {
                // A LinkedHashSet keeps the data file's order and drops duplicate ids.
                Set<String> now = new LinkedHashSet<>(list(data, user + "friends"));
                Set<String> saved = savedFriends.get(userId);
                // The first call for a user stores the current list, so it reports no change.
                // Later calls compare with that first snapshot, which is never replaced. For
                // example, with a saved list of a,b,c and a current list of b,c,d, lostFriends
                // gives a and gainFriends gives d.
                if (saved == null) {
                    savedFriends.put(userId, now);
                    saved = now;
                }
                Set<String> changed = new LinkedHashSet<>(name.equals("lostFriends") ? saved : now);
                changed.removeAll(name.equals("lostFriends") ? now : saved);
                if (changed.isEmpty()) {
                    // These messages start with neither "[" nor "{", so replyText sends them as
                    // text/plain.
                    return name.equals("lostFriends") ? "No Friend is Lost" : "No Friend is gained";
                }
                return people(data, images, changed);
            }
            case "mostLikedMedia":
                return media(data, images, photos, true, false, false);
            case "mostCommentedMedia":
                return media(data, images, photos, false, true, false);
            case "mostEngagingMedia":
                return media(data, images, photos, true, true, false);
            case "topProfiles":
                // Profile pictures are ranked by likes plus comments but reported with separate
                // counts.
                return media(data, images, list(data, user + "profile_pictures"), true, true, true);
            default:
                return null;
        }
    }

    /** The people who liked and / or commented on the photos, those who gave most first. */
    private static List<String> rankGivers(Properties data, List<String> photos, boolean likes, boolean comments) {
        // Each appearance counts once. Someone who both liked and commented adds two when both
        // flags are set, and so does an id listed twice.
        final Map<String, Integer> counts = new HashMap<>();
        for (String photo : photos) {
            for (String giver : engagement(data, photo, likes, comments)) {
                Integer count = counts.get(giver);
                counts.put(giver, count == null ? 1 : count + 1);
            }
        }
        List<String> ranked = new ArrayList<>(counts.keySet());
        Collections.sort(ranked, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Higher counts come first. Ties go in ascending id order, so the output is
                // repeatable.
                int byCount = counts.get(b).compareTo(counts.get(a));
                return byCount != 0 ? byCount : a.compareTo(b);
            }
        });
        return ranked;
    }

    private static List<String> engagement(Properties data, String photo, boolean likes, boolean comments) {
        List<String> givers = new ArrayList<>();
        if (likes) {
            givers.addAll(list(data, "photo." + photo + ".likes"));
        }
        if (comments) {
            givers.addAll(list(data, "photo." + photo + ".comments"));
        }
        return givers;
    }

    private static String people(Properties data, String images, Iterable<String> ids) {
        StringBuilder json = new StringBuilder("[");
        for (String id : ids) {
            // A comma is prepended once the builder holds more than its opening bracket.
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"user_id\":").append(quote(id))
                    .append(",\"images\":").append(quote(images + data.getProperty("person." + id + ".picture", "")))
                    .append(",\"name\":").append(quote(data.getProperty("person." + id + ".name", ""))).append('}');
        }
        return json.append(']').toString();
    }

    /** The photos ranked by likes and / or comments, most first; separate counts for profile pictures. */
    private static String media(final Properties data, String images, List<String> photos, final boolean likes, final boolean comments, boolean separate) {
        List<String> ranked = new ArrayList<>(photos);
        Collections.sort(ranked, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Subtracting the sizes sorts in descending order without overflow risk, since
                // sizes are small non-negative ints. Collections.sort is stable, so ties keep the
                // order of the data file.
                return engagement(data, b, likes, comments).size() - engagement(data, a, likes, comments).size();
            }
        });
        StringBuilder json = new StringBuilder("[");
        for (String photo : ranked) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"user_id\":").append(quote(photo))
                    .append(",\"images\":").append(quote(images + data.getProperty("photo." + photo + ".image", "")));
            if (separate) {
                json.append(",\"likes\":\"").append(engagement(data, photo, true, false).size())
                        .append("\",\"comments\":\"").append(engagement(data, photo, false, true).size()).append('"');
            } else {
                // Only the selected kinds are counted; mostLikedMedia, for example, reports likes
                // alone.
                json.append(",\"comments_likes\":\"").append(engagement(data, photo, likes, comments).size()).append('"');
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private Properties load() throws IOException {
        Properties data = new Properties();
        // A Reader decodes as UTF-8, unlike Properties.load(InputStream), which assumes
        // ISO-8859-1.
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        return data;
    }

    private static List<String> list(Properties data, String key) {
        List<String> items = new ArrayList<>();
        // A missing key gives "", which splits into one empty item. That item is skipped, as are
        // blanks between commas, and the remaining items are trimmed.
        for (String item : data.getProperty(key, "").split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    /** A string field of the flat JSON object the app posts. */
    private static String field(String json, String name) {
        // This matches only a quoted value that holds no double quote, and the first match in the
        // body wins. A numeric or absent value gives null, which handle answers with 401.
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream. Each chunk of n bytes is copied as it arrives.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void replyText(HttpExchange exchange, int status, String text) throws IOException {
        // The content type is chosen from the first character, so JSON arrays and objects get
        // application/json.
        reply(exchange, status, text.startsWith("[") || text.startsWith("{") ? "application/json" : "text/plain",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        // The charset is appended to every type except images.
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=UTF-8"));
        // A positive length fixes Content-Length. In this API a length of 0 would instead select
        // chunked encoding, which an empty image file would trigger.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
