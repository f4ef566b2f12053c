/*
 * Walks the category settings screen through its VIP and parent-category rules. It covers who may
 * open parent categories, who may switch the category type, and how the switches follow the stored
 * user flag. Billing is forced per test with BillingService.setPaidForTest and reset after each
 * one. The settings screen stays alive while other screens change the stored user, so its switches
 * must update without being rebuilt.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.CategoryTypeChangedEvent;
import com.lormevio.accounting.event.ConfigSavedEvent;
import com.lormevio.accounting.jz.chargeCategory.OpenParentCategoryActivity;
import com.lormevio.accounting.jz.chargeCategory.ParentCategoryListActivity;
import com.lormevio.accounting.jz.vip.VipRechargeActivity;
import com.lormevio.billing.BillingService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CategorySetupActivityTest extends AppTest {

    @After
    public void unpay() {
        // Resets the paid flag so that a paying test cannot make the next test's VIP purchase
        // succeed.
        BillingService.setPaidForTest(false);
    }

    // Clicks view id of a, lets the work settle and returns the screen a started (null: none).
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void openAndCloseParentCategoriesAsNonVip() {
        CategorySetupActivity a = Robolectric.buildActivity(CategorySetupActivity.class).setup().get();
        SwitchCompat setup = a.findViewById(R.id.switch_setup), cat = a.findViewById(R.id.switch_category);
        // A tap on the category switch by a non-VIP user starts nothing, only toasts, and leaves
        // the switch off.
        assertNull(click(a, R.id.switch_category));
        assertEquals("您还不是vip用户，不能使用该功能哦", ShadowToast.getTextOfLatestToast());
        assertFalse(cat.isChecked());
        Intent vip = click(a, R.id.open_vip);
        assertEquals(VipRechargeActivity.class.getName(), vip.getComponent().getClassName());
        // While billing is unpaid, the purchase button only toasts that payment did not complete.
        click(Robolectric.buildActivity(VipRechargeActivity.class, vip).setup().get(), R.id.btn_open_vip);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(OpenParentCategoryActivity.class.getName(), click(a, R.id.rl_category_setup).getComponent().getClassName());
        // The setup switch does not flip itself; it opens the confirmation screen and stays off
        // until that screen stores the flag.
        Intent open = click(a, R.id.switch_setup);
        assertEquals(OpenParentCategoryActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(setup.isChecked());
        OpenParentCategoryActivity o = Robolectric.buildActivity(OpenParentCategoryActivity.class, open).setup().get();
        click(o, R.id.btn_open);
        assertTrue(o.isFinishing());
        // Opening parent categories sets categoryFlag to 1 without granting VIP, and the settings
        // screen, still running, now shows its switch on.
        User stored = ServiceLocator.getInstance().getUserService().loadSignedInUser(a);
        assertEquals(1, stored.getCategoryFlag());
        assertFalse(stored.isVipUser());
        assertTrue(setup.isChecked());
        // With the flag on, the same row leads to the parent category list instead.
        assertEquals(ParentCategoryListActivity.class.getName(), click(a, R.id.rl_category_setup).getComponent().getClassName());
        click(a, R.id.switch_setup);
        // Turning the switch off asks for confirmation; only the positive button clears the flag
        // to 0 and unchecks both switches.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要关闭一级分类？", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, ServiceLocator.getInstance().getUserService().loadSignedInUser(a).getCategoryFlag());
        assertFalse(setup.isChecked());
        assertFalse(cat.isChecked());
    }

    @Test
    public void vipSwitchesCategoryTypeOnlyWithParentCategoriesOn() {
        // With paid billing the purchase succeeds, toasts and finishes, which leaves a VIP user
        // for the settings screen built next.
        BillingService.setPaidForTest(true);
        VipRechargeActivity v = Robolectric.buildActivity(VipRechargeActivity.class).setup().get();
        click(v, R.id.btn_open_vip);
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isFinishing());
        CategorySetupActivity a = Robolectric.buildActivity(CategorySetupActivity.class).setup().get();
        SwitchCompat cat = a.findViewById(R.id.switch_category);
        // Even a VIP cannot switch the category type until parent categories are on.
        click(a, R.id.switch_category);
        assertEquals("请先开启大类", ShadowToast.getTextOfLatestToast());
        assertFalse(cat.isChecked());
        click(Robolectric.buildActivity(OpenParentCategoryActivity.class).setup().get(), R.id.btn_open);
        List<Object> events = new ArrayList<>();
        // The subscription is tied to a through addDisposable and starts after parent categories
        // were opened, so only the switch's own events are recorded.
        a.addDisposable(JZApp.getEventBus().toObservable().subscribe(events::add));
        click(a, R.id.switch_category);
        assertTrue(cat.isChecked());
        // The stored privilege config for user u10001 now has current category type 1.
        assertEquals(1, ServiceLocator.getInstance().getPrivilegeConfigService()
                .getPrivilegeConfig(a, "u10001").blockingFirst().getData().getCurrCategoryType());
        // The config is saved before the type change is announced.
        assertTrue(events.get(0) instanceof ConfigSavedEvent);
        assertTrue(events.get(1) instanceof CategoryTypeChangedEvent);
    }
}
