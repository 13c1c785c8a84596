package sdk.pay.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the key and vector that the gateway shares with the app.
 */
public class CryptoUtil {

    private static String defaultKey = "";

    private static String defaultVector = "";

    /**
     * the key and vector used where a caller passes empty ones
     */
    public static void setDefaults(String key, String vector) {
        defaultKey = key;
        defaultVector = vector;
    }

    /**
     * @return the plain bytes, or null if they cannot be decrypted
     */
    public static byte[] decrypt(byte[] data, String key, String vector) {
        try {
            String k = TextUtils.isEmpty(key) ? defaultKey : key;
            String v = TextUtils.isEmpty(vector) ? defaultVector : vector;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(v.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtil.error("decrypt failed: " + e);
            return null;
        }
    }
}
