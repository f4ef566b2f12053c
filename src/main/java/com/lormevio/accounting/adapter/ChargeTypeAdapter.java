/*
 * Lists the bill types of one type for picking or editing. Callers fill the list with setData,
 * then either mark a current choice with setSelected or switch to editing with setMode. A tap then
 * either stores the tapped row as selected and calls the listener, or opens
 * AddUserBillTypeActivity for that row under ChargeCategoryActivity.REQUEST_CODE. Rows are matched
 * by bill id throughout, so updateItem can put a saved copy in place of a listed row.
 */
package com.lormevio.accounting.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.jz.AddUserBillTypeActivity;
import com.lormevio.accounting.jz.ChargeCategoryActivity;
import com.lormevio.accounting.ui.JZImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bill types of one type as rows. Mode 0 picks a row (marked selected), mode 1 opens a row for editing.
 */
public class ChargeTypeAdapter extends RecyclerView.Adapter<ChargeTypeAdapter.ViewHolder> {

    public interface OnSelectedListener {
        void onSelected();
    }

    private final RecyclerView recyclerView;
    private final Activity activity;
    private final int type;
    private final OnSelectedListener listener;
    private final List<UserBillType> data = new ArrayList<>();
    /**
     * The current choice. It is matched to rows by bill id, so it need not be the same instance as
     * the listed row.
     */
    private UserBillType selected;
    /**
     * Mode 0 picks rows and shows the selected mark; any other value opens rows for editing and
     * hides the mark.
     */
    private int mode = 0;

    public ChargeTypeAdapter(String from, RecyclerView recyclerView, Activity activity, int type,
                             OnSelectedListener listener) {
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.type = type;
        this.listener = listener;
    }

    public void setData(List<UserBillType> items, boolean append) {
        if (!append) {
            data.clear();
        }
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the listed bill type with the same bill id (or the given one when none is listed)
     * and scrolls to it.
     */
    public void setSelected(UserBillType billType) {
        // Kept even when no row matches, so getSelected returns it and a row with that bill id is
        // marked once it is listed.
        selected = billType;
        int position = indexOf(billType);
        if (position >= 0) {
            // Swaps in the listed instance, so getSelected returns the row's own data.
            selected = data.get(position);
            recyclerView.scrollToPosition(position);
        }
        notifyDataSetChanged();
    }

    public UserBillType getSelected() {
        return selected;
    }

    /**
     * Replaces the listed bill type with the same bill id.
     */
    public void updateItem(UserBillType billType) {
        int position = indexOf(billType);
        if (position >= 0) {
            data.set(position, billType);
            // Only the changed row is rebound; a bill type that is not listed is ignored.
            notifyItemChanged(position);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        changeMode(mode, -1);
    }

    /**
     * Switches the mode and rebinds the row at position, or every row when position is -1.
     */
    public void changeMode(int mode, int position) {
        this.mode = mode;
        if (position == -1) {
            // Position -1 rebinds all rows, which a mode change needs because every row's selected
            // mark depends on the mode.
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    private int indexOf(UserBillType billType) {
        if (billType == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            // The linear scan returns the first match, and TextUtils.equals also treats two null
            // bill ids as equal.
            if (TextUtils.equals(data.get(i).getBillId(), billType.getBillId())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charge_type, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The position is -1 when the holder has no current adapter position, e.g. while
                // rows are being updated, and such taps are ignored.
                if (position < 0 || position >= data.size()) {
                    return;
                }
                UserBillType item = data.get(position);
                if (mode == 0) {
                    selected = item;
                    // Every row is rebound, so the mark leaves the earlier choice and appears on
                    // the new one.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelected();
                    }
                } else {
                    // Passes the adapter's type along with the tapped row. The result returns to
                    // the activity's onActivityResult under ChargeCategoryActivity.REQUEST_CODE.
                    activity.startActivityForResult(AddUserBillTypeActivity.getStartIntent(activity, null, item, type),
                            ChargeCategoryActivity.REQUEST_CODE);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserBillType item = data.get(position);
        // The icon is reset first because holders are reused, and the icon view may still hold the
        // state of the row it showed before.
        holder.icon.reset();
        holder.icon.setImageState(new JZImageView.ImageStateBuilder().setIcon(item.getIcon()).setColor(item.getColor()));
        holder.name.setText(item.getName());
        boolean isSelected = mode == 0 && selected != null
                && TextUtils.equals(selected.getBillId(), item.getBillId());
        // INVISIBLE, unlike GONE, keeps the mark's space, so every row has the same layout whether
        // it is selected or not.
        holder.selectedMark.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final JZImageView icon;
        final TextView name;
        final View selectedMark;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.charge_icon);
            name = itemView.findViewById(R.id.charge_name);
            selectedMark = itemView.findViewById(R.id.charge_selected);
        }
    }
}
