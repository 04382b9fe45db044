/*
 * Forwards each change of the carousel's current item to the carousel's listener. The new holder
 * is cast to the carousel adapter's holder type, and its location is passed along with the
 * carousel's selection type.
 */
package app.map;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class CarouselItemChangedListener implements com.yarolegovich.discretescrollview.DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {

    private MapWidgetLocationCarousel carousel;

    CarouselItemChangedListener(MapWidgetLocationCarousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void onCurrentItemChanged(@NonNull RecyclerView.ViewHolder current, int adapterPosition) {
        // If no listener is set, the change is dropped, so nothing is reported for selections made
        // before one is assigned.
        if (carousel.listener != null) {
            carousel.listener.onLocationSelected(((MapWidgetLocationCarousel.Adapter.Holder) current).location, carousel.selectionType);
        }
    }

}
