/*
 * Shows pan-tilt-zoom controls as a ViewPager2 of up to three pages (basic, preset, cruise), with
 * a row of tab views kept in step both ways: a tab click moves the pager, and selecting a page
 * sets which tab is activated. The page count depends on isAllPTZMenuEnable. setViewEnableStatus
 * first derives it from the activity-scoped PlayViewModel's player, capability and bound-device
 * lists, and a Room LiveData observer may later revise it from the stored capability JSON.
 * Whenever the observer changes the flag, it installs a new adapter so the pager re-reads its item
 * count. The close view hides the panel by posting NONE_MENU to the view model.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.fenlenia.lsplat.hsplayer.IDevice;
import com.taltator.ibpct.R;
import com.taltator.ibpct.device.DeviceLocalCapability;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceCapability;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.DeviceConfig;
import com.taltator.ibpct.play.MyPlayer;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.tools.ScreenOrientationUtil;

import java.util.List;

import org.json.JSONObject;

public class LivePTZFragment extends PTZBaseFragment {

    /**
     * Tab views in pager order: the click handlers and onPageSelected both assume that basic,
     * preset and cruise match positions 0, 1 and 2.
     */
    private View bottomPtzBackLayoutView, bottomPtzMenuPTZView, bottomPtzMenuPTZPresetView, bottomPtzMenuPTZCruiseView;
    private ViewPager2 viewPager;

    private PtzPagerAdapter adapter;
    private PlayViewModel playViewModel;
    /**
     * Read by getItemCount, so it must be settled before an adapter is set, or the adapter must be
     * replaced after it changes.
     */
    private boolean isAllPTZMenuEnable = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.myls_live_ptz_fragment_layout, null);

        bottomPtzBackLayoutView = contentView.findViewById(R.id.close_ptz_menu);
        bottomPtzMenuPTZView = contentView.findViewById(R.id.menu_ptz_item);
        bottomPtzMenuPTZPresetView = contentView.findViewById(R.id.menu_preset_item);
        bottomPtzMenuPTZCruiseView = contentView.findViewById(R.id.menu_cruise_item);
        viewPager = contentView.findViewById(R.id.ptz_view_pager2);

        // Each tab click activates only its own view and jumps the pager to the same index; the
        // preset and cruise tabs are disabled whenever the adapter holds a single page.
        bottomPtzMenuPTZView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPtzMenuPTZView.setActivated(true);
                bottomPtzMenuPTZPresetView.setActivated(false);
                bottomPtzMenuPTZCruiseView.setActivated(false);
                viewPager.setCurrentItem(0);
            }
        });
        bottomPtzMenuPTZPresetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPtzMenuPTZView.setActivated(false);
                bottomPtzMenuPTZPresetView.setActivated(true);
                bottomPtzMenuPTZCruiseView.setActivated(false);
                viewPager.setCurrentItem(1);
            }
        });
        bottomPtzMenuPTZCruiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPtzMenuPTZView.setActivated(false);
                bottomPtzMenuPTZPresetView.setActivated(false);
                bottomPtzMenuPTZCruiseView.setActivated(true);
                viewPager.setCurrentItem(2);
            }
        });
        bottomPtzBackLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playViewModel is assigned only in onViewCreated, which runs after onCreateView
                // returns, so it is set before any click can reach this handler.
                playViewModel.getShowMenuTypeLiveData().setValue(PlayViewModel.NONE_MENU);
            }
        });
        ScreenOrientationUtil.getInstance().stop();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the callback is attached only while the fragment is resumed and
        // is not stacked across repeated resumes.
        viewPager.registerOnPageChangeCallback(onPageChangeCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this PlayViewModel instance is shared with the activity's
        // other fragments that hold the player and bound-device data.
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        // Must run after playViewModel is assigned, because it reads it, and before the adapter is
        // built, because getItemCount reads the flag it sets.
        setViewEnableStatus();
        adapter = new PtzPagerAdapter(this);
        viewPager.setAdapter(adapter);
    }

    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // Activates the tab at the selected index and clears the others; for example,
            // selecting position 1 activates only the preset tab.
            final View[] views = new View[]{bottomPtzMenuPTZView, bottomPtzMenuPTZPresetView, bottomPtzMenuPTZCruiseView};
            for (int i = 0; i < views.length; i++) {
                views[i].setActivated(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * getItemCount reads the outer flag on every call, but the fragment still installs a new
     * adapter after changing the flag so the pager rebuilds its pages.
     */
    class PtzPagerAdapter extends FragmentStateAdapter {

        public PtzPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 is the basic controls, 1 is presets and 2 is cruise, matching the tab
            // order.
            if (position == 0) {
                return new LivePTZBasicMenuFragment();
            } else if (position == 1) {
                return new LivePTZPresetFragment();
            } else if (position == 2) {
                return new LivePTZCruiseMenuFragment();
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // Three pages when the flag is set; otherwise only the basic page at position 0.
            return isAllPTZMenuEnable ? 3 : 1;
        }
    }


    private void setViewEnableStatus() {
        // Starts from the restricted state, so a missing player, an unlisted device or a missing
        // bind record all leave one page with the preset and cruise tabs disabled.
        isAllPTZMenuEnable = false;
        bottomPtzMenuPTZPresetView.setEnabled(false);
        bottomPtzMenuPTZCruiseView.setEnabled(false);
        int currentPosition = playViewModel.getCurrentChoosePosition();
        // Looks up the player at the currently chosen position; if there is none, none of the
        // checks below run.
        MyPlayer myPlayer = playViewModel.getPlayer(currentPosition);
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();//默认数据查询
        if (myPlayer != null) {
            IDevice iDevice = myPlayer.getDevice();
            String deviceId = iDevice.hsPlayerDevicePlatformId();
            int channel = iDevice.hsPlayerDeviceChannel();//设备通道索引
            List<BindDeviceCapability> allBindDeviceCapabilityList = playViewModel.getAllBindDeviceCapabilityList();

            boolean isCurrentSelectDeviceSupport = false;

            if (allBindDeviceCapabilityList != null) {
                // Marks support when any capability entry's device id equals the player's platform
                // id; one match is enough.
                for (BindDeviceCapability info : allBindDeviceCapabilityList) {
                    if (TextUtils.equals(info.deviceCapability.getDeviceId(), deviceId)) {
                        isCurrentSelectDeviceSupport = true;
                    }
                }
            }
            //判断是否绑定对应PTZ能力
            if (!isCurrentSelectDeviceSupport) {
                isAllPTZMenuEnable = false;
                bottomPtzMenuPTZPresetView.setEnabled(false);
                bottomPtzMenuPTZCruiseView.setEnabled(false);
                return;
            }
            List<BindDeviceInfo> bindDeviceInfoList = playViewModel.getAllBindDeviceList();
            if (bindDeviceInfoList != null) {
                // The first bound device with the same id enables all three pages at once; for IPC
                // devices this stays provisional until the stored capability record arrives.
                for (BindDeviceInfo bindDeviceInfo : bindDeviceInfoList) {
                    if (TextUtils.equals(bindDeviceInfo.deviceInfo.getDeviceId(), deviceId)) {
                        isAllPTZMenuEnable = true;
                        bottomPtzMenuPTZPresetView.setEnabled(true);
                        bottomPtzMenuPTZCruiseView.setEnabled(true);
                        if (bindDeviceInfo.deviceInfo.isIPC()) {//IPC设备可以查询是否支持PTZ字段
                            //本地查询相关数据信息
                            LiveData<DeviceConfig> liveData = appDatabase.deviceConfigDao().query(deviceId, (channel - 1), "/api/system/capability");
                            // Observing with the view lifecycle owner removes the observer when
                            // the view is destroyed. The query passes the channel minus one, so
                            // channel 1 is looked up as 0.
                            liveData.observe(getViewLifecycleOwner(), deviceConfigObserver);
                        }
                        break;
                    }
                }
            }
        }
    }

    //监听ptz能力值
    private final Observer<DeviceConfig> deviceConfigObserver = new Observer<DeviceConfig>() {

        @Override
        public void onChanged(DeviceConfig entity) {
            // A null entity, as Room delivers when no row matches, leaves the current flag and
            // tabs as they are.
            if (entity != null) {
                final String data = entity.getData();
                try {
                    // The stored data must be a JSON object whose httpSDKParam member has a url
                    // equal to the capability path; only then is its data member parsed into
                    // capability values.
                    JSONObject result = new JSONObject(data);
                    if (result.has("httpSDKParam")) {
                        JSONObject httpSDKParam = result.optJSONObject("httpSDKParam");
                        if (TextUtils.equals(httpSDKParam.optString("url"), "/api/system/capability")) {

                            DeviceLocalCapability localCapability = DeviceLocalCapability.parse(httpSDKParam.optJSONObject("data"));
                            if (localCapability != null) {
                                // Only a value of exactly 1 counts as support; 0 or any other
                                // value does not.
                                final boolean supportPtzPreset = localCapability.getSupportPreset() == 1;
                                final boolean supportPtzCruise = localCapability.getSupportCruise() == 1;
                                // Example: the bind list set the flag to true, then the record
                                // reports preset 1 and cruise 0. The result, false, differs from
                                // the flag, so the tabs are disabled and a one-page adapter
                                // replaces the three-page one.
                                if ((supportPtzPreset && supportPtzCruise) != isAllPTZMenuEnable) {
                                    // All three pages exist only when both preset and cruise
                                    // report 1; support for just one keeps a single page with
                                    // both tabs disabled.
                                    isAllPTZMenuEnable = (supportPtzPreset && supportPtzCruise);
                                    bottomPtzMenuPTZPresetView.setEnabled(isAllPTZMenuEnable);
                                    bottomPtzMenuPTZCruiseView.setEnabled(isAllPTZMenuEnable);
                                    // A fresh adapter makes the pager drop its old pages and call
                                    // getItemCount again; changing the field alone does not notify
                                    // the pager.
                                    adapter = new PtzPagerAdapter(LivePTZFragment.this);
                                    viewPager.setAdapter(adapter);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON, or any other exception while reading the record, is printed
                    // and leaves the flag, tabs and adapter unchanged.
                    e.printStackTrace();
                }
            }
        }
    };
}
