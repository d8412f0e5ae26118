package com.cynetor.mafia.testing;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The game server's side of the socket for a test, on the configured 127.0.0.1:8090: it reads the
 * app's JSON lines and writes the frames the test gives it, each ended by a zero byte.
 */
public class FakeGameServer implements AutoCloseable {
    private final ServerSocket serverSocket = new ServerSocket();
    private Socket socket;
    private BufferedReader in;

    public FakeGameServer() throws Exception {
        // Must be set before bind: tests bind the same port one after another, and a closed socket
        // may linger on it.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress("127.0.0.1", 8090));
        // Accept gives up after 10 s, failing the test instead of hanging it.
        serverSocket.setSoTimeout(10000);
    }

    /**
     * Only the first connection is taken; a later reconnect by the app is never accepted.
     */
    private void accept() throws Exception {
        if (socket == null) {
            socket = serverSocket.accept();
            // Reads also time out after 10 s, so a request that never comes fails the test.
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        }
    }

    /**
     * The next request of that type that the app sends, skipping others.
     */
    public JsonNode next(String type) throws Exception {
        accept();
        while (true) {
            String line = in.readLine();
            if (line == null) {
                throw new AssertionError("The app closed the socket before sending " + type);
            }
            // Skipped requests are dropped, so a test cannot later wait for one it has read past.
            JsonNode request = new ObjectMapper().readTree(line);
            if (type.equals(request.path("ty").asText())) {
                return request;
            }
        }
    }

    /**
     * Sends a frame; single quotes in it stand for double quotes.
     */
    public void send(String json) throws Exception {
        accept();
        OutputStream out = socket.getOutputStream();
        // Quotes are swapped everywhere, so a value cannot hold an apostrophe. The zero byte ends
        // the frame.
        out.write((json.replace('\'', '"') + "\0").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Override
    public void close() throws Exception {
        if (socket != null) {
            socket.close();
        }
        serverSocket.close();
    }
}
