/*
 * Periodic task that reports how long the game has been running. On each run it measures the
 * seconds since construction, reports them as a YSDK_Game_GameTime event under the current login's
 * platform and openid, and updates the interval that getInterval returns.
 */
package app.zennorio;

import base.common.log.Logger2;
import app.report2.ErrorReporter;
import app.user.LoginManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.task.PeriodicTask;

import java.util.HashMap;

public class GameDurationReport extends PeriodicTask {
    private long gameTimeSeconds = 0L;
    /**
     * Taken in seconds when the object is created, so elapsed time counts from construction, not
     * from the first run.
     */
    private long startTime = System.currentTimeMillis() / 1000L;
    private int interval = 1;

    public GameDurationReport() {
        super("YSDKDuration");
    }

    @Override
    public int getInterval() {
        return this.interval;
    }

    @Override
    protected int getNextInterval() {
        // Fixed at 1, independent of the interval that execute sets.
        return 1;
    }

    /**
     * 上报策略：
     * 0--10 min：间隔 1
     * 10 min 以后：间隔 5
     */
    @Override
    public void execute() {
        // For example, 601 elapsed seconds is not below 600, so the interval becomes 5.
        this.gameTimeSeconds = (System.currentTimeMillis() / 1000L - this.startTime);
        if (this.gameTimeSeconds < 600L) {
            this.interval = 1;
        } else {
            this.interval = 5;
        }

        Logger2.info("YSDKDuration", "Game time Duration :" + this.gameTimeSeconds);
        HashMap params = new HashMap();
        params.put("gameType", String.valueOf(5));
        params.put("gameTime", String.valueOf(this.gameTimeSeconds));
        // localTime is the start time in seconds, not the current time.
        params.put("localTime", String.valueOf(this.startTime));
        UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
        // The login record is dereferenced directly, so it must not be null when a report runs.
        ErrorReporter.reportEvent("YSDK_Game_GameTime", 0, "", ret.platform, ret.open_id, params, System.currentTimeMillis(), false);
    }
}
