/*
 * Wraps an API key string in a public final field set once by the constructor.
 */
package app.api;

public final class ApiKey {

  public final String key;
  public ApiKey(String key) {
    this.key = key;
  }
}
