/*
 * Delivers one result into a reactive pipeline. postToMainThread hands a value to the main looper,
 * which pushes it into an AsyncSubject and completes it. The public observable then maps that
 * value through the success function on the io scheduler, under the retry policy from
 * FleetbirdApiClient.
 */
package app.api.fleetbird;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.calrenor.HudMessageQueue;

import io.reactivex.BackpressureStrategy;
import io.reactivex.subjects.AsyncSubject;

public class CarLoader {

    private final AsyncSubject subject = AsyncSubject.create();

    private boolean completed = false;

    public final io.reactivex.Observable observable;

    public CarLoader(final io.reactivex.functions.Function successListener
            , final NetworkErrorListener errorListener
            , final Context context) {

        // An AsyncSubject emits only its last value, and only after onComplete, so nothing reaches
        // map until emitResult runs. If the retry handler resubscribes, the subject replays that
        // cached value, so map runs again on the same input.
        observable = this.subject
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .map(successListener)
                .retryWhen(FleetbirdApiClient.retryOnNetworkError(context, errorListener))
                .toObservable()
                .doOnNext(ignored -> {
                    CarLoader.this.completed = true;
                });
    }

    public static void setQueue(HudMessageHolder hudMessageHolder
            , HudMessageQueue hudMessageEvents) {

        hudMessageHolder.queue = hudMessageEvents;
    }

    // Emits the single result and completes the subject
    private void emitResult(Object param) {
        this.subject.onNext(param);
        this.subject.onComplete();
    }

    public final void postToMainThread(Object param) {
        new Handler(Looper.getMainLooper())
                .post(() -> CarLoader.this.emitResult(param));
    }
}
