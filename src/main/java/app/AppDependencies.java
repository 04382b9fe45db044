package app;

import app.communication.RequestHistory;
import app.di.AppModule;
import app.global.ReservationManager;
import app.global.SessionManager;

public final class AppDependencies
{
	public ReservationManager globalManager;

	public SessionManager globalStore;

	public RequestHistory communicationManager;

	public AppDependencies()
	{
		AppModule.getAppComponent().inject(this);
	}
}
