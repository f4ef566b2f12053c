/*
 * Builds the category settings screen, which has two switches. The setup switch turns parent
 * categories on or off through the current user's category flag. The category switch is for VIP
 * users only and picks whether bookkeeping uses parent categories, through the shared
 * privilegeConfig field. The VIP load fills that field in the background, and both switch
 * listeners and the close dialog read and change it. Each save runs on the work scheduler and then
 * posts bus events. A UserUpdatedEvent, including one from this screen's own saveUser, rebinds the
 * setup switch so it shows the stored flag.
 */
package com.lormevio.accounting.jz;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.PrivilegeConfig;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.event.CategoryTypeChangedEvent;
import com.lormevio.accounting.event.ConfigSavedEvent;
import com.lormevio.accounting.event.UserUpdatedEvent;
import com.lormevio.accounting.dialog.ConfirmDialog;
import com.lormevio.accounting.jz.chargeCategory.OpenParentCategoryActivity;
import com.lormevio.accounting.jz.chargeCategory.ParentCategoryListActivity;
import com.lormevio.accounting.jz.vip.VipRechargeActivity;
import com.lormevio.accounting.utils.DataResult;
import com.lormevio.accounting.utils.AppUtils;

public class CategorySetupActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Stays null until the VIP load completes, and for non-VIP users it stays null, so the
     * category listener and the close dialog skip saving the config.
     */
    private PrivilegeConfig privilegeConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_setup);
        initViews();
        // Rebinds the setup switch on every UserUpdatedEvent, so its checked state follows the
        // saved category flag rather than the last tap.
        addDisposable(JZApp.getEventBus().toObservable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o instanceof UserUpdatedEvent) {
                            bindSetupSwitch();
                        }
                    }
                }));

    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bindSetupSwitch();
        bindCategorySwitch();

        TextView openVipHint = findViewById(R.id.open_vip_hint);
        String hint = "%s，即可随意切换记账方式，大类记账时先选择大类再选择其中的小类，适用于类别较多的用户。";
        // The %s placeholder in the hint receives the third argument as its opening phrase.
        openVipHint.setText(AppUtils.formatText(this, hint, "开通会员"));
        findViewById(R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(VipRechargeActivity.createIntent(CategorySetupActivity.this));
            }
        });
    }

    private void bindSetupSwitch() {
        View categoryView = findViewById(R.id.rl_category_setup);
        categoryView.setOnClickListener(this);
        SwitchCompat setupSwitch = findViewById(R.id.switch_setup);

        User user = JZApp.getCurrentUser();

        // Users who are not registered always see this switch off, whatever their flag. Registered
        // users see it on only when the flag is 1.
        setupSwitch.setChecked(user.isUserRegistered() && user.getCategoryFlag() == 1);
        setupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                User user = JZApp.getCurrentUser();
                if (user.isUserRegistered()) {
                    if (isChecked) {
                        // A flag of -1 means parent categories were never set up, so the opening
                        // screen is launched instead. The switch is reset to off, and setting it
                        // to false re-enters this listener with flag -1, which does nothing.
                        if (user.getCategoryFlag() == -1) {
                            startActivity(new Intent(getAppContext(), OpenParentCategoryActivity.class));
                            compoundButton.setChecked(false);
                        } else {
                            // Flags other than -1 and 1, such as 0 after closing, turn parent
                            // categories back on here without the opening screen.
                            categoryView.setEnabled(true);
                            user.setCategoryFlag(1);
                            showToast("开启大类成功");
                            saveUser(user);
                        }
                    } else if (user.getCategoryFlag() == 1) {
                        compoundButton.setChecked(true);
                        showCloseCategoryDialog();
                    }
                } else {
                    compoundButton.setChecked(false);
                }
            }
        });
    }

    private void bindCategorySwitch() {
        final SwitchCompat setupSwitch = findViewById(R.id.switch_setup);
        final SwitchCompat categorySwitch = findViewById(R.id.switch_category);
        // Only VIP users load the stored config. For everyone else the category switch is forced
        // off, and the listener below reverts any attempt to turn it on.
        if (JZApp.getCurrentUser().isVipUser()) {
            addDisposable(ServiceLocator.getInstance().getPrivilegeConfigService().getPrivilegeConfig(this, JZApp.getCurrentUserId())
                    .compose(JZApp.ioToMain())
                    .subscribe(new Consumer<DataResult<PrivilegeConfig>>() {
                        @Override
                        public void accept(DataResult<PrivilegeConfig> result) throws Exception {
                            privilegeConfig = result.getData();
                            // With no stored config, a fresh one for the current user is created,
                            // so a later toggle still has an object to save.
                            if (privilegeConfig == null) {
                                categorySwitch.setChecked(false);
                                privilegeConfig = new PrivilegeConfig(JZApp.getCurrentUserId());
                            } else {
                                boolean bigCategory = privilegeConfig.getCurrCategoryType() == 1;
                                // The switch is on only if both values agree. For example, flag 0
                                // with a stored type of 1 shows off.
                                categorySwitch.setChecked(JZApp.getCurrentUser().getCategoryFlag() == 1 && bigCategory);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    })
            );
        } else {
            categorySwitch.setChecked(false);
        }
        categorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (JZApp.getCurrentUser().isVipUser()) {
                    // The category switch cannot be turned on while the setup switch is off.
                    // Unchecking it re-enters this listener with false.
                    if (!setupSwitch.isChecked() && compoundButton.isChecked()) {
                        showToast("请先开启大类");
                        compoundButton.setChecked(false);
                        return;
                    }
                    if (privilegeConfig != null) {
                        // Saves only when the value really changes. The load's own setChecked,
                        // which runs after this listener is attached, then writes nothing when it
                        // matches the stored type. For example, with type 1 and flag 1,
                        // setChecked(true) gives 1 == 1, so nothing is saved.
                        if (privilegeConfig.getCurrCategoryType() != (isChecked ? 1 : 0)) {
                            privilegeConfig.setCurrCategoryType(isChecked ? 1 : 0);
                            savePrivilegeConfig(privilegeConfig, 5);
                        }
                    }
                } else {
                    showToast("您还不是vip用户，不能使用该功能哦");
                    compoundButton.setChecked(false);
                }
            }
        });
    }

    /**
     * Confirming sets the flag to 0 and the config type to 0, saves both, and then unchecks both
     * switches. Those unchecks re-enter the listeners harmlessly: the setup listener skips because
     * the flag is no longer 1, and the category listener finds the type already 0.
     */
    private void showCloseCategoryDialog() {
        new ConfirmDialog(this).title("确认要关闭一级分类？").message("关闭后报表中不会显示大类的收支情况哦！若想再次开启，记一笔类别设置和收支分类管理都可打开。")
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //关闭大类
                        User user = JZApp.getCurrentUser();
                        user.setCategoryFlag(0);
                        saveUser(user);
                        //切换到小类
                        if (privilegeConfig != null) {
                            privilegeConfig.setCurrCategoryType(0);
                            savePrivilegeConfig(privilegeConfig, 5);
                        }

                        ((SwitchCompat) findViewById(R.id.switch_setup)).setChecked(false);
                        ((SwitchCompat) findViewById(R.id.switch_category)).setChecked(false);
                    }
                }).negativeButton("取消", null).show();

    }

    @SuppressLint("CheckResult")
    private void saveUser(final User user) {
        ServiceLocator.getInstance().getUserService().updateUser(getApplicationContext(), user)
                .subscribeOn(JZApp.getWorkScheduler())
                .subscribe(new Consumer<Long>() {
                    public void onUserSaved(Long aLong) throws Exception {
                        JZApp.getEventBus().post(new UserUpdatedEvent(user));
                    }

                    @Override
                    public void accept(Long aLong) throws Exception {
                        onUserSaved(aLong);
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void savePrivilegeConfig(final PrivilegeConfig config, final int type) {
        ServiceLocator.getInstance().getPrivilegeConfigService().savePrivilegeConfig(this, JZApp.getCurrentUserId(), config)
                .subscribeOn(JZApp.getWorkScheduler())
                .subscribe(new Consumer<Long>() {
                    public void onPrivilegeSaved(Long aLong) throws Exception {
                        JZApp.getEventBus().post(new ConfigSavedEvent(type));
                        JZApp.getEventBus().post(new CategoryTypeChangedEvent(config.getCurrCategoryType()));
                        JZApp.notifyDataChanged();
                    }

                    @Override
                    public void accept(Long aLong) throws Exception {
                        onPrivilegeSaved(aLong);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Tapping the setup row opens the opening screen while the flag is -1, and the parent
        // category list otherwise.
        if (view.getId() == R.id.rl_category_setup) {
            if (JZApp.getCurrentUser().getCategoryFlag() == -1) {
                startActivity(new Intent(getAppContext(), OpenParentCategoryActivity.class));
            } else {
                startActivity(new Intent(getAppContext(), ParentCategoryListActivity.class));
            }
        }
    }
}
