/*
 * Shows one detail tile of a card, such as a fuel level, fuel PIN, driven time, cost, distance,
 * vehicle type or vehicle name, taken from a CardViewModel. The Mode decides what it shows. create
 * picks the layout for the mode, inflates it, sets the view model and mode, and registers on the
 * EventBus. refresh then dispatches to the bind method for that mode. Each TickEvent calls refresh
 * on the main thread, so time-based values such as the driven duration are recomputed until onHide
 * unregisters. Every bound view is nullable because the layouts differ, and the bind methods
 * null-check only some of them.
 */
package app.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.AppHelper;
import app.di.AppModule;
import app.data.models.Vehicle;
import app.data.models.VehicleType;
import app.data.models.VehicleType.ImageType;
import app.global.CountdownTimer;
import app.global.DurationParts;
import app.global.LocationDataProvider;
import app.global.StringResourceProvider;
import app.global.TickEvent;
import app.model.Reservation;

import timber.log.Timber;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.wamo.app.R;

import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardWidgetTally extends LinearLayout implements CardActionListener {

    private CardViewModel viewModel;

    protected StringResourceProvider settings;

    protected EventBus eventBus;

    protected LocationDataProvider locationProvider;

    @Nullable
    @BindView(R.id.icon)
    protected ImageView icon;

    @Nullable
    @BindView(R.id.caption_main)
    protected TextView captionMain;

    @Nullable
    @BindView(R.id.caption_addition)
    protected TextView captionAddition;

    @Nullable
    @BindView(R.id.caption_addition_small)
    protected TextView captionAdditionSmall;

    @Nullable
    @BindView(R.id.caption_bottom)
    protected TextView captionBottom;

    @Nullable
    @BindView(R.id.caption_extra)
    protected TextView captionExtra;

    @Nullable
    @BindView(R.id.caption_image)
    protected ImageView captionImage;

    @Nullable
    @BindView(R.id.frame_bottom)
    protected View frameBottom;

    private String lastImageUrl;

    private CardWidgetTally.Mode mode = CardWidgetTally.Mode.NONE;

    private Unbinder unbinder;

    public CardWidgetTally(Context context) {
        this(context, null);
    }

    public CardWidgetTally(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // eventBus and locationProvider are not assigned anywhere else in this class, so create,
        // onHide and bindLocationDistance depend on this call filling them.
        AppModule.getAppComponent().inject(this);
    }

    public static CardWidgetTally create(Context context, CardViewModel viewModel, CardWidgetTally.Mode mode) {

        LayoutInflater inflater = LayoutInflater.from(context);

        int layoutId = 0;
        // The _SMALL modes share bind methods with their full-size modes and differ only in
        // layout.
        switch (mode) {
            case FUEL_LEVEL_SMALL:
            case COST_RATE_SMALL:
            case LOCATION_DISTANCE_SMALL:
                layoutId = R.layout.card_widget_tally_detail_small;
                break;

            case FUEL_LEVEL:
            case FUEL_PIN:
            case DRIVEN_DURATION:
            case COST_RATE:
            case COST_BILL:
            case LOCATION_DISTANCE:
                layoutId = R.layout.card_widget_tally;
                break;

            case VEHICLE_TYPE:
                layoutId = R.layout.card_widget_tally_vehicle_type;
                break;

            case VEHICLE_NAME:
                layoutId = R.layout.card_widget_tally_vehicle_name;
                break;

            default:
                // NONE and any unlisted mode only log here, leaving layoutId at 0 for the inflate
                // below.
                Timber.e("Unable to resolve layout for mode %s!", mode);
                break;
        }
        // Inflation runs onFinishInflate, which binds the views and calls refresh while mode is
        // still NONE, so nothing is bound yet.
        CardWidgetTally card = (CardWidgetTally) inflater.inflate(layoutId, null);
        card.viewModel = viewModel;
        // mode is still NONE at this point, so this refresh binds nothing. The call after
        // registration is the one that fills the views.
        card.refresh();
        card.mode = mode;

        // EventBus refuses to register a subscriber that is already registered, hence the check.
        if (!card.eventBus.isRegistered(card)) {
            card.eventBus.register(card);
        }

        card.refresh();
        return card;
    }

    @Override
    public final void onHide() {
        // onShow does not register again, so a tile stops updating on ticks once it has been
        // hidden.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public final void onShow() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
        refresh();
    }

    private void refresh() {
        // A null unbinder means onFinishInflate has not bound the views yet.
        if (unbinder == null) {
            return;
        }

        switch (mode) {
            case FUEL_LEVEL_SMALL:
            case FUEL_LEVEL:
                bindFuelLevel();
                break;

            case FUEL_PIN:
                bindFuelPin();
                break;

            case DRIVEN_DURATION:
                bindDrivenDuration();
                break;

            case COST_BILL:
                bindCostBill();
                break;

            case COST_RATE_SMALL:
            case COST_RATE:
                bindCostRate();
                break;

            case LOCATION_DISTANCE_SMALL:
            case LOCATION_DISTANCE:
                bindLocationDistance();
                break;

            case VEHICLE_TYPE:
                bindVehicleType();
                break;

            case VEHICLE_NAME:
                bindVehicleName();
                break;

            default:
                break;
        }

    }

    private void bindFuelLevel() {
        Vehicle vehicle = viewModel.getVehicle();

        icon.setImageResource(AppHelper.getPowerIcon(vehicle));
        // captionMain is null-checked only in bind methods shared with a _SMALL mode.
        if (captionMain != null) {
            captionMain.setText(R.string.card_widget_energy_title);
        }
        captionAddition.setText(vehicle.getFuelLevelText());
    }

    private void bindFuelPin() {
        Vehicle vehicle = viewModel.getVehicle();
        Reservation reservation = viewModel.getReservation();

        String fuelPin = vehicle.getFuelCardPin();

        // The vehicle's PIN wins. The reservation's PIN is used only when the vehicle's is null or
        // empty and a reservation exists.
        if (AppHelper.isNullOrEmpty(fuelPin) && reservation != null) {
            fuelPin = reservation.getFuelCardPin();
        }

        // INVISIBLE rather than GONE keeps the tile's space in the row when there is no PIN.
        setVisibility(TextUtils.isEmpty(fuelPin) ? INVISIBLE : VISIBLE);

        icon.setImageResource(R.drawable.icon_detail_pin_primary);
        captionMain.setText(R.string.card_widget_fuel_pin_title);
        captionAddition.setText(fuelPin);

    }

    private void bindDrivenDuration() {
        icon.setImageResource(R.drawable.icon_detail_duration_primary);
        captionMain.setText(R.string.card_widget_duration_title);

        Reservation reservation = viewModel.getReservation();
        if (reservation != null) {
            // Elapsed time is measured from the reservation's synced open time to now. For
            // example, 1 day 2 h 5 min 9 s shows "1:02:05" with ":09", and 45 min 3 s shows
            // "00:45" with ":03".
            DurationParts parts = new DurationParts(new Date().getTime() - reservation.getSyncedOpenCallSuccessfulTime().getTime());

            // counting for more than one day
            if (parts.days > 0) {
                captionAddition.setText(String.format(Locale.US, "%d:%02d:%02d", parts.days, parts.hours, parts.minutes));
            } else {
                captionAddition.setText(String.format(Locale.US, "%02d:%02d", parts.hours, parts.minutes));
            }

            captionAdditionSmall.setText(String.format(Locale.US, ":%02d", parts.seconds));
        } else {
            // Without a reservation a zero duration is shown, and the small seconds caption keeps
            // its previous text.
            captionAddition.setText(CountdownTimer.formatDuration(new Date(0L), true));
        }

        // The colour is set again on every tick along with the text.
        captionAddition.setTextColor(getContext().getResources().getColor(R.color.card_foreground));
    }

    private void bindCostBill() {

        // COST_BILL reads the reservation's cost without a null check, so it needs a reservation
        // present.
        Reservation reservation = viewModel.getReservation();

        icon.setImageResource(R.drawable.icon_detail_cost_primary);
        captionMain.setText(R.string.card_widget_price_title);
        captionAddition.setText(reservation.getFormattedCost());
    }

    private void bindCostRate() {
        icon.setImageResource(R.drawable.icon_detail_cost_primary);
        if (captionMain != null) {
            captionMain.setText(R.string.card_widget_price_title);
        }

        Vehicle vehicle = viewModel.getVehicle();
        String description = vehicle.getTimePrice();
        // Splitting on "/" separates the amount from its unit, so "0.29/min" shows "0.29" large
        // and "/min" small. Text without a slash is shown whole and the small caption is cleared,
        // and parts after a second slash are dropped.
        String[] split = description.split("/");

        if (split.length > 1) {
            captionAddition.setText(split[0]);
            captionAdditionSmall.setText("/" + split[1]);
        } else {
            captionAddition.setText(description);
            captionAdditionSmall.setText(null);
        }

        final String imageLabel = vehicle.getParkingPrice();
        // frameBottom is only ever made visible here, never hidden again, once a parking price has
        // appeared.
        if (!AppHelper.isNullOrEmpty(imageLabel)) {
            if (frameBottom != null) frameBottom.setVisibility(VISIBLE);
            captionBottom.setText(imageLabel);
        }
    }

    private void bindLocationDistance() {
        icon.setImageResource(R.drawable.icon_detail_distance_driven_primary);
        if (captionMain != null) {
            captionMain.setText(R.string.card_widget_distance_title);
        }
        Vehicle vehicle = viewModel.getVehicle();

        Double distance = locationProvider.getDistanceTo(vehicle.getLocation());

        // An unknown distance leaves the caption's previous text in place.
        if (distance != null) {
            captionAddition.setText(LocationDataProvider.formatDistance(distance));
        }

    }

    private void bindVehicleType() {
        VehicleType type = viewModel.getVehicleType();

        // Without a vehicle type, both the image and its caption are removed from the layout.
        captionImage.setVisibility(type != null ? VISIBLE : GONE);
        captionAddition.setVisibility(type != null ? VISIBLE : GONE);

        if (type != null) {
            final String imageUrl = type.getImageUrl(VehicleType.ImageType.BRANDING);

            // Remembering the last URL stops every tick from starting a new Glide load of the same
            // image.
            if (imageUrl != null && !imageUrl.equals(lastImageUrl)) {
                Timber.d("tally caption image: %s\nloading: %s", (lastImageUrl), (imageUrl));
                Glide
                        .with(getContext())
                        .load(imageUrl)
                        .into(captionImage);
                lastImageUrl = imageUrl;
            }

            captionAddition.setText(type.getName());

        }
    }

    private void bindVehicleName() {
        Vehicle vehicle = viewModel.getVehicle();

        String nameString = vehicle.getName();
        // An empty name hides the name caption, while the licence plate is always written.
        captionMain.setVisibility(AppHelper.isNullOrEmpty(nameString) ? GONE : VISIBLE);
        captionMain.setText(nameString);

        captionAddition.setText(vehicle.getLicensePlate());
    }

    /**
     * ThreadMode.MAIN delivers ticks on the UI thread, which refresh needs because it changes
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTick(TickEvent event) {
        refresh();
    }

    /**
     * NONE is the field default and matches no bind method.
     */
    enum Mode {
        NONE,
        FUEL_LEVEL,
        FUEL_PIN,
        DRIVEN_DURATION,
        COST_BILL,
        COST_RATE,
        FUEL_LEVEL_SMALL,
        COST_RATE_SMALL,
        LOCATION_DISTANCE_SMALL,
        VEHICLE_TYPE,
        VEHICLE_NAME,
        LOCATION_DISTANCE
    }
}
