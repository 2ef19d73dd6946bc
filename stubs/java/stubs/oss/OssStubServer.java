/*
 * Stand-in for the Aliyun OSS server, which can't be had here: a small local HTTP server that
 * takes the SDK's path-style PutObject (PUT /<bucket>/<key>) and stores the body under a folder.
 */
package stubs.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.UUID;

public class OssStubServer {
    private final File mRoot;
    private final String mAccessKeyId;
    private HttpServer mServer;

    /** Stores objects under root/<bucket>/<key>; only requests signed with accessKeyId are taken. */
    public OssStubServer(File root, String accessKeyId) {
        mRoot = root;
        mAccessKeyId = accessKeyId;
    }

    /** Starts on a free port of 127.0.0.1 and answers the endpoint to give the SDK. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String requestId = UUID.randomUUID().toString();
        exchange.getResponseHeaders().add("x-oss-request-id", requestId);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String path = exchange.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        if (authorization == null || !authorization.startsWith("OSS " + mAccessKeyId + ":")) {
            error(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.", requestId);
        } else if (!"PUT".equals(exchange.getRequestMethod()) || slash < 0 || slash == path.length() - 1) {
            error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.", requestId);
        } else {
            File target = new File(new File(mRoot, path.substring(1, slash)), path.substring(slash + 1));
            target.getParentFile().mkdirs();
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            exchange.getResponseHeaders().add("ETag", "\"" + md5(target) + "\"");
            exchange.sendResponseHeaders(200, -1);
        }
        exchange.close();
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String requestId) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
