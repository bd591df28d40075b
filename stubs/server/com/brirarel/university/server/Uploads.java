package com.brirarel.university.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Part of the stand-in backend (not part of the project): takes an uploaded picture (multipart form
 * data, or the raw bytes), keeps it in the store under a new file name and gives that name back.
 */
class Uploads {

    private static int count;

    static String store(Store store, String contentType, byte[] body) {
        byte[] file = body;
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at >= 0) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
            int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            file = Arrays.copyOfRange(body, start, end);
        }
        String name = "upload" + (++count) + "_" + System.currentTimeMillis() + ".jpg";
        store.files.put(name, file);
        return name;
    }
}
