// Stand-in for the share/sign-in SDK (ShareSDK): platform lookup.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
