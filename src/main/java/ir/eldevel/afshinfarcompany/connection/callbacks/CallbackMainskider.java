/*
 * Holds a status string and a list of Mainslider objects in news_infos, both starting empty.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Mainslider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackMainskider implements Serializable {

    public String status = "";

    public List<Mainslider> news_infos = new ArrayList<>();

}
