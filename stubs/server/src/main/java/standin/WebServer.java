// Stand-in for the game's server, written for this project: the web side. The REST API of
// api/ApiEndpoints.java at REST_API_HOST (form fields in, the declared reply types out, an
// api.ApiResponse {"m": text} body with an error status for a refused request), the pages the
// WebViews open (HOST + PATH + /web_pages/..., HOST:WEB_APP_PORT/news) and the pictures
// utils/ImageUtils.java loads (HOST + PATH + /profile_photo/<id>.jpg, /screenshots/<name>.jpg).
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

final class WebServer {
    /** What the version URL answers: the app's own BuildConfig.VERSION_NAME. */
    private static final String APP_VERSION = "2.1.3";

    private final Store store;
    private final GameServer game;
    private final String path;

    WebServer(Store store, GameServer game, String path) {
        this.store = store;
        this.game = game;
        this.path = path;
    }

    private static HttpServer server(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setExecutor(Executors.newCachedThreadPool());
        return s;
    }

    void startRest(int port) throws IOException {
        HttpServer s = server(port);
        s.createContext("/", this::rest);
        s.start();
    }

    void startPages(int port) throws IOException {
        HttpServer s = server(port);
        s.createContext("/", this::pages);
        s.start();
    }

    void startNews(int port) throws IOException {
        HttpServer s = server(port);
        s.createContext("/", this::news);
        s.start();
    }

