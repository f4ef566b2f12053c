/* Stand-in for the runtime-permission library's requester (minified name b_2; the library is not served by
 * any registry): e(...) emits one a_2 per permission on the main thread, then completes. Granted ones emit
 * at once; the rest are asked through a headless support Fragment's requestPermissions. */
package com.d.b;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    static final int REQUEST_CODE = 42;
    private final FragmentActivity activity;

    public b_2(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<a_2> e(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<a_2>() {
            @Override
            public void subscribe(final ObservableEmitter<a_2> emitter) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ask(emitter, permissions);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ask(emitter, permissions);
                        }
                    });
                }
            }
        });
    }

    private void ask(ObservableEmitter<a_2> emitter, String[] permissions) {
        List<String> pending = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                emitter.onNext(new a_2(permission, true));
            } else {
                pending.add(permission);
            }
        }
        if (pending.isEmpty()) {
            emitter.onComplete();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = pending.toArray(new String[pending.size()]);
        fragment.emitter = emitter;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** Asks once it is created, answers from onRequestPermissionsResult, then removes itself. */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        ObservableEmitter<a_2> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            // Walks the asked list, so an interrupted request (empty arrays) reports each one as denied.
            for (String permission : permissions) {
                boolean granted = false;
                for (int i = 0; i < perms.length && i < results.length; i++) {
                    if (permission.equals(perms[i])) {
                        granted = results[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                emitter.onNext(new a_2(permission, granted));
            }
            emitter.onComplete();
            emitter = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
