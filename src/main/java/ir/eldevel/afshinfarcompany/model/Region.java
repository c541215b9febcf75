/*
 * Serializable region with id, name, detail text and its city as a string.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Region implements Serializable {
    public String region_city;
    public Long region_id;
    public String region_name;
    public String region_detail;
}
