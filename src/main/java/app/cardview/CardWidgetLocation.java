/*
 * Card row that shows a vehicle's address and, optionally, the user's distance to it, and opens
 * walking navigation to the vehicle when tapped. inflate stores the distance flag and then calls
 * bindVehicle, which binds the views, fills both labels from resource flags and provider data, and
 * sets the click handler. While the card is shown it is subscribed to the event bus. Each user
 * position update reruns bindVehicle with the stored vehicle so the distance stays current.
 */
package app.cardview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.AppHelper;
import app.data.models.Vehicle;
import app.di.AppModule;
import app.global.LocationDataProvider;
import app.global.LocationDataProvider.EventUserPositionUpdate;
import app.global.StringResourceProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLng;
import com.wamo.app.R;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CardWidgetLocation extends FrameLayout implements CardActionListener {

	@BindView(R.id.label_address)
	protected TextView labelAddress;

	@BindView(R.id.label_distance)
	protected TextView labelDistance;

	private Unbinder unbinder;

	@Inject
	protected EventBus eventBus;

	@Inject
	protected LocationDataProvider locationProvider;

	@Inject
	protected StringResourceProvider strings;

	@Inject
	protected Context viewContext;

	@Inject
	protected AppHelper activityTracker;

	private boolean showDistance;
	private Vehicle vehicle;

	public CardWidgetLocation(Context context) {
		this(context, null);
	}

	public CardWidgetLocation(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		AppModule.getAppComponent().inject(this);
	}

	public static CardWidgetLocation inflate(Context context, Vehicle vehicle, boolean showDistance) {
		CardWidgetLocation view = (CardWidgetLocation)LayoutInflater.from(context).inflate(R.layout.card_widget_location, null);
		// Must be set before bindVehicle, which reads it to decide whether the distance label
		// appears.
		view.showDistance = showDistance;
		view.bindVehicle(vehicle);
		return view;
	}

	@Override
	public final void onShow() {
		// onShow and onHide need to alternate, since the bus throws when the same subscriber is
		// registered twice.
		eventBus.register(this);
	}

	@Override
	public final void onHide() {
		eventBus.unregister(this);
	}

	@Override
	protected void finalize() throws Throwable {
		if (unbinder != null) {
			unbinder.unbind();
		}

		super.finalize();
	}

	private void bindVehicle(Vehicle vehicle) {
		// With a null vehicle nothing is bound and the previously stored vehicle is kept, so a
		// card inflated without one stays empty on later updates as well.
		if (vehicle == null) {
			Timber.w("Unable to setup view; vehicle is null!");
			return;
		}

		this.vehicle = vehicle;

		// Runs on every rebind and replaces the previous unbinder.
		unbinder = ButterKnife.bind(this);

		if (viewContext.getResources().getBoolean(R.bool.config_card_location_show_address)) {
			String address = "";
			try {
				// A missing source surfaces as a NullPointerException, which is logged and leaves
				// the address label empty rather than aborting the bind.
				address = vehicle.getSource().format(getContext().getResources().getString(R.string.card_widget_location_address));
			}
			catch (NullPointerException ex) {
				Timber.e(ex);
			}
			labelAddress.setText(address);
			labelAddress.setVisibility(View.VISIBLE);
		}
		else {
			labelAddress.setVisibility(View.GONE);
		}

		if (showDistance) {
			Double distance = locationProvider.getDistanceTo(vehicle.getLocation());
			// A null distance hides the label instead of showing any placeholder text.
			labelDistance.setVisibility((distance == null) ? View.GONE : View.VISIBLE);

			if (distance != null) {
				String str = strings.getHtmlString(R.string.card_widget_location_distance);
				// The template carries a [DISTANCE] placeholder that is replaced with the
				// formatted value.
				str = str.replace("[DISTANCE]", LocationDataProvider.formatDistance(distance));
				labelDistance.setText(str);
			}
		}
		else {
			labelDistance.setVisibility(View.GONE);
		}

		setOnClickListener(view -> {
			navigateToVehicle(view);
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLocationChanged(LocationDataProvider.EventUserPositionUpdate event) {
		// Runs on the main thread because it touches views, and reuses the stored vehicle, since
		// the event itself carries no vehicle data.
		bindVehicle(this.vehicle);
	}

	private void navigateToVehicle(View view) {
		if (vehicle == null) {
			Timber.w("Unable to navigate to vehicle; vehicle is null!");
			return;
		}

		LatLng latlng = vehicle.getLocation();
		Uri navigation = Uri.parse("google.navigation:q=" + latlng.latitude + "," + latlng.longitude + "&mode=w");
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigation);
		// Restricts the intent to Google Maps; mode=w requests walking directions.
		mapIntent.setPackage("com.google.android.apps.maps");
		mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no installed app handles the intent, the tap does nothing and logs nothing; otherwise
		// an activity is still needed to launch it.
		if (mapIntent.resolveActivity(viewContext.getPackageManager()) != null) {
			Activity activity = activityTracker.getActivity();
			if (activity != null) {
				activity.startActivity(mapIntent);
			}
			else {
				Timber.w("Unable to open map navigation; no current activity!");
			}
		}
	}
}
