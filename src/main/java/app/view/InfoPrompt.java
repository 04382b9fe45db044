/*
 * Shows a full-width dialog with a title, a message, up to two action buttons and an optional
 * questionnaire, all set from an InfoPromptBuilder. The constructor copies the builder's values
 * into fields and sets up the window. onCreate inflates the layout, binds the views, hides the
 * optional parts and then reveals each part that its field supplies. Button clicks pass the dialog
 * itself to the builder's listeners, and each answered questionnaire item re-checks whether all
 * answers are correct to switch the primary button's mode.
 */
package app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.AppHelper;
import app.cardview.CardWidgetQuestionnaireItem;
import app.model.Questionnaire;
import app.panelview.PanelWidgetButton;
import app.util.ui.CustomTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wamo.app.R;

public class InfoPrompt extends Dialog {

    @BindView(R.id.alert_info_image_wrapper) protected FrameLayout imageWrapper;
    @BindView(R.id.alert_info_image)         protected ImageView imageView;
    @BindView(R.id.alert_info_title)         protected CustomTextView infoTitle;
    @BindView(R.id.alert_info_message)       protected CustomTextView infoMessage;
    @BindView(R.id.alert_info_button_primary_action)
    protected PanelWidgetButton primaryActionButton;
    @BindView(R.id.alert_info_button_secondary_action)
    protected PanelWidgetButton secondaryActionButton;
    @BindView(R.id.alert_questionnaire)      protected LinearLayout questionnaireView;

    /**
     * Used only to inflate questionnaire items; the dialog itself is built on builder.activity.
     */
    private Context context;
    private String title;
    private String message;
    private Drawable image;
    private String primaryActionText;
    private DialogClickListener primaryClickListener;
    private PanelWidgetButton.DisplayMode primaryDisplayMode;
    private String secondaryActionText;
    private DialogClickListener secondaryClickListener;
    private PanelWidgetButton.DisplayMode secondaryDisplayMode;
    private Questionnaire questionnaire;

    InfoPrompt(InfoPromptBuilder builder) {
        super(builder.activity);

        this.context = builder.context;
        this.message = builder.message;
        this.title = builder.title;
        // image and secondaryDisplayMode are always null here, so onCreate never shows the image
        // wrapper and the secondary button keeps the TRANSPARENT mode.
        this.image = null;
        this.primaryActionText = builder.positiveText;
        this.secondaryActionText = builder.negativeText;
        // A listener is kept only when AppHelper.isNullOrEmpty is false for its label. onCreate
        // shows a button whenever its label is non-null, so a non-null label that isNullOrEmpty
        // accepts gives a visible button whose clicks reach no listener.
        this.primaryClickListener = AppHelper.isNullOrEmpty(builder.positiveText) ?
                null : builder.positiveListener;
        this.secondaryClickListener = AppHelper.isNullOrEmpty(builder.negativeText) ?
                null : builder.negativeListener;
        this.primaryDisplayMode = builder.displayMode;
        this.secondaryDisplayMode = null;
        this.questionnaire = builder.questionnaire;

        setOnDismissListener(builder.onDismissListener);
        setCancelable(builder.cancelable);

        // getWindow can return null, and then width and background stay as the platform sets them.
        // Otherwise the dialog spans the parent's width, and the transparent window background
        // leaves only the layout's own drawing visible.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    // Delegates to the private constructor; the byte argument is unused.
    InfoPrompt(InfoPromptBuilder builder, byte unused) {
        this(builder);
    }

    /**
     * Both click handlers pass the dialog, not the clicked view, to the listener, and do nothing
     * when no listener was kept.
     */
    private void onPrimaryActionClick(View v) {
        if (primaryClickListener != null) primaryClickListener.onClick(this);
    }

    private void onSecondaryActionClick(View v) {
        if (secondaryClickListener != null) secondaryClickListener.onClick(this);
    }

    /**
     * Each item calls this after an answer, and the whole questionnaire is re-checked each time.
     * This does nothing while the primary button is hidden, that is, when no primary label was
     * given. Only the display mode changes; the click listener stays attached.
     */
    private void onQuestionnaireItemAnswered(CardWidgetQuestionnaireItem item) {
        boolean isCompleted = questionnaire.allAnswersCorrect();
        if (primaryActionButton.getVisibility() == View.VISIBLE) {
            primaryActionButton.applyMode(isCompleted ?
                    PanelWidgetButton.DisplayMode.PRIMARY :
                    PanelWidgetButton.DisplayMode.INACTIVE_PRIMARY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must exist before ButterKnife.bind, since the binding looks up each
        // required view in it and throws if one is missing.
        setContentView(R.layout.alert_info);
        ButterKnife.bind(this);

        // Optional parts start hidden and default modes are set first, so each block below only
        // has to reveal a part and override its mode.
        imageWrapper.setVisibility(View.GONE);
        primaryActionButton.setVisibility(View.GONE);
        secondaryActionButton.setVisibility(View.GONE);

        infoTitle.setText(title);
        infoMessage.setText(message);
        primaryActionButton.applyMode(PanelWidgetButton.DisplayMode.PRIMARY);
        secondaryActionButton.applyMode(PanelWidgetButton.DisplayMode.TRANSPARENT);

        if (image != null) {
            imageWrapper.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(image);
        }
        if (primaryActionText != null) {
            primaryActionButton.setVisibility(View.VISIBLE);
            primaryActionButton.setText(primaryActionText);
            // With no builder display mode, the button starts as PRIMARY even while a
            // questionnaire is shown. After the first answer it becomes INACTIVE_PRIMARY unless
            // allAnswersCorrect is already true.
            if (primaryDisplayMode != null) { primaryActionButton.applyMode(primaryDisplayMode);}
            primaryActionButton.setOnClickListener(this::onPrimaryActionClick);
        }
        if (secondaryActionText != null) {
            secondaryActionButton.setVisibility(View.VISIBLE);
            secondaryActionButton.setText(secondaryActionText);
            if (secondaryDisplayMode != null) { secondaryActionButton.applyMode(secondaryDisplayMode);}
            secondaryActionButton.setOnClickListener(this::onSecondaryActionClick);
        }

        // The questionnaire area is made visible only when there is at least one question. Each
        // question gets its own item, added in list order, and all items share one answer
        // callback.
        if (questionnaire != null && questionnaire.getQuestions().size() > 0) {
            questionnaireView.setVisibility(View.VISIBLE);
            for (Questionnaire.Question question : questionnaire.getQuestions()) {
                CardWidgetQuestionnaireItem item = CardWidgetQuestionnaireItem.inflate(
                        context, question, this::onQuestionnaireItemAnswered);
                questionnaireView.addView(item);
            }
        }
    }

}
