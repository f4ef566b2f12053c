/*
 * Builds a category picker that loads the bill types matching the kind, user and book of the
 * UserBillType it was started with, and shows them through ChargeTypeAdapter. Picking an item, or
 * an edited item coming back under REQUEST_CODE, returns that type under EXTRA_USER_BILL with
 * RESULT_OK and closes the screen. The adapter's mode is 0 for selecting and 1 for editing. The
 * tv_edit button, shown only when the caller is "ExpenseEditActivity", switches between them and
 * relabels the button and toolbar.
 */
package com.lormevio.accounting.jz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ChargeTypeAdapter;
import com.lormevio.accounting.adapter.ViewUtil;
import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.event.BillTypeChangedEvent;
import com.lormevio.accounting.utils.EventTracker;

import java.util.List;

public class ChargeCategoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Checked in onActivityResult. The returned type is read there under the key
     * "RESULT_USER_BILL", not EXTRA_USER_BILL.
     */
    public static final int REQUEST_CODE = 0x35;
    public static final String EXTRA_USER_BILL = "USER_BILL";
    public static final String EXTRA_PARAM_FROM = "PARAM_FROM";

    /**
     * userBill must be non-null, or the screen shows a toast and finishes at once. from decides
     * whether the edit button is shown.
     */
    public static Intent createIntent(Context context, UserBillType userBill, String from) {
        Intent intent = new Intent(context, ChargeCategoryActivity.class);
        intent.putExtra(EXTRA_USER_BILL, userBill);
        intent.putExtra(EXTRA_PARAM_FROM, from);
        return intent;
    }

    View container;
    private UserBillType userBillType;
    private ChargeTypeAdapter adapter;
    private String from;
    private TextView editView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_category);
        from = getIntent().getStringExtra(EXTRA_PARAM_FROM);
        userBillType = getIntent().getParcelableExtra(EXTRA_USER_BILL);
        // Returning here stops before any views or the adapter are set up.
        if (userBillType == null) {
            showToast("类别为空,请同步后重试");
            finish();
            return;
        }

        // The load callback uses adapter, which initViews assigns below, so the result has to be
        // delivered after onCreate returns.
        loadUserBillTypes(userBillType.getType(), userBillType.getUserId(), userBillType.getBooksId());

        initViews();
        subscribeChargeEvents();
        setClickListeners(new int[]{R.id.tv_edit});

    }

    private void initViews() {

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        editView = findViewById(R.id.tv_edit);
        // Only a caller named exactly "ExpenseEditActivity" gets the edit button. Any other value
        // hides it.
        if (from.equals("ExpenseEditActivity")) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        container = findViewById(R.id.container);
        RecyclerView recyclerView = ViewUtil.findView(container, R.id.charge_type);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A selection returns at once: the adapter's selected type becomes the result and the
        // screen closes.
        adapter = new ChargeTypeAdapter(from, recyclerView, this, userBillType.getType(), new ChargeTypeAdapter.OnSelectedListener() {
            @Override
            public void onSelected() {
                UserBillType selectedUserBillType = adapter.getSelected();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_USER_BILL, selectedUserBillType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void loadUserBillTypes(int type, String userId, String booksId) {
        addDisposable(ServiceLocator.getInstance().getUserBillTypeService()
                .getUserBillTypes(this, userId, booksId, type)
                .compose(JZApp.ioToMain())
                .subscribe(new Consumer<List<UserBillType>>() {
                    public void onUserBillTypesLoaded(List<UserBillType> billTypes) throws Exception {
                        // The list is filled first and then the incoming type is marked as
                        // selected, so the selection applies to the loaded items.
                        adapter.setData(billTypes, false);
                        adapter.setSelected(userBillType);
                    }

                    @Override
                    public void accept(List<UserBillType> billTypes) throws Exception {
                        onUserBillTypesLoaded(billTypes);
                    }
                }, new Consumer<Throwable>() {
                    public void onLoadError(Throwable throwable) throws Exception {
                        showToast("读取类型失败！");
                    }

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onLoadError(throwable);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited type replaces its row, becomes the selection and is returned at once, just as
        // if it had been picked.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            UserBillType billType = data.getParcelableExtra("RESULT_USER_BILL");
            adapter.updateItem(billType);
            adapter.setSelected(billType);
            UserBillType selectedUserBillType = adapter.getSelected();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_USER_BILL, selectedUserBillType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_edit) {
            // Any mode other than 0 goes back to 0, so repeated taps alternate between 0 and 1.
            if (adapter.getMode() == 0) {
                adapter.setMode(1);
            } else {
                adapter.setMode(0);
            }
            updateEditButton();
            EventTracker.onEvent(context, "expense_type_edit", "报销类别--编辑");
        }
    }

    private void updateEditButton() {
        if (adapter.getMode() == 0) {
            editView.setText("编辑");
            toolbar.setTitle("选择类别");
        } else {
            editView.setText("完成");
            toolbar.setTitle("编辑分类");
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // In edit mode, Back leaves edit mode and restores the labels instead of closing the
        // screen.
        if (adapter.getMode() == 1) {
            adapter.changeMode(0, -1);
            updateEditButton();
        } else {
            super.onBackPressed();
        }
    }

    private void subscribeChargeEvents() {
        addDisposable(JZApp.getEventBus().toObservable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A BillTypeChangedEvent resyncs the button text and toolbar title with
                        // the adapter's current mode.
                        if (o instanceof BillTypeChangedEvent) {
                            updateEditButton();
                        }
                    }
                }));
    }
}
