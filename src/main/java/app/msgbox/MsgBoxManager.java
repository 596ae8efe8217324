/*
 * Fetches message-box items from the server after login, tracks how many more times each may show,
 * and hands each item to a listener. A successful login for a new open id posts a delayed request
 * to a handler on looper 1. requestMessages then loads the per-user cache from KeyValueStore,
 * prunes expired items and sends the ids whose count is 0 or less. A good response posts to a
 * handler on looper 0, where showMessages decrements counts, notifies the listener and saves the
 * cache. Items supplied as JSON through loadFromJson take a separate single-slot path through
 * PendingMsg to the same listener.
 */
package app.msgbox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.msgbox.net.MsgBoxRequest;
import app.msgbox.net.MsgBoxResponse;
import app.pay.MsgBoxReceiver;
import app.pay.PayApi;
import app.report2.ErrorReporter;
import app.report2.ReportAction;
import app.report2.StatService.ErrorCode;
import app.user.LoginManager;
import app.user.UserLoginListener;
import base.common.log.Logger2;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxManager {
    public MsgItemListener listener;
    private MsgSyncer syncer;
    private Handler actionHandler = null;
    private Handler requestHandler = null;
    private PendingMsg pending;


    /**
     * Returns the default only for a null object or an absent key; a present value goes through
     * optInt, which yields 0 when it cannot be read as a number.
     */
    private int getIntOrDefault(JSONObject json, String key, int _default) {
        if (json == null) {
            return _default;
        }
        if (!json.has(key)) {
            return _default;
        }
        return json.optInt(key);
    }

    /**
     * Same rules as getIntOrDefault, with the int result widened to long.
     */
    private long getLongOrDefault(JSONObject json, String key, long _default) {
        if (json == null) {
            return _default;
        }
        if (!json.has(key)) {
            return _default;
        }
        return json.optInt(key);
    }

    private String getStringOrDefault(JSONObject json, String key, String _default) {
        if (json == null) {
            return _default;
        }
        if (!json.has(key)) {
            return _default;
        }
        return json.optString(key);
    }

    /**
     * Never returns null: every absent field takes an empty string or 0, and a null object gives
     * an item made entirely of these defaults.
     */
    MsgItem parseMsgItem(JSONObject jsonObject) {
        MsgItem msg = new MsgItem();
        msg.setBgPicUrl(getStringOrDefault(jsonObject, "bg_pic_url", ""));
        msg.setH5Url(getStringOrDefault(jsonObject, "h5_url", ""));
        msg.setMessageId(getStringOrDefault(jsonObject, "message_id", ""));
        msg.setMessageType(getIntOrDefault(jsonObject, "message_type", 0));
        msg.setPushButtonText(getStringOrDefault(jsonObject, "push_button_text", ""));
        msg.setPushButtonUrl(getStringOrDefault(jsonObject, "push_button_url", ""));
        msg.setShowDelaySec(getIntOrDefault(jsonObject, "show_delay_sec", 0));
        msg.setShowFrequency(getIntOrDefault(jsonObject, "show_frequency", 0));
        msg.setEndTime(getLongOrDefault(jsonObject, "end_time", 0));
        msg.setShowType(getIntOrDefault(jsonObject, "show_type", 0));
        msg.setText(getStringOrDefault(jsonObject, "text", ""));
        msg.setTitle(getStringOrDefault(jsonObject, "title", ""));
        msg.setBussinessId(getStringOrDefault(jsonObject, "bussiness_id", ""));
        return msg;
    }

    /**
     * Requests are handled on looper 1 and display on looper 0; the handlers must exist before the
     * syncer registers for login events, since its callback posts to requestHandler.
     */
    MsgBoxManager(MsgItemListener listener) {
        this.listener = listener;
        actionHandler = new ActionHandler(FrameworkEnv.getInstance().getLooper(0));
        requestHandler = new RequestHandler(FrameworkEnv.getInstance().getLooper(1));
        syncer = new MsgSyncer();
        pending = new PendingMsg();
        new MsgBoxReceiver(this);
    }

    public interface MsgItemListener {
        void onMsgItem(MsgItem msgItem);
    }

    /**
     * Both maps go from message id to MsgItem: cachedMsgs holds the saved per-user counts and
     * fetchedMsgs the items from the last good response; both are filled on the request path and
     * read by showMessages on the action looper.
     */
    class MsgSyncer implements UserLoginListener {
        /**
         * Open id that last triggered a fetch; a repeat login by the same user does not fetch
         * again.
         */
        private String lastOpenId = null;
        private HashMap cachedMsgs;
        private HashMap fetchedMsgs;

        public MsgSyncer() {
            LoginManager.addLoginListener(this);
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet == null) {
                return;
            }
            // Only a success (ret 0 and flag 0) with login type 0 or 1 can fetch; other successful
            // login types do nothing, and failures are only logged.
            if ((userLoginRet.ret == 0) && (userLoginRet.flag == 0)) {
                if ((userLoginRet.getLoginType() == 0) || (1 == userLoginRet.getLoginType())) {
                    if ((lastOpenId == null) || !userLoginRet.open_id.equals(lastOpenId)) {
                        // The fetch runs 3000 ms later on the request looper, while lastOpenId is
                        // recorded at once, so a second notify for the same id inside that window
                        // posts nothing.
                        MsgBoxManager.this.requestHandler.sendEmptyMessageDelayed(RequestHandler.MSG_REQUEST_INFO, 3000);
                        lastOpenId = userLoginRet.open_id;
                    }
                    return;
                }
            } else {
                /*登录出错*/
                Logger2.error("YSDK MSGBOX", "MsgBox login Fail");
            }
        }

        public void requestMessages() {

            UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRecord();

            // The cache key is the fixed prefix plus the open id, giving each user a separate
            // saved map; it is null on first use or when decoding fails.
            cachedMsgs = (HashMap) KeyValueStore.get("YSDK MSGBOX" + userLoginRet.open_id);

            StringBuilder msgId = new StringBuilder();
            if (cachedMsgs == null) {
                cachedMsgs = new HashMap();
            } else {
                Iterator it = cachedMsgs.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    MsgItem msgItem = (MsgItem) pair.getValue();
                    // End times are in seconds: an item ending at 1000 survives only while now is
                    // 999 s or less, and expired items are removed from the cache itself.
                    if (msgItem.getEndTime() > (System.currentTimeMillis() / 1000l)) {
                        // Only ids whose remaining show count is 0 or less are sent, each followed
                        // by an underscore.
                        if (msgItem.getShowFrequency() <= 0) {
                            msgId.append(msgItem.getMessageId());
                            msgId.append("_");
                        }
                    } else{
                        it.remove();
                    }
                }
            }

            // Drops the trailing separator, so "a_b_" becomes "a_b"; with no ids the string stays
            // empty.
            if(msgId.toString().endsWith("_")) {
                msgId.deleteCharAt(msgId.lastIndexOf("_"));
            }

            String token = "";
            // The Guest platform sends the pay token, every other platform the access token.
            if(ePlatform.Guest.val() == userLoginRet.platform) {
                token = userLoginRet.getPayToken();
            }else {
                token = userLoginRet.getAccessToken();
            }

            MsgBoxRequest msgBoxRequest = new MsgBoxRequest(MsgBoxRequest.PayScene.login
                    , ePlatform.getEnum(userLoginRet.platform)
                    , userLoginRet.open_id, token, msgId.toString()
                    , new NetCallback<MsgBoxResponse>() {
                @Override
                public void onResponse(MsgBoxResponse response) {
                    // A nonzero error code leaves fetchedMsgs and the cache unchanged and posts
                    // nothing, but both reports below are still sent.
                    if (response.errorCode == 0) {
                        MsgSyncer.this.fetchedMsgs = response.items;
                        // Pay state is pushed only when the response disables pay, so the value
                        // passed here is always false.
                        if(!response.payEnabled) {
                            PayApi.getInstance().getService().updatePayState(response.payEnabled, response.payInfo);
                        }
                        MsgBoxManager.this.actionHandler.sendEmptyMessage(ActionHandler.MSG_SHOW_MESSAGES);
                    } else {
                        Logger2.warn("YSDK MSGBOX", "get bad response");
                    }

                    reportPushResponse(response);
                    reportFetchResult(response);
                }
            });
            NetManager.getInstance().send(msgBoxRequest);
            // Reported after the request has been handed to NetManager.
            reportRequest();
        }

        private void reportPushResponse(MsgBoxResponse msgBoxResponse) {
            String json = msgBoxResponse.toJsonString();

            Map paramMap = new HashMap<>();
            paramMap.put("msg_push_json", json);

            UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();

            ErrorReporter.reportEventWithType(MsgBoxReport.YSDK_MSG_PUSH_RESPONSE, loginRet.ret, "", loginRet.platform,
                    loginRet.open_id, paramMap, System.currentTimeMillis(), true, ReportAction.Default, "");
        }

        private void reportFetchResult(MsgBoxResponse msgBoxResponse) {
            Map paramMap = new HashMap();
            // A null response is reported as request_status -1 with the MSGBOX_RESPONSE_NULL code;
            // otherwise it is reported as status 0 with the server's error code and the printed
            // item map.
            if (msgBoxResponse == null) {
                paramMap.put("request_status", String.valueOf(-1));
                paramMap.put("error_code", String.valueOf(ErrorCode.MSGBOX_RESPONSE_NULL.getCode()));
            }else {
                paramMap.put("request_status", String.valueOf(0));
                paramMap.put("error_code", String.valueOf(msgBoxResponse.errorCode));
                paramMap.put("MsgBox_Request", MsgItem.printMsgItemMap(msgBoxResponse.items));
            }

            UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();

            ErrorReporter.reportEventWithType(MsgBoxReport.ACTION_REQUEST_RECEIVE, loginRet.ret, "", loginRet.platform,
                    loginRet.open_id, paramMap, System.currentTimeMillis(), true, ReportAction.Default, "");
        }

        private void reportRequest() {
            Map paramMap = new HashMap();

            UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();

            ErrorReporter.reportEventWithType(MsgBoxReport.ACTION_REQUEST, loginRet.ret, "", loginRet.platform,
                    loginRet.open_id, paramMap, System.currentTimeMillis(), true, ReportAction.Default, "");
        }

        /**
         * Must run only after a good response has set fetchedMsgs. A saved count wins over the
         * server's: an item first fetched with frequency 3 is stored as 2, and when fetched again
         * with 3 it is stored as 1. Every fetched item goes to the listener whatever its count,
         * and the whole cache is then saved under the current user's key.
         */
        public void showMessages() {
            Iterator it = fetchedMsgs.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                String key = (String) pair.getKey();
                MsgItem item = (MsgItem) pair.getValue();
                int frequency = 0;
                if (cachedMsgs.containsKey(key)) {
                    frequency = ((MsgItem) cachedMsgs.get(key)).getShowFrequency();
                } else {
                    frequency = item.getShowFrequency();
                }
                item.setShowFrequency(--frequency);
                cachedMsgs.put(key, item);
                MsgBoxManager.this.listener.onMsgItem(item);
            }
            KeyValueStore.put("YSDK MSGBOX" + LoginManager.getInstance().getLoginRecord().open_id, cachedMsgs);
        }
    }

    /**
     * Holds one item parsed from JSON until the action looper delivers it; a second setFromJson
     * before delivery replaces the item, so the first posted message shows the newer item and the
     * second finds the slot empty.
     */
    class PendingMsg {
        private MsgItem item;

        public void showPending() {
            if (item != null) {
                MsgBoxManager.this.listener.onMsgItem(item);
                item = null;
            }
        }

        /**
         * A parse failure throws before item is set or anything is posted.
         */
        public void setFromJson(String json) throws JSONException {
            JSONObject jsonObject = new JSONObject(json);
            item = parseMsgItem(jsonObject);
            MsgBoxManager.this.actionHandler.sendEmptyMessage(ActionHandler.MSG_SHOW_PENDING);
        }
    }

    private class ActionHandler extends Handler {

        /**
         * Codes read by the action looper: MSG_SHOW_MESSAGES is posted after a good fetch and
         * MSG_SHOW_PENDING by setFromJson.
         */
        public static final int MSG_SHOW_MESSAGES = 2;
        public static final int MSG_SHOW_PENDING = 3;

        public ActionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MESSAGES:
                    syncer.showMessages();
                    break;
                case MSG_SHOW_PENDING:
                    pending.showPending();
                    break;
                default:
                    break;
            }
        }
    }

    private class RequestHandler extends Handler {

        /**
         * Posted with a 3000 ms delay by a qualifying login.
         */
        public static final int MSG_REQUEST_INFO = 1;

        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_INFO:
                    syncer.requestMessages();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bad JSON is logged and dropped, and any item already pending is kept.
     */
    public void loadFromJson(String json) {
        try {
            pending.setFromJson(json);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            Logger2.info("MsgBox Data Source get Bad Json String");
        }
    }
}
