package app.cardview;

enum CardWidgetNavigationButton$Side {
	LEFT, RIGHT
}
