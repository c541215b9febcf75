/*
 * Serializable market record with group and region ids and their names, delivery text, peyk price
 * and minsell as Doubles, plus mobile, hour, day and status strings.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Markets implements Serializable {
    public Long market_id;
    public String market_name;
    public Long market_groupid;
    public Long market_regionid;
    public String address;

    public String market_groupname;
    public String market_regionname;
    public String market_deliver;
    public Double market_peyk_price;
    public Double minsell;

    public String mobile;
    public String hour;
    public String day;
    public String status;


}
