package app.panelview;

/**
 * The container that shows a {@link PanelController}; the controller keeps it from attachView until destroy.
 */
public interface PanelHost {
}
