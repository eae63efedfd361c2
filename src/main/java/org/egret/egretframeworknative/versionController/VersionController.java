/*
 * Compresses and RSA-encrypts text for upload, and posts form bodies on a new thread. gzipString
 * gzips the text, encrypts it with the hex-encoded public key through CryptoUtil and returns
 * URL-safe Base64. httpPost wraps the body in a PostRequest, whose run calls resolveHost to
 * replace the URL's host with an address from an HTTP DNS service before posting.
 */
package org.egret.egretframeworknative.versionController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class VersionController {
    /**
     * Reads the stream to its end in 1 KB pieces and decodes the bytes with the platform default
     * charset. On an IOException, whatever was read so far is returned.
     */
    private static String readStream(InputStream inputStream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                output.write(buffer, 0, count);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(output.toByteArray());
    }

    // Looks up the URL's host over HTTP DNS and swaps in the returned address; falls back to the original URL.
    static String resolveHost(String url) {
        int hostStart = url.indexOf("://") + 3;
        String scheme = url.substring(0, hostStart);
        int pathStart = url.indexOf("/", hostStart);
        // A URL with nothing after the host gets an empty path. Any port stays inside host and is
        // sent to the DNS query with it.
        if (pathStart == -1) {
            pathStart = url.length();
        }
        String host = url.substring(hostStart, pathStart);
        String path = url.substring(pathStart);
        String dnsUrl = "http://119.29.29.29/d?dn=" + host;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(dnsUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String address = readStream(connection.getInputStream()) + ";11111";
                if (address.contains(";")) {
                    address = address.substring(0, address.indexOf(";"));
                }
                if (address.length() == 0) {
                    return url;
                }
                // The returned address replaces the whole host part, so a port that was in host
                // does not appear in the result.
                return scheme + address + path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String gzipString(String text, String publicKeyHex) {
        try {
            byte[] publicKey = CryptoUtil.hexToBytes(publicKeyHex);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(output);
            gzip.write(text.getBytes());
            gzip.close();
            byte[] compressed = output.toByteArray();
            output.flush();
            output.close();
            // Any failure, such as a malformed key or null text, is caught and returns an empty
            // string instead of throwing.
            return CryptoUtil.encodeBase64UrlSafe(CryptoUtil.rsaEncrypt(compressed, publicKey));
        } catch (Exception e) {
            return "";
        }
    }

    public static void httpPost(String url, String body, boolean disabled) {
        // Each call starts a new thread and returns at once; no result or error comes back to the
        // caller.
        new Thread(new PostRequest(disabled, url, body)).start();
    }
}
