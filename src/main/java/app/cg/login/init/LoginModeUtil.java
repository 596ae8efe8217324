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

    /**
     * The cloud account's own login (its login state is checked): modes 1 and 7.
     */
    public static boolean isPriteDorMode(int loginMode) {
        return isKnownMode(loginMode) && !isModeFourOrFive(loginMode);
    }

    /**
     * A platform's (QQ) login through the cloud host's login code: modes 4 and 5 (5 checks the
     * login state first).
     */
    public static boolean isPlatformPriteDorMode(int loginMode) {
        return isModeFourOrFive(loginMode);
    }

    public static boolean isModeOne(int loginMode) {
        return loginMode == 1;
    }

    public static boolean isModeSeven(int loginMode){
        return loginMode == 7;
    }
}
