/*
 * Stand-in for the WordPress site that the app reads, which can't be had here (see README.md): a small
 * HTTP server on this machine, at the addresses of the app's settings, that answers from
 * stubs/site/posts.json (newest first) the requests the app makes:
 *   <api base>posts/?number=N&page=P             posts in the WordPress.com REST format
 *   <site>?json=get_recent_posts&count=N&page=P  posts in the JSON API plugin format
 *   <site>?p=ID                                  a post's web page
 *   <api base>posts/ID/replies/                  a post's comments in the WordPress.com REST format
 * Anything else, or an unknown id, is a 404.
 */
package wordpress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request from posts.json, which is read once when the server starts, so edits to
 * that file show only after a restart, unlike a live WordPress site.
 */
public class SiteStandIn implements HttpHandler {
    private final JSONArray posts;
    private final String site;
    private final String apiPath;

    private SiteStandIn(String site, String apiPath) throws IOException, JSONException {
        this.posts = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/site/posts.json")), "UTF-8"));
        this.site = site;
        this.apiPath = apiPath;
    }

    /** Serves the site at siteUrl, with its REST API at apiBaseUrl on the same host and port. */
    public static HttpServer start(String siteUrl, String apiBaseUrl) throws IOException, JSONException {
        URI uri = URI.create(siteUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", new SiteStandIn(siteUrl, URI.create(apiBaseUrl).getPath()));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        // Query values are used as they arrive, without percent-decoding, unlike a real web
        // server, which decodes them before WordPress reads them.
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        Matcher replies = Pattern.compile(Pattern.quote(apiPath) + "posts/(\\d+)/replies/").matcher(path);
        String body = null;
        try {
            if (path.equals(apiPath + "posts/")) {
                body = posts(true, number(query, "number"), number(query, "page")).toString();
            } else if ("get_recent_posts".equals(query.get("json"))) {
                body = posts(false, number(query, "count"), number(query, "page")).toString();
            } else if (replies.matches() && find(replies.group(1)) != null) {
                body = comments(find(replies.group(1))).toString();
            } else if (query.containsKey("p") && find(query.get("p")) != null) {
                JSONObject post = find(query.get("p"));
                // The post page is bare HTML with only the title and content, without the theme
                // that a WordPress site renders around a post.
                body = "<html><head><title>" + post.getString("title") + "</title></head><body><h1>"
                        + post.getString("title") + "</h1>" + post.optString("content") + "</body></html>";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes("UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static int number(Map<String, String> query, String name) {
        return query.containsKey(name) ? Integer.parseInt(query.get(name)) : name.equals("page") ? 1 : 10;
    }

    private JSONObject find(String id) throws JSONException {
        for (int i = 0; i < posts.length(); i++) {
            if (String.valueOf(posts.getJSONObject(i).getInt("id")).equals(id)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    /** A page of posts in the WordPress.com REST format, or else in the JSON API plugin's. */
    private JSONObject posts(boolean rest, int perPage, int page) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, posts.length()); i++) {
            JSONObject post = posts.getJSONObject(i);
            String category = post.optString("category", null);
            String image = post.getString("image").isEmpty() ? "" : site + post.getString("image");
            JSONObject item = new JSONObject().put(rest ? "ID" : "id", post.getInt("id")).put("title", post.getString("title"))
                    .put("author", new JSONObject().put("name", post.getString("author")));
            if (rest) {
                item.put("featured_image", image).put("categories", category == null ? new JSONObject()
                        : new JSONObject().put(category, new JSONObject().put("name", category)));
            } else {
                item.put("categories", category == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("title", category)));
                // A post without an image has no attachment.
                item.put("attachments", image.isEmpty() ? new JSONArray() : new JSONArray().put(new JSONObject().put("url", image)));
            }
            list.put(item);
        }
        return rest ? new JSONObject().put("found", posts.length()).put("posts", list)
                : new JSONObject().put("count", list.length()).put("count_total", posts.length())
                        .put("pages", (posts.length() + perPage - 1) / perPage).put("posts", list);
    }

    private JSONObject comments(JSONObject post) throws JSONException {
        JSONArray list = new JSONArray();
        // All of a post's comments come back in one answer, without the paging that the
        // WordPress.com replies endpoint applies.
        JSONArray comments = post.has("comments") ? post.getJSONArray("comments") : new JSONArray();
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            String name = comment.getString("author");
            list.put(new JSONObject().put("ID", comment.getInt("id")).put("content", comment.getString("content"))
                    .put("author", new JSONObject().put("name", name).put("avatar_URL", site + "avatars/" + name + ".png")
                            .put("profile_URL", site + "author/" + name + "/"))
                    .put("parent", comment.has("parent") ? new JSONObject().put("ID", comment.getInt("parent")) : (Object) false)
                    .put("URL", site + "?p=" + post.getInt("id") + "#comment-" + comment.getInt("id")));
        }
        return new JSONObject().put("found", list.length()).put("comments", list);
    }
}
