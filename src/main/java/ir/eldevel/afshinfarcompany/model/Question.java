/*
 * Serializable question whose id is a primitive long, so it defaults to 0.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Question implements Serializable {
    public long id;
    public String name;
}
