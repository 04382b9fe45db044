// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer,
// by yarolegovich; not served here): changes an item view by its position relative to the centre,
// -1 (one item width or more to the left) .. 0 (centred) .. 1 (one item width or more to the right).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);
}
