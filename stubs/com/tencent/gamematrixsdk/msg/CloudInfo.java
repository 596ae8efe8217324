package com.tencent.gamematrixsdk.msg;

/**
 * Stand-in for the cloud-gaming SDK's cloud info message: the cloud device and its identity.
 */
public class CloudInfo {
    public String device_id;
    public String identity;
}
