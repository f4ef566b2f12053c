/*
 * Shows the wallet total and a list of wallet entries fetched from getWalletInfo. It loads on
 * create and again on each restart, so returning from a launched page shows fresh numbers. Tapping
 * an entry acts on its status: 1 logs an event and opens the entry's URL, -4002 opens
 * IdentityActivity, -1 shows a maintenance toast, and any other status does nothing. Loading is
 * skipped with a toast when no network is connected.
 */
package com.lormevio.accounting.jz.mineWallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.WalletAdapter;
import com.lormevio.accounting.adapter.Adapter;
import com.lormevio.accounting.data.WalletData;
import com.lormevio.accounting.jz.IdentityActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.net.ApiResponse;
import com.lormevio.accounting.ui.recyclerview.SpaceItemDecoration;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.EventTracker;

import java.util.List;

public class WalletActivity extends BaseActivity {

    /**
     * Item status values matched by the click listener, which compares -4002 as a literal.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_MAINTENANCE = -1;

    private TextView totalMoneyView;
    private WalletAdapter walletAdapter;
    private List<WalletData.Item> walletItems;

    public static Intent createIntent(Context context) {
        return new Intent(context, WalletActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        Toolbar topToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        initViews();

        loadWalletData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadWalletData();
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    private void initViews() {
        totalMoneyView = findViewById(R.id.tv_totalMoney);
        RecyclerView recyclerView = findViewById(R.id.rv_wallet);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration();

        itemDecoration.setSpace(1);
        itemDecoration.setMargins(AppUtils.dpToPx(getContext(), 15), 0, 0, 0);
        itemDecoration.apply();
        recyclerView.addItemDecoration(itemDecoration);

        walletAdapter = new WalletAdapter(this);
        recyclerView.setAdapter(walletAdapter);
        walletAdapter.setOnItemClickListener(new Adapter.OnItemClickListener<WalletData.Item>() {
            @Override
            public void onItemClick(WalletData.Item item, int position) {
                // The title is passed to EventTracker as both event id and label before the
                // entry's URL is opened.
                if (item.getStatus() == STATUS_OK) {
                    EventTracker.onEvent(getContext(), item.getTitle(), item.getTitle());
                    startActivity(AppUtils.getViewIntent(getActivity(), Uri.parse(item.getUrl())));
                } else if (item.getStatus() == -4002) {
                    startActivity(new Intent(getContext(), IdentityActivity.class));
                } else if (item.getStatus() == STATUS_MAINTENANCE) {
                    showToast("系统维护中");
                }
            }
        });
    }

    private void loadWalletData() {
        // With no connection no request is made, and the screen keeps whatever it showed before.
        if (!AppUtils.isNetworkConnected(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        showLoading();
        addDisposable(JZApp.getApiService().getWalletInfo()
                .compose(JZApp.ioToMain())
                .subscribe(new Consumer<ApiResponse<WalletData>>() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void accept(ApiResponse<WalletData> response) throws Exception {
                        // Both outcomes hide the loading view first, so a finished call never
                        // leaves it showing.
                        hideLoading();
                        if (response.isSuccess()) {
                            // Formats to two decimals, e.g. a total of 12.3 is shown as 12.30.
                            totalMoneyView.setText(String.format("%.2f", response.getResult().getTotalMoney()));
                            walletItems = response.getResult().getItems();
                            // A null or empty list clears what the adapter showed before.
                            walletAdapter.setData(walletItems);
                        } else {
                            showToast(response.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // Errors reach only the log. No toast is shown, and the list and total
                        // keep their previous values.
                        new Logger().error(throwable.getMessage());
                    }
                }));
    }
}
