/*
 * Empty defaults for both callbacks, so subclasses override only the one they need.
 */
package com.brirarel.university.common;

import java.io.IOException;

public abstract class HttpResultListener implements ResultListenerInterface {

    @Override
    public void onSuccess(Object tag) throws IOException, ClassNotFoundException {
    }

    @Override
    public void onFail(String errorText) {
    }

}
