// Stand-in for QQ's graph server (https://graph.qq.com/oauth2.0/me), part of the QQ sign-in service; not part of the project.
package com.brirarel.university.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * LoginActivity asks QQ's graph server for the unionid of the QQ user whose access token the sign-in stand-in
 * (stubs/sharesdk, token "token_&lt;user&gt;") issued. The JVM's proxy setting covers plain HTTP only, so once per JVM
 * an https URL stream handler is installed that opens graph.qq.com's addresses over plain HTTP; the proxy setting
 * then brings them to the stand-in server like every http call. Other https addresses keep the JDK's handler.
 * The answer is in QQ's form: callback( {"client_id":"…","openid":"…","unionid":"UID_&lt;user&gt;"} );
 */
class QQGraph {

    private static final String HOST = "graph.qq.com";
    private static final String TOKEN_PREFIX = "token_";

    static {
        try {
            final URL jdkHttps = new URL("https://" + HOST + "/");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!HOST.equals(url.getHost())) {
                        return new URL(jdkHttps, url.toExternalForm()).openConnection();
                    }
                    return new URL("http", url.getHost(), url.getFile()).openConnection();
                }
            } : null);
        } catch (Error | MalformedURLException installed) {
            // the JVM takes one factory: another test sandbox's copy of this class has installed it
        }
    }

    static void register(HttpServer http) {
        http.createContext("/oauth2.0/me", QQGraph::me);
    }

    private static void me(HttpExchange exchange) throws IOException {
        String token = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("access_token=")) {
                token = URLDecoder.decode(pair.substring("access_token=".length()), "UTF-8");
            }
        }
        String answer;
        // QQ's real me endpoint includes unionid only when the query also carries unionid=1. This
        // stub reads only access_token and ignores every other parameter. It always adds unionid
        // for any token of the form token_<user>.
        if (token.startsWith(TOKEN_PREFIX) && token.length() > TOKEN_PREFIX.length()) {
            String user = token.substring(TOKEN_PREFIX.length());
            answer = "callback( {\"client_id\":\"stand-in\",\"openid\":\"OPENID" + Integer.toHexString(user.hashCode())
                    + "\",\"unionid\":\"UID_" + user + "\"} );";
        } else {
            answer = "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );";
        }
        StubServer.send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), "text/html");
    }
}
