package com.lormevio.accounting.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Request parsing (url-encoded form, multipart, a body marked gzip that may or may not really be
 * gzipped) and response writing (JSON, bytes, files with ETag and Range) for the server stand-in.
 */
final class Http {
    private Http() {
    }

    /** One uploaded file of a multipart body. */
    static final class Part {
        String filename;
        String contentType;
        byte[] data;
    }

    /** A parsed request: header names are lower case; form holds query, form and text parts. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        String p(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        String h(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v;
        }
    }

    /** A response: status, content type, body and extra headers. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet()) {
            req.headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req.form);
        }
        byte[] body = readAll(ex.getRequestBody());
        // HttpUtils marks every POST "Content-Encoding: gzip" but OkHttp sends the body as it is,
        // so the body is only unpacked when it really starts with the gzip magic bytes.
        if (body.length > 2 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        String type = req.h("content-type");
        if (type.startsWith("multipart/")) {
            parseMultipart(body, boundary(type), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), req.form);
        }
        return req;
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                return piece.substring(9).replace("\"", "");
            }
        }
        return "";
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headerEnd = indexOf(body, crlf2, start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int next = indexOf(body, delim, dataStart);
            if (next < 0) {
                break;
            }
            byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename == null) {
                req.form.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.filename = filename;
                part.data = data;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                req.files.put(name, part);
            }
            pos = next;
        }
    }

    private static String attr(String headers, String name) {
        for (String piece : headers.split("[;\r\n]")) {
            piece = piece.trim();
            if (piece.startsWith(name + "=")) {
                return piece.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Resp json(String json) {
        return new Resp(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(int status, String text) {
        return new Resp(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves a file the way DownloadService expects: an ETag, 304 for a matching If-None-Match,
     * 206 for "Range: bytes=N-" (unless If-Range names another ETag), always a Content-Length.
     */
    static Resp file(Req req, File f) throws IOException {
        long len = f.length();
        String etag = "\"" + Long.toHexString(len) + "-" + Long.toHexString(f.lastModified()) + "\"";
        Resp resp;
        String range = req.h("range");
        String ifRange = req.h("if-range");
        if (etag.equals(req.h("if-none-match"))) {
            resp = new Resp(304, null, new byte[0]);
        } else if (range.startsWith("bytes=") && range.endsWith("-") && (ifRange.isEmpty() || etag.equals(ifRange))) {
            long from = Long.parseLong(range.substring(6, range.length() - 1).trim());
            if (from >= len) {
                resp = new Resp(416, null, new byte[0]);
                resp.headers.put("Content-Range", "bytes */" + len);
            } else {
                byte[] data = new byte[(int) (len - from)];
                try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                    raf.seek(from);
                    raf.readFully(data);
                }
                resp = new Resp(206, contentType(f.getName()), data);
                resp.headers.put("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
            }
        } else {
            resp = new Resp(200, contentType(f.getName()), java.nio.file.Files.readAllBytes(f.toPath()));
        }
        resp.headers.put("ETag", etag);
        resp.headers.put("Accept-Ranges", "bytes");
        return resp;
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    static void send(HttpExchange ex, Resp resp) throws IOException {
        if (resp.type != null) {
            ex.getResponseHeaders().set("Content-Type", resp.type);
        }
        for (Map.Entry<String, String> e : resp.headers.entrySet()) {
            ex.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        boolean noBody = resp.status == 304 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, noBody ? -1 : (resp.body.length == 0 ? -1 : resp.body.length));
        if (!noBody && resp.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(resp.body);
            out.close();
        }
    }
}
