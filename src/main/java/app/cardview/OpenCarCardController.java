/*
 * Presents the card shown before opening: vehicle tallies, one questionnaire item per before-open
 * question, optional billing-address and damage-report buttons, and a swipe control that opens the
 * vehicle. Each answer change enables the swipe only when every answer is correct. A completed
 * swipe closes the card directly, unless simple upselling is enabled. In that case it fetches the
 * vehicle once through an RxJava subscription and may first offer its add-on. Failed open-car
 * responses and upselling errors reset the swipe so the user can try again.
 */
package app.cardview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import javax.inject.Inject;

import app.AppHelper;
import app.api.SortRequestOption;
import app.api.DefaultRequestOption;
import app.api.entities.FleetAddon;
import app.communication.events.ReservationHandlingResponse;
import app.communication.requests.CarReservationHandlingRequest;
import app.data.models.Vehicle;
import app.data.vehiclequery.VehicleFilter;
import app.di.AppModule;
import app.features.SupportFeature;
import app.model.Questionnaire;
import app.panelview.PanelControllerDamageReport;
import app.panelview.PanelFragment;
import app.panelview.PanelWidgetButton;
import app.view.InfoPromptBuilder;

import com.wamo.app.R;

import org.greenrobot.eventbus.ThreadMode;

public class OpenCarCardController extends StackedCardViewController implements QuestionnaireAnswerListener, SettingsModeListener
{
    @Inject
    protected AppHelper activityProvider;

    @Inject
    protected SupportFeature supportFeature;

    /**
     * Holds the vehicle lookup for upselling. It is disposed and cleared in onDestroy and on
     * error, so a late result does not reach a destroyed card.
     */
    private io.reactivex.disposables.Disposable upsellingSubscription;

    /**
     * Taken from the model at construction. populateWidgets reads it to build the items, and
     * onChangedAnswer reads it to validate the answers.
     */
    private Questionnaire questionnaire;

    private CardWidgetSwipeButton swipeButton;

    public OpenCarCardController(
      @NonNull CardFragment adapter, @NonNull CardViewModel model, @NonNull CardViewStack parent)
    {
        super(adapter, model, parent);

        adapter.setHeaderVisible(true);

        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.LEFT);
        adapter.hideFloatingButton(CardFragment.FloatingButtonPosition.RIGHT);

        // Injection fills activityProvider and supportFeature, which showUpsellingAlert and
        // onSettingSelected depend on.
        AppModule.getAppComponent().inject(this);

