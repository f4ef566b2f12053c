/*
 * The home screen, which needs a registered user. onCreate wires five tiles to this activity
 * through setClickListeners, which works because the class implements View.OnClickListener, and
 * onClick starts the matching screen for each id.
 */
package com.lormevio.accounting.jz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.mineWallet.WalletActivity;
import com.lormevio.accounting.jz.mineWallet.WinMoneyWalletActivity;

/**
 * The main screen: entries to the app's screens.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Each id here must also appear in onClick's switch, or tapping it does nothing. Every id
        // must exist in activity_main.
        setClickListeners(new int[]{R.id.all_activities, R.id.joined_activities, R.id.category_setup,
                R.id.wallet, R.id.pocket_money});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_activities:
                // Both list entries open ActivityListActivity and differ only in the load type
                // passed.
                startActivity(ActivityListActivity.createIntent(this, ActivityListActivity.LOAD_TYPE_ALL));
                break;
            case R.id.joined_activities:
                startActivity(ActivityListActivity.createIntent(this, ActivityListActivity.LOAD_TYPE_JOINED));
                break;
            case R.id.category_setup:
                startActivity(new Intent(this, CategorySetupActivity.class));
                break;
            case R.id.wallet:
                startActivity(WalletActivity.createIntent(this));
                break;
            case R.id.pocket_money:
                startActivity(new Intent(this, WinMoneyWalletActivity.class));
                break;
        }
    }
}
