/*
 * Serializable notification with id, title, body, text, item type, user id and creation time, all
 * as strings.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Notification implements Serializable {

    public String id;
    public String title;
    public String body;
    public String itemtype;
    public String text;
    public String user_id;
    public String created;

}
