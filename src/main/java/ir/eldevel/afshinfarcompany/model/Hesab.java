/*
 * Serializable row of DocH_ and Docd_ fields, all kept as strings, including Docd_Bed and
 * Docd_Bes.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Hesab implements Serializable {
        public String DocH_Date;
        public String DocH_DocNo;
        public String Docd_Bed;
        public String Docd_Bes;
        public String Docd_Note;
}
