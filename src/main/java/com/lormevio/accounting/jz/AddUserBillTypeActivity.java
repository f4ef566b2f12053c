/*
 * An edit screen for one bill type. onCreate reads the parent category and bill type from the
 * intent and fills the name field when editing. save() checks the trimmed name, builds the record
 * one of three ways and hands it to the bill-type service on the io scheduler. On success it posts
 * BillTypeChangedEvent, returns the saved record and closes; on failure it stays open so the user
 * can retry.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.db.DbHelper;
import com.lormevio.accounting.db.ParentCategory;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.event.BillTypeChangedEvent;

import io.reactivex.functions.Consumer;

/**
 * Adds a bill type under a parent category, or renames the given bill type. The saved type is
 * returned under "RESULT_USER_BILL".
 */
public class AddUserBillTypeActivity extends BaseActivity {
    private static final String EXTRA_PARENT = "PARENT";
    private static final String EXTRA_BILL_TYPE = "BILL_TYPE";
    private static final String EXTRA_PAGE_TYPE = "PAGE_TYPE";

    /**
     * billType null adds a new type under parent (of the parent's type, or pageType without a
     * parent); otherwise billType is edited.
     */
    public static Intent getStartIntent(Context context, ParentCategory parent, UserBillType billType, int pageType) {
        Intent intent = new Intent(context, AddUserBillTypeActivity.class);
        intent.putExtra(EXTRA_PARENT, parent);
        intent.putExtra(EXTRA_BILL_TYPE, billType);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        return intent;
    }

    private ParentCategory parent;
    private UserBillType billType;
    private EditText nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_bill_type);
        // Either extra may be null. billType decides between adding and editing, and parent is
        // used only when adding.
        parent = getIntent().getParcelableExtra(EXTRA_PARENT);
        billType = getIntent().getParcelableExtra(EXTRA_BILL_TYPE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is 添加类别 when adding and 编辑类别 when editing.
        toolbar.setTitle(billType == null ? "添加类别" : "编辑类别");
        setSupportActionBar(toolbar);

        nameView = findViewById(R.id.et_name);
        if (billType != null) {
            nameView.setText(billType.getName());
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        // The name is trimmed, so a name of only spaces counts as empty and shows the prompt.
        String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入类别名称");
            return;
        }
        UserBillType toSave;
        // Editing keeps the existing billId, icon, color and parent, and changes only the name.
        if (billType != null) {
            billType.setName(name);
            toSave = billType;
        } else if (parent != null) {
            toSave = new UserBillType(null, name, "ic_category", "#FF8A00", parent.getType(),
                    parent.getUserId(), parent.getBooksId(), parent.getId());
        } else {
            // With no parent, the type comes from the PAGE_TYPE extra, or 1 when it is absent, and
            // the record goes to the current user's default book with no parent.
            toSave = new UserBillType(null, name, "ic_category", "#FF8A00",
                    getIntent().getIntExtra(EXTRA_PAGE_TYPE, 1), JZApp.getCurrentUserId(),
                    DbHelper.DEFAULT_BOOKS_ID, null);
        }
        // Registered with addDisposable, so leaving the screen disposes the save's callbacks
        // before they can touch a destroyed activity.
        addDisposable(ServiceLocator.getInstance().getUserBillTypeService().saveUserBillType(this, toSave)
                .compose(JZApp.<UserBillType>ioToMain())
                .subscribe(new Consumer<UserBillType>() {
                    @Override
                    public void accept(UserBillType saved) throws Exception {
                        JZApp.getEventBus().post(new BillTypeChangedEvent());
                        setResult(RESULT_OK, new Intent().putExtra("RESULT_USER_BILL", saved));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.error("save bill type failed", throwable);
                        showToast("保存失败");
                    }
                }));
    }
}
