/*
 * Timber tree whose log method discards every message it receives.
 */
package app.util;

public final class NullLogTree extends timber.log.Timber.Tree {
    @Override
    protected final void log(int priority, String tag, String message, Throwable t) {}
}
