/*
 * Shows and edits the linkage actions of one plate library, meaning the alarm reactions its
 * trigger enables. The library is chosen by the id passed to start. showContent looks that id up
 * in the loaded ChannelNewConfigInfo, flattens the library's trigger into a JSON map with
 * getDataJson, and shows one switch row for each key present. Flipping a switch writes the
 * matching trigger field, then sends the whole config back through setAttr on the
 * licence-plate-recognition path while the loading state shows. The alarm-output row opens
 * CarLibOutLinkActivity, where outputs are chosen one by one.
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
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.device.nvr.PlateLibItem;
import com.taltator.ibpct.page.device.config.BaseDeviceConfigActivity;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;

public class CarLibLinkActivity extends BaseDeviceConfigActivity {

    /**
     * Intent extra key that carries the plate library id; CarLibOutLinkActivity uses the same
     * string for its own extra.
     */
    private static final String CONFIG_OPTIONS_KEY = "opt_k_con";

    /**
     * Each switch is tagged with a key by setSwitchViewListener, and getDataJson names its entries
     * with the same keys, so renaming a key means changing both places.
     */
    private MySwitchView screenTipsSwitchView, fullScreenSwitchView, beeperSwitchView, emailNotificationSwitchView, reportAlarmSwitchView, channelRecordSwitchView, ftpSwitchView, alarmOutputSwitchView;

    private TextView alarmOutPutLinkTextView;

    private View soundLightView;

    /**
     * The element of carRecognition.plateLibList whose plateLibId matches. It is the list's own
     * object, not a copy, so trigger edits made through it land in deviceConfig.
     */
    private PlateLibItem myPlateLibItem;

    /**
     * Id of the plate library being edited, compared by value with each PlateLibItem.plateLibId.
     */
    private long plateLibId;

    /**
     * If the extra is missing, plateLibId stays 0.
     */
    public static void start(Context context, long plateLibId){
        Intent intent = new Intent(context, CarLibLinkActivity.class);
        intent.putExtra(CONFIG_OPTIONS_KEY, plateLibId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_channel_link_config);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.linkage_configuration);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);

        Intent intent = getIntent();
        if (intent.hasExtra(CONFIG_OPTIONS_KEY)) {
            plateLibId = intent.getLongExtra(CONFIG_OPTIONS_KEY, 0);
        }

        // Views are bound before initViewModel because showContent dereferences the switch and
        // text fields, so they must exist before any content is shown.
        initView();

        initViewModel();
    }

    /**
     * Binds the eight switches to their keys and wires the alarm-output row. soundLightView is
     * only looked up here and gets no key or listener.
     */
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

        setSwitchViewListener(screenTipsSwitchView, "display");
        setSwitchViewListener(fullScreenSwitchView, "fullScreen");

        setSwitchViewListener(beeperSwitchView, "beeper");
        setSwitchViewListener(emailNotificationSwitchView, "emailGo");
        setSwitchViewListener(reportAlarmSwitchView, "reportAlarm");

        setSwitchViewListener(channelRecordSwitchView, "channelRecord");
        setSwitchViewListener(ftpSwitchView, "enableFtp");
        setSwitchViewListener(alarmOutputSwitchView, "alarmOut");


        // Opens the per-output screen for the same library; that screen edits the mask which the
        // alarmOut switch here sets all at once.
        findViewById(R.id.output_alarm_linkage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarLibOutLinkActivity.start(CarLibLinkActivity.this, plateLibId);
            }
        });


        soundLightView = findViewById(R.id.link_sound_light);
    }

    /**
     * Stores key as the switch's tag and installs a listener that reads the tag back to choose
     * which trigger field to set, so each switch needs a distinct key.
     */
    private void setSwitchViewListener(MySwitchView switchView, String key){
        switchView.setTag(key);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switch changes are ignored until a device config and its plate library item have been loaded.
                if(deviceConfig != null && myPlateLibItem != null){
                    // The key comes from the tag of the switch that fired, so the branches below
                    // match it against the strings given in initView.
                    String thisKey = (String)buttonView.getTag();

                    if(TextUtils.equals("alarmOut", thisKey)){
                        // The output screen reads this value as a decimal bit mask of alarm outputs:
                        // "15" links outputs 1-4, "0" leaves every output unlinked.
                        myPlateLibItem.trigger.setAlarmOutChannelMask(isChecked ? "15" : "0");
                    }

                    if(TextUtils.equals("fullScreen", thisKey)){
                        myPlateLibItem.trigger.setEnableFullScreen(isChecked);
                    }

                    if(TextUtils.equals("display", thisKey)){
                        myPlateLibItem.trigger.setEnableDisplay(isChecked);
                    }

                    if(TextUtils.equals("beeper", thisKey)){
                        myPlateLibItem.trigger.setEnableBuzzer(isChecked);
                    }

                    if(TextUtils.equals("emailGo", thisKey)){
                        myPlateLibItem.trigger.setEnableEmail(isChecked);
                    }

                    if(TextUtils.equals("reportAlarm", thisKey)){
                        myPlateLibItem.trigger.setEnablePushCenter(isChecked);
                    }

                    if(TextUtils.equals("channelRecord", thisKey)){
                        myPlateLibItem.trigger.setEnableRecord(isChecked);
                    }

                    if(TextUtils.equals("soundAlarm", thisKey)){
                        myPlateLibItem.trigger.setEnableSoundAlarm(isChecked);
                    }

                    if(TextUtils.equals("lightAlarm", thisKey)){
                        myPlateLibItem.trigger.setEnableLightAlarm(isChecked);
                    }

                    if(TextUtils.equals("enableFtp", thisKey)){
                        myPlateLibItem.trigger.setEnableFtp(isChecked);
                    }

                    // Every accepted change, whatever its key, saves the whole config. The cast
                    // holds because myPlateLibItem is only ever set from a ChannelNewConfigInfo.
                    // The loading state is shown and isWaitSettingBack marks a pending save reply
                    // before setAttr is called with this screen's path.
                    ChannelNewConfigInfo info = (ChannelNewConfigInfo) deviceConfig;
                    showLoading();
                    isWaitSettingBack = true;
                    info.setAttr(deviceConfigUrl());
                }
            }
        });
    }

    /**
     * Rebuilds the switches from the plate library with this plateLibId. If none
     * matches, myPlateLibItem keeps its earlier value, and getDataJson returns null while it is
     * unset.
     */
    @Override
    public void showContent() {
        // Nothing is drawn until a device config has been loaded.
        if(deviceConfig != null){
            if(deviceConfig instanceof ChannelNewConfigInfo){
                   ChannelNewConfigInfo info = (ChannelNewConfigInfo)deviceConfig;
                   if(info.carRecognition != null && info.carRecognition.plateLibList != null){
                       // The first match wins, so a duplicated plateLibId later in the list is
                       // never reached.
                       for(PlateLibItem item : info.carRecognition.plateLibList){
                           if(item.plateLibId == plateLibId){
                               myPlateLibItem = item;
                               break;
                           }
                       }
                   }
            }
            // Any exception while reading the map or touching the views is printed, and the rows
            // not yet reached keep their previous state.
            try {
                JSONObject jsonObject = getDataJson();
                if (null != jsonObject) {
                    int linkType = jsonObject.optInt("linkType");

                    // Every row follows the same rule. A key missing from getDataJson, which means
                    // a null trigger field, hides the switch's parent row. A present key shows
                    // that row and sets the switch. The layout must therefore give each switch its
                    // own parent row.
                    if(jsonObject.has("display")){
                        boolean onf = jsonObject.optBoolean("display");
                        screenTipsSwitchView.setCheckedStatus(onf);
                        ((View)screenTipsSwitchView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View)screenTipsSwitchView.getParent()).setVisibility(View.GONE);
                    }

                    if(jsonObject.has("fullScreen")){
                        boolean onf = jsonObject.optBoolean("fullScreen");
                        fullScreenSwitchView.setCheckedStatus(onf);
                        ((View)fullScreenSwitchView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View)fullScreenSwitchView.getParent()).setVisibility(View.GONE);
                    }


                    if(jsonObject.has("beeper")){
                        boolean onf = jsonObject.optBoolean("beeper");
                        beeperSwitchView.setCheckedStatus(onf);
                        ((View)beeperSwitchView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View)beeperSwitchView.getParent()).setVisibility(View.GONE);
                    }


                    if(jsonObject.has("emailGo")){
                        boolean onf = jsonObject.optBoolean("emailGo");
                        emailNotificationSwitchView.setCheckedStatus(onf);
                        ((View)emailNotificationSwitchView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View)emailNotificationSwitchView.getParent()).setVisibility(View.GONE);
                    }

                    if(jsonObject.has("reportAlarm")){
                        boolean onf = jsonObject.optBoolean("reportAlarm");
                        reportAlarmSwitchView.setCheckedStatus(onf);
                        ((View)reportAlarmSwitchView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View)reportAlarmSwitchView.getParent()).setVisibility(View.GONE);
                    }


                    if(jsonObject.has("channelRecord")){
                        boolean onf = jsonObject.optBoolean("channelRecord");
                        channelRecordSwitchView.setCheckedStatus(onf);
                        ((View)channelRecordSwitchView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View)channelRecordSwitchView.getParent()).setVisibility(View.GONE);
                    }

                    if(jsonObject.has("enableFtp")){
                        boolean onf = jsonObject.optBoolean("enableFtp");
                        ftpSwitchView.setCheckedStatus(onf);
                        ((View)ftpSwitchView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View)ftpSwitchView.getParent()).setVisibility(View.GONE);
                    }

                    if(jsonObject.has("alarmOut")){
                        boolean onf = jsonObject.optBoolean("alarmOut");
                        alarmOutputSwitchView.setCheckedStatus(onf);
                        ((View)alarmOutputSwitchView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View)alarmOutputSwitchView.getParent()).setVisibility(View.GONE);
                    }

                    // The mask is shown as its raw decimal string, for example "15". The first
                    // child of the text's parent and the value text are shown or hidden together.
                    if(jsonObject.has("linkOutPutValue")){
                        String mask = jsonObject.optString("linkOutPutValue");
                        alarmOutPutLinkTextView.setText(mask);
                        ((ViewGroup)alarmOutPutLinkTextView.getParent()).getChildAt(0).setVisibility(View.VISIBLE);
                        alarmOutPutLinkTextView.setVisibility(View.VISIBLE);
                        ((View)alarmOutPutLinkTextView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((ViewGroup)alarmOutPutLinkTextView.getParent()).getChildAt(0).setVisibility(View.GONE);
                        alarmOutPutLinkTextView.setVisibility(View.GONE);
                    }

                    ((View)soundLightView.getParent()).setVisibility(View.VISIBLE);
                    // The sound/light row shows when the trigger carries either alarm flag and
                    // hides only when both are null.
                    if(jsonObject.has("soundAlarm") || jsonObject.has("lightAlarm")){
                        ((View)soundLightView.getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View)soundLightView.getParent()).setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flattens the trigger into a JSON map keyed like the switch tags, adding a key only when its
     * field is non-null, so a null field hides that row in showContent. Returns null when there is
     * no item or no trigger, or when a put throws.
     */
    private JSONObject getDataJson(){
        if(myPlateLibItem != null && myPlateLibItem.trigger != null){
            JSONObject dataJson = new JSONObject();
            try{
                if(myPlateLibItem.trigger.isEnableFullScreen() != null){
                    dataJson.put("fullScreen", myPlateLibItem.trigger.isEnableFullScreen()); //全屏
                }

                if(myPlateLibItem.trigger.isEnableBuzzer() != null){
                    dataJson.put("beeper", myPlateLibItem.trigger.isEnableBuzzer()); //蜂鸣器
                }

                if(myPlateLibItem.trigger.isEnableEmail() != null){
                    dataJson.put("emailGo", myPlateLibItem.trigger.isEnableEmail()); //邮件通知
                }

                if(myPlateLibItem.trigger.isEnablePushCenter() != null){
                    dataJson.put("reportAlarm", myPlateLibItem.trigger.isEnablePushCenter()); //告警上报
                }

                if(myPlateLibItem.trigger.isEnableRecord() != null){
                    dataJson.put("channelRecord", myPlateLibItem.trigger.isEnableRecord()); //通道录像
                }

                if(myPlateLibItem.trigger.isEnableSoundAlarm() != null){
                    dataJson.put("soundAlarm", myPlateLibItem.trigger.isEnableSoundAlarm()); //声音告警
                }

                if(myPlateLibItem.trigger.isEnableLightAlarm() != null){
                    dataJson.put("lightAlarm", myPlateLibItem.trigger.isEnableLightAlarm()); //灯光告警
                }

                // Worked example: mask "5" gives linkOutPutValue "5" and alarmOut true, while "0"
                // or "" gives alarmOut false.
                if(myPlateLibItem.trigger.getAlarmOutChannelMask() != null){
                    dataJson.put("linkOutPutValue", myPlateLibItem.trigger.getAlarmOutChannelMask()); //告警联动
                    // the alarm-output switch shows whether any output is linked
                    dataJson.put("alarmOut", !"0".equals(myPlateLibItem.trigger.getAlarmOutChannelMask()) && !myPlateLibItem.trigger.getAlarmOutChannelMask().isEmpty());
                }

                if(myPlateLibItem.trigger.isEnableDisplay() != null){
                    dataJson.put("display", myPlateLibItem.trigger.isEnableDisplay()); //显示提示信息
                }

                if(myPlateLibItem.trigger.isEnableFtp() != null){
                    dataJson.put("enableFtp", myPlateLibItem.trigger.isEnableFtp()); //ftp
                }
            }catch (Exception e){
                e.printStackTrace();
                dataJson = null;
            }

            return dataJson;
        }

        return null;
    }

    @Override
    public String deviceConfigUrl() {
        // Path passed to setAttr on every save; CarLibOutLinkActivity saves to the same path.
        return "/api/event/license-plate-recognition";
    }


}
