/*
 * The event bus, built on a serialized PublishSubject. post may be called from any thread, and
 * subscribers receive only events posted after they subscribe.
 */
package com.lormevio.accounting.jz;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: what is posted reaches every subscriber on the main thread.
 */
public class RxBus {
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> toObservable() {
        return subject.observeOn(AndroidSchedulers.mainThread());
    }
}
