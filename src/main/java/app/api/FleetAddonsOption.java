package app.api;

public final class FleetAddonsOption implements RequestOption { }
