/*
 * A country code paired with a point value. Only create sets the fields and there are no setters;
 * Pay.getPoints builds these.
 */
package tw.callevex.billing.core.api.beans;

import java.io.Serializable;

public class Points implements Serializable {
    private String country;
    private double value;

    public double getValue() {
        return value;
    }

    public String getCountry() {
        return country;
    }

    public static Points create(String country, double value) {
        Points points = new Points();
        points.country = country;
        points.value = value;
        return points;
    }
}
