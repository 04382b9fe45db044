package app.api;

public final class ForceRefreshOption implements RequestOption { }
