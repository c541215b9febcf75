/*
 * Holds a status string and a list of Hesab objects, both starting empty rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Hesab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackHesab implements Serializable {

    public String status = "";

    public List<Hesab> list = new ArrayList<>();

}
