/*
 * Edits the alarm linkage actions for one event type of a device; the caller chooses the event by
 * passing its config url and a sub-attribute option value. Each switch carries its JSON key as its
 * view tag, and one listener shape writes {key: checked} to the device under that option value.
 * showContent reads the same sub-attribute and shows only the rows whose keys the device returned.
 * The alarm-output row passes the same url and option on to ChannelOutLink2Activity, and the
 * sound-and-light row chooses its target screen by url.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.config.BaseDeviceConfigActivity;
import com.taltator.ibpct.page.device.config.LightAlarmLinkageActivity;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLink2Activity extends BaseDeviceConfigActivity {
    /**
     * Extra keys shared by start and onCreate; changing one side alone loses the value.
     */
    private static final String CONFIG_URL_KEY = "url_k_con";
    private static final String CONFIG_OPTIONS_KEY = "opt_k_con";
    /**
     * url is what deviceConfigUrl returns and is also passed to querySubAttr. options is the
     * sub-attribute used for every read and write here; e.g. ChannelFaceCompaActivity passes its
     * own url with a different value for each linkage row.
     */
    public static void start(Context context,String url, int options){
        Intent intent = new Intent(context,ChannelLink2Activity.class);
        intent.putExtra(CONFIG_URL_KEY, url);
        intent.putExtra(CONFIG_OPTIONS_KEY, options);
        context.startActivity(intent);
    }
    private MySwitchView screenTipsSwitchView;
    private MySwitchView fullScreenSwitchView;
    private MySwitchView beeperSwitchView;
    private MySwitchView emailNotificationSwitchView;
    private MySwitchView reportAlarmSwitchView;
    private MySwitchView channelRecordSwitchView;
    private MySwitchView ftpSwitchView;
    private MySwitchView alarmOutputSwitchView;
    private TextView alarmOutPutLinkTextView;
    private View soundLightView;
    private String configUrl;
    private int myOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar colors are set before super.onCreate, ahead of the base activity's own setup.
        setStatusColor(getColorIntByRes(R.color.homeUserBackground),getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_channel_link_config);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.linkage_configuration);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        Intent intent = getIntent();
        // The option value is read only when the url extra exists; without it myOptions stays 0.
        if(intent.hasExtra(CONFIG_URL_KEY)){
            configUrl = intent.getStringExtra(CONFIG_URL_KEY);
            myOptions = intent.getIntExtra(CONFIG_OPTIONS_KEY,0);
        }
        // A missing or empty url closes the screen before any views or the view model are set up,
        // since every read and write here depends on it.
        if(TextUtils.isEmpty(configUrl)){
            finish();
            return;
        }
        initView();
        initViewModel();
    }

    private void initView(){
        screenTipsSwitchView = findViewById(R.id.screen_tips);
        fullScreenSwitchView = findViewById(R.id.full_screen_show);
        beeperSwitchView = findViewById(R.id.beep_enable);
        emailNotificationSwitchView = findViewById(R.id.email_go);
        reportAlarmSwitchView = findViewById(R.id.up_load_service);
        channelRecordSwitchView = findViewById(R.id.channel_record);
        ftpSwitchView = findViewById(R.id.ftp_enable);
        alarmOutputSwitchView = findViewById(R.id.alarm_output);
        alarmOutPutLinkTextView = findViewById(R.id.output_alarm_linkage_value);

        // These tag strings must match the JSON keys that showContent checks, because the listener
        // sends the tag itself as the key.
        setSwitchViewListener(screenTipsSwitchView, "display");
        setSwitchViewListener(fullScreenSwitchView, "fullScreen");
        setSwitchViewListener(beeperSwitchView, "beeper");
        setSwitchViewListener(emailNotificationSwitchView, "emailGo");
        setSwitchViewListener(reportAlarmSwitchView, "reportAlarm");
        setSwitchViewListener(channelRecordSwitchView, "channelRecord");
        setSwitchViewListener(ftpSwitchView, "enableFtp");
        setSwitchViewListener(alarmOutputSwitchView,"alarmOut");
        findViewById(R.id.output_alarm_linkage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same url and option value, so the output screen works on the same
                // sub-attribute.
                ChannelOutLink2Activity.start(ChannelLink2Activity.this,configUrl,myOptions);
            }
        });
        soundLightView = findViewById(R.id.link_sound_light);
        soundLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio detection goes to LightAlarmLinkageActivity with a fixed 20. Every other
                // url goes to LinkBySoundLightActivity with the url itself.
                if(TextUtils.equals(configUrl,"/api/event/audio-detection")){ //声音侦测
                    LightAlarmLinkageActivity.start(requireActivity(),20);
                }else {
                    LinkBySoundLightActivity.start(ChannelLink2Activity.this,configUrl);
                }
            }
        });
    }
    private void setViewEnableByUrl(){

        View switchParent = (View) screenTipsSwitchView.getParent();
        View switchParentChild = ((ViewGroup)switchParent).getChildAt(0);
        View switchParent1 = (View) fullScreenSwitchView.getParent();
        View switchParentChild1 = ((ViewGroup)switchParent1).getChildAt(0);
        View switchParent2 = (View) beeperSwitchView.getParent();
        View switchParentChild2 = ((ViewGroup)switchParent2).getChildAt(0);
        View switchParent3 = (View) emailNotificationSwitchView.getParent();
        View switchParentChild3 = ((ViewGroup)switchParent3).getChildAt(0);
        View switchParent4 = (View) reportAlarmSwitchView.getParent();
        View switchParentChild4 = ((ViewGroup)switchParent4).getChildAt(0);
        View switchParent5 = (View) alarmOutPutLinkTextView.getParent();
        View switchParentChild5 = ((ViewGroup)switchParent5).getChildAt(0);
        if(TextUtils.equals(configUrl, "/api/event/motion")){ //动检
            ((View) screenTipsSwitchView.getParent()).setVisibility(View.GONE);
            ((View) fullScreenSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) beeperSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) emailNotificationSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) reportAlarmSwitchView.getParent()).setVisibility(View.VISIBLE);
            switchParentChild1.setEnabled(true);fullScreenSwitchView.setEnabled(true);
            switchParentChild2.setEnabled(true);beeperSwitchView.setEnabled(true);
            switchParentChild3.setEnabled(true);emailNotificationSwitchView.setEnabled(true);
            switchParentChild4.setEnabled(true);reportAlarmSwitchView.setEnabled(true);
            switchParentChild5.setEnabled(true);alarmOutPutLinkTextView.setEnabled(true);
        }else if(TextUtils.equals(configUrl, "/api/event/video-loss")){
            ((View) screenTipsSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) fullScreenSwitchView.getParent()).setVisibility(View.GONE);
            ((View) beeperSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) emailNotificationSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) reportAlarmSwitchView.getParent()).setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(configUrl, "/api/event/video-cover")){
            ((View) screenTipsSwitchView.getParent()).setVisibility(View.GONE);
            ((View) fullScreenSwitchView.getParent()).setVisibility(View.GONE);
            ((View) beeperSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) emailNotificationSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) reportAlarmSwitchView.getParent()).setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(configUrl, "/api/event/exception")){
            ((View) screenTipsSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) fullScreenSwitchView.getParent()).setVisibility(View.GONE);
            ((View) beeperSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) emailNotificationSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) reportAlarmSwitchView.getParent()).setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(configUrl, "/api/event/alarm-in")){
            ((View) screenTipsSwitchView.getParent()).setVisibility(View.GONE);
            ((View) fullScreenSwitchView.getParent()).setVisibility(View.GONE);
            ((View) beeperSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) emailNotificationSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) reportAlarmSwitchView.getParent()).setVisibility(View.GONE);
        }else {
            ((View) screenTipsSwitchView.getParent()).setVisibility(View.GONE);
            ((View) fullScreenSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) beeperSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) emailNotificationSwitchView.getParent()).setVisibility(View.VISIBLE);
            ((View) reportAlarmSwitchView.getParent()).setVisibility(View.VISIBLE);
            switchParentChild1.setEnabled(true);fullScreenSwitchView.setEnabled(true);
            switchParentChild2.setEnabled(true);beeperSwitchView.setEnabled(true);
            switchParentChild3.setEnabled(true);emailNotificationSwitchView.setEnabled(true);
            switchParentChild4.setEnabled(true);reportAlarmSwitchView.setEnabled(true);
            switchParentChild5.setEnabled(true);alarmOutPutLinkTextView.setEnabled(true);
        }
    }
    /**
     * Storing the key in the tag lets one listener body serve all eight switches, since it reads
     * the key back from the button that fired.
     */
    private void setSwitchViewListener(MySwitchView switchView,String tag){
        switchView.setTag(tag);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Nothing is sent while deviceConfig is null. Otherwise one key goes out per
                // toggle, e.g. switching the beeper off sends {"beeper":false} under myOptions.
                if(ChannelLink2Activity.this.deviceConfig!=null){
                    String tag = (String) buttonView.getTag();
                    showLoading();isWaitSettingBack = true;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(tag,isChecked);
                    }catch (Exception e){

                    }
                    ChannelLink2Activity.this.deviceConfig.setting(myOptions,jsonObject.toString());
                }
            }
        });
    }

    @Override
    public void showContent() {
        if(deviceConfig!=null){
            // The device's reply decides the layout: each switch row is shown with its value only
            // when its key is present and is hidden otherwise, so one layout fits every event
            // type.
            String strJson = deviceConfig.querySubAttr(myOptions,configUrl);
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                int linkMode = jsonObject.optInt("linkType");
                // E.g. a reply of {"beeper":true,"emailGo":false} shows only the beeper row,
                // switched on, and the email row, switched off; all other switch rows are hidden.
                if(jsonObject.has("display")){
                    boolean onOff = jsonObject.optBoolean("display");
                    screenTipsSwitchView.setCheckedStatus(onOff);
                    ((View) screenTipsSwitchView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    ((View) screenTipsSwitchView.getParent()).setVisibility(View.GONE);
                }
                if(jsonObject.has("fullScreen")){
                    boolean onOff = jsonObject.optBoolean("fullScreen");
                    fullScreenSwitchView.setCheckedStatus(onOff);
                    ((View) fullScreenSwitchView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    ((View) fullScreenSwitchView.getParent()).setVisibility(View.GONE);
                }
                if(jsonObject.has("beeper")){
                    boolean onOff = jsonObject.optBoolean("beeper");
                    beeperSwitchView.setCheckedStatus(onOff);
                    ((View) beeperSwitchView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    ((View) beeperSwitchView.getParent()).setVisibility(View.GONE);
                }
                if(jsonObject.has("emailGo")){
                    boolean onOff = jsonObject.optBoolean("emailGo");
                    emailNotificationSwitchView.setCheckedStatus(onOff);
                    ((View) emailNotificationSwitchView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    ((View) emailNotificationSwitchView.getParent()).setVisibility(View.GONE);
                }
                if(jsonObject.has("reportAlarm")){
                    boolean onOff = jsonObject.optBoolean("reportAlarm");
                    reportAlarmSwitchView.setCheckedStatus(onOff);
                    ((View) reportAlarmSwitchView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    ((View) reportAlarmSwitchView.getParent()).setVisibility(View.GONE);
                }

                if(jsonObject.has("channelRecord")){
                    boolean onOff = jsonObject.optBoolean("channelRecord");
                    channelRecordSwitchView.setCheckedStatus(onOff);
                    ((View) channelRecordSwitchView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    ((View) channelRecordSwitchView.getParent()).setVisibility(View.GONE);
                }

                if(jsonObject.has("enableFtp")){
                    boolean onOff = jsonObject.optBoolean("enableFtp");
                    ftpSwitchView.setCheckedStatus(onOff);
                    ((View) ftpSwitchView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    ((View) ftpSwitchView.getParent()).setVisibility(View.GONE);
                }

                if(jsonObject.has("alarmOut")){
                    boolean onOff = jsonObject.optBoolean("alarmOut");
                    alarmOutputSwitchView.setCheckedStatus(onOff);
                    ((View) alarmOutputSwitchView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    ((View) alarmOutputSwitchView.getParent()).setVisibility(View.GONE);
                }

                // When the output value is absent, only the title (the row's first child) and the
                // value text are hidden, not the row. A present value makes all three visible.
                if(jsonObject.has("linkOutPutValue")){
                    String onOff = jsonObject.optString("linkOutPutValue");
                    alarmOutPutLinkTextView.setText(onOff);
                    View titleView = ((ViewGroup)alarmOutPutLinkTextView.getParent()).getChildAt(0);
                    titleView.setVisibility(View.VISIBLE);
                    alarmOutPutLinkTextView.setVisibility(View.VISIBLE);
                    ((View) alarmOutPutLinkTextView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    View titleView = ((ViewGroup)alarmOutPutLinkTextView.getParent()).getChildAt(0);
                    titleView.setVisibility(View.GONE);
                    alarmOutPutLinkTextView.setVisibility(View.GONE);
                }
                ((View) soundLightView.getParent()).setVisibility(View.VISIBLE);
                // The sound-and-light row remains only when the reply has a "soundAlarm" or
                // "lightAlarm" key.
                if(jsonObject.has("soundAlarm")||jsonObject.has("lightAlarm")){
                    ((View) soundLightView.getParent()).setVisibility(View.VISIBLE);
                }else {
                    ((View) soundLightView.getParent()).setVisibility(View.GONE);
                }
            }catch (JSONException e){
                // If the reply is not valid JSON, the constructor throws before any row changes,
                // so the screen keeps its previous state.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the url taken from the intent, so this screen works on whichever event config the
     * caller chose.
     */
    @Override
    public String deviceConfigUrl() {
        return configUrl;
    }
}
