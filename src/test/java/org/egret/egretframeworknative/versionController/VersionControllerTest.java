/*
 * Tests two static VersionController helpers. The first encrypts a report with gzipString under a
 * fresh RSA public key, then undoes each step to get the text back: URL-safe Base64, then RSA on
 * each 128-byte block, then gzip. The second makes ServerStandIn the JVM's HTTP proxy, so fixed
 * hosts reach it. It checks that resolveHost swaps a host for its address and that httpPost
 * delivers, in order, only the bodies not flagged to be skipped.
 */
package org.egret.egretframeworknative.versionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

/** Job 12: the encrypted report, and its delivery over HTTP DNS. */
@RunWith(RobolectricTestRunner.class)
public class VersionControllerTest {

    @Test
    public void gzipStringIsRsaEncryptedGzipInUrlSafeBase64() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key makes every RSA block 128 bytes, the step the decrypt loop uses.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // The key goes to gzipString as lowercase hex of its encoded form, two digits per byte.
        StringBuilder hex = new StringBuilder();
        for (byte b : keys.getPublic().getEncoded()) {
            hex.append(String.format("%02x", b));
        }
        // Non-ASCII text plus 400 letters from a seeded Random gives the same input every run, big
        // enough to need several RSA blocks.
        StringBuilder text = new StringBuilder("报告 ");
        Random random = new Random(7);
        for (int i = 0; i < 400; i++) {
            text.append((char) ('a' + random.nextInt(26)));
        }

        String report = VersionController.gzipString(text.toString(), hex.toString());
        // Only the URL-safe alphabet and padding may appear, so never '+' or '/'.
        assertTrue(report.matches("[A-Za-z0-9_=-]+"));
        byte[] encrypted = Base64.getUrlDecoder().decode(report);
        // More than 128 bytes means the gzip data was split over more than one block.
        assertTrue(encrypted.length > 128);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        // Each 128-byte block decrypts on its own; the pieces are joined in order to rebuild the
        // gzip stream.
        for (int i = 0; i < encrypted.length; i += 128) {
            gzip.write(cipher.doFinal(encrypted, i, 128));
        }
        byte[] plain = new GZIPInputStream(new ByteArrayInputStream(gzip.toByteArray())).readAllBytes();
        assertEquals(text.toString(), new String(plain));
    }

    @Test
    public void httpPostLooksUpHostAndPostsUnlessDisabled() throws Exception {
        ServerStandIn server = new ServerStandIn(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        try {
            // localhost is replaced by its looked-up address; report.invalid has none, since
            // .invalid names never resolve, so its URL is kept.
            assertEquals("http://127.0.0.1/report", VersionController.resolveHost("http://localhost/report"));
            assertEquals("http://report.invalid/report", VersionController.resolveHost("http://report.invalid/report"));

            // The true flag means this body must never arrive; the expected list holds only a=1
            // and b=2.
            VersionController.httpPost("http://localhost/report", "skipped=1", true);
            VersionController.httpPost("http://localhost/report", "a=1", false);
            // Waiting for each report before the next post keeps their order fixed for the final
            // comparison.
            awaitReports(server.reports, 1);
            VersionController.httpPost("http://report.invalid/report", "b=2", false);
            awaitReports(server.reports, 2);
            assertEquals(List.of("a=1", "b=2"), server.reports);
        } finally {
            // The proxy properties are JVM-wide, so they are cleared even when an assert fails.
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /**
     * Polls every 10 ms up to 1000 times (about ten seconds) and returns without failing; the list
     * assert afterwards catches anything missing.
     */
    private static void awaitReports(List<String> reports, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && reports.size() < count; i++) {
            Thread.sleep(10);
        }
    }
}
