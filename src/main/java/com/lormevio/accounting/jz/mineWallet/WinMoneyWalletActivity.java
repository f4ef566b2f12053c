/*
 * Shows the user's pocket-money balance from getPocketMoney and offers three actions: a detail web
 * page, a challenge web page and the withdraw screen. The fetched balance is kept in money and
 * passed to MoneyWithdrawActivity, which checks amounts against it. A successful withdrawal there
 * posts a WithdrawEvent on the app event bus, and receiving it triggers a reload, so the shown
 * balance and that field stay current.
 */
package com.lormevio.accounting.jz.mineWallet;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.lormevio.accounting.R;
import com.lormevio.accounting.event.WithdrawEvent;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.net.ApiResponse;
import com.lormevio.accounting.net.data.PocketMoney;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.WebUrls;

public class WinMoneyWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays 0.0 until the first successful load. Opening withdraw before then gives that screen a
     * zero balance, so it rejects every amount.
     */
    private double money; // 零钱

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_money_wallet);
        initViews();
        loadPocketMoney();
        // The bus subscription is tracked through addDisposable like the requests, and events of
        // any other type are ignored.
        addDisposable(JZApp.getEventBus().toObservable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o instanceof WithdrawEvent) {
                            loadPocketMoney();
                        }
                    }
                }));
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    private void initViews() {
        Toolbar topToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        findViewById(R.id.money_detail).setOnClickListener(this);
        findViewById(R.id.go_win_money).setOnClickListener(this);
        findViewById(R.id.withdraw).setOnClickListener(this);
    }

    private void loadPocketMoney() {
        addDisposable(JZApp.getApiService().getPocketMoney()
                .compose(JZApp.ioToMain())
                .subscribe(new Consumer<ApiResponse<PocketMoney>>() {
                    @Override
                    public void accept(ApiResponse<PocketMoney> apiResponse) throws Exception {
                        if (apiResponse.isSuccess()) {
                            PocketMoney pocketMoney = apiResponse.getResult();
                            // A failed response or a null result leaves money and the shown text
                            // unchanged.
                            if (pocketMoney != null) {
                                money = pocketMoney.getMoney();
                                ((TextView) findViewById(R.id.money)).setText(AppUtils.formatMoney(money, false, true));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.error("getYouyuMoney failed->", throwable);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_detail: // 零钱明细
                AppUtils.openWebPage(getContext(), "有鱼零钱明细", WebUrls.POCKET_MONEY_DETAIL, false, false);
                break;
            case R.id.go_win_money: // 去赚钱
                AppUtils.openWebPage(getContext(), "连续记账挑战赛", WebUrls.ACCOUNTING_CHALLENGE, true);
                break;
            case R.id.withdraw: // 提现
                // Passes the last loaded balance, which the withdraw screen uses both for its
                // display and its upper limit.
                startActivity(MoneyWithdrawActivity.createIntent(this, money));
                break;
        }
    }
}