        questionnaire = model.getBeforeOpenQuestionnaire();
    }

    @Override
    public final void onDestroy()
    {
        swipeButton = null;
        disposeUpselling();

        super.onDestroy();
    }

    private void disposeUpselling()
    {
        if (upsellingSubscription != null)
        {
            upsellingSubscription.dispose();
            upsellingSubscription = null;
        }
    }

    @Override
    protected final void bindAdapter(@NonNull final CardWidgetContainer builder)
    {
        addSplitView(builder);

        builder.createScrollView(view -> populateWidgets(builder, view));

        swipeButton = CardWidgetSwipeButton.create(context);
        swipeButton.setListener(this::checkUpsellingThenOpen);
        swipeButton.setThumbIcon(R.drawable.icon_vehicle_lock_primary);
        swipeButton.setEnabledText(context.getResources().getString(R.string.card_open_vehicle_slider_open));

        builder.addWidget(swipeButton);

        getUiHelper().addMessage(R.string.url_sub_car_open);
        getUiHelper().addMessage(R.string.url_sub_car_quick_open);
    }

    private void addVehicleTallies(@NonNull final CardWidgetSplitView split)
    {
        split.insertWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.VEHICLE_NAME), 0);
        split.insertWidget(CardWidgetTally.create(context, model, CardWidgetTally.Mode.VEHICLE_TYPE), 1);
    }

    private void populateWidgets(@NonNull final CardWidgetContainer builder, @NonNull final CardWidgetScrollView view)
    {
        view.addWidget(builder.createSplitView(this::addVehicleTallies));

        for (Questionnaire.Question question : questionnaire.getQuestions())
        {
            view.addWidget(CardWidgetQuestionnaireItem.inflate(context, question, this));
        }

        if (context.getResources().getBoolean(R.bool.config_card_payment_profiles_widget_enabled))
        {
            CardWidgetSettingsButton billingButton = CardWidgetSettingsButton.create(context,
              model, CardWidgetSettingsButton.Mode.BILLING_ADDRESS, this);

            billingButton.setButtonText(R.string.card_widget_payment_profile_button_change);
            view.addWidget(billingButton);
        }

        if (context.getResources().getBoolean(R.bool.config_card_damage_report_widget_enabled))
        {
            CardWidgetSettingsButton damagesButton =
                    CardWidgetSettingsButton.create(context, model, CardWidgetSettingsButton.Mode.DAMAGE_REPORT, this);

            // With no recorded damages the button offers to report one. Otherwise it keeps its
            // default text. onSettingSelected branches on the same empty-list condition.
            if (model.getDamageList().size() == 0)
            {
                damagesButton.setButtonText(R.string.card_widget_damages_button_report_damage);
            }

            view.addWidget(damagesButton);
        }
    }

    private void onUpsellingDeclined(@NonNull Dialog dialog)
    {
        dialog.dismiss();
        requestClose();
    }

    @Override
    public void onChangedAnswer(CardWidgetQuestionnaireItem sender)
    {
        // swipeButton is null before bindAdapter creates it, because the questionnaire items are
        // built earlier in that method. It is also null after onDestroy. Callbacks in either state
        // are ignored.
        if (swipeButton == null)
        {
            return;
        }

        boolean enabled = questionnaire.allAnswersCorrect();

        // The error text is set only when disabling, so enabling leaves the last disabled text in
        // place.
        if (!enabled)
        {
            swipeButton.setDisabledText(questionnaire.getErrorText());
        }

        swipeButton.setEnabled(enabled);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReservationHandlingResponse(ReservationHandlingResponse event)
    {
        // Only a failed OpenCar response resets the slider so the user can swipe again. Successes
        // and other request types are ignored here.
        if (event.type == CarReservationHandlingRequest.CarReservationHandlingType.OpenCar && !event.getSucceeded())
        {
            swipeButton.reset();
        }
    }

    private static void onUpsellingCancel(@NonNull final CardWidgetSwipeButton button, @NonNull final DialogInterface dialog)
    {
        dialog.dismiss();
        button.reset();
    }

    private void checkUpsellingThenOpen(@NonNull final CardWidgetSwipeButton button)
    {
        boolean isUpsellingEnabled = context.getResources().getBoolean(R.bool.feature_simple_upselling);

        if (isUpsellingEnabled)
        {
            // Requests the current vehicle by id with default and sort options. Results are
            // delivered on the Android main thread because the handler may show a dialog.
            io.reactivex.Observable<Vehicle> vehicleObservable = model.vehicleRequests.filterRequest()
                    .request(new VehicleFilter(model.getVehicle().getId(), new DefaultRequestOption(), new SortRequestOption()))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

            // take(1) limits handling to the first vehicle emitted.
            upsellingSubscription = vehicleObservable.take(1L).subscribe(
                    vehicle -> showUpsellingAlert(button, vehicle),
                    this::onUpsellingError
            );
        }
        else
        {
            requestClose();
        }
    }

    private void onUpsellingError(Throwable e) throws Exception
    {
        timber.log.Timber.e(e);
        disposeUpselling();
        swipeButton.reset();
    }

    private void showUpsellingAlert(@NonNull final CardWidgetSwipeButton button,
                                    @NonNull final Vehicle vehicle)
            throws Exception
    {
        FleetAddon[] addons = vehicle.getAddons();

        // A vehicle without add-ons skips the prompt and closes the card, just as when upselling
        // is disabled.
        if (addons.length == 0)
        {
            requestClose();
            return;
        }

        Activity activity = activityProvider.getActivity();
        // Without a current activity no prompt is shown and the card stays open.
        if (activity != null)
        {
            // Only the first add-on's price appears in the message, but the whole array is passed
            // on if the user accepts.
            String message = globalStore.formatString(R.string.card_open_vehicle_alert_upselling_message)
                    .replacePrice(addons[0].getPrice()).toString();

            new InfoPromptBuilder(activity,
                    context.getResources().getString(R.string.card_open_vehicle_alert_upselling_title),
                    message)
                    .setPositiveButton(R.string.card_open_vehicle_alert_upselling_button_yes,
                            dialog -> onUpsellingAccepted(addons, dialog))
                    .setNegativeButton(R.string.card_open_vehicle_alert_upselling_button_no,
                            dialog -> onUpsellingDeclined(dialog))
                    .setDisplayMode(PanelWidgetButton.DisplayMode.EXTRA)
                    .setOnDismissListener(dialog -> onUpsellingCancel(button, dialog))
                    .build()
                    .show();
        }
    }

    private void onUpsellingAccepted(@NonNull final FleetAddon[] addons, @NonNull final Dialog dialog)
    {
        // The accepted add-ons are stored on the open model. That same open model is what
        // ReservationCountdownController passes to the open-car request.
        model.getOpenModel().setFleetAddons(new CardViewControllerCompactOpenCarCheckClosure(this, addons));
        dialog.dismiss();
        requestClose();
    }

    @Override
    public final void onSettingSelected(CardWidgetSettingsButton.Mode mode)
    {
        switch (mode)
        {
            case DAMAGE_REPORT:
                // An empty damage list attaches the support feature to the current activity, which
                // the cast requires to be a FragmentActivity. Otherwise the damage report panel
                // opens through an event.
                if(model.getDamageList().size() == 0 )
                {
                    supportFeature.attachTo((FragmentActivity)activityProvider.getActivity());

                } else
                {
                    eventBus.post(new PanelFragment.EventShow(new PanelControllerDamageReport(model)));
                }
                break;
            case BILLING_ADDRESS:
                navigateTo(BillingAddressController.class);
                break;
        }
    }
}
