/*
 * The base class for the app's screens. onCreate turns away unregistered users unless a subclass
 * opts out through requiresLogin. Every screen gets a logger, toasts, a reusable loading dialog
 * and a CompositeDisposable that onDestroy clears, so subscriptions passed to addDisposable end
 * with the screen. saveCurrentUser builds on this to store the user, post UserUpdatedEvent and
 * close the screen on success.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.UserUpdatedEvent;
import com.lormevio.accounting.utils.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected Logger log = new Logger();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Reads JZApp's current user, which JZApp.onCreate loads before any screen starts.
        if (requiresLogin() && !JZApp.getCurrentUser().isUserRegistered()) {
            showToast("请先登录");
            finish();
        }
    }

    /**
     * Screens that need a signed-in, registered user keep the default.
     */
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // After dispose, disposables added later are disposed at once, so a late addDisposable
        // cannot leak a subscription.
        disposables.dispose();
        // Closed before the window goes, so an open loading dialog is not left attached to a
        // destroyed activity.
        hideLoading();
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showToast(String msg) {
        // Uses the application context, so a toast still shows after the screen finishes, as in
        // saveCurrentUser.
        Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showLoading() {
        // One dialog per screen, made on first use and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Saves the current user, tells the screens (UserUpdatedEvent) and closes this one.
     */
    protected void saveCurrentUser(final String doneMessage, final String failMessage) {
        // The same User object is saved and sent in the event, so listeners get the exact instance
        // JZApp holds.
        final User user = JZApp.getCurrentUser();
        addDisposable(ServiceLocator.getInstance().getUserService().updateUser(getAppContext(), user)
                .compose(JZApp.<Long>ioToMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long rows) throws Exception {
                        JZApp.getEventBus().post(new UserUpdatedEvent(user));
                        showToast(doneMessage);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.error("saving the user failed", throwable);
                        showToast(failMessage);
                    }
                }));
    }

    /**
     * Makes this activity the click listener of the views with these ids.
     */
    protected void setClickListeners(int[] ids) {
        for (int id : ids) {
            // The cast needs this activity to implement View.OnClickListener, or the first id
            // throws ClassCastException. Every id must also exist in the layout, or findViewById
            // returns null.
            findViewById(id).setOnClickListener((View.OnClickListener) this);
        }
    }

    public Context getContext() {
        return this;
    }

    public Context getViewContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }
}
