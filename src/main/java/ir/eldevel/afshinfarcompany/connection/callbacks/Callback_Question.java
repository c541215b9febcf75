/*
 * Holds a status string and a list of Question objects, both starting empty rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callback_Question implements Serializable {

    public String status = "";

    public List<Question> details = new ArrayList<>();

}
