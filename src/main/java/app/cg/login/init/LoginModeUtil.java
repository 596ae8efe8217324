package app.cg.login.init;

public class LoginModeUtil {
    public static boolean isModeFourOrFive(int loginMode) {
        return loginMode == 4 || loginMode == 5;
    }

    public static boolean isModeFive(int loginMode) {

        return loginMode == 5;
    }

    /**
     * Only modes 1, 5 and 7 count; 4 and the default 6 do not.
     */
    public static boolean isKnownMode(int loginMode) {
        return isModeOne(loginMode) || isModeFive(loginMode) || isModeSeven(loginMode);
    }

    public static boolean isModeOne(int loginMode) {
        return loginMode == 1;
    }

    public static boolean isModeSeven(int loginMode){
        return loginMode == 7;
    }
}
