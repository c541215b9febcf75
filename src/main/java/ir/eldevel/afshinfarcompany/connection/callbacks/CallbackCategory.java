/*
 * Holds a status string and a list of Category objects, both initialized empty instead of null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackCategory implements Serializable {

    public String status = "";

    public List<Category> categories = new ArrayList<>();

}
