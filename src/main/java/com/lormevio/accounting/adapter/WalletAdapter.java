/*
 * Shows wallet items as tappable rows, each with its title and money amount. The items come in
 * through the base Adapter, which also delivers the taps.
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
import com.lormevio.accounting.data.WalletData;

import java.util.Locale;

public class WalletAdapter extends Adapter<WalletData.Item> {

    private final LayoutInflater inflater;

    public WalletAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_wallet, parent, false));
        // Each row holder gets the base class's tap handler once, when it is created.
        bindItemClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every row is a data row and there is no footer, so the position indexes the items
        // directly.
        WalletData.Item item = getItems().get(position);
        ViewHolder h = (ViewHolder) holder;
        h.title.setText(item.getTitle());
        // Two decimals in the device locale: 12.5 shows as 12.50, or as 12,50 where a comma is the
        // decimal mark.
        h.money.setText(String.format(Locale.getDefault(), "%.2f", item.getMoney()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView money;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            money = itemView.findViewById(R.id.tv_money);
        }
    }
}
