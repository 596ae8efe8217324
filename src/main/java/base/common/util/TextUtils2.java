package base.common.util;

import java.nio.charset.StandardCharsets;

public final class TextUtils2 {
    private TextUtils2() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The UTF-8 bytes of s; null gives no bytes.
     */
    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The parts joined by sep; a null part is written as an empty string.
     */
    public static String join(String sep, String[] parts) {
        // For example "," with {"a", null, "b"} gives "a,,b"; no parts give "" and a null array
        // throws.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(parts[i] == null ? "" : parts[i]);
        }
        return sb.toString();
    }
}
