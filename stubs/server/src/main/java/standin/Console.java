// Stand-in for the game's server, written for this project: the person's part. What only the real
// server decides (roles, day and night, timers, votes, deaths, winners, kick results) is typed here,
// one JSON object per line, or read from a file:
//   {"ty":...}                  goes to every connected app
//   room <roomObjectId> {...}   goes to the apps in that room only ("last": the newest room)
//   role <email or id> <n>      gives a user the account role n (1 moderator, 2 admin)
//   as <email or id> {...}      a request as that user sends it, from an app-less connection
//   newroom <email> {...}       a room made by that user (the app's Room keys), who sits in it
//   "id:<email>" in a line stands for that user's id, "id:<email>,<email>" for their friendship's
//   sleep <seconds>             (files) waits before the next line
//   stop                        stops the stand-in servers (the apps lose their connection)
//   # ...                       a comment
package standin;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Console {
    private final GameServer game;

    Console(GameServer game) {
        this.game = game;
    }

    void play(BufferedReader in, String source) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line(line.trim(), source);
            }
        } catch (IOException e) {
            Log.line("console", source + ": " + e.getMessage());
        }
    }

    private void line(String line, String source) {
        if (line.isEmpty() || line.startsWith("#")) return;
        synchronized (game.store) {
            line = ids(line);
        }
        String[] parts = line.split("\\s+", 3);
        if (parts[0].equals("sleep") && parts.length == 2) {
            try {
                Thread.sleep((long) (Double.parseDouble(parts[1]) * 1000));
            } catch (NumberFormatException | InterruptedException e) {
                Log.line("console", "bad sleep: " + line);
            }
            return;
        }
        if (parts[0].equals("stop")) {
            Log.line("console", "stopping the stand-in servers");
            System.exit(0);
        }
        if (parts[0].equals("role") && parts.length == 3) {
            try {
                int role = Integer.parseInt(parts[2]);
                synchronized (game.store) {
                    game.setRole(parts[1], role);
                }
            } catch (NumberFormatException e) {
                Log.line("console", "bad role: " + line);
            }
            return;
        }
        if (parts[0].equals("as") && parts.length == 3) {
            try {
                synchronized (game.store) {
                    game.handleAs(parts[1], Wire.JSON.readTree(parts[2]));
                }
            } catch (IOException | RuntimeException e) {
                Log.line("console", "not handled: " + line + " (" + e + ")");
            }
            return;
        }
        if (parts[0].equals("newroom") && parts.length == 3) {
            try {
                JsonNode rr = Wire.JSON.readTree(parts[2]);
                synchronized (game.store) {
                    game.roomOf(parts[1], rr);
                }
            } catch (IOException e) {
                Log.line("console", "bad newroom: " + line);
            }
            return;
        }
        String roomId = null;
        String json = line;
        if (parts[0].equals("room") && parts.length == 3) {
            roomId = parts[1];
            json = parts[2];
        }
        synchronized (game.store) {
            if ("last".equals(roomId)) for (String id : game.store.rooms.keySet()) roomId = id;
        }
        JsonNode node;
        try {
            node = Wire.JSON.readTree(json);
        } catch (IOException e) {
            node = null;
        }
        if (node == null || !node.isObject()) {
            Log.line("console", "not sent (not a JSON object): " + Log.cut(line));
            return;
        }
        synchronized (game.store) {
            if (roomId != null && !game.store.rooms.containsKey(roomId)) {
                Log.line("console", "no room " + roomId + "; rooms: " + game.store.rooms.keySet());
                return;
            }
            game.sendRaw(roomId, node.toString());
            if (roomId != null) game.applyRoomLine(roomId, node);
        }
    }

    private String ids(String line) {
        Matcher m = Pattern.compile("\"id:([^\",]+)(?:,([^\"]+))?\"").matcher(line);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Store.Account a = game.store.byEmail(m.group(1));
            Store.Account b = m.group(2) == null ? null : game.store.byEmail(m.group(2));
            Store.Friendship f = a == null || b == null ? null : game.store.friendship(a.id, b.id);
            String id = m.group(2) == null ? (a == null ? null : a.id) : (f == null ? null : f.id);
            m.appendReplacement(out, Matcher.quoteReplacement(id == null ? m.group() : "\"" + id + "\""));
        }
        m.appendTail(out);
        return out.toString();
    }
}
