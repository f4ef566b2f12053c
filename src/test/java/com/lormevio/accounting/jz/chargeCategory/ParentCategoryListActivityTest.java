/*
 * Robolectric tests for the parent-category screen. It fills parent_container with one section per
 * parent, and each section holds a parent_name and a bill_types grid whose last row is an add
 * entry. The names helper lays out one grid, can tap a row, and reads the row names back as text,
 * so both tests drive the screen through taps and compare lists. The first test follows adding and
 * editing through AddUserBillTypeActivity. The second switches the adapter's selection and
 * hidden-add modes and checks that an empty name is refused.
 */
package com.lormevio.accounting.jz.chargeCategory;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.UserBillTypeAdapter;
import com.lormevio.accounting.jz.AddUserBillTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ParentCategoryListActivityTest extends AppTest {
    /**
     * Both tests set this before calling names, which reads its grids through it.
     */
    private ParentCategoryListActivity activity;

    // Lays out parent section i's grid, taps row tap (none if < 0); returns the names shown, "✓" on checked rows.
    private List<String> names(int i, int tap) {
        RecyclerView rv = ((LinearLayout) activity.findViewById(R.id.parent_container)).getChildAt(i).findViewById(R.id.bill_types);
        int spec = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 1920, 1920);
        if (tap >= 0) {
            rv.findViewHolderForAdapterPosition(tap).itemView.performClick();
            // Measuring and laying out again after the click binds any rows the adapter changed,
            // so the names read below show the state after the tap.
            rv.measure(spec, spec);
            rv.layout(0, 0, 1920, 1920);
        }
        List<String> names = new ArrayList<>();
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            View row = rv.findViewHolderForAdapterPosition(p).itemView, check = row.findViewById(R.id.ic_check);
            // A row counts as checked only when its check view is both shown and enabled, so a
            // check that is merely visible is not enough.
            names.add(((TextView) row.findViewById(R.id.category_name)).getText() + (check.isShown() && check.isEnabled() ? "✓" : ""));
        }
        return names;
    }

    @Test
    public void listsParentsAndAddsAndEditsTypes() {
        activity = Robolectric.buildActivity(ParentCategoryListActivity.class).setup().get();
        idle();
        LinearLayout container = activity.findViewById(R.id.parent_container);
        // Three parent sections are expected. Section 1 is 出行, with three types followed by the
        // add entry.
        assertEquals(3, container.getChildCount());
        assertEquals("出行", ((TextView) container.getChildAt(1).findViewById(R.id.parent_name)).getText().toString());
        // Position 3 is the add entry, so this tap should start the add screen. The next line
        // reads the intent it started.
        assertEquals(Arrays.asList("交通", "旅行", "加油", "添加"), names(1, 3));
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddUserBillTypeActivity.class.getName(), add.getComponent().getClassName());
        // The add screen is built from the captured intent, so it receives whatever extras the
        // list screen sent.
        AddUserBillTypeActivity screen = Robolectric.buildActivity(AddUserBillTypeActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("停车");
        screen.findViewById(R.id.btn_save).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("交通", "旅行", "加油", "停车", "添加"), names(1, 1));
        // Section 2 is unchanged, so the new type only joins the section whose add entry was
        // tapped.
        assertEquals(Arrays.asList("工资", "奖金", "添加"), names(2, -1));
        screen = Robolectric.buildActivity(AddUserBillTypeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("旅行", ((EditText) screen.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void selectionModeHideAddEntryAndEmptyName() {
        activity = Robolectric.buildActivity(ParentCategoryListActivity.class).setup().get();
        idle();
        LinearLayout container = activity.findViewById(R.id.parent_container);
        UserBillTypeAdapter adapter = (UserBillTypeAdapter) ((RecyclerView) container.getChildAt(0).findViewById(R.id.bill_types)).getAdapter();
        adapter.setSelectionMode(true);
        // In selection mode the add entry is not listed and taps toggle checks. Tapping 0, then 1,
        // then 0 again ends with only 购物 checked.
        assertEquals(Arrays.asList("餐饮✓", "购物", "日用"), names(0, 0));
        assertEquals(Arrays.asList("餐饮✓", "购物✓", "日用"), names(0, 1));
        assertEquals(Arrays.asList("餐饮", "购物✓", "日用"), names(0, 0));
        // Selection taps start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After the three toggles the selected ids hold exactly one id, 购物's.
        assertEquals(Collections.singleton(adapter.getBillTypes().get(1).getBillId()), adapter.getSelectedBillIds());
        adapter.setSelectionMode(false);
        adapter.setHideAddEntry(true);
        // Hiding the add entry drops the count from four rows to the three types.
        assertEquals(3, adapter.getItemCount());
        adapter.setHideAddEntry(false);
        // With the add entry shown again, position 3 is that entry, and tapping it queues the add
        // screen's intent.
        names(0, 3);
        AddUserBillTypeActivity screen = Robolectric.buildActivity(AddUserBillTypeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btn_save).performClick();
        idle();
        // Saving with no name gives this toast, the screen stays open, and the grid keeps its
        // three types with no checks now that selection mode is off.
        assertEquals("请输入类别名称", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(Arrays.asList("餐饮", "购物", "日用", "添加"), names(0, -1));
    }
}
