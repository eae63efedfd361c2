/*
 * Encrypts bytes with an RSA public key in X.509 encoding and turns the result into URL-safe
 * Base64 text. rsaEncrypt builds the key and a PKCS#1 cipher. doFinalChunked then cuts the input
 * into pieces that each fit one RSA block and joins the outputs. hexToBytes and
 * encodeBase64UrlSafe convert the key and the result at either end.
 */
package org.egret.egretframeworknative.versionController;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class CryptoUtil {
    public static String encodeBase64UrlSafe(byte[] unpackedData) {
        if (unpackedData == null) {
            return null;
        }
        // NO_WRAP keeps the output on one line. Trailing '=' padding is kept; makeUrlSafe swaps
        // only '+' and '/'.
        return makeUrlSafe(Base64.encodeToString(unpackedData, Base64.NO_WRAP));
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        int length = hex.length();
        // Expects an even number of hex digits, one byte per pair: "1aff" gives the two bytes 0x1a
        // and 0xff.
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            // The high digit is shifted left four bits and the low digit added: "7f" gives (7 <<
            // 4) + 15 = 127.
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    public static byte[] doFinalChunked(byte[] data, Cipher cipher, int blockSize) throws IOException, BadPaddingException, IllegalBlockSizeException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Each doFinal call encrypts one chunk as a separate RSA block. With blockSize 117, a
        // 300-byte input is cut into 117, 117 and 66 bytes, which yields three blocks appended in
        // order. Empty data yields an empty array.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            output.write(cipher.doFinal(data, offset, data.length - offset < blockSize ? data.length - offset : blockSize));
        }
        return output.toByteArray();
    }

    public static byte[] rsaEncrypt(byte[] data, byte[] publicKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return rsaCrypt(data, publicKey, Cipher.ENCRYPT_MODE);
    }

    private static byte[] rsaCrypt(byte[] data, byte[] publicKey, int mode) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        RSAPublicKey rsaPublicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(mode, rsaPublicKey);
        // For a 1024-bit key, PKCS#1 v1.5 padding allows at most 117 plaintext bytes per block (a
        // 128-byte block minus 11 bytes of padding). 128 is the full block size that is read when
        // decrypting.
        return doFinalChunked(data, cipher, mode == Cipher.ENCRYPT_MODE ? 117 : 128);
    }

    public static String makeUrlSafe(String base64) {
        if (base64 == null) {
            return null;
        }
        // A null input passes through as null.
        return base64.replace('+', '-').replace('/', '_');
    }
}
