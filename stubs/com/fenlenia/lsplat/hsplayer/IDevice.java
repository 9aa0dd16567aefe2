// Stand-in for the vendor player SDK's device description (com.fenlenia.lsplat.hsplayer.IDevice).
package com.fenlenia.lsplat.hsplayer;

public interface IDevice {
    String hsPlayerDevicePlatformId();

    int hsPlayerDeviceChannel();

    String hsPlayerDeviceIP();

    int hsPlayerDeviceType();

    /**
     * Login user the SDK sends with the session; the app's HsDevice supplies it.
     */
    default String hsPlayerDeviceUser() {
        return "";
    }

    default String hsPlayerDevicePassword() {
        return "";
    }

    /**
     * Stream asked for at start: 0 main (HD), 1 sub (SD).
     */
    default int hsPlayerDeviceStream() {
        return 1;
    }
}
