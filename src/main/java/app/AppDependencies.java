/*
 * Holds the reservation, session and request-history services, filled in by the shared injector
 * during construction; AppModule.setAppComponent must already have run.
 */
package app;

import app.communication.RequestHistory;
import app.di.AppModule;
import app.global.ReservationManager;
import app.global.SessionManager;

public final class AppDependencies
{
	public ReservationManager reservationManager;

	public SessionManager sessionManager;

	public RequestHistory requestHistory;

	public AppDependencies()
	{
		AppModule.getAppComponent().inject(this);
	}
}
