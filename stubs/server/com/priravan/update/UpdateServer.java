/*
 * Stand-in for the app's update server (ApiDemo posts to it, AppManager reads its answer), which
 * can't be had here. It is no Android code: a plain program on the loopback address,
 *
 *     java stubs/server/com/priravan/update/UpdateServer.java [port]
 *
 * port 8765 unless given; -Dupdate.secret=<secret> (default YOUR_APP_SECRET, what AppManager
 * sends), -Dupdate.data=<file> (default stubs/server/update.json). It takes the form fields
 * authkey and request at /interface/update.php, refuses (403) an authkey that is not
 * md5(request + secret), and answers the data file as one line of JSON when the request's VC is
 * below the file's VC, else an empty answer.
 */
package com.priravan.update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {

    public static final String PATH = "/interface/update.php";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                Paths.get(System.getProperty("update.data", "stubs/server/update.json")),
                System.getProperty("update.secret", "YOUR_APP_SECRET"));
        System.out.println("update server: http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the server on the loopback address (port 0: any free port) and returns it. */
    public static HttpServer start(int port, final Path data, final String secret) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            String request = form.get("request");
            int status = 403;
            String answer = "";
            if (request != null && md5(request + secret).equals(form.get("authkey"))) {
                String info = String.join("", Files.readAllLines(data, StandardCharsets.UTF_8)).trim();
                Long requested = versionCode(request);
                status = requested == null ? 400 : 200;
                if (requested != null && requested < versionCode(info)) {
                    answer = info + "\n";
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static Long versionCode(String json) {
        Matcher m = Pattern.compile("\"VC\"\\s*:\\s*\"?(\\d+)").matcher(json);
        return m.find() ? Long.valueOf(m.group(1)) : null;
    }

    /** As ApiDemo.getStringMd5: the lower-case hex of the MD5 digest. */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
