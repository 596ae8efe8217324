package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the backend's guest login: the guest id of a device is derived from the device id
 * the request sends. A request without an open_id gets that id; one with an open_id is accepted
 * only when it is the id of the sending device. Each accepted login gets a new guest token.
 */
public class GuestLoginHandler extends BackendHandler {
    private final Set<String> seen = new HashSet<>();
    private final List<String> openIds = new ArrayList<>();

    @Override
    public String path() {
        return "/auth/guest_login";
    }

    static String guestIdOf(String deviceId) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(("guest/" + deviceId).getBytes(StandardCharsets.UTF_8));
        StringBuilder id = new StringBuilder("G_");
        for (int i = 0; i < 12; i++) {
            id.append(String.format("%02X", hash[i]));
        }
        return id.toString();
    }

    @Override
    protected synchronized String reply(String method, Map<String, String> query, String body) throws Exception {
        String deviceId = query.get("deviceid");
        if (deviceId == null || deviceId.isEmpty()) {
            return new JSONObject().put("ret", 1).put("flag", 1002).put("msg", "no device id").toString();
        }
        String guestId = guestIdOf(deviceId);
        String openId = query.get("openid");
        openIds.add(openId);
        if (openId != null && !openId.isEmpty() && !openId.equals(guestId)) {
            return new JSONObject().put("ret", 1).put("flag", 1001).put("msg", "guest id not of this device").toString();
        }
        String regChannel = query.get("regChannel");
        if (regChannel == null || regChannel.isEmpty()) {
            regChannel = query.get("channel");
        }
        boolean first = seen.add(guestId);
        return AntiAddictHandler.withLoginRules(new JSONObject(), guestId).put("ret", 0).put("flag", 0).put("msg", "ok").put("openid", guestId)
                .put("atk", UUID.randomUUID().toString().replace("-", "")).put("userType", first ? 1 : 0)
                .put("pf", "guest-" + query.get("channel") + "-android").put("pfKey", Integer.toHexString(guestId.hashCode()))
                .put("regChannel", regChannel).toString();
    }

    /**
     * The open_id each login request sent, in order ("" for none).
     */
    public synchronized List<String> openIds() {
        return new ArrayList<>(openIds);
    }
}
