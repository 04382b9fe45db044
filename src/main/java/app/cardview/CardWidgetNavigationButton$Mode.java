package app.cardview;

public enum CardWidgetNavigationButton$Mode {
	HIDDEN, BACK, CANCEL, CLOSE
}
