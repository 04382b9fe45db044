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

    public final io.reactivex.j observable;

    public CarLoader(final io.reactivex.c.f successListener
            , final NetworkErrorListener errorListener
            , final Context context) {

        observable = this.subject
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.f.a_2.b())
                .toFlowable(BackpressureStrategy.BUFFER)
                .b(successListener)
                .c(FleetbirdApiClient.retryOnNetworkError(context, errorListener))
                .g()
                .b(ignored -> {
                    CarLoader.this.completed = true;
                });
    }

    public static void setHolderListener(HudMessageHolder hudMessageHolder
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
