// Stand-in for the game's server, written for this project: the person's part. What only the real
// server decides (roles, day and night, timers, votes, deaths, winners, kick results) is typed here,
// one JSON object per line, or read from a file:
//   {"ty":...}                  goes to every connected app
//   room <roomObjectId> {...}   goes to the apps in that room only
//   role <email or id> <n>      gives a user the account role n (1 moderator, 2 admin)
//   sleep <seconds>             (files) waits before the next line
//   stop                        stops the stand-in servers (the apps lose their connection)
//   # ...                       a comment
package standin;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.BufferedReader;
import java.io.IOException;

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
        String roomId = null;
        String json = line;
        if (parts[0].equals("room") && parts.length == 3) {
            roomId = parts[1];
            json = parts[2];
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
}
