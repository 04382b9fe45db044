package app.cardview;

/**
 * Callback for the mode of a {@link CardWidgetSettingsButton}
 */
public interface SettingsModeListener {
    /**
     * Called with the settings button's mode when a setting is chosen.
     */
    void onSettingSelected(CardWidgetSettingsButton.Mode currentMode);
}
