/*
 * Lets the user mark which cells of a device's motion-detection grid are active by touching or
 * dragging over a grid laid over a player view, then writes the grid back to the device. Grid
 * dimensions and per-row cell strings come from an IDeviceConfig held by DeviceConfigViewModel.
 * setAreaData turns each row string into AreaBean cells shown through AlarmAreaGridAdapter, and
 * the save action patches those strings from the beans and sends them with deviceConfig.setting.
 * areaList is the shared state: touch toggling, the clear and select-all buttons, the save action
 * and the resize code all read or change it, then ask the adapter to rebind. Grid data loads only
 * after a player entry for the bound device has been stored, and rotation swaps the portrait and
 * landscape controls and resizes the grid.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.IDeviceConfig;
import com.taltator.ibpct.model.CustomViewModelFactory;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.player.HsPlayerView;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.ScreenOrientationUtil;
import com.taltator.ibpct.tools.StringUtils;
import com.taltator.ibpct.view.DispatchTouchEventRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launched through start without extras; the device id, channel and config come from
 * DeviceConfigViewModel, obtained through CustomViewModelFactory.
 */
public class MotionDetectionAreaActivity extends BaseActivity {
    /**
     * Cell states, matching the digits 0 and 1 in each row string read from and written to the
     * device.
     */
    private static final int AREA_NOT_SELECT = 0;
    private static final int AREA_CHOSEN = 1;

    /**
     * One AreaBean per grid cell, row by row, with each row's cells taken from the last character
     * of its string backwards; rebuilt by setAreaData and the only source the save action reads.
     */
    private final List<AreaBean> areaList = new ArrayList<>();
    private final Map<Integer, AreaBean> currentAreaMap = new HashMap<>();
    /**
     * Positions already toggled during the current touch gesture, so moving back over a cell
     * within one gesture does not flip it again.
     */
    private final List<Integer> clickAreaList = new ArrayList<>();

    /**
     * Static, so dimensions read from the device in onCreate stay for later instances in the same
     * process; 18 by 22 hold until then and whenever the reply cannot be parsed as JSON.
     */
    private static int ROW_NUM = 18;
    private static int COLUMN_NUM = 22;

    private String deviceId = "";
    private int channel = 0;
    private DeviceConfigViewModel deviceConfigViewModel;
    private IDeviceConfig deviceConfig = null;
    /**
     * Set just before a save is sent and cleared by the first setting result afterwards; results
     * arriving while it is false are ignored.
     */
    private boolean isWaitSettingBack = false;

    private View landscapeMenuView;
    private View portraitMenuView;
    private View portraitBottomView;
    private HsPlayerView hsMediaPlayerView;
    private ImageView landscapeBack;
    private DispatchTouchEventRecyclerView recyclerView;
    private AlarmAreaGridAdapter adapter;
    private boolean isPortrait = true;
    /**
     * Lets onResume tell a resume after onPause from the first resume, since onCreate already
     * started orientation tracking.
     */
    private boolean orientationStopped = false;

