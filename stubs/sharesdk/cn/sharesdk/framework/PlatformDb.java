// Stand-in for the share/sign-in SDK (ShareSDK): the signed-in account's data.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    final HashMap<String, String> data = new HashMap<>();

    public String get(String key) {
        return data.get(key);
    }

    public String getToken() {
        return data.get("token");
    }
}
