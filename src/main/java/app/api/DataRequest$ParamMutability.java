package app.api;

public enum DataRequest$ParamMutability {
    IMMUTABLE, MUTABLE
  }
