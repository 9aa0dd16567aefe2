package com.taltator.ibpct.device;

import com.taltator.ibpct.device.nvr.CarRecognition;
import com.taltator.ibpct.device.nvr.NVRDeviceLocalCapability;
import com.taltator.ibpct.device.nvr.NVRFaceCompasion;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * The settings of one NVR/XVR channel, read and written through the NVRConfigUrl paths. The face
 * comparison and plate recognition settings are also kept as models that the library screens edit
 * in place and send with setAttr.
 */
public class ChannelNewConfigInfo extends SdkDeviceConfig {
    private boolean xvr;
    public NVRFaceCompasion faceCompasion;
    public CarRecognition carRecognition;
    public DeviceLocalCapability deviceLocalCapability;

    public ChannelNewConfigInfo(boolean bound, String deviceId, int channel, String user, String password, String ip, int port, boolean cloud) {
        super(deviceId, channel, user, password);
    }

    public void setXVR(boolean xvr) {
        this.xvr = xvr;
    }

    public boolean isXVR() {
        return xvr;
    }

    @Override
    protected String capabilityUrl() {
        return NVRConfigUrl.NVR_CAPABILITY_URL;
    }

    @Override
    protected String revokeUrl() {
        return NVRConfigUrl.NVR_CHANNEL_REVOKE_DETECT;
    }

    @Override
    protected String manualAlarmUrl() {
        return NVRConfigUrl.GET_CALL_ALARM;
    }

    @Override
    protected void onParsed(String url, JSONObject data) {
        if (NVRConfigUrl.FACE_COMPASION.equals(url)) {
            NVRFaceCompasion parsed = NVRFaceCompasion.parse(data);
            // the settings are the open channel's
            parsed.channel = channel;
            if (faceCompasion != null && keep(faceCompasion.faceLibList, parsed.faceLibList)) {
                parsed.faceLibList = faceCompasion.faceLibList;
            }
            faceCompasion = parsed;
        } else if (NVRConfigUrl.CAR_RECOGNITION.equals(url)) {
            CarRecognition parsed = CarRecognition.parse(data);
            parsed.channel = channel;
            if (carRecognition != null && keep(carRecognition.plateLibList, parsed.plateLibList)) {
                parsed.plateLibList = carRecognition.plateLibList;
            }
            carRecognition = parsed;
        } else if (capabilityUrl().equals(url)) {
            deviceLocalCapability = NVRDeviceLocalCapability.parse(data);
        }
    }

    /**
     * The library screens edit the items they show: a new reply's values go into those same
     * objects (when the list has the same length), so that an edit is never made on a stale item.
     */
    private static boolean keep(List<?> shown, List<?> read) {
        if (shown == null || read == null || shown.size() != read.size()) {
            return false;
        }
        try {
            for (int i = 0; i < shown.size(); i++) {
                for (Field field : shown.get(i).getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.set(shown.get(i), field.get(read.get(i)));
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Sends the model kept for url (face comparison or plate recognition) as the device's setting.
     */
    public void setAttr(String url) {
        Object json = null;
        if (NVRConfigUrl.FACE_COMPASION.equals(url) && faceCompasion != null) {
            json = faceCompasion.toJson();
        } else if (NVRConfigUrl.CAR_RECOGNITION.equals(url) && carRecognition != null) {
            json = carRecognition.toJson();
        }
        if (json instanceof JSONObject) {
            settingUrl(url, (JSONObject) json);
        }
    }
}
