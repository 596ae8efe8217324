/*
 * Receives YSDK callbacks for login, relation queries, wake-ups, Bugly crash extras and
 * anti-addiction notices. Login results are passed to the Cocos2d-x script layer by running
 * window.ySDK.instance.onLoginCall('true' or 'false') on the GL thread. Anti-addiction notices
 * with ret 0 go to showAntiAddictDialog, which shows at most one blocking dialog at a time by way
 * of the static isAntiAddictShowing flag, then reports the notice back to YSDK. Every UI step uses
 * the static AppActivity.pAppActivity, so it must be set before any callback arrives. Relation and
 * wake-up results are only logged.
 */
package app.dravebex;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class YsdkCallback implements UserListener, BuglyListener, AntiAddictListener, AntiRegisterWindowCloseListener {

    /**
     * Shared by all instances because it is static; it becomes true just before a dialog is shown,
     * and only the dialog's button handlers reset it to false.
     */
    public static boolean isAntiAddictShowing;

    private static void setAntiAddictShowing(boolean isAntiAddictShowing) {
        YsdkCallback.isAntiAddictShowing = isAntiAddictShowing;
    }

    private void showToast(String str) {
        Toast.makeText(AppActivity.pAppActivity, str, Toast.LENGTH_SHORT).show();
    }

    private void notifyLoginSuccess() {
        // evalString runs script code in the engine, so it is posted to the GL thread instead of
        // running on the SDK's callback thread.
        AppActivity.pAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.ySDK.instance.onLoginCall('true');");
            }
        });
    }

    private void notifyLoginFailure() {
        AppActivity.pAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.ySDK.instance.onLoginCall('false');");
            }
        });
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Returns null, so crash reports carry no extra binary data; only the text from
        // OnCrashExtMessageNotify is added.
        return null;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        Log.d("SDKLOG_", "OnCrashExtMessageNotify called");
        Date date = new Date();
        // Appends the current local time in yyyy-MM-dd HH:mm:ss form, so each crash report carries
        // the time this callback ran.
        return "new Upload extra crashing message for bugly on "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        Log.d("SDKLOG_OnLoginNotify", "YSDKCallback#OnLoginNotify>>>" + userLoginRet.toString());
        switch (userLoginRet.flag) {
            // ysdk登录成功
            case 0: {
                // Login type 2 returns before anti-addiction timing starts and before the script
                // layer hears anything.
                if (userLoginRet.getLoginType() == 2) {
                    return;
                }
                // Timing starts before the script is told of success, so play begins with the
                // anti-addiction clock already running.
                YSDKApi.setAntiAddictGameStart();  // 开始防沉迷计时
                notifyLoginSuccess();
                break;
            }
            case 3000:
                Log.d("SDKLOG_", "单机账号登录失败 引导用户再次尝试");
                // Retries as Guest; that attempt's result comes back through OnLoginNotify, so a
                // repeated 3000 causes another retry.
                YSDKApi.login(ePlatform.Guest);
                break;
            // Flags 3103, 3105 and 3100 only log, so the script receives neither 'true' nor
            // 'false' for them.
            case 3103:
                Log.d("SDKLOG_", "您的账号没有进行实名认证，请完成实名认证后重试");
                break;
            case 3105:
                Log.d("SDKLOG_", "您已退出登录，请重新登录");
                break;
            case 3100:
                Log.d("SDKLOG_", "本地票据不可用 引导用户重新授权，请检查网络状态");
                break;
            case 3101:
                Log.d("SDKLOG_", "您的账号没有进行实名认证");
                // 3101 is the only failure flag here that tells the script 'false'.
                notifyLoginFailure();
                break;
            default:
                // Any unlisted flag is only logged, with no script callback.
                Log.d("SDKLOG_", "显示登录页面");
                break;
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        StringBuilder sb = new StringBuilder();
        sb.append("flag:");
        sb.append(relationRet.flag);
        sb.append("\n");

        sb.append("msg:");
        sb.append(relationRet.msg);
        sb.append("\n");

        sb.append("platform:");
        sb.append(relationRet.platform);
        sb.append("\n");

        // Only the first person is described; a null or empty list logs a marker line instead.
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            PersonInfo p = relationRet.persons.firstElement();

            sb.append("UserInfoResponse json:");
            sb.append("\n");

            sb.append("nick_name: ");
            sb.append(p.nickName);
            sb.append("\n");

            sb.append("open_id: ");
            sb.append(p.openId);
            sb.append("\n");

            sb.append("userId: ");
            sb.append(p.userId);
            sb.append("\n");

            sb.append("gender: ");
            sb.append(p.gender);
            sb.append("\n");

            sb.append("picture_small: ");
            sb.append(p.pictureSmall);
            sb.append("\n");

            sb.append("picture_middle: ");
            sb.append(p.pictureMiddle);
            sb.append("\n");

            sb.append("picture_large: ");
            sb.append(p.pictureLarge);
            sb.append("\n");

            sb.append("provice: ");
            sb.append(p.province);
            sb.append("\n");

            sb.append("city: ");
            sb.append(p.city);
            sb.append("\n");

            sb.append("country: ");
            sb.append(p.country);
            sb.append("\n");

        } else {
            sb.append("relationRet.persons is bad");
        }

        // The built text goes only to the debug log.
        Log.d("SDKLOG_", "OnRelationNotify" + sb.toString());
        Log.d("SDKLOG_", "发送结果到结果展示界面");

    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        Log.d("SDKLOG_", "called");
        Log.d("SDKLOG_", "flag:" + wakeupRet.flag);
        Log.d("SDKLOG_", "msg:" + wakeupRet.msg);
        Log.d("SDKLOG_", "platform:" + wakeupRet.platform);

        // Flags 3303 and 3301 log their own lines, 3302 adds nothing after the field dump, and any
        // other flag logs "logout".
        if (3303 == wakeupRet.flag) {
            Log.d("SDKLOG_", "diff account");
        } else if (3301 == wakeupRet.flag) {
            Log.d("SDKLOG_", "need login");
        } else if (3302 != wakeupRet.flag) {
            Log.d("SDKLOG_", "logout");
        }
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
        Log.d("SDKLOG_YSDKCallback", "onLoginLimitNotify>>>" + antiAddictRet.toString());

        // A nonzero ret is logged but shows no dialog and is not reported.
        if (antiAddictRet.ret == 0) {
            // Every listed case is empty, so each ret-0 notice reaches showAntiAddictDialog
            // whatever its rule family.
            switch (antiAddictRet.ruleFamily) {
                case "xg_holiday_tip":
                    break;
                case "xg_guset":
                    break;
                case "xg_work_noplay":
                    break;
                case "xg_alltime_noplaytime":
                    break;
                case "xg_work_tip":
                    break;
                case "xg_holiday_noplay":
                    break;
            }

            showAntiAddictDialog(antiAddictRet);
        }
    }


    @Override
    public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
        Log.d("SDKLOG_YSDKCallback", "onTimeLimitNotify>>>" + antiAddictRet.toString());

        // Takes the same path as onLoginLimitNotify: log, check ret, then show the dialog.
        if (antiAddictRet.ret == 0) {
            switch (antiAddictRet.ruleFamily) {
                case "xg_holiday_tip":
                    break;
                case "xg_guset":
                    break;
                case "xg_work_noplay":
                    break;
                case "xg_alltime_noplaytime":
                    break;
                case "xg_work_tip":
                    break;
                case "xg_holiday_noplay":
                    break;
            }

            showAntiAddictDialog(antiAddictRet);
        }
    }

    @Override
    public void onWindowClose() {
        // Closing the registration window only shows a toast; nothing is sent to the script layer.
        showToast("请重新登录游戏");
    }

    // 处理防沉迷提示弹窗，只处理 type 为 1 和 2 的提示
    private void showAntiAddictDialog(AntiAddictRet antiAddictRet) {
        // Type 1 shows a dialog whose button just clears the flag; type 2 also tells the script
        // 'false' when dismissed. Other types, and notices that arrive while a dialog is already
        // up, return before reportAntiAddictExecute, so only notices that were actually shown get
        // reported, stamped with the current epoch milliseconds.
        int type = antiAddictRet.type;
        if (type == 1) {
            // 已有防沉迷弹窗时直接返回
            if (isAntiAddictShowing) {
                return;
            }
            // The flag is set before show, so a second notice that arrives while this one is being
            // built is already suppressed.
            setAntiAddictShowing(true);
            AlertDialog.Builder dialog = new AlertDialog.Builder(AppActivity.pAppActivity);
            dialog.setTitle(antiAddictRet.title);
            dialog.setMessage(antiAddictRet.content);
            dialog.setPositiveButton("知道了", (dialog1, which) -> setAntiAddictShowing(false));
            // Back and outside taps cannot dismiss it, so the button is the route that resets the
            // flag.
            dialog.setCancelable(false);
            dialog.show();
        } else if (type == 2) {
            // 已有防沉迷弹窗时直接返回
            if (isAntiAddictShowing) {
                return;
            }
            setAntiAddictShowing(true);
            AlertDialog.Builder dialog = new AlertDialog.Builder(AppActivity.pAppActivity);
            dialog.setTitle(antiAddictRet.title);
            dialog.setMessage(antiAddictRet.content);
            // Sends the login failure before clearing the flag, so the script is told before a new
            // notice can open another dialog.
            dialog.setPositiveButton("知道了", (dialog1, which) -> {
                notifyLoginFailure();
                setAntiAddictShowing(false);
            });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            return;
        }

        // 上报防沉迷提示消息
        YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
    }
}
