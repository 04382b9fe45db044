package app.tracking;

/**
 * An interface to describe that instance of {@link android.content.Context} wants to trace some UI related events.
 */
public interface TraceableScreen {

	/**
	 * Notify the {@link TrackingManager tracking manager} about user interactions on the UI provided by implementing
	 * class.
	 */
	void trackUiScreen();


	/**
	 * A list of string identifiers that maps to screen containers.
	 */
	enum ScreenIdentifier {
		MAP("Map"),
		DAMAGE_REPORT("Damage Report"),
		LOGIN("Login"),
		MENU("Menu"),
		NEARBY_LIST("Nearby List"),
		QR_READER("QR Scanner"),
		TRIP_CONCLUSION("Trip Summary"),
		RESERVATION_RATING("Reservation Rating"),
		RESERVATION_HISTORY("Reservation History"),
		INTRO("Intro"),
		HELP("Help"),
		INFO("Info"),
		IMPRINT("Imprint"),
		REGISTRATION("Registration"),
		RESTORE_PASSWORD("Restore Password"),
		QUICK_ACCESS("Quick Access"),
		CONTACT("Contact"),
		AFTER_RENTAL_PICTURE("After Rental Picture");

		public final String name;

		ScreenIdentifier(String name)
		{
			this.name = name;
		}
	}

}
