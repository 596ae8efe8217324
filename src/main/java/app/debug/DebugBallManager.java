package app.debug;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

/**
 * The debug ball: a small round marker that floats over the Activity in front, telling that the
 * SDK runs in debug. The cloud debug panel opens it.
 */
public class DebugBallManager {
    private static final DebugBallManager INSTANCE = new DebugBallManager();
    private TextView ball;

    public static DebugBallManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the ball at the top left of the Activity in front; once per Activity.
     */
    public void openDebugBall() {
        Activity activity = FrameworkEnv.getInstance().getCurrentActivity();
        // Without an Activity nothing is shown. A ball still attached to the same Activity is
        // kept. A new Activity, or a detached ball, gets a new one and the old reference is
        // dropped.
        if (activity == null || (ball != null && ball.getContext() == activity && ball.getParent() != null)) {
            return;
        }
        ball = new TextView(activity);
        ball.setText("YSDK");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        // The alpha byte CC makes the ball about 80% opaque (204/255).
        round.setColor(Color.parseColor("#CC2E7D32"));
        ball.setBackground(round);
        ball.setContentDescription("debug ball");
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ball, new FrameLayout.LayoutParams(120, 120));
    }
}
