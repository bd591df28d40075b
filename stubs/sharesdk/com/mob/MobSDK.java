// Stand-in for the share/sign-in SDK (MobSDK): nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
