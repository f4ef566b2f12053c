/*
 * Shared setup for app tests. Each test gets a fresh MockWebServer whose address becomes the
 * lormevio.api.url property. Answers queued with enqueue are served in order, and idle runs
 * pending main-looper work so that replies reach the views.
 */
package com.lormevio.accounting;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: io work runs in place (results still reach the main looper), and the
 * API base URL setting points at a MockWebServer answering with each test's own JSON.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MockWebServer server;

    @Before
    public void setUpAppTest() throws Exception {
        // The trampoline scheduler runs io work right on the calling thread, so requests finish
        // within the test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = new MockWebServer();
        // A request nobody queued an answer for fails at once instead of waiting.
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        server.start();
        System.setProperty("lormevio.api.url", server.url("/").toString());
    }

    @After
    public void tearDownAppTest() throws Exception {
        // Restores the real schedulers so that the override does not leak into other tests.
        RxJavaPlugins.reset();
        server.shutdown();
    }

    protected void enqueue(String json) {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
