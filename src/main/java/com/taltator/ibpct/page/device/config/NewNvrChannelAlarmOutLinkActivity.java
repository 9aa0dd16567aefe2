package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.view.MySwitchView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NVR 每通道 OutLink
 */
public class NewNvrChannelAlarmOutLinkActivity extends BaseDeviceConfigActivity {
    private RecyclerView recyclerView;
    private static final String CONFIG_URL_KEY = "url_k_con";

    private String configUrl;
    private int dataSize = 0;
    private int contentData =0;
    /**
     * The url becomes the config URL and also selects the linkType sent on save.
     */
    public static void start(Context context,String url) {
        Intent intent = new Intent(context, NewNvrChannelAlarmOutLinkActivity.class);
        intent.putExtra(CONFIG_URL_KEY, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground),getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_new_nvr_channel_alarm_out_link);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.alarm_output_linkage);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);

        Intent intent = getIntent();
        if (intent.hasExtra(CONFIG_URL_KEY)) {
            configUrl = intent.getStringExtra(CONFIG_URL_KEY);
        }

        // Without a config URL there is nothing to query or set, so the screen closes at once.
        if (TextUtils.isEmpty(configUrl)) {
            finish();
            return;
        }
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows are inflated with a null parent, so they get these default params. This
                // makes each row fill the list width.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1dp gap under every row as a divider.
                outRect.bottom = AndroidUnitUtils.dp2px(NewNvrChannelAlarmOutLinkActivity.this, 1.0F);
            }
        });
        recyclerView.setAdapter(new Adapter());
        initViewModel();
    }

    @Override
    public void showContent() {
        if (deviceConfig != null) {
            String result = deviceConfig.querySubAttr(-2147483524, configUrl);
            try {
                JSONObject jsonObject = new JSONObject(result);
                jsonObject.optInt("linkType");
                // Row count and mask change only when the reply has linkOutPutValue. Otherwise the
                // list keeps its previous state, which starts at zero rows.
                if(jsonObject.has("linkOutPutValue")) {
                    // A missing alarmOutNum gives 0 rows, so the list shows empty.
                    dataSize = jsonObject.optInt("alarmOutNum",0);
                    contentData = jsonObject.optInt("linkOutPutValue",0);
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one output row: its label and its on/off switch.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private  TextView configNameTextView;
        private  MySwitchView enableSwitchView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.configNameTextView = itemView.findViewById(R.id.link_name);
            this.enableSwitchView = itemView.findViewById(R.id.switchview_item);
            this.enableSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getTag() instanceof Integer) {
                        int position = (int) buttonView.getTag();
                        // 翻转该输出对应的位
                        if((contentData&(1 << position))>0){
                            contentData &=~(1 << position);
                        }else{
                            contentData |=(1 << position);
                        }
                        updateAlarmData();
                    }

                }
            });
        }

    }

    /**
     * 设置报警输出联动数据
     */
    private void updateAlarmData() {
        showLoading();
        isWaitSettingBack = true;
        JSONObject jsonObject = new JSONObject();
        try {
            // The mask is sent as a decimal string, so mask 5 goes out as "5".
            jsonObject.put("linkOutPutValue", contentData + "");
            // linkType is picked from configUrl. A URL not listed here sends only linkOutPutValue,
            // with no linkType.
            if (TextUtils.equals(configUrl, "/api/event/motion")) {
                jsonObject.put("linkType", 0);
            } else if (TextUtils.equals(configUrl, "/api/event/video-loss")) {
                jsonObject.put("linkType", 1);
            } else if (TextUtils.equals(configUrl, "/api/event/video-cover")) {
                jsonObject.put("linkType", 2);
            } else if (TextUtils.equals(configUrl, "/api/event/exception")) {
                jsonObject.put("linkType", 3);
            } else if (TextUtils.equals(configUrl, "/api/event/alarm-in")) {
                jsonObject.put("linkType", 4);
            } else if (TextUtils.equals(configUrl, "/api/event/alarm-out")) {
                jsonObject.put("linkType", 5);
            } else if (TextUtils.equals(configUrl, "/api/event/intrusion")) {
                jsonObject.put("linkType", 6);
            } else if (TextUtils.equals(configUrl, "/api/event/line-crossing")) {
                jsonObject.put("linkType", 7);
            } else if (TextUtils.equals(configUrl, "/api/event/loitering")) {
                jsonObject.put("linkType", 8);
            } else if (TextUtils.equals(configUrl, "/api/event/people-gathering")) {
                jsonObject.put("linkType", 9);
            } else if (TextUtils.equals(configUrl, "/api/event/vehicle")) {
                jsonObject.put("linkType", 10);
            } else if (TextUtils.equals(configUrl, "/api/event/region-entrance")) {
                jsonObject.put("linkType", 11);
            } else if (TextUtils.equals(configUrl, "/api/event/region-exiting")) {
                jsonObject.put("linkType", 12);
            } else if (TextUtils.equals(configUrl, "/api/event/face-snap")) {
                jsonObject.put("linkType", 13);
            } else if (TextUtils.equals(configUrl, "/api/event/human-detect")) {
                jsonObject.put("linkType", 14);
            } else if (TextUtils.equals(configUrl, "/api/event/device-revoke-detect")) {
                jsonObject.put("linkType", 15);
            } else if (TextUtils.equals(configUrl, "/api/event/illegal-parking")) {
                jsonObject.put("linkType", 16);
            } else if (TextUtils.equals(configUrl, "/api/event/audio-detection")) {
                jsonObject.put("linkType", 17);
            } else if (TextUtils.equals(configUrl, "/api/event/line-crossing-count")) {
                jsonObject.put("linkType", 18);
            }else if (TextUtils.equals(configUrl, "/api/event/item-legacy")) {
                jsonObject.put("linkType", 22);
            }else if (TextUtils.equals(configUrl, "/api/event/item-moved")) {
                jsonObject.put("linkType", 23);
            }else if (TextUtils.equals(configUrl, "/api/event/heat-map")) {
                jsonObject.put("linkType", 24);
            }else if (TextUtils.equals(configUrl, "/api/event/license-plate")) {
                jsonObject.put("linkType", 25);
            }else if (TextUtils.equals(configUrl, "/api/event/scene-change")) {
                // scene-change maps to 21, out of the order of the list above. The values 19 and
                // 20 are not produced here.
                jsonObject.put("linkType", 21);
            }
        } catch (Exception ignored) {
        }
        // This uses the same code as the query in showContent. It is sent even if building the
        // JSON threw part way.
        deviceConfig.setting(-2147483524, jsonObject.toString());
    }

    @Override
    public String deviceConfigUrl() {
        return configUrl;
    }


    /**
     * Shows one row per alarm output reported by the device.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(NewNvrChannelAlarmOutLinkActivity.this, R.layout.myls_nvr_alarm_out_link_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Row labels are one-based, while bit positions are zero-based.
            holder.configNameTextView.setText("A-"+(position+1));
            // The tag carries the row index to the switch listener. The listener does nothing
            // while the tag is not an Integer.
            holder.enableSwitchView.setTag(position);
            // The switch shows bit "position" of the mask. With mask 5, rows are on
            // and A-2 is off.
            if((contentData&(1 << position))>0){
                holder.enableSwitchView.setCheckedStatus(true);
            }else {
                holder.enableSwitchView.setCheckedStatus(false);
            }
        }

        @Override
        public int getItemCount() {
            return dataSize;
        }
    }
}
