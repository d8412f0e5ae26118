// Stand-in for the game's server, written for this project: the in-memory store that both
// stand-ins (game socket server and web server) share. Nothing is persisted.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    static final class Account {
        String id;
        String email = "";
        String password = "";          // as the app sends it: MD5Hash.md5Salt(password)
        String token = "";
        String username = "";
        String deviceId = "";
        boolean google;
        boolean emailVerified;
        int sex = 0;                    // 0 male, 1 female, 2 unknown (utils/ImageUtils)
        String photo = "";              // non-empty once a photo was uploaded
        byte[] photoBytes;
        long updated = System.currentTimeMillis();
        long created = System.currentTimeMillis();
        int role = 0;                   // 0 user, 1 moderator, 2 admin (utils/Config)
        int level = 1;
        int authority = 0;
        long experience = 0;
        long previousLevelExperience = 0;
        long nextLevelExperience = 100;
        int vip = 0;
        String serverLanguage = "";     // "", "ru", "en" (serverlanguage/domain/models/ServerLanguage)
        int playedGames, winsAsMafia, winsAsPeaceful, winsAsKiller;
        int wasAsPeaceful, wasAsMafia, wasAsCommissar, wasAsDoctor, wasAsProstitute, wasAsTerrorist,
                wasAsJournalist, wasAsBodyguard, wasAsBarmen, wasAsSpy;
        long blockedUntil;              // millis; 0 = not blocked
        String blockReason = "";
        long blockedAt;
        boolean blockIp, blockDevice;
        String blockedBy = "";
        final Map<String, Integer> backpack = new LinkedHashMap<>();

        Account() {
            for (String k : BONUS_KEYS) backpack.put(k, 0);
        }

        boolean blocked() {
            return blockedUntil > System.currentTimeMillis();
        }

        long blockSecondsLeft() {
            return Math.max(0, (blockedUntil - System.currentTimeMillis()) / 1000);
        }
    }

    static final class Player {
        String id;
        String userId;
        String roomId;
        boolean alive = true;
        int role = 0;
        int votes = 0;
        boolean usedLastMessage;
        int activity = 0;
    }

    static final class Room {
        String id;
        String title = "";
        String password = "";
        int minPlayers = 5, maxPlayers = 21, minLevel = 1;
        boolean doctor, lover, terrorist, journalist, bodyguard, barman, spy;
        int gameStatus = 0, daytime = 0, timer = 0;
        String creatorId;
        final List<Player> players = new ArrayList<>();
        final List<RoomMessage> messages = new ArrayList<>();
        final Set<String> kicked = new HashSet<>();

        Player player(String userId) {
            for (Player p : players) if (p.userId.equals(userId)) return p;
            return null;
        }
    }

    static final class RoomMessage {
        String text;
        int type;
        String userId;     // null for system lines
        String roomId;
    }

    static final class ChatMessage {
        String id;
        long created;
        int type;
        String text;
        String userId;     // null for system lines
    }

    static final class Friendship {
        String id;
        String userId;     // who asked
        String friendId;   // who was asked
        int accepted;      // 0 pending, 1 friends
        long updated = System.currentTimeMillis();
        long created = System.currentTimeMillis();
        final List<PrivateMessage> messages = new ArrayList<>();

        String other(String me) {
            return userId.equals(me) ? friendId : userId;
        }

        boolean has(String id) {
            return userId.equals(id) || friendId.equals(id);
        }
    }

    static final class PrivateMessage {
        int type = 1;
        String text;
        long created;
        String userId;
        int accepted;      // 1 once the receiver has seen it
        String friendshipId;
    }

    static final class Complaint {
        String id;
        String reason;
        String screenshot;
        String userId;     // the reported user
        String senderId;
        long created = System.currentTimeMillis();
    }

    /** Backpack's short keys (models/Backpack.java), used for counts and bonus prices. */
    static final String[] BONUS_KEYS = {"v", "l", "f", "a", "cm", "cn", "cv", "b"};

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Friendship> friendships = new LinkedHashMap<>();
    final List<ChatMessage> publicChat = new ArrayList<>();
    final Map<String, Complaint> complaints = new LinkedHashMap<>();
    final Map<String, byte[]> screenshots = new HashMap<>();

    private final long idTime = System.currentTimeMillis() / 1000;
    private long idCounter = 0;

    /** A 24-hex-digit id, shaped like the real server's object ids. */
    synchronized String newId() {
        return String.format("%08x%016x", idTime, ++idCounter);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    Account byEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    Account byUsername(String username) {
        for (Account a : accounts.values()) if (!a.username.isEmpty() && a.username.equalsIgnoreCase(username)) return a;
        return null;
    }

    Account newAccount(String email) {
        Account a = new Account();
        a.id = newId();
        a.email = email.trim();
        a.token = newToken();
        accounts.put(a.id, a);
        return a;
    }

    Friendship friendship(String a, String b) {
        for (Friendship f : friendships.values()) {
            if ((f.userId.equals(a) && f.friendId.equals(b)) || (f.userId.equals(b) && f.friendId.equals(a))) return f;
        }
        return null;
    }

    /** The room in which the user is a player of a game not yet finished, if any. */
    Room roomOfPlayer(String userId) {
        for (Room r : rooms.values()) {
            if (r.gameStatus != 3 && r.player(userId) != null) return r;
        }
        return null;
    }

    void removeAccount(String id) {
        accounts.remove(id);
        friendships.values().removeIf(f -> f.has(id));
        complaints.values().removeIf(c -> c.userId.equals(id) || id.equals(c.senderId));
        for (Room r : rooms.values()) r.players.removeIf(p -> p.userId.equals(id));
    }
}
