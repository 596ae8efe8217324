package zenvario;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import base.common.log.Logger2;
import base.common.util.UrlUtil;
import base.module.Module;
import sdk.shell.core.lib.module.antiaddiction.rule.LoginRule;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.net.NetCallback;
import com.tencent.ysdk.shell.framework.net.NetManager;

import org.json.JSONObject;

/**
 * The anti-addiction module "zenvaRio". The login rules come with the backend's token check:
 * openid and ticket of the user, realName (1 verified), adult, visitor (may play without a real
 * name), register (must register the real name in the SDK's window), interval (seconds between
 * play-time reports) and dialog (0: no SDK window); the second object is the login's limit
 * notice, when one applies. After the game starts, the play time is reported to the backend at
 * its pace; a notice in its answer goes to the game's AntiAddictListener.
 */
public class AntiAddictModule extends Module implements AntiAddictService {
    private static final String TAG = "ZenvaRio";
    /**
     * Seconds between play-time reports until the rules or a report answer give another.
     */
    private static final int DEFAULT_INTERVAL = 300;
    /** The states getAntiAddictState gives: no login checked, passed, visitor, 3101, 3103, limited. */
    public static final int STATE_NONE = 0;
    public static final int STATE_PASS = 1;
    public static final int STATE_VISITOR = 2;
    public static final int STATE_UNVERIFIED = 3;
    public static final int STATE_REGISTER = 4;
    public static final int STATE_LIMITED = 5;

    private boolean enabled = true;
    private boolean dialogEnabled = true;
    private boolean verified;
    private boolean minor;
    private int state = STATE_NONE;
    private String channel = "";
    private String openId = "";
    private String ticket = "";
    private int interval = DEFAULT_INTERVAL;
    private AntiAddictListener listener;
    private AntiRegisterWindowCloseListener closeListener;
    private QueryCertificationCallback certificationCallback;
    private Handler handler;
    /**
     * True between startAntiAddict and stop; keeps a second start from posting a second poll
     * chain.
     */
    private boolean running;
    /** elapsedRealtime up to which the play time is reported. */
    private long countedTo;
    private RealNameWindow registerWindow;

    /**
     * Each run reports, and its answer posts the next run, so one chain exists while counting.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            report(null, 0, true);
        }
    };

    public AntiAddictModule() {
        moduleName = "zenvaRio";
    }

    @Override
    public void init() {
        super.init();
        // Must run before startAntiAddict, which posts to this handler.
        handler = new Handler(FrameworkEnv.getInstance().getLooper(0));
    }

    @Override
    public int getAntiAddictState() {
        return state;
    }

    /**
     * Applies a play-time answer: a notice goes to the game; a forced exit (type 2) ends the
     * play-time count.
     */
    @Override
    public void notifyResult(int ret, AntiAddictRet pollRet) {
        // A failed answer or one without a notice changes no state.
        if (ret != 0 || pollRet == null) {
            Logger2.info(TAG, "play time answer " + ret + ", no notice");
            return;
        }
        // Type 2 forces an exit: counting stops, and startAntiAddict refuses until new login rules
        // or a reset change the state.
        if (pollRet.type == 2) {
            state = STATE_LIMITED;
            stop();
        }
        if (listener != null) {
            listener.onTimeLimitNotify(pollRet);
        }
    }

