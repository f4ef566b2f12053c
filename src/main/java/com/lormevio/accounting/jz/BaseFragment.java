/*
 * A base fragment that keeps its host as a BaseActivity between onAttach and onDetach and disposes
 * its subscriptions in onDestroy.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.support.v4.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseFragment extends Fragment {
    protected BaseActivity activity;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException. activity
        // becomes null again after detach.
        activity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
