/*
 * Shows a list of user bill types as icon-and-name cells and, outside selection mode and unless
 * hidden, one extra "add" cell after them. Clicking a bill type either toggles its id in a
 * selection set (in selection mode) or opens AddUserBillTypeActivity to edit that type. Clicking
 * the add cell opens the same activity with the parent category so a new type can be created.
 * getItemCount, the click handler and the binder all treat position billTypes.size() as the add
 * cell, so the three must stay in step.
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
import com.lormevio.accounting.db.ParentCategory;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.jz.AddUserBillTypeActivity;
import com.lormevio.accounting.ui.JZImageView;
import com.skin.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserBillTypeAdapter extends RecyclerView.Adapter{

    private final Context context;
    private final int pageType;
    private ParentCategory parentCategory;
    /**
     * When true, every bill type cell shows its check view, clicks toggle selection instead of
     * opening the editor, and the add cell is left out of the count.
     */
    private boolean selectionMode = false;
    private boolean hideAddEntry = false;
    /**
     * Owned by the adapter: setBillTypes copies into it and getBillTypes hands out this same live
     * list.
     */
    private List<UserBillType> billTypes = new ArrayList<>();
    /**
     * Survives setBillTypes calls and is emptied only by clearSelectedBillIds, so it can still
     * hold ids of types no longer listed.
     */
    private Set<String> selectedBillIds = new HashSet<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindBillTypeViewHolder((BillTypeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBillTypeViewHolder(parent,viewType);
    }

    public UserBillTypeAdapter(Context context, int pageType) {
        this.context = context;
        this.pageType = pageType;
    }

    /**
     * Rebinds every cell because both the item count and the visibility of each check view depend
     * on this flag.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setHideAddEntry(boolean hideAddEntry) {
        this.hideAddEntry = hideAddEntry;
        notifyDataSetChanged();
    }

    /**
     * Refills the existing list rather than swapping the reference; null or empty input leaves it
     * empty and still refreshes, so the count becomes 0 or 1.
     */
    public void setBillTypes(List<UserBillType> billTypes) {
        this.billTypes.clear();
        if (billTypes != null && billTypes.size() != 0) {
            this.billTypes.addAll(billTypes);
            notifyDataSetChanged();
        }else{
            notifyDataSetChanged();
        }
    }

    /**
     * Read only when the add cell is clicked, as the parent for a new type, so no refresh is
     * needed.
     */
    public void setParentCategory(ParentCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    /**
     * Returns the live set, so changes made by a caller show in cells the next time they are
     * bound.
     */
    public Set<String> getSelectedBillIds(){
        return selectedBillIds;
    }

    public void clearSelectedBillIds() {
        selectedBillIds.clear();
    }

    public List<UserBillType> getBillTypes() {
        return billTypes;
    }

    @NonNull
    public BillTypeViewHolder createBillTypeViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_category_bill, parent, false);
        final BillTypeViewHolder holder = new BillTypeViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is -1 while the holder has no position, and the range checks below then
                // ignore the click.
                int adapterPosition = holder.getAdapterPosition();
                // The position right after the last bill type is the "add" entry
                if (adapterPosition == billTypes.size()){
                    context.startActivity(AddUserBillTypeActivity.getStartIntent(context,parentCategory,null,pageType));
                } else if (adapterPosition >= 0 && adapterPosition < billTypes.size()) {
                    UserBillType billType = billTypes.get(adapterPosition);
                    if (selectionMode) {
                        // Example: with {a} selected, tapping a empties the set and tapping b
                        // makes it {a, b}; only the tapped cell is rebound to show the change.
                        String billId = billType.getBillId();
                        if (selectedBillIds.contains(billId)) {
                            selectedBillIds.remove(billId);
                        } else {
                            selectedBillIds.add(billId);
                        }
                        notifyItemChanged(adapterPosition);
                    } else {
                        // A null parent with an existing type opens the editor for that type,
                        // unlike the add path, which passes a parent and no type.
                        context.startActivity(AddUserBillTypeActivity.getStartIntent(context, null, billType, pageType));
                    }
                }
            }
        });
        return holder;
    }

    public void bindBillTypeViewHolder(@NonNull BillTypeViewHolder holder, int position){

        // Holders are recycled between the add cell and bill type cells, so icon state left over
        // from the other kind is cleared first.
        holder.icon.reset();

        // Example: with 3 types, position 3 is the add cell; it is only reached when getItemCount
        // counts it.
        if (billTypes.size() == position) {
            holder.nameView.setText("添加");
            holder.icon.setImageResource(R.drawable.ic_add);
            int color = ThemeManager.getInstance().getSkinResources().getColor("skin_color_text_second");
            holder.icon.setImageColor(color);
            holder.icon.refresh();
            // INVISIBLE keeps the check view's space, while normal cells outside selection mode
            // use GONE.
            holder.checkView.setVisibility(View.INVISIBLE);
        } else {
            UserBillType billType = billTypes.get(position);
            holder.nameView.setText(billType.getName());
            holder.icon.setImageState(new JZImageView.ImageStateBuilder().setIcon(billType.getIcon()).setColor(billType.getColor()));
            if (selectionMode) {
                holder.checkView.setVisibility(View.VISIBLE);
                // The check view's enabled state, not its visibility, marks whether this type is
                // selected.
                holder.checkView.setEnabled(selectedBillIds.contains(billType.getBillId()));
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 types give 6 cells normally, and 5 in selection mode or when the add entry is
        // hidden.
        return billTypes.size() + (selectionMode || hideAddEntry ? 0:1);
    }

    /**
     * Looks up the three child views of item_category_bill once per inflated cell.
     */
    static class BillTypeViewHolder extends RecyclerView.ViewHolder {
        final JZImageView icon;
        final TextView nameView;
        final TextView checkView;

        public BillTypeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.category_img);
            nameView = itemView.findViewById(R.id.category_name);
            checkView = itemView.findViewById(R.id.ic_check);
        }
    }
}
