package app.global;

/** Holds the global settings instance. */
public final class ComponentHolder {

  public final GlobalSettings components;

  public ComponentHolder(GlobalSettings globalSettings) {
    components = globalSettings;
  }
}
