package com.brirarel.university;

import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Base of the tests: the stand-in backend runs in-process for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Keeps what a service call answered (the services call back on the calling thread). */
    protected static class Answer extends HttpResultListener {
        public Object value;
        public String error;

        @Override
        public void onSuccess(Object tag) {
            value = tag;
        }

        @Override
        public void onFail(String errorText) {
            error = errorText;
        }
    }
}
