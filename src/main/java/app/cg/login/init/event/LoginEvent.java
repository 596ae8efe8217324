package app.cg.login.init.event;

import org.json.JSONObject;

/**
 * The game's login result for the cloud host: event "login" with success, openid, platform
 * ("qq" or "wx"), flag and msg.
 */
public class LoginEvent extends GameEvent {
    /**
     * Private; events are made only through Builder.
     */
    private LoginEvent(JSONObject data) {
        super("login", data);
    }

    public static class Builder {
        private final JSONObject data = new JSONObject();

        /**
         * The value types here do not make put fail. A null string removes the key instead.
         */
        private Builder put(String key, Object value) {
            try {
                data.put(key, value);
            } catch (Exception e) {
                // a key with an invalid value stays out
            }
            return this;
        }

        public Builder setSuccess(boolean success) {
            return put("success", success);
        }

        public Builder setOpenId(String openId) {
            return put("openid", openId);
        }

        public Builder setPlatform(String platform) {
            return put("platform", platform);
        }

        public Builder setFlag(int flag) {
            return put("flag", flag);
        }

        public Builder setMessage(String message) {
            return put("msg", message);
        }

        /**
         * The built event shares this builder's JSONObject, so setters called after build change
         * that event too.
         */
        public GameEvent build() {
            return new LoginEvent(data);
        }
    }
}
