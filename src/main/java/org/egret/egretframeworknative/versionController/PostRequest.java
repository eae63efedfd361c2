/*
 * Sends one form-encoded POST body to a URL on whatever thread runs it. Before sending, the URL
 * goes through VersionController.resolveHost, which swaps its host for a looked-up address. The
 * response code is read only to finish the exchange; the code and body are ignored, and any
 * exception is printed and swallowed.
 */
package org.egret.egretframeworknative.versionController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class PostRequest implements Runnable {

    final boolean disabled;
    final String url;
    final String body;

    PostRequest(boolean disabled, String url, String body) {
        this.disabled = disabled;
        this.url = url;
        this.body = body;
    }

    @Override
    public void run() {
        // A disabled request returns before any network work, including the DNS lookup.
        if (this.disabled) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(VersionController.resolveHost(this.url)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length is the string's character count, while the body below is written with
            // getBytes() in the platform default charset. The two match only when each character
            // encodes to one byte.
            connection.setRequestProperty("Content-Length", this.body.length() + "");
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(this.body.getBytes());
            outputStream.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
