/*
 * Shows one card's damage list in a full-view panel, with a report button that starts the damage
 * report flow from the current activity. The list, the report button and the top bar are set up in
 * `onViewBound`, which the base class calls on every `attachView`.
 */
package app.panelview;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.AppHelper;
import app.cardview.CardViewModel;
import app.di.AppModule;
import app.features.SupportFeature;
import app.topbar.TopBarView;
import app.tracking.TraceableScreen;

import butterknife.BindView;

import com.wamo.app.R;

import java.util.List;

public class PanelControllerDamageReport extends PanelController {
	@BindView(R.id.label_title) protected TextView labelTitle;
	@BindView(R.id.damage_list) protected ListView damageList;
	@BindView(R.id.button_report) protected PanelWidgetButton buttonReport;

	protected Context context;
	protected AppHelper activityProvider;
	protected SupportFeature damageReportFeature;

	private DamageReportItemAdapter adapter;
	private CardViewModel card;

	//
	// data model
	//

	public PanelControllerDamageReport(CardViewModel card) {
		super();
		// Injects again with the subclass type, after the base constructor's injection, for the
		// fields declared in this class.
		AppModule.getAppComponent().inject(this);
		this.card = card;
	}

	//
	// ui
	//

	@Override
	protected final int getLayoutRes() {
		return R.layout.panel_content_damage_report;
	}

	@Override
	public final DisplayMode getDisplayMode() {
		return DisplayMode.FULL_VIEW;
	}

	@Override
	protected final void onViewBound() {
		trackingManager.trackScreenView(TraceableScreen.ScreenIdentifier.DAMAGE_REPORT);
		List<String> data = card.getDamageList();
		// A new adapter is built on every bind, so reattaching replaces the list contents instead
		// of adding to an earlier adapter.
		adapter = new DamageReportItemAdapter(context);
		adapter.addAll(data);
		damageList.setAdapter(adapter);
		damageList.setVisibility(View.VISIBLE);
		buttonReport.applyMode(PanelWidgetButton.DisplayMode.PRIMARY);
		buttonReport.setOnClickListener(this::onReportClicked);
		TopBarView topBar = getTopBar();
		topBar.setStyle(TopBarView.BarStyle.PRIMARY);
		topBar.setLeftButtonType(TopBarView.ButtonType.BACK);
		topBar.setRightButtonType(TopBarView.ButtonType.CALL_SERVICE);
		topBar.setLogoVisible(true);
	}

	private void onReportClicked(View view) {
		// The current activity must be a `FragmentActivity`, otherwise this cast throws.
		damageReportFeature.startFrom((FragmentActivity) activityProvider.getActivity());
	}
}
