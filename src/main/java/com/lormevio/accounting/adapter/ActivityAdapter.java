/*
 * Shows a paged list of activity items in a PagingRecyclerView, with one footer row after the data
 * rows. The rows are added through the base class, while setPageData records the latest page's
 * paging info and showError records a failed load. From these, hasMore and getNextPage tell the
 * PagingRecyclerView whether to fetch another page and which one. An error stops paging until
 * setPageData clears it. The attached PagingRecyclerView is kept only while attached, so
 * resetPaging can reach it.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.DataPage;
import com.lormevio.accounting.net.data.ActivityItem;
import com.lormevio.accounting.ui.recyclerview.PagingRecyclerView;

import java.util.List;

/**
 * Activity rows followed by a footer row while more pages remain or after a failed load. Both
 * list types (all / joined) show the same rows.
 */
public class ActivityAdapter extends Adapter<ActivityItem> implements PagingRecyclerView.Pageable {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final LayoutInflater inflater;
    /**
     * Paging info of the latest page. It is null before the first page, which makes getNextPage
     * return 1 and hasMore return false.
     */
    private DataPage<ActivityItem> pageData;
    /**
     * Non-null after a failed load: the footer shows it and paging stops.
     */
    private String errorMessage;
    private PagingRecyclerView pagingView;

    public ActivityAdapter(Context context, int loadType) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setPageData(DataPage<ActivityItem> pageData) {
        this.pageData = pageData;
        // Clearing the error lets a later successful page turn paging back on and takes the error
        // off the footer.
        this.errorMessage = null;
    }

    /**
     * Called after page 1 has loaded: the following pages are asked for again.
     */
    public void resetPaging() {
        if (pagingView != null) {
            pagingView.resetPaging();
        }
    }

    /**
     * Shows the message in the footer row; position -1 (or any other) means that footer row.
     */
    public void showError(int position, String message) {
        errorMessage = message;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasMore() {
        // Example: page 2 of 3 with no error gives true, while page 3 of 3, or any page while an
        // error is shown, gives false.
        return errorMessage == null && pageData != null && pageData.hasMore();
    }

    @Override
    public int getNextPage() {
        // The page after the last loaded one, e.g. 3 after page 2.
        return pageData == null ? 1 : pageData.getPage() + 1;
    }

    private boolean hasFooter() {
        return errorMessage != null || hasMore();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: 10 items with more pages give 11 rows, and 10 items on the
        // last page give 10.
        return getItems().size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the data rows is the footer, which is therefore always the last row.
        return position < getItems().size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof PagingRecyclerView) {
            pagingView = (PagingRecyclerView) recyclerView;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dropped on detach, so resetPaging does nothing while the adapter is not shown by a
        // PagingRecyclerView.
        pagingView = null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_activity_footer, parent, false));
        }
        ItemHolder holder = new ItemHolder(inflater.inflate(R.layout.item_activity, parent, false));
        // Only data rows get the tap handler; the footer gets none.
        bindItemClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).text.setText(errorMessage != null ? errorMessage : "正在加载…");
            return;
        }
        ActivityItem item = getItems().get(position);
        ItemHolder h = (ItemHolder) holder;
        h.title.setText(item.getTitle());
        h.summary.setText(item.getSummary());
        bindStatus(h, item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any payload means a partial update: only the status text is rebound, and title and
        // summary stay as they are.
        if (!payloads.isEmpty() && holder instanceof ItemHolder) {
            bindStatus((ItemHolder) holder, getItems().get(position));
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private void bindStatus(ItemHolder holder, ActivityItem item) {
        // The status depends on the current clock, so it can change while the item stays the same;
        // a payload rebind refreshes it.
        holder.status.setText(item.getEndTime() > System.currentTimeMillis() ? "进行中" : "已结束");
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final TextView status;

        ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            summary = itemView.findViewById(R.id.tv_summary);
            status = itemView.findViewById(R.id.tv_status);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        final TextView text;

        FooterHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_footer);
        }
    }
}
