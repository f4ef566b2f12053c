package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.event.RefreshEvent;
import com.lormevio.accounting.jz.mineWallet.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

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

    private ActivityController<ActivityListActivity> start(int type) {
        ActivityController<ActivityListActivity> c = Robolectric.buildActivity(ActivityListActivity.class,
                ActivityListActivity.createIntent(RuntimeEnvironment.getApplication(), type)).setup();
        idle();
        return c;
    }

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
        assertEquals("TYPE_WXGZH: 公众号：有鱼记账", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
        assertEquals("TYPE_WEIXIN: 加入用户群", ShadowLog.getLogsForTag("EventTracker").get(1).msg);
    }

    @Test
    public void failedPagesShowErrorRowAndRetryTheSamePage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        enqueue(page(1, 2, "A"));
        server.enqueue(new MockResponse().setResponseCode(500));
        enqueue(page(2, 2, "B"));
        ActivityListActivity a = start(ActivityListActivity.LOAD_TYPE_ALL).get();
        assertEquals("加载失败，点击重试", cell(a, 0, R.id.tv_footer).getText().toString());
        cell(a, 0, R.id.tv_footer).performClick();
        idle();
        assertEquals("A", cell(a, 0, R.id.tv_title).getText().toString());
        assertEquals("加载失败，点击重试", cell(a, 1, R.id.tv_footer).getText().toString());
        assertEquals(3, server.getRequestCount());
        cell(a, 1, R.id.tv_footer).performClick();
        idle();
        assertEquals("B", cell(a, 1, R.id.tv_title).getText().toString());
        assertEquals(4, server.getRequestCount());
        for (int p : new int[]{1, 1, 2, 2})
            assertEquals("/api/activities?size=5&page=" + p + "&type=0", server.takeRequest().getPath());
    }

    @Test
    public void refreshEventReloadsJoinedListOnNextResumeOnly() throws Exception {
        enqueue(page(1, 1, "A"));
        enqueue(page(1, 2, "A"));
        enqueue(page(2, 2, "B"));
        ActivityController<ActivityListActivity> all = start(ActivityListActivity.LOAD_TYPE_ALL);
        ActivityController<ActivityListActivity> joined = start(ActivityListActivity.LOAD_TYPE_JOINED);
        all.pause();
        joined.pause();
        JZApp.getEventBus().post(new RefreshEvent());
        idle();
        assertEquals(3, server.getRequestCount());
        enqueue(page(1, 2, "J"));
        enqueue(page(2, 2, "K"));
        all.resume();
        joined.resume();
        idle();
        assertEquals("K", cell(joined.get(), 1, R.id.tv_title).getText().toString());
        server.enqueue(new MockResponse().setResponseCode(500));
        enqueue(page(1, 1, "L"));
        JZApp.getEventBus().post(new RefreshEvent());
        idle();
        joined.pause().resume().pause().resume();
        idle();
        assertEquals("加载失败，点击重试", cell(joined.get(), 0, R.id.tv_footer).getText().toString());
        cell(joined.get(), 0, R.id.tv_footer).performClick();
        idle();
        assertEquals("L", cell(joined.get(), 0, R.id.tv_title).getText().toString());
        assertEquals(7, server.getRequestCount());
        for (int i = 0; i < 3; i++)
            server.takeRequest();
        for (int p : new int[]{1, 2, 1, 1})
            assertEquals("/api/activities?size=5&page=" + p + "&type=1", server.takeRequest().getPath());
    }

    @Test
    public void offlineListAndWalletToastAndSendNothing() {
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
