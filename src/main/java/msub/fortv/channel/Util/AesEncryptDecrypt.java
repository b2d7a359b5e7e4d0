package msub.fortv.channel.Util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import msub.fortv.channel.helper.MyApplication;

/**
 * Decrypts the titles and stream links that the server sends: Base64 of AES/CBC/PKCS5Padding,
 * keyed with MyApplication.Key and MyApplication.BabyE (the IV), both filled from native-lib.
 */
public class AesEncryptDecrypt {

    /** Returns "" for null, and the input unchanged when it is not a value that decrypts. */
    public static String getDecryptedString(String encrypted) {
        if (encrypted == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(MyApplication.Key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(MyApplication.BabyE.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encrypted.trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encrypted;
        }
    }
}
