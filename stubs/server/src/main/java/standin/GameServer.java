// Stand-in for the game's server, written for this project: the game socket server. The app
// (network/SocketHelper.java) writes one JSON object per line; this server writes JSON objects each
// ended by a zero byte, and a bare "p" as the keep-alive ping. It answers each request from the
// store; it runs no game rules (those frames come from a person, see Console).
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

final class GameServer {

    static final String GOOGLE_TOKEN_PREFIX = "stand-in-google:";
    private static final int KICK_VOTE_SECONDS = 30;
    private static final int MAX_PHOTO_BYTES = 5 * 1024 * 1024;

    /** One app connection and the screen it last registered for. */
    static final class Conn {
        final Socket socket;
        final OutputStream out;
        final int number;
        Store.Account user;
        String area = "";      // dashboard, lobby, public, friends, private, room, or ""
        String key;            // the room id (room) or friendship id (private)

        Conn(Socket socket, int number) throws IOException {
            this.socket = socket;
            this.out = socket == null ? OutputStream.nullOutputStream() : socket.getOutputStream();
            this.number = number;
        }

        synchronized boolean write(String text) {
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.write(0);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        String who() {
            return "#" + number + (user == null ? "" : "(" + (user.username.isEmpty() ? user.email : user.username) + ")");
        }
    }

    final Store store;
    final Wire wire;
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final Map<String, Conn> asConns = new HashMap<>();
    private int connCounter = 0;

    GameServer(Store store) {
        this.store = store;
        this.wire = new Wire(store, this::isOnline);
    }

    boolean isOnline(String userId) {
        for (Conn c : conns) if (c.user != null && c.user.id.equals(userId)) return true;
        return false;
    }

