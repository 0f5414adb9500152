/*
 * Produces the millis and secret fields that each backend request sends, hashing the current time
 * joined to APP_KEY so that the two fields belong together.
 */
package app.galbevo.luckywukong.helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs a request: "millis" is the current time and "secret" the SHA-1 hex of that time with the
 * app's key.
 */
public class Sha1Helper {

    private static final String APP_KEY = "app.galbevo.luckywukong";

    public static Map<String, String> getSecret() {
        String millis = String.valueOf(System.currentTimeMillis());
        Map<String, String> secretMap = new HashMap<>();
        secretMap.put("millis", millis);
        // For millis "1000" the hashed text is "1000app.galbevo.luckywukong".
        secretMap.put("secret", sha1(millis + APP_KEY));
        return secretMap;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 20 digest bytes becomes two lowercase hex digits, leading zero kept, so
            // 0x0a gives "0a" and the result is 40 characters long.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-1, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

}
