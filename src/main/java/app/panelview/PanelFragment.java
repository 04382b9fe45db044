/*
 * Reacts to bus events on the main thread by changing the controller stack and, once its view is
 * attached to the window, showing the top controller. displayCurrentController swaps that
 * controller's view into the content container and calls transitionTo. transitionTo runs a 0-to-1
 * animator whose listener drives onTransitionStarted, applyTransitionProgress and
 * onTransitionFinished. These callbacks share the transition fields and tell the controller
 * whether its view is appearing, shown or disappearing.
 */
package app.panelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.AppEvent;
import app.MainActivity;
import app.di.AppModule;
import app.util.AppUtils;

import com.wamo.app.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the panels ({@link PanelController}s) over the map: a stack of controllers of which the top one is shown
 * in its display mode. Controllers are pushed with {@link EventShow}, the top one is removed with
 * {@link MainActivity.EventNavigateBack} and all of them with {@link EventClose}.
 */
public class PanelFragment extends Fragment implements PanelHost {

    /**
     * Length of every show, hide or width animation in milliseconds.
     */
    private static final long TRANSITION_DURATION = 250L;
    /**
     * In side view the panel is 0.8 of the screen width; on a 1080 px wide screen that is 864 px.
     */
    private static final float SIDE_VIEW_WIDTH_FACTOR = 0.8f;

    Context context;
    EventBus eventBus;

    View root;
    ViewGroup contentContainer;
    View panelView;

    /**
     * Stack of controllers; the last element is the top one and the only one shown.
     */
    private final List<PanelController> controllers = new ArrayList<>();
    /**
     * Mode the panel is in or moving to; it is set when a transition begins, not when it ends.
     */
    private PanelController.DisplayMode displayMode = PanelController.DisplayMode.HIDDEN;
    /**
     * transitionFrom, transitionTo and both widths are set in onTransitionStarted and read on each
     * animation frame.
     */
    private PanelController.DisplayMode transitionFrom = PanelController.DisplayMode.HIDDEN;
    private PanelController.DisplayMode transitionTo = PanelController.DisplayMode.HIDDEN;
    private int transitionStartWidth;
    private int transitionTargetWidth;
    private ValueAnimator transitionAnimator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModule.getAppComponent().inject(this);
        // Registered for the fragment's whole life, so events still change the stack while the
        // view is destroyed; canDisplay defers showing until a view exists again.
        eventBus.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = view;
        panelView = view.findViewById(R.id.panel_view);
        contentContainer = view.findViewById(R.id.panel_content_container);
        // A fresh view starts hidden and with displayMode HIDDEN, so showing a controller in it
        // animates the panel in.
        root.setVisibility(View.GONE);
        displayMode = PanelController.DisplayMode.HIDDEN;

