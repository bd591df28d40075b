// Stand-in for the share/sign-in SDK (ShareSDK): the QQ platform name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
