/*
 * Serializable bundle of user id, regid, device, OS version, serial and app version strings.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String userid;
    public String regid;
    public String device;
    public String os_version;
    public String serial;
    public String app_version;

}
