package app.cg.login.init;

/**
 * The outcome of a cloud login strategy (LoginStrategyFactory).
 */
public interface LoginCallback {
    /**
     * errorCode is the server's ret or dataRet, the code-login flag, or 8004 for an unsupported
     * mode.
     */
    void onLoginFailed(int errorCode, String message);

    void onLoginSuccess(LoginResult loginResult);
}
