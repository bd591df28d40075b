// Stand-in for the share/sign-in SDK (ShareSDK): the WeChat platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
