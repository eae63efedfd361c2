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
        return makeUrlSafe(Base64.encodeToString(unpackedData, 2));
    }

    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        }
        int length = str.length();
        byte[] bArr = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bArr[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }
        return bArr;
    }

    public static byte[] doFinalChunked(byte[] bArr, Cipher cipher, int i) throws IOException, BadPaddingException, IllegalBlockSizeException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (int i2 = 0; i2 < bArr.length; i2 += i) {
            byteArrayOutputStream.write(cipher.doFinal(bArr, i2, bArr.length - i2 < i ? bArr.length - i2 : i));
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] rsaEncrypt(byte[] bArr, byte[] bArr2) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return rsaCrypt(bArr, bArr2, 1);
    }

    private static byte[] rsaCrypt(byte[] bArr, byte[] bArr2, int i) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bArr2);
        RSAPublicKey rSAPublicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(i, rSAPublicKey);
        return doFinalChunked(bArr, cipher, i == 1 ? 117 : 128);
    }

    public static String makeUrlSafe(String str) {
        if (str == null) {
            return null;
        }
        String strReplace = str.replace('+', '-');
        return strReplace.replace('/', '_');
    }
}
