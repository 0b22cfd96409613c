// Stand-in for AdCore's connection factory (outside code): opens a URL connection, HTTPS set up by HttpsConnectionHelper.
package com.tencent.adcore.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFactory {

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsConnectionHelper.configure((HttpsURLConnection) connection);
        }
        return connection;
    }
}
