/*
 * Robolectric tests for the withdraw screen, started by start() with a balance of 100. The first
 * test checks that form errors are reported in a fixed order before anything is sent, and how the
 * money field limits decimals and fills in the whole balance. The second replaces Rx's computation
 * scheduler with a TestScheduler, so the SMS countdown in the confirm dialog moves only when the
 * test advances the clock. It then goes through a rejected code and a successful withdrawal, which
 * posts a WithdrawEvent and saves the account, and checks that a fresh screen offers that saved
 * account.
 */
package com.lormevio.accounting.jz.mineWallet;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.AppTest;
import com.lormevio.accounting.R;
import com.lormevio.accounting.dialog.AlipayAccountDialog;
import com.lormevio.accounting.event.WithdrawEvent;
import com.lormevio.accounting.jz.JZApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.RecordedRequest;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MoneyWithdrawActivityTest extends AppTest {

    private MoneyWithdrawActivity start() {
        return Robolectric.buildActivity(MoneyWithdrawActivity.class,
                MoneyWithdrawActivity.createIntent(RuntimeEnvironment.getApplication(), 100.0)).setup().get();
    }

    @Test
    public void formChecksRunInOrderAndMoneyKeepsTwoDecimals() {
        MoneyWithdrawActivity a = start();
        EditText money = a.findViewById(R.id.money);
        // The balance of 100.0 passed to createIntent is shown as "100", without the decimal part.
        assertEquals("零钱余额¥100，", ((TextView) a.findViewById(R.id.all_money)).getText().toString());
        // Each row holds money, account, name and the expected toast. Only the first failing check
        // is reported. For example, {"0","",""} gives the zero message rather than the account
        // one, and {"10","","b"} passes both amount checks, so the account check fires. A lone "."
        // counts as empty.
        String[][] cases = {{"", "", "", "提现金额不能为空哦"}, {"0", "", "", "提现金额不能为0哦"},
                {"5", "a", "b", "提现金额不能少于10"}, {"150", "a", "b", "提现金额超过剩余金额"},
                {"10", "", "b", "请输入支付宝账号"}, {"100", "a", "", "请输入支付宝账号所有者姓名"},
                {".", "a", "b", "提现金额不能为空哦"}};
        for (String[] c : cases) {
            money.setText(c[0]);
            ((EditText) a.findViewById(R.id.alipay_account)).setText(c[1]);
            ((EditText) a.findViewById(R.id.name)).setText(c[2]);
            a.findViewById(R.id.withdraw).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the invalid forms opened the dialog or sent a request.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.getRequestCount());
        money.setText("12.3");
        money.append("4");
        // A third decimal is refused: after "12.34" the appended 5 is dropped.
        money.append("5");
        assertEquals("12.34", money.getText().toString());
        a.findViewById(R.id.all_withdraw).performClick();
        assertEquals("100", money.getText().toString());
        // After all_withdraw the cursor sits at the end of "100", which is offset 3.
        assertEquals(3, money.getSelectionStart());
    }

    @Test
    public void withdrawsWithSmsCodeAndOffersSavedAccount() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler request now returns this clock, so the countdown ticks only
        // on triggerActions or advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The test subscribes before the screen starts, so the WithdrawEvent posted at success
        // lands in events.
        TestObserver<Object> events = JZApp.getEventBus().toObservable().test();
        MoneyWithdrawActivity a = start();
        ((EditText) a.findViewById(R.id.money)).setText("50");
        ((EditText) a.findViewById(R.id.alipay_account)).setText("a@b.com");
        ((EditText) a.findViewById(R.id.name)).setText("张三");
        // This response answers the SMS request that the valid form's withdraw tap sends before
        // the dialog is checked.
        enqueue("{\"code\":0}");
        a.findViewById(R.id.withdraw).performClick();
        // triggerActions runs only the work due at the clock's current time. This lets the
        // countdown show its first value without a second passing.
        clock.triggerActions();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The hint shows the phone number with the middle four digits masked.
        assertTrue(((TextView) d.findViewById(R.id.phone_hint)).getText().toString().contains("138****8000"));
        assertEquals("60s", ((TextView) d.findViewById(R.id.get_yzm)).getText().toString());
        clock.advanceTimeBy(1, SECONDS);
        idle();
        assertEquals("59s", ((TextView) d.findViewById(R.id.get_yzm)).getText().toString());
        RecordedRequest r = server.takeRequest(1, SECONDS);
        assertEquals("/api/sms/send", r.getPath());
        assertEquals("type=1", r.getBody().readUtf8());
        d.findViewById(R.id.get_yzm).performClick();
        ((EditText) d.findViewById(R.id.yzm)).setText("1234");
        enqueue("{\"code\":-2222,\"message\":\"验证码不正确\"}");
        d.findViewById(R.id.withdraw_real).performClick();
        // The second tap comes while the first withdrawal is still pending and adds no request.
        d.findViewById(R.id.withdraw_real).performClick();
        idle();
        assertEquals("no resend while counting, one withdrawal at a time", 2, server.getRequestCount());
        r = server.takeRequest(1, SECONDS);
        assertEquals("/api/withdraw", r.getPath());
        // The body is form-encoded: the money is sent as the double 50.0, @ becomes %40, the name
        // is percent-encoded as UTF-8, and the code is sent as typed.
        assertEquals("money=50.0&account=a%40b.com&name=%E5%BC%A0%E4%B8%89&code=1234", r.getBody().readUtf8());
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // A failed withdrawal shows the server message and leaves both the dialog and the screen
        // open.
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        clock.advanceTimeBy(60, SECONDS);
        idle();
        assertEquals("发送", ((TextView) d.findViewById(R.id.get_yzm)).getText().toString());
        enqueue("{\"code\":0}");
        d.findViewById(R.id.get_yzm).performClick();
        idle();
        assertEquals("/api/sms/send", server.takeRequest(1, SECONDS).getPath());
        enqueue("{\"code\":0}");
        d.findViewById(R.id.withdraw_real).performClick();
        idle();
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.values().get(0) instanceof WithdrawEvent);
        assertTrue(new File(a.getFilesDir(), "alipay_account.json").exists());
        assertTrue(a.isFinishing());
        a = start();
        a.findViewById(R.id.ic_sel_account).performClick();
        idle();
        AlipayAccountDialog picker = (AlipayAccountDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.lv_accounts);
        // populateItems makes the ListView create its rows, so the adapter count and item click
        // act on real rows.
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Picking the saved entry fills both the account and the name fields.
        assertEquals("a@b.com", ((EditText) a.findViewById(R.id.alipay_account)).getText().toString());
        assertEquals("张三", ((EditText) a.findViewById(R.id.name)).getText().toString());
        events.dispose();
    }
}
