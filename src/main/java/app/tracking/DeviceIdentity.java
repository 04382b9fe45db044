package app.tracking;

/**
 * A custom struct to be used in the class that provides the device ID when requested.
 */
public final class DeviceIdentity {

		String label;
		String value;

		/**
		 * Constructs this instance with given arguments.
		 *
		 * @param label a text label to store the kind of registration ID, e.g. device UUID.
		 * @param value ID of device to hold.
		 */
		DeviceIdentity(String label, String value)
		{
			this.label = label;
			this.value = value;
		}

	}
