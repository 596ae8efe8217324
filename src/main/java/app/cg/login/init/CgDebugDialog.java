/*
 * Shows a full-screen debug panel for cloud game login, filled with the loaded plugin and SDK
 * versions, whether the okhttp and okio libraries were found, and the guid, device id, openid and
 * extra data from a CgDebugInfo. Its buttons end the process, close the panel, open the debug
 * ball, send a test game event or load okhttp. onCreate sets up the window first, then sets the
 * inflated layout as content, applies full-screen flags and fills the views last, because the
 * filling looks up views that exist only once the content is set.
 */
package app.cg.login.init;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.common.log.Logger2;
import app.sdk.internal.core.common.util.res.ResourceLookup;
import app.debug.DebugBallManager;
import app.pritedor.cloud.EnvManager;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

public class CgDebugDialog extends Dialog {

    /**
     * May be null. fillDebugInfo then leaves the guid, device id, openid and extra data labels
     * with only their layout text.
     */
    private CgDebugInfo debugInfo;

    public CgDebugDialog(@NonNull Context context, CgDebugInfo debugInfo) {
        super(context);
        // The owner activity is set only when the context is an Activity. Any other context still
        // builds the dialog, but with no owner.
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
        this.debugInfo = debugInfo;
    }

    /**
     * Lets the back key or a tap outside close the dialog, and makes the window fill the screen
     * with an opaque background. All window steps are skipped when getWindow returns null.
     */
    private void setupWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFAAAAAA")));
            // A window feature must be requested before setContentView, which is why onCreate
            // calls this first.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Pushes the edited attributes back to the window, with both dimensions at
            // MATCH_PARENT.
            window.setAttributes(p);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Each label keeps the text its layout gave it, and the value is appended after that text.
     * Every view is found by resource name through ResourceLookup.
     */
    private void fillDebugInfo() {
        // One catch covers the whole block. If a view is missing, the NullPointerException skips
        // every later step, including the button listeners, and only the message is logged.
        try {
            TextView textView = findViewById(ResourceLookup.getId("com_tencent_ysdk_plugin_version"));
            textView.setText(textView.getText().toString() + PluginManager.getInstance().getLoadedPluginVersion());

            TextView deviceView = findViewById(ResourceLookup.getId("com_tencent_ysdk_yyb_guid"));
            TextView uniqueView = findViewById(ResourceLookup.getId("com_tencent_ysdk_device_id"));
            TextView openIdView = findViewById(ResourceLookup.getId("com_tencent_ysdk_open_id"));
            TextView dataView = findViewById(ResourceLookup.getId("com_tencent_ysdk_extra_data"));
            TextView sdkVersionView = findViewById(ResourceLookup.getId("com_tencent_ysdk_version"));
            sdkVersionView.setText(sdkVersionView.getText().toString() + FrameworkEnv.getInstance().getVersion());

            // Runs before the okhttp and okio labels are filled, so those labels show the two
            // flags as they stand after this check.
            CloudSdkHelper.checkOkhttp();

            TextView okhttpView = findViewById(ResourceLookup.getId("com_tencent_game_okhttp"));
            okhttpView.setText(okhttpView.getText().toString() + CloudSdkHelper.okhttpExists);

            TextView okioView = findViewById(ResourceLookup.getId("com_tencent_game_okio"));
            okioView.setText(okioView.getText().toString() + CloudSdkHelper.okioExists);

            // Without debug info, only the plugin, SDK and library rows get values.
            if (debugInfo != null) {
                deviceView.setText(deviceView.getText().toString() + debugInfo.getGuid());
                uniqueView.setText(uniqueView.getText().toString() + debugInfo.getDeviceId());
                openIdView.setText(openIdView.getText().toString() + debugInfo.getOpenId());
                dataView.setText(dataView.getText().toString() + debugInfo.getExtraData());
            }

            findViewById(ResourceLookup.getId("com_tencent_ysdk_exit_game")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the whole process, not just the dialog.
                    System.exit(0);
                }
            });

            findViewById(ResourceLookup.getId("com_tencent_ysdk_icon_confirm_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   dismiss();
                }
            });

            findViewById(ResourceLookup.getId("com_tencent_ysdk_open_debug_ball")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the debug ball; the panel stays open.
                    DebugBallManager.getInstance().openDebugBall();
                }
            });
            findViewById(ResourceLookup.getId("com_tencent_send_msg_2_yyb")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Sends a fixed test event string through the cloud environment.
                   EnvManager.getInstance().sendGameEvent("testGameEvent");
                }
            });

            findViewById(ResourceLookup.getId("com_tencent_dynamic_load_okhhtp")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts loading okhttp. The okhttp and okio labels are not refreshed
                    // afterwards.
                    CloudSdkHelper.prepareOkhttp();
                }
            });

        } catch (Exception e) {
            Logger2.error("YSDK", e.getMessage());
        }
    }

    /**
     * 设置全屏
     */
    private void setFullScreen() {
        // Any exception is swallowed, so a failure here leaves the window as setupWindow
        // configured it.
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                // 设置内容布局到凹槽区域
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On API 28 and later the window also extends into the short-edge cutout area.
                    WindowManager.LayoutParams attri = window.getAttributes();
                    //SHORT_EDGES=1:全屏区域延伸到刘海区域
                    attri.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attri);
                    // These layout flags let content lay out under the system bars while the
                    // insets stay stable.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();

        // The layout is inflated with the framework's context, not the dialog's, and its id is
        // looked up by name.
        Context context = FrameworkEnv.getInstance().getContext();
        View cgDebugView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId("com_tencent_ysdk_cg_debug_view"),
                null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The content is centred at its wrapped size inside the full-screen window.
        setContentView(cgDebugView, params);
        setFullScreen();

        // Runs last because it finds views inside the content set above.
        fillDebugInfo();
    }
}
