/*
 * A stand-in for the recipe app's JSON web service, which can't be had here. It answers the same
 * paths and query names from the data file /webservice-data.json plus what was sent to it
 * (favourites and ratings are kept per instance, in memory).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebServiceStub {
    public static final int PORT = 18765;

    // ---- shape of the data file ----
    static class Named { int id; String name; String image; String description; }
    static class Packet { String text; List<String> items; }
    static class Recipe {
        int id, cuisineId, productId; String name, image, primaryIngredient, additionalIngredient;
        String introduction, note, videoUrl; List<Integer> ingredientIds; Packet packet;
        List<String> justAdd, method, gallery;
    }
    static class UserRecipe { String user; int recipeId; double rating; }
    static class Data {
        Map<String, Object> welcome; Map<String, String> aboutUs;
        List<Named> cuisines, ingredients, products; List<Recipe> recipes;
        List<UserRecipe> ratings, favorites;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final Data data;
    private final Map<Integer, Map<String, Double>> ratings = new HashMap<>(); // recipe -> user -> rating
    private final Map<String, Set<Integer>> favorites = new HashMap<>();       // user -> recipe ids

    private WebServiceStub(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try (Reader r = new InputStreamReader(WebServiceStub.class.getResourceAsStream("/webservice-data.json"), "UTF-8")) {
            data = GSON.fromJson(r, Data.class);
        }
        Collections.sort(data.recipes, (a, b) -> Integer.compare(a.id, b.id)); // lists are in id order
        for (Recipe rc : data.recipes) ratings.put(rc.id, new LinkedHashMap<String, Double>());
        for (UserRecipe u : data.ratings) ratings.get(u.recipeId).put(u.user, u.rating);
        for (UserRecipe u : data.favorites) favs(u.user).add(u.recipeId);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WebServiceStub start(int port) {
        try {
            return new WebServiceStub(port);
        } catch (IOException e) {
            throw new RuntimeException("cannot start the web service stub on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() { return base; }

    public static void main(String[] args) {
        WebServiceStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println(s.base);
    }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/") && path.endsWith(".png") && path.length() > 12) {
                send(ex, 200, "image/png", png(path.substring(8, path.length() - 4)));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = answer(path, query(ex.getRequestURI().getRawQuery()));
            }
            if (answer == null) send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!v.isEmpty() && !q.containsKey(k)) q.put(k, v); // an empty value counts as missing
        }
        return q;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- answers ----
    private static Map<String, Object> ok(Object d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "0");
        if (d != null) m.put("data", d);
        return m;
    }

    private static Map<String, Object> fail() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("data", new ArrayList<Object>());
        return m;
    }

    /** A recipe list answer: status "1" with empty data when nothing matched. */
    private Map<String, Object> list(List<Recipe> found) {
        if (found.isEmpty()) return fail();
        List<Object> out = new ArrayList<>();
        for (Recipe r : found) out.add(row(r));
        return ok(out);
    }

    private Object answer(String path, Map<String, String> q) {
        String user = q.get("vFacebookID");
        switch (path) {
            case "/welcomescreen": {
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("VIDEO_LINK", data.welcome.get("videoLink"));
                w.put("PAGE_INFO", data.welcome.get("pageInfo"));
                List<?> tips = (List<?>) data.welcome.get("tipImages");
                for (int i = 0; i < tips.size(); i++) w.put("tip_" + (i + 1) + "_video_src", img((String) tips.get(i)));
                return ok(w);
            }
            case "/page/about_us": {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("vTitle", data.aboutUs.get("title"));
                a.put("bDescription", data.aboutUs.get("description"));
                a.put("dCreateDate", data.aboutUs.get("createDate"));
                return ok(a);
            }
            case "/cuisine": return ok(names(data.cuisines, "iCuisineID", "vCuisineName", null));
            case "/ingredients": return ok(names(data.ingredients, "iIngredientID", "vIngredientName", null));
            case "/product": return ok(names(data.products, "iProductID", "vProductName", "vProductImage"));
            case "/recipe": {
                if (q.containsKey("iRecipeID")) {
                    Recipe r = recipe(q.get("iRecipeID"));
                    return r == null ? fail() : ok(detail(r, user));
                }
                String[] keys = {"iCuisineID", "iProductID", "iIngredientID"};
                String key = null;
                for (String k : keys) if (q.containsKey(k)) key = k;
                if (key == null) return list(data.recipes);
                Integer id = num(q.get(key));
                List<Named> of = key.equals("iCuisineID") ? data.cuisines : key.equals("iProductID") ? data.products : data.ingredients;
                if (id == null || find(of, id) == null) return fail();
                List<Recipe> found = new ArrayList<>();
                for (Recipe r : data.recipes) {
                    if (key.equals("iCuisineID") ? r.cuisineId == id : key.equals("iProductID") ? r.productId == id
                            : r.ingredientIds.contains(id)) found.add(r);
                }
                return list(found);
            }
            case "/recipe/search": {
                String t = q.containsKey("searchtext") ? q.get("searchtext").trim().toLowerCase(Locale.ROOT) : "";
                if (t.isEmpty()) return fail();
                List<Recipe> found = new ArrayList<>();
                for (Recipe r : data.recipes) {
                    if ((r.name + "\n" + ingredientNames(r, "\n")).toLowerCase(Locale.ROOT).contains(t)) found.add(r);
                }
                return list(found);
            }
            case "/rating/bestRatedRecipe": {
                List<Recipe> sorted = new ArrayList<>(data.recipes);
                Collections.sort(sorted, (a, b) -> avg(a) != avg(b) ? Double.compare(avg(b), avg(a)) : Integer.compare(a.id, b.id));
                return list(sorted);
            }
            case "/rating/addRating": {
                Recipe r = recipe(q.get("iRecipeID"));
                Double v = null;
                try { v = Double.valueOf(q.get("fRating")); } catch (RuntimeException e) { /* stays null */ }
                if (r == null || user == null || v == null || !(v >= 0 && v <= 5)) return fail();
                ratings.get(r.id).put(user, v);
                return ok(null);
            }
            case "/favorite/addFavorite": {
                Recipe r = recipe(q.get("iRecipeID"));
                if (r == null || user == null) return fail();
                favs(user).add(r.id);
                return ok(null);
            }
            case "/favorite/getFavoriteRecipieByUserID": {
                if (user == null) return fail();
                List<Recipe> found = new ArrayList<>();
                for (int id : favs(user)) found.add(recipe(String.valueOf(id)));
                return list(found);
            }
            case "/appuser": {
                return user == null ? fail() : ok(null);
            }
            default: return null;
        }
    }

    private Map<String, Object> detail(Recipe r, String user) {
        Named product = find(data.products, r.productId);
        Map<String, Object> d = row(r);
        d.put("vPrimaryIngredient", r.primaryIngredient);
        d.put("vAdditionalIngredient", r.additionalIngredient);
        d.put("Description", ul(r.justAdd));
        d.put("vIngredientName", ingredientNames(r, ", "));
        d.put("isFavorite", user != null && favs(user).contains(r.id) ? "1" : "0");
        d.put("isRated", user != null && ratings.get(r.id).containsKey(user) ? "1" : "0");
        d.put("AvgRating", fmt(avg(r)));
        d.put("vProductName", product.name);
        d.put("vProductImage", img(product.image));
        d.put("vNote", r.note);
        d.put("tRecipeIntroduction", r.introduction);
        Map<String, String> method = new LinkedHashMap<>();
        for (int i = 0; i < r.method.size(); i++) method.put(String.valueOf(i + 1), r.method.get(i));
        d.put("vMethod", method);
        List<Named> ingr = new ArrayList<>();
        for (int id : r.ingredientIds) ingr.add(find(data.ingredients, id));
        d.put("AdditionalIngredient", names(ingr, "iIngredientID", "vIngredientName", null));
        d.put("vPacket", "<p>" + r.packet.text + "</p>" + ul(r.packet.items));
        d.put("vRecepieVideoUrl", r.videoUrl);
        d.put("vDescription", product.description);
        List<String> gallery = new ArrayList<>();
        for (String g : r.gallery) gallery.add(img(g));
        d.put("Gallery", gallery);
        return d;
    }

    // ---- helpers ----
    private Map<String, Object> row(Recipe r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("iRecipeID", String.valueOf(r.id));
        m.put("vRecipeName", r.name);
        m.put("vRecipeImage", img(r.image));
        return m;
    }

    private List<Map<String, String>> names(List<Named> items, String idKey, String nameKey, String imageKey) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Named n : items) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put(idKey, String.valueOf(n.id));
            m.put(nameKey, n.name);
            if (imageKey != null) m.put(imageKey, img(n.image));
            out.add(m);
        }
        return out;
    }

    private String ingredientNames(Recipe r, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int id : r.ingredientIds) sb.append(sb.length() > 0 ? sep : "").append(find(data.ingredients, id).name);
        return sb.toString();
    }

    private static String ul(List<String> items) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (String s : items) sb.append("<li>").append(s).append("</li>");
        return sb.append("</ul>").toString();
    }

    private String img(String name) { return base + "/images/" + name + ".png"; }

    private Set<Integer> favs(String user) {
        if (!favorites.containsKey(user)) favorites.put(user, new TreeSet<Integer>());
        return favorites.get(user);
    }

    private double avg(Recipe r) {
        double sum = 0;
        for (double v : ratings.get(r.id).values()) sum += v;
        return ratings.get(r.id).isEmpty() ? 0 : sum / ratings.get(r.id).size();
    }

    /** 3.5 -> "3.5", 4.0 -> "4", 3.3333 -> "3.33". */
    private static String fmt(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.floor(r) ? String.valueOf((long) r) : String.valueOf(r);
    }

    private static Integer num(String s) {
        try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private Recipe recipe(String id) {
        Integer n = num(id);
        if (n != null) for (Recipe r : data.recipes) if (r.id == n) return r;
        return null;
    }

    private static Named find(List<Named> items, int id) {
        for (Named n : items) if (n.id == id) return n;
        return null;
    }
}
