package app.api;

/**
   * AUTO_DISPOSAL disposes the request's pending work once all of its active requests have completed.
   */
  public enum DataRequest$RetentionPolicy {
    AUTO_DISPOSAL, MANUAL_DISPOSAL
  }
