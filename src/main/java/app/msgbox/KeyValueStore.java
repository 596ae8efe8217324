/*
 * Persists arbitrary Serializable objects in a private SharedPreferences file by Java-serializing
 * them and storing the bytes as an uppercase hex string under the caller's key. put writes through
 * ObjectOutputStream and toHex, and get reverses this through fromHex and ObjectInputStream, with
 * the two nibble helpers decoding each hex pair. Both public methods are static synchronized, so
 * reads and writes share one class-wide lock. When the preferences cannot be obtained, put does
 * nothing and get returns null.
 */
package app.msgbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import base.common.log.Logger2;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class KeyValueStore {

    /**
     * Preferences file name that both get and put open on every call.
     */
    private static String spFileName = "OBJECT_STORAGE_SP";

    @Nullable
    private static synchronized SharedPreferences getPrefs() {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = FrameworkEnv.getInstance().getContext().getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger2.info("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
        }
        return sharedPreferences;
    }

    /**
     * Decodes the first char of a hex pair already multiplied by 16, so '3' gives 48 and 'F' gives
     * 240; any char outside 0-9 and A-F gives null, which makes fromHex reject the whole string.
     */
    private static Integer hexHighNibble(char c) {
        if (c >= '0' && c <= '9') {
            return 16 * ((byte) c - (byte) '0');
        } else if (c >= 'A' && c <= 'F') {
            return 16 * (((byte) c - (byte) 'A') + 10);
        }
        return null;
    }

    /**
     * Returns null for a missing key, an empty stored string, or any exception while decoding or
     * deserializing, so callers cannot tell these cases apart from a stored null.
     */
    public static synchronized Object get(String key) {
        try {
            SharedPreferences tmp = getPrefs();
            if (tmp == null) {
                return null;
            }
            if (!tmp.contains(key)) {
                return null;
            }

            String hex = tmp.getString(key, "");
            if (!TextUtils.isEmpty(hex)) {
                byte[] data = fromHex(hex);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Each byte becomes exactly two uppercase chars: masking with 0xff turns -1 into 255, giving
     * "FF", and 10 gives "a", which is padded to "0A".
     */
    private static String toHex(byte[] ba) {
        if (ba == null) return null;
        if (ba.length == 0) return "";
        StringBuffer sb = new StringBuffer(ba.length);
        for (int i = 0; i < ba.length; i++) {
            String hexNumber = "";
            hexNumber = Integer.toHexString(0x00ff & ba[i]);
            if (hexNumber.length() < 2) {
                sb.append(0);
            }
            sb.append(hexNumber.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Only IOException, such as one from a non-Serializable object, is caught and logged, and the
     * key is then left unchanged; commit writes synchronously before returning.
     */
    public static synchronized void put(String key, Object object) {
        try {
            SharedPreferences tmp = getPrefs();
            if (tmp == null) {
                return;
            }
            SharedPreferences.Editor editor = tmp.edit();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            editor.putString(key, toHex(baos.toByteArray()));
            editor.commit();
        } catch (IOException ex) {
            Logger2.info("YSDK.ObjectStorageHelper", ex.getLocalizedMessage());
        }
    }

    private static Integer hexLowNibble(char c) {
        Integer nibble = null;
        if (c >= '0' && c <= '9') {
            nibble = (byte) c - (byte) '0';
        } else if (c >= 'A' && c <= 'F') {
            nibble = ((byte) c - (byte) 'A') + 10;
        }
        return nibble;
    }

    /**
     * Upper-cases and trims, returns null for an odd length, then walks pairs: for "3f" the high
     * nibble of '3' is 48, i steps to 1 for 'F' (15), and data[1/2] becomes 63.
     */
    static byte[] fromHex(String hexString) {
        String newHexString = hexString.toUpperCase().trim();
        if (newHexString.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[newHexString.length() / 2];
        for (int i = 0; i < newHexString.length(); i++) {
            Integer h = hexHighNibble(newHexString.charAt(i));
            if (h == null) {
                return null;
            }
            i++;
            Integer l = hexLowNibble(newHexString.charAt(i));
            if (l == null) {
                return null;
            }
            data[i / 2] = (byte) (h + l);
        }
        return data;
    }
}
