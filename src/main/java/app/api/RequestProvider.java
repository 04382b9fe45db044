package app.api;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A request handler prepares a request, given the parameters and process, and supplies a list of
 * observable requests.
 */
public interface RequestProvider<Params, Process, Response> {
  @NonNull
  List<io.reactivex.Observable<Response>> onRequest(Params p, Process context);
}
