package app.cardview;

public enum CardWidgetButton$ContentMode {
    CAPTION_AND_ICON,
    CAPTION_ONLY,
    ICON_ONLY
}
