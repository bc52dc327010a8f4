package server;

import app.game.Md5Hash;
import app.util.Compression;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import config.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A plain local stand-in for the game server, not the real service: a small HTTP server (the
 * JDK's own) on the port of BuildConfig.serverUrl that answers the paths the game calls, in the
 * forms its parsers read, and an https one on the port of BuildConfig.adUrl for the house ads
 * (certificate localhost.p12, password "standin", which the game's JVM must trust). Players,
 * scores, orders, logs and ad clicks are kept in memory while it runs; the configuration, event
 * rows, event levels, ad list (ads.txt) and ad pictures (adpics/) come from the plain files in
 * stubs/server/data, each event window running from the day it is asked for a week. Start it
 * before the game: {@code mvn -B -q compile exec:java -Dexec.mainClass=server.GameServer}.
 */
public class GameServer {

    static final Path DATA = Paths.get("stubs/server/data");
    static final long DAY = 86400000L;

    final Gson gson = new Gson();
    /** Players by uuId: the fields login.jsp sent, "levels" being the cloud save. */
    final Map<String, Map<String, String>> players = new ConcurrentHashMap<>();
    /** Rank boards ("main", "c" + challenge id, "a" + event id): one entry per player. */
    final Map<String, Map<String, Map<String, Object>>> boards = new ConcurrentHashMap<>();
    final List<Map<String, String>> orders = new ArrayList<>();
    final List<String> logs = new ArrayList<>();
    /** Clicks on the house ads, by "ad|adType". */
    final Map<String, Integer> adClicks = new ConcurrentHashMap<>();
    HttpServer http;
    HttpsServer ads;

    public static void main(String[] args) throws Exception {
        new GameServer().start(URI.create(BuildConfig.serverUrl).getPort(), URI.create(BuildConfig.adUrl).getPort());
        System.out.println("Game server stand-in at " + BuildConfig.serverUrl + ", house ads at " + BuildConfig.adUrl);
    }

    public GameServer start(int port, int adPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DATA.resolve("localhost.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        ads = HttpsServer.create(new InetSocketAddress(adPort), 0);
        ads.setHttpsConfigurator(new HttpsConfigurator(tls));
        ads.createContext("/", this::handle);
        ads.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getAdPort() {
        return ads.getAddress().getPort();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String page = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/adpics/")) {
                Path picture = DATA.resolve("adpics").resolve(page);
                reply(ex, Files.exists(picture) ? Files.readAllBytes(picture) : null);
                return;
            }
            reply(ex, answer(page, p));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    byte[] answer(String page, Map<String, String> p) throws IOException {
        switch (page) {
            case "login.jsp": {
                Map<String, String> player = players.computeIfAbsent(p.get("uuId"), k -> new ConcurrentHashMap<>());
                player.putAll(p);
                return text(gson.toJson(save(player)));
            }
            case "getuser.jsp": {
                Map<String, String> player = findPlayer(p.get("facebookId"), p.get("uuId"));
                return text(player == null ? "" : gson.toJson(save(player)));
            }
            case "score.jsp":
                keepScore("main", p, p.get("passLevels"));
                return text("true");
            case "cscore.jsp": { // the value a list reads ("stars"): the boss challenge's scores, else passLevels
                Map<String, String> post = new HashMap<>(p);
                boolean boss = rows("events.txt").get("BOSSASET").startsWith(p.get("challId") + ";");
                post.put("stars", p.get(boss ? "scores" : "passLevels"));
                keepScore("c" + p.get("challId"), post, p.get("passLevels"));
                return text("true");
            }
            case "actscore.jsp":
                keepScore("a" + p.get("activeId"), p, p.get("lastLevels"));
                return text(list("a" + p.get("activeId"), p.get("uuId"), Integer.MAX_VALUE, false));
            case "getscore.jsp": // order 4: the main list, else a challenge's
                return text(list("4".equals(p.get("order")) ? "main" : "c" + p.get("order"), p.get("uuId"),
                        number(p.get("num")), "true".equals(p.get("onlyRank"))));
            case "getnewscore.jsp":
                return text(list("a" + p.get("order"), p.get("uuId"), Integer.MAX_VALUE, false));
            case "order.jsp":
                synchronized (orders) {
                    orders.add(p);
                }
                return text("true");
            case "log.jsp":
                synchronized (logs) {
                    logs.add(p.get("uuId") + "|" + p.get("log"));
                }
                return text("true");
            case "getConfig.jsp":
                return packed(fill(read("config.json")), null, p.get("md5"));
            case "getNetMainLevelData.jsp":
                return packed(read("mainlevels.json"), null, p.get("md5"));
            case "getActiveConfig.jsp":
                return packed(gson.toJson(rows("events.txt")), null, p.get("md5"));
            case "getchampions.jsp": {
                String challenge = fill(read("champion.json")).replace("{levels}", levels("champion"));
                return packed(challenge, Compression.encode(challenge), p.get("md5"));
            }
            case "getActiveLevelData.jsp":
                return eventLevels(p.get("levels"));
            case "showad4.jsp":
                return text(read("ads.txt"));
            case "adclick.jsp":
                return text("" + adClicks.merge(p.get("ad") + "|" + p.get("adType"), 1, Integer::sum));
            default:
                return null;
        }
    }

    /** The cloud save a player record answers: "m", the level archive its login sent. */
    static Map<String, String> save(Map<String, String> player) {
        Map<String, String> save = new HashMap<>();
        if (player.get("levels") != null) save.put("m", player.get("levels"));
        return save;
    }

    Map<String, String> findPlayer(String facebookId, String uuId) {
        if (facebookId != null && !facebookId.isEmpty()) {
            for (Map<String, String> player : players.values()) {
                if (facebookId.equals(player.get("facebookId"))) return player;
            }
        }
        return uuId == null ? null : players.get(uuId);
    }

    /** A rank entry in the fields ranking.RankEntry reads ("token" is the name a rank row shows). */
    void keepScore(String board, Map<String, String> p, String level) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("userId", p.get("uuId"));
        entry.put("nickname", p.get("nickName"));
        entry.put("token", p.get("nickName"));
        entry.put("avatar", p.get("facebookId"));
        entry.put("id", number(p.get("headPic")));
        entry.put("headPic", number(p.get("headPic")));
        entry.put("level", number(level));
        entry.put("stars", number(p.get("stars")));
        entry.put("score", number(p.get("scores")));
        boards.computeIfAbsent(board, k -> new ConcurrentHashMap<>()).put(p.get("uuId"), entry);
    }

    /** A rank list: "rk" the asking player's place (0 = not listed), "sc" the first num entries. */
    String list(String board, String uuId, int num, boolean onlyRank) {
        List<Map<String, Object>> entries = new ArrayList<>(boards.getOrDefault(board, new HashMap<>()).values());
        entries.sort(Comparator.comparing((Map<String, Object> e) -> (Integer) e.get("stars"))
                .thenComparing(e -> (Integer) e.get("level"))
                .thenComparing(e -> (Integer) e.get("score")).reversed());
        Map<String, Object> reply = new HashMap<>();
        List<Map<String, Object>> listed = new ArrayList<>();
        int rank = 0;
        for (int i = 0; i < entries.size(); i++) {
            Map<String, Object> entry = new LinkedHashMap<>(entries.get(i));
            entry.put("rank", i + 1);
            if (entry.get("userId") != null && entry.get("userId").equals(uuId)) rank = i + 1;
            if (i < num) listed.add(entry);
        }
        reply.put("rk", rank);
        if (!onlyRank) reply.put("sc", listed);
        return gson.toJson(reply);
    }

    /**
     * "LK_x,md5;..." asked: every event level list whose md5 differs, as md5 + JSON array of its
     * level files; none differing gives the short "unchanged" reply.
     */
    byte[] eventLevels(String asked) throws IOException {
        Map<String, String> files = rows("levels.txt");
        Map<String, String> changed = new HashMap<>();
        for (String pair : asked == null ? new String[0] : asked.split(";")) {
            String[] keyMd5 = pair.split(",", 2);
            if (files.get(keyMd5[0]) == null) continue;
            String levels = levels(keyMd5[0]);
            String md5 = Md5Hash.md5(levels);
            if (keyMd5.length < 2 || !md5.equals(keyMd5[1])) changed.put(keyMd5[0], md5 + levels);
        }
        return changed.isEmpty() ? text("0") : deflate(gson.toJson(changed));
    }

    /** The level files that levels.txt names for the key, as one JSON array. */
    String levels(String key) throws IOException {
        List<String> levels = new ArrayList<>();
        for (String file : rows("levels.txt").get(key).split(",")) {
            levels.add(read("levels/" + file.trim()).trim());
        }
        return "[" + String.join(",", levels) + "]";
    }

    /** The rows "KEY=value" of a data file (lines starting with # left out), filled in. */
    static Map<String, String> rows(String file) throws IOException {
        Map<String, String> rows = new LinkedHashMap<>();
        for (String line : read(file).split("\n")) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) continue;
            rows.put(line.substring(0, eq).trim(), fill(line.substring(eq + 1).trim()));
        }
        return rows;
    }

    /**
     * {idN}, {start} and {end}: event N's id (N thousand plus today's number, so each event has its
     * own) and a window from today's start to a week later.
     */
    static String fill(String text) {
        long day = System.currentTimeMillis() / DAY;
        text = Pattern.compile("\\{id(\\d+)}").matcher(text)
                .replaceAll(id -> "" + (day + 1000L * Integer.parseInt(id.group(1))));
        return text.replace("{start}", "" + day * DAY).replace("{end}", "" + (day + 7) * DAY);
    }

    /**
     * The protocol's packing: deflate of the content's md5 (32 characters) and the payload (the
     * content itself unless given); the short "unchanged" reply when the caller has that md5.
     */
    static byte[] packed(String content, String payload, String md5Asked) throws IOException {
        String md5 = Md5Hash.md5(content);
        if (md5.equals(md5Asked)) return text("0");
        return deflate(md5 + (payload == null ? content : payload));
    }

    static byte[] deflate(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static String read(String file) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8).replace("\r", "");
    }

    static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Every reply carries the HTTP Date header, the game's server clock. */
    static void reply(HttpExchange ex, byte[] body) throws IOException {
        if (body == null) {
            reply(ex, 404, text("not found"));
        } else {
            reply(ex, 200, body);
        }
    }

    static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
