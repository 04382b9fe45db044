package app.util;

public final class NullLogTree extends b.a.c {
    @Override
    protected final void a(int priority, String tag, String message) {}
}
