package com.cynetor.mafia.testing;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The REST server's side for a test, on the configured REST_API_HOST, 127.0.0.1:8008: answers one
 * request at a time with the status and body the test gives.
 */
public class FakeRestServer implements AutoCloseable {
    private final ServerSocket rest = new ServerSocket();

    public FakeRestServer() throws Exception {
        rest.setReuseAddress(true);
        // Each test binds this fixed port again; address reuse lets it do so at once.
        rest.bind(new InetSocketAddress("127.0.0.1", 8008));
        rest.setSoTimeout(10000);
    }

    /**
     * Answers the next request with the given status (e.g. "200 OK") and body, and returns the
     * request: its line, headers and form body.
     */
    public String answer(String status, String body) throws Exception {
        try (Socket socket = rest.accept()) {
            InputStream in = socket.getInputStream();
            // Bytes are read one by one as chars, so only ASCII requests read back as sent.
            StringBuilder request = new StringBuilder();
            while (request.indexOf("\r\n\r\n") < 0) request.append((char) in.read());
            // The body is read by its Content-Length, matched in any case. Without that header,
            // nothing past the blank line is read.
            Matcher length = Pattern.compile("(?i)content-length: (\\d+)").matcher(request);
            for (int n = length.find() ? Integer.parseInt(length.group(1)) : 0; n > 0; n--) request.append((char) in.read());
            // The length counts UTF-8 bytes, not chars, and the connection closes after this one
            // answer.
            socket.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.getBytes("UTF-8").length
                    + "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
            return request.toString();
        }
    }

    @Override
    public void close() throws Exception {
        rest.close();
    }
}
