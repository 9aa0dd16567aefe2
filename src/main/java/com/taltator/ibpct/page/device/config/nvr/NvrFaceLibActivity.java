/*
 * Lists the face libraries of a channel config in a RecyclerView. Each row offers an enable switch
 * and a 0–100 similarity slider. showContent copies faceCompasion.faceLibList into a local list
 * and submits it as static PagingData. Row edits write straight into the bound FaceLibItem, raise
 * isWaitSettingBack, show loading, and push the whole config through setAttr with the
 * "/api/event/face-compasionV2" URL. A load-state listener and getItemCount keep the empty icon
 * matched to the item count.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.device.nvr.FaceLibItem;
import com.taltator.ibpct.page.device.config.BaseDeviceConfigActivity;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.view.MySwitchView;

import java.util.ArrayList;
import java.util.List;

public class NvrFaceLibActivity extends BaseDeviceConfigActivity {
    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Owned copy of the config's face-lib list; it is cleared and refilled on every showContent
     * and is the source of the submitted PagingData.
     */
    private final List<FaceLibItem> alarmServerList = new ArrayList<>();
    private View emptyView;

    public static void start(Context context) {
        Intent starter = new Intent(context, NvrFaceLibActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status colours are set before super.onCreate, ahead of any base-class setup.
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_nvr_face_lib_activity);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.face_recognition);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);

        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_icon);
        // Overrides the default layout params so each row fills the width and wraps its height.
        // View.inflate with a null parent gives the row no params of its own.
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // After each load-state change, the empty check is posted to the view's queue, so it reads
        // the item count later rather than inside the callback. The listener returns null because
        // it satisfies a Kotlin function type that returns Unit.
        adapter.addLoadStateListener(loadStates -> {
            if (loadStates == null)
                return null;
            emptyView.post(() -> {
                boolean isEmptyState = adapter.getItemCount() == 0;
                emptyView.setVisibility(isEmptyState ? View.VISIBLE : View.GONE);
            });
            return null;
        });
        initViewModel();
    }

    @Override
    public void showContent() {
        // Submits an empty page first, so the list is cleared even when the config has no face-lib
        // data or is not a channel config.
        adapter.submitData(getLifecycle(), PagingData.empty());
        if (deviceConfig != null && deviceConfig instanceof ChannelNewConfigInfo) {
            ChannelNewConfigInfo channelNewConfigInfo = (ChannelNewConfigInfo) deviceConfig;
            // The list is replaced only when both faceCompasion and faceLibList are non-null;
            // otherwise the empty page stays and the empty icon shows.
            if (channelNewConfigInfo.faceCompasion != null && channelNewConfigInfo.faceCompasion.faceLibList != null) {
                alarmServerList.clear();
                alarmServerList.addAll(channelNewConfigInfo.faceCompasion.faceLibList);
                adapter.submitData(getLifecycle(), PagingData.from(alarmServerList));
            }
        }
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/face-compasionV2";
    }

    /**
     * Inner, non-static class so that rows can use the activity's requireContext, getString and
     * emptyView.
     */
    class Adapter extends PagingDataAdapter<FaceLibItem, ViewHolder> {

        public Adapter() {
            // Items are matched by name only. A row is redrawn when enable or similarity differs,
            // for example the same name with similarity 60 changing to 75.
            super(new DiffUtil.ItemCallback<FaceLibItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull FaceLibItem oldItem, @NonNull FaceLibItem newItem) {
                    return TextUtils.equals(oldItem.name, newItem.name);
                }

                @Override
                public boolean areContentsTheSame(@NonNull FaceLibItem oldItem, @NonNull FaceLibItem newItem) {
                    return oldItem.enable == newItem.enable && oldItem.similarity == newItem.similarity;
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent; the width comes from the layout manager's default params.
            View view = View.inflate(requireContext(), R.layout.myls_nvr_face_lib_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FaceLibItem form = getItem(position);
            // bind ignores null items, so a row that getItem returns as null keeps whatever it
            // last showed.
            holder.bind(form);
        }

        @Override
        public int getItemCount() {
            int itemCount = super.getItemCount();
            // Each time the adapter is asked for its count, it also syncs the empty icon, for
            // example showing it when the count is 0.
            emptyView.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
            return itemCount;
        }

    }

    /**
     * Each row's views carry the bound FaceLibItem as their tag, so the listeners set up once in
     * the constructor always act on whichever item the row currently shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView similarityTextView;
        private MySwitchView facelibStatusSwitchView;
        private TextView facelibNameTextView;
        private TextView similarityValueTextView;
        private SeekBar similaritySeekBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            facelibNameTextView = itemView.findViewById(R.id.face_lib_name);
            facelibStatusSwitchView = itemView.findViewById(R.id.car_frame);
            similarityTextView = itemView.findViewById(R.id.similarity_value);
            similaritySeekBar = itemView.findViewById(R.id.time_threshold_seekbar);
            similarityValueTextView = itemView.findViewById(R.id.time_threshold);
            // 根据android版本设置progressbar最小值
            similaritySeekBar.setMax(100);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                similaritySeekBar.setMin(0);
            }
            // Toggling the switch updates the tagged item's enable flag in place and then sends
            // the whole config. isWaitSettingBack is set before the call so the reply is expected.
            facelibStatusSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    FaceLibItem tag = (FaceLibItem) buttonView.getTag();
                    tag.enable = isChecked;
                    isWaitSettingBack = true;
                    showLoading();
                    ((ChannelNewConfigInfo) deviceConfig).setAttr(deviceConfigUrl());
                }


            });

            similaritySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Work happens only when the touch ends, so one drag sends one request. For
                // example, releasing at 75 shows "75" and sets similarity to 75 before saving.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Finds the value label through the seekbar's parent, so it depends on the
                    // label and the seekbar sharing that parent in the row layout.
                    TextView viewById = ((View) seekBar.getParent()).findViewById(R.id.time_threshold);
                    viewById.setText(seekBar.getProgress() + "");
                    FaceLibItem tag = (FaceLibItem) seekBar.getTag();
                    tag.similarity = seekBar.getProgress();
                    isWaitSettingBack = true;
                    showLoading();
                    ((ChannelNewConfigInfo) deviceConfig).setAttr(deviceConfigUrl());
                }
            });

        }

        public void bind(FaceLibItem alarmServer) {
            if (alarmServer == null) {
                return;
            }
            // The tags are set before the values so that the listeners read the current item.
            itemView.setTag(alarmServer);
            facelibStatusSwitchView.setTag(alarmServer);
            similaritySeekBar.setTag(alarmServer);

            facelibStatusSwitchView.setCheckedStatus(alarmServer.enable);
            // The label's range text is fixed and matches the seekbar's limits.
            similarityTextView.setText(getString(R.string.similarity) + "(0-100)");
            facelibNameTextView.setText(alarmServer.name);
            similaritySeekBar.setProgress(alarmServer.similarity);
            similarityValueTextView.setText(alarmServer.similarity + "");
        }
    }


}
