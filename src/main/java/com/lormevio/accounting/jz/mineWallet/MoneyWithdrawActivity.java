/*
 * Lets the user withdraw pocket money to an Alipay account in two stages. First, submitWithdraw
 * checks the amount, account and name against the balance passed in through createIntent, then
 * opens a verification dialog and requests an SMS code. The dialog's confirm button sends the
 * amount, account, name and typed code to withdrawMoney. On success it posts a WithdrawEvent,
 * appends the account to a JSON file in app storage and closes the screen. The fields smsCountdown
 * and withdrawRequest hold the running countdown and request, so resend and confirm taps are
 * ignored while either is still active.
 */
package com.lormevio.accounting.jz.mineWallet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dialog.AlipayAccountDialog;
import com.lormevio.accounting.dialog.AlipayAccountDialog.Account;
import com.lormevio.accounting.event.WithdrawEvent;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.net.ApiResponse;
import com.lormevio.accounting.utils.AppUtils;
import com.jsoniter.JsonIterator;
import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.TypeLiteral;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MoneyWithdrawActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the balance as a double. Every reader defaults to 0 when it is absent, so without it
     * any positive amount fails the balance check.
     */
    public static final String EXTRA_MONEY = "PARAM_MONEY";
    public static final String ALIPAY_ACCOUNT_FILE = "alipay_account.json";

    private EditText moneyEdit;
    private EditText accountEdit;
    private EditText nameEdit;
    private Dialog verifyDialog;
    /**
     * Set in the countdown's onSubscribe. A live value blocks the resend button, and it is
     * disposed when the verify dialog is dismissed.
     */
    private Disposable smsCountdown;
    /**
     * Kept so that a second confirm tap is dropped while the first withdrawal call is still live.
     */
    private Disposable withdrawRequest;

    private AlipayAccountDialog accountPicker;
    /**
     * Last account chosen in the picker; it is handed back to the picker on each showing.
     */
    private Account selectedAccount;

    public static Intent createIntent(Context context, double all_money) {
        Intent intent = new Intent(context, MoneyWithdrawActivity.class);
        intent.putExtra(EXTRA_MONEY, all_money);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_withdraw);
        initViews();
    }

    private void initViews() {
        Toolbar topToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        accountEdit = findViewById(R.id.alipay_account);
        nameEdit = findViewById(R.id.name);
        moneyEdit = findViewById(R.id.money);
        AppUtils.setMoneyInputFilter(moneyEdit);

        // Same extra as the one read by the all-withdraw button and the balance check in
        // submitWithdraw; each reads it afresh from the intent.
        double all_money = getIntent().getDoubleExtra(EXTRA_MONEY, 0);
        ((TextView) findViewById(R.id.all_money)).setText(String.format("零钱余额¥%s，", AppUtils.formatMoney(all_money)));

        findViewById(R.id.ic_sel_account).setOnClickListener(this);
        findViewById(R.id.all_withdraw).setOnClickListener(this);
        findViewById(R.id.withdraw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_withdraw:
                // Fills the whole balance into the amount field and moves the cursor to the end,
                // so further typing appends.
                double all_money = getIntent().getDoubleExtra(EXTRA_MONEY, 0);
                moneyEdit.setText(AppUtils.formatInputMoney(all_money));
                moneyEdit.setSelection(moneyEdit.length());
                break;
            case R.id.ic_sel_account:
                showAccountPicker();
                break;
            case R.id.withdraw:
                submitWithdraw();
                break;
        }
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    /**
     * Builds a new dialog on every call and stores it in verifyDialog, which startCountdown reads
     * to find its button. Back presses and outside touches do not cancel it; the close button, a
     * successful withdrawal or a request error dismiss it.
     */
    private void showVerifyDialog(final double moneyVal, final String account, final String name) {
        verifyDialog = new Dialog(this, R.style.dialog2);
        verifyDialog.setContentView(R.layout.dialog_withdraw_yzm);
        verifyDialog.setCancelable(false);
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.findViewById(R.id.title_layout).setBackgroundDrawable(AppUtils.getRoundDrawable(this, R.color.color_def_bg, 8, 18));

        final EditText yzmEdit = verifyDialog.findViewById(R.id.yzm);
        TextView phoneHint = verifyDialog.findViewById(R.id.phone_hint);

        String phone = JZApp.getCurrentUser().getMobileNo();
        // Keeps characters 0–2 and 7–10 of the bound number and masks the middle, e.g. 12345678901
        // becomes 123****8901.
        phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);

        phoneHint.setText(String.format("验证码已发送到%s，此号码为绑定的唯一号码。", phone));

        verifyDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });

        verifyDialog.findViewById(R.id.get_yzm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual resend, once the countdown has ended, sends a new code and restarts the
                // 60-second countdown.
                if (smsCountdown != null && !smsCountdown.isDisposed()) return;
                sendSms();
                startCountdown(60);
            }
        });

        verifyDialog.findViewById(R.id.withdraw_real).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One withdrawal at a time: a tap while a request is out sends nothing.
                if (withdrawRequest != null && !withdrawRequest.isDisposed()) return;
                String yzm = yzmEdit.getText().toString().trim();
                addDisposable(withdrawRequest = JZApp.getApiService().withdrawMoney(moneyVal, account, name, yzm).compose(JZApp.ioToMain())
                        .subscribe(new Consumer<ApiResponse>() {
                            @Override
                            public void accept(ApiResponse apiResponse) throws Exception {
                                if (apiResponse.isSuccess()) { // 成功
                                    // On success the steps run in this order. Dismissing stops the
                                    // countdown through the dismiss listener. The event lets a
                                    // listening wallet screen reload its balance. The account is
                                    // saved before finish closes this screen.
                                    verifyDialog.dismiss();
                                    showToast("提现成功");
                                    JZApp.getEventBus().post(new WithdrawEvent());
                                    saveAccount(new Account(account, name));
                                    finish();
                                } else {
                                    // Only the -2222 response code shows a message, and the dialog
                                    // stays open for another code to be typed.
                                    if (apiResponse.getCode() == -2222) showToast("验证码不正确");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error from the call dismisses the dialog, which also stops
                                // the countdown, leaving the form filled for another try.
                                verifyDialog.dismiss();
                                showToast("提现失败");
                                log.error("withDrawMoney failed->", throwable);
                            }
                        }));
            }
        });

        verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (smsCountdown != null && !smsCountdown.isDisposed()) smsCountdown.dispose();
            }
        });
        verifyDialog.show();

        // 由于在点击操作时会促发sendSms,所以这里不用重复发送一次
        startCountdown(60);
    }

    /**
     * Counts down from sec to 0 on the button, one step per second. Because of take(sec + 1),
     * interval emits 0, 1, … sec, and mapping each n to sec - n gives 60s, 59s … 0s for sec = 60,
     * which is 61 ticks in all. On completion the button reads 发送 again with the selected
     * background.
     */
    private void startCountdown(final int sec) {
        final TextView countdownView = verifyDialog.findViewById(R.id.get_yzm);
        // Uses the normal-state background while counting; onComplete swaps in the selected one.
        countdownView.setBackgroundDrawable(AppUtils.getSkinDrawable(this, R.drawable.skin_bg_btn_corner_nor));
        Observable.interval(0, 1, TimeUnit.SECONDS).take(sec + 1).map(new Function<Long, String>() {
            @Override
            public String apply(Long aLong) throws Exception {
                return String.valueOf(sec - aLong);
            }
        }).compose(JZApp.<String>mainSchedulers()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                smsCountdown = d;
            }

            @Override
            public void onNext(String s) {
                countdownView.setText(s.concat("s"));
            }

            @Override
            public void onComplete() {
                countdownView.setText("发送");
                countdownView.setBackgroundDrawable(AppUtils.getSkinDrawable(getContext(), R.drawable.skin_bg_btn_corner_sel));
            }

            @Override
            public void onError(Throwable e) {
            }
        });

    }

    /**
     * Creates the picker once and reuses it. The listener is replaced on each showing. It fills
     * both fields only when a non-null account comes back, but a null still overwrites
     * selectedAccount.
     */
    private void showAccountPicker() {
        if (accountPicker == null) {
            accountPicker = new AlipayAccountDialog(this);
        }
        accountPicker.setSelectedAccount(selectedAccount);
        accountPicker.setOnAccountSelectListener(new AlipayAccountDialog.OnAccountSelectListener() {
            @Override
            public void onAccountSelected(Account account) {
                selectedAccount = account;
                if (selectedAccount != null) {
                    accountEdit.setText(selectedAccount.getAccount());
                    nameEdit.setText(selectedAccount.getName());
                }
            }
        });
        accountPicker.show();
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty, zero, below 10, above
     * the balance, then empty account and empty name. For a balance of 25.5, entering 5 gives the
     * below-10 message, 30 gives the over-balance message, and 20 passes.
     */
    private void submitWithdraw() {
        String moneyStr = moneyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(moneyStr)) {
            showToast("提现金额不能为空哦");
            return;
        }

        double moneyVal = Double.valueOf(moneyStr);
        if (moneyVal == 0d) {
            showToast("提现金额不能为0哦");
            return;
        }
        if (moneyVal < 10) {
            showToast("提现金额不能少于10");
            return;
        }

        double all_money = getIntent().getDoubleExtra(EXTRA_MONEY, 0);
        if (moneyVal > all_money) {
            showToast("提现金额超过剩余金额");
            return;
        }

        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入支付宝账号");
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入支付宝账号所有者姓名");
            return;
        }

        // The dialog is shown before sendSms, so its 60-second countdown starts along with the
        // first code request.
        showVerifyDialog(moneyVal, account, name);
        sendSms();
    }

    private void sendSms() {
        // Success is ignored and failures are only logged, so the countdown runs whether or not
        // the code was sent.
        addDisposable(JZApp.getApiService().sendSms(1) // 1.提现
                .compose(JZApp.ioToMain()).subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.error("sendSms failed->", throwable);
                    }
                }));
    }

    /**
     * 保存提现账号
     */
    private void saveAccount(final Account account) {
        // Reads the saved list if the file exists, or else creates an empty file and list. It then
        // appends the account and writes the whole list back, so an account used again is added a
        // second time.
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                File accountFile = new File(getFilesDir(), ALIPAY_ACCOUNT_FILE);
                List<Account> accountList = null;
                if (accountFile.exists()) {
                    accountList = JsonIterator.deserialize(
                            JZApp.getJsonConfig(), AppUtils.readStream(new FileInputStream(accountFile)),
                            new TypeLiteral<List<Account>>() {
                            });
                } else {
                    accountFile.createNewFile();
                    accountList = new ArrayList<>();
                }
                accountList.add(account);
                JsonStream.serialize(accountList,new FileOutputStream(accountFile));
            }
        }).compose(JZApp.ioToMain()).subscribe();
    }
}
