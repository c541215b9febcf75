/*
 * Serializable pair of a city id and a city name.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class City implements Serializable {
    public Long city_id;
    public String city_name;

}
