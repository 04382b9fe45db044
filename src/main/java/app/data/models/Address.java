package app.data.models;

/**
 * The postal address where a vehicle is located.
 */
public final class Address {
    private final String street;
    private final String zip;
    private final String city;

    /**
     * Creates a new address.
     *
     * @param street The street and house number.
     * @param zip    The zip code.
     * @param city   The city.
     */
    public Address(String street, String zip, String city) {
        this.street = street;
        this.zip = zip;
        this.city = city;
    }

    /**
     * Formats the address by replacing the placeholders [STREET], [ZIP] and [CITY] of the template.
     *
     * @param template The template.
     * @return The formatted address.
     */
    public final String format(String template) {
        return template.replace("[STREET]", street)
                .replace("[ZIP]", zip)
                .replace("[CITY]", city);
    }
}
