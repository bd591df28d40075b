// Stand-in for the share/sign-in SDK (ShareSDK): a third-party platform account.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * showUser answers "not signed in" (onCancel) unless a test has set a user with setTestUser;
 * then it fills getDb() ("unionid", token) and calls onComplete.
 */
public class Platform {

    private static final int ACTION_USER_INFOR = 8;
    private static final HashMap<String, String> testUsers = new HashMap<>();

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /** Test hook: the user signed in on that platform; null signs out. */
    public static void setTestUser(String platformName, String unionid) {
        if (unionid == null) {
            testUsers.remove(platformName);
        } else {
            testUsers.put(platformName, unionid);
        }
    }

    /** The platform's app counts as installed only when a test user is set. */
    public boolean isClientValid() {
        return testUsers.containsKey(name);
    }

    /**
     * ShareSDK also clears web cookies when the flag is true; this stub ignores it and only
     * empties getDb()'s data.
     */
    public void removeAccount(boolean removeCookie) {
        db.data.clear();
    }

    /**
     * The flag is ignored in this stub, unlike ShareSDK, where true turns off single sign-on
     * through the installed client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        String unionid = testUsers.get(name);
        if (unionid == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
            return;
        }
        db.data.put("unionid", unionid);
        db.data.put("token", "token_" + unionid);
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(db.data));
    }

    public PlatformDb getDb() {
        return db;
    }
}
