package com.tencent.gamematrixsdk.msg;

/**
 * Stand-in for the cloud-gaming SDK's device info message: the player's real device.
 */
public class DeviceInfo {
    public String qimei;
    public String imei;
    public String type;
    public String uevent;
    public String extra;
}
