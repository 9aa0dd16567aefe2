/*
 * Configures face comparison for a channel: two switches turn matched-face and stranger handling
 * on or off, and two rows open a linkage screen for each. Both switches write a one-key JSON
 * object to the same sub-attribute, -2147483430, which getActionOptions also returns. showContent
 * reads that sub-attribute back to set both switches. The linkage rows pass this screen's url plus
 * a separate option value to ChannelLink2Activity, which then reads and writes that value instead.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.config.BaseSmartAlarmActivity;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;

public class ChannelFaceCompaActivity extends BaseSmartAlarmActivity {
    private MySwitchView compaSwitchView,strangerSwitchView;
    private TextView detectionPeriodStateTextView;

    public static void start(Context context){
        Intent intent = new Intent(context,ChannelFaceCompaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViewModel();
    }

    private void initView(){
        compaSwitchView = findViewById(R.id.successful_comparison_state);
        strangerSwitchView = findViewById(R.id.stranger_state);
        detectionPeriodStateTextView = findViewById(R.id.detection_period_state);
        findViewById(R.id.face_image_library).setOnClickListener(v -> {
            NvrFaceLibActivity.start(requireActivity());});
        findViewById(R.id.successful_comparison_linkage).setOnClickListener(v -> {
            // Matched-face and stranger linkage each get their own option value, so
            // ChannelLink2Activity edits them separately under the same url.
            ChannelLink2Activity.start(requireActivity(),deviceConfigUrl(), -2147483427);});
        findViewById(R.id.strangers_linkage).setOnClickListener(v -> {
            ChannelLink2Activity.start(requireActivity(),deviceConfigUrl(), -2147483425);});
        // Each toggle sends only its own key, e.g. turning this switch on sends
        // {"enableMatched":true}. The stranger key is not part of that request.
        compaSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try{
                    isWaitSettingBack = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("enableMatched",isChecked);
                    showLoading();
                    deviceConfig.setting(-2147483430,jsonObject.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Same request shape as the matched switch, carrying only "enableStranger".
        strangerSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try{
                    isWaitSettingBack = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("enableStranger",isChecked);
                    showLoading();
                    deviceConfig.setting(-2147483430,jsonObject.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void showContent() {
        super.showContent();
        // Reads the same sub-attribute the switches write. A key absent from the JSON gives
        // optBoolean's false, so its switch shows off. If the text does not parse, the constructor
        // throws and both switches keep their state.
        String enable = deviceConfig.querySubAttr(-2147483430,"");
        try {
            JSONObject jsonObject = new JSONObject(enable);
            compaSwitchView.setCheckedStatus(jsonObject.optBoolean("enableMatched"));
            strangerSwitchView.setCheckedStatus(jsonObject.optBoolean("enableStranger"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public TextView getTimeTextView() {
        return detectionPeriodStateTextView;
    }

    @Override
    public MySwitchView getMySwitchView() {
        return null;
    }

    @Override
    public View getAreaView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.myls_channel_face_compa_activity_layout;
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.face_recognition);
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/face-compasionV2";
    }

    @Override
    public int getActionOptions() {
        return -2147483430;
    }
}
