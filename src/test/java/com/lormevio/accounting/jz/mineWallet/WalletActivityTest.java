/*
 * Robolectric test for the wallet screen, which requests /api/wallet when it starts. It shows
 * totalMoney with two decimals and one row per item. What a row tap does depends on the item's
 * status: 1 opens the item's url and logs to the EventTracker tag, -4002 opens IdentityActivity,
 * and -1 only shows a toast. Taking the screen through stop and restart sends a second request,
 * and an error response's message is shown as a toast.
 */
package com.lormevio.accounting.jz.mineWallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.IdentityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WalletActivityTest extends AppTest {

    @Test
    public void showsTotalAndItemsAndTapActsByStatus() throws Exception {
        // The total 112.5 should be shown as "112.50", and the first item's money 100.0 as
        // "100.00".
        enqueue("{\"code\":0,\"result\":{\"totalMoney\":112.5,\"items\":[{\"title\":\"零钱\",\"money\":100.0,\"status\":1,\"url\":\"http://x/pm\"},"
                + "{\"title\":\"实名\",\"money\":2,\"status\":-4002},{\"title\":\"维护\",\"money\":0,\"status\":-1}]}}");
        ActivityController<WalletActivity> c = Robolectric.buildActivity(WalletActivity.class).setup();
        idle();
        WalletActivity a = c.get();
        assertEquals("/api/wallet", server.takeRequest(1, SECONDS).getPath());
        assertEquals("112.50", ((TextView) a.findViewById(R.id.tv_totalMoney)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv_wallet);
        assertEquals("零钱", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("100.00", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_money)).getText().toString());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Status 1 starts an ACTION_VIEW intent for the item's url, so the page opens outside the
        // app.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://x/pm", i.getDataString());
        // The tracker log is written as "title: title" for the tapped item.
        assertEquals("零钱: 零钱", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent identity = shadowOf(a).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), identity.getComponent().getClassName());
        // The identity screen opened for status -4002 carries the action-bar title 实名认证.
        assertEquals("实名认证", Robolectric.buildActivity(IdentityActivity.class, identity).setup().get().getSupportActionBar().getTitle());
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
        // Status -1 starts nothing; it only shows the maintenance toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        enqueue("{\"code\":-1,\"message\":\"钱包不可用\"}");
        // The second response is an error. Going through stop, restart and resume makes the screen
        // request again, as the request count of 2 shows.
        c.pause().stop().restart().start().resume();
        idle();
        assertEquals("钱包不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.getRequestCount());
    }
}
