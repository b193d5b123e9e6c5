/* Stand-in backend (stands in for the app's PHP server): one request as the handlers see it. Query and body
 * (form-urlencoded or multipart) parameters are merged (the body wins); file parts are stored in the store
 * and given by the path they are served under. Values are decoded leniently: %XX or raw, UTF-8 or else GBK. */
package com.zalrevex.street.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
    public final String method;
    /** The URL path (decoded) and its last segment, the script name (e.g. "ucexample_2.php"). */
    public final String path, script;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts: field name -> path of the stored upload (see Store.putUpload). */
    public final Map<String, String> files = new LinkedHashMap<>();
    public final byte[] body;
    public final Store store;

    Request(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        path = decode(raw == null ? "/" : raw, false);
        script = path.substring(path.lastIndexOf('/') + 1);
        form(ex.getRequestURI().getRawQuery());
        body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && m.find()) multipart(m.group(1));
        else if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) form(new String(body, StandardCharsets.ISO_8859_1));
    }

    /** A parameter, "" when absent. */
    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** A numeric parameter, def when absent or not a number. */
    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
    }

    private void multipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length, next = indexOf(body, delim, start);
            if (next < 0 || body[start] == '-') break;
            int head = indexOf(body, "\r\n\r\n".getBytes(), start);
            pos = next;
            if (head < 0 || head > next) continue;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            int end = next >= 2 && body[next - 2] == '\r' ? next - 2 : next;
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end));
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (name == null) continue;
            if (file == null) params.put(name, text(data));
            else if (!file.isEmpty() || data.length > 0) files.put(name, store.putUpload(file, data));
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** %XX escapes (and '+' as space in queries) to bytes, other chars as they come, then the bytes as text. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) && hex(s.charAt(i + 2))) {
                o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) o.write(' ');
            else if (c < 0x100) o.write(c);
            else o.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return text(o.toByteArray());
    }

    private static boolean hex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** Bytes as UTF-8 when they are valid UTF-8, else as GBK. */
    static String text(byte[] b) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, Charset.forName("GBK"));
        }
    }
}
