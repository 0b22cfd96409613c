/*
 * Part of the stand-in backend (see BackendServer): one request with its path, its parameters
 * (query and form body merged, decoded as UTF-8 whether the client escaped them or not), its
 * headers, cookies and the caller's address.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Request {
    final String method;
    /** Path with repeated slashes folded, e.g. "//trpc.x/Y" gives "/trpc.x/Y". */
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, String> headers;
    final Map<String, String> cookies = new HashMap<>();
    final byte[] body;
    final String remoteAddress;

    Request(String method, String uri, byte[] body, Map<String, String> headers, String remoteAddress) {
        this.method = method;
        this.remoteAddress = remoteAddress;
        this.body = body == null ? new byte[0] : body;
        this.headers = headers == null ? new HashMap<>() : headers;
        int q = uri.indexOf('?');
        String rawPath = q < 0 ? uri : uri.substring(0, q);
        if (rawPath.startsWith("http://") || rawPath.startsWith("https://")) {
            int slash = rawPath.indexOf('/', rawPath.indexOf("//") + 2);
            rawPath = slash < 0 ? "/" : rawPath.substring(slash);
        }
        this.path = decode(rawPath.replaceAll("/{2,}", "/"));
        if (q >= 0) {
            parse(uri.substring(q + 1), params);
        }
        String type = header("content-type");
        if (this.body.length > 0 && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(this.body, StandardCharsets.ISO_8859_1), params);
        }
        for (String part : header("cookie").split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
    }

    String header(String name) {
        String value = headers.get(name.toLowerCase());
        return value == null ? "" : value;
    }

    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Scheme and host the client used, for links that point back at this server. */
    String base() {
        String host = header("host");
        return "https://" + (host.isEmpty() ? "127.0.0.1" : host);
    }

    /** Parameters first added win, so a query value isn't overridden by the body. */
    private static void parse(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /**
     * Percent-decoding to UTF-8 that also takes raw non-ASCII text: the app appends search words
     * unescaped, and the HTTP server hands such bytes over as ISO-8859-1 characters.
     */
    static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && isHex(text, i + 1) && isHex(text, i + 2)) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                bytes.write(' ');
            } else if (c < 0x100) {
                bytes.write(c);
            } else {
                int codePoint = text.codePointAt(i);
                byte[] utf8 = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
                bytes.write(utf8, 0, utf8.length);
                i += Character.charCount(codePoint) - 1;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(String text, int index) {
        return index < text.length() && Character.digit(text.charAt(index), 16) >= 0;
    }
}
