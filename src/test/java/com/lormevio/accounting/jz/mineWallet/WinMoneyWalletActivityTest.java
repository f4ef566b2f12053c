/*
 * Robolectric test for the pocket-money screen, which loads /api/pocket-money at start and shows
 * the balance with two decimals. Its buttons open WebActivity at the detail page, open WebActivity
 * at the challenge page with the current user id as a query parameter, and start
 * MoneyWithdrawActivity with the loaded balance. A WithdrawEvent on the app's event bus makes the
 * screen load and show the balance again.
 */
package com.lormevio.accounting.jz.mineWallet;

import android.content.Intent;
import android.widget.TextView;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.event.WithdrawEvent;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.WebActivity;
import com.lormevio.accounting.utils.WebUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WinMoneyWalletActivityTest extends AppTest {

    @Test
    public void showsBalanceOpensPagesAndReloadsAfterWithdraw() throws Exception {
        enqueue("{\"code\":0,\"result\":{\"money\":100.5}}");
        ActivityController<WinMoneyWalletActivity> c = Robolectric.buildActivity(WinMoneyWalletActivity.class).setup();
        idle();
        WinMoneyWalletActivity a = c.get();
        TextView money = a.findViewById(R.id.money);
        assertEquals("/api/pocket-money", server.takeRequest(1, SECONDS).getPath());
        assertEquals("100.50", money.getText().toString());
        a.findViewById(R.id.money_detail).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        // WebActivity receives its page address in the WEBPAGE_URL extra.
        assertEquals(WebUrls.POCKET_MONEY_DETAIL, i.getStringExtra("WEBPAGE_URL"));
        a.findViewById(R.id.go_win_money).performClick();
        assertEquals(WebUrls.ACCOUNTING_CHALLENGE + "?userId=" + JZApp.getCurrentUserId(),
                shadowOf(a).getNextStartedActivity().getStringExtra("WEBPAGE_URL"));
        a.findViewById(R.id.withdraw).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(MoneyWithdrawActivity.class.getName(), i.getComponent().getClassName());
        // The extra carries the loaded double 100.5, not the "100.50" shown on screen.
        assertEquals(100.5, i.getDoubleExtra(MoneyWithdrawActivity.EXTRA_MONEY, 0), 0);
        enqueue("{\"code\":0,\"result\":{\"money\":80}}");
        // Posting the event directly stands in for a finished withdrawal. The queued balance of 80
        // should then be shown as "80.00".
        JZApp.getEventBus().post(new WithdrawEvent());
        idle();
        assertEquals("/api/pocket-money", server.takeRequest(1, SECONDS).getPath());
        assertEquals("80.00", money.getText().toString());
        c.destroy();
    }
}
