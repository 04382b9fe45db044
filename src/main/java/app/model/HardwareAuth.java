/*
 * A serializable holder of four private string fields that declares no methods.
 */
package app.model;

import java.io.Serializable;

public class HardwareAuth implements Serializable {
	private String eKey;
	private String mac;
	private String otpKey;
	private String uid;
}
