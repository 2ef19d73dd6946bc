/*
 * Stand-in for the Aliyun OSS server, which can't be had here: a small local HTTP server that
 * takes the SDK's path-style PutObject (PUT /<bucket>/<key>) and stores the body under a folder.
 * It answers on a plain socket, one connection at a time, so that its header names reach the SDK
 * exactly as written ("ETag", "x-oss-request-id").
 */
package stubs.oss;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class OssStubServer {
    private final File mRoot;
    private final String mAccessKeyId;
    private ServerSocket mServer;

    /** Stores objects under root/<bucket>/<key>; only requests signed with accessKeyId are taken. */
    public OssStubServer(File root, String accessKeyId) {
        mRoot = root;
        mAccessKeyId = accessKeyId;
    }

    /** Starts on a free port of 127.0.0.1 and answers the endpoint to give the SDK. */
    public String start() throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        mServer = server;
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    handle(socket);
                } catch (IOException e) {
                    // A dropped connection ends only its request; a closed server ends the loop.
                }
            }
        }, "oss-stub-server");
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        try {
            mServer.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String[] requestLine = readLine(in).split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        long length = Long.parseLong(headers.getOrDefault("content-length", "0"));
        String requestId = UUID.randomUUID().toString();
        String authorization = headers.get("authorization");
        String path = URI.create(requestLine[1]).getPath();
        int slash = path.indexOf('/', 1);
        OutputStream out = socket.getOutputStream();
        // Only the access key id before the colon is compared and the signature after it is never
        // checked, where OSS refuses a wrong signature with SignatureDoesNotMatch; a request with
        // no Authorization header, or one signed in OSS's V4 form starting OSS4-HMAC-SHA256, is
        // refused here, though OSS can accept such requests.
        if (authorization == null || !authorization.startsWith("OSS " + mAccessKeyId + ":")) {
            error(in, length, out, "403 Forbidden", "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.", requestId);
        } else if (!"PUT".equals(requestLine[0]) || slash < 0 || slash == path.length() - 1) {
            error(in, length, out, "405 Method Not Allowed", "MethodNotAllowed", "The specified method is not allowed against this resource.", requestId);
        } else {
            // The bucket need not exist: its folder is simply made, where OSS answers NoSuchBucket
            // for an unknown bucket.
            File target = new File(new File(mRoot, path.substring(1, slash)), path.substring(slash + 1));
            target.getParentFile().mkdirs();
            MessageDigest md5 = md5();
            try (OutputStream file = new DigestOutputStream(new FileOutputStream(target), md5)) {
                copy(in, length, file);
            }
            String eTag = HexFormat.of().withUpperCase().formatHex(md5.digest());
            respond(out, "200 OK", "ETag: \"" + eTag + "\"\r\n", requestId, new byte[0]);
        }
    }

    /** Reads the refused request's body to its end, then answers OSS's error document. */
    private static void error(InputStream in, long length, OutputStream out, String status, String code, String message,
            String requestId) throws IOException {
        copy(in, length, OutputStream.nullOutputStream());
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>")
                .getBytes(StandardCharsets.UTF_8);
        respond(out, status, "Content-Type: application/xml\r\n", requestId, body);
    }

    private static void respond(OutputStream out, String status, String headers, String requestId, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "x-oss-request-id: " + requestId + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** One header line without its line end; the connection ending before it is an error. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void copy(InputStream in, long length, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        while (length > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (read < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, read);
            length -= read;
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
