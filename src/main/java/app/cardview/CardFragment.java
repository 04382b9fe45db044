/*
 * Shows a bottom card for one vehicle and steps it through a stack of controller pages, each of
 * which supplies the card's views. A vehicle arrives from the settings' vehicle store, from an
 * EventShowVehicle on the event bus, or from the selection listener; onEventShow builds a
 * CardViewModel, clears the stack and calls navigateTo. navigateTo pushes a CardViewStack and
 * builds its controller by reflection, and applyController slides the card open and cross-fades
 * the old views out and the new ones in. The stack, the current controller, the model and three
 * animators are shared by every path, and closeCard tears all of them down. Views exist only
 * between onViewCreated and onDestroyView, so animation callbacks check isBound before touching
 * them.
 */
package app.cardview;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.AppEvent;
import app.CarSharingApplication;
import app.LayoutChangeFragment;
import app.api.VehicleRepository;
import app.data.models.Vehicle;
import app.di.AppModule;
import app.global.ComponentHolder;
import app.global.GlobalSettings;
import app.global.StringResourceProvider;
import app.global.VehicleStore;
import app.calrenor.HudMessageContentInfo;
import app.calrenor.HudMessageQueue;
import app.map.MarkerPositionSource;
import app.model.UserAccount;
import app.util.ui.GestureTracker;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CardFragment extends LayoutChangeFragment implements CardViewEventListener, CardViewNavigator {
  @Inject protected EventBus eventBus;
  @Inject protected VehicleRepository apiService;
  @Inject protected StringResourceProvider resources;
  @Inject protected HudMessageQueue hudMessenger;
  @Inject protected GlobalSettings userSession;
  @BindView(R.id.fragment_root) protected ViewGroup root;
  @BindView(R.id.gesture_tracker) protected GestureTracker gestureTracker;
  @BindView(R.id.card_container) protected View cardContainer;
  @BindView(R.id.card_view) protected View cardView;
  @BindView(R.id.item_container) protected ViewGroup itemContainer;
  @BindView(R.id.item_container_fadeout) protected ViewGroup itemContainerFadeout;
  @BindView(R.id.vehicle_header) protected CardViewHeaderCar header;
  @BindView(R.id.header_floating_button_left) protected CardViewFloatingButton floatingButtonLeft;
  @BindView(R.id.header_floating_button_right) protected CardViewFloatingButton floatingButtonRight;
  @BindDimen(R.dimen.card_horizontal_margin) protected int cardMargin;
  /**
   * One entry per navigation level, with the top entry being the one on screen; handleBackPress
   * pops entries, while showNextController moves within the top entry.
   */
  private Stack<CardViewStack> controllerStack = new Stack<>();
  private CardViewModel viewModel;
  /**
   * The controller whose cards are in itemContainer; null once the card is closed.
   */
  private CardViewControllerBase currentController = null;
  /**
   * Shared by the open and close slides; each cancels the other, so a reopen during a close starts
   * from the current position.
   */
  private ValueAnimator collapseAnimator;
  private ValueAnimator fadeAnimator;
  private ValueAnimator translationAnimator;
  /**
   * Non-null only between onViewCreated and onDestroyView; isBound reads it.
   */
  private Unbinder unbinder;
  /**
   * Disposed and set to null in onDestroy.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  @BindView(R.id.top_card_margin) protected View topMarginView;

  @Nullable
  private CardViewControllerBase createController(CardViewStack stack) {
    // The stack's current type is built with the first public constructor, trying (fragment,
    // model, stack) and then (fragment, model) when the arguments don't match. Null means failure:
    // navigateTo then finishes the stack, and applyController logs and returns.
    Class<? extends CardViewControllerBase> type = stack.getType();
    if (type == null) {
      Timber.w("Unable to generate controller instance; type is null!");
      return null;
    }
    // Constructor order from getConstructors is unspecified, so this relies on the controller
    // declaring a single public constructor.
    Constructor<?> constructor = type.getConstructors()[0];
    try {
      try {
        return(CardViewControllerBase) constructor.newInstance(this, viewModel, stack);
      } catch (IllegalArgumentException e) {
        // controllers without a stack parameter take only the fragment and the model
        return(CardViewControllerBase) constructor.newInstance(this, viewModel);
      }
    } catch (java.lang.InstantiationException | IllegalAccessException | InvocationTargetException e) {
      Timber.e(e);
      return null;
    }
  }

  /**
   * Runs on the main thread for each vehicle store emission, and acts only while root is GONE, so
   * an open card is not replaced; an INVISIBLE root is also ignored.
   */
  private void onVehicleSelected(VehicleStore store) throws Exception {
    if(root.getVisibility() != View.GONE) return;
    if(store.hasSelectedVehicle()) {
      onEventShow(new EventShowVehicle(store.getSelectedVehicle()));
    }
  }

  /**
   * Does nothing while no card is open. With no account and an unavailable vehicle the card closes
   * silently; with an account it closes and posts a HUD message; an available vehicle only
   * refreshes the current controller.
   */
  private void onVehicleUpdated(Vehicle vehicle) throws Exception {
    if (viewModel == null) return;
    if (currentController == null) return;

    if(userSession.getAccount()==null && !vehicle.isAvailable()){
        closeCard();
    }else if(!vehicle.isAvailable()) {
        closeCard();
        hudMessenger.post(HudMessageContentInfo.forText(resources.getHtmlString(R.string.error_message_car_not_active)));
    } else {
        currentController.refreshState();
    }
  }

  /**
   * Static so it can serve as the selection listener; the posted event reaches onEventShow through
   * the bus. A null vehicle is ignored.
   */
  private static void showVehicle(@Nullable Vehicle vehicle) {
    if (vehicle == null) {
      return;
    }
    new EventShowVehicle(vehicle).post();
  }

  /**
   * Used as the slide distance for minimizing, e.g. a measured height of 600 and a margin of 16
   * give 584.
   */
  final int getCardContentHeight() {
    int height = cardView.getMeasuredHeight();
    return height - cardMargin;
  }

  final boolean isBound() {
    return unbinder != null;
  }

  /**
   * Progress runs from 0 to 1: the incoming views fade in and the outgoing ones fade out, while
   * the height moves from endHeight at 0 to startHeight at 1. For example, start 400, end 200 and
   * progress 0.25 give 400*0.25 + 200*0.75 = 250, plus padding. The result is then capped at the
   * content area height minus the top margin view.
   */
  void updateCardHeight(float startHeight, float endHeight, float animationProgress) {
    itemContainer.setAlpha(animationProgress);
    itemContainerFadeout.setAlpha(1 - animationProgress);
    cardView.getLayoutParams().height = (int) (startHeight * animationProgress + endHeight * (1 - animationProgress))
        + cardView.getPaddingTop()
        + cardView.getPaddingBottom();
    try {
      int maxHeight = getContentSize().y;
      cardView.getLayoutParams().height = Math.min(cardView.getLayoutParams().height, maxHeight - topMarginView.getHeight());
    } catch (NullPointerException e) {
      // the content size lookup can throw; log it and keep the unclamped height
      Timber.e(e);
    }
  }

  /**
   * 150 ms from the current translation; cancelling the running one first keeps two animators from
   * setting the same property.
   */
  void animateRootTranslation(final float targetY) {
    float startY = root.getTranslationY();
    if (translationAnimator != null) {
      translationAnimator.cancel();
    }
    translationAnimator = ValueAnimator.ofFloat(startY, targetY);
    translationAnimator.setDuration(150);
    translationAnimator.addUpdateListener(this::onTranslationUpdate);
    translationAnimator.start();
  }

  private void onTranslationUpdate(ValueAnimator animator) {
    float value = (float) animator.getAnimatedValue();
    // The animator can outlive the views, so an unbound fragment ignores updates.
    if(isBound()){
      root.setTranslationY(value);
    }
  }

  /**
   * With an account, the communication client's permission for the quick-rental or open-car URL
   * restricts the card to the in-ride controller and the model's extra controllers; any other
   * stack is dropped before it is pushed. The stack is pushed before its controller is built, so a
   * skipped controller lets showNextController advance inside this same stack.
   */
  private void navigateTo(CardViewStack mCardViewStack) {
    UserAccount account = userSession.getAccount();
    if(account!=null) {
      // Both URLs start from the url_api resource; the second adds the account's user and
      // reservation ids.
      String quickRentalUrl = resources.getHtmlString(R.string.url_api) + "/reservations/quickRental/";
      String openCarUrl = resources.getHtmlString(R.string.url_api) + "/users/" + account.getUserId()
          + "/reservations/" + account.getReservationIdInt() + "/car/open";

      boolean isRentalActionAllowed = CarSharingApplication.getCommunicationClient().isAllowed(quickRentalUrl) ||
          CarSharingApplication.getCommunicationClient().isAllowed(openCarUrl);

      // while a rental action is allowed, only the in-ride controller and the model's extra controllers are shown
      if(isRentalActionAllowed
          && mCardViewStack.getType() != InRideCardController.class
          && !viewModel.getExtraControllers().contains(mCardViewStack.getType())) {
        return;
      }
    }
    controllerStack.push(mCardViewStack);

    CardViewControllerBase controller = createController(mCardViewStack);

    if (controller == null) {
      // A controller that can't be built ends the whole stack instead of showing an empty card.
      mCardViewStack.finish();
      return;
    }

    if (controller.shouldSkip()) {
      showNextController();
    } else {
      applyController(controller);
    }
  }

  /**
   * Slides the card down from its current fraction to 1 over 200 ms, e.g. a translation of 250 on
   * a 500-pixel root starts at 0.5, while an unmeasured root starts at 0.
   */
  private void closeCard() {
    apiService.refresh();
    if (collapseAnimator != null) {
      collapseAnimator.cancel();
    }

    collapseAnimator = ValueAnimator.ofFloat(root.getMeasuredHeight() > 0 ? root.getTranslationY() / root.getMeasuredHeight() : 0, 1);
    collapseAnimator.setDuration(200);
    collapseAnimator.addUpdateListener(this::onCloseAnimationUpdate);
    collapseAnimator.addListener(new FragmentHideAnimatorListener(this));
    collapseAnimator.start();

    // A cross-fade left running would resize the card and alter views that are about to be
    // removed.
    if (fadeAnimator != null) {
      fadeAnimator.cancel();
      fadeAnimator = null;
    }

    itemContainer.removeAllViews();
    itemContainerFadeout.removeAllViews();
    controllerStack.clear();
    if (currentController != null) {
      // onDisappear runs before destroy, and the controller is then dropped so later vehicle
      // updates are ignored.
      currentController.onDisappear();
      currentController.destroy();
      currentController = null;
    }
    if (viewModel != null) {
      viewModel.destroy();
    }
    viewModel = null;
    // A null controller and model tell listeners that no card is shown.
    eventBus.post(new EventCardControllerChanged(this, null, null));
  }

  /**
   * Makes root visible, then slides it up from its current fraction to 0 over 100 ms; an
   * unmeasured root starts at 1, fully pushed down.
   */
  private void applyController(@Nullable CardViewControllerBase controller) {
    if (controller == null) {
      Timber.w("Could not apply controller; instance is null!");
      return;
    }
    if (collapseAnimator != null) {
      collapseAnimator.cancel();
    }
    root.setVisibility(View.VISIBLE);
    collapseAnimator = ValueAnimator.ofFloat(root.getMeasuredHeight() > 0 ? root.getTranslationY() / root.getMeasuredHeight() : 1, 0);
    collapseAnimator.setDuration(100);
    collapseAnimator.addUpdateListener(this::onOpenAnimationUpdate);
    collapseAnimator.start();
    CardViewControllerBase oldController = currentController;
    currentController = controller;
    // Only ALPHA_ONLY is chosen here, so the content cross-fades without sliding sideways.
    CardContentTransitionType transitionType = CardContentTransitionType.ALPHA_ONLY;
    controller.attachFragment(this);
    itemContainerFadeout.removeAllViews();
    // The children are copied first because removing them shifts the indexes, and a view must
    // leave its parent before addView can place it in the fade-out container.
    List<View> oldViews = new ArrayList<>(itemContainer.getChildCount());
    for (int i = 0; i < itemContainer.getChildCount(); i++) {
      oldViews.add(itemContainer.getChildAt(i));
    }
    itemContainer.removeAllViews();
    for (View v : oldViews) {
      itemContainerFadeout.addView(v);
    }
    for (CardActionListener card : controller.getCards()) {
      // Each card the controller returns must be a View, since it is cast before being added.
      itemContainer.addView((View) card);
    }
    crossFadeControllers(controller, oldController, transitionType);
    // The old controller is handed to the cross-fade rather than torn down here.
    eventBus.post(new EventCardControllerChanged(CardFragment.this, (Class) controller.getClass(), viewModel));
  }

  private void onOpenAnimationUpdate(ValueAnimator animation) {
    float value = (float) animation.getAnimatedValue();
    // A value of 0 shows the card fully; a value of 1 pushes it down by its whole measured height.
    root.setTranslationY(root.getMeasuredHeight() * value);
  }

  private void onCloseAnimationUpdate(ValueAnimator animation) {
    float value = (float) animation.getAnimatedValue();
    root.setTranslationY(root.getMeasuredHeight() * value);
  }

  /**
   * Measures both containers at the current width with unbounded height to get their natural
   * content heights, then animates from the old height to the new one over 333 ms. For example,
   * old 300 and new 450 grow the card from 300 to 450. With no old views, endHeight equals the new
   * height, so the height stays constant.
   */
  private void crossFadeControllers(CardViewControllerBase newCard, CardViewControllerBase oldCard, final CardContentTransitionType transitionType) {
    if (fadeAnimator != null) {
      fadeAnimator.cancel();
    }

    int layoutWidth = itemContainer.getMeasuredWidth();

    // An unlaid-out container reports width 0, so the transition is skipped rather than animating
    // from invalid sizes.
    if (layoutWidth == 0) {
      Timber.w("Skipping fade in animation; measurements not available!");
      return;
    }

    itemContainerFadeout.measure(View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    int itemContainerFadeoutHeight = itemContainerFadeout.getMeasuredHeight();
    itemContainer.measure(View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    final int itemContainerHeight = itemContainer.getMeasuredHeight();
    final float endHeight = itemContainerFadeoutHeight > 0 ? itemContainerFadeoutHeight : itemContainerHeight;

    if (itemContainerHeight == 0) {
      Timber.w("Skipping fade in animation; measurements not available!");
      return;
    }

    // Hardware layers make the per-frame alpha changes cheaper to draw.
    cardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    itemContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    itemContainerFadeout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    fadeAnimator = ValueAnimator.ofFloat(0, 1);
    fadeAnimator.setDuration(333);
    fadeAnimator.addUpdateListener(animation -> {
      onFadeAnimationUpdate(transitionType, itemContainerHeight, endHeight, animation);
    });
    fadeAnimator.addListener(new TransitionAnimatorListener(this, oldCard, newCard, itemContainerHeight, endHeight));
    fadeAnimator.start();
  }

  private void onFadeAnimationUpdate(CardContentTransitionType transitionType, int itemContainerHeight, float endHeight, ValueAnimator animation) {
    if (!isBound()) {
      // View has already been unbound (i.e. destroyed) so cancel animation and return now.
      animation.cancel();
      return;
    }
    // For the sliding types the incoming container moves from one full offset to 0 while the
    // outgoing one moves to the opposite full offset. For example, FROM_RIGHT with a width of 1000
    // at 0.3 puts the incoming container at 700 and the outgoing one at -300.
    float value = (float) animation.getAnimatedValue();
    float transitionDistance;
    switch (transitionType) {
      case FROM_RIGHT:
        transitionDistance = this.itemContainer.getMeasuredWidth();
        this.itemContainer.setTranslationX((1 - value) * transitionDistance);
        this.itemContainerFadeout.setTranslationX(-value * transitionDistance);
        break;
      case FROM_LEFT:
        transitionDistance = this.itemContainer.getMeasuredWidth();
        this.itemContainer.setTranslationX(-(1 - value) * transitionDistance);
        this.itemContainerFadeout.setTranslationX(value * transitionDistance);

        break;
      case FROM_ABOVE:
        transitionDistance = this.itemContainer.getMeasuredHeight();
        this.itemContainer.setTranslationY(-(1 - value) * transitionDistance);
        this.itemContainerFadeout.setTranslationY(value * transitionDistance);
        break;
      case ALPHA_ONLY:
      default:
        break;
    }
    updateCardHeight(itemContainerHeight, endHeight, value);
    // The height was written straight into the layout params, so a new layout pass is needed to
    // apply it.
    cardView.requestLayout();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must happen before registering and subscribing, because both use injected fields.
    AppModule.getAppComponent().inject(this);
    eventBus.register(this);
    // Both streams are observed on the main thread because their handlers touch views.
    disposables.add(userSession.observeVehicleStore()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onVehicleSelected, Timber::e));

    userSession.setSelectionListener(CardFragment::showVehicle);

    disposables.add(apiService.vehicleUpdates()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onVehicleUpdated, Timber::e));
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment system attaches the returned view itself.
    return inflater.inflate(R.layout.card_fragment, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    eventBus.unregister(this);
    if (disposables != null) {
      disposables.dispose();
      disposables = null;
    }
    if (viewModel != null) {
      viewModel.destroy();
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding comes first; the header, tracker and container below are bound fields.
    unbinder = ButterKnife.bind(this, view);
    header.bindModel(viewModel);
    gestureTracker.setListener(new CardSlideHandler(this));
    // Keeps the gesture tracker exactly as tall as the card container after each layout.
    cardContainer.addOnLayoutChangeListener(this::onLayoutChange);
  }

  private void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    if (isBound()) {
      gestureTracker.getLayoutParams().height = bottom - top;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
      // Nulling makes isBound false, which stops animation callbacks that are still pending.
      unbinder = null;
    }
    if (collapseAnimator != null) {
      collapseAnimator.cancel();
      collapseAnimator = null;
    }
    if (fadeAnimator != null) {
      fadeAnimator.cancel();
      fadeAnimator = null;
    }
    if (translationAnimator != null) {
      translationAnimator.cancel();
    }
  }

  @Override
  protected final void onContentResized() {
    // A content resize re-runs the height animation for the current controller.
    finish();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventShow(EventShowVehicle event) {
    if (viewModel != null) {
      viewModel.destroy();
    }
    viewModel = new CardViewModel(event.vehicle);
    header.bindModel(viewModel);
    controllerStack.clear();
    Class<? extends CardViewControllerBase> controller = event.controller != null ? event.controller : viewModel.getControllerClass();
    navigateTo(new CardViewStack(controller));
    eventBus.post(new MarkerPositionSource(event.vehicle));
    apiService.updateVehicle(event.vehicle);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMinimize(EventMinimize event) {
    this.animateRootTranslation(getCardContentHeight());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventModelChanged(CardViewModel.EventModelChanged event) {
    if (event.model != null && event.model.equals(viewModel)) {
      Class<? extends CardViewControllerBase> controller = viewModel.getControllerClass();
      CardViewStack mCardViewStack = new CardViewStack(controller);
      if (event.forceUpdate || !controllerStack.contains(mCardViewStack)) {
        controllerStack.clear();
        navigateTo(new CardViewStack(controller));
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventReveal(EventReveal event) {
    this.animateRootTranslation(0);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventClose(EventClose event) {
    closeCard();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventUserChanged(ComponentHolder event) {
    Timber.i("user changed to: %s", event.components.getAccount());
    if (viewModel == null) {
      return;
    }
    Class<? extends CardViewControllerBase> controller = viewModel.getControllerClass();
    controllerStack.clear();
    navigateTo(new CardViewStack(controller));
  }

  /**
   * Returns false when the card is not visible, so the caller handles back itself. When the top
   * entry is at its first controller, it and the entry below are popped, and navigateTo pushes the
   * lower one back. For example, [A, B at first] becomes [A], showing A's current controller.
   * Otherwise the top entry steps back, and a controller that asks to be skipped triggers another
   * back step. A single entry closes the card.
   */
  public final boolean handleBackPress() {
    if (root.getVisibility() != View.VISIBLE) { // Card inactive
      return false;
    }
    if (controllerStack.size() > 1) { // Go back a level
      CardViewStack mCardViewStack = controllerStack.peek();
      if (mCardViewStack.isFirst()) {
        controllerStack.pop();
        navigateTo(controllerStack.pop());
      } else {
        mCardViewStack.moveToPrevious();
        CardViewControllerBase controller = createController(mCardViewStack);
        if (controller != null && controller.shouldSkip()) {
          handleBackPress();
        } else {
          applyController(controller);
        }
      }
    } else { // Close card
      closeCard();
    }
    return true;
  }

  @Override
  public final void navigateTo(Class<? extends CardViewControllerBase> controller) {
    CardViewStack mCardViewStack = new CardViewStack(controller);
    navigateTo(mCardViewStack);
  }

  @Override
  public final void setStack(List<Class<? extends CardViewControllerBase>> controllers, OnFinishListener callback) {
    CardViewStack mCardViewStack = new CardViewStack(controllers, callback);
    navigateTo(mCardViewStack);
  }

  @Override
  public final void dismissCard() {
    closeCard();
  }

  @Override
  public final void navigateBack() {
    handleBackPress();
  }

  @Override
  public final void finish() {
    if (currentController != null) {
      crossFadeControllers(currentController, null, CardContentTransitionType.ALPHA_ONLY);
    }
  }

  @Override
  public final void close() {
    showNextController();
  }

  @Override
  public final void onCloseClicked() {
    closeCard();
  }

  @Override
  public final void onCancelClicked() {
    navigateTo(new CardViewStack(CardCancelReservationController.class));
  }

  @Override
  public final void onBackClicked() {
    handleBackPress();
  }

  /**
   * Picks the button by side, enables and shows it, and requests a layout because the header area
   * changes. The button is returned so the caller can set it up.
   */
  public final CardViewFloatingButton showFloatingButton(FloatingButtonPosition position) {
    CardViewFloatingButton button = null;
    switch (position) {
    case LEFT:
      button = floatingButtonLeft;
      break;
    case RIGHT:
      button = floatingButtonRight;
      break;
    }
    button.setEnabled(true);
    button.setVisibility(View.VISIBLE);
    root.requestLayout();
    return button;
  }

  public final void hideFloatingButton(FloatingButtonPosition position) {
    CardViewFloatingButton button = null;
    switch (position) {
    case LEFT:
      button = floatingButtonLeft;
      break;
    case RIGHT:
      button = floatingButtonRight;
      break;
    }
    button.setEnabled(false);
    button.setVisibility(View.GONE);
    root.requestLayout();
  }

  public final void setProgressing(boolean progressing) {
    // Controllers can call this after the views are unbound, so the views are touched only while
    // bound.
    if (unbinder != null) {
      header.setLoading(progressing);
      floatingButtonLeft.setDimmed(progressing);
      floatingButtonRight.setDimmed(progressing);
    }
  }

  public final void setHeaderVisible(boolean visible) {
    // GONE removes the header from layout, so root must lay out again.
    header.setVisibility(visible ? View.VISIBLE : View.GONE);
    root.requestLayout();
  }

  /**
   * Does nothing on an empty stack. At the last controller the level is finished and the card
   * content is left as is. Otherwise it advances and recurses forward past any controller that
   * asks to be skipped.
   */
  private void showNextController() {
    if (controllerStack.size() > 0) {
      CardViewStack mCardViewStack = controllerStack.peek();
      if (mCardViewStack.isLast()) {
        mCardViewStack.finish();
        return;
      }
      mCardViewStack.moveToNext();
      CardViewControllerBase controller = createController(mCardViewStack);
      if (controller != null && controller.shouldSkip()) {
        showNextController();
      } else {
        applyController(controller);
      }
    }
  }

  public static enum FloatingButtonPosition {
    LEFT, RIGHT
  }

  public static enum CardContentTransitionType {
    ALPHA_ONLY,
    FROM_LEFT,
    FROM_RIGHT,
    FROM_ABOVE
  }

  public final int getVisibleHeight() {
    // The cast requires the card's layout params to carry margins.
    ViewGroup.MarginLayoutParams cardContainerParams = (ViewGroup.MarginLayoutParams) this.cardView.getLayoutParams();
    // Card height plus bottom margin minus how far root is slid, never below 0; for example, 500 +
    // 20 - 100 gives 420, while sliding by 584 gives 0.
    return (int) Math.max(0, this.cardView.getMeasuredHeight() + cardContainerParams.bottomMargin - Math.abs(
        this.root.getTranslationY()));
  }

  /**
   * Marker event handled by onEventClose.
   */
  public static class EventClose extends AppEvent {
  }

  /**
   * Marker event handled by onEventMinimize.
   */
  public static class EventMinimize extends AppEvent {
  }

  /**
   * Marker event handled by onEventReveal.
   */
  public static class EventReveal extends AppEvent {
  }

  /**
   * Posted by applyController with the new controller's class and the model, and by closeCard with
   * both set to null.
   */
  public static class EventCardControllerChanged extends AppEvent {
    public final CardFragment fragment;
    @Nullable public final Class<CardViewControllerBase> controller;
    public final CardViewModel model;

    public EventCardControllerChanged(
        CardFragment fragment,
        @Nullable Class<CardViewControllerBase> controllerType,
        CardViewModel cardViewModel) {

      this.fragment = fragment;
      this.controller = controllerType;
      this.model = cardViewModel;
    }
  }

  /**
   * The shown constructor leaves controller null, so onEventShow falls back to the model's
   * controller class.
   */
  public static class EventShowVehicle extends AppEvent {
    public final Class<? extends CardViewControllerBase> controller;
    public final Vehicle vehicle;

    public EventShowVehicle(Vehicle vehicle) {
      this.vehicle = vehicle;
      this.controller = null;
    }
  }
}
