/*
 * Taps each entry on the main screen and checks which activity it starts. Only the two list
 * entries (all and joined) may pass a load type.
 */
package com.lormevio.accounting.jz;

import android.content.Intent;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.mineWallet.WalletActivity;
import com.lormevio.accounting.jz.mineWallet.WinMoneyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void entriesOpenTheirScreens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(a.isFinishing());
        // The three arrays are read by the same index, so they must stay in the same order.
        int[] ids = {R.id.all_activities, R.id.joined_activities, R.id.category_setup, R.id.wallet, R.id.pocket_money};
        Class<?>[] screens = {ActivityListActivity.class, ActivityListActivity.class, CategorySetupActivity.class,
                WalletActivity.class, WinMoneyWalletActivity.class};
        // -1 is the fallback when the extra is absent, so the last three entries must start their
        // screens without a load type.
        int[] loadTypes = {ActivityListActivity.LOAD_TYPE_ALL, ActivityListActivity.LOAD_TYPE_JOINED, -1, -1, -1};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(loadTypes[i], next.getIntExtra(ActivityListActivity.EXTRA_LOAD_TYPE, -1));
        }
    }
}
