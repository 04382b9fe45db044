/*
 * Drives the card shown during an active ride. It shows vehicle, fuel and duration tallies,
 * optional safety instructions and a fuel PIN, a park-mode lock/unlock button and a swipe control
 * that ends the ride. Widgets are built inside a scroll view when bindAdapter runs, and the two
 * button fields keep them so onProgressChanged can enable or disable them. onDestroy clears the
 * fields and stops the model's recurring updates, which onEnabling starts. Each time the card
 * appears it compares the reservation id with one stored in shared preferences, and for a new
 * reservation it runs the model's extra controllers and then sends a helmet check.
 */
package app.cardview;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.communication.requests.CarReservationHandlingRequest;
import app.communication.requests.HelmetCheckRequest;
import app.data.models.Vehicle;
import app.model.Reservation;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;
import app.view.InfoPromptBuilder;

import com.wamo.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InRideCardController extends CardViewControllerBase
{
    /**
     * Kept as fields so onProgressChanged can toggle them. They are null before populateWidgets
     * runs and after onDestroy, which is why that method checks for null.
     */
    private CardWidgetButton primaryButton;
    private CardWidgetSwipeButton swipeButton;
    private CardWidgetSafetyInstructions safetyInstructionsWidget;

    public InRideCardController(@NonNull CardFragment adapter, @NonNull CardViewModel model)
    {
        super(adapter, model);

        adapter.setHeaderVisible(true);

        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.RIGHT);

        // The left floating button for deactivating the central lock appears only when this
        // resource flag is set.
        if (context.getResources().getBoolean(R.bool.config_card_in_ride_deactivate_central_lock_enabled))
        {
            CardViewFloatingButton button = adapter.showFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
            button.showText(R.string.card_in_ride_button_deactivate_central_lock);
            button.setOnClickListener(this::disableCentralLock);
        }
    }

    @Override
    public final void onDestroy()
    {
        model.stopRecurringUpdates();

        primaryButton = null;
        swipeButton = null;
    }

    @Override
    protected final void bindAdapter(@NonNull final CardWidgetContainer builder)
    {
        builder.createScrollView(view -> populateWidgets(builder, view));

        getUiHelper().addMessage(R.string.url_sub_reservation_end);
        getUiHelper().addMessage(R.string.url_sub_car_lock_begin);
        getUiHelper().addMessage(R.string.url_sub_car_lock_end);
    }

    private void populateWidgets(@NonNull final CardWidgetContainer builder, @NonNull final CardWidgetScrollView view)
    {
        view.addWidget(builder.createSplitView(this::addVehicleInfoTallies));

        view.addWidget(builder.createSplitView(this::addFuelAndDurationTallies));

        // The safety instructions widget is added only when the resource enables it. Clicking it
        // posts a panel event that opens the web safety instructions.
        if (context.getResources().getBoolean(R.bool.config_card_safety_instructions_enabled))
        {
            safetyInstructionsWidget = CardWidgetSafetyInstructions.create(context);
            safetyInstructionsWidget.setOnClickListener(InRideCardController::showSafetyInstructions);

            view.addWidget(CardWidgetSpace.create(context));
            view.addWidget(safetyInstructionsWidget);
        }

        view.addWidget(builder.createSplitView(this::addFuelPinTally));

        primaryButton = CardWidgetButton.inflate(context);
        primaryButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);

        // Without a reservation the button keeps only its PRIMARY display mode, with no caption,
        // icon or click listener set.
        Reservation reservation = model.getReservation();
        if (reservation != null)
        {
            final View.OnClickListener listener;
            // With park mode off, the button starts parking by locking the car. With park mode on,
            // it shows only a lock icon in EXTRA mode and ends parking by unlocking, subject to
            // the distance check.
            if (!reservation.isParkModeEnabled())
            {
                primaryButton.setCaptionRes(R.string.card_in_ride_button_park_mode);
                primaryButton.setIconResource(R.drawable.icon_vehicle_parking_secondary);
                primaryButton.setContentMode(CardWidgetButton.ContentMode.CAPTION_AND_ICON);
                primaryButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
                listener = (v) -> onBeginParkingClicked(v);
            }
            else
            {
                primaryButton.setIconResource(R.drawable.icon_vehicle_lock_secondary);
                primaryButton.setDisplayMode(CardWidgetButton.DisplayMode.EXTRA);
                primaryButton.setContentMode(CardWidgetButton.ContentMode.ICON_ONLY);
                listener = (v) -> onEndParkingClicked(v);
            }
            primaryButton.setOnClickListener(listener);
        }

        swipeButton = CardWidgetSwipeButton.create(context);
        swipeButton.setEnabledText(globalStore.getHtmlString(R.string.card_in_ride_slider_end_ride));
        swipeButton.setListener(this::onSwipeEndRide);

        // In the default layout the primary and swipe buttons share a split view. In compact mode
        // only the primary button is added, and only while park mode is on, so the swipe button
        // never appears there.
        if (!context.getResources().getBoolean(R.bool.config_card_in_ride_compact_buttons))
        {
            view.addWidget(builder.createSplitView(this::layoutButtons));
        }
        else
        {
            if (model.getReservation() != null && model.getReservation().isParkModeEnabled())
            {
                view.addWidget(primaryButton);
            }
        }
    }

    private void onEndParkingClicked(View v)
    {
        // The warning dialog appears only when the check flag is set and the user is outside the
        // configured distance from the vehicle. In every other case the unlock request is sent at
        // once.
        boolean parkingDistanceCheck = context.getResources().getBoolean(R.bool.config_parking_distance_check);

        Vehicle vehicle = model.getVehicle();

        if (!locationProvider.isWithinRange(vehicle,
                context.getResources().getInteger(R.integer.config_vehicle_park_distance_check_meters)) && parkingDistanceCheck)
        {
            new InfoPromptBuilder(appComponent.getActivity(),
                    context.getResources().getString(R.string.alert_not_in_reach_title),
                    context.getResources().getString(R.string.alert_not_in_reach_info))
                    .setPositiveButton(R.string.alert_not_in_reach_dismiss, Dialog::dismiss)
                    .build()
                    .show();
        }
        else
        {
            new CarReservationHandlingRequest().unlockCar();
        }
    }

    private static void onBeginParkingClicked(View v)
    {
        new CarReservationHandlingRequest().lockCar();
    }

    private void layoutButtons(CardWidgetSplitView view)
    {
        view.addWidget(primaryButton);
        view.addWidget(swipeButton);

        // Index 1 is the swipe button added just above, and its width is fixed to the small card
        // button dimension.
        int width = (int) view.getContext().getResources().getDimension(R.dimen.card_button_width_small);
        view.getWidgetAt(1).getLayoutParams().width = width;
    }

    private void addVehicleInfoTallies(@NonNull final CardWidgetSplitView split)
    {
        split.addWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.VEHICLE_NAME));
        split.addWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.VEHICLE_TYPE));
    }

    private void addFuelAndDurationTallies(@NonNull final CardWidgetSplitView split)
    {
        split.addWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.FUEL_LEVEL));
        split.addWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.DRIVEN_DURATION));
    }

    private void addFuelPinTally(CardWidgetSplitView split)
    {
        Vehicle vehicle = model.getVehicle();
        Reservation reservation = model.getReservation();

        // The vehicle's fuel card PIN takes precedence and the reservation's PIN is the fallback.
        // With neither set, no fuel PIN tally is added.
        if (vehicle != null && !TextUtils.isEmpty(vehicle.getFuelCardPin()))
        {
            split.addWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.FUEL_PIN));
        }
        else if (reservation != null && !TextUtils.isEmpty(reservation.getFuelCardPin()))
        {
            split.addWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.FUEL_PIN));
        }
    }

    private void onSwipeEndRide(CardWidgetSwipeButton button)
    {
        // Swipes are ignored while a reservation handling request is still pending, so repeated
        // swipes do not start more end-ride chains.
        if (!CarReservationHandlingRequest.isRequestPending(context))
        {
            List list = new ArrayList<>();
            list.add(ReservationQuestionnaireController.class);
            // The questionnaire controller is the only step in the chain, and the
            // cancel-reservation request is passed as the chain's completion callback.
            navigateToChain(Collections.unmodifiableList(list), InRideCardController::endRideRequest);
        }
    }

    private static void endRideRequest()
    {
        new CarReservationHandlingRequest().cancelReservation();
    }

    private static void showSafetyInstructions(@NonNull View view)
    {
        new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.SAFETY_INSTRUCTIONS)).post();
    }

    /**
     * The id is saved before the helmet check is sent, so later calls to onAppearing skip the
     * extra controllers for this reservation. The card is then refreshed from the model.
     */
    private void rememberCheckedReservation(@NonNull final SharedPreferences preferences, long reservationId)
    {
        preferences.edit().putLong("car.reservation.after.open.checked.reservation.id", reservationId).apply();
        new HelmetCheckRequest().sendHelmetCheck(model);
        applyModelState();
    }

    @Override
    public final void onAppearing()
    {
        final SharedPreferences preferences =
          context.getSharedPreferences("com.wamo.app", Context.MODE_PRIVATE);

        long checkedReservationId =
          preferences.getLong("car.reservation.after.open.checked.reservation.id", 0);

        Reservation reservation = model.getReservation();
        // A missing reservation maps to id 0, and 0 is also the stored default, so the chain runs
        // only for a positive id that differs from the saved one. Example: stored 41 and current
        // 42 runs the chain; stored 42 and current 42 skips it.
        long reservationId = reservation != null ? reservation.getId() : 0;

        if (reservationId > 0 && checkedReservationId != reservationId)
        {
            navigateToChain(model.getExtraControllers(), () -> rememberCheckedReservation(preferences, reservationId));
        }
    }

    @Override
    protected final void onProgressChanged(boolean enabled)
    {
        if (primaryButton != null)
        {
            primaryButton.setEnabled(enabled);
        }

        if (swipeButton != null)
        {
            swipeButton.setEnabled(enabled);
        }
    }

    @Override
    protected final void onEnabling()
    {
        // Pairs with the stopRecurringUpdates call in onDestroy.
        model.startRecurringUpdates();
    }

    private void disableCentralLock(View view)
    {
        new CarReservationHandlingRequest().disableCarCentralLock(model.getReservation().getId());
    }
}
