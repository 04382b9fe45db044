/*
 * Shows an info card asking the user to come closer to the vehicle before it can be opened, and
 * closes itself once the user is within the configured distance. shouldSkip bypasses the card when
 * the check is disabled or the user is already in range. While the card is shown it stays
 * registered on the event bus, from onAppearing until onDestroy, and checks the distance again on
 * each position update.
 */
package app.cardview;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import javax.inject.Inject;

import app.data.models.Vehicle;
import app.di.AppModule;
import app.global.LocationDataProvider;

import com.wamo.app.R;

import org.greenrobot.eventbus.ThreadMode;

public final class OpenCarDistanceController extends StackedCardViewController
{
    @Inject
    protected LocationDataProvider locationProvider2;

    @Inject
    protected org.greenrobot.eventbus.EventBus eventBus2;

    public OpenCarDistanceController(@NonNull CardFragment adapter, @NonNull CardViewModel model, @NonNull CardViewStack parent)
    {
        super(adapter, model, parent);

        adapter.setHeaderVisible(true);

        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.RIGHT);

        AppModule.getAppComponent().inject(this);
    }

    @Override
    protected final void onDestroy()
    {
        eventBus2.unregister(this);
    }

    @Override
    protected final void bindAdapter(@NonNull final CardWidgetContainer builder)
    {
        addSplitView(builder);

        builder.addWidget(CardWidgetInfoText.inflate(context, globalStore.getHtmlString(R.string.card_distance_check_info)));
        builder.addWidget(CardWidgetSpace.create(context));

        getUiHelper().addMessage(R.string.url_sub_car_open);
    }

    @Override
    public final boolean shouldSkip()
    {
        final Resources res = context.getResources();
        final boolean enabled = res.getBoolean(R.bool.config_vehicle_open_distance_check);
        if (!enabled)
        {
            return true;
        }

        final int distance = res.getInteger(R.integer.config_vehicle_open_distance_check_meters);
        final Vehicle vehicle = model.getVehicle();

        // Example: with a configured 50 meters and the user inside that radius, the method returns
        // true and the card is skipped.
        return locationProvider2.isWithinRange(vehicle, distance);
    }

    /**
     * Because the subscription is sticky, the last posted position arrives as soon as the
     * controller registers. The card can therefore close at once without waiting for a new
     * position update.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public final void onDistanceChanged(@NonNull LocationDataProvider.EventUserPositionUpdate event)
    {
        final Resources res = context.getResources();
        final int distance = res.getInteger(R.integer.config_vehicle_open_distance_check_meters);
        final Vehicle vehicle = model.getVehicle();
        if (locationProvider2.isWithinRange(vehicle, distance))
        {
            requestClose();
        }
    }

    @Override
    protected final void onAppearing()
    {
        eventBus2.register(this);
    }
}
