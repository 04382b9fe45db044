/*
 * Panel content that shows one point of interest full screen: its image, title, address and
 * description, plus a back button. The constructor injects context and keeps the point of
 * interest. Once the views are bound, onViewBound hides the top bar, fills the views from that
 * object and connects the back button so that a click posts a close event.
 */
package app.panelview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.di.AppModule;
import app.model.PointOfInterest;
import app.util.ui.CustomTextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.wamo.app.R;

import javax.inject.Inject;

public class PanelControllerPointOfInterestDetail extends PanelController {

    @BindView(R.id.points_of_interest_detail_image)         protected ImageView image;
    @BindView(R.id.points_of_interest_detail_title)         protected CustomTextView title;
    @BindView(R.id.points_of_interest_detail_address)       protected CustomTextView address;
    @BindView(R.id.points_of_interest_detail_description)   protected CustomTextView description;
    @BindView(R.id.points_of_interest_detail_button_back)   protected CardView buttonBack;

    @Inject protected Context context;

    private final PointOfInterest pointOfInterest;

    public PanelControllerPointOfInterestDetail(final PointOfInterest pointOfInterest) {
        // Injection runs first so that context is set before onViewBound uses it to load the
        // image.
        AppModule.getAppComponent().inject(this);
        this.pointOfInterest = pointOfInterest;
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.panel_content_point_of_interest_detail;
    }

    @Override
    public final DisplayMode getDisplayMode() {
        return DisplayMode.FULL_SCREEN;
    }

    @Override
    protected final void onViewBound() {
        getTopBar().setVisibility(View.GONE);

        // Glide loads the first image's URL into the image view, and centerCrop scales it so that
        // it fills the view.
        final String imageUrl = pointOfInterest.getFirstImage();
        Glide.with(context)
            .load(imageUrl)
            .centerCrop()
            .into(image);

        title.setText(pointOfInterest.getTitle());
        address.setText(pointOfInterest.getAddress());
        description.setText(pointOfInterest.getDescription());

        buttonBack.setOnClickListener(PanelControllerPointOfInterestDetail::closeDetail);
    }

    private static void closeDetail(final View onClickView) {
        // Posts a new PanelFragment.EventClose; the clicked view argument is not used.
        new PanelFragment.EventClose().post();
    }

}