    void start(int port) throws IOException {
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket s = serverSocket.accept();
                    Conn c;
                    synchronized (store) {
                        c = new Conn(s, ++connCounter);
                    }
                    conns.add(c);
                    Log.line("game", c.who() + " connected");
                    Thread reader = new Thread(() -> read(c), "conn-" + c.number);
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    Log.line("game", "accept failed: " + e.getMessage());
                }
            }
        }, "game-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        // SocketHelper reconnects after 45 s without any byte from the server: ping every 15 s.
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "game-ping");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(() -> {
            for (Conn c : conns) c.write("p");
        }, 15, 15, TimeUnit.SECONDS);
    }

    private void read(Conn c) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                JsonNode q;
                try {
                    q = Wire.JSON.readTree(line);
                } catch (IOException e) {
                    Log.line("game", "<- " + c.who() + " not JSON: " + Log.cut(Log.masked(line)));
                    continue;
                }
                Log.line("game", "<- " + c.who() + " " + Log.cut(Log.masked(line)));
                if (q == null || !q.isObject()) continue;
                synchronized (store) {
                    try {
                        handle(c, q);
                    } catch (RuntimeException e) {
                        Log.line("game", "request failed: " + e);
                        send(c, Wire.frame("ero"));
                    }
                }
            }
        } catch (IOException e) {
            // closed
        } finally {
            conns.remove(c);
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
            synchronized (store) {
                leaveArea(c, true);
            }
            Log.line("game", c.who() + " disconnected");
        }
    }

    // ---- sending ----

    void send(Conn c, ObjectNode frame) {
        String text = frame.toString();
        Log.line("game", "-> " + c.who() + " " + Log.cut(text));
        if (!c.write(text)) Log.line("game", "   (write failed)");
    }

    void sendArea(String area, String key, ObjectNode frame, Conn except) {
        for (Conn c : conns) {
            if (c != except && c.area.equals(area) && (key == null || key.equals(c.key))) send(c, frame);
        }
    }

    void sendUser(String userId, ObjectNode frame) {
        for (Conn c : conns) if (c.user != null && c.user.id.equals(userId)) send(c, frame);
    }

    /** Lines typed by the person playing the server's part. */
    void sendRaw(String roomId, String text) {
        int n = 0;
        for (Conn c : conns) {
            if (roomId == null || ("room".equals(c.area) && roomId.equals(c.key))) {
                c.write(text);
                n++;
            }
        }
        Log.line("game", "-> " + n + " client(s)" + (roomId == null ? "" : " of room " + roomId) + " " + Log.cut(text));
    }

    private void siner(Conn c, int code) {
        ObjectNode f = Wire.frame("siner");
        f.put("e", code);
        send(c, f);
    }

    private ObjectNode ublk(Store.Account a) {
        ObjectNode f = Wire.frame("ublk");
        f.put("tsr", a.blockSecondsLeft());
        f.put("r", a.blockReason);
        return f;
    }

    // ---- who is asking ----

    /** For requests that carry "uo" and "t": the session they name (which then is this connection's). */
    private Store.Account session(Conn c, JsonNode q) {
        String uo = text(q, "uo");
        String t = text(q, "t");
        if (uo.isEmpty()) return current(c);
        Store.Account a = store.accounts.get(uo);
        if (a == null) {
            siner(c, -1);
            return null;
        }
        boolean sameConn = c.user == a && t.isEmpty();
        if (!a.token.equals(t) && !sameConn) {
            siner(c, -4);
            return null;
        }
        c.user = a;
        return a;
    }

    /** For requests without credentials: the user signed in on this connection. */
    private Store.Account current(Conn c) {
        if (c.user != null && store.accounts.containsKey(c.user.id)) return c.user;
        siner(c, -4);
        return null;
    }

    private void enterArea(Conn c, String area, String key) {
        if (area.equals(c.area) && Objects.equals(key, c.key)) return;
        leaveArea(c, false);
        c.area = area;
        c.key = key;
    }

    /** What leaving a screen means to the others: public chat leave line, room leave. */
    private void leaveArea(Conn c, boolean disconnected) {
        String area = c.area;
        String key = c.key;
        c.area = "";
        c.key = null;
        if (c.user == null) return;
        if ("public".equals(area) && !userIn(c.user.id, "public", null)) {
            publicChatLine(3, c.user.username);
            sendPublicUsers(null);
        }
        if (disconnected && "room".equals(area)) {
            Store.Room r = store.rooms.get(key);
            // A player who drops out before the game starts leaves the room; during a game the
            // player stays, and "cp" brings the reconnected app back.
            if (r != null && r.gameStatus < 2 && !userIn(c.user.id, "room", key)) removePlayer(r, c.user);
        }
    }

    private boolean userIn(String userId, String area, String key) {
        for (Conn o : conns) {
            if (o.user != null && o.user.id.equals(userId) && o.area.equals(area) && (key == null || key.equals(o.key))) return true;
        }
        return false;
    }

    // ---- requests ----

    void handle(Conn c, JsonNode q) {
        String ty = text(q, "ty");
        switch (ty) {
            case "sin": signIn(c, q); break;
            case "gsin": googleSignIn(c, q); break;
            case "usi": sessionSignIn(c, q); break;
            case "soutu": leaveArea(c, false); c.user = null; break;
            case "acd": dashboard(c, q); break;
            case "acrl": roomsList(c, q); break;
            case "rc": createRoom(c, q); break;
            case "re": enterRoom(c, q); break;
            case "gp": playersInRoom(c, q); break;
            case "cp": createPlayer(c, q); break;
            case "rp": leaveRoom(c, q); break;
            case "rmc": roomMessage(c, q); break;
            case "ku": kickUser(c, q); break;
            case "kuv": case "vpl": case "ra":
                Log.line("game", "   " + ty + " is for the person playing the server (type a reply line)");
                break;
            case "acc": publicChat(c, q); break;
            case "cmc": publicChatMessage(c, q); break;
            case "acfl": friendsList(c, q); break;
            case "af": addFriend(c, q); break;
            case "rf": removeFriend(c, q); break;
            case "acpc": privateChat(c, q); break;
            case "ac": acceptMessages(c, q); break;
            case "pmc": privateMessage(c, q); break;
            case "gup": userProfile(c, q); break;
            case "su": searchUsers(c, q); break;
            case "gr": rating(c, q); break;
            case "uns": setUsername(c, q); break;
            case "ucs": changeSex(c, q); break;
            case "usls": serverLanguage(c, q); break;
            case "cpir": canChangePhoto(c); break;
            case "upp": uploadPhoto(c, q); break;
            case "rph": removePhoto(c, q); break;
            case "ups": uploadScreenshot(c, q); break;
            case "mc": makeComplaint(c, q); break;
            case "gcmps": complaints(c, q); break;
            case "rcmp": removeComplaint(c, q); break;
            case "gbus": blockedUsers(c, q); break;
            case "abu": blockUser(c, q); break;
            case "auu": unblockUser(c, q); break;
            case "acu": controlUser(c, q); break;
            case "rmu": removeUser(c, q); break;
            default:
                Log.line("game", "   no stand-in reply for ty '" + ty + "'");
        }
    }

    // sign-in: MainActivity reads {"ty":"sin","uu":User,"scfg":ServerConfig} or {"ty":"siner","e":code}

    private void signIn(Conn c, JsonNode q) {
        String email = text(q, "e").trim();
        String password = text(q, "pw");
        if (email.isEmpty() || password.isEmpty()) {
            siner(c, -2);
            return;
        }
        Store.Account a = store.byEmail(email);
        if (a == null) {
            siner(c, -1);
            return;
        }
        if (!a.password.equals(password)) {
            siner(c, -3);
            return;
        }
        signedIn(c, a, text(q, "d"));
    }

    private void googleSignIn(Conn c, JsonNode q) {
        String token = text(q, "gt");
        if (!token.startsWith(GOOGLE_TOKEN_PREFIX)) {
            siner(c, -5);
            return;
        }
        String email = token.substring(GOOGLE_TOKEN_PREFIX.length()).trim();
        if (email.isEmpty()) {
            siner(c, -6);
            return;
        }
        Store.Account a = store.byEmail(email);
        if (a == null) {
            a = store.newAccount(email);
            a.google = true;
            a.emailVerified = true;
            Log.line("game", "   new user " + email + " from the Google stand-in's token");
        }
        signedIn(c, a, text(q, "d"));
    }

    /** MainActivity.checkUserLogin: a stored session signs in again with its id and token. */
    private void sessionSignIn(Conn c, JsonNode q) {
        Store.Account a = store.accounts.get(text(q, "uo"));
        if (a == null) {
            siner(c, -1);
            return;
        }
        if (!a.token.equals(text(q, "t"))) {
            siner(c, -4);
            return;
        }
        signedIn(c, a, text(q, "d"));
    }

    /** A blocked user signs in too: the screens that read "ublk" (rooms, chats, friends) show the block. */
    private void signedIn(Conn c, Store.Account a, String deviceId) {
        if (!deviceId.isEmpty()) a.deviceId = deviceId;
        c.user = a;
        ObjectNode f = Wire.frame("sin");
        f.set("uu", wire.user(a, true));
        f.set("scfg", Wire.serverConfig());
        send(c, f);
    }

    // dashboard

    private void dashboard(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null) return;
        enterArea(c, "dashboard", null);
        send(c, dashboardFrame(a));
    }

    private ObjectNode dashboardFrame(Store.Account a) {
        int requests = 0;
        int unread = 0;
        for (Store.Friendship f : store.friendships.values()) {
            if (!f.has(a.id)) continue;
            if (f.accepted == 0 && f.friendId.equals(a.id)) requests++;
            unread += Wire.unread(f, a.id);
        }
        int online = 0;
        for (Store.Account o : store.accounts.values()) if (isOnline(o.id)) online++;
        ObjectNode f = Wire.frame("uud");
        f.set("uud", wire.user(a, true));
        f.put("fr", requests);
        f.put("nm", unread);
        f.put("on", online);
        return f;
    }

    /** After a change made elsewhere: fresh dashboard and friends list for the user's open screens. */
    private void refreshScreens(String userId) {
        Store.Account a = store.accounts.get(userId);
        if (a == null) return;
        for (Conn c : conns) {
            if (c.user == null || !c.user.id.equals(userId)) continue;
            if ("dashboard".equals(c.area)) send(c, dashboardFrame(a));
            if ("friends".equals(c.area)) send(c, friendsListFrame(a));
        }
    }

    // rooms list

    private void roomsList(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null) return;
        enterArea(c, "lobby", null);
        ArrayNode list = Wire.JSON.createArrayNode();
        for (Store.Room r : store.rooms.values()) if (r.gameStatus != 3) list.add(wire.roomInLobby(r, a.id));
        ObjectNode f = Wire.frame("rs");
        f.set("rs", list);
        send(c, f);
    }

    private void lobbyPlayersNum(Store.Room r) {
        ObjectNode f = Wire.frame("pn");
        f.put("ro", r.id);
        f.put("n", r.players.size());
        sendArea("lobby", null, f, null);
    }

    private void createRoom(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null || refuseBlocked(c, a)) return;
        if (!a.emailVerified) {
            send(c, Wire.frame("env"));
            return;
        }
        if (store.roomOfPlayer(a.id) != null) {
            send(c, Wire.frame("uiar"));
            return;
        }
        Store.Room r = newRoom(a, q.path("rr"), store.newId());
        ObjectNode f = Wire.frame("rcd");
        f.set("rr", wire.room(r));
        send(c, f);
        lobbyAdd(r);
    }

    /** The room of an "rc" request's "rr" (the app's Room keys), put in the store. */
    private Store.Room newRoom(Store.Account a, JsonNode rr, String id) {
        Store.Room r = new Store.Room();
        r.id = id;
        r.creatorId = a.id;
        r.title = rr.path("tt").asText("");
        r.password = rr.path("psw").asText("");
        r.minPlayers = rr.path("mnp").asInt(5);
        r.maxPlayers = rr.path("mxp").asInt(21);
        r.minLevel = rr.path("mnl").asInt(1);
        r.doctor = rr.path("dc").asBoolean();
        r.lover = rr.path("lv").asBoolean();
        r.terrorist = rr.path("tr").asBoolean();
        r.journalist = rr.path("jr").asBoolean();
        r.bodyguard = rr.path("bd").asBoolean();
        r.barman = rr.path("br").asBoolean();
        r.spy = rr.path("sp").asBoolean();
        store.rooms.put(r.id, r);
        return r;
    }

    private void lobbyAdd(Store.Room r) {
        for (Conn o : conns) {
            if (!"lobby".equals(o.area)) continue;
            ObjectNode add = Wire.frame("add");
            add.set("rr", wire.roomInLobby(r, o.user == null ? null : o.user.id));
            send(o, add);
        }
    }

    private void enterRoom(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null) return;
        Store.Room r = store.rooms.get(text(q, "ro"));
        if (r == null) {
            ObjectNode f = Wire.frame("rm");
            f.put("ro", text(q, "ro"));
            send(c, f);
            return;
        }
        if (refuseBlocked(c, a)) return;
        String refusal = null;
        boolean playing = r.player(a.id) != null;
        if (!a.emailVerified) {
            refusal = "env";
        } else if (r.kicked.contains(a.id)) {
            refusal = "ukd";
        } else if (!playing && store.roomOfPlayer(a.id) != null) {
            refusal = "uiar";
        } else if (!playing && !r.password.isEmpty() && !r.password.equals(text(q, "psw"))) {
            refusal = "rpiw";
        } else if (!playing && r.gameStatus >= 2) {
            refusal = "gsd";
        } else if (!playing && r.players.size() >= r.maxPlayers) {
            refusal = "mxmp";
        } else if (!playing && a.level < r.minLevel) {
            refusal = "ulne";
        }
        if (refusal != null) {
            send(c, Wire.frame(refusal));
            return;
        }
        ObjectNode f = Wire.frame("re");
        f.set("rr", wire.room(r));
        send(c, f);
    }

    private void playersInRoom(Conn c, JsonNode q) {
        Store.Room r = store.rooms.get(text(q, "ro"));
        ObjectNode f = Wire.frame("pin");
        f.put("ro", text(q, "ro"));
        ArrayNode list = Wire.JSON.createArrayNode();
        if (r != null) for (Store.Player p : r.players) list.add(wire.playerInLobby(p));
        f.set("pls", list);
        send(c, f);
    }

    // room

    private void createPlayer(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null) return;
        Store.Room r = store.rooms.get(text(q, "ro"));
        if (r == null) {
            ObjectNode f = Wire.frame("err");
            f.put("e", "1");
            send(c, f);
            return;
        }
        Store.Player p = r.player(a.id);
        if (p == null) {
            if (refuseBlocked(c, a)) return;
            String refusal = null;
            if (r.kicked.contains(a.id)) refusal = "ukd";
            else if (store.roomOfPlayer(a.id) != null) refusal = "uiar";
            else if (r.gameStatus >= 2) refusal = "gsd";
            else if (r.players.size() >= r.maxPlayers) refusal = "mxmp";
            else if (a.level < r.minLevel) refusal = "ulne";
            if (refusal != null) {
                send(c, Wire.frame(refusal));
                return;
            }
            p = new Store.Player();
            p.id = store.newId();
            p.userId = a.id;
            p.roomId = r.id;
            r.players.add(p);
            Store.RoomMessage joined = roomLine(r, 2, a.username);
            ObjectNode ap = Wire.frame("ap");
            ap.set("p", wire.player(p));
            sendArea("room", r.id, ap, c);
            ObjectNode m = Wire.frame("m");
            m.set("m", wire.roomMessage(joined));
            sendArea("room", r.id, m, c);
            lobbyPlayersNum(r);
        }
        enterArea(c, "room", r.id);
        ObjectNode rr = Wire.frame("rr");
        rr.set("rr", wire.room(r));
        send(c, rr);
        ObjectNode pls = Wire.frame("pls");
        pls.set("pls", wire.players(r));
        send(c, pls);
        ObjectNode ms = Wire.frame("ms");
        ms.set("m", wire.roomMessages(r));
        send(c, ms);
    }

    private Store.RoomMessage roomLine(Store.Room r, int type, String text) {
        Store.RoomMessage m = new Store.RoomMessage();
        m.type = type;
        m.text = text;
        m.roomId = r.id;
        r.messages.add(m);
        return m;
    }

    private void leaveRoom(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null) return;
        Store.Room r = store.rooms.get(text(q, "ro"));
        if ("room".equals(c.area)) {
            c.area = "";
            c.key = null;
        }
        if (r != null) removePlayer(r, a);
    }

    private void removePlayer(Store.Room r, Store.Account a) {
        Store.Player p = r.player(a.id);
        if (p == null) return;
        r.players.remove(p);
        ObjectNode rp = Wire.frame("rp");
        rp.put("uo", a.id);
        sendArea("room", r.id, rp, null);
        ObjectNode m = Wire.frame("m");
        m.set("m", wire.roomMessage(roomLine(r, 3, a.username)));
        sendArea("room", r.id, m, null);
        if (r.players.isEmpty()) {
            store.rooms.remove(r.id);
            ObjectNode rm = Wire.frame("rm");
            rm.put("ro", r.id);
            sendArea("lobby", null, rm, null);
            Log.line("game", "   room " + r.id + " is empty and was removed");
        } else {
            lobbyPlayersNum(r);
        }
    }

    private void roomMessage(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null) return;
        JsonNode m = q.path("m");
        String roomId = m.path("ro").asText("");
        if (roomId.isEmpty() && "room".equals(c.area)) roomId = c.key;
        Store.Room r = store.rooms.get(roomId);
        if (r == null) return;
        Store.RoomMessage msg = roomLine(r, m.path("t").asInt(1), m.path("tx").asText(""));
        msg.userId = a.id;
        ObjectNode f = Wire.frame("m");
        f.set("m", wire.roomMessage(msg));
        sendArea("room", r.id, f, null);
    }

    /** Relays the kick request as a vote to the room; the votes and the result are the person's. */
    private void kickUser(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null) return;
        Store.Room r = store.rooms.get(text(q, "ro"));
        String target = text(q, "uo");
        if (r == null || r.player(target) == null) {
            send(c, Wire.frame("kunir"));
            return;
        }
        if (r.gameStatus == 2) {
            send(c, Wire.frame("kugs"));
            return;
        }
        ObjectNode f = Wire.frame("ku");
        f.put("uo", target);
        f.put("t", KICK_VOTE_SECONDS);
        sendArea("room", r.id, f, null);
        Log.line("game", "   kick vote relayed; votes (kuv) and the result come from the person");
    }

    // public chat

    /** Sends "ublk" and tells true when the user is blocked. */
    private boolean refuseBlocked(Conn c, Store.Account a) {
        if (!a.blocked()) return false;
        send(c, ublk(a));
        return true;
    }

    private void publicChat(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null || refuseBlocked(c, a)) return;
        boolean wasIn = userIn(a.id, "public", null);
        enterArea(c, "public", null);
        ArrayNode list = Wire.JSON.createArrayNode();
        for (Store.ChatMessage m : store.publicChat) list.add(wire.chatMessage(m));
        ObjectNode ms = Wire.frame("ms");
        ms.set("ms", list);
        send(c, ms);
        if (!wasIn) publicChatLine(2, a.username);
        sendPublicUsers(null);
    }

    private void publicChatLine(int type, String text) {
        Store.ChatMessage m = addChatMessage(type, text, null);
        ObjectNode f = Wire.frame("m");
        f.set("m", wire.chatMessage(m));
        sendArea("public", null, f, null);
    }

    private Store.ChatMessage addChatMessage(int type, String text, String userId) {
        Store.ChatMessage m = new Store.ChatMessage();
        m.id = store.newId();
        m.created = System.currentTimeMillis();
        m.type = type;
        m.text = text;
        m.userId = userId;
        store.publicChat.add(m);
        while (store.publicChat.size() > 200) store.publicChat.remove(0);
        return m;
    }

    private void sendPublicUsers(Conn only) {
        ArrayNode users = Wire.JSON.createArrayNode();
        List<String> seen = new ArrayList<>();
        for (Conn o : conns) {
            if ("public".equals(o.area) && o.user != null && !seen.contains(o.user.id)) {
                seen.add(o.user.id);
                users.add(wire.user(o.user, false));
            }
        }
        ObjectNode f = Wire.frame("u");
        f.set("u", users);
        if (only != null) send(only, f);
        else sendArea("public", null, f, null);
    }

    private void publicChatMessage(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null || refuseBlocked(c, a)) return;
        String text = q.path("m").path("tx").asText("").trim();
        if (text.isEmpty()) return;
        Store.ChatMessage m = addChatMessage(1, text, a.id);
        ObjectNode f = Wire.frame("m");
        f.set("m", wire.chatMessage(m));
        sendArea("public", null, f, null);
    }

    // friends and private chat

    private void friendsList(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null || refuseBlocked(c, a)) return;
        enterArea(c, "friends", null);
        send(c, friendsListFrame(a));
    }

    private ObjectNode friendsListFrame(Store.Account a) {
        ArrayNode list = Wire.JSON.createArrayNode();
        for (Store.Friendship f : store.friendships.values()) {
            if (f.has(a.id) && store.accounts.containsKey(f.other(a.id))) list.add(wire.friendship(f, a.id));
        }
        ObjectNode f = Wire.frame("frl");
        f.set("frl", list);
        return f;
    }

    private void addFriend(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null) return;
        String other = text(q, "f");
        if (other.equals(a.id) || !store.accounts.containsKey(other)) return;
        Store.Friendship fs = store.friendship(a.id, other);
        int result;
        if (fs == null) {
            fs = new Store.Friendship();
            fs.id = store.newId();
            fs.userId = a.id;
            fs.friendId = other;
            store.friendships.put(fs.id, fs);
            result = 1;
        } else if (fs.accepted == 1) {
            result = 0;
        } else if (fs.friendId.equals(a.id)) {
            fs.accepted = 1;
            fs.updated = System.currentTimeMillis();
            result = 2;
        } else {
            result = 1;
        }
        ObjectNode f = Wire.frame("af");
        f.put("fp", result);
        send(c, f);
        refreshScreens(other);
    }

    private void removeFriend(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null) return;
        String other = text(q, "f");
        Store.Friendship fs = store.friendship(a.id, other);
        ObjectNode f = Wire.frame("rf");
        f.put("fp", fs == null ? "" : fs.id);
        if (fs != null) store.friendships.remove(fs.id);
        send(c, f);
        refreshScreens(other);
    }

    private void privateChat(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null || refuseBlocked(c, a)) return;
        Store.Friendship fs = store.friendships.get(text(q, "fp"));
        if (fs == null || !fs.has(a.id)) {
            send(c, Wire.frame("ero"));
            return;
        }
        enterArea(c, "private", fs.id);
        ArrayNode list = Wire.JSON.createArrayNode();
        for (Store.PrivateMessage m : fs.messages) list.add(Wire.privateMessage(m));
        ObjectNode f = Wire.frame("ms");
        f.set("ms", list);
        send(c, f);
    }

    private void acceptMessages(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null) return;
        Store.Friendship fs = store.friendships.get(text(q, "fp"));
        if (fs == null || !fs.has(a.id)) return;
        for (Store.PrivateMessage m : fs.messages) if (!m.userId.equals(a.id)) m.accepted = 1;
    }

    private void privateMessage(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null || refuseBlocked(c, a)) return;
        JsonNode m = q.path("m");
        Store.Friendship fs = store.friendships.get(m.path("fp").asText(""));
        String text = m.path("tx").asText("").trim();
        if (fs == null || !fs.has(a.id) || text.isEmpty()) return;
        Store.PrivateMessage pm = new Store.PrivateMessage();
        pm.text = text;
        pm.created = System.currentTimeMillis();
        pm.userId = a.id;
        pm.friendshipId = fs.id;
        fs.messages.add(pm);
        fs.updated = pm.created;
        ObjectNode f = Wire.frame("m");
        f.set("m", Wire.privateMessage(pm));
        sendArea("private", fs.id, f, null);
        refreshScreens(fs.other(a.id));
    }

    // users

    private void userProfile(Conn c, JsonNode q) {
        Store.Account target = store.accounts.get(text(q, "uo"));
        ObjectNode f = Wire.frame("uup");
        if (target == null) {
            f.putNull("uu");
            send(c, f);
            return;
        }
        Store.Account viewer = c.user;
        f.set("uu", wire.user(target, false));
        int state = 0;
        if (viewer != null) {
            Store.Friendship fs = store.friendship(viewer.id, target.id);
            if (fs != null) state = fs.accepted == 1 ? 3 : fs.userId.equals(viewer.id) ? 1 : 2;
            if (viewer.role >= 1 || viewer == target) f.put("e", target.email);
        }
        f.put("fp", state);
        Store.Room r = store.roomOfPlayer(target.id);
        if (r != null) f.set("rr", Wire.roomUserPlaying(r));
        send(c, f);
    }

    private void searchUsers(Conn c, JsonNode q) {
        String text = text(q, "st").trim().toLowerCase(Locale.ROOT);
        ArrayNode list = Wire.JSON.createArrayNode();
        for (Store.Account a : store.accounts.values()) {
            if (list.size() >= 50) break;
            if (!text.isEmpty() && a.username.toLowerCase(Locale.ROOT).contains(text)) list.add(wire.user(a, false));
        }
        ObjectNode f = Wire.frame("su");
        f.set("u", list);
        send(c, f);
    }

    /** The stand-in keeps no history, so every mode ranks by the current values. */
    private void rating(Conn c, JsonNode q) {
        String type = text(q, "rt");
        List<Store.Account> users = new ArrayList<>();
        for (Store.Account a : store.accounts.values()) if (!a.username.isEmpty()) users.add(a);
        users.sort(Comparator.comparingLong((Store.Account a) -> ratingValue(a, type)).reversed());
        ArrayNode list = Wire.JSON.createArrayNode();
        for (Store.Account a : users) {
            if (list.size() >= 100) break;
            list.add(wire.ratingUser(a, ratingValue(a, type)));
        }
        ObjectNode f = Wire.frame("rtg");
        f.put("rt", type);
        f.set("rul", list);
        send(c, f);
    }

    private static long ratingValue(Store.Account a, String type) {
        switch (type) {
            case "authority": return a.authority;
            case "wins": return a.winsAsMafia + a.winsAsPeaceful + a.winsAsKiller;
            case "games": return a.playedGames;
            default: return a.experience;
        }
    }

    /**
     * Same rules as SignUpFragment.isValidUsernameLength / isValidUsername. A refusal is "ueue" with
     * the text MainActivity shows.
     */
    private void setUsername(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null) return;
        String name = text(q, "u").trim();
        String error = null;
        if (name.isEmpty()) error = "Enter a username";
        else if (name.length() < 3 || name.length() > 12) error = "A username has 3 to 12 characters";
        else if (!name.matches("(?iu)([0-9а-яА-ЯёЁa-zA-Z ]+)")) error = "A username has only letters, digits and spaces";
        else if (store.byUsername(name) != null && store.byUsername(name) != a) error = "This username is already taken";
        if (error != null) {
            ObjectNode f = Wire.frame("ueue");
            f.put("tx", error);
            send(c, f);
            return;
        }
        a.username = name;
        a.updated = System.currentTimeMillis();
        ObjectNode f = Wire.frame("uns");
        f.put("u", name);
        send(c, f);
    }

    private void changeSex(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null) return;
        a.sex = q.path("s").asInt(a.sex);
        a.updated = System.currentTimeMillis();
        ObjectNode f = Wire.frame("s");
        f.put("s", a.sex);
        send(c, f);
    }

    private void serverLanguage(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null) return;
        a.serverLanguage = text(q, "slc");
        ObjectNode f = Wire.frame("slc");
        f.put("slc", a.serverLanguage);
        send(c, f);
    }

    private void canChangePhoto(Conn c) {
        Store.Account a = current(c);
        if (a == null) return;
        Store.Room r = store.roomOfPlayer(a.id);
        send(c, Wire.frame(r != null && r.gameStatus == 2 ? "uir" : "unir"));
    }

    private void uploadPhoto(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null) return;
        byte[] bytes = image(text(q, "f"));
        if (bytes == null) {
            send(c, Wire.frame("wft"));
            return;
        }
        if (bytes.length > MAX_PHOTO_BYTES) {
            send(c, Wire.frame("wfs"));
            return;
        }
        a.photoBytes = bytes;
        a.photo = a.id;
        a.updated = System.currentTimeMillis();
        send(c, dashboardFrame(a));
    }

    private void removePhoto(Conn c, JsonNode q) {
        Store.Account me = current(c);
        if (me == null) return;
        Store.Account a = store.accounts.get(text(q, "uo"));
        if (a == null || (a != me && me.role < 1)) a = me;
        a.photo = "";
        a.photoBytes = null;
        a.updated = System.currentTimeMillis();
        send(c, Wire.frame("rph"));
    }

    private void uploadScreenshot(Conn c, JsonNode q) {
        if (current(c) == null) return;
        byte[] bytes = image(text(q, "f"));
        if (bytes == null) {
            send(c, Wire.frame("wft"));
            return;
        }
        String name = store.newId();
        store.screenshots.put(name, bytes);
        ObjectNode f = Wire.frame("ups");
        f.put("sc", name);
        send(c, f);
    }

    /** Base64 (Android's DEFAULT has line breaks) of a picture ImageIO can read, else null. */
    private static byte[] image(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            if (bytes.length == 0 || ImageIO.read(new ByteArrayInputStream(bytes)) == null) return null;
            return bytes;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    // complaints, blocks, admin

    private void makeComplaint(Conn c, JsonNode q) {
        Store.Account a = current(c);
        if (a == null) return;
        Store.Complaint cm = new Store.Complaint();
        cm.id = store.newId();
        cm.reason = text(q, "r");
        cm.screenshot = q.hasNonNull("sc") ? q.get("sc").asText() : null;
        cm.userId = text(q, "uo");
        cm.senderId = a.id;
        store.complaints.put(cm.id, cm);
        send(c, Wire.frame("mc"));
    }

    private boolean admin(Store.Account a) {
        if (a != null && a.role >= 1) return true;
        Log.line("game", "   refused: not a moderator (role >= 1); console: role <email> 1");
        return false;
    }

    private void complaints(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null) return;
        ArrayNode list = Wire.JSON.createArrayNode();
        if (admin(a)) {
            for (Store.Complaint cm : store.complaints.values()) {
                if (store.accounts.containsKey(cm.userId)) list.add(wire.complaint(cm));
            }
        }
        ObjectNode f = Wire.frame("cmps");
        f.set("cmp", list);
        send(c, f);
    }

    private void removeComplaint(Conn c, JsonNode q) {
        if (admin(current(c))) store.complaints.remove(text(q, "cmp"));
    }

    private void blockedUsers(Conn c, JsonNode q) {
        Store.Account a = session(c, q);
        if (a == null) return;
        ArrayNode list = Wire.JSON.createArrayNode();
        if (admin(a)) for (Store.Account b : store.accounts.values()) if (b.blocked()) list.add(wire.blockedUser(b));
        ObjectNode f = Wire.frame("bus");
        f.set("bus", list);
        send(c, f);
    }

    private void blockUser(Conn c, JsonNode q) {
        Store.Account me = current(c);
        Store.Account a = store.accounts.get(text(q, "uo"));
        if (!admin(me) || a == null) return;
        long seconds = q.path("t").asLong(0);
        a.blockedAt = System.currentTimeMillis();
        a.blockedUntil = a.blockedAt + seconds * 1000;
        a.blockReason = text(q, "r");
        a.blockIp = q.path("bi").asInt() == 1;
        a.blockDevice = q.path("bdv").asInt() == 1;
        a.blockedBy = me.id;
        if (q.path("rmm").asInt() == 1) {
            store.publicChat.removeIf(m -> a.id.equals(m.userId));
            ObjectNode rmm = Wire.frame("rmm");
            rmm.put("uo", a.id);
            sendArea("public", null, rmm, null);
        }
        if (q.has("cmp")) store.complaints.values().removeIf(cm -> cm.userId.equals(a.id));
        if (a.blocked()) sendUser(a.id, ublk(a));
    }

    private void unblockUser(Conn c, JsonNode q) {
        Store.Account a = store.accounts.get(text(q, "uo"));
        if (!admin(current(c)) || a == null) return;
        a.blockedUntil = 0;
        a.blockReason = "";
    }

    private void controlUser(Conn c, JsonNode q) {
        Store.Account a = store.accounts.get(text(q, "uo"));
        if (!admin(current(c)) || a == null) return;
        a.role = q.path("r").asInt(a.role);
        a.level = q.path("l").asInt(a.level);
        a.authority = q.path("a").asInt(a.authority);
        String name = text(q, "u").trim();
        if (!name.isEmpty() && (store.byUsername(name) == null || store.byUsername(name) == a)) a.username = name;
        String email = text(q, "e").trim();
        if (!email.isEmpty() && (store.byEmail(email) == null || store.byEmail(email) == a)) a.email = email;
        a.updated = System.currentTimeMillis();
        refreshScreens(a.id);
    }

    private void removeUser(Conn c, JsonNode q) {
        Store.Account a = store.accounts.get(text(q, "uo"));
        if (!admin(current(c)) || a == null) return;
        removeAccount(a);
    }

    void removeAccount(Store.Account a) {
        for (Iterator<Store.Room> it = store.rooms.values().iterator(); it.hasNext(); ) {
            Store.Room r = it.next();
            if (r.player(a.id) != null) {
                removePlayer(r, a);
                break;
            }
        }
        store.removeAccount(a.id);
        for (Conn o : conns) {
            if (o.user == a) {
                siner(o, -1);
                o.user = null;
            }
        }
    }

    /** "role <email or id> <n>" typed on the console: makes a moderator (1) or admin (2). */
    void setRole(String who, int role) {
        Store.Account a = store.accounts.containsKey(who) ? store.accounts.get(who) : store.byEmail(who);
        if (a == null) {
            Log.line("console", "no user " + who);
            return;
        }
        a.role = role;
        Log.line("console", (a.email.isEmpty() ? a.id : a.email) + " now has role " + role);
        refreshScreens(a.id);
    }

    /**
     * A request from a second user who has no app (Console "as"), on a connection of that user's
     * own that writes nowhere: the user is online and in the screen areas the requests name.
     */
    void handleAs(String who, JsonNode q) throws IOException {
        Store.Account a = store.accounts.containsKey(who) ? store.accounts.get(who) : store.byEmail(who);
        Conn c = a == null ? null : asConns.get(a.id);
        if (c == null) {
            c = new Conn(null, 0);
            c.user = a;
            conns.add(c);
        }
        Log.line("console", "as " + who + " " + Log.cut(Log.masked(q.toString())));
        handle(c, q);
        if (c.user == null) conns.remove(c);
        else asConns.put(c.user.id, c);
    }

    /**
     * Console: a room made by another user (an account made for that e-mail if needed), who sits
     * in it; the room's id is its "o" when given.
     */
    void roomOf(String email, JsonNode rr) {
        Store.Account a = store.byEmail(email);
        if (a == null) {
            a = store.newAccount(email);
            a.username = email.split("@")[0];
            a.emailVerified = true;
        }
        Store.Room r = newRoom(a, rr, rr.path("o").asText(store.newId()));
        Store.Player p = new Store.Player();
        p.id = store.newId();
        p.userId = a.id;
        p.roomId = r.id;
        r.players.add(p);
        Log.line("console", "room " + r.id + " made by " + a.email);
        lobbyAdd(r);
    }

    /** Keeps the store in step with what the person tells a room, for later "rr" and lobby frames. */
    void applyRoomLine(String roomId, JsonNode n) {
        Store.Room r = store.rooms.get(roomId);
        if (r == null || !n.isObject()) return;
        String ty = text(n, "ty");
        if (ty.isEmpty() && n.has("t")) {
            r.timer = n.get("t").asInt();
            if (r.gameStatus == 0) r.gameStatus = 1;
        } else if (ty.equals("gs")) {
            r.gameStatus = n.path("s").asInt(r.gameStatus);
            r.daytime = n.path("d").asInt(r.daytime);
            r.timer = n.path("t").asInt(r.timer);
            ObjectNode f = Wire.frame("gsrl");
            f.put("ro", r.id);
            f.put("s", r.gameStatus);
            sendArea("lobby", null, f, null);
        } else if (ty.equals("gd")) {
            r.daytime = n.path("d").asInt(r.daytime);
            r.timer = n.path("t").asInt(r.timer);
        } else if (ty.equals("roles") || ty.equals("ud")) {
            for (JsonNode d : n.path(ty.equals("roles") ? "roles" : "data")) {
                Store.Player p = r.player(text(d, "uo"));
                if (p == null) continue;
                if (d.has("r")) p.role = d.get("r").asInt();
                if (d.has("a")) p.alive = d.get("a").asBoolean();
                if (d.has("v")) p.votes = d.get("v").asInt();
                if (d.has("um")) p.usedLastMessage = d.get("um").asBoolean();
            }
        } else if (ty.equals("rp") && n.has("uo")) {
            Store.Player p = r.player(text(n, "uo"));
            if (p != null) {
                r.players.remove(p);
                lobbyPlayersNum(r);
            }
        } else if (ty.equals("m") && n.has("m")) {
            JsonNode m = n.get("m");
            Store.RoomMessage msg = roomLine(r, m.path("t").asInt(1), m.path("tx").asText(""));
            if (m.has("uu")) msg.userId = m.path("uu").path("o").asText(null);
        }
    }

    static String text(JsonNode n, String key) {
        JsonNode v = n.get(key);
        return v == null || v.isNull() ? "" : v.asText();
    }
}
