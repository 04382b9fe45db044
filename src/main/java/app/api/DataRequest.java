package app.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.core.Logger;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.o;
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

  private final PublishSubject<Response> subject = PublishSubject.create();
  private final io.reactivex.disposables.a_2 disposables = new io.reactivex.disposables.a_2();
  private final Process process;
  private final DataRequest$RetentionPolicy retentionPolicy;

  private RequestProvider<Params, Process, Response> requestHandler;
  private ResponseTransformer<Response, Process> responseHandler;
  private int activeCount = 0;

  public DataRequest(@NonNull DataRequest$RetentionPolicy retentionPolicy, @Nullable Process p) {
    this.retentionPolicy = retentionPolicy;
    this.process = p;
  }

  private void onSubscribe(Object p, io.reactivex.disposables.b_2 ig) throws Exception {
    execute((Params) p);
  }

  private void onError(Throwable t) {
    Logger.log(t);
  }

  private synchronized void onComplete() {
    activeCount--;

    if (retentionPolicy != DataRequest$RetentionPolicy.AUTO_DISPOSAL)
      return;

    if (activeCount > 0)
      return;

    disposables.a();
  }

  public final DataRequest<Params, Process, Response> setRequestHandler(RequestProvider<Params, Process, Response> requestHandler) {
    this.requestHandler = requestHandler;
    return this;
  }

  public final DataRequest<Params, Process, Response> setResponseHandler(ResponseTransformer<Response, Process> responseHandler) {
    this.responseHandler = responseHandler;
    return this;
  }

  public final io.reactivex.j<Response> observe() {
    return subject.a(io.reactivex.f.a_2.b());
  }

  // executes the request with the given params whenever the returned observable is subscribed to
  public final io.reactivex.j<Response> request(Params p) {
    io.reactivex.c.e<io.reactivex.disposables.b_2> onSubscribeAction = ig -> onSubscribe(p, ig);
    io.reactivex.c.a_2 onDisposeAction = Functions.b;
    o.a(onSubscribeAction, "onSubscribe is null");
    o.a(onDisposeAction, "onDispose is null");
    return new io.reactivex.internal.operators.observable.h<>(subject, onSubscribeAction, onDisposeAction);
  }

  public synchronized final void execute(Params params) {
    if (requestHandler == null) {
      return;
    }

    for (io.reactivex.j<Response> request : requestHandler.onRequest(params, process)) {
      activeCount++;

      io.reactivex.disposables.b_2 disposable =
        request.a(io.reactivex.f.a_2.b())
        .a(this::deliver, t -> onError(t), () -> onComplete(), Functions.a());

      disposables.a(disposable);
    }
  }

  public synchronized final void deliver(Response response) {
    if (responseHandler != null) {
      subject.a_(responseHandler.onResponse(response, process));
    } else {
      subject.a_(response);
    }
  }
}
