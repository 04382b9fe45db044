package app.calrenor;

/** Interface for identifying disappeared children. */
interface DisappearanceListener {
    /**
     * Callback to the manager to reclaim the view (but not layout) space.
     * This method is reserved for removing views no longer shown.
     *
     * @param contentHolder The view holder having disappeared
     */
    void onFinishDisappearance(CalreNorDashboardView.MessageViewHolder contentHolder);
}
