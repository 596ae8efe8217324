package base.common.util;

import base.common.log.Logger2;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    /** The code does not name the algorithm; HMAC-SHA256 is this SDK's choice. */
    private static final String ALGORITHM = "HmacSHA256";

    private CryptoUtils() {
    }

    /**
     * The keyed MAC of data; no bytes when the MAC cannot be computed (such as an empty key).
     */
    public static byte[] sign(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            // A null or empty key makes SecretKeySpec throw; callers must check the returned
            // length.
            mac.init(new SecretKeySpec(key, ALGORITHM));
            return mac.doFinal(data);
        } catch (Exception e) {
            // Failures are logged, not thrown.
            Logger2.error("YSDK_CRYPTO", e);
            return new byte[0];
        }
    }
}
