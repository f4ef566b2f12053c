/*
 * Builds a column of sections, one for each parent category of the current user in the default
 * books, and gives each section a four-column grid of that parent's bill types.
 * loadParentCategories fetches the parents on an io thread and, back on the main thread, rebuilds
 * every section. Each addSection then starts its own fetch for its bill types and fills its
 * adapter when that fetch returns. Any BillTypeChangedEvent on the app event bus triggers the same
 * full rebuild, and every subscription goes through addDisposable, so the base activity owns its
 * lifetime.
 */
package com.lormevio.accounting.jz.chargeCategory;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.UserBillTypeAdapter;
import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.db.DbHelper;
import com.lormevio.accounting.db.ParentCategory;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.event.BillTypeChangedEvent;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * The current user's parent categories, each with its bill types in a grid.
 */
public class ParentCategoryListActivity extends BaseActivity {
    /**
     * Holds the sections; it is emptied and refilled on every successful load.
     */
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_category_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        container = findViewById(R.id.parent_container);
        loadParentCategories();
        // Subscribed after the first load is started; every other event type on the bus is
        // ignored.
        addDisposable(JZApp.getEventBus().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof BillTypeChangedEvent) {
                    loadParentCategories();
                }
            }
        }));
    }

    private void loadParentCategories() {
        addDisposable(ServiceLocator.getInstance().getUserBillTypeService()
                .getParentCategories(this, JZApp.getCurrentUserId(), DbHelper.DEFAULT_BOOKS_ID)
                .compose(JZApp.<List<ParentCategory>>ioToMain())
                .subscribe(new Consumer<List<ParentCategory>>() {
                    @Override
                    public void accept(List<ParentCategory> parents) throws Exception {
                        // The views are cleared only on success, so a failed reload leaves the
                        // previous sections on screen. Without this step each reload would append
                        // a second copy of every section.
                        container.removeAllViews();
                        for (ParentCategory parent : parents) {
                            addSection(parent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.error("load parent categories failed", throwable);
                        showToast("读取大类失败");
                    }
                }));
    }

    private void addSection(ParentCategory parent) {
        View section = LayoutInflater.from(this).inflate(R.layout.item_parent_category_section, container, false);
        ((TextView) section.findViewById(R.id.parent_name)).setText(parent.getName());
        RecyclerView recyclerView = section.findViewById(R.id.bill_types);
        // The grid sits inside the outer column, so it does not take part in nested scrolling and
        // leaves scrolling to its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter is attached empty and filled later. It is final so that the bill-type
        // callback below can reach it.
        final UserBillTypeAdapter adapter = new UserBillTypeAdapter(this, parent.getType());
        adapter.setParentCategory(parent);
        recyclerView.setAdapter(adapter);
        container.addView(section);
        // Each section loads its bill types on its own, so the grids fill in whatever order their
        // replies arrive.
        addDisposable(ServiceLocator.getInstance().getUserBillTypeService()
                .getUserBillTypesOfParent(this, parent)
                .compose(JZApp.<List<UserBillType>>ioToMain())
                .subscribe(new Consumer<List<UserBillType>>() {
                    @Override
                    public void accept(List<UserBillType> billTypes) throws Exception {
                        adapter.setBillTypes(billTypes);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load is only logged, and that section keeps an empty grid.
                        log.error("load bill types failed", throwable);
                    }
                }));
    }
}
