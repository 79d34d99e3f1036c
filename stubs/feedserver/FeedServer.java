/*
 * Stand-in for the album services the app calls, which are gone or can't be had here: the
 * Picasa Web Albums data API (album list and album feeds as JSON), the Cloudinary admin API
 * (folder list and resource listing behind Basic auth), the image hosting behind both, and the
 * docs pages the dialogs load. It serves a data folder on 127.0.0.1 with a free port:
 *   <data>/albums/<album title>/<images>   one album per sub-folder, named by its title
 *   <data>/docs/<page>.html                 the docs pages
 * Image URLs are <base>img/<album id>/<size>/<file>: size "s0" is the original, "s<N>" fits the
 * longer side into N pixels, "s<N>-c" crops a square first; a "d" segment before the file or a
 * "d" ending the size asks for a download.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class FeedServer {

    private static final Pattern SIZE = Pattern.compile("s(\\d+)(-c)?(-?d)?");
    private static final int[] PHOTO_THUMBS = {72, 144, 288};

    private final File albumsDir;
    private final File docsDir;
    private HttpServer server;
    private volatile int status = 200;
    private volatile String cloudName, apiKey, apiSecret;

    public FeedServer(File dataDir) {
        albumsDir = new File(dataDir, "albums");
        docsDir = new File(dataDir, "docs");
    }

    /** Starts on 127.0.0.1 with a free port and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:<port>/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The Cloudinary account: its cloud name and the Basic auth key and secret it accepts. */
    public void setCloudinaryAccount(String cloudName, String apiKey, String apiSecret) {
        this.cloudName = cloudName;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    /** The status the album feeds and listings answer with; 200 serves them, e.g. 402 = maintenance. */
    public void setStatus(int status) {
        this.status = status;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").substring(1).split("/");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (p.length >= 5 && String.join("/", Arrays.copyOf(p, 4)).equals("data/feed/api/user")) {
                if (status != 200) {
                    error(ex, status, "Service unavailable");
                } else if (p.length == 5) {
                    albumList(ex, p[4]);
                } else if (p.length == 7 && p[5].equals("albumid")) {
                    albumFeed(ex, p[4], p[6]);
                } else {
                    error(ex, 404, "Not found");
                }
            } else if (p.length >= 3 && p[0].equals("v1_1")) {
                String expected = "Basic " + Base64.getEncoder().encodeToString((apiKey + ":" + apiSecret).getBytes(StandardCharsets.UTF_8));
                if (status != 200) {
                    error(ex, status, "Service unavailable");
                } else if (cloudName == null || !cloudName.equals(p[1]) || !expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + p[1] + "\"");
                    error(ex, 401, "Invalid credentials");
                } else if (p.length == 3 && p[2].equals("folders")) {
                    folders(ex);
                } else if (p.length == 5 && String.join("/", p).endsWith("/resources/image/upload")) {
                    resources(ex, query.get("prefix"));
                } else {
                    error(ex, 404, "Not found");
                }
            } else if (p.length >= 4 && p[0].equals("img")) {
                image(ex, p);
            } else if (p.length == 2 && p[0].equals("docs") && p[1].matches("[\\w.-]+\\.html") && new File(docsDir, p[1]).isFile()) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(docsDir, p[1]).toPath()));
            } else {
                send(ex, 404, "text/html; charset=utf-8", "<html><head><title>404 Not Found</title></head><body><h1>Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            if (ex.getResponseCode() == -1) {
                error(ex, 500, String.valueOf(e));
            }
        } finally {
            ex.close();
        }
    }

    /** The album list: one entry per album folder that holds an image. */
    private void albumList(HttpExchange ex, String user) throws Exception {
        JSONArray entries = new JSONArray();
        for (Album a : albums()) {
            entries.put(new JSONObject()
                    .put("id", t(baseUrl() + "data/entry/api/user/" + user + "/albumid/" + a.id + "?alt=json"))
                    .put("title", t(a.title))
                    .put("gphoto$id", t(a.id))
                    .put("gphoto$numphotos", t(a.images.size()))
                    .put("media$group", new JSONObject().put("media$thumbnail",
                            new JSONArray().put(thumb(a, a.images.get(0), ImageIO.read(a.images.get(0)), 160, true)))));
        }
        json(ex, new JSONObject().put("feed", new JSONObject().put("title", t(user)).put("entry", entries)));
    }

    /** An album's photos with their sizes, the original's URL and three thumbnails. */
    private void albumFeed(HttpExchange ex, String user, String albumId) throws Exception {
        Album a = album(albumId);
        if (a == null) {
            error(ex, 404, "No album found.");
            return;
        }
        JSONArray entries = new JSONArray();
        for (File f : a.images) {
            BufferedImage img = ImageIO.read(f);
            String photoId = id(a.title + "/" + f.getName());
            JSONArray thumbs = new JSONArray();
            for (int n : PHOTO_THUMBS) {
                thumbs.put(thumb(a, f, img, n, false));
            }
            entries.put(new JSONObject()
                    .put("id", t(baseUrl() + "data/entry/api/user/" + user + "/albumid/" + a.id + "/photoid/" + photoId + "?alt=json"))
                    .put("title", t(f.getName()))
                    .put("gphoto$id", t(photoId))
                    .put("gphoto$width", t(String.valueOf(img.getWidth())))
                    .put("gphoto$height", t(String.valueOf(img.getHeight())))
                    .put("media$group", new JSONObject()
                            .put("media$content", new JSONArray().put(new JSONObject()
                                    .put("url", url(a, "s0", f)).put("width", img.getWidth()).put("height", img.getHeight())
                                    .put("type", type(f)).put("medium", "image")))
                            .put("media$thumbnail", thumbs)));
        }
        json(ex, new JSONObject().put("feed", new JSONObject().put("title", t(a.title)).put("gphoto$id", t(a.id)).put("entry", entries)));
    }

    /** The Cloudinary folder list: each album is a top-level folder named by its title. */
    private void folders(HttpExchange ex) throws Exception {
        JSONArray folders = new JSONArray();
        for (Album a : albums()) {
            folders.put(new JSONObject().put("name", a.title).put("path", a.title));
        }
        json(ex, new JSONObject().put("folders", folders));
    }

    /** The Cloudinary resources whose public id ("<folder>/<name>") starts with the prefix. */
    private void resources(HttpExchange ex, String prefix) throws Exception {
        // Unlike the Cloudinary admin API, which gives ten resources per page by default with a
        // next_cursor and adds context only when asked with context=true, this stub returns every
        // match at once, always with context, and reads no query parameter but prefix.
        JSONArray resources = new JSONArray();
        for (Album a : albums()) {
            for (File f : a.images) {
                String publicId = a.title + "/" + f.getName().replaceFirst("\\.[^.]*$", "");
                if (prefix != null && !publicId.startsWith(prefix)) {
                    continue;
                }
                BufferedImage img = ImageIO.read(f);
                resources.put(new JSONObject()
                        .put("public_id", publicId)
                        .put("format", f.getName().replaceFirst(".*\\.", ""))
                        .put("width", img.getWidth())
                        .put("height", img.getHeight())
                        .put("secure_url", url(a, "s0", f))
                        .put("context", new JSONObject().put("custom", new JSONObject()
                                .put("thumbnail1", url(a, "s120", f))
                                .put("thumbnail2", url(a, "s240", f)))));
            }
        }
        json(ex, new JSONObject().put("resources", resources));
    }

    /** An image, its original bytes or fitted into the size its URL names. */
    private void image(HttpExchange ex, String[] p) throws Exception {
        Album a = album(p[1]);
        File file = null;
        for (File f : a == null ? new ArrayList<File>() : a.images) {
            if (f.getName().equals(p[p.length - 1])) {
                file = f;
            }
        }
        int size = -1;
        boolean crop = false;
        boolean download = false;
        boolean unknown = false;
        for (int i = 2; i < p.length - 1; i++) {
            Matcher m = SIZE.matcher(p[i]);
            if (m.matches() && size < 0) {
                size = Integer.parseInt(m.group(1));
                crop = m.group(2) != null;
                download |= m.group(3) != null;
            } else if (p[i].equals("d")) {
                download = true;
            } else {
                unknown = true;
            }
        }
        if (file == null || size < 0 || unknown) {
            error(ex, 404, "No such image");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (size > 0 || crop) {
            BufferedImage img = ImageIO.read(file);
            int[] d = fit(img.getWidth(), img.getHeight(), size, crop);
            int side = Math.min(img.getWidth(), img.getHeight());
            int cw = crop ? side : img.getWidth(), ch = crop ? side : img.getHeight();
            int cx = (img.getWidth() - cw) / 2, cy = (img.getHeight() - ch) / 2;
            BufferedImage out = new BufferedImage(d[0], d[1], img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < d[1]; y++) {
                for (int x = 0; x < d[0]; x++) {
                    out.setRGB(x, y, img.getRGB(cx + x * cw / d[0], cy + y * ch / d[1]));
                }
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (ImageIO.write(out, type(file).substring(6), buf)) {
                bytes = buf.toByteArray();
            }
        }
        if (download) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
        }
        send(ex, 200, type(file), bytes);
    }

    /** Width and height of a w x h image fitted into n pixels (0 = no limit), cropped square if asked. */
    private static int[] fit(int w, int h, int n, boolean crop) {
        if (crop) {
            w = h = Math.min(w, h);
        }
        int longer = Math.max(w, h);
        if (n == 0 || n >= longer) {
            return new int[]{w, h};
        }
        return new int[]{Math.max(1, w * n / longer), Math.max(1, h * n / longer)};
    }

    private JSONObject thumb(Album a, File f, BufferedImage img, int n, boolean crop) throws Exception {
        int[] d = fit(img.getWidth(), img.getHeight(), n, crop);
        return new JSONObject().put("url", url(a, "s" + n + (crop ? "-c" : ""), f)).put("width", d[0]).put("height", d[1]);
    }

    private String url(Album a, String size, File f) {
        return baseUrl() + "img/" + a.id + "/" + size + "/" + f.getName();
    }

    private static JSONObject t(Object value) throws Exception {
        return new JSONObject().put("$t", value);
    }

    private static String id(String name) {
        return Long.toString(name.hashCode() & 0xffffffffL);
    }

    private static String type(File f) {
        String ext = f.getName().replaceFirst(".*\\.", "").toLowerCase();
        return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }

    private static boolean isImage(File f) {
        return f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif)");
    }

    /** The album folders, sorted by title; folders without an image are left out. */
    private List<Album> albums() {
        List<Album> list = new ArrayList<>();
        File[] dirs = albumsDir.listFiles(File::isDirectory);
        if (dirs == null) {
            return list;
        }
        Arrays.sort(dirs);
        for (File dir : dirs) {
            File[] files = dir.listFiles(FeedServer::isImage);
            if (files != null && files.length > 0) {
                Arrays.sort(files);
                list.add(new Album(dir.getName(), Arrays.asList(files)));
            }
        }
        return list;
    }

    private Album album(String id) {
        for (Album a : albums()) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void json(HttpExchange ex, JSONObject body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        String body = "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
        send(ex, code, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static final class Album {
        final String title;
        final String id;
        final List<File> images;

        Album(String title, List<File> images) {
            this.title = title;
            this.id = id(title);
            this.images = images;
        }
    }
}
