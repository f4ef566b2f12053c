/*
 * Runs ActivityListActivity against a mock server loaded with queued JSON pages. It checks paging
 * by scroll, item taps, event logging, error rows, refresh on resume and the offline path. The
 * server answers in queue order, so each test queues its responses in the order the screens will
 * ask for them. The "all" list sends type 0 and the "joined" list sends type 1, both with a page
 * size of 5.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ActivityAdapter;
import com.lormevio.accounting.event.RefreshEvent;
import com.lormevio.accounting.jz.mineWallet.WalletActivity;
import com.lormevio.accounting.net.data.ActivityItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.MockResponse;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ActivityListActivityTest extends AppTest {

    private static String page(int page, int pages, String... titles) {
        StringBuilder b = new StringBuilder();
        for (String t : titles)
            b.append(b.length() > 0 ? "," : "").append("{\"title\":\"").append(t).append("\",\"url\":\"http://x/").append(t).append("\",\"endTime\":1}");
        return "{\"code\":0,\"result\":{\"list\":[" + b + "],\"page\":" + page + ",\"pages\":" + pages + "}}";
    }

    /**
     * Creates, starts and resumes the list for the given load type, then lets its first page load
     * settle.
     */
    private ActivityController<ActivityListActivity> start(int type) {
        ActivityController<ActivityListActivity> c = Robolectric.buildActivity(ActivityListActivity.class,
                ActivityListActivity.createIntent(RuntimeEnvironment.getApplication(), type)).setup();
        idle();
        return c;
    }

    /**
     * Scrolling first makes the RecyclerView bind the row at pos, so the view holder lookup finds
     * it; binding the last row is also what triggers the next page load.
     */
    private static TextView cell(ActivityListActivity a, int pos, int id) {
        RecyclerView rv = a.findViewById(R.id.activity_list);
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void pagesOnScrollOpensItemsAndTracksTaps() throws Exception {
        enqueue(page(1, 2, "A", "B", "C", "D", "E"));
        enqueue(page(2, 2, "F"));
        ActivityListActivity a = start(ActivityListActivity.LOAD_TYPE_ALL).get();
        assertEquals("/api/activities?size=5&page=1&type=0", server.takeRequest(1, SECONDS).getPath());
        assertEquals("A", cell(a, 0, R.id.tv_title).getText().toString());
        // A count of one after the first page shows that page 2 is not fetched until row 5 is
        // shown.
        assertEquals(1, server.getRequestCount());
        assertEquals("F", cell(a, 5, R.id.tv_title).getText().toString());
        assertEquals("/api/activities?size=5&page=2&type=0", server.takeRequest().getPath());
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.activity_list)).getAdapter().getItemCount());
        assertEquals(2, server.getRequestCount());
        ((RecyclerView) a.findViewById(R.id.activity_list)).findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://x/F", i.getStringExtra("WEBPAGE_URL"));
        assertEquals("F", i.getStringExtra("WEBPAGE_TITLE"));
        a.findViewById(R.id.ll_weChat).performClick();
        a.findViewById(R.id.ll_group).performClick();
        // The two taps are logged in order under the EventTracker tag, so log index 0 and 1 match
        // the click order.
        assertEquals("TYPE_WXGZH: 关注公众号", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
        assertEquals("TYPE_WEIXIN: 加入用户群", ShadowLog.getLogsForTag("EventTracker").get(1).msg);
    }

    @Test
    public void failedPageShowsErrorRowAndIsNotAskedAgain() throws Exception {
        enqueue(page(1, 2, "A"));
        server.enqueue(new MockResponse().setResponseCode(500));
        ActivityListActivity a = start(ActivityListActivity.LOAD_TYPE_ALL).get();
        // The 500 answer for page 2 turns the row after the single item into the footer with the
        // error text.
        assertEquals("加载失败", cell(a, 1, R.id.tv_footer).getText().toString());
        cell(a, 1, R.id.tv_footer).performClick();
        idle();
        // Tapping the error footer must not send a third request.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void refreshEventReloadsJoinedListFromPageOneOnNextResumeOnly() throws Exception {
        enqueue(page(1, 1, "X"));
        enqueue(page(1, 4, "A", "B", "C", "D", "E"));
        enqueue(page(2, 4, "F", "G", "H", "I", "J"));
        enqueue(page(3, 4, "K", "L", "M", "N", "O"));
        // all takes the single X page; joined takes pages 1 to 3, and cell positions 5 and 10
        // force pages 2 and 3, so the list holds 11 items before the refresh.
        ActivityController<ActivityListActivity> all = start(ActivityListActivity.LOAD_TYPE_ALL);
        ActivityController<ActivityListActivity> joined = start(ActivityListActivity.LOAD_TYPE_JOINED);
        cell(joined.get(), 5, R.id.tv_title);
        assertEquals("K", cell(joined.get(), 10, R.id.tv_title).getText().toString());
        all.pause();
        joined.pause();
        JZApp.getEventBus().post(new RefreshEvent());
        idle();
        // While both screens are paused the event sends nothing, and the count stays at the four
        // requests already made.
        assertEquals(4, server.getRequestCount());
        enqueue(page(1, 4, "P", "Q", "R", "S", "T"));
        // Page 1 answers only after the cleared list has been laid out, as over a real network.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        all.resume();
        joined.resume();
        idle();
        io.triggerActions();
        idle();
        StringBuilder titles = new StringBuilder();
        // Only the five fresh titles may remain, which shows the joined list was cleared rather
        // than appended to.
        for (ActivityItem item : ((ActivityAdapter) ((RecyclerView) joined.get().findViewById(R.id.activity_list)).getAdapter()).getItems())
            titles.append(item.getTitle());
        assertEquals("PQRST", titles.toString());
        // Exactly one new request is made: the all list ignores the event, and the joined list
        // asks for page 1 with type 1.
        assertEquals(5, server.getRequestCount());
        for (int i = 0; i < 4; i++)
            server.takeRequest();
        assertEquals("/api/activities?size=5&page=1&type=1", server.takeRequest().getPath());
    }

    @Test
    public void offlineListAndWalletToastAndSendNothing() {
        // With no active network, both screens toast before any request is sent.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String msg = RuntimeEnvironment.getApplication().getString(R.string.network_not_connected);
        start(ActivityListActivity.LOAD_TYPE_ALL);
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.buildActivity(WalletActivity.class).setup();
        idle();
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
