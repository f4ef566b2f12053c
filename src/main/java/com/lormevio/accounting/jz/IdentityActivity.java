package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lormevio.accounting.R;

/**
 * 实名认证: name and id number.
 */
public class IdentityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final EditText nameEdit = findViewById(R.id.et_name);
        final EditText idEdit = findViewById(R.id.et_id_number);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())
                        || TextUtils.isEmpty(idEdit.getText().toString().trim())) {
                    showToast("请填写完整");
                    return;
                }
                showToast("已提交");
                finish();
            }
        });
    }
}
