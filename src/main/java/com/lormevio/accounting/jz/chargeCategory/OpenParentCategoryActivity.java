/*
 * Shows an explanation screen with an open button. The button sets the current user's category
 * flag to 1 and saves the user through the base activity, which reports either the success or the
 * failure message passed to it.
 */
package com.lormevio.accounting.jz.chargeCategory;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

/**
 * Explains parent categories and turns them on for the current user.
 */
public class OpenParentCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_parent_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openParentCategory();
            }
        });
    }

    private void openParentCategory() {
        // Set before saving, since saveCurrentUser stores the user as it stands at that moment.
        JZApp.getCurrentUser().setCategoryFlag(1);
        saveCurrentUser("开启大类成功", "开启失败");
    }
}
