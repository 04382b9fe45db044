package app.cardview;

public enum CardWidgetButton$DisplayMode {
    PRIMARY,
    PRIMARY_BOLD,
    SECONDARY,
    ADVERSARY,
    EXTRA
}
