package app.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A response handler processes a response, given the response and process, and returns the result.
 */
public interface ResponseTransformer<Response, Process> {

  @NonNull
  Response onResponse(@NonNull final Response r, @Nullable Process context);
}
