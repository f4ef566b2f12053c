/*
 * The Application object holding app-wide static state: the event bus, the JSON config, a
 * main-thread Handler, the current user loaded in onCreate, and a Retrofit API client cached by
 * base URL. Screens reach all of it through static getters, so onCreate must run before any of
 * them reads getCurrentUser or getMainHandler. The transformers here move work to the io scheduler
 * and results to the main thread.
 */
package com.lormevio.accounting.jz;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jsoniter.spi.Config;
import com.lormevio.accounting.AppConfig;
import com.lormevio.accounting.data.ServiceLocator;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.event.RefreshEvent;
import com.lormevio.accounting.net.ApiService;
import com.skin.theme.ThemeManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class JZApp extends Application {
    private static final RxBus eventBus = new RxBus();
    /**
     * One shared jsoniter config; AlipayAccountDialog, for one, uses it to read saved accounts.
     */
    private static final Config jsonConfig = new Config.Builder().build();
    private static Handler mainHandler;
    private static ApiService apiService;
    private static String apiBaseUrl;
    private static User currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        ThemeManager.init(this);
        // Loaded once at startup. BaseActivity.onCreate reads it to decide whether a screen may
        // open.
        currentUser = ServiceLocator.getInstance().getUserService().loadSignedInUser(this);
    }

    public static RxBus getEventBus() {
        return eventBus;
    }

    /**
     * The API on the base URL that AppConfig gives; made again when that setting changes.
     */
    public static synchronized ApiService getApiService() {
        // Synchronized, so two threads asking at once share one client. Example: calls with the
        // same URL reuse the client; once AppConfig returns a different URL, the next call builds
        // a new client and remembers that URL.
        String baseUrl = AppConfig.getApiBaseUrl();
        if (apiService == null || !baseUrl.equals(apiBaseUrl)) {
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            apiBaseUrl = baseUrl;
        }
        return apiService;
    }

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> SchedulerTransformer<T> ioToMain() {
        return new SchedulerTransformer<>(Schedulers.io());
    }

    /**
     * Results on the main thread.
     */
    public static <T> SchedulerTransformer<T> mainSchedulers() {
        // Passes null, so apply skips subscribeOn and the upstream work stays on the subscribing
        // thread.
        return new SchedulerTransformer<>(null);
    }

    public static Scheduler getWorkScheduler() {
        return Schedulers.io();
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static String getCurrentUserId() {
        return currentUser.getId();
    }

    /**
     * Tells data listeners that stored data changed.
     */
    public static void notifyDataChanged() {
        eventBus.post(new RefreshEvent());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Config getJsonConfig() {
        return jsonConfig;
    }

    /**
     * Implements both transformer types, so one object works with compose on both Observable and
     * Single.
     */
    public static class SchedulerTransformer<T> implements ObservableTransformer<T, T>, SingleTransformer<T, T> {
        private final Scheduler subscribeOn;

        SchedulerTransformer(Scheduler subscribeOn) {
            this.subscribeOn = subscribeOn;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // A null scheduler leaves the subscribe thread unchanged, and only observeOn is
            // applied.
            if (subscribeOn != null) {
                upstream = upstream.subscribeOn(subscribeOn);
            }
            return upstream.observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            if (subscribeOn != null) {
                upstream = upstream.subscribeOn(subscribeOn);
            }
            return upstream.observeOn(AndroidSchedulers.mainThread());
        }
    }
}
