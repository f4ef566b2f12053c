/*
 * Checks WebAdActivity for task pages and reward videos. A loaded page reports its task once and
 * posts a reward event, and a refused task toasts the server message. Videos grant the reward and
 * close, a missing ad type closes at once, and download links go to the browser. Every event
 * posted to the app's event bus during a test is collected for the assertions.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.reactivex.disposables.Disposable;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebAdActivityTest extends AppTest {
    /**
     * Filled in post order by the subscription made before each test.
     */
    private final List<Object> events = new ArrayList<>();
    private Disposable subscription;

    @Before
    public void listen() {
        subscription = JZApp.getEventBus().toObservable().subscribe(events::add);
    }

    @After
    public void stopListening() {
        // Disposing stops collection, so events from a later test never land in this list.
        subscription.dispose();
    }

    /**
     * Lets the static starter launch from a plain host, then builds WebAdActivity from the intent
     * it produced, so the extras under test are the ones the starter writes.
     */
    private static WebAdActivity launch(Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        return Robolectric.buildActivity(WebAdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static WebAdActivity page(int type) {
        return launch(c -> WebAdActivity.startWebPage(c, "任务", "http://x.com/p", type, "sign"));
    }

    private static WebView finishPage(WebAdActivity a) {
        WebView w = a.findViewById(R.id.web_view);
        // Calls the page-finished callback directly, as the WebView would once loading ends.
        shadowOf(w).getWebViewClient().onPageFinished(w, "http://x.com/p");
        idle();
        return w;
    }

    @Test
    public void finishedPageFinishesTaskOnceAndGrantsReward() throws Exception {
        enqueue("{\"code\":0,\"message\":\"ok\"}");
        WebAdActivity a = page(WebAdActivity.TYPE_VIDEO);
        finishPage(a);
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/task/finish", request.getPath());
        // The task sign is sent in the request body as taskType.
        assertEquals("taskType=sign", request.getBody().readUtf8());
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof WebAdActivity.RewardGrantedEvent);
        // A second finish of the same page sends nothing more, so the task is reported only once.
        finishPage(a);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void refusedTaskShowsServerMessage() {
        enqueue("{\"code\":1,\"message\":\"任务已完成\"}");
        finishPage(page(WebAdActivity.TYPE_BANNER));
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());
        // A nonzero code shows the server message and grants no reward.
        assertTrue(events.isEmpty());
    }

    @Test
    public void rewardVideosPlayThroughAndClose() {
        WebAdActivity csj = launch(c -> WebAdActivity.startVideoAd(c, "csj", "p1", WebAdActivity.TYPE_MEMBER));
        // TYPE_MEMBER sets the title to 会员免费领.
        assertEquals("会员免费领", csj.getTitle().toString());
        idle();
        assertTrue(events.get(0) instanceof WebAdActivity.RewardGrantedEvent);
        assertTrue(csj.isFinishing());
        // Six more seconds with no toast show the video was ready in time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull("cached in time: no load-failure toast", ShadowToast.getTextOfLatestToast());
        WebAdActivity baidu = launch(c -> WebAdActivity.startVideoAd(c, "baidu", "p2", WebAdActivity.TYPE_MEMBER));
        idle();
        assertTrue(baidu.isFinishing());
    }

    @Test
    public void missingAdTypeToastsAndFinishes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An intent with no ad type makes the screen toast and finish.
        WebAdActivity a = Robolectric.buildActivity(WebAdActivity.class, new Intent(host, WebAdActivity.class)).setup().get();
        assertEquals("广告类型错误", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadLinksOpenTheBrowser() {
        WebAdActivity a = page(WebAdActivity.TYPE_BANNER);
        WebView w = a.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(w).getWebViewClient();
        // A link ending in .apk is taken over and opened with ACTION_VIEW; any other link loads in
        // the page and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(w, "http://x.com/app.apk"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://x.com/app.apk", view.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(w, "http://x.com/next"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
