/*
 * Shows a paged list of activities, either all of them or the ones shown under the title "我参与的活动",
 * chosen by the EXTRA_LOAD_TYPE extra that createIntent sets and onCreate reads. onCreate builds
 * the list and fetches page 1, and PagingRecyclerView then asks loadActivities for later pages.
 * Each fetch either replaces or appends the adapter's items. In joined mode a RefreshEvent on the
 * app event bus sets needsRefresh, and onResume consumes that flag by reloading page 1. Tapping a
 * row opens WebActivity with the item's URL and title, while the two contact rows only record a
 * tracking event with their visible text.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ActivityAdapter;
import com.lormevio.accounting.adapter.Adapter;
import com.lormevio.accounting.data.DataPage;
import com.lormevio.accounting.event.RefreshEvent;
import com.lormevio.accounting.net.ApiResponse;
import com.lormevio.accounting.net.data.ActivityItem;
import com.lormevio.accounting.ui.recyclerview.PagingRecyclerView;
import com.lormevio.accounting.ui.recyclerview.SpaceItemDecoration;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.EventTracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ActivityListActivity extends BaseActivity implements View.OnClickListener {

    public static final int LOAD_TYPE_ALL = 0;
    public static final int LOAD_TYPE_JOINED = 1;
    public static final String EXTRA_LOAD_TYPE = "PARAM_LOAD_TYPE";
    /**
     * Number of items asked for per fetch; it is sent to fetchActivities together with the page
     * number and loadType.
     */
    public static final int PAGE_SIZE = 5;

    private ActivityAdapter adapter;
    /**
     * Set only in joined mode, by a RefreshEvent; onResume reloads page 1 and keeps the flag only
     * while the network is still down.
     */
    private boolean needsRefresh;
    private int loadType;
    private TextView wechatText;
    private TextView groupText;

    /**
     * Packs the load type under EXTRA_LOAD_TYPE; if a launch omits the extra, onCreate falls back
     * to LOAD_TYPE_ALL.
     */
    public static Intent createIntent(Context context, @LoadType int loadType) {
        Intent intent = new Intent(context, ActivityListActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, loadType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        loadType = getIntent().getIntExtra(EXTRA_LOAD_TYPE, LOAD_TYPE_ALL);
        initViews();
        loadActivities(1);
        // 收到刷新事件后，"我参与的活动"在下次显示时重新加载
        addDisposable(JZApp.getEventBus().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Events of other types, and refreshes in all-activities mode, are ignored;
                // nothing loads here, the flag only takes effect on the next onResume.
                if (o instanceof RefreshEvent && loadType == LOAD_TYPE_JOINED)
                    needsRefresh = true;
            }
        }));
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All-activities mode refetches nothing on resume; each loaded item is rebound with
        // payload 0, which RecyclerView hands to the adapter's payload-aware bind.
        if (loadType == LOAD_TYPE_ALL) {
            if (adapter != null)
                for (int i = 0; i < adapter.getItems().size(); i++)
                    adapter.notifyItemChanged(i, 0);
        } else {
            if (needsRefresh) {
                loadActivities(1);
                // The flag stays set when loadActivities returned early because the network was
                // off, so the next resume tries again.
                needsRefresh = !AppUtils.isNetworkConnected(this);
            }
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(loadType == LOAD_TYPE_ALL ? "活动" : "我参与的活动");
        adapter = new ActivityAdapter(this, loadType);
        PagingRecyclerView recyclerView = findViewById(R.id.activity_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        SpaceItemDecoration decoration = new SpaceItemDecoration();
        decoration.setSpace(1);
        // Gives a spacing of 1 with a 15dp left inset and no other margins; apply() runs after the
        // setters and before the decoration is attached.
        decoration.setMargins(AppUtils.dpToPx(getViewContext(), 15.0f), 0, 0, 0);
        decoration.apply();
        recyclerView.addItemDecoration(decoration);
        // The paging view supplies the page number, and any page other than 1 is appended rather
        // than replacing the list.
        recyclerView.setOnLoadMoreListener(new PagingRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadActivities(page);
            }
        });
        adapter.setOnItemClickListener(new Adapter.OnItemClickListener<ActivityItem>() {
            @Override
            public void onItemClick(ActivityItem item, int position) {
                Intent intent = new Intent(getViewContext(), WebActivity.class);
                intent.putExtra("WEBPAGE_URL", item.getUrl());
                intent.putExtra("WEBPAGE_TITLE", item.getTitle());
                startActivity(intent);
            }
        });
        wechatText = findViewById(R.id.tv_wxgzh);
        groupText = findViewById(R.id.tv_group);
        // Both contact rows are dispatched to onClick below.
        setClickListeners(new int[]{R.id.ll_weChat, R.id.ll_group});
    }

    /**
     * Fetches one page of PAGE_SIZE items for loadType. With no network it only shows a toast and
     * returns, so the list and needsRefresh stay as they were. For example, page 1 gives isAppend
     * false, which clears the list now and resets paging once the response arrives, while page 3
     * gives isAppend true and adds its items to the end.
     */
    private void loadActivities(int page) {
        if (!AppUtils.isNetworkConnected(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        final boolean isAppend = page != 1;
        if (!isAppend) {
            clearList();
        }
        // ioToMain delivers the response to these consumers, which change the adapter; the
        // subscription is handed to addDisposable.
        addDisposable(JZApp.getApiService().fetchActivities(PAGE_SIZE, page, loadType).compose(JZApp.ioToMain()).subscribe(new Consumer<ApiResponse<DataPage<ActivityItem>>>() {
            @Override
            public void accept(ApiResponse<DataPage<ActivityItem>> response) throws Exception {
                hideLoading();
                // Page data is stored before any items are added, in both the replace and the
                // append case.
                adapter.setPageData(response.getResult());
                if (!isAppend)
                    adapter.resetPaging();
                List<ActivityItem> activities = response.getResult().getList();
                // A null list adds nothing; after a page 1 request the list then stays empty,
                // because clearList already ran.
                if (activities != null)
                    adapter.addItems(activities, isAppend);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                // Any failure puts the adapter into its error state with code -1; a failed page 1
                // has already cleared the old items.
                adapter.showError(-1, "加载失败");
            }
        }));
    }

    /**
     * Drops both the page data and the items before a fresh page 1 request.
     */
    private void clearList() {
        adapter.setPageData(null);
        adapter.setData(null);
    }

    @Override
    public void onClick(View view) {
        // Only the two rows registered in initViews are handled; any other id leaves the switch
        // with no effect.
        switch (view.getId()) {
            case R.id.ll_group:
                EventTracker.onEvent(this, "TYPE_WEIXIN", groupText.getText().toString());
                break;
            case R.id.ll_weChat:
                EventTracker.onEvent(this, "TYPE_WXGZH", wechatText.getText().toString());
                break;
        }
    }

    /**
     * Source retention only, so the annotation on createIntent's parameter leaves nothing in the
     * compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface LoadType {
    }
}
