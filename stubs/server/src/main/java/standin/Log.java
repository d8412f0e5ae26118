// Stand-in for the game's server, written for this project: the short log printed on stdout.
package standin;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

final class Log {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    static synchronized void line(String who, String text) {
        System.out.println(LocalTime.now().format(TIME) + " [" + who + "] " + text);
        System.out.flush();
    }

    /** Hides the password hash of a sign-in request. */
    static String masked(String text) {
        return text.replaceAll("\"pw\"\\s*:\\s*\"[^\"]*\"", "\"pw\":\"***\"");
    }

    static String cut(String text) {
        return text.length() <= 200 ? text : text.substring(0, 200) + "...(" + text.length() + " chars)";
    }
}
