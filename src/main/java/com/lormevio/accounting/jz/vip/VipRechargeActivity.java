package com.lormevio.accounting.jz.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.UserUpdatedEvent;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.billing.BillingService;

import io.reactivex.functions.Consumer;

/**
 * Membership purchase: a paid purchase makes the current user VIP.
 */
public class VipRechargeActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, VipRechargeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_recharge);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.btn_open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVip();
            }
        });
    }

    private void openVip() {
        if (!BillingService.purchaseVip(this)) {
            showToast("支付未完成");
            return;
        }
        final User user = JZApp.getCurrentUser();
        user.setVipUser(true);
        addDisposable(ServiceLocator.getInstance().getUserService().updateUser(getAppContext(), user)
                .compose(JZApp.<Long>ioToMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long rows) throws Exception {
                        JZApp.getEventBus().post(new UserUpdatedEvent(user));
                        showToast("开通成功");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.error("save vip failed", throwable);
                        showToast("开通失败");
                    }
                }));
    }
}
