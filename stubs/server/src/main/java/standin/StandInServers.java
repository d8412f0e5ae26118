// Stand-in for the game's servers, written for this project: starts the game socket server and the
// web server on 127.0.0.1 at the ports of src/main/resources/stand_in_settings.properties, then
// plays the person's lines (a file given as the argument, then standard input).
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class StandInServers {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path settingsFile = Path.of(System.getProperty("standin.settings",
                "src/main/resources/stand_in_settings.properties")).normalize();
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile.toFile())) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        int gamePort = Integer.parseInt(settings.getProperty("GAME_SERVER_PORT").trim());
        int restPort = port(settings.getProperty("REST_API_HOST"));
        int pagesPort = port(settings.getProperty("HOST"));
        int newsPort = Integer.parseInt(settings.getProperty("WEB_APP_PORT").trim());
        String path = settings.getProperty("PATH", "").trim();

        Store store = new Store();
        GameServer game = new GameServer(store);
        WebServer web = new WebServer(store, game, path);
        game.start(gamePort);
        web.startRest(restPort);
        web.startPages(pagesPort);
        web.startNews(newsPort);
        Log.line("stand-in", "settings " + settingsFile);
        Log.line("stand-in", "game socket 127.0.0.1:" + gamePort + ", REST 127.0.0.1:" + restPort
                + ", pages and photos 127.0.0.1:" + pagesPort + path + ", news 127.0.0.1:" + newsPort + "/news");
        Log.line("stand-in", "type server lines: {json} to all apps, room <roomObjectId> {json} to one room");

        Console console = new Console(game);
        if (args.length > 0 && !args[0].isBlank()) {
            Path file = Path.of(args[0]);
            Thread player = new Thread(() -> {
                // The lines are for apps: wait for the first connection before playing them.
                while (game.conns.isEmpty()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                try (BufferedReader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    Log.line("console", "playing " + file);
                    console.play(in, file.toString());
                } catch (IOException e) {
                    Log.line("console", "cannot read " + file + ": " + e.getMessage());
                }
            }, "file-lines");
            player.setDaemon(true);
            player.start();
        }
        Thread stdin = new Thread(() -> console.play(
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), "stdin"), "stdin-lines");
        stdin.setDaemon(true);
        stdin.start();
        // Serve until stopped (Ctrl-C), also when standard input is closed.
        Thread.currentThread().join();
    }

    /** The port of a URL such as http://127.0.0.1:8008, or 80 when it names none. */
    private static int port(String url) {
        int port = URI.create(url.trim()).getPort();
        return port == -1 ? 80 : port;
    }
}
