/*
 * Shows the device's sound choices as one list with two header rows, lets the user pick one, and
 * sends that pick to the device. showContent rebuilds dataList from the two resource arrays. It
 * then reads the current value and the allowed values from the JSON under the "all" sub-attribute,
 * marks the current one in resData and drops the rows the device does not list. The adapter draws
 * dataList, and a row click stores the new resData and posts a setting call that encodes the
 * choice as a number. dataList and resData are shared by showContent, the adapter and the click
 * handler.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundAlarmLinkageSoundTypeActivity extends BaseDeviceConfigActivity {

    private RecyclerView recyclerView;

    /**
     * Holds string resource ids, not indexes: the two header ids plus the sound entries in display
     * order; the adapter uses each id as both the row text and its view type.
     */
    private final List<Integer> dataList = new ArrayList<>();

    /**
     * Index i here stands for device value 100 + i, so 100 is the beep sound and 103 the alarm
     * sound; the order must match the device's numbering.
     */
    private final int[] audioAlarmTypeArray = new int[]{
            R.string.beep_sound,//蜂鸣
            R.string.barking,//狗叫
            R.string.police_car_whistle,//警笛
            R.string.wifi_channel_alarm_sound,//警报声

    };

    /**
     * Index i here is the device value itself, e.g. 0 private area, 3 welcome audio, 8 customize;
     * reordering would change what is shown and what is sent.
     */
    private final int[] audioTypeArray = new int[]{
            R.string.private_area,//私有区域
            R.string.warning_area,//警戒区域
            R.string.monitoring_area,//监控区域
            R.string.welcome_audio,//欢迎语音
            R.string.deep_water_warning,//深水危险
            R.string.dangerous_zone,//危险区域
            R.string.valuable_objects,//贵重物品
            R.string.high_and_low_warning,//高低频警告
            R.string.customize,//自定义

    };

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, SoundAlarmLinkageSoundTypeActivity.class));
    }

    /**
     * String id of the selected row. It starts as private_area, which works because audioTypeArray
     * is declared above and field initializers run in textual order; it is compared by value to
     * dataList entries to place the check mark.
     */
    private int resData = audioTypeArray[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myls_activity_sound_alarm_linkage_sound_type);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);

        getCustomTitleView().setTitleContent(R.string.sound_type);

        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);

        // The scroll view may be absent, hence the null check; fill-viewport lets the content
        // stretch to the screen height.
        if (getNestedScrollView() != null) {
            getNestedScrollView().setFillViewport(true);
        }

        // initView runs before initViewModel because showContent dereferences recyclerView.
        initView();

        initViewModel();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Items are inflated with a null parent and so have no layout params; this default
                // makes each row full width with wrapped height.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        recyclerView.setAdapter(new Adapter());

    }

    @Override
    public String deviceConfigUrl() {
        return "/api/video/audio-alarm";
    }

    @Override
    public void showContent() {
        // There is nothing to show until the device configuration has been loaded.
        if (deviceConfig == null) {
            return;
        }

        // The list is rebuilt from scratch each time (header, alarm sounds, header, voice
        // prompts), so repeated calls do not duplicate rows.
        dataList.clear();

        dataList.add(R.string.warning_sound);
        for (int i : audioAlarmTypeArray) {
            dataList.add(i);
        }

        dataList.add(R.string.beep);
        for (int i : audioTypeArray) {
            dataList.add(i);
        }

        // Expects JSON such as {"audio_type":{"current":102,"array":[0,3,101]}}; an empty string
        // skips all parsing, and the full unfiltered list stays in dataList.
        String str = deviceConfig.querySubAttr(-2147483534, "all");
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject allObj = new JSONObject(str);
                JSONObject audioTypeObj = allObj.optJSONObject("audio_type");
                // If audio_type is absent, audioTypeObj is null and this call throws; the catch
                // below swallows it, so resData keeps its previous value and no row is removed.
                int current = audioTypeObj.optInt("current");
                JSONArray array = audioTypeObj.optJSONArray("array");

                // values above 10 select an alarm sound, offset by 100
                int res = R.string.private_area;
                if (current > 10) {
                    // E.g. current 102 gives index 2, police car whistle, while current 3 takes
                    // the else branch and gives welcome audio; values 11 to 99 clamp to index 0.
                    res = audioAlarmTypeArray[Math.max(0, current - 100)];
                } else {
                    res = audioTypeArray[current];
                }
                resData = res;

                // 移除没有的
                Iterator<Integer> iterator = dataList.listIterator();
                while (iterator.hasNext()) {
                    int i = iterator.next();
                    if (i == R.string.warning_sound || i == R.string.beep) {
                        continue;
                    }
                    boolean match = false;
                    for (int j = 0; j < array.length(); j++) {
                        int curr = array.optInt(j);
                        int value = R.string.private_area;
                        if (curr > 10) {
                            value = audioAlarmTypeArray[Math.max(0, curr - 100)];
                        } else {
                            value = audioTypeArray[curr];
                        }
                        if (i == value) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        iterator.remove();
                    }
                }

                int type = 0;
                for (Integer data : dataList) {
                    if (data == resData) {
                        break;
                    }
                    type++;
                }

                // Redraws every row so the filtered list and the check mark both show.
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public boolean isFirstShouldRefresh() {
        return false;
    }


    /**
     * Reads dataList and resData straight from the activity, so it must be notified after either
     * one changes.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Returning the string id gives each row its own view type, which onCreateViewHolder
            // uses to tell header rows from sound rows.
            return dataList.get(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate;

            if (viewType == R.string.beep || viewType == R.string.warning_sound) {
                inflate = View.inflate(SoundAlarmLinkageSoundTypeActivity.this, R.layout.myls_audio_link_type_item_title, null);
            } else {
                inflate = View.inflate(SoundAlarmLinkageSoundTypeActivity.this, R.layout.myls_audio_link_type_item, null);
            }
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The position is stored on the row so the click handler in ViewHolder can look the
            // entry up in dataList.
            holder.itemView.setTag(position);
            holder.itemView.setEnabled(true);
            holder.nameAppCompatTextView.setEnabled(true);

            holder.nameAppCompatTextView.setText(dataList.get(position));

            if (holder.chooseStatusImageView != null) {
                // Header layouts may lack the check image, so the field can be null; the Integer
                // entry is unboxed and compared with resData.
                holder.chooseStatusImageView.setVisibility(resData == dataList.get(position) ? View.VISIBLE : View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }


    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameAppCompatTextView;

        ImageView chooseStatusImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameAppCompatTextView = itemView.findViewById(R.id.name);
            try {
                // findViewById returns null when the id is absent, as it can be in the header
                // layout, and the null check in onBindViewHolder covers that.
                chooseStatusImageView = itemView.findViewById(R.id.choose_status);
            } catch (Exception e) {
                chooseStatusImageView = null;
            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is an Integer only once onBindViewHolder has run for this row.
                    if (v.getTag() instanceof Integer) {

                        int pos = (int) v.getTag();
                        int data = dataList.get(pos);

                        // Header rows cannot be selected.
                        if (data == R.string.beep || data == R.string.warning_sound) {
                            return;
                        }

                        // The check mark moves at once, before the device has answered the
                        // setting.
                        resData = data;

                        recyclerView.getAdapter().notifyDataSetChanged();


                        // Deferred with post so it runs after this click callback has returned.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // alarm sounds are sent as 100 + index, voice prompts as their index
                                    int type = 0;
                                    boolean match = false;

                                    // E.g. barking counts type up to 1 at its index and adds 100,
                                    // giving 101; otherwise type is reset and counted through the
                                    // voice list, so welcome audio gives 3.
                                    for (int i : audioAlarmTypeArray) {
                                        if (data == i) {
                                            match = true;
                                            type += 100;
                                            break;
                                        }
                                        type++;
                                    }

                                    if (!match) {
                                        type = 0;
                                        for (int i : audioTypeArray) {
                                            if (data == i) {
                                                match = true;
                                                break;
                                            }
                                            type++;
                                        }
                                    }

                                    // No request is sent when data is in neither array.
                                    if (match) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("type", type);
                                        showLoading();
                                        // Marks that a setting reply is expected, and is set
                                        // before the request is issued.
                                        isWaitSettingBack = true;
                                        // Uses the same sub-attribute id that showContent reads,
                                        // with a body such as {"type":101}.
                                        deviceConfig.setting(-2147483534, jsonObject.toString());
                                    }


                                } catch (JSONException e) {

                                }
                            }
                        });


                    }
                }
            });


        }
    }

}
