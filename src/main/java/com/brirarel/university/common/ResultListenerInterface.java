/*
 * Callbacks for a request outcome: a result object on success, error text on failure.
 */
package com.brirarel.university.common;

import java.io.IOException;

public interface ResultListenerInterface {

    void onSuccess(Object tag) throws IOException, ClassNotFoundException;

    void onFail(String errorText);

}
