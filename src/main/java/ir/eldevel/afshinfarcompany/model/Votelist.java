/*
 * Serializable holder for a list of VoteSender entries, which starts empty.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Votelist implements Serializable {

    public List<VoteSender> vlist = new ArrayList<>();

}