    public static void start(Context context){
        Intent intent = new Intent(context, MotionDetectionAreaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setSupportSpringScroll(false);
        setContentView(R.layout.myls_activity_motion_detection_area);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);

        getCustomTitleView().setTitleContent(R.string.detection_area);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleRightContent(getString(R.string.save));
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving starts from the device's current row strings, so nothing happens without
                // a config.
                if(deviceConfig == null){
                    return;
                }
                try {
                    // Reads the current row strings again, and only the characters that have a
                    // matching bean are overwritten below.
                    String responseStr = deviceConfig.querySubAttr(-2147483580, "1");
                    JSONArray valueArray = new JSONArray(responseStr);
                    List<String> binArray = new ArrayList<>();
                    for (int i = 0; i < valueArray.length(); i++) {
                        String h = valueArray.optString(i);
                        binArray.add(h);
                    }
                    // L counts from the end of the row, so with COLUMN_NUM 22, L 1 lands at index
                    // 21 and L 22 at index 0, the same order setAreaData read. A row string too
                    // short for that index makes replace throw, and the catch below abandons the
                    // save before anything is sent.
                    for (AreaBean bean : areaList){
                        String temp = replace(binArray.get(bean.getH() - 1), String.valueOf(bean.getArea()), COLUMN_NUM - bean.getL());
                        binArray.set(bean.getH() - 1, temp);
                    }

                    JSONArray sendValue = new JSONArray();
                    for (int i = 0; i < binArray.size(); i ++){
                        // Each patched row is passed through StringUtils.BinToTen1 and the results
                        // are sent as one JSON array in row order.
                        sendValue.put(StringUtils.BinToTen1(binArray.get(i)));
                    }
                    showLoading();
                    // Marked before setting so the result observer in initViewModel treats the
                    // next result as belonging to this save.
                    isWaitSettingBack = true;
                    deviceConfig.setting(-2147483580, sendValue.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        landscapeMenuView = findViewById(R.id.landscape_menu);
        portraitMenuView = findViewById(R.id.portrait_menu);
        portraitBottomView = findViewById(R.id.bottom_demo);
        hsMediaPlayerView = findViewById(R.id.playView);
        landscapeBack = findViewById(R.id.landscape_back);
        recyclerView = findViewById(R.id.area_grid);
        findViewById(R.id.clean_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every cell to unselected and rebinds each one; the landscape clear button
                // does the same.
                try{
                    for (int i = 0; i < areaList.size(); i++){
                        AreaBean bean = areaList.get(i);
                        bean.setArea(AREA_NOT_SELECT);
                        adapter.notifyItemChanged(i);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.all_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every cell chosen and rebinds each one; the landscape select-all button
                // does the same.
                try{
                    for (int i = 0; i < areaList.size(); i++){
                        AreaBean bean = areaList.get(i);
                        bean.setArea(AREA_CHOSEN);
                        adapter.notifyItemChanged(i);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.clean_area_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    for (int i = 0; i < areaList.size(); i++){
                        AreaBean bean = areaList.get(i);
                        bean.setArea(AREA_NOT_SELECT);
                        adapter.notifyItemChanged(i);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.all_area_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    for (int i = 0; i < areaList.size(); i++){
                        AreaBean bean = areaList.get(i);
                        bean.setArea(AREA_CHOSEN);
                        adapter.notifyItemChanged(i);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.full_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests landscape; the view swap happens in onConfigurationChanged.
                MotionDetectionAreaActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        // Touch events reach onDispatchTouchListener through the recycler view, which is how
        // drag-selection toggles cells.
        recyclerView.setListener(onDispatchTouchListener);

        // Must run before the check below because it fills deviceId and deviceConfig; its
        // observers are registered even when the activity then finishes.
        initViewModel();

        if(TextUtils.isEmpty(deviceId) || deviceConfig == null) {
            finish();
            return;
        }

        // Started only once the device is known; onPause stops it and onResume restarts it.
        ScreenOrientationUtil.getInstance().start(this);
        findViewById(R.id.landscape_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotionDetectionAreaActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // The "0" query is parsed as a JSON object holding row and column; optInt gives 0 for a
        // missing key.
        String responseStr = deviceConfig.querySubAttr(-2147483580, "0");
        try {
            JSONObject responseObj = new JSONObject(responseStr);
            ROW_NUM = responseObj.optInt("row");
            COLUMN_NUM = responseObj.optInt("column");
        }catch (Exception e){
            e.printStackTrace();
        }
        // The span equals the column count, so each grid row shows one device row when row strings
        // hold COLUMN_NUM characters.
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMN_NUM);
        recyclerView.setLayoutManager(layoutManager);
        // Cells are matched by row and column; contents differ when the state or the stamped
        // screen width differs.
        adapter = new AlarmAreaGridAdapter(new DiffUtil.ItemCallback<AreaBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull AreaBean oldItem, @NonNull AreaBean newItem) {
                return oldItem.H == newItem.H && oldItem.L == newItem.L;
            }

            @Override
            public boolean areContentsTheSame(@NonNull AreaBean oldItem, @NonNull AreaBean newItem) {
                if(oldItem.sWidth != newItem.sWidth){
                    return false;
                }
                return oldItem.area == newItem.area;
            }
        });
        recyclerView.setAdapter(adapter);

        // Posted so the recycler view has been laid out and getWidth returns its real size.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                setAreaViewHeight();
            }
        });
    }

    /**
     * Rebuilds areaList from the "1" query, a JSON array with one digit string per row. Rows are
     * numbered from 1 in array order; within a row j starts at 1 on the last character, so "0011"
     * yields L1=1, L2=1, L3=0, L4=0 in that order. The list goes to the adapter through
     * PagingData.from; a failure leaves areaList cleared or partly filled with nothing submitted.
     */
    private void setAreaData(){
        if(deviceConfig != null) {
            String responseStr = deviceConfig.querySubAttr(-2147483580, "1");
            try {
                areaList.clear();
                JSONArray valueArray = new JSONArray(responseStr);
                for (int i = 1; i <= valueArray.length(); i++) {
                    String h = valueArray.optString(i - 1);

                    for (int j = 1; j <= h.length(); j++) {
                        AreaBean bean = new AreaBean();
                        String temp = String.valueOf(h.charAt(h.length() - j));
                        bean.setArea(Integer.parseInt(temp));
                        bean.setH(i);
                        bean.setL(j);
                        areaList.add(bean);
                    }
                }

                adapter.submitData(getLifecycle(), PagingData.from(areaList));
            } catch (Exception ignored) {
            }
        }
    }

    private void initViewModel() {
        deviceConfigViewModel = new ViewModelProvider(this, CustomViewModelFactory.getInstanceViewModel()).get(DeviceConfigViewModel.class);
        deviceId = deviceConfigViewModel.getDeviceId();
        channel = deviceConfigViewModel.getChannel();
        deviceConfig = deviceConfigViewModel.getDeviceConfig();

        // Each emission that carries device info rewrites the player entry and reloads the grid; a
        // null value or one without device info does nothing.
        AppDatabaseIml.getInstance().getAppDatabase().deviceDao().liveDataBindDevice(Repository.getInstance().getCurrentLoginUserId(), deviceId)
                .observe(this, new Observer<BindDeviceInfo>() {
                    @Override
                    public void onChanged(final BindDeviceInfo bindDeviceInfo) {
                        if(bindDeviceInfo != null && bindDeviceInfo.deviceInfo != null) {
                            // The database work runs on a plain background thread, off the main
                            // thread.
                            new Thread(()->{
                                // 1 for an IPC device, otherwise 3.
                                int deviceType = bindDeviceInfo.deviceInfo.isIPC() ? 1 : 3;
                                String PLAY_TYPE = Repository.getInstance().getCurrentLoginUserId() + ";4";
                                PlayerItem item = new PlayerItem();
                                item.setPosition(0);
                                item.setDeviceId(deviceId);
                                item.setChannel(channel);
                                item.setDeviceType(deviceType);
                                item.setUserId(Repository.getInstance().getCurrentLoginUserId());
                                item.setPlayType(PLAY_TYPE);
                                item.setSource(1);
                                item.setDeviceModel(bindDeviceInfo.deviceInfo.getDeviceModel());
                                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                                // Clear and insert run in one Room transaction, so the old entries
                                // for this play type are replaced by this item as one step.
                                appDatabase.runInTransaction(()-> {
                                    appDatabase.playerDao().clearAll(PLAY_TYPE);
                                    appDatabase.playerDao().insert(item);
                                });

                                // Posting through the recycler view hands setAreaData back to the
                                // main thread, where it touches areaList and the adapter; it is
                                // posted only after the transaction returns.
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setAreaData();
                                    }
                                }, 500);
                            }).start();
                        }
                    }
                });

        // Any emission dismisses loading; only non-empty payloads are handed to
        // deviceConfig.parse.
        deviceConfigViewModel.getConfigInfoLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dismissLoading();
                if(!TextUtils.isEmpty(s) && deviceConfig != null) {
                    deviceConfig.parse(s);
                }
            }
        });

        // Handles the result of a setting call as a bit field.
        deviceConfigViewModel.getConfigSettingLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                dismissLoading();
                if(integer != null){
                    if(!isWaitSettingBack){
                        return;
                    }
                    // Cleared before the flags are read, so one save handles at most one result.
                    isWaitSettingBack = false;
                    // bit 1: success, bit 4: config needs refreshing
                    if((integer & 1) > 0){
                        // With 5 both flags are set, so the loading indicator is shown again while
                        // deviceConfig.refresh runs; with 1 or any even value it is simply
                        // dismissed.
                        if(deviceConfig != null && (integer & 4) > 0){
                            showLoading();
                            deviceConfig.refresh();
                        }else{
                            dismissLoading();
                        }
                    }else{
                        dismissLoading();
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the status bar, title and portrait controls and hides the landscape menu
        // and back button; landscape below does the reverse.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setStatusBarTextColor(true);
            isPortrait = true;
            animationDismissView(landscapeMenuView);
            animationDismissView(landscapeBack);

            animationShowView(getBaseStatusView());
            animationShowView(getCustomTitleView());
            animationShowView(portraitMenuView);
            animationShowView(portraitBottomView);
        }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            isPortrait = false;
            animationDismissView(portraitBottomView);
            animationDismissView(portraitMenuView);
            animationDismissView(getCustomTitleView());
            animationDismissView(getBaseStatusView());

            animationShowView(landscapeMenuView);
            animationShowView(landscapeBack);
        }
        // Skipped when onCreate finished early and no adapter was set; the 300 ms delay lets the
        // rotated layout settle before sizes are read.
        if(recyclerView != null && recyclerView.getAdapter() != null){
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAreaViewHeight();
                }
            }, 300);
        }
    }

    /**
     * Returns mystring with the single character at location replaced by ch, e.g. replace("0000",
     * "1", 1) gives "0" + "1" + "00" = "0100"; location must lie between 0 and length - 1,
     * otherwise substring throws.
     */
    private String replace(String mystring, String ch, int location){
        return mystring.substring(0, location) + ch + mystring.substring(location + 1);
    }

    /**
     * Shows the AreaBeans submitted by setAreaData; each bound cell is coloured by state and
     * tagged with its position, which the touch listener reads back.
     */
    class AlarmAreaGridAdapter extends PagingDataAdapter<AreaBean, ViewHolder> {

        public AlarmAreaGridAdapter(@NonNull DiffUtil.ItemCallback<AreaBean> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.myls_item_area_aleam, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // States other than 0 and 1 leave the background as the recycled view had it.
            AreaBean bean = getItem(position);
            currentAreaMap.put(position, bean);
            if(bean.getArea() == AREA_NOT_SELECT){
                holder.imgName.setBackgroundResource(R.color.transparent);
            }else if(AREA_CHOSEN == bean.getArea()){
                holder.imgName.setBackgroundResource(R.color.area_choose);
            }
            // The tag is how onDispatchTouch maps a touched view back to an areaList index.
            holder.linearLayout.setTag(position);
        }
    }

    /**
     * Sizes each cell once, when the holder is created, from the recycler view's size at that
     * moment: width / COLUMN_NUM wide and height / ROW_NUM less 1dp high, e.g. 1080x720 with 22
     * columns and 18 rows gives 49 px by 40 px minus 1dp.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView imgName;
        LinearLayout linearLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgName = itemView.findViewById(R.id.alpha_image);
            linearLayout = itemView.findViewById(R.id.parent);
            ViewGroup.LayoutParams layoutParams = imgName.getLayoutParams();
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            int panelWidth = recyclerView.getWidth();
            int panelHeight = recyclerView.getHeight();
            layoutParams.width = panelWidth / COLUMN_NUM;
            layoutParams.height = (panelHeight / ROW_NUM) - AndroidUnitUtils.dp2px(itemView.getContext(), 1);
            linearLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * One grid cell: area is its state, H the 1-based row, L the 1-based index counted from the
     * end of that row's string, and sWidth the screen width last stamped by setAreaViewHeight.
     */
    class AreaBean {
        /**
         * Defaults to chosen, but setAreaData overwrites it from the row string.
         */
        int area = AREA_CHOSEN;
        int H;
        int L;
        int sWidth;
        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public int getH() {
            return H;
        }

        public void setH(int h) {
            this.H = h;
        }

        public int getL() {
            return L;
        }

        public void setL(int l) {
            this.L = l;
        }
    }
    /**
     * ACTION_DOWN has no break and falls through into ACTION_MOVE, so the cell under the finger
     * toggles on touch down and each further cell toggles as the finger reaches it.
     */
    private DispatchTouchEventRecyclerView.OnDispatchTouchListener onDispatchTouchListener = new DispatchTouchEventRecyclerView.OnDispatchTouchListener() {
        @Override
        public void onDispatchTouch(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickAreaList.clear();
                case MotionEvent.ACTION_MOVE: {
                    View child = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
                    if (child != null) {
                        // Position tag set in onBindViewHolder.
                        Integer position = (Integer) child.getTag();
                        // Moving within one cell sends many MOVE events; this check flips the cell
                        // once per gesture.
                        if (!clickAreaList.contains(position)) {
                            clickAreaList.add(position);
                            AreaBean bean = areaList.get(position);

                            if (bean != null) {
                                if(bean.area == AREA_CHOSEN){
                                    bean.area = AREA_NOT_SELECT;
                                }else{
                                    bean.area = AREA_CHOSEN;
                                }

                                adapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ending or cancelling the gesture forgets the visited cells, so the next
                    // touch can toggle them again.
                    clickAreaList.clear();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Treats the grid as portrait when its width is no more than the screen's shorter side, giving
     * a box whose height is two thirds of the screen width, e.g. 1080 wide gives 720 high.
     * Otherwise it takes the full shorter side as height, e.g. 1080 on a 2400x1080 screen. The
     * chosen width is then stamped on every cell and each cell is rebound.
     */
    private void setAreaViewHeight(){
        View view = recyclerView;
        if(view != null){
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w = 0;
            if(view.getWidth() <= Math.min(dm.widthPixels, dm.heightPixels)){
                w = dm.widthPixels;
                lp.height = w * 2 / 3;//2:3
            }else{
                w = Math.max(dm.widthPixels, dm.heightPixels);
                lp.height = Math.min(dm.widthPixels, dm.heightPixels);
            }
            view.setLayoutParams(lp);
            for(int i = 0; i < areaList.size(); i++){
                AreaBean bean = areaList.get(i);
                bean.sWidth = w;
                adapter.notifyItemChanged(i);
            }
        }
    }
    /**
     * The flag is false on the first resume after onCreate, which has already started tracking, so
     * tracking is not started twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the orientation tracking stopped in onPause.
        if(orientationStopped){
            orientationStopped = false;
            ScreenOrientationUtil.getInstance().start(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the orientation tracking started in onCreate or onResume.
        ScreenOrientationUtil.getInstance().stop();
        orientationStopped = true;
    }

    /**
     * In landscape, back returns to portrait instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if(isPortrait){
            super.onBackPressed();
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
