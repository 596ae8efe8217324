/*
 * Builds a dialog that the user cannot cancel, holding a description, name and identity-number
 * fields, a message line, and commit and back buttons. Commit sends both fields through the
 * module's send, so the request also carries the openid and ticket of the last login rules. The
 * answer either hands the login back to the rules with onError(0) or shows a failure text picked
 * by the answer's flag. Back goes through the module rather than a plain dismiss.
 */
package zenvario;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.util.UrlUtil;
import sdk.shell.core.lib.module.antiaddiction.rule.LoginRule;

/**
 * The real-name register window of a login that must register (3103): the name and identity
 * number go to the backend; once it takes them, the login is checked again (LoginRule.onError).
 * Back closes the window, which the game hears through its AntiRegisterWindowCloseListener.
 */
class RealNameWindow extends Dialog {
    /** The backend's flags 1-4, in order. */
    private static final String[] FAILS = {"fail_invalid_name", "fail_invalid_id", "fail_invalid_birth",
            "fail_reg_already"};
    private final AntiAddictModule module;
    private final LoginRule loginRule;
    private final EditText name;
    private final EditText idNumber;
    private final TextView message;

    RealNameWindow(Activity activity, AntiAddictModule module, LoginRule loginRule) {
        super(activity);
        this.module = module;
        this.loginRule = loginRule;
        // The back key and outside touches do not close the window, so a user who leaves does so
        // through the back button, and that path reaches the close listener.
        setCancelable(false);
        setTitle(text("title"));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView des = new TextView(activity);
        des.setText(text("des1") + "\n" + text("des2"));
        layout.addView(des);
        name = field(activity, layout, "name");
        idNumber = field(activity, layout, "identity_num");
        message = new TextView(activity);
        layout.addView(message);
        Button commit = new Button(activity);
        commit.setText(text("commit"));
        commit.setOnClickListener(v -> commit());
        layout.addView(commit);
        Button back = new Button(activity);
        back.setText(text("back"));
        // The module dismisses the window, drops its reference to it and then calls the game's
        // close listener.
        back.setOnClickListener(v -> module.onRegisterWindowClose());
        layout.addView(back);
        setContentView(layout);
    }

    private static EditText field(Context context, LinearLayout layout, String hint) {
        EditText field = new EditText(context);
        field.setHint(text(hint));
        layout.addView(field);
        return field;
    }

    /**
     * The window's string com_tencent_ysdk_real_name_<key>, looked up by name.
     */
    private static String text(String key) {
        Context context = com.tencent.ysdk.shell.framework.FrameworkEnv.getInstance().getContext();
        // getIdentifier gives 0 for a missing name, and getString(0) then throws, so every key
        // used here needs a matching string resource.
        return context.getString(context.getResources().getIdentifier("com_tencent_ysdk_real_name_" + key,
                "string", context.getPackageName()));
    }

    private void commit() {
        // This text stays on success; a failure overwrites it.
        message.setText(text("commit_progress_msg"));
        module.send("/antiaddict/realname", "&name=" + UrlUtil.encode(name.getText().toString())
                + "&idcard=" + UrlUtil.encode(idNumber.getText().toString()), answer -> {
                    if (answer.ret == 0) {
                        Toast.makeText(getContext(), text("success"), Toast.LENGTH_SHORT).show();
                        loginRule.onError(0);
                    } else {
                        // Flags 1 to 4 index FAILS from 0, so flag 2 shows fail_invalid_id; flag
                        // 0, flag 5, or an HTTP code such as 500 that handleStringResult copied
                        // into flag falls back to fail_server_error.
                        boolean known = answer.flag >= 1 && answer.flag <= FAILS.length;
                        message.setText(text(known ? FAILS[answer.flag - 1] : "fail_server_error"));
                    }
                });
    }
}
