package com.lormevio.accounting.jz.chargeCategory;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.UserUpdatedEvent;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

import io.reactivex.functions.Consumer;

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
        final User user = JZApp.getCurrentUser();
        user.setCategoryFlag(1);
        addDisposable(ServiceLocator.getInstance().getUserService().updateUser(getAppContext(), user)
                .compose(JZApp.<Long>ioToMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long rows) throws Exception {
                        JZApp.getEventBus().post(new UserUpdatedEvent(user));
                        showToast("开启大类成功");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.error("open parent category failed", throwable);
                        showToast("开启失败");
                    }
                }));
    }
}
