// Stand-in for the two news sites, which can't be reached here: a local HTTP server that serves the
// pages kept under stubs/pages/HOST/PATH (index.html for a path ending in "/"), 404 for any other
// path, and the setting that points the app's fetches at it. The start and the tests share it.
package com.evdavex.dona;

import android.content.Context;
import android.net.Uri;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.Ion;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInSites {

    /** Every request the server has been sent. */
    public static final AtomicInteger requests = new AtomicInteger();
    private static HttpServer server;

    /** Starts the server once, and has Ion send https://HOST/PATH to http://127.0.0.1:PORT/HOST/PATH. */
    public static synchronized void use(Context context) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInSites::serve);
            server.start();
        }
        String local = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Ion.getDefault(context).configure().setAsyncHttpRequestFactory((uri, method, headers) ->
                new AsyncHttpRequest(Uri.parse(local + uri.getHost() + uri.getEncodedPath()), method, headers));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        File page = new File("stubs/pages" + path + (path.endsWith("/") ? "index.html" : ""));
        byte[] body = page.isFile() ? Files.readAllBytes(page.toPath())
                : "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(page.isFile() ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
