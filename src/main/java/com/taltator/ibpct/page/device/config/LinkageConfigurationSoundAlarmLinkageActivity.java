package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

import com.taltator.ibpct.R;

/**
 * The sound linkage of one IPC alarm type: its switch ("soundAlarm") and the sound it plays.
 */
public class LinkageConfigurationSoundAlarmLinkageActivity extends LinkageConfigurationAlarmOutputActivity {
    public static void start(Context context, int alarmType) {
        Intent intent = new Intent(context, LinkageConfigurationSoundAlarmLinkageActivity.class);
        intent.putExtra(ALARM_TYPE_KEY, alarmType);
        context.startActivity(intent);
    }

    @Override
    protected int options() {
        return -2147483648 + 114;
    }

    @Override
    protected String key() {
        return "soundAlarm";
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.sound_alarm_linkage);
    }

    @Override
    protected void addRows() {
        addTextRow(getString(R.string.sound_type), v -> {
            // the sound type screen shows what is loaded: the device's sounds
            if (deviceConfig != null) {
                deviceConfig.refresh("/api/video/audio-alarm");
            }
            SoundAlarmLinkageSoundTypeActivity.start(requireActivity());
        });
    }
}
