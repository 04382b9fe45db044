/*
 * Builds immutable HUD messages for parking mode changes, network errors, no-parking territories
 * and free text. Static factories choose the caption, body, identifier, colors and icon and pass
 * them to the private constructor. createView turns those fields into an unattached card with a
 * caption, an optional body and an optional icon, and getIdentifier exposes the identifier.
 * handleEvent asks the HudMessageQueue that delivered an event to cancel this message on a
 * DismissHudMessageAction or NoOpHudMessageAction.
 */
package app.calrenor;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import app.data.models.NetworkError;
import app.model.Territory;
import timber.log.Timber;

import com.wamo.app.R;

/**
 * Immutable, clickable message that should appear as a HUD element to
 * display a string container-styled view.
 */
public final class HudMessageContentInfo extends HudMessageContent {
    public enum Mode {
        /**
         * Message showing park mode entered
         */
        BEGIN_PARKING,

        /**
         * Message showing driving mode is resumed
         */
        END_PARKING,

        /**
         * Message stating that there is no parking here
         */
        NO_PARKING,
    }

    private final String caption;

    /**
     * Body text: an empty string hides the body view in createView, and it must not be null
     * because createView calls equals on it.
     */
    private final String message;

    @ColorRes private final int captionColor;

    @ColorRes private final int backgroundColor;

    /**
     * Icon resource, where 0 means no icon and createView hides the image view.
     */
    @DrawableRes private final int imageRes;

    /**
     * Key returned by getIdentifier, for example "parking_begin", or "NE_404" for a network error
     * with code 404.
     */
    private final String identifier;

    private HudMessageContentInfo(String caption, String message, String identifier,
                                  @ColorRes int captionColor, @ColorRes int backgroundColor,
                                  @DrawableRes int imageRes) {
        this.caption = caption;
        this.message = message;
        this.captionColor = captionColor;
        this.backgroundColor = backgroundColor;
        this.imageRes = imageRes;
        this.identifier = identifier;
    }

    // *****************************
    // Factories for predefined messages
    // *****************************
    public static HudMessageContentInfo forMode(
            Context context, Mode mode) {
        Resources r = context.getResources();
        // NO_PARKING has no case here, so it takes the default branch like any other unlisted
        // mode.
        switch (mode) {
            case BEGIN_PARKING:
                return new HudMessageContentInfo(
                        r.getString(R.string.in_ride_notification_parking_mode_title),
                        r.getString(R.string.in_ride_notification_parking_mode_message),
                        "parking_begin",
                        R.color.foreground_primary,
                        R.color.background_primary,
                        R.drawable.icon_notification_parkingmode);
            case END_PARKING:
                return new HudMessageContentInfo(
                        r.getString(R.string.in_ride_notification_driving_mode_title),
                        r.getString(R.string.in_ride_notification_driving_mode_message),
                        "parking_end",
                        R.color.foreground_primary,
                        R.color.background_primary,
                        R.drawable.icon_notification_drivingmode);
            // Fallback message: empty caption and body, identifier "default", error colors and no
            // icon, so createView hides both the body and the image.
            default:
                Timber.w("Unable to set text; invalid mode!");
                return new HudMessageContentInfo(
                        "",
                        "",
                        "default",
                        R.color.foreground_secondary,
                        R.color.adversary,
                        0);
        }
    }

    public static HudMessageContentInfo forNetworkError(NetworkError error) {
        return new HudMessageContentInfo(
                error.getError(),
                "",
                "NE_" + error.getCode(),
                R.color.foreground_secondary,
                R.color.adversary,
                0
        );
    }

    /**
     * The identifier depends only on the territory id (id 7 gives "no_parking_7"), and the short
     * description becomes the body, so it must not be null.
     */
    public static HudMessageContentInfo forTerritory(Territory territory) {
        return new HudMessageContentInfo(
                territory.getHeadline(),
                territory.getDescShort(),
                "no_parking_" + territory.getId(),
                R.color.adversary,  // text
                R.color.background_primary,  // background
                R.drawable.icon_notification_noparking);  // image
    }

    /**
     * The text serves as both caption and identifier, so two messages with equal text share one
     * identifier.
     */
    public static HudMessageContentInfo forText(String text) {
        return new HudMessageContentInfo(
                text,
                "",
                text,
                R.color.foreground_secondary,
                R.color.adversary,
                0);
    }

    @Override
    final View createView(Context context, ViewGroup parent) {
        // Inflate the layout file
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the inflated view is returned detached and the caller decides
        // where to add it.
        View v = inflater.inflate(
                R.layout.hud_message_content_info, parent, false);

        // The outer background of the content (decorated CardView)
        CardView cardView = v.findViewById(R.id.hud_background);
        // Two text views: one for caption and one for body message.
        TextView captionView = v.findViewById(R.id.hud_caption);
        TextView messageView = v.findViewById(R.id.hud_message);
        // Icon showing relevant illustration
        ImageView imageView = v.findViewById(R.id.hud_image);

        // Set visual properties and content
        cardView.setCardBackgroundColor(context.getResources().getColor(backgroundColor));
        captionView.setText(caption);
        captionView.setTextColor(context.getResources().getColor(captionColor));
        // GONE rather than INVISIBLE, so an absent body takes no space in the card.
        if (message.equals("")) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        if (imageRes == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(imageRes));
        }

        return v;
    }

    @NonNull @Override
    final String getIdentifier() {
        return identifier;
    }

    /**
     * Any event type other than the two checked below leaves the message untouched.
     */
    @Override
    final void handleEvent(HudEvent event, HudMessageQueue source) {
        // Handle dismissal
        if (event instanceof DismissHudMessageAction) {
            source.cancel(this);
        }
        // Clicks dismiss the message as well
        else if (event instanceof NoOpHudMessageAction) {
            source.cancel(this);
        }
    }
}
