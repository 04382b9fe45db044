/*
 * Keeps a PanelControllerTutorial in step with its ViewPager: each selected page updates the
 * tutorial's current page and indicator, and the page one past the last ends the tutorial.
 */
package app.panelview;

import androidx.viewpager.widget.ViewPager;

final class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

    private PanelControllerTutorial tutorial;

    TutorialPageChangeListener(PanelControllerTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Page selections that arrive while the tutorial is unbound are ignored.
        if (!tutorial.isBound()) {
            return;
        }
        // reaching the extra empty page after the last one ends the tutorial
        if (position >= tutorial.pageCount) {
            // With pageCount 3, pages 0 to 2 are shown normally and selecting 3 goes back.
            PanelControllerTutorial.navigateBack();
            return;
        }
        tutorial.currentPage = position;
        tutorial.pageIndicator.moveSelectionTo(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

}