        // controllers shown before the view is in the window (their top bar registers on attach) come up then
        view.post(this::displayPendingController);
    }

    /**
     * Runs after the view is posted; if it is still not attached, the next stack change shows the
     * controller.
     */
    private void displayPendingController() {
        if (canDisplay()) {
            displayCurrentController();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animation is cancelled while the views still exist, before the references to them
        // are dropped.
        cancelTransition();
        contentContainer.removeAllViews();
        root = null;
        panelView = null;
        contentContainer = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // The controllers outlive the view, so they are destroyed only here or on EventClose.
        for (PanelController controller : controllers) {
            controller.destroy();
        }
        controllers.clear();
    }

    final boolean isBound() {
        return root != null;
    }

    private boolean canDisplay() {
        return isBound() && root.isAttachedToWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShow(EventShow event) {
        // The controller that was on top is stopped before another one covers it.
        PanelController current = getCurrentController();
        if (current != null) {
            current.stop();
        }

        // one controller of a kind: an older one of the same class leaves the stack
        int index = controllers.indexOf(event.controller);
        // The older controller is removed from the stack and also destroyed.
        if (index >= 0) {
            controllers.remove(index).destroy();
        }

        controllers.add(event.controller);
        // The fragment acts as the controller's PanelHost.
        event.controller.setListener(this);

        // If the view is not attached yet, the controller is only queued and shown once
        // displayPendingController or a later change displays the stack.
        if (canDisplay()) {
            displayCurrentController();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClose(EventClose event) {
        for (PanelController controller : controllers) {
            controller.destroy();
        }
        controllers.clear();

        if (canDisplay()) {
            displayCurrentController();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNavigateBack(MainActivity.EventNavigateBack event) {
        PanelController current = getCurrentController();
        // With an empty stack, or a controller that handles back itself, the stack stays as it is.
        if (current == null || current.handlesBackPress()) {
            return;
        }

        // The controller below becomes the top one; its view already exists, so it is started
        // again rather than attached.
        controllers.remove(current);
        current.destroy();

        if (canDisplay()) {
            displayCurrentController();
        }
    }

    /** Whether a panel is up (it takes the back press before the card). */
    public final boolean isShowing() {
        return getCurrentController() != null;
    }

    @Nullable
    private PanelController getCurrentController() {
        // Returns null for an empty stack, which displayCurrentController treats as hide.
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
    }

    // Puts the top controller's view into the panel and moves the panel to its display mode.
    private void displayCurrentController() {
        // A running transition is cancelled so the new one starts from the panel's current state.
        cancelTransition();

        PanelController controller = getCurrentController();
        if (controller == null) {
            // the last view stays until the panel is hidden
            transitionTo(PanelController.DisplayMode.HIDDEN);
            return;
        }

        // Only one controller view is in the container at a time.
        contentContainer.removeAllViews();
        root.findViewById(R.id.topbar_panel).setVisibility(View.VISIBLE);

        // On its first display a controller builds its view with attachView; on later displays,
        // such as after back, its view is kept and start resumes it.
        if (controller.getPanelView() == null) {
            controller.attachView(context);
        } else {
            controller.start();
        }

        ViewGroup view = controller.getPanelView();
        // A view can have only one parent, so it is detached from any former container before
        // addView, which would otherwise throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        transitionTo(controller.getDisplayMode());
    }

    private void transitionTo(PanelController.DisplayMode mode) {
        // With no mode change there is no animation; the controller is marked SHOWN at once, for
        // example when a full-screen controller is pushed over another full-screen one.
        PanelController.DisplayMode previous = displayMode;
        if (mode == previous) {
            PanelController controller = getCurrentController();
            if (controller != null) {
                controller.handleViewStatus(PanelController.ViewStatus.SHOWN);
            }
            return;
        }

        displayMode = mode;
        MarginLayoutParams params = (MarginLayoutParams) panelView.getLayoutParams();
        // When hiding, the width of the previous mode is used, so the panel slides out at the
        // width it had.
        int targetWidth = getPanelWidth(mode == PanelController.DisplayMode.HIDDEN ? previous : mode);

        transitionAnimator = ValueAnimator.ofFloat(0f, 1f);
        transitionAnimator.setDuration(TRANSITION_DURATION);
        transitionAnimator.addUpdateListener(animation -> applyTransitionProgress((float) animation.getAnimatedValue()));
        transitionAnimator.addListener(new PanelDisplayModeAnimatorListener(this, previous, mode, params, targetWidth));
        transitionAnimator.start();
    }

    private void cancelTransition() {
        if (transitionAnimator != null) {
            transitionAnimator.cancel();
            transitionAnimator = null;
        }
    }

    private int getPanelWidth(PanelController.DisplayMode mode) {
        if (mode == PanelController.DisplayMode.SIDE_VIEW) {
            return (int) (getResources().getDisplayMetrics().widthPixels * SIDE_VIEW_WIDTH_FACTOR);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Turns MATCH_PARENT, which is a negative constant, into the screen width in pixels; explicit
     * widths pass through unchanged.
     */
    private int toPixels(int width) {
        return width == ViewGroup.LayoutParams.MATCH_PARENT ? getResources().getDisplayMetrics().widthPixels : width;
    }

    // Start of a display mode change (PanelDisplayModeAnimatorListener.onAnimationStart).
    void onTransitionStarted(PanelController.DisplayMode from, PanelController.DisplayMode to) {
        transitionFrom = from;
        transitionTo = to;

        // The panel and content are drawn into hardware layers while they animate.
        panelView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        contentContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        MarginLayoutParams params = (MarginLayoutParams) panelView.getLayoutParams();
        // For example, going from SIDE_VIEW to HIDDEN on a 1080 px screen gives a target width of
        // 864 px, the side view width.
        transitionTargetWidth = toPixels(getPanelWidth(to == PanelController.DisplayMode.HIDDEN ? from : to));
        // When the panel comes in from hidden, start and target widths are equal, so only the
        // slide moves; otherwise the width starts at the panel's current measured width.
        transitionStartWidth = from == PanelController.DisplayMode.HIDDEN ? transitionTargetWidth : panelView.getWidth();
        params.width = transitionStartWidth;
        panelView.setLayoutParams(params);
        // Applying progress 0 right away places the panel before the first frame; coming in from
        // hidden it starts fully off screen to the left.
        applyTransitionProgress(0f);

        PanelController controller = getCurrentController();
        if (controller != null) {
            controller.handleViewStatus(to == PanelController.DisplayMode.HIDDEN ?
                    PanelController.ViewStatus.DISAPPEARING :
                    PanelController.ViewStatus.APPEARING);
        }
    }

    // Slides the panel in or out, or changes its width between two visible modes.
    void applyTransitionProgress(float progress) {
        if (!isBound()) {
            return;
        }

        if (transitionFrom == PanelController.DisplayMode.HIDDEN) {
            // Sliding in: with a target of 864 px and progress 0.25, translationX is -0.75 × 864 =
            // -648.
            panelView.setTranslationX(-(1f - progress) * transitionTargetWidth);
        } else if (transitionTo == PanelController.DisplayMode.HIDDEN) {
            // Sliding out: at progress 0.5 with 864 px, translationX is -432.
            panelView.setTranslationX(-progress * transitionTargetWidth);
        } else {
            panelView.setTranslationX(0f);
            // Between two visible modes the width changes while the panel stays in place; at
            // progress 1 this method writes no width.
            if (progress < 1f) {
                MarginLayoutParams params = (MarginLayoutParams) panelView.getLayoutParams();
                params.width = (int) AppUtils.lerp(transitionStartWidth, transitionTargetWidth, progress);
                panelView.setLayoutParams(params);
            }
        }
    }

    // End of a display mode change (PanelDisplayModeAnimatorListener.onAnimationEnd).
    void onTransitionFinished() {
        // The animator has ended, so the next cancelTransition has nothing to cancel.
        transitionAnimator = null;

        // Only after the panel has slid out is the content removed, so the last view stays visible
        // during the hide.
        if (transitionTo == PanelController.DisplayMode.HIDDEN) {
            contentContainer.removeAllViews();
            return;
        }

        PanelController controller = getCurrentController();
        if (controller != null) {
            controller.handleViewStatus(PanelController.ViewStatus.SHOWN);
        }
    }

    /**
     * Shows the given controller on top of the panel stack.
     */
    public static class EventShow extends AppEvent {
        /**
         * The controller to push; posting the event delivers it to onEventShow.
         */
        public final PanelController controller;

        public EventShow(PanelController controller) {
            this.controller = controller;
        }
    }

    /**
     * Closes the panel and every controller in it.
     */
    public static class EventClose extends AppEvent {
    }
}
