/*
 * Shows and edits the sound and light alarm linkage for one event type, chosen by the event URL
 * passed in the launching Intent. onCreate derives the numeric alarm type and the integer option
 * code from that URL and decides whether the device is an NVR. It then wires switches and
 * pick-list dialogs that build small JSON payloads and pass them to deviceConfig.setting.
 * showContent reads the current state back through deviceConfig.querySubAttr and shows, hides,
 * enables or disables each row to match. Every write path shows loading and sets isWaitSettingBack
 * before calling setting, and each one does nothing while deviceConfig is null.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListOptionsDialogFragment;
import com.taltator.ibpct.page.device.config.BaseDeviceConfigActivity;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.view.MySwitchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the event-linkage options of one event URL. Older devices use the two plain sound and
 * light switches, and newer devices use the sound, warning-light and red-blue rows, which carry
 * durations and a sound choice.
 */
public class LinkBySoundLightActivity extends BaseDeviceConfigActivity {
    /**
     * Intent extra key holding the event URL. Without it, or with an empty value, onCreate
     * finishes the screen.
     */
    private static final String CONFIG_URL_KEY = "url_k_con";
    /**
     * Optional Intent extra key holding an option code. Its presence also decides isNVR.
     */
    private static final String CONFIG_OPTIONS_KEY = "options_k_con";
    private String configUrl;
    private MySwitchView soundSwitchView;
    private MySwitchView lightSwitchView;

