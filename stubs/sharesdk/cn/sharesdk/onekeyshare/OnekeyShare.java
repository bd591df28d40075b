// Stand-in for the share/sign-in SDK (ShareSDK OnekeyShare): show() only records what was to be shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {

    /** Test hook: the parameters of the last show() (keys title, titleUrl, text, imagePath, url, site, siteUrl). */
    public static HashMap<String, String> lastShare;

    private final HashMap<String, String> params = new HashMap<>();

    /**
     * Empty in this stub, unlike ShareSDK, where it makes authorization skip the installed client
     * app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void show(Context context) {
        lastShare = new HashMap<>(params);
    }
}
