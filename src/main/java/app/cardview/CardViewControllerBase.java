package app.cardview;

import android.content.Context;

import app.AppHelper;
import app.bottomsheet.BottomSheetController;
import app.di.AppModule;
import app.global.GlobalSettings;
import app.global.LocationDataProvider;
import app.global.StringResourceProvider;
import app.tracking.TrackingManager;
import app.util.ui.MessageBinder;
import app.util.ui.StatusCallback;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

/**
 * Base class for card view based flows.
 */
public abstract class CardViewControllerBase implements StatusCallback {

    protected AppHelper appComponent;

    private CardViewNavigator listener;
    protected final CardViewModel model;

    @Inject protected LocationDataProvider locationProvider;
    @Inject protected TrackingManager trackingManager;
    @Inject protected GlobalSettings globalSettings;
    @Inject protected Context context;
    @Inject protected EventBus eventBus;
    @Inject protected BottomSheetController bottomSheet;
    @Inject protected StringResourceProvider globalStore;

    private ViewState state = ViewState.ENABLED;

    /**
     * Held weakly so this controller does not keep a destroyed fragment alive; getFragment() may
     * return null at any time.
     */
    private WeakReference<CardFragment> fragmentRef;
    /**
     * Lazily created when calling getCards
     */
    private CardWidgetContainer adapter;
    /**
     * Lazily created when calling getUiHelper
     */
    private MessageBinder uiHelper;

    public CardViewControllerBase(CardFragment fragment, CardViewModel model) {
        this.model = model;
        this.fragmentRef = new WeakReference<>(fragment);

        // Fields marked @Inject are null until this call, so no code that uses them may run before
        // it.
        AppModule.getAppComponent().inject(this);
        // The state is already ENABLED here; this mainly tells an attached fragment to hide its
        // progress indicator.
        setProgressing(false);
    }

    private void logState(ViewState state) {
        Timber.d("notify %s (%d) %s", getClass(), hashCode(), state);
    }

    /**
     * Called from destroy(). Cleanup code can be added here.
     */
    protected void onDestroy() {}

    public final void setListener(CardViewNavigator listener) {
        this.listener = listener;
    }

    /**
     * Asks the listener to navigate to the given controller.
     *
     * @param controllerClass The view controller that should be moved to
     */
    protected final void navigateTo(Class<? extends CardViewControllerBase> controllerClass) {
        if (listener != null) listener.navigateTo(controllerClass);
    }

    /**
     * This would replace the current controller stack with the new one
     *
     * @param controllerClasses list of view controllers that should be added to the stack
     */
    protected final void navigateToChain(List<Class<? extends CardViewControllerBase>> controllerClasses, OnFinishListener finishListener) {
        if (listener != null) listener.setStack(controllerClasses, finishListener);
    }

    protected final void setProgressing(boolean progressing) {
        // Progress changes are refused while APPEARING or DISAPPEARING and only logged, leaving
        // the state unchanged.
        if (state == ViewState.ENABLED || state == ViewState.PROGRESSING || state == ViewState.DISABLED) {
            if (getFragment() != null) {
                getFragment().setProgressing(progressing);
            }
            state = progressing ? ViewState.PROGRESSING : ViewState.ENABLED;
        } else {
            Timber.e("Unable to change progressing state; Invalid state %s", state);
        }
    }

    @Override
    public final void onStatusChanged(boolean isProgressing) {
        setProgressing(isProgressing);
        // Subclasses receive the inverse flag: enabled is true when progress has stopped.
        onProgressChanged(!isProgressing);
    }

    public boolean shouldSkip() {
        return false;
    }

    protected final CardViewNavigator getListener() {
        return listener;
    }

    protected void onProgressChanged(boolean enabled) {}

    public final CardFragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    final void attachFragment(CardFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        // The attached fragment also becomes the navigation listener, replacing any listener set
        // earlier.
        this.listener = fragment;
    }

    /**
     * Fills the widget container with the widgets of this controller
     *
     * @param adapter container for all the widgets that should be added to the screen
     */
    protected abstract void bindAdapter(CardWidgetContainer adapter);

    /**
     * Returns true if the view controller is in the enabled state.
     *
     * @return false while progressing or in any other state
     */
    protected final boolean isEnabled() {
        return state == ViewState.ENABLED;
    }

    /**
     * Returns the list of cards
     *
     * @return list of cards
     */
    public final List<CardActionListener> getCards() {
        if (adapter == null) adapter = new CardWidgetContainer(context);
        // The same container is reused, so bindAdapter runs again on every getCards call.
        bindAdapter(adapter);
        return adapter.list;
    }

    protected final MessageBinder getUiHelper() {
        if (uiHelper == null) {
            uiHelper = new MessageBinder(this);
        }
        return uiHelper;
    }

    public final void onAppear() {
        // Repeated calls while already appearing do nothing, so the hooks and registration run
        // once per appearance.
        if (state == ViewState.APPEARING) return;
        state = ViewState.APPEARING;

        // EventBus rejects registering a class without public @Subscribe methods and rejects
        // double registration, so both are checked first.
        if (!eventBus.isRegistered(this) && java.util.Arrays.stream(getClass().getMethods()).anyMatch(m -> m.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class))) {
            eventBus.register(this);
        }

        onAppearing();
        logState(state);
    }

    /**
     * Called when the controller starts appearing
     */
    protected void onAppearing() {}

    public final void onEnable() {
        if (state == ViewState.ENABLED) return;
        state = ViewState.ENABLED;

        logState(state);
        onEnabling();
        // Local copy so the null check and the call see the same container.
        CardWidgetContainer adapter = this.adapter;
        if (adapter != null) adapter.setVisible(true);
    }

    /**
     * Called when the controller becomes enabled again
     */
    protected void onEnabling() {}

    public final void refreshState() {
        logState(state);
    }

    /**
     * Called when this card is no longer to be shown.
     */
    public final void onDisappear() {
        // Once destroyed or already disappearing, further calls are ignored.
        if (state == ViewState.DISABLED) return;
        if (state == ViewState.DISAPPEARING) return;
        state = ViewState.DISAPPEARING;
        logState(state);
        CardWidgetContainer adapter = this.adapter;
        if (adapter != null) adapter.setVisible(false);
    }

    public final void destroy() {
        // Teardown runs at most once; afterwards the controller stays DISABLED.
        if (state == ViewState.DISABLED) return;
        state = ViewState.DISABLED;

        onDestroy();
        eventBus.unregister(this);
        if (uiHelper != null) uiHelper.destroy();

        // After this getFragment() returns null, and a later getCards call would build a fresh
        // container.
        fragmentRef = null;
        adapter = null;
        logState(state);
    }

    protected final void notifyCompleted() {
        if (listener != null) listener.dismissCard();
    }

    protected final void notifyCancelled() {
        if (listener != null) {
            listener.navigateBack();
        }
    }

    /**
     * navigate to card view controller corresponding to entity model state
     */
    protected final void applyModelState() {

        // The model decides which controller comes next.
        navigateTo(this.model.getControllerClass());
    }

    protected final void notifyUpdated() {

        if (listener != null) {
            listener.finish();
        }
    }

    enum ViewState {ENABLED, DISABLED, PROGRESSING, APPEARING, DISAPPEARING}
}
