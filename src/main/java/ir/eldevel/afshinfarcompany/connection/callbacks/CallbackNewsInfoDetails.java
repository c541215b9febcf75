/*
 * Status string plus a single Mainslider in news_info, which is null until assigned.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Mainslider;

import java.io.Serializable;

public class CallbackNewsInfoDetails implements Serializable {

    public String status = "";

    public Mainslider news_info = null;

}
