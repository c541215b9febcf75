/*
 * Holds a status string and a list of Social objects, both starting empty rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Social;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackSocial implements Serializable {

    public String status = "";

    public List<Social> list = new ArrayList<>();

}
