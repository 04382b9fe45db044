/*
 * Serializable holder of a person's first name, last name and email, set once in the constructor.
 */
package app.model;

import java.io.Serializable;

public class Person implements Serializable {
	private String firstName;
	private String lastName;
	private String email;

	public Person(String firstName, String lastName, String email) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final String getLastName() {
		return lastName;
	}
}
