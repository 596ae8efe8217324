package base.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class HashUtil {
    private HashUtil() {
    }

    /**
     * The MD5 of s as 32 lower-case hex digits (used as a file name); null hashes as "".
     */
    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255, so each byte is two digits, e.g. -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Without MD5 this is a decimal hashCode, e.g. "a" gives "97", not 32 hex digits.
            return String.valueOf(s == null ? 0 : s.hashCode());
        }
    }
}
