package app.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import timber.log.Timber;

import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;

/**
 * A DataRequest manages a request and the response(s) it gets back. A request handler supplies the
 * requests to run for the given parameters and process, and an optional response handler processes
 * each response before it is delivered to observers.
 *
 * To make requests:
 * - DataRequest request = new DataRequest(policy, process).setRequestHandler(..).setResponseHandler(..);
 * - request.observe().subscribe(..);
 * - request.execute(param);
 *
 * @param <Params> the type of parameters that the request needs
 * @param <Process> the type of the class required to process the response
 * @param <Response> the response object returned to the request
 */
public final class DataRequest<Params, Process, Response> {

  /**
   * PublishSubject does not replay, so responses emitted before a subscriber attaches are lost to
   * that subscriber.
   */
  private final PublishSubject<Response> subject = PublishSubject.create();
  private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  private final Process process;
  private final DataRequest.RetentionPolicy retentionPolicy;

  private RequestProvider<Params, Process, Response> requestHandler;
  private ResponseTransformer<Response, Process> responseHandler;
  /**
   * Counts request streams started by execute that have not yet completed or failed; only changed
   * while holding this monitor.
   */
  private int activeCount = 0;

  public DataRequest(@NonNull DataRequest.RetentionPolicy retentionPolicy, @Nullable Process p) {
    this.retentionPolicy = retentionPolicy;
    this.process = p;
  }

  /**
   * Unchecked cast: p is always the Params value captured by request(p).
   */
  private void onSubscribe(Object p, io.reactivex.disposables.Disposable ig) throws Exception {
    execute((Params) p);
  }

  /**
   * A failure counts as a completion, so activeCount still drops and auto disposal can still run.
   */
  private void onError(Throwable t) {
    Timber.e(t);
    onComplete();
  }

  /**
   * Under AUTO_DISPOSAL, clearing waits for the last active request; clear() disposes all streams
   * but leaves the container usable for later execute calls.
   */
  private synchronized void onComplete() {
    activeCount--;

    if (retentionPolicy != DataRequest.RetentionPolicy.AUTO_DISPOSAL)
      return;

    if (activeCount > 0)
      return;

    disposables.clear();
  }

  public final DataRequest<Params, Process, Response> setRequestHandler(RequestProvider<Params, Process, Response> requestHandler) {
    this.requestHandler = requestHandler;
    return this;
  }

  public final DataRequest<Params, Process, Response> setResponseHandler(ResponseTransformer<Response, Process> responseHandler) {
    this.responseHandler = responseHandler;
    return this;
  }

  public final io.reactivex.Observable<Response> observe() {
    return subject.observeOn(io.reactivex.schedulers.Schedulers.io());
  }

  // executes the request with the given params whenever the returned observable is subscribed to
  public final io.reactivex.Observable<Response> request(Params p) {
    // mergeWith subscribes the subject first, so the subscriber is attached before execute emits
    // anything; the merged stream never completes because the subject is never completed.
    return subject.mergeWith(io.reactivex.Observable.<Response>empty().doOnSubscribe(ig -> onSubscribe(p, ig)));
  }

  /**
   * Without a request handler nothing runs and activeCount is left unchanged.
   */
  public synchronized final void execute(Params params) {
    if (requestHandler == null) {
      return;
    }

    for (io.reactivex.Observable<Response> request : requestHandler.onRequest(params, process)) {
      // Counted before subscribing, so each stream's completion is matched by an earlier
      // increment.
      activeCount++;

      io.reactivex.disposables.Disposable disposable =
        request.observeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(this::deliver, t -> onError(t), () -> onComplete(), Functions.emptyConsumer());

      disposables.add(disposable);
    }
  }

  /**
   * Synchronized so onNext calls on the subject never overlap, since a Subject must be fed
   * serially.
   */
  public synchronized final void deliver(Response response) {
    if (responseHandler != null) {
      subject.onNext(responseHandler.onResponse(response, process));
    } else {
      subject.onNext(response);
    }
  }

    public enum ParamMutability {
        IMMUTABLE, MUTABLE
      }

    /**
       * AUTO_DISPOSAL disposes the request's pending work once all of its active requests have completed.
       */
      public enum RetentionPolicy {
        AUTO_DISPOSAL, MANUAL_DISPOSAL
      }
}
