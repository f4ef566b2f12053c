/*
 * A launch screen that needs no login. It adds one splash fragment on first creation and waits for
 * that fragment to call goToMain, optionally after setVipVisible. goToMain opens the main screen,
 * with the VIP screen stacked on top when requested, and finishes the splash.
 */
package com.lormevio.accounting.jz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.vip.VipRechargeActivity;

/**
 * The launcher: shows the splash ad picked by SPLASH_AD ("baidu", "gdt", else CSJ), then the main
 * screen, once, whichever splash callback asks first.
 */
public class StartActivity extends BaseActivity {
    public static final String EXTRA_SPLASH_AD = "SPLASH_AD";

    private boolean vipVisible;
    private boolean wentToMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Runs only on first creation. After recreation the fragment manager restores the
        // fragment, so adding it again would stack a second splash.
        if (savedInstanceState == null) {
            String splash = getIntent().getStringExtra(EXTRA_SPLASH_AD);
            Fragment fragment;
            if ("baidu".equals(splash)) {
                fragment = new AdBaiduFragment();
            } else if ("gdt".equals(splash)) {
                fragment = new AdGDTFragment();
            } else {
                fragment = new AdCsjFragment();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    /**
     * The user asked for VIP on the splash: the VIP screen opens over the main screen.
     */
    public void setVipVisible(boolean vipVisible) {
        this.vipVisible = vipVisible;
    }

    public void goToMain() {
        // A guard so that any second call opens nothing more.
        if (wentToMain) {
            return;
        }
        wentToMain = true;
        Intent main = new Intent(this, MainActivity.class);
        if (vipVisible) {
            // Both are started as one stack, so Back from the VIP screen lands on the main screen.
            startActivities(new Intent[]{main, VipRechargeActivity.createIntent(this)});
        } else {
            startActivity(main);
        }
        finish();
    }
}
