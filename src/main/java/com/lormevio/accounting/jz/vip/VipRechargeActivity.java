/*
 * Lets the user buy a membership. The button runs the purchase through BillingService and, only
 * when that reports success, marks the current user as VIP and saves the user; the base activity
 * then shows the success or failure message.
 */
package com.lormevio.accounting.jz.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.billing.BillingService;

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
        // A false result stops here with a toast and leaves the user's VIP flag untouched.
        if (!BillingService.purchaseVip(this)) {
            showToast("支付未完成");
            return;
        }
        JZApp.getCurrentUser().setVipUser(true);
        saveCurrentUser("开通成功", "开通失败");
    }
}
