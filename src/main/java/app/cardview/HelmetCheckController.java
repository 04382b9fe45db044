/*
 * Shows a card after the vehicle is opened that asks how many helmets are present, offering three
 * icon tiles. The chosen count is stored in the model's after-open data. Choosing any tile closes
 * the card, and choosing fewer than two helmets also moves on to the cancel-reservation card.
 */
package app.cardview;

import androidx.annotation.NonNull;

import com.wamo.app.R;

public class HelmetCheckController extends StackedCardViewController
{
    public HelmetCheckController(@NonNull CardFragment adapter, @NonNull CardViewModel model,
                                 @NonNull CardViewStack parent)
    {
        super(adapter, model, parent);

        adapter.setHeaderVisible(true);

        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.RIGHT);
    }

    @Override
    protected final void bindAdapter(@NonNull final CardWidgetContainer builder)
    {
        builder.addWidget(CardWidgetSpace.create(context));
        builder.addWidget(CardWidgetInfoText.inflate(context, globalStore.getHtmlString(R.string.card_after_open_check_info)));

        CardWidgetTileButtons buttons =
          CardWidgetTileButtons.create(context);

        buttons.setListener(this::onHelmetCountChanged);
        // Icons are assigned in descending order, so position 0 shows the two-helmet icon, which
        // matches the count mapping in onHelmetCountChanged.
        buttons.setButtonIcon(R.drawable.icon_vehicle_helmet_check_selection_2, 0);
        buttons.setButtonIcon(R.drawable.icon_vehicle_helmet_check_selection_1, 1);
        buttons.setButtonIcon(R.drawable.icon_vehicle_helmet_check_selection_0, 2);

        builder.addWidget(buttons);
    }

    private void onHelmetCountChanged(int position)
    {
        // Tile 0 stands for two helmets, tile 1 for one, anything else for none
        int helmetCount = 0;
        switch (position)
        {
            case 0:
                helmetCount = 2;
                break;
            case 1:
                helmetCount = 1;
                break;
        }

        // The count goes into the shared view model, where other controllers using the same model
        // can read it.
        model.getAfterOpenModel().helmetCount = helmetCount;
        requestClose();

        // Example: tile 1 gives a count of 1, so after closing, the flow goes on to the
        // cancel-reservation card. Tile 0 gives 2 and only closes.
        if (helmetCount < 2)
        {
            navigateTo(CancelReservationController.class);
        }
    }
}
