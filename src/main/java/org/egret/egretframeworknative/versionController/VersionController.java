package org.egret.egretframeworknative.versionController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class VersionController {
    private static String readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bArr = new byte[1024];
        try {
            while (true) {
                int i = inputStream.read(bArr);
                if (i == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, i);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(byteArrayOutputStream.toByteArray());
    }

    // Looks up the URL's host over HTTP DNS and swaps in the returned address; falls back to the original URL.
    static String resolveHost(String str) {
        int hostStart = str.indexOf("://") + 3;
        String substring = str.substring(0, hostStart);
        int pathStart = str.indexOf("/", hostStart);
        if (pathStart == -1) {
            pathStart = str.length();
        }
        String substring2 = str.substring(hostStart, pathStart);
        String substring3 = str.substring(pathStart);
        String str2 = "http://119.29.29.29/d?dn=" + substring2;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str2).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            if (httpURLConnection.getResponseCode() == 200) {
                String str3 = readStream(httpURLConnection.getInputStream()) + ";11111";
                if (str3.contains(";")) {
                    str3 = str3.substring(0, str3.indexOf(";"));
                }
                if (str3.length() == 0) {
                    return str;
                }
                return substring + str3 + substring3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String gzipString(String str, String str2) {
        try {
            byte[] bArrHexToBytes = CryptoUtil.hexToBytes(str2);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(str.getBytes());
            gZIPOutputStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            return CryptoUtil.encodeBase64UrlSafe(CryptoUtil.rsaEncrypt(byteArray, bArrHexToBytes));
        } catch (Exception e) {
            return "";
        }
    }

    public static void httpPost(String str, String str2, boolean z) {
        new Thread(new PostRequest(z, str, str2)).start();
    }
}
