/*
 * Periodic task that runs auto login through LoginManager. Its first interval comes from the
 * YSDK_LOGIN_INTERVAL config, and each following interval comes from YSDK_NEXT_LOGIN_INTERVAL,
 * bounded by lastInterval. lastInterval is shared state that both interval methods read and
 * overwrite.
 */
package app.zennorio;

import base.common.log.Logger2;
import base.common.util.TextUtils2;
import app.user.LoginManager;

import com.tencent.ysdk.shell.framework.config.ConfigStore;
import com.tencent.ysdk.shell.framework.task.PeriodicTask;

public class AutoLoginTask extends PeriodicTask {

    /**
     * Stays 0 until getInterval runs. If getNextInterval runs first, any configured value above 0
     * is halved from 0, giving 0.
     */
    private int lastInterval = 0;

    public AutoLoginTask() {
        super("YSDKAutoLogin");
    }

    /**
     * 配置的登录间隔限制在 10 到 90 之间，未配置或无法解析时为 30
     */
    @Override
    public int getInterval() {
        String value = ConfigStore.getString("YSDK_LOGIN_INTERVAL", "");
        if (!TextUtils2.isEmpty(value)) {
            try {
                // For example, "120" gives 90 and "5" gives 10. A non-numeric value such as "abc"
                // throws, the stack trace is printed, and the method falls through to 30.
                int parsed = Integer.parseInt(value);
                if (parsed > 90) {
                    this.lastInterval = 90;
                } else if (parsed < 10) {
                    this.lastInterval = 10;
                } else {
                    this.lastInterval = parsed;
                }
                return this.lastInterval;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.lastInterval = 30;
        return this.lastInterval;
    }

    @Override
    protected int getNextInterval() {
        int interval = ConfigStore.getInt("YSDK_NEXT_LOGIN_INTERVAL", 5);

        // With lastInterval 30 and config 20, this returns 10 and stores 10. The next call, still
        // with config 20, returns 5 and keeps lastInterval at 10. With config 5, both calls return
        // 5.
        if (interval > this.lastInterval) {
            interval = this.lastInterval / 2;
        } else if (interval > 10) {
            interval = this.lastInterval = 10;
        } else if (interval < 1) {
            interval = this.lastInterval = 1;
        } else {
            this.lastInterval = interval;
        }

        Logger2.debug("nextLoginTime" + interval);
        return interval;
    }

    @Override
    public void execute() {
        Logger2.info("YSDK.UserModule", "auto login！");
        LoginManager.getInstance().autoLogin();
    }
}
