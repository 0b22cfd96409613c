/*
 * Stand-in for the app's backend, which can't be had here: the content CGI (home navigation,
 * channels, albums, columns, search, ranks, live matches, card pages), the video SDK's services
 * (config, token, guid, sign-in, VIP, pre-auth, history, follow, co-binding, danmaku), its push
 * websocket, the HTTP DNS answer and the speech agent's voice service (VoiceNlu). It is written
 * from the app's own requests and beans; every answer is computed from the request and the data
 * file stubs/backend/catalog.json.
 *
 * Start it in-process (tests, the start) with BackendServer.start(), or alone with main().
 * HTTPS and the push websocket use a self-signed certificate made for this run by the JDK's
 * keytool; trustInThisProcess() makes this process trust it.
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {

    private static final char[] STORE_PASSWORD = "backend".toCharArray();
    private static File keyStoreFile;

    private final Catalog catalog;
    private final Accounts accounts;
    private final ContentApi content;
    private final SdkApi sdk;
    private final VoiceNlu voice;
    private final SSLContext sslContext;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "backend");
        thread.setDaemon(true);
        return thread;
    });
    private ServerSocket httpsSocket;
    private ServerSocket httpSocket;
    private PushSocket pushSocket;

    private BackendServer(Catalog catalog) throws IOException {
        this.catalog = catalog;
        this.accounts = new Accounts(catalog);
        this.content = new ContentApi(catalog, accounts);
        this.sdk = new SdkApi(catalog, accounts);
        this.voice = new VoiceNlu(catalog, accounts);
        this.sslContext = serverContext();
    }

    /** Serves the default data file, stubs/backend/catalog.json (or -Dbackend.catalog). */
    public static BackendServer start() throws IOException {
        return start(new File(System.getProperty("backend.catalog", "stubs/backend/catalog.json")));
    }

    /** Starts HTTPS, plain HTTP (for the DNS answer) and the push websocket on free loopback ports. */
    public static BackendServer start(File catalogFile) throws IOException {
        BackendServer server = new BackendServer(Catalog.load(catalogFile));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server.httpsSocket = server.sslContext.getServerSocketFactory().createServerSocket(0, 50, loopback);
        server.httpSocket = new ServerSocket(0, 50, loopback);
        for (ServerSocket socket : new ServerSocket[]{server.httpsSocket, server.httpSocket}) {
            server.pool.execute(() -> server.acceptLoop(socket));
        }
        server.pushSocket = new PushSocket(new InetSocketAddress(loopback, 0), server.accounts, server.sslContext);
        server.pushSocket.startAndWait();
        server.accounts.setPush(server.pushSocket);
        server.accounts.base = "https://" + server.domain();
        server.sdk.dnsServer = "127.0.0.1:" + server.httpPort();
        server.sdk.pushServer = "127.0.0.1:" + server.pushPort();
        return server;
    }

    /** host:port of the HTTPS side, the value the app's domain settings take. */
    public String domain() {
        return "127.0.0.1:" + httpsSocket.getLocalPort();
    }

    public int httpsPort() {
        return httpsSocket.getLocalPort();
    }

    /** Plain HTTP port: the HTTP DNS answer (/d?dn=) and every other path, for http:// callers. */
    public int httpPort() {
        return httpSocket.getLocalPort();
    }

    /** Port of the push websocket (wss), paths /tv/web-channel/connect and /tv/web-channel/web-set/connect. */
    public int pushPort() {
        return pushSocket.getPort();
    }

    public SSLContext sslContext() {
        return sslContext;
    }

    /**
     * Makes HTTPS and wss clients of this process trust this server's certificate: the default
     * SSLContext, HttpsURLConnection's factory and the trust store that TrustManagerFactory reads.
     */
    public void trustInThisProcess() {
        SSLContext.setDefault(sslContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * Stands in for the phone that scans the login QR code: the sign-in of the QR session wsid
     * (the latest one when null) completes as user vuserid. Returns the wsid, or null when there is
     * no such session or user.
     */
    public String scan(String wsid, String vuserid) {
        return accounts.scan(wsid, vuserid);
    }

    /**
     * Stands in for the phone that scans the code of the sign-in H5 page: the account (JSON) that the
     * page's script then hands to the app, or null for no such user.
     */
    public String scanPage(String vuserid) {
        return accounts.pageSignIn(vuserid);
    }

    /** Lapses the user's sessions at once, as the session lifetime (Accounts.SESSION_MILLIS) would. */
    public void expire(String vuserid) {
        accounts.expire(vuserid);
    }

    /** VIP state of a user; nothing else sets it, so every user starts without VIP. */
    public void setVip(String vuserid, boolean vip) {
        accounts.setVip(vuserid, vip);
    }

    /** Orders the SDK's push channel to upload its logs; returns how many devices got the order. */
    public int orderLogUpload(int masks) {
        return pushSocket.orderLogUpload(masks);
    }

    /** The log files received so far, "vuserid part bytes" each (the app sends its guid as the vuserid). */
    public List<String> logUploads() {
        return sdk.logUploads;
    }

    public void stop() {
        closeQuietly(httpsSocket);
        closeQuietly(httpSocket);
        pool.shutdownNow();
        try {
            pushSocket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Answers a test's own request, made from this JVM. */
    public Reply answer(String method, String uri, byte[] body, Map<String, String> headers) {
        return answer(method, uri, body, headers, InetAddress.getLoopbackAddress().getHostAddress());
    }

    private Reply answer(String method, String uri, byte[] body, Map<String, String> headers, String remoteAddress) {
        Request request = new Request(method, uri, body, headers, remoteAddress);
        Reply reply = voice.answer(request);
        if (reply == null) {
            reply = sdk.answer(request);
        }
        if (reply == null) {
            reply = content.answer(request);
        }
        if (reply == null) {
            reply = VinfoApi.answer(request, catalog, accounts, content, "http://127.0.0.1:" + httpPort());
        }
        if (reply == null) {
            reply = AdApi.answer(request, "http://127.0.0.1:" + httpPort());
        }
        return reply != null ? reply : Reply.json(404, Json.obj("ret", 404, "msg", "no such path: " + request.path));
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                // closed by stop(), or one failed accept
            }
        }
    }

    /**
     * HTTP/1.1 by hand: the app sends search words and other text raw in the request line (the
     * JDK's URLConnection writes UTF-8 bytes and spaces as they are), which stricter servers
     * refuse. The URI is what stands between the method and the last " HTTP/".
     */
    private void serve(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                int space = line.indexOf(' ');
                int version = line.lastIndexOf(" HTTP/");
                String method = space < 0 ? line : line.substring(0, space);
                String uri = space < 0 ? "/" : line.substring(space + 1, version > space ? version : line.length());
                Map<String, String> headers = new HashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.merge(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim(), (a, b) -> a + "; " + b);
                    }
                }
                byte[] body = readBody(in, headers);
                Reply reply;
                try {
                    reply = answer(method, uri, body, headers, socket.getInetAddress().getHostAddress());
                } catch (RuntimeException e) {
                    reply = Reply.json(500, Json.obj("ret", 500, "msg", String.valueOf(e)));
                }
                boolean close = "close".equalsIgnoreCase(headers.get("connection")) || version < 0 || line.endsWith("HTTP/1.0");
                String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n"
                        + "Content-Type: " + reply.contentType + "\r\nContent-Length: " + reply.body.length
                        + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(method)) {
                    out.write(reply.body);
                }
                out.flush();
                if (close) {
                    break;
                }
            }
        } catch (IOException e) {
            // the client went away or the TLS handshake failed; nothing to answer
        }
    }

    /** A header line as ISO-8859-1 characters, one a byte; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.getOrDefault("transfer-encoding", ""))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length").trim())));
        }
        return body.toByteArray();
    }

    private static void closeQuietly(ServerSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A key pair for localhost / 127.0.0.1, made once per process with the JDK's keytool. */
    private static synchronized SSLContext serverContext() throws IOException {
        try {
            if (keyStoreFile == null) {
                File dir = Files.createTempDirectory("backend-tls").toFile();
                File store = new File(dir, "backend.p12");
                dir.deleteOnExit(); // the trust store is read while the process runs; both go when it ends
                store.deleteOnExit();
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                        "-ext", "SAN=dns:localhost,dns:screen.localhost,dns:tvlog.localhost,ip:127.0.0.1",
                        "-storetype", "PKCS12", "-keystore", store.getAbsolutePath(),
                        "-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD))
                        .redirectErrorStream(true).start();
                String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed: " + output);
                }
                keyStoreFile = store;
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile)) {
                keyStore.load(in, STORE_PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, STORE_PASSWORD);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Runs the server alone until killed, printing where it listens. */
    public static void main(String[] args) throws Exception {
        BackendServer server = args.length > 0 ? start(new File(args[0])) : start();
        System.out.println("backend https " + server.domain() + "  http 127.0.0.1:" + server.httpPort()
                + "  push wss 127.0.0.1:" + server.pushPort());
        Thread.currentThread().join();
    }
}
