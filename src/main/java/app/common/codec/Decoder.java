package app.common.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Unwraps the cloud launch's extraData. The code does not give its wire format; this takes the
 * plainest one, Base64 of the UTF-8 JSON text.
 */
public final class Decoder {
    private Decoder() {
    }

    /**
     * The unwrapped text, or "" when the value is not Base64.
     */
    public static String decode(String wrapped) {
        try {
            // Base64.DEFAULT accepts line breaks in the input. Text that is not Base64 throws and
            // gives "".
            return new String(Base64.decode(wrapped, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
