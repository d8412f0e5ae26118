// Stand-in for the game's server, written for this project: builds the JSON objects the app reads,
// with the @JsonProperty keys of the app's models (models.User, room.domain.models.Room/Player/
// RoomMessage, rooms.domain.models.RoomInLobby/PlayerInLobby, models.ChatMessage/PrivateMessage/
// Friendship/Complaint/BlockedUser/Backpack, ratings.data.models.RatingUserData,
// userprofile.models.RoomUserPlaying, config.ServerConfig). Models that do not ignore unknown keys
// get exactly their own keys.
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class Wire {
    static final ObjectMapper JSON = new ObjectMapper();

    private final Store store;
    private final Online online;

    /** Tells whether a user has a connection open to the game stand-in. */
    interface Online {
        boolean isOnline(String userId);
    }

    Wire(Store store, Online online) {
        this.store = store;
        this.online = online;
    }

    static ObjectNode frame(String ty) {
        ObjectNode n = JSON.createObjectNode();
        n.put("ty", ty);
        return n;
    }

    /** models.User. The token and email only go to the user themself. */
    ObjectNode user(Store.Account a, boolean own) {
        ObjectNode n = JSON.createObjectNode();
        if (a == null) return null;
        n.put("o", a.id);
        n.put("u", a.username);
        n.put("s", a.sex);
        n.put("ph", a.photo);
        n.put("up", a.updated);
        n.put("r", a.role);
        n.put("l", a.level);
        n.put("a", a.authority);
        n.put("ex", a.experience);
        n.put("ple", a.previousLevelExperience);
        n.put("nle", a.nextLevelExperience);
        n.put("on", online.isOnline(a.id) ? 1 : 0);
        n.put("v", a.vip);
        n.put("slc", a.serverLanguage);
        n.put("pg", a.playedGames);
        n.put("wim", a.winsAsMafia);
        n.put("wip", a.winsAsPeaceful);
        n.put("wm", a.wasAsMafia);
        n.put("wc", a.wasAsCommissar);
        n.put("wd", a.wasAsDoctor);
        n.put("wlv", a.wasAsProstitute);
        n.put("wp", a.wasAsPeaceful);
        n.put("wt", a.wasAsTerrorist);
        n.put("wj", a.wasAsJournalist);
        n.put("wbg", a.wasAsBodyguard);
        n.put("wbr", a.wasAsBarmen);
        n.put("wsp", a.wasAsSpy);
        if (own) {
            n.put("t", a.token);
            n.put("e", a.email);
        }
        return n;
    }

    /** config.ServerConfig: exactly the keys it maps. */
    static ObjectNode serverConfig() {
        ObjectNode n = JSON.createObjectNode();
        n.put("kup", 10);          // authority a kick vote costs
        n.put("pus", 0);           // price of a username change
        n.put("srtml", 0);
        n.put("srpml", 0);
        n.put("srpma", 0);         // authority needed for a room password
        n.put("sppml", 0);
        n.put("slct", 0L);         // no wait between server language changes
        n.put("sprib", true);
        n.put("ccp", 3000L);
        n.put("cit", 45000L);
        n.put("mmguiqik", -1L);
        return n;
    }

    /** room.domain.models.Player */
    ObjectNode player(Store.Player p) {
        ObjectNode n = JSON.createObjectNode();
        n.put("o", p.id);
        n.put("v", p.votes);
        n.put("r", p.role);
        n.put("a", p.alive);
        n.put("um", p.usedLastMessage);
        n.put("inau", false);
        n.put("inaa", false);
        n.put("idau", false);
        n.put("ro", p.roomId);
        n.set("uu", user(store.accounts.get(p.userId), false));
        n.put("ac", p.activity);
        return n;
    }

    ArrayNode players(Store.Room r) {
        ArrayNode a = JSON.createArrayNode();
        for (Store.Player p : r.players) a.add(player(p));
        return a;
    }

    /** room.domain.models.RoomMessage */
    ObjectNode roomMessage(Store.RoomMessage m) {
        ObjectNode n = JSON.createObjectNode();
        n.put("tx", m.text);
        if (m.userId != null && store.accounts.containsKey(m.userId)) {
            n.set("uu", user(store.accounts.get(m.userId), false));
        }
        n.put("t", m.type);
        n.put("ro", m.roomId);
        return n;
    }

    ArrayNode roomMessages(Store.Room r) {
        ArrayNode a = JSON.createArrayNode();
        for (Store.RoomMessage m : r.messages) a.add(roomMessage(m));
        return a;
    }

    /** room.domain.models.Room */
    ObjectNode room(Store.Room r) {
        ObjectNode n = roomFields(r);
        n.put("gs", r.gameStatus);
        n.put("d", r.daytime);
        n.put("t", r.timer);
        n.set("pls", players(r));
        n.set("ms", roomMessages(r));
        return n;
    }

    private static ObjectNode roomFields(Store.Room r) {
        ObjectNode n = JSON.createObjectNode();
        n.put("o", r.id);
        n.put("tt", r.title);
        n.put("psw", r.password);
        n.put("mnp", r.minPlayers);
        n.put("mxp", r.maxPlayers);
        n.put("mnl", r.minLevel);
        n.put("dc", r.doctor);
        n.put("lv", r.lover);
        n.put("tr", r.terrorist);
        n.put("jr", r.journalist);
        n.put("bd", r.bodyguard);
        n.put("br", r.barman);
        n.put("sp", r.spy);
        return n;
    }

    /** rooms.domain.models.RoomInLobby, as seen by one user (roomStatus is the enum's name). */
    ObjectNode roomInLobby(Store.Room r, String viewerId) {
        ObjectNode n = roomFields(r);
        n.put("p", r.players.size());
        n.put("gs", r.gameStatus);
        Store.Player me = viewerId == null ? null : r.player(viewerId);
        n.put("rs", me == null ? "IS_NOT_CURRENT_ROOM"
                : me.alive ? "IS_CURRENT_ROOM_ALIVE_PLAYER" : "IS_CURRENT_ROOM_KILLED_PLAYER");
        return n;
    }

    /** rooms.domain.models.PlayerInLobby */
    ObjectNode playerInLobby(Store.Player p) {
        Store.Account a = store.accounts.get(p.userId);
        ObjectNode n = JSON.createObjectNode();
        n.put("uo", p.userId);
        n.put("u", a == null ? "" : a.username);
        n.put("s", a == null ? 2 : a.sex);
        n.put("ph", a == null ? "" : a.photo);
        n.put("up", a == null ? 0 : a.updated);
        n.put("a", p.alive);
        return n;
    }

    /** userprofile.models.RoomUserPlaying */
    static ObjectNode roomUserPlaying(Store.Room r) {
        ObjectNode n = JSON.createObjectNode();
        n.put("o", r.id);
        n.put("psw", r.password);
        n.put("gs", r.gameStatus);
        return n;
    }

    /** models.ChatMessage: exactly its keys. */
    ObjectNode chatMessage(Store.ChatMessage m) {
        ObjectNode n = JSON.createObjectNode();
        n.put("o", m.id);
        n.put("c", m.created);
        n.put("t", m.type);
        n.put("tx", m.text);
        n.set("uu", m.userId == null ? null : user(store.accounts.get(m.userId), false));
        n.putNull("ur");
        n.put("mstk", false);
        n.putNull("mstl");
        return n;
    }

    /** models.PrivateMessage: exactly its keys. */
    static ObjectNode privateMessage(Store.PrivateMessage m) {
        ObjectNode n = JSON.createObjectNode();
        n.put("t", m.type);
        n.put("tx", m.text);
        n.put("c", m.created);
        n.put("uo", m.userId);
        n.put("a", m.accepted);
        n.putNull("mstl");
        n.put("mstk", false);
        n.put("fp", m.friendshipId);
        return n;
    }

    /**
     * models.Friendship as one user sees it: "uu"/"uo" is the other user and "ff"/"f" the viewer,
     * so that both getFriendUser() and getFriendUser(currentUser) give the other user.
     */
    ObjectNode friendship(Store.Friendship f, String viewerId) {
        String otherId = f.other(viewerId);
        ObjectNode n = JSON.createObjectNode();
        n.put("o", f.id);
        n.put("uo", otherId);
        n.put("f", viewerId);
        n.set("uu", user(store.accounts.get(otherId), false));
        n.set("ff", user(store.accounts.get(viewerId), false));
        n.put("a", f.accepted);
        n.put("up", f.updated);
        n.put("nm", unread(f, viewerId));
        Store.Room r = store.roomOfPlayer(otherId);
        if (r != null) n.set("rr", roomUserPlaying(r));
        return n;
    }

    static int unread(Store.Friendship f, String viewerId) {
        int n = 0;
        for (Store.PrivateMessage m : f.messages) if (!m.userId.equals(viewerId) && m.accepted == 0) n++;
        return n;
    }

    /** models.Complaint */
    ObjectNode complaint(Store.Complaint c) {
        ObjectNode n = JSON.createObjectNode();
        n.put("o", c.id);
        n.put("r", c.reason);
        if (c.screenshot != null) n.put("sc", c.screenshot);
        n.set("uu", user(store.accounts.get(c.userId), false));
        n.put("uo", c.userId);
        n.set("us", user(store.accounts.get(c.senderId), false));
        n.put("uso", c.senderId);
        return n;
    }

    /** models.BlockedUser */
    ObjectNode blockedUser(Store.Account a) {
        ObjectNode n = JSON.createObjectNode();
        n.set("uu", user(a, false));
        return n;
    }

    /** ratings.data.models.RatingUserData */
    ObjectNode ratingUser(Store.Account a, long value) {
        ObjectNode n = JSON.createObjectNode();
        n.put("o", a.id);
        n.put("up", a.updated);
        n.put("u", a.username);
        n.put("ph", a.photo);
        n.put("s", a.sex);
        n.put("on", online.isOnline(a.id) ? 1 : 0);
        n.put("rv", value);
        return n;
    }

    /** models.Backpack (its "uo" is ignored by the model, so it is not sent). */
    static ObjectNode backpack(Store.Account a) {
        ObjectNode n = JSON.createObjectNode();
        for (String k : Store.BONUS_KEYS) n.put(k, a.backpack.get(k));
        return n;
    }

    /** api.ApiResponse */
    static ObjectNode apiResponse(String message) {
        ObjectNode n = JSON.createObjectNode();
        n.put("m", message);
        return n;
    }
}
