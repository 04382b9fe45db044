/*
 * A serializable billing address with read-only accessors, where equality and hashing depend on
 * the address id and customer id only, and toString builds a multi-line label.
 */
package app.model;

import java.io.Serializable;

public class BillingAddress implements Serializable{
	private int addressId;
	private int customerId;
	private int isDefault;
	private int type;
	private String city;
	private String country;
	private String houseNumber;
	private String name;
	private String street;
	private String title;
	private String zipCode;

	public final int getAddressId(){
		return addressId;
	}

	public final String getStreet(){
		return street;
	}

	public final String getName(){
		return name;
	}

	public final String getTitle(){
		return title;
	}

	/**
	 * The flag is stored as an int, and only the value 1 counts as true.
	 */
	public final boolean isDefault(){
		return isDefault == 1;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		if (object == null || getClass() != object.getClass()) return false;
		BillingAddress that = (BillingAddress) object;
		return addressId == that.addressId &&
			customerId == that.customerId;
	}

	/**
	 * Sums the two ids that equals compares, so equal objects share a hash; for example, ids 3 and
	 * 7 give 10.
	 */
	@Override
	public int hashCode() {
		return addressId + customerId;
	}

	/**
	 * Uses name as the first line, else title, else leaves that line out; null parts print as
	 * "null".
	 */
	@Override
	public String toString(){
		if(name != null){
			return String.format("%s\n%s %s\n%s %s", name, street, houseNumber, zipCode, city);
		}else if(title != null){
			return String.format("%s\n%s %s\n%s %s", title, street, houseNumber, zipCode, city);
		}else{
			return String.format("%s %s\n%s %s", street, houseNumber, zipCode, city);
		}
	}
}
