/*
 * Exercises the category picker in two modes. In pick mode, choosing a type returns it as the
 * activity result. In edit mode, the tapped type is handed to AddUserBillTypeActivity and the
 * edited copy is returned. The caller name passed to createIntent decides whether the edit button
 * shows. Types come from the user bill type service for user u10001, the default books and kind 1.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.db.DbHelper;
import com.lormevio.accounting.db.UserBillType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChargeCategoryActivityTest extends AppTest {
    /**
     * The activity under test; each test assigns it before calling row.
     */
    private ChargeCategoryActivity activity;

    // Lays out the list (it holds the 6 expense types) and returns row p.
    private View row(int p) {
        // A fixed 1080 by 1920 layout binds all six rows at once, so any position can be fetched
        // without scrolling.
        RecyclerView rv = activity.findViewById(R.id.charge_type);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(6, rv.getAdapter().getItemCount());
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    @Test
    public void picksTypeOrClosesWithoutOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Opening with no current type toasts and finishes at once.
        activity = Robolectric.buildActivity(ChargeCategoryActivity.class, ChargeCategoryActivity.createIntent(app, null, "MainActivity")).setup().get();
        assertEquals("类别为空,请同步后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        List<UserBillType> types = ServiceLocator.getInstance().getUserBillTypeService()
                .getUserBillTypes(app, "u10001", DbHelper.DEFAULT_BOOKS_ID, 1).blockingFirst();
        activity = Robolectric.buildActivity(ChargeCategoryActivity.class, ChargeCategoryActivity.createIntent(app, types.get(4), "MainActivity")).setup().get();
        idle();
        // When called from MainActivity, the edit button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_edit).getVisibility());
        // The passed type at index 4 is the one marked as selected; other rows show no mark.
        assertEquals("旅行", ((TextView) row(4).findViewById(R.id.charge_name)).getText().toString());
        assertTrue(row(4).findViewById(R.id.charge_selected).isShown());
        assertFalse(row(2).findViewById(R.id.charge_selected).isShown());
        // A plain tap returns row 2's type with RESULT_OK and finishes; the result is matched by
        // bill id.
        row(2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserBillType picked = shadowOf(activity).getResultIntent().getParcelableExtra(ChargeCategoryActivity.EXTRA_USER_BILL);
        assertEquals(types.get(2).getBillId(), picked.getBillId());
    }

    @Test
    public void editModeEditsTypeAndReturnsIt() {
        Application app = RuntimeEnvironment.getApplication();
        UserBillType shop = ServiceLocator.getInstance().getUserBillTypeService()
                .getUserBillTypes(app, "u10001", DbHelper.DEFAULT_BOOKS_ID, 1).blockingFirst().get(1);
        // When called from ExpenseEditActivity, the edit button is available.
        activity = Robolectric.buildActivity(ChargeCategoryActivity.class, ChargeCategoryActivity.createIntent(app, shop, "ExpenseEditActivity")).setup().get();
        idle();
        TextView edit = activity.findViewById(R.id.tv_edit);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals("编辑分类", toolbar.getTitle().toString());
        // In edit mode, back leaves edit mode and restores the button text and title instead of
        // closing the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("编辑", edit.getText().toString());
        assertEquals("选择类别", toolbar.getTitle().toString());
        edit.performClick();
        row(1).performClick();
        // In edit mode, a row tap starts the edit screen for a result with REQUEST_CODE instead of
        // returning the type.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChargeCategoryActivity.REQUEST_CODE, started.requestCode);
        AddUserBillTypeActivity screen = Robolectric.buildActivity(AddUserBillTypeActivity.class, started.intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("网购");
        screen.findViewById(R.id.btn_save).performClick();
        idle();
        // Hands the edit screen's result back the way the system would, which makes the picker
        // finish with the renamed type.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserBillType edited = shadowOf(activity).getResultIntent().getParcelableExtra(ChargeCategoryActivity.EXTRA_USER_BILL);
        // The same bill id with the new name shows the type was edited, not added.
        assertEquals(shop.getBillId(), edited.getBillId());
        assertEquals("网购", edited.getName());
    }
}
