/*
 * ViewPager adapter that builds one ImageView per tutorial page from the controller's
 * pageResourceIds, plus one blank trailing page. For example, with pageCount 3, getCount returns
 * 4, positions 0 to 2 show images and position 3 stays empty. Pages are created on demand in
 * instantiateItem and removed in destroyItem. The ImageView itself is the page key, so
 * isViewFromObject compares by identity.
 */
package app.panelview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public final class TutorialPagerAdapter extends PagerAdapter {

    /**
     * pageCount and pageResourceIds are read live, so pageCount must not exceed the list size or
     * get throws.
     */
    private PanelControllerTutorial tutorial;

    public TutorialPagerAdapter(PanelControllerTutorial tutorial) {
        super();
        this.tutorial = tutorial;
    }

    @Override
    public final int getCount() {
        // one extra, empty page follows the last tutorial page
        return tutorial.pageCount + 1;
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(tutorial.context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // the extra last page stays without an image
        if (position < tutorial.pageCount) {
            image.setImageResource(tutorial.pageResourceIds.get(position));
        }

        container.addView(image);
        return image;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