    // ---- REST ----

    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void rest(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> form = form(ex);
        Log.line("rest", "<- " + ex.getRequestMethod() + " /" + route + " " + Log.cut(shown(form).toString()));
        int status = 200;
        String body;
        try {
            synchronized (store) {
                body = restReply(route, form, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Refused r) {
            status = r.status;
            body = Wire.apiResponse(r.getMessage()).toString();
        } catch (RuntimeException e) {
            Log.line("rest", "failed: " + e);
            status = 500;
            body = Wire.apiResponse("Server error").toString();
        }
        Log.line("rest", "-> " + status + " " + Log.cut(body));
        reply(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private String restReply(String route, Map<String, String> form, String authorization) throws Refused {
        switch (route) {
            case "user/sign_up": return signUp(form).toString();
            case "user/sign_out": return "\"ok\"";
            case "version": return "\"" + APP_VERSION + "\"";
            case "user/get": {
                Store.Account a = store.accounts.get(form.getOrDefault("userObjectId", ""));
                if (a == null) throw new Refused(404, "User not found");
                Store.Account me = signedIn(authorization, false);
                return game.wire.user(a, a == me).toString();
            }
            case "password/forgot": {
                Store.Account a = store.byEmail(form.getOrDefault("userEmail", ""));
                if (a == null) throw new Refused(404, "No user with this email");
                Log.line("rest", "   (stand-in: no mail is sent; the password of " + a.email + " is unchanged)");
                return Wire.apiResponse("A message to reset the password has been sent to " + a.email).toString();
            }
            case "backpack/get_bonus_prices": {
                ObjectNode n = Wire.JSON.createObjectNode();
                for (String k : Store.BONUS_KEYS) n.put(k, 100);
                return n.toString();
            }
            default:
                break;
        }
        Store.Account a = signedIn(authorization, true);
        switch (route) {
            case "user/change/sex": {
                a.sex = parseInt(form.get("sex"), a.sex);
                a.updated = System.currentTimeMillis();
                return game.wire.user(a, true).toString();
            }
            case "user/change/email": {
                if (!a.password.equals(form.getOrDefault("currentPassword", ""))) throw new Refused(403, "Wrong password");
                String email = form.getOrDefault("newEmail", "").trim();
                if (!validEmail(email)) throw new Refused(400, "Wrong email");
                Store.Account other = store.byEmail(email);
                if (other != null && other != a) throw new Refused(409, "This email is already taken");
                a.email = email;
                a.emailVerified = false;
                return Wire.apiResponse("Email has been changed").toString();
            }
            case "password/change": {
                if (!a.password.equals(form.getOrDefault("currentPassword", ""))) throw new Refused(403, "Wrong password");
                String password = form.getOrDefault("newPassword", "");
                if (password.isEmpty()) throw new Refused(400, "Empty password");
                a.password = password;
                a.token = Store.newToken();
                ObjectNode uu = Wire.frame("uu");
                uu.set("uu", game.wire.user(a, true));
                game.sendUser(a.id, uu);
                return game.wire.user(a, true).toString();
            }
            case "user/remove": {
                game.removeAccount(a);
                return Wire.apiResponse("The account has been removed").toString();
            }
            case "user/email/verify": {
                // The stand-in sends no mail: the address counts as verified at once.
                a.emailVerified = true;
                return Wire.apiResponse("A verification message has been sent to " + a.email).toString();
            }
            case "backpack/get":
                return Wire.backpack(a).toString();
            default:
                throw new Refused(404, "Unknown request " + route);
        }
    }

    private ObjectNode signUp(Map<String, String> form) throws Refused {
        String email = form.getOrDefault("email", "").trim();
        String username = form.getOrDefault("username", "").trim();
        String password = form.getOrDefault("password", "");
        if (!validEmail(email)) throw new Refused(400, "Wrong email");
        if (password.isEmpty()) throw new Refused(400, "Empty password");
        if (store.byEmail(email) != null) throw new Refused(409, "This email is already taken");
        if (!username.isEmpty() && store.byUsername(username) != null) throw new Refused(409, "This username is already taken");
        Store.Account a = store.newAccount(email);
        a.password = password;
        a.username = username;
        a.deviceId = form.getOrDefault("deviceId", "");
        Log.line("rest", "   new user " + email + " (" + a.id + ")");
        return game.wire.user(a, true);
    }

    /** The Authorization header of api/ApiClient: Base64("userObjectId=:=token"). */
    private Store.Account signedIn(String authorization, boolean required) throws Refused {
        Store.Account a = null;
        if (authorization != null) {
            try {
                String[] parts = new String(Base64.getDecoder().decode(authorization.trim()), StandardCharsets.UTF_8).split("=:=");
                Store.Account found = parts.length == 2 ? store.accounts.get(parts[0]) : null;
                if (found != null && found.token.equals(parts[1])) a = found;
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (a == null && required) throw new Refused(401, "Invalid session, sign in again");
        return a;
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        for (String part : new String[]{query, new String(body, StandardCharsets.UTF_8)}) {
            if (part == null || part.isEmpty()) continue;
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static Map<String, String> shown(Map<String, String> form) {
        Map<String, String> m = new HashMap<>(form);
        m.replaceAll((k, v) -> k.toLowerCase().contains("password") ? "***" : v);
        return m;
    }

    // ---- pages and pictures ----

    private void pages(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        Log.line("web", "<- GET " + p);
        if (!p.startsWith(path + "/")) {
            notFound(ex);
            return;
        }
        String rest = p.substring(path.length() + 1);
        if (rest.startsWith("web_pages/") && rest.endsWith(".html")) {
            String name = rest.substring("web_pages/".length(), rest.length() - ".html".length());
            boolean ru = name.endsWith("_ru");
            String title = name.startsWith("tos") ? (ru ? "Пользовательское соглашение" : "Terms of use")
                    : name.startsWith("privacy") ? (ru ? "Политика конфиденциальности" : "Privacy policy") : name;
            String text = ru ? "Это страница-заглушка сервера, написанная для этого проекта."
                    : "This is a stand-in page of the server, written for this project.";
            html(ex, title, text);
        } else if (rest.startsWith("profile_photo/") && rest.endsWith(".jpg")) {
            String id = rest.substring("profile_photo/".length(), rest.length() - ".jpg".length());
            byte[] bytes;
            synchronized (store) {
                Store.Account a = store.accounts.get(id);
                bytes = a == null ? null : a.photoBytes;
            }
            reply(ex, 200, "image/jpeg", bytes != null ? bytes : placeholderPhoto(id));
        } else if (rest.startsWith("screenshots/") && rest.endsWith(".jpg")) {
            byte[] bytes;
            synchronized (store) {
                bytes = store.screenshots.get(rest.substring("screenshots/".length(), rest.length() - ".jpg".length()));
            }
            if (bytes == null) notFound(ex);
            else reply(ex, 200, "image/jpeg", bytes);
        } else if (rest.equals("version")) {
            reply(ex, 200, "application/json", ("\"" + APP_VERSION + "\"").getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(ex);
        }
    }

    private void news(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        Log.line("web", "<- GET :news " + p);
        if (p.equals("/news") || p.equals("/news/")) html(ex, "News", "No news: this is the stand-in server written for this project.");
        else notFound(ex);
    }

    /** A plain head-and-shoulders picture, its colour taken from the user id. */
    static byte[] placeholderPhoto(String id) throws IOException {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((id.hashCode() & 0xffff) / 65536f, 0.35f, 0.85f));
        g.fillRect(0, 0, 200, 200);
        g.setColor(new Color(250, 250, 250));
        g.fillOval(65, 35, 70, 70);
        g.fillOval(30, 115, 140, 130);
        g.setStroke(new BasicStroke(4));
        g.setColor(new Color(0, 0, 0, 40));
        g.drawOval(65, 35, 70, 70);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void html(HttpExchange ex, String title, String text) throws IOException {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h2>" + title + "</h2><p>" + text + "</p></body></html>\n";
        reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        reply(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
