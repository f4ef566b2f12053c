/*
 * Shows the identity layout and its toolbar. It keeps requiresLogin true, so unregistered users
 * get a toast and the screen closes.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.lormevio.accounting.R;

/**
 * 实名认证: the screen and its title only; no form is offered and nothing is submitted.
 */
public class IdentityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
