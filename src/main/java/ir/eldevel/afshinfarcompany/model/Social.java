/*
 * Serializable social entry whose link FragmentSocial opens as it stands.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Social implements Serializable {
    public Long id;
    public String link;
    public String name;
    public String image;
}