    private View testSoundView;
    private MySwitchView redBlueAlarmSwitch;
    private MySwitchView warmAlarmSwitch;
    private TextView warmDurTextView;
    private MySwitchView soundAlarmSwitch;
    private TextView soundTypeTextView;
    /**
     * Current sound value, read from the "current" entry of the soundType object in showContent.
     * It stays -1 until that runs, and the test-listen button sends whatever value it holds.
     */
    private int soundType = -1;
    /**
     * Sound values offered by the device, kept from the last sound-dialog query so the dialog
     * listener can turn a list position back into a value.
     */
    private JSONArray soundValues;
    /**
     * Numeric event type from getAlarmType, sent as "type" in every type-specific query and
     * setting.
     */
    private int alarmType = 0;
    /**
     * Integer code for the type-specific queries and settings. It starts at this default, a few
     * URLs replace it in onCreate, and the options extra overrides all of these.
     */
    private int options = -2147483527;
    /**
     * True only when the screen was started without the options extra. It changes which code the
     * sound-type query uses for three URLs.
     */
    private boolean isNVR = false;
    private TextView redBlueDurTextView;
    private ListOptionsDialogFragment optionsDialogFragmentSound;
    private ListOptionsDialogFragment optionsDialogFragmentWarm;
    private ListOptionsDialogFragment optionsDialogFragmentRedBlue;
    /**
     * Starts the screen with only the event URL, so isNVR becomes true and options comes from the
     * URL table in onCreate.
     */
    public static void start(Context context, String configUrl){
        Intent intent = new Intent(context, LinkBySoundLightActivity.class);
        intent.putExtra(CONFIG_URL_KEY, configUrl);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with an explicit option code, which wins over any value derived from the
     * URL, and leaves isNVR false.
     */
    public static void start(Context context, String configUrl, int options){
        Intent intent = new Intent(context, LinkBySoundLightActivity.class);
        intent.putExtra(CONFIG_URL_KEY, configUrl);
        intent.putExtra(CONFIG_OPTIONS_KEY, options);
        context.startActivity(intent);
    }
    /**
     * Two alternative layouts. showContent makes exactly one of them visible, based on
     * isSubMenuEnable for the current options code.
     */
    private View oldDeviceView,newDeviceView;
    private View soundTypeView,warmAlarmLayout,warmDurView,redBlueAlarmLayout,redBlueDurView,soundAlarmLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Colors are set before super.onCreate, ahead of the layout being inflated.
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_link_by_sound_light);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.link_sound_light);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        Intent intent = getIntent();
        if (intent.hasExtra(CONFIG_URL_KEY)){
            configUrl = intent.getStringExtra(CONFIG_URL_KEY);
            // Must run after configUrl is assigned, because getAlarmType reads the field. A URL
            // outside its table yields 0, the same value as motion.
            alarmType = getAlarmType();
            // Only these five URLs replace the default options code. Any other URL keeps the field
            // default unless the extra supplies one.
            if (TextUtils.equals(configUrl,"/api/event/video-cover")){
                options = -2147483572;
            } else if (TextUtils.equals(configUrl,"/api/event/audio-detection")){
                options = -2147483463;
            } else if (TextUtils.equals(configUrl,"/api/event/illegal-parking")){
                options = -2147483490;
            } else if (TextUtils.equals(configUrl,"/api/event/line-crossing-count")){
                options = -2147483483;
            } else if (TextUtils.equals(configUrl,"/api/event/face-snap")){
                options = -2147483475;
            }
            // Example: start(ctx, "/api/event/face-snap") without options sets options to the
            // face-snap code and isNVR to true. Passing options = 5 instead leaves options at 5
            // and isNVR false. The default 0 in getIntExtra is never used, because hasExtra was
            // checked first.
            if (intent.hasExtra(CONFIG_OPTIONS_KEY)){
                options = intent.getIntExtra(CONFIG_OPTIONS_KEY,0);
                isNVR = false;
            }else {
                isNVR = true;
            }
        }
        // Also covers an Intent with no URL extra, since configUrl then stays null. Returning here
        // keeps initView and initViewModel from running.
        if (TextUtils.isEmpty(configUrl)){
            finish();
            return;
        }
        initView();
        initViewModel();
    }

    /**
     * Looks up every view and attaches the listeners. Each listener builds a JSON payload and
     * sends it through deviceConfig.setting, and each of the three dialog rows first queries the
     * device for its current value and allowed range.
     */
    private void initView() {
        testSoundView = findViewById(R.id.listen_btn);
        soundSwitchView = findViewById(R.id.sound_alarm_status);
        lightSwitchView = findViewById(R.id.light_alarm_status);
        // The tag string is stored on the view and is also the JSON key sent, so these two keys
        // must match what showContent reads back.
        setSwitchViewListener(soundSwitchView,"soundAlarm");
        setSwitchViewListener(lightSwitchView,"lightAlarm");
        oldDeviceView = findViewById(R.id.old_device);
        newDeviceView = findViewById(R.id.new_device);
        soundAlarmLayout = findViewById(R.id.sound_alarm_linkage_layout);
        soundAlarmSwitch = findViewById(R.id.sound_alarm_linkage_switch);
        soundTypeView = findViewById(R.id.sound_type);
        soundTypeTextView = findViewById(R.id.sound_alarm_time_state);
        warmAlarmLayout = findViewById(R.id.warm_alarm_linkage_layout);
        warmAlarmSwitch = findViewById(R.id.warm_alarm_linkage_switch);
        warmDurTextView = findViewById(R.id.warm_alarm_time_state);
        warmDurView = findViewById(R.id.warm_dur);
        redBlueAlarmLayout = findViewById(R.id.redblue_alarm_linkage_layout);
        redBlueAlarmSwitch = findViewById(R.id.redblue_alarm_linkage_switch);
        redBlueDurTextView = findViewById(R.id.redblue_alarm_time_state);
        redBlueDurView = findViewById(R.id.redblue_dur);
        // Asks the device to play the currently selected sound. It sends soundType as last read by
        // showContent, not the value picked in the dialog since then.
        testSoundView.setOnClickListener(v->{
            if (deviceConfig == null) return;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("testListen",true);
                jsonObject.put("type",soundType);
                showLoading();
                isWaitSettingBack = true;
                deviceConfig.setting(-2147483508,jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // The sound, warning-light and red-blue switches send the same payload shape: type, a
        // single enable flag and url. Only the flag name differs.
        soundAlarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (deviceConfig == null) return;
                try {
                    showLoading();
                    isWaitSettingBack = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type",alarmType);
                    jsonObject.put("soundEnable",isChecked);
                    jsonObject.put("url",deviceConfigUrl());
                    deviceConfig.setting(options,jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        warmAlarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (deviceConfig == null) return;
                try {
                    showLoading();
                    isWaitSettingBack = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type",alarmType);
                    jsonObject.put("warmEnable",isChecked);
                    jsonObject.put("url",deviceConfigUrl());
                    deviceConfig.setting(options,jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        redBlueAlarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (deviceConfig == null) return;
                try {
                    showLoading();
                    isWaitSettingBack = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type",alarmType);
                    jsonObject.put("redBlueEnable",isChecked);
                    jsonObject.put("url",deviceConfigUrl());
                    deviceConfig.setting(options,jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The dialog and its listener are created once and reused. The option list and the current
        // selection are rebuilt from a fresh device query on every click.
        findViewById(R.id.sound_alarm_time_layout).setOnClickListener(view -> {
            if (optionsDialogFragmentSound == null){
                optionsDialogFragmentSound = new ListOptionsDialogFragment();
                optionsDialogFragmentSound.setListener(new ListOptionsDialogFragment.OptionsListener() {
                    @Override
                    public void onOption(int child, int requestCode) {
                        // child is the position in the list shown, not a sound value. The value at
                        // that position in the device's array is sent as soundType.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type",alarmType);
                            // optInt returns 0 if soundValues holds no entry at that position.
                            // soundValues is refreshed below before each show, so positions match
                            // the list the user saw.
                            jsonObject.put("soundType",soundValues.optInt(child));
                            jsonObject.put("url",deviceConfigUrl());
                            showLoading();
                            isWaitSettingBack = true;
                            deviceConfig.setting(options,jsonObject.toString());
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }
                });
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", alarmType);
                String subAttr;
                // Non-NVR devices always query with options. NVR devices use the code shared with
                // the plain sound and light switches for three URLs, and use options for all
                // others.
                if (!isNVR){
                    subAttr = deviceConfig.querySubAttr(options, jsonObject.toString());

                }else {
                    if (TextUtils.equals(configUrl, "/api/event/item-moved")
                    || TextUtils.equals(configUrl, "/api/event/item-legacy")
                    || TextUtils.equals(configUrl, "/api/event/scene-change")){
                        subAttr = deviceConfig.querySubAttr(-2147483524, jsonObject.toString());
                    }else {
                        subAttr = deviceConfig.querySubAttr(options, jsonObject.toString());
                    }
                }
                // A reply without a soundType object leaves the dialog unshown. A reply that is
                // not valid JSON, or a value outside the name tables, throws and is caught below,
                // which also leaves it unshown.
                JSONObject jsonObject1 = new JSONObject(subAttr);
                if (jsonObject1.has("soundType")) {
                    JSONObject soundType = jsonObject1.optJSONObject("soundType");
                    if (soundType != null){
                        int current = soundType.optInt("current");
                        JSONArray array = soundType.optJSONArray("array");
                        soundValues = array;
                        // Names for values 0 to 8, indexed directly by the value.
                        int soundNameResId[] = new int[]{
                                R.string.private_area,
                                R.string.warning_area,
                                R.string.monitoring_area,
                                R.string.welcome_audio,
                                R.string.deep_water_warning,
                                R.string.dangerous_zone,
                                R.string.valuable_objects,
                                R.string.high_and_low_warning,
                                R.string.customize
                        };
                        // Names for values 100 to 103. Subtracting 100 gives the index.
                        int resArr[] = new int[]{
                                R.string.beep_sound,
                                R.string.barking,
                                R.string.police_car_whistle,
                                R.string.wifi_channel_alarm_sound
                        };
                        List<String> list = new ArrayList<>();

                        // values above 10 are offset by 100 and map to the built-in alarm sounds
                        for (int i = 0; i < array.length(); i++) {
                            int cur = array.optInt(i);
                            if (cur > 10){
                                int ii = cur - 100;
                                // Example: 102 gives ii = 2, police_car_whistle. 11 gives ii =
                                // -89, which Math.max clamps to 0, beep_sound. Values of 10 or
                                // below index soundNameResId directly, so 3 gives welcome_audio.
                                list.add(getString(resArr[Math.max(0,ii)]));
                            }else {
                                list.add(getString(soundNameResId[cur]));
                            }
                        }
                        String curStr;
                        if (current > 10){
                            int ii = current - 100;
                            curStr = getString(resArr[Math.max(0,ii)]);
                        }else {
                            curStr = getString(soundNameResId[current]);
                        }

                        // The current value is turned into the same display string as the list
                        // entries, so the dialog can mark it selected by text.
                        optionsDialogFragmentSound.setOptionsList(list, curStr);
                        optionsDialogFragmentSound.setRequestCode(view.getId());
                        optionsDialogFragmentSound.show(getSupportFragmentManager(), "sound_alarm");
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        });
        findViewById(R.id.warm_alarm_time_layout).setOnClickListener(view -> {
            if (optionsDialogFragmentWarm == null){
                optionsDialogFragmentWarm = new ListOptionsDialogFragment();
                optionsDialogFragmentWarm.setListener(new ListOptionsDialogFragment.OptionsListener() {
                    @Override
                    public void onOption(int child, int requestCode) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type",alarmType);
                            // Options are decimal strings built from the duration range below, so
                            // the picked text parses back to the number. Example: choosing
                            // position 2 of "5","6","7","8" sends warmDur 7.
                            int parseInt = Integer.parseInt((String) optionsDialogFragmentWarm.getOptionsList().get(child));
                            jsonObject.put("warmDur",parseInt);
                            showLoading();
                            isWaitSettingBack = true;
                            jsonObject.put("url",deviceConfigUrl());
                            deviceConfig.setting(options,jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type",alarmType);
                // This query sends only the type. The red-blue query below also adds url.
                String subAttr = deviceConfig.querySubAttr(options, jsonObject.toString());
                JSONObject jsonObject1 = new JSONObject(subAttr);
                // The dialog opens only when the reply has warmDur. If warmDurMin is greater than
                // warmDurMax, the list is empty.
                if (jsonObject1.has("warmDur")){
                    int warmDur = jsonObject1.optInt("warmDur");
                    int warmDurMin = jsonObject1.optInt("warmDurMin");
                    int warmDurMax = jsonObject1.optInt("warmDurMax");
                    List<String> list = new ArrayList<>();
                    // Inclusive range. Missing min or max keys read as 0 through optInt, so a
                    // reply with only warmDur gives the single option "0".
                    for (int i = warmDurMin; i <=warmDurMax; i++) {
                        list.add(i+"");
                    }
                    optionsDialogFragmentWarm.setOptionsList(list,warmDur+"");
                    optionsDialogFragmentWarm.setRequestCode(view.getId());
                    optionsDialogFragmentWarm.show(getSupportFragmentManager(),"warmDur");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        });
        findViewById(R.id.redblue_alarm_time_layout).setOnClickListener(view -> {
            if (optionsDialogFragmentRedBlue == null){
                optionsDialogFragmentRedBlue = new ListOptionsDialogFragment();
                optionsDialogFragmentRedBlue.setListener(new ListOptionsDialogFragment.OptionsListener() {
                    @Override
                    public void onOption(int child, int requestCode) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type",alarmType);
                            // Same string-to-number round trip as the warning duration. The parsed
                            // text must come from the list built below.
                            int parseInt = Integer.parseInt((String) optionsDialogFragmentRedBlue.getOptionsList().get(child));
                            jsonObject.put("redBlueDur",parseInt);
                            showLoading();
                            isWaitSettingBack = true;
                            jsonObject.put("url",deviceConfigUrl());
                            deviceConfig.setting(options,jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type",alarmType);
                jsonObject.put("url",deviceConfigUrl());
                String subAttr = deviceConfig.querySubAttr(options, jsonObject.toString());
                JSONObject jsonObject1 = new JSONObject(subAttr);
                if (jsonObject1.has("redBlueDur")){
                    int redBlueDur = jsonObject1.optInt("redBlueDur");
                    int redBlueDurMin = jsonObject1.optInt("redBlueDurMin");
                    int redBlueDurMax = jsonObject1.optInt("redBlueDurMax");
                    List<String> list = new ArrayList<>();
                    // Inclusive range from redBlueDurMin to redBlueDurMax. Example: 1 and 3 give
                    // "1","2","3", with redBlueDur pre-selected by its text.
                    for (int i = redBlueDurMin; i <=redBlueDurMax; i++) {
                        list.add(i+"");
                    }
                    optionsDialogFragmentRedBlue.setOptionsList(list, redBlueDur+"");
                    optionsDialogFragmentRedBlue.setRequestCode(view.getId());
                    optionsDialogFragmentRedBlue.show(getSupportFragmentManager(),"redBlueDur");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        });
    }

    /**
     * One listener serves both plain switches. It reads the tag back from the view to choose the
     * JSON key, so the tag set here is what gets sent.
     */
    private  void setSwitchViewListener(MySwitchView switchView,String tag){
        switchView.setTag(tag);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (deviceConfig == null) return;
                String tag = (String) buttonView.getTag();
                if (TextUtils.equals(tag,"soundAlarm")){
                    // Only the sound switch toggles the test-listen button. The light switch
                    // leaves it as is.
                    testSoundView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    KLog.d("debug sound view status = "+testSoundView.getVisibility()+" , checked = "+isChecked);
                }
                showLoading();
                isWaitSettingBack = true;
                JSONObject jsonObject = new JSONObject();
                try {
                    // A JSONException is swallowed by the empty catch, and the payload is still
                    // sent with whatever keys were added.
                    jsonObject.put(tag,isChecked);
                    // linkType numbering differs from getAlarmType. For example, video-loss is
                    // linkType 1 but alarmType 9. A URL outside this chain sends no linkType at
                    // all.
                    if (TextUtils.equals(configUrl,"/api/event/motion")){
                        jsonObject.put("linkType",0);
                    }else if (TextUtils.equals(configUrl,"/api/event/video-loss")){
                        jsonObject.put("linkType",1);
                    }else if (TextUtils.equals(configUrl,"/api/event/video-cover")){
                        jsonObject.put("linkType",2);
                    }else if (TextUtils.equals(configUrl,"/api/event/exception")){
                        jsonObject.put("linkType",3);
                    }else if (TextUtils.equals(configUrl,"/api/event/alarm-in")){
                        jsonObject.put("linkType",4);
                    }else if (TextUtils.equals(configUrl,"/api/event/alarm-out")){
                        jsonObject.put("linkType",5);
                    }else if (TextUtils.equals(configUrl,"/api/event/intrusion")){
                        jsonObject.put("linkType",6);
                    }else if (TextUtils.equals(configUrl,"/api/event/line-crossing")){
                        jsonObject.put("linkType",7);
                    }else if (TextUtils.equals(configUrl,"/api/event/loitering")){
                        jsonObject.put("linkType",8);
                    }else if (TextUtils.equals(configUrl,"/api/event/people-gathering")){
                        jsonObject.put("linkType",9);
                    }else if (TextUtils.equals(configUrl,"/api/event/vehicle")){
                        jsonObject.put("linkType",10);
                    }else if (TextUtils.equals(configUrl,"/api/event/region-entrance")){
                        jsonObject.put("linkType",11);
                    }else if (TextUtils.equals(configUrl,"/api/event/region-exiting")){
                        jsonObject.put("linkType",12);
                    }else if (TextUtils.equals(configUrl,"/api/event/face-snap")){
                        jsonObject.put("linkType",13);
                    }else if (TextUtils.equals(configUrl,"/api/event/human-detect")){
                        jsonObject.put("linkType",14);
                    }else if (TextUtils.equals(configUrl,"/api/event/device-revoke-detect")){
                        jsonObject.put("linkType",15);
                    }else if (TextUtils.equals(configUrl,"/api/event/illegal-parking")){
                        jsonObject.put("linkType",16);
                    }else if (TextUtils.equals(configUrl,"/api/event/audio-detection")){
                        jsonObject.put("linkType",17);
                    }else if (TextUtils.equals(configUrl,"/api/event/line-crossing-count")){
                        jsonObject.put("linkType",18);
                    }else if (TextUtils.equals(configUrl,"/api/event/item-legacy")){
                        jsonObject.put("linkType",22);
                    }else if (TextUtils.equals(configUrl,"/api/event/item-moved")){
                        jsonObject.put("linkType",23);
                    }else if (TextUtils.equals(configUrl,"/api/event/heat-map")){
                        jsonObject.put("linkType",24);
                    }else if (TextUtils.equals(configUrl,"/api/event/license-plate")){
                        jsonObject.put("linkType",25);
                    }else if (TextUtils.equals(configUrl,"/api/event/scene-change")){
                        jsonObject.put("linkType",21);
                    }

                }catch (Exception e) {
                }
                // Uses the same fixed code as the first query in showContent, not options, for
                // every event URL.
                deviceConfig.setting(-2147483524,jsonObject.toString());
            }
        });
    }
    /**
     * Refreshes both layouts from device state: first the plain sound and light rows, then the
     * type-specific rows. Each block has its own try, so a bad reply in the first block does not
     * skip the second.
     */
    @Override
    public void showContent() {
        if (deviceConfig == null) return;
        // This query passes the raw URL string as its argument, where the type-specific query
        // below passes a JSON object.
        String subAttr = deviceConfig.querySubAttr(-2147483524,configUrl);
        try {
            JSONObject jsonObject = new JSONObject(subAttr);
            jsonObject.optInt("linkType");
            // A row stays visible only if the device reports its key. Without the key, the whole
            // parent row is hidden rather than just disabled.
            if (jsonObject.has("soundAlarm")){
                boolean sound = jsonObject.optBoolean("soundAlarm");
                soundSwitchView.setCheckedStatus(sound);
                ((View)soundSwitchView.getParent()).setVisibility(View.VISIBLE);
            }else {
                ((View)soundSwitchView.getParent()).setVisibility(View.GONE);
            }
            if (jsonObject.has("lightAlarm")){
                boolean light = jsonObject.optBoolean("lightAlarm");
                lightSwitchView.setCheckedStatus(light);
                ((View)lightSwitchView.getParent()).setVisibility(View.VISIBLE);
            }
            else {
                ((View)lightSwitchView.getParent()).setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",alarmType);
            jsonObject.put("url",configUrl);
            // Same type and url payload as the switch listeners, so the reply describes the same
            // event type that later settings change.
            String subAttr1 = deviceConfig.querySubAttr(options, jsonObject.toString());
            // Decides which of the two layouts is shown, before the reply is parsed. If that reply
            // is not valid JSON, only the layout switch has taken effect.
            boolean isNewDeviceLast = isCanShow(deviceConfig.isSubMenuEnable(options));
            KLog.d("debug isNewDeviceLast = "+isNewDeviceLast);
            oldDeviceView.setVisibility(isNewDeviceLast ? View.GONE : View.VISIBLE);
            newDeviceView.setVisibility(isNewDeviceLast ? View.VISIBLE : View.GONE);
            JSONObject jsonObject1 = new JSONObject(subAttr1);
            // Presence of soundEnable enables the row. The sound-type row shows only when it is
            // on, and the test button shows whenever the key exists, whatever its value.
            if (jsonObject1.has("soundEnable")){
                soundAlarmLayout.setEnabled(true);
                boolean openSound = jsonObject1.optBoolean("soundEnable");
                soundAlarmSwitch.setCheckedStatus(openSound);
                soundAlarmSwitch.setEnabled(true);
                soundTypeView.setVisibility(openSound ? View.VISIBLE : View.GONE);
                testSoundView.setVisibility(View.VISIBLE);

            }else {
                soundAlarmLayout.setEnabled(false);
                soundAlarmSwitch.setEnabled(false);
                soundTypeView.setVisibility(View.GONE);
                testSoundView.setVisibility(View.GONE);
            }
            if (jsonObject1.has("soundType")){
                JSONObject soundTypeJson = jsonObject1.optJSONObject("soundType");
                if (soundTypeJson != null){
                    // Stored in the field so the test-listen button sends the same value that is
                    // shown as text here.
                    soundType = soundTypeJson.optInt("current");
                    soundTypeJson.optJSONArray("array");
                    int soundNameResId[] = new int[]{
                            R.string.private_area,
                            R.string.warning_area,
                            R.string.monitoring_area,
                            R.string.welcome_audio,
                            R.string.deep_water_warning,
                            R.string.dangerous_zone,
                            R.string.valuable_objects,
                            R.string.high_and_low_warning,
                            R.string.customize
                    };
                    int resArr[] = new int[]{
                            R.string.beep_sound,
                            R.string.barking,
                            R.string.police_car_whistle,
                            R.string.wifi_channel_alarm_sound
                    };
                    String curStr;
                    // Same mapping as the sound dialog: values above 10 lose 100 and are clamped
                    // at 0 into resArr, and all others index soundNameResId.
                    if (soundType > 10){
                        int ii = soundType - 100;
                        curStr = getString(resArr[Math.max(0,ii)]);
                    }else {
                        curStr = getString(soundNameResId[soundType]);
                    }
                    soundTypeTextView.setText(curStr);
                }

            }
            // Either key is enough to enable the row, and a missing key falls back to false or 0.
            // Example: a reply with only warmDur 10 enables the row, leaves the switch off, hides
            // the duration view and sets its text to "10".
            if (jsonObject1.has("warmEnable") || jsonObject1.has("warmDur")){
                warmAlarmLayout.setEnabled(true);
                boolean openWarm = jsonObject1.optBoolean("warmEnable");
                int warmDur = jsonObject1.optInt("warmDur");
                warmAlarmSwitch.setCheckedStatus(openWarm);
                warmAlarmSwitch.setEnabled(true);
                warmDurView.setVisibility(openWarm ? View.VISIBLE : View.GONE);
                warmDurTextView.setText(warmDur+"");
            }else {
                warmAlarmLayout.setEnabled(false);
                warmAlarmSwitch.setEnabled(false);
                warmDurView.setVisibility(View.GONE);
            }
            // Same rule as the warning row. Either key enables it, and the duration view shows
            // only when redBlueEnable is true.
            if (jsonObject1.has("redBlueEnable") || jsonObject1.has("redBlueDur")){
                redBlueAlarmLayout.setEnabled(true);
                boolean openRedBlue = jsonObject1.optBoolean("redBlueEnable");
                int redBlueDur = jsonObject1.optInt("redBlueDur");
                redBlueAlarmSwitch.setCheckedStatus(openRedBlue);
                redBlueAlarmSwitch.setEnabled(true);
                redBlueDurView.setVisibility(openRedBlue ? View.VISIBLE: View.GONE);
                redBlueDurTextView.setText(redBlueDur+"");
            }else {
                redBlueAlarmLayout.setEnabled(false);
                redBlueAlarmSwitch.setEnabled(false);
                redBlueDurView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Maps the event URL to the numeric type sent as "type". Unknown or null URLs fall through to
     * 0. The numbering skips 12 to 14 and 19 to 20, and scene-change is 21.
     */
    private int getAlarmType(){
        int alarmType = 0;
        if (TextUtils.equals(configUrl,"/api/event/motion")){
            alarmType = 0;
        }else if (TextUtils.equals(configUrl,"/api/event/intrusion")){
            alarmType = 1;
        }else if (TextUtils.equals(configUrl,"/api/event/line-crossing")){
            alarmType = 2;
        }else if (TextUtils.equals(configUrl,"/api/event/loitering")){
            alarmType = 3;
        }else if (TextUtils.equals(configUrl,"/api/event/people-gathering")){
            alarmType = 4;
        }else if (TextUtils.equals(configUrl,"/api/event/vehicle")){
            alarmType = 5;
        }else if (TextUtils.equals(configUrl,"/api/event/region-entrance")){
            alarmType = 6;
        }else if (TextUtils.equals(configUrl,"/api/event/region-exiting")){
            alarmType = 7;
        }else if (TextUtils.equals(configUrl,"/api/event/face-snap")){
            alarmType = 8;
        }else if (TextUtils.equals(configUrl,"/api/event/video-loss")){
            alarmType = 9;
        }else if (TextUtils.equals(configUrl,"/api/event/video-cover")){
            alarmType = 10;
        }else if (TextUtils.equals(configUrl,"/api/event/human-detect")){
            alarmType = 11;
        }else if (TextUtils.equals(configUrl,"/api/event/device-revoke-detect")){
            alarmType = 15;
        }else if (TextUtils.equals(configUrl,"/api/event/illegal-parking")){
            alarmType = 16;
        }else if (TextUtils.equals(configUrl,"/api/event/audio-detection")){
            alarmType = 17;
        }else if (TextUtils.equals(configUrl,"/api/event/line-crossing-count")){
            alarmType = 18;
        }else if (TextUtils.equals(configUrl,"/api/event/item-legacy")){
            alarmType = 22;
        }else if (TextUtils.equals(configUrl,"/api/event/item-moved")){
            alarmType = 23;
        }else if (TextUtils.equals(configUrl,"/api/event/heat-map")){
            alarmType = 24;
        }else if (TextUtils.equals(configUrl,"/api/event/license-plate")){
            alarmType = 25;
        }else if (TextUtils.equals(configUrl,"/api/event/scene-change")){
            alarmType = 21;
        }
        return alarmType;
    }

    /**
     * Supplies the event URL that the listeners send as "url". It returns null only if onCreate
     * has already finished the screen for a missing URL.
     */
    @Override
    public String deviceConfigUrl() {
        return configUrl;
    }
}
