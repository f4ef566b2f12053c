/*
 * Base class for the app's RecyclerView adapters. It keeps the data rows in one list, which
 * subclasses read through getItems, and sends taps on data rows to the single listener set through
 * setOnItemClickListener.
 */
package com.lormevio.accounting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter: holds the items and reports taps on data rows.
 */
public abstract class Adapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public List<T> getItems() {
        // Returns the live list, not a copy, so direct changes to it need a notify call
        // afterwards.
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * append=false replaces the current items. A null list adds nothing.
     */
    public void addItems(List<T> newItems, boolean append) {
        if (!append) {
            items.clear();
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Always redraws every row, whether the items were replaced or appended.
        notifyDataSetChanged();
    }

    public void setData(List<T> newItems) {
        addItems(newItems, false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Subclasses call this once for each data row holder they create.
     */
    protected void bindItemClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at bind time, so it stays right
                // after rows move. It is -1 when the holder has no current position, and the
                // bounds check also rejects rows past the data, such as a footer.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position >= 0 && position < items.size()) {
                    onItemClickListener.onItemClick(items.get(position), position);
                }
            }
        });
    }
}
