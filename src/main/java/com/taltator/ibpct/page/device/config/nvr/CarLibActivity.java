/*
 * Lists the license-plate libraries from the channel's car-recognition config and lets the user
 * enable each one, set its tolerance, or open its linkage screen. showContent copies plateLibList
 * into alarmServerList and hands it to a PagingDataAdapter as one static page. The views of each
 * row carry the row's PlateLibItem as a tag. The switch and seek bar listeners read that tag back,
 * write the new value into the tagged item and into the matching entry of deviceConfig's
 * plateLibList, show loading, and call setAttr on the config with deviceConfigUrl. The empty icon
 * shows whenever the adapter has no items.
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
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.ChannelNewConfigInfo;
import com.taltator.ibpct.device.nvr.PlateLibItem;
import com.taltator.ibpct.page.device.config.BaseDeviceConfigActivity;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.view.MySwitchView;

import java.util.ArrayList;
import java.util.List;

public class CarLibActivity extends BaseDeviceConfigActivity {

    /**
     * Snapshot of plateLibList taken in showContent; it is the list the adapter pages over.
     */
    private final List<PlateLibItem> alarmServerList = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyView;
    private Adapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CarLibActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myls_nvr_face_lib_activity);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);

        getCustomTitleView().setTitleContent(R.string.license_plate_library);

        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);

        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_icon);

        // Rows are inflated with a null parent, so this default gives them full width and wrapped
        // height.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // Runs on each load-state change; the visibility update is posted to run later on the UI
        // thread, after the current change has been handled, and null is returned because the
        // listener is a Kotlin function type returning Unit.
        adapter.addLoadStateListener(combinedLoadStates -> {
            if (combinedLoadStates == null) {
                return null;
            }
            emptyView.post(()->{
                boolean empty = CarLibActivity.this.adapter.getItemCount() == 0;
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            });
            return null;
        });


        initViewModel();
    }


    @Override
    public void showContent() {
        // The list is cleared first, so a config without car-recognition data leaves the list
        // empty rather than stale.
        adapter.submitData(getLifecycle(), PagingData.empty());
        // Only ChannelNewConfigInfo carries carRecognition; the instanceof test also rejects null,
        // and any other config type shows an empty list.
        if (deviceConfig != null && deviceConfig instanceof ChannelNewConfigInfo) {
            ChannelNewConfigInfo _deviceConfig = (ChannelNewConfigInfo) deviceConfig;
            if (_deviceConfig.carRecognition != null && _deviceConfig.carRecognition.plateLibList != null) {
                // Copied into the field so the adapter has its own list; addAll copies references,
                // so the items are the same objects as in the config.
                alarmServerList.clear();
                alarmServerList.addAll(_deviceConfig.carRecognition.plateLibList);
                adapter.submitData(getLifecycle(), PagingData.from(alarmServerList));
            }
        }
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/license-plate-recognition";
    }

    class Adapter extends PagingDataAdapter<PlateLibItem, ViewHolder> {


        public Adapter() {
            // Two rows are the same library when plateLibId matches, and they are redrawn only
            // when enable, tolerance or name differ.
            super(new DiffUtil.ItemCallback<PlateLibItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull PlateLibItem oldItem, @NonNull PlateLibItem newItem) {
                    return oldItem.plateLibId == newItem.plateLibId;
                }

                @Override
                public boolean areContentsTheSame(@NonNull PlateLibItem oldItem, @NonNull PlateLibItem newItem) {
                    return oldItem.enable == newItem.enable && oldItem.tolerance == newItem.tolerance && TextUtils.equals(oldItem.plateLibName, newItem.plateLibName);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = View.inflate(requireContext(), R.layout.myls_nvr_face_lib_item, null);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(getItem(position));
        }

        @Override
        public int getItemCount() {
            // Also toggles the empty icon as a side effect, so the icon updates each time
            // RecyclerView asks for the count.
            int itemCount = super.getItemCount();
            emptyView.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);

            return itemCount;
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private View linkView;

        private MySwitchView facelibStatusSwitchView;

        private TextView facelibNameTextView;

        private TextView similarityTextView;

        private TextView similarityValueTextView;

        private SeekBar similaritySeekBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            facelibNameTextView = itemView.findViewById(R.id.face_lib_name);
            facelibStatusSwitchView = itemView.findViewById(R.id.car_frame);
            linkView = itemView.findViewById(R.id.device_linkage);
            similarityTextView = itemView.findViewById(R.id.similarity_value);
            similaritySeekBar = itemView.findViewById(R.id.time_threshold_seekbar);
            similarityValueTextView = itemView.findViewById(R.id.time_threshold);

            // Placeholder range until bind sets the item's own bounds; setMin exists only from API
            // 26, so older devices keep a minimum of 0.
            similaritySeekBar.setMax(100);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                similaritySeekBar.setMin(0);
            }

            facelibStatusSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag is the item set in bind, so the change is written to the object this
                    // row shows.
                    PlateLibItem alarmServer = (PlateLibItem) buttonView.getTag();

                    alarmServer.enable = isChecked;
                    isWaitSettingBack = true;
                    showLoading();

                    ChannelNewConfigInfo _deviceConfig = ((ChannelNewConfigInfo) deviceConfig);
                    // Entries are matched by both id and name, and only the first match is
                    // updated.
                    for (PlateLibItem item : _deviceConfig.carRecognition.plateLibList) {
                        if (item.plateLibId == alarmServer.plateLibId && TextUtils.equals(alarmServer.plateLibName, item.plateLibName)) {
                            item.enable = isChecked;
                            break;
                        }

                    }

                    // The change lives in the full config object, so setAttr is called on it with
                    // this screen's endpoint.
                    _deviceConfig.setAttr(deviceConfigUrl());

                }
            });

            // Only onStopTrackingTouch acts, so a drag sends one request when the finger lifts,
            // not one request per step.
            similaritySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The value label is found through the bar's parent view, which needs the
                    // label to be a sibling of the bar in the item layout.
                    TextView time_threshold = ((View) seekBar.getParent()).findViewById(R.id.time_threshold);
                    time_threshold.setText(seekBar.getProgress() + "");

                    PlateLibItem alarmServer = (PlateLibItem) seekBar.getTag();

                    alarmServer.tolerance = seekBar.getProgress();
                    isWaitSettingBack = true;
                    showLoading();

                    ChannelNewConfigInfo _deviceConfig = ((ChannelNewConfigInfo) deviceConfig);
                    for (PlateLibItem item : _deviceConfig.carRecognition.plateLibList) {
                        if (item.plateLibId == alarmServer.plateLibId && TextUtils.equals(alarmServer.plateLibName, item.plateLibName)) {
                            item.tolerance = alarmServer.tolerance;
                            break;
                        }

                    }

                    _deviceConfig.setAttr(deviceConfigUrl());
                }
            });

            // Shown on every row; a click opens the linkage screen for the tagged library's id.
            linkView.setVisibility(View.VISIBLE);
            linkView.setOnClickListener(view -> {
                PlateLibItem plateLib = (PlateLibItem) view.getTag();
                CarLibLinkActivity.start(requireActivity(), plateLib.plateLibId);
            });

        }


        /**
         * getItem may return null, and such rows are skipped, so the views keep whatever an
         * earlier bind set.
         */
        public void bind(PlateLibItem alarmServer) {
            if (alarmServer != null) {
                // The listeners are created once per holder, so these tags are how they find the
                // current item after the holder is recycled.
                itemView.setTag(alarmServer);
                facelibStatusSwitchView.setTag(alarmServer);
                linkView.setTag(alarmServer);
                similaritySeekBar.setTag(alarmServer);

                facelibStatusSwitchView.setCheckedStatus(alarmServer.enable);
                similarityTextView.setText(getString(R.string.tolerance) + "(0-5)");
                facelibNameTextView.setText(alarmServer.plateLibName);
                similarityValueTextView.setText(alarmServer.tolerance + "");

                // On API 26 and above the bar runs from toleranceMin to toleranceMax; below that
                // only the max is set and the minimum stays 0, e.g. bounds 1 to 5 give a 0 to 5
                // bar there.
                similaritySeekBar.setMax(alarmServer.toleranceMax);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    similaritySeekBar.setMin(alarmServer.toleranceMin);
                    similaritySeekBar.setMax(alarmServer.toleranceMax);
                }
                // Progress is set last so it is clamped against this item's range rather than the
                // previous row's.
                similaritySeekBar.setProgress(alarmServer.tolerance);
            }
        }
    }

}
