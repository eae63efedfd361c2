package org.egret.egretframeworknative.versionController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class PostRequest implements Runnable {

    final boolean disabled;
    final String url;
    final String body;

    PostRequest(boolean z, String str, String str2) {
        this.disabled = z;
        this.url = str;
        this.body = str2;
    }

    @Override
    public void run() {
        if (this.disabled) {
            return;
        }
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(VersionController.resolveHost(this.url)).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length", this.body.length() + "");
            httpURLConnection.setDoOutput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(this.body.getBytes());
            outputStream.close();
            httpURLConnection.getResponseCode();
            httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
