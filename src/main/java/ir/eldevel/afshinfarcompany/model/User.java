package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

/**
 * Serializable user record carried by CallbackUser. Nothing reads a field of it, so it has none.
 */
public class User implements Serializable {

}
