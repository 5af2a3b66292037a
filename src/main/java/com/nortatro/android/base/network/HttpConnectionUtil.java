/*
 * Sends a multipart/form-data POST on the calling thread and blocks until the answer or a timeout.
 * It writes one text part per parameter, then the file as the part named "image", and reads the
 * whole response body as UTF-8 text. The private copy loop moves bytes both from the file into the
 * request and from the response into memory.
 */
package com.nortatro.android.base.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Synchronous HTTP for worker threads.
 */
public class HttpConnectionUtil {

    /**
     * POSTs params and the file (field "image") as multipart/form-data and returns the response body.
     */
    public static String doPostPicture(Context context, String url, Map<String, Object> params, File file) throws IOException {
        // A random UUID as the boundary makes a clash with the file's bytes unlikely.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 10 s and each read up to 30 s before a SocketTimeoutException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value is turned into text by concatenation, so a null value is sent as "null".
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // The leading CRLF ends the file part, and the trailing "--" marks the last boundary.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws an IOException for an error status, so 4xx and 5xx answers reach
        // callers as exceptions.
        InputStream response = conn.getInputStream();
        try {
            copy(response, body);
        } finally {
            response.close();
            conn.disconnect();
        }
        return body.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Only the n bytes read are written, so a 20,000-byte file goes out as 8192, 8192 and 3616
        // bytes.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
