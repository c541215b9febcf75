package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

/**
 * Serializable vote entry held in Votelist.vlist. Nothing reads a field of it, so it has none.
 */
public class VoteSender implements Serializable {

}
