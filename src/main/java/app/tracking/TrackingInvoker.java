package app.tracking;

/**
     * Wraps a call to one of the methods of {@link Tracker}, so that {@link TrackingManager} can invoke it on each enabled tracker.
     */
	interface TrackingInvoker {

		/**
		 * Invokes the tracking method on the given tracker.
		 * @param tracker an instance of tracker to use on invocation.
		 */
		void onInvokeTracking(Tracker tracker);

	}
