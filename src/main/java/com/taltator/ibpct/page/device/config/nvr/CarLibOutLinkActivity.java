package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.device.nvr.NVRDeviceLocalCapability;
import com.taltator.ibpct.device.nvr.PlateLibItem;
import com.taltator.ibpct.page.device.config.BaseDeviceConfigActivity;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONObject;

/**
 * Lists one switch per alarm output of the device. Each switch toggles one bit of the trigger's
 * output mask and saves the whole config at once.
 */
public class CarLibOutLinkActivity extends BaseDeviceConfigActivity {
    private static final String CONFIG_OPTIONS_KEY = "opt_k_con";

    /**
     * dataSize is the number of rows. contentData holds the mask, where bit n is on when output
     * A-(n+1) is linked.
     */
    private int dataSize = 0;
    private int contentData = 0;

    private RecyclerView recyclerView;

    private long plateLibId;

    private PlateLibItem myPlateLibItem;

    public static void start(Context context, long plateLibId) {
        Intent intent = new Intent(context, CarLibOutLinkActivity.class);
        intent.putExtra(CONFIG_OPTIONS_KEY, plateLibId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myls_activity_new_nvr_channel_alarm_out_link);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.alarm_output_linkage);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);

        Intent intent = getIntent();
        if(intent.hasExtra(CONFIG_OPTIONS_KEY)){
            plateLibId = intent.getLongExtra(CONFIG_OPTIONS_KEY, 0);
        }

        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows are inflated without a parent, so their XML layout params are dropped. This
                // supplies full width and wrap height instead.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//通过重写LayoutManager来设置RecyclerView item宽高
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1dp gap below every row.
                outRect.bottom = AndroidUnitUtils.dp2px(requireContext(), 1.0F);
            }
        });
        recyclerView.setAdapter(new Adapter());

        initViewModel();
    }

    /**
     * Finds the plate library by id, then loads the output count and the mask. Both stay at their
     * last values if the trigger has no mask.
     */
    @Override
    public void showContent() {
        if(deviceConfig != null){
            if(deviceConfig instanceof ChannelNewConfigInfo){
                ChannelNewConfigInfo info = (ChannelNewConfigInfo)deviceConfig;
                if(info.carRecognition != null && info.carRecognition.plateLibList != null){
                    for(PlateLibItem item : info.carRecognition.plateLibList){
                        if(item.plateLibId == plateLibId){
                            myPlateLibItem = item;
                            break;
                        }
                    }
                }
            }

            try {
                JSONObject jsonObject = getDataJson();
                if (null != jsonObject) {
                    int linkType = jsonObject.optInt("linkType");

                    if(jsonObject.has("linkOutPutValue")){
                        // This is 0 unless the device capability is an NVRDeviceLocalCapability,
                        // which leaves the list empty.
                        dataSize = jsonObject.optInt("alarmOutNum", 0);
                        // The mask is stored as a string. optInt parses numeric text, so "5" gives
                        // 5 and non-numeric text gives 0.
                        contentData = jsonObject.optInt("linkOutPutValue", 0);

                        if(recyclerView.getAdapter() != null){
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder>{
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With a null parent, the root's layout attributes are not applied. The layout manager
            // above provides the row params.
            View view = View.inflate(requireContext(), R.layout.myls_nvr_alarm_out_link_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Labels are 1-based, so position 0 shows "A-1".
            holder.configNameTextView.setText("A-"+(position+1));
            // Holders are reused, so the tag is reset on every bind and the listener always reads
            // the current row's bit.
            holder.enableSwitchView.setTag(position);

            // Tests bit `position`. With contentData 5 (binary 101), rows are on and
            // A-2 is off.
            if((contentData & 1<<position) > 0){
                holder.enableSwitchView.setCheckedStatus(true);
            }else{
                holder.enableSwitchView.setCheckedStatus(false);
            }
        }

        @Override
        public int getItemCount() {
            return dataSize;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private MySwitchView enableSwitchView;

        private TextView configNameTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            configNameTextView = itemView.findViewById(R.id.link_name);
            enableSwitchView =  itemView.findViewById(R.id.switchview_item);
            enableSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Object obj = buttonView.getTag();
                    if(obj instanceof Integer){
                        int position = (int)obj;

                        // Flips the row's bit rather than using isChecked. With 5, toggling
                        // position 1 gives 7, and toggling position 0 gives 4.
                        if((contentData & 1<<position)>0){
                            contentData &= ~(1<<position);
                        }else{
                            contentData |= (1<<position);
                        }

                        updateAlarmData();
                    }
                }
            });
        }
    }

    /**
     * Writes the mask back as decimal text, for example 7 becomes "7", then sends the whole
     * config.
     */
    private void updateAlarmData(){
        showLoading();
        isWaitSettingBack = true;
        myPlateLibItem.trigger.alarmOutChannelMask = "" + contentData;

        ChannelNewConfigInfo info = (ChannelNewConfigInfo)deviceConfig;
        // Looks the item up again by id so that the list currently held in deviceConfig carries
        // the edited trigger.
        if(info.carRecognition != null && info.carRecognition.plateLibList != null){
            for(PlateLibItem item : info.carRecognition.plateLibList){
                if(item.plateLibId == plateLibId){
                    item.trigger = myPlateLibItem.trigger;
                    break;
                }
            }
        }


        info.setAttr(deviceConfigUrl());
    }

    /**
     * Builds the same JSON as the linkage screen, plus alarmOutNum from the device capability.
     * Null fields are omitted, and the result is null when there is no item or trigger, or when
     * building the object throws.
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

                if(myPlateLibItem.trigger.getAlarmOutChannelMask() != null){
                    dataJson.put("linkOutPutValue", myPlateLibItem.trigger.getAlarmOutChannelMask()); //告警联动
                }

                ChannelNewConfigInfo configInfo = (ChannelNewConfigInfo)deviceConfig;
                if(configInfo.deviceLocalCapability instanceof NVRDeviceLocalCapability){
                    dataJson.put("alarmOutNum", ((NVRDeviceLocalCapability) configInfo.deviceLocalCapability).getAlarmOutNum()); //告警通道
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
        return "/api/event/license-plate-recognition";
    }
}
