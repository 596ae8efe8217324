package com.tencent.gamematrixsdk;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

/**
 * Stand-in for the cloud-gaming SDK's event listener: what the cloud host tells the game.
 */
public abstract class CgSdkEvent {
    public abstract void onClientEvent(String event);

    public abstract void onCloudInfo(CloudInfo cloudInfo);

    public abstract void onDeviceInfo(DeviceInfo deviceInfo);
}