    @Override
    public void setListener(AntiAddictListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRegisterCloseListener(AntiRegisterWindowCloseListener listener) {
        closeListener = listener;
    }

    /**
     * The game showed pollRet at playTime (ms): reported with the play time so far.
     */
    @Override
    public void reportPlayTime(AntiAddictRet pollRet, long playTime) {
        report(pollRet, playTime, false);
    }

    @Override
    public void setChannel(String entranceChannel) {
        // Null becomes "" so the entrance parameter never reads "null".
        channel = entranceChannel == null ? "" : entranceChannel;
    }

    @Override
    public void setRealNameFlag(boolean setRealNameFlag) {
        verified = setRealNameFlag;
    }

    @Override
    public boolean checkLoginRules(JSONObject loginRules, JSONObject loginRuleExtra, LoginRule loginRule,
            boolean recheck) {
        if (!enabled || loginRules == null) {
            return false;
        }
        // A recheck (after the register window) answers in the window's place.
        if (recheck) {
            // The window is closed whether the recheck passes or fails.
            closeRegisterWindow();
        }
        if (loginRules.optInt("ret", -1) != 0) {
            // The backend could not work out the rules: check once more, then let the login be.
            Logger2.info(TAG, "login rules failed: " + loginRules);
            // Only one retry: a second failure returns false instead of calling onError again.
            if (recheck) {
                return false;
            }
            // Code 1 asks the caller to check the rules once more, with recheck set.
            loginRule.onError(1);
            return true;
        }
        // Ends any earlier login's count before the new user's fields replace it.
        stop();
        openId = loginRules.optString("openid");
        ticket = loginRules.optString("ticket");
        verified = loginRules.optInt("realName") == 1;
        // Only a verified user can be a minor.
        minor = verified && loginRules.optInt("adult") == 0;
        interval = loginRules.optInt("interval", DEFAULT_INTERVAL);
        // An absent dialog field means 1: the SDK windows stay on.
        dialogEnabled = loginRules.optInt("dialog", 1) == 1;
        // Register is tested before visitor, so an unverified user with both flags must register.
        if (!verified && loginRules.optInt("register") == 1) {
            state = STATE_REGISTER;
            // The window may not appear, yet onNeedRegister is still called.
            showRegisterWindow(loginRule);
            loginRule.onNeedRegister();
        } else if (!verified && loginRules.optInt("visitor") != 1) {
            state = STATE_UNVERIFIED;
            loginRule.onUnverified();
        } else {
            AntiAddictRet limit = AntiAddictRequest.notice(loginRuleExtra);
            // A type 2 limit makes the state LIMITED even though onPass or onVisitor still
            // follows, and startAntiAddict then refuses to count.
            state = limit != null && limit.type == 2 ? STATE_LIMITED : verified ? STATE_PASS : STATE_VISITOR;
            if (verified) {
                AntiAddictRet pass = limit;
                if (pass == null) {
                    pass = new AntiAddictRet();
                    pass.ret = 0;
                }
                loginRule.onPass(pass);
            } else {
                loginRule.onVisitor();
            }
            if (limit != null && listener != null) {
                listener.onLoginLimitNotify(limit);
            }
        }
        return true;
    }

    /**
     * The game started after a passed login: counts the play time and reports it at the backend's
     * pace.
     */
    @Override
    public void startAntiAddict() {
        // Only a passed or visitor login starts the count, and only once until stop.
        if (!enabled || running || (state != STATE_PASS && state != STATE_VISITOR)) {
            return;
        }
        running = true;
        countedTo = SystemClock.elapsedRealtime();
        // 1000L keeps a large interval from overflowing int.
        handler.postDelayed(poll, interval * 1000L);
    }

    /**
     * Sends the play time since the last report (and the notice the game executed, if any); a
     * poll's answer is applied and sets when the next poll goes.
     */
    private void report(final AntiAddictRet executed, long time, final boolean isPoll) {
        // No user from login rules: nothing is sent and countedTo is not moved.
        if (openId.isEmpty()) {
            return;
        }
        long seconds = 0;
        if (running) {
            // Whole seconds only; the rest stays for the next report. Example: 300 750 ms since
            // countedTo sends 300 and moves countedTo on by 300 000, carrying 750 ms.
            seconds = (SystemClock.elapsedRealtime() - countedTo) / 1000;
            countedTo += seconds * 1000;
        }
        String query = "&duration=" + seconds + "&entrance=" + UrlUtil.encode(channel);
        // A report of an executed notice carries its trace id, rule family and the game's time of
        // showing it.
        if (executed != null) {
            query += "&traceId=" + UrlUtil.encode(executed.traceId) + "&ruleFamily="
                    + UrlUtil.encode(executed.ruleFamily) + "&executeTime=" + time;
        }
        send("/antiaddict/play_time", query, new NetCallback<AntiAddictRequest>() {
            @Override
            public void onResponse(AntiAddictRequest answer) {
                // A failed or interval-less answer keeps the current interval.
                if (answer.ret == 0 && answer.interval > 0) {
                    interval = answer.interval;
                }
                // The answer to an executed-notice report is not passed on as a new notice.
                if (executed == null) {
                    notifyResult(answer.ret, answer.notice);
                }
                // Only a poll schedules the next one, and only if the count was not stopped
                // meanwhile.
                if (isPoll && running) {
                    handler.postDelayed(poll, interval * 1000L);
                }
            }
        });
    }

    /**
     * Sends a request for the user of the last login rules.
     */
    void send(String path, String query, NetCallback<AntiAddictRequest> callback) {
        // openId and ticket are read now; after reset both are empty.
        NetManager.getInstance().send(new AntiAddictRequest(path, "&openid=" + UrlUtil.encode(openId) + "&ticket="
                + UrlUtil.encode(ticket) + query, callback));
    }

    /**
     * Works before init, while handler is still null.
     */
    private void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(poll);
        }
    }

    @Override
    public boolean isVerified() {
        return verified;
    }

    @Override
    public void setEnabled(boolean isEnable) {
        enabled = isEnable;
        // Disabling stops the count; enabling again does not restart it.
        if (!isEnable) {
            stop();
        }
    }

    @Override
    public boolean isMinor() {
        return minor;
    }

    private void showRegisterWindow(LoginRule loginRule) {
        Activity activity = FrameworkEnv.getInstance().getCurrentActivity();
        if (activity == null || !AntiAddictManager.getInstance().isDialogEnabled()) {
            return;
        }
        registerWindow = new RealNameWindow(activity, this, loginRule);
        registerWindow.show();
    }

    private void closeRegisterWindow() {
        // Does nothing when no window is open, so it may be called repeatedly.
        if (registerWindow != null) {
            registerWindow.dismiss();
            registerWindow = null;
        }
    }

    /**
     * The register window closed without a registration (or the recheck after it failed).
     */
    @Override
    public void onRegisterWindowClose() {
        closeRegisterWindow();
        if (closeListener != null) {
            closeListener.onWindowClose();
        }
    }

    /**
     * Reports the play time so far, which a stop in the background would lose.
     */
    @Override
    public void onAppBackground() {
        // The report does not schedule another poll.
        if (running) {
            report(null, 0, false);
        }
    }

    @Override
    public void onLogout() {
        // The report must come first: it reads openId before reset clears it, and with an empty
        // openId it sends nothing.
        onAppBackground();
        reset();
    }

    @Override
    public void setCertificationCallback(QueryCertificationCallback certificationCallback) {
        this.certificationCallback = certificationCallback;
    }

    /**
     * Forgets the login: no user, no play-time count, no window.
     */
    @Override
    public void reset() {
        // Stopped first, so no poll runs for the cleared user.
        stop();
        closeRegisterWindow();
        verified = false;
        minor = false;
        state = STATE_NONE;
        openId = "";
        ticket = "";
        interval = DEFAULT_INTERVAL;
    }

    @Override
    public boolean isDialogEnabled() {
        return dialogEnabled;
    }
}
