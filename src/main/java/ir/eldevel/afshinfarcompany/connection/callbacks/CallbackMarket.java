/*
 * Holds a status string and a list of Markets objects, both starting empty rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Markets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackMarket implements Serializable {

    public String status = "";

    public List<Markets> markets = new ArrayList<>();

}
