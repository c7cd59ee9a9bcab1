/*
 * Stand-in for the app's shop API server (which cannot be had here): one request as the stand-in
 * reads it. Parameters come from the query and from a form, JSON or multipart body alike, since
 * the app's callers send all of these; files of a multipart body are kept as parts.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Req {

    /** An answer other than success: the envelope's code and msg. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One file part of a multipart body. */
    static final class Part {
        final String field;
        final String filename;
        final String contentType;
        final byte[] bytes;

        Part(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String path;
    /** Absolute base URL of this stand-in as the caller reached it, with a trailing '/'. */
    final String base;
    final String token;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    /** Success message of the answer; handlers may replace it. */
    String msg = "成功";

    private Req(String path, String base, String token) {
        this.path = path;
        this.base = base;
        this.token = token;
    }

    static Req parse(HttpExchange ex, String path, int port) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host) + "/";
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
        Req r = new Req(path, base, token);
        readForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.ROOT);
        if (body.length > 0) {
            if (lower.startsWith("multipart/")) {
                r.readMultipart(body, boundary(type));
            } else if (lower.contains("json") || body[0] == '{') {
                r.readJson(new String(body, StandardCharsets.UTF_8));
            } else {
                readForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
        }
        if (r.token.isEmpty() && !r.get("token").isEmpty()) {
            return r.withToken(r.get("token"));
        }
        return r;
    }

    private Req withToken(String t) {
        Req r = new Req(path, base, t);
        r.params.putAll(params);
        r.files.addAll(files);
        return r;
    }

    // ---- parameters ----

    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** A parameter that must be there; missing answers code 400 with the given text. */
    String need(String key, String whatIsMissing) {
        String v = get(key);
        if (v.isEmpty()) {
            throw new ApiError(400, whatIsMissing);
        }
        return v;
    }

    int num(String key, int def) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 1-based page from `page` or `page_no`. */
    int page() {
        return Math.max(1, num("page", num("page_no", 1)));
    }

    /** Page size from `pagesize` or `page_size`. */
    int size(int def) {
        int s = num("pagesize", num("page_size", def));
        return s < 1 ? def : Math.min(s, 100);
    }

    <T> List<T> slice(List<T> all, int defSize) {
        int size = size(defSize);
        int from = (page() - 1) * size;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    String img(String name) {
        return base + "img/" + name + ".png";
    }

    // ---- bodies ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void readForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void readJson(String text) {
        JsonElement root;
        try {
            root = new JsonParser().parse(text);
        } catch (RuntimeException e) {
            throw new ApiError(400, "请求格式错误");
        }
        if (!root.isJsonObject()) {
            return;
        }
        JsonObject o = root.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonNull()) {
                continue;
            }
            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new ApiError(400, "请求格式错误");
    }

    private void readMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int headersAt = start + 2;
            int headersEnd = indexOf(body, headEnd, headersAt);
            if (headersEnd < 0) {
                return;
            }
            int contentEnd = indexOf(body, next, headersEnd + 4);
            if (contentEnd < 0) {
                return;
            }
            String headers = new String(body, headersAt, headersEnd - headersAt, StandardCharsets.UTF_8);
            byte[] content = new byte[contentEnd - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            addPart(headers, content);
            pos = contentEnd + 2;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String filename = null;
        String type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.add(new Part(name, filename, type, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
