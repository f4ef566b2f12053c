/*
 * Triggers page loads for an endless list. Scrolls, layouts, a new listener and resetPaging all
 * schedule a single posted check. That check asks the Pageable adapter whether more items exist
 * and which page comes next, and it calls the listener once the last item is visible and that page
 * has not yet been requested. requestedPage holds the last page handed out, so each page is
 * requested at most once until resetPaging.
 */
package com.lormevio.accounting.ui.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Asks for the next page when the last row shows. The adapter tells through {@link Pageable}
 * whether there is more and which page comes next; each page is asked for once until
 * {@link #resetPaging()}.
 */
public class PagingRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    public interface Pageable {
        boolean hasMore();

        int getNextPage();
    }

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The last page passed to the listener, or 0 when none has been passed yet. Because of that, a
     * next page of 0 never leads to a request.
     */
    private int requestedPage;

    // Posted so the listener never runs inside a layout or scroll pass.
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkLoadMore();
        }
    };

    public PagingRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public PagingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scheduleCheck();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        scheduleCheck();
    }

    /**
     * Paging starts over: any page may be asked for again.
     */
    public void resetPaging() {
        requestedPage = 0;
        scheduleCheck();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Data changes end in a layout, so a short page that leaves the last row visible still
        // leads to the next one.
        scheduleCheck();
    }

    private void scheduleCheck() {
        // Removing the pending check first collapses a burst of scroll and layout events into one
        // check.
        removeCallbacks(checkRunnable);
        post(checkRunnable);
    }

    private void checkLoadMore() {
        Adapter<?> adapter = getAdapter();
        if (onLoadMoreListener == null || !(adapter instanceof Pageable)
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        Pageable pageable = (Pageable) adapter;
        if (!pageable.hasMore()) {
            return;
        }
        int nextPage = pageable.getNextPage();
        // Already asked for: still loading or failed.
        if (nextPage == requestedPage) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Example: with 20 items, last visible position 19 and next page 2, page 2 is requested
        // and requestedPage becomes 2. Later checks return early until the adapter reports page 3
        // or paging is reset, so a failed page 2 is not requested again before resetPaging.
        if (lastVisible >= adapter.getItemCount() - 1) {
            requestedPage = nextPage;
            onLoadMoreListener.onLoadMore(nextPage);
        }
    }
}
