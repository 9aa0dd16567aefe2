/*
 * Runs the home screen header that switches an embedded navigation host between a device-list page
 * and a favorites page, and offers ways to add devices, including by scanning a code. The selected
 * tab and group ids are kept per user in a HomeGroupCache row. Room LiveData observers for that
 * row, the login state, the device counts and the page config feed showHomeMenu, showPage and
 * v247TitleStatus, which navigate and set the title views. Tab clicks and onPause write the choice
 * back on background threads, and those writes fire the cache observer again. isExitSave is set in
 * onPause and cleared in onResume, and while it is set the observers change nothing. A scan result
 * either binds a shared device through a chain of WorkManager jobs or opens BindDeviceActivity
 * with a device id taken from the text.
 */
package com.taltator.ibpct.page.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.AppRuntimeDatabase;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.model.room.entity.HomeGroupCache;
import com.taltator.ibpct.model.room.entity.HomePageConfig;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.common.qrcode.QrcodeActivity;
import com.taltator.ibpct.page.device.BindDeviceActivity;
import com.taltator.ibpct.page.home.DeviceListViewModel;
import com.taltator.ibpct.page.home.HomeDeviceViewModel;
import com.taltator.ibpct.page.local.AddLocalDeviceActivity;
import com.taltator.ibpct.page.local.SearchLocalDeviceActivity;
import com.taltator.ibpct.tools.AppBuildUtils;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.worker.BindShareDeviceWork;
import com.taltator.ibpct.worker.ChangeDeviceNameWork;
import com.taltator.ibpct.worker.RefreshDeviceListWork;
import com.taltator.ibpct.worker.RefreshGroupWork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeDeviceFragment extends BaseFragment {
    /**
     * These values are also stored as HomeGroupCache.menuType and read back in showHomeMenu, so
     * changing them would misread rows that are already saved.
     */
    public static final int SHOW_DEVICE = 1; //底部菜单选中的是首页
    public static final int SHOW_FAVORITES = 2; //底部菜单选中的是收藏夹
    /**
     * The tab last asked for. It is updated by clicks and by showPage even when showPage returns
     * without navigating.
     */
    private int showMenu = SHOW_DEVICE;
    /**
     * The destination showPage last navigated to. It starts at -1, which matches neither constant,
     * so the first showPage call always navigates, and later calls for the same tab return early.
     */
    private int showMenuValue = -1;
    /**
     * Scoped to the activity, so the current group ids and pending actions it carries are shared
     * with other fragments of that activity.
     */
    private HomeDeviceViewModel homeDeviceViewModel;

    //当前打开的默认设备组ID
    private long deviceGroupId = Long.MAX_VALUE;
    //当前打开的收藏夹ID
    private long favoriteGroupId = Long.MAX_VALUE;
    //记录标题文本的View
    private TextView favoritesTextView, devicesTextView, v247NoLoginTitleView;

    /**
     * Tapping it opens the add-device option list, not the scanner; scanning is one of that list's
     * options.
     */
    private View scanView;

    /**
     * Indicator views that showTitleStatus changes only when AppBuildUtils.isLongse() is true.
     * Other builds mark the selected tab by text size, weight and activated state instead.
     */
    private View favoritesTagView;
    private View deviceTagView;
    //顶部菜单右下方的图层模式切换
    private ImageView showModelImageView;
    /**
     * Created once in onCreateView and reused; its option list is rebuilt each time
     * showAddDeviceDialog runs.
     */
    private ListDialog addDeviceListDialog;//添加设备的下拉框
    /**
     * Set as the dialog's request code and checked in its listener, so callbacks carrying any
     * other code are ignored.
     */
    public static final int ADD_DEVICE_LIST_OPTION = 545;

    //记录历史存在的所有设备，数量
    private int deviceBindSum = 0;
    /**
     * These counts are updated only when isLongse() is false. Their sum with deviceBindSum decides
     * whether the tabs are shown at all.
     */
    private int deviceSnSum = 0;
    private int deviceIPSum = 0;
    //判断是否是退出保存
    private boolean isExitSave = false;
    //默认设备组缓存对象
    private HomeGroupCache myHomeGroupCache;
    //是否应该用本地保存的组ID（退出时保存）
    private boolean shouldUseCurrentGroupId = false;

    private int lastItemCount = 0;

    private static final int PAGE_SIZE = 1000000;

    /**
     * The host view that Navigation.findNavController resolves from; showPage navigates inside it.
     */
    private View myDevicePageView;

    /**
     * Registered in onAttach and launched from the add-device list with the input "bind_dev_qr".
     */
    private ActivityResultLauncher<String> qrCodeLauncher;

    /**
     * registerForActivityResult has to be called before the fragment is created, and onAttach
     * meets that rule. The callback ignores null or empty scan results.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        qrCodeLauncher = registerForActivityResult(QrcodeActivity.LAUNCHER, new ActivityResultCallback<String>() {
            @Override
            public void onActivityResult(String scanContent) {
                if (!TextUtils.isEmpty(scanContent)) {
                    // Text containing ";" skips the share-token branch and falls through to
                    // device-id extraction below, even when it also contains "token".
                    if (scanContent.contains(";")) {
                        String[] array = scanContent.split(";");
                    } else if (scanContent.contains("token")) {
                        // The dialog is built lazily on the first share scan and reused after
                        // that. Its listener reads the token from the dialog's tmp value, so it
                        // always binds the content of the latest scan.
                        if (bindShareDeviceEditValueDialogFragment == null) {
                            bindShareDeviceEditValueDialogFragment = new EditValueDialogFragment();
                            bindShareDeviceEditValueDialogFragment.setTitle(getString(R.string.device_name));
                            bindShareDeviceEditValueDialogFragment.setInputFilter(false);
                            bindShareDeviceEditValueDialogFragment.setEditTextHint(getString(R.string.set_device_name_tips));
                            bindShareDeviceEditValueDialogFragment.setListener(new EditValueDialogFragment.EditValueListener() {
                                @Override
                                public boolean onEditValue(String currentValue) {
                                    // The token is the whole scanned string stored through
                                    // setTmpValue, not a part parsed from it.
                                    String token = (String) bindShareDeviceEditValueDialogFragment.getTmpValue();
                                    bindShareDevice(token, currentValue);
                                    return true;
                                }
                            });
                        }
                        // The name is cleared on each show so earlier input is not prefilled.
                        // Leaving the name empty skips the rename step in bindShareDevice.
                        bindShareDeviceEditValueDialogFragment.setDefaultEditName("");
                        bindShareDeviceEditValueDialogFragment.setTmpValue(scanContent);
                        bindShareDeviceEditValueDialogFragment.show(getChildFragmentManager(), "tips_bind_share");
                        // Returning here keeps share content from also being treated as a device
                        // id.
                        return;
                    }
                    // For example, "SN:12-1234567890123" gives "1234567890123", and text with no
                    // digits gives "", which is still passed to BindDeviceActivity.
                    String deviceId = extractDeviceId(scanContent);
                    long groupId = deviceGroupId;
                    // -1, which showHomeMenu sets when logged out, becomes 0. Long.MAX_VALUE,
                    // meaning no group has been chosen yet, passes through unchanged.
                    if (groupId < 0) {
                        groupId = 0;
                    }
                    BindDeviceActivity.start(requireContext(), deviceId,groupId );
                }
            }
        });
    }

    private EditValueDialogFragment bindShareDeviceEditValueDialogFragment;

    /**
     * Chains the jobs bind, then an optional rename, then a device-list refresh. WorkManager
     * starts each dependent job only after the one before it succeeds, so a failed bind also stops
     * the rename and the refresh.
     */
    private void bindShareDevice(String token, String deviceName) {
        showLoading();
        OneTimeWorkRequest bindShareDeviceWork = new OneTimeWorkRequest.Builder(BindShareDeviceWork.class)
                .setInputData(new Data.Builder().putString("share_code_k", token).build())
                .build();
        OneTimeWorkRequest refreshDeviceListWork = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class)
                .build();
        WorkContinuation continuation = WorkManager.getInstance(requireContext()).beginWith(bindShareDeviceWork);
        // The rename job gets only the name. It carries no device id, so it depends on whatever
        // the bind job left behind.
        if (!TextUtils.isEmpty(deviceName)) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ChangeDeviceNameWork.class).setInputData(new Data.Builder().putString("device_nk", deviceName).build()).build();
            continuation = continuation.then(request);
        }

        continuation.then(refreshDeviceListWork).enqueue();

        // Only the bind job is observed, so the loading indicator closes and the result message
        // shows while the rename and refresh may still be running. The observer is tied to the
        // view lifecycle and stops when the view is destroyed.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(bindShareDeviceWork.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    // On failure the message comes from the "ret_key" output. If that key is
                    // absent or empty, nothing is shown.
                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                        String ret_key = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(ret_key)) {
                            showMessage(ret_key);
                        }
                    } else {
                        showMessage(R.string.action_success);
                    }
                }
            }
        });
    }


    /**
     * Returns the first run of exactly 13 digits, or else the last digit run found, or "" for
     * empty input or text with no digits. For example, "a12b1234567890123c99" stops at
     * "1234567890123", and "x12y345" returns "345".
     */
    private String extractDeviceId(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        //匹配所有的数字，有可能多组数字
        final String regex = "\\d+";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(input);
        String resultString = "";
        while (matcher.find()) {
            resultString = matcher.group();
            //获取到多个数字串，只有13位的才符合设备ID
            if (resultString.length() == 13) {
                break;
            }
        }
        return resultString;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent. onViewCreated reads myDevicePageView for
        // navigation, so these lookups must finish before it runs.
        View view = inflater.inflate(R.layout.myls_hs_fragment_home_menu_home, null);
        showModelImageView = view.findViewById(R.id.show_model);
        favoritesTagView = view.findViewById(R.id.favorites_tag);
        deviceTagView = view.findViewById(R.id.device_tag);
        favoritesTextView = view.findViewById(R.id.home_favorites);
        devicesTextView = view.findViewById(R.id.home_devices);
        scanView = view.findViewById(R.id.home_scan);
        myDevicePageView = view.findViewById(R.id.my_device_page);
        v247NoLoginTitleView = view.findViewById(R.id.title_top);
        addDeviceListDialog = new ListDialog();
        scanView.setOnClickListener((_v) -> {
            showAddDeviceDialog();
        });
        // Neither tab click navigates directly. saveMenuType writes the row, the cache observer
        // from onViewCreated then runs showHomeMenu, and that calls showPage. When logged out,
        // saveMenuType writes nothing, so no navigation follows.
        favoritesTextView.setOnClickListener((_v) -> {
            if (showMenu == SHOW_FAVORITES) {
                return;
            }
            showMenu = SHOW_FAVORITES;
            saveMenuType(SHOW_FAVORITES);
        });
        devicesTextView.setOnClickListener((_v) -> {
            if (showMenu == SHOW_DEVICE) {
                return;
            }
            showMenu = SHOW_DEVICE;
            saveMenuType(SHOW_DEVICE);
        });
        // The flip runs on its own thread because it reads and writes the Room database. The icon
        // changes later, when the homePageConfigDao().query() observer receives the new row.
        showModelImageView.setOnClickListener((v) -> {
            new Thread(() -> {
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                HomePageConfig cache = appDatabase.homePageConfigDao().query2();
                boolean insertOrUpdate = true;
                if (null == cache) {
                    cache = new HomePageConfig();
                    insertOrUpdate = false; //insert
                }
                // Any nonzero model becomes 0 and 0 becomes 1, so repeated taps switch between the
                // two values.
                if (cache.getDeviceListModel() == 0) {
                    cache.setDeviceListModel(1);
                } else {
                    cache.setDeviceListModel(0);
                }
                if (insertOrUpdate) {//update
                    appDatabase.homePageConfigDao().update(cache);
                } else {
                    appDatabase.homePageConfigDao().insert(cache);
                }
            }).start();
        });
        return view;
    }

    /**
     * 显示标题状态 栏目标题颜色
     *
     * @param showPage 变成打开状态
     */
    private void showTitleStatus(int showPage) {
        // 0 marks favorites as selected and 1 marks devices, which differs from the SHOW_
        // constants; showPage converts between them. Any other value changes nothing.
        if (showPage == 0) {
            if (AppBuildUtils.isLongse()) {
                if (isLogin()) {
                    favoritesTagView.setVisibility(View.VISIBLE);
                    deviceTagView.setVisibility(View.INVISIBLE);
                } else {
                    favoritesTagView.setVisibility(View.INVISIBLE);
                    deviceTagView.setVisibility(View.INVISIBLE);
                }
            } else {
                // The selected tab gets 24sp bold and activated=true, and the other gets 15sp
                // normal, so the two calls in each branch must stay paired.
                favoritesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                favoritesTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                favoritesTextView.setActivated(true);

                devicesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                devicesTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                devicesTextView.setActivated(false);
            }
        } else if (showPage == 1) {
            if (AppBuildUtils.isLongse()) {
                if (isLogin()) {
                    favoritesTagView.setVisibility(View.INVISIBLE);
                    deviceTagView.setVisibility(View.VISIBLE);
                } else {
                    favoritesTagView.setVisibility(View.INVISIBLE);
                    deviceTagView.setVisibility(View.INVISIBLE);
                }
            } else {
                devicesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                devicesTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                devicesTextView.setActivated(true);

                favoritesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                favoritesTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                favoritesTextView.setActivated(false);
            }

        }
    }

    /**
     * Decides the page and navigates only when it differs from showMenuValue. When isLongse() is
     * false, the device page is forced if the user is logged out or has no devices at all.
     */
    private void showPage(int showPage) {
        if (!AppBuildUtils.isLongse()) {
            if (isLogin()) {
                // For example, a logged-in user with 0 bound, 0 serial and 0 IP devices gets
                // SHOW_DEVICE even when the cache row says favorites.
                int sum = deviceBindSum + deviceSnSum + deviceIPSum;
                if (sum == 0) { //只要有1个设备就显示收藏夹
                    showPage = SHOW_DEVICE;
                }
            } else {
                showPage = SHOW_DEVICE;
            }
        }

        // This is set before the duplicate check, so showMenu follows the request even when no
        // navigation happens.
        showMenu = showPage;
        // 不重复打开同一个页面
        if (showPage == SHOW_DEVICE) {
            if (showMenuValue == SHOW_DEVICE) {
                return;
            }
        } else {
            if (showMenuValue == SHOW_FAVORITES) {
                return;
            }
        }
        showMenuValue = showPage;

        NavController navController = Navigation.findNavController(myDevicePageView);
        // Any value other than SHOW_DEVICE, including 0 from showHomeMenu, goes to the favorites
        // destination.
        navController.navigate(showPage == SHOW_DEVICE ? R.id.home_device_list_dev : R.id.home_device_list_fav);
        showTitleStatus(showPage == SHOW_DEVICE ? 1 : 0);
        // Writing the type fires the cache observer again. That second pass ends at the
        // showMenuValue check, so it does not loop.
        saveMenuType(showPage);
    }

    /**
     * Options depend on the login state read synchronously from the runtime database, and the
     * choice is matched by its text.
     */
    private void showAddDeviceDialog() {
        addDeviceListDialog.setRequestCode(ADD_DEVICE_LIST_OPTION);
        List<String> list = new ArrayList<>();

        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        AppRuntimeData cacheAppRuntimeData = appRuntimeDatabase.appRuntimeDataDao().queryData();
        // The serial option, which opens the scanner, is listed only for a logged-in user.
        if (cacheAppRuntimeData != null && cacheAppRuntimeData.isLoginStatus()) {
            list.add(getString(R.string.serial_add));
        }
        list.add(getString(R.string.ip_address));
        list.add(getString(R.string.lan_search));
        addDeviceListDialog.setOptionsList(list);
        addDeviceListDialog.setListener(new ListDialog.OptionsListener() {
            @Override
            public void onOption(int option, int requestCode) {
                if (requestCode == ADD_DEVICE_LIST_OPTION) {
                    if (addDeviceListDialog.getOptionsList() == null) {
                        return;
                    }
                    // Matching is by text because positions shift: logged in, option 0 is the
                    // serial option; logged out, option 0 is the IP-address option.
                    String str = (String) addDeviceListDialog.getOptionsList().get(option);
                    if (TextUtils.equals(str, getString(R.string.serial_add))) {
                        qrCodeLauncher.launch("bind_dev_qr");
                    } else if (TextUtils.equals(str, getString(R.string.ip_address))) {
                        AddLocalDeviceActivity.start(requireContext());
                    } else if (TextUtils.equals(str, getString(R.string.lan_search))) {
                        SearchLocalDeviceActivity.start(requireContext());
                    }
                }
            }
        });
        addDeviceListDialog.show(getChildFragmentManager(), "show_list");
    }

    //DeviceListViewModel设备列表ViewModel实例
    private DeviceListViewModel deviceListViewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both view models come from the activity, so their LiveData keeps its values across view
        // recreation and is shared with sibling fragments.
        deviceListViewModel = new ViewModelProvider(requireActivity()).get(DeviceListViewModel.class);
        homeDeviceViewModel = new ViewModelProvider(requireActivity()).get(HomeDeviceViewModel.class);
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();

        // These observers copy the shared group ids into fields, which saveUserData and the scan
        // callback then read.
        homeDeviceViewModel.getCurrentDeviceGrouplLiveData().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long groupId) {
                deviceGroupId = groupId;
            }
        });
        homeDeviceViewModel.getCurrentFavoriteGrouplLiveData().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long favoriteId) {
                favoriteGroupId = favoriteId;
            }
        });
        // The user id is read once here, so a change of user needs a new view to observe the right
        // row. While paused, the new row is stored but not applied.
        appDatabase.homeGroupCacheDao().query2(Repository.getInstance().getCurrentLoginUserId()).observe(getViewLifecycleOwner(), new Observer<HomeGroupCache>() {
            @Override
            public void onChanged(HomeGroupCache homeGroupCache) {
                myHomeGroupCache = homeGroupCache;
                if (isExitSave) {
                    return;
                }
                showHomeMenu();
            }
        });

        // Device counts are watched only when isLongse() is false, because only that path hides
        // tabs or shows empty-state titles based on them.
        if (!AppBuildUtils.isLongse()) {
            appDatabase.deviceDao().liveDataDeviceList(Repository.getInstance().getCurrentLoginUserId()).observe(getViewLifecycleOwner(), new Observer<List<DeviceInfo>>() {
                @Override
                public void onChanged(List<DeviceInfo> deviceInfoList) {
                    // A null list counts as 0, so the sum never fails on missing data.
                    if (deviceInfoList == null) {
                        deviceBindSum = 0;
                    } else {
                        deviceBindSum = deviceInfoList.size();
                    }
                    v247TitleStatus();
                }
            });
            appDatabase.deviceDao().liveDataSNDevice().observe(getViewLifecycleOwner(), new Observer<List<SNDeviceInfo>>() {
                @Override
                public void onChanged(List<SNDeviceInfo> deviceInfoList) {
                    if (deviceInfoList == null) {
                        deviceSnSum = 0;
                    } else {
                        deviceSnSum = deviceInfoList.size();
                    }
                    v247TitleStatus();
                }
            });
            appDatabase.deviceDao().liveDataIpDevice().observe(getViewLifecycleOwner(), new Observer<List<IpDirectDevice>>() {
                @Override
                public void onChanged(List<IpDirectDevice> ipDirectDeviceList) {
                    if (ipDirectDeviceList == null) {
                        deviceIPSum = 0;
                    } else {
                        deviceIPSum = ipDirectDeviceList.size();
                    }
                    v247TitleStatus();
                }
            });
        }

        appRuntimeDatabase.appRuntimeDataDao().query().observe(getViewLifecycleOwner(), new Observer<AppRuntimeData>() {
            @Override
            public void onChanged(AppRuntimeData appRuntimeData) {
                if (appRuntimeData != null) {
                    if (appRuntimeData.isLoginStatus()) { //登录了
                        if (favoritesTextView.getVisibility() != View.VISIBLE) {
                            favoritesTextView.setVisibility(View.VISIBLE);
                        }
                        if (devicesTextView.getVisibility() != View.VISIBLE) {
                            devicesTextView.setVisibility(View.VISIBLE);
                        }

                        // The indicators follow showMenu, so they show the requested tab even
                        // before navigation finishes.
                        if (showMenu == SHOW_FAVORITES) {
                            favoritesTagView.setVisibility(View.VISIBLE);
                            deviceTagView.setVisibility(View.INVISIBLE);
                        } else {
                            favoritesTagView.setVisibility(View.INVISIBLE);
                            deviceTagView.setVisibility(View.VISIBLE);
                        }

                    } else { //未登录
                        favoritesTagView.setVisibility(View.INVISIBLE);
                        deviceTagView.setVisibility(View.INVISIBLE);
                        favoritesTextView.setVisibility(View.GONE);
                        // When isLongse() is true, the devices title stays visible while logged
                        // out.
                        if (!AppBuildUtils.isLongse()) {
                            devicesTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // In builds where isLongse() is false, v247TitleStatus then sets both tabs'
                    // visibility again from the device counts, which overrides the choices made
                    // above.
                    v247TitleStatus();
                }
            }
        });

        homeDeviceViewModel.getCurrentActionLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer action) {
                // Action 2 opens the add-device list. Any nonzero action is reset to 0 so the
                // stored value is consumed and is not replayed to an observer added later, for
                // example after the view is recreated.
                if (action != 0) {//非空事件指令
                    if (action == 2) { //添加设备
                        showAddDeviceDialog();
                    }
                    homeDeviceViewModel.getCurrentActionLiveData().setValue(0);
                }
            }
        });

        appDatabase.homePageConfigDao().query().observe(getViewLifecycleOwner(), new Observer<HomePageConfig>() {
            @Override
            public void onChanged(HomePageConfig homePageConfig) {
                // A missing config row counts as model 0, which shows the big-list icon; any other
                // model shows the small one.
                if (null == homePageConfig) {
                    homePageConfig = new HomePageConfig();
                }
                int modelVal = 1;
                if (homePageConfig.getDeviceListModel() == 0) {
                    modelVal = 1;
                } else {
                    modelVal = 2;
                }
                showModelImageView.setImageResource(modelVal == 1 ? R.mipmap.home_list_status_big : R.mipmap.home_list_status_small);
            }
        });

    }

    /**
     * Does nothing until the user's cache row has loaded. It then publishes the group ids and
     * opens the page the row records.
     */
    private void showHomeMenu() {
        if (myHomeGroupCache == null) {
            return;
        }
        int menuType = SHOW_DEVICE;
        //显示默认页菜单
        if (!isLogin()) {
            // -1 marks the device group while logged out. The scan callback turns it into 0.
            homeDeviceViewModel.getCurrentDeviceGrouplLiveData().setValue(-1L);
        } else {
            if (myHomeGroupCache != null) { // 显示本地缓存
                // Long.MAX_VALUE means nothing has been chosen this session, so the cached ids are
                // used. setValue reaches the observers in onViewCreated at once, and they copy the
                // value back into the fields.
                homeDeviceViewModel.getCurrentDeviceGrouplLiveData().setValue(deviceGroupId == Long.MAX_VALUE ? myHomeGroupCache.groupId : deviceGroupId);
                homeDeviceViewModel.getCurrentFavoriteGrouplLiveData().setValue(favoriteGroupId == Long.MAX_VALUE ? myHomeGroupCache.favoriteGroupId : favoriteGroupId);
                // Stored 1 maps to devices and 2 to favorites. Any other value, such as 0 on a
                // fresh row, becomes 0, and showPage handles that through its favorites branch
                // unless the device page is forced.
                menuType = myHomeGroupCache.menuType == 1 ? SHOW_DEVICE : (myHomeGroupCache.menuType == 2 ? SHOW_FAVORITES : 0);
            } else {
                homeDeviceViewModel.getCurrentDeviceGrouplLiveData().setValue(0L);
            }
        }
        showPage(menuType);
    }

    //根据设备和登录状态显示标题和 标题下的图层切换提示
    private void v247TitleStatus() {
        // Updates that arrive between onPause and onResume are ignored; onResume runs this once
        // again to catch up.
        if (isExitSave) { //退出不处理
            return;
        }
        // Any change in devices or login state closes the loading indicator, including the one
        // that refreshList shows.
        dismissLoading();
        showHomeMenu();
        if (AppBuildUtils.isLongse()) { //龙视不处理
            return;
        }
        // For example, counts 0 + 0 + 0 hide both tabs and show either the empty-list hint or the
        // login prompt, depending on isLogin().
        int sum = deviceBindSum + deviceSnSum + deviceIPSum;
        if (sum == 0) { //只要有1个设备就显示收藏夹
            favoritesTextView.setVisibility(View.INVISIBLE);
            devicesTextView.setVisibility(View.INVISIBLE);
            if (isLogin()) {
                if (v247NoLoginTitleView != null) {
                    v247NoLoginTitleView.setText(R.string.home_login_empty_tips);
                    v247NoLoginTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                if (v247NoLoginTitleView != null) {
                    v247NoLoginTitleView.setText(R.string.please_login);
                    v247NoLoginTitleView.setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        if (!isLogin()) {
            favoritesTextView.setVisibility(View.INVISIBLE);
            devicesTextView.setVisibility(View.INVISIBLE);
            if (v247NoLoginTitleView != null) {
                v247NoLoginTitleView.setText(R.string.please_login);
                v247NoLoginTitleView.setVisibility(View.VISIBLE);
            }
        } else {
            favoritesTextView.setVisibility(View.VISIBLE);
            devicesTextView.setVisibility(View.VISIBLE);
            if (v247NoLoginTitleView != null) {
                v247NoLoginTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes nothing when logged out. On its own thread it inserts a new row carrying the default
     * favorite group, or updates only the menuType column of an existing row.
     */
    private void saveMenuType(int menuType) {
        if (!isLogin()) {
            return;
        }
        new Thread(() -> {
            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
            FavoriteGroup favoriteGroup = appDatabase.favoriteDao().queryDefaultFavoriteGroup();
            HomeGroupCache cache = appDatabase.homeGroupCacheDao().query(Repository.getInstance().getCurrentLoginUserId());
            if (cache == null) {
                HomeGroupCache cacheShow = new HomeGroupCache();
                cacheShow.userId = Repository.getInstance().getCurrentLoginUserId();
                cacheShow.menuType = menuType;
                if (favoriteGroup != null) {
                    cacheShow.favoriteGroupId = favoriteGroup.getId();
                }
                // A new row takes the default favorite group's id when one exists, so favorites
                // start on that group.
                appDatabase.homeGroupCacheDao().insert(cacheShow);
            } else {
                cache.menuType = menuType;
                appDatabase.homeGroupCacheDao().updateMenuType(Repository.getInstance().getCurrentLoginUserId(), menuType);
            }
        }).start();

    }

    /**
     * Same pattern as saveMenuType, for the device group. Each save starts its own thread, so the
     * writes made by saveUserData have no fixed order.
     */
    private void saveDeviceGroup(final long groupId) {
        if (!isLogin()) {
            return;
        }
        new Thread(() -> {
            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
            FavoriteGroup favoriteGroup = appDatabase.favoriteDao().queryDefaultFavoriteGroup();
            HomeGroupCache cache = appDatabase.homeGroupCacheDao().query(Repository.getInstance().getCurrentLoginUserId());
            if (cache == null) {
                HomeGroupCache cacheShow = new HomeGroupCache();
                cacheShow.userId = Repository.getInstance().getCurrentLoginUserId();
                cacheShow.groupId = groupId;
                if (favoriteGroup != null) {
                    cacheShow.favoriteGroupId = favoriteGroup.getId();
                }
                appDatabase.homeGroupCacheDao().insert(cacheShow);
            } else {
                // Skipping an unchanged id avoids a database write, which would fire the cache
                // observer again.
                if (groupId == cache.groupId) {
                    return;
                }
                cache.groupId = groupId;
                appDatabase.homeGroupCacheDao().updateGroupId(Repository.getInstance().getCurrentLoginUserId(), groupId);
            }
        }).start();
    }


    /**
     * Unlike the other two saves, a new row here gets only the favorite group id and no menu type
     * or device group.
     */
    private void saveFavoriteGroup(final long groupId) {
        if (!isLogin()) {
            return;
        }
        new Thread(() -> {
            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
            HomeGroupCache cache = appDatabase.homeGroupCacheDao().query(Repository.getInstance().getCurrentLoginUserId());
            if (cache == null) {
                HomeGroupCache cacheShow = new HomeGroupCache();
                cacheShow.userId = Repository.getInstance().getCurrentLoginUserId();
                cacheShow.favoriteGroupId = groupId;
                appDatabase.homeGroupCacheDao().insert(cacheShow);
            } else {
                if (cache.favoriteGroupId == groupId) {
                    return;
                }
                cache.favoriteGroupId = groupId;
                appDatabase.homeGroupCacheDao().updateFavoriteGroupId(Repository.getInstance().getCurrentLoginUserId(), groupId);
            }
        }).start();

    }

    /**
     * Runs a synchronous query on the caller's thread; a missing runtime row counts as logged out.
     */
    private boolean isLogin() {
        AppRuntimeDatabase appRuntimeDatabase = AppDatabaseIml.getInstance().getAppRuntimeDatabase();
        AppRuntimeData cacheAppRuntimeData = appRuntimeDatabase.appRuntimeDataDao().queryData();
        if (cacheAppRuntimeData != null) {
            return cacheAppRuntimeData.isLoginStatus();
        }
        return false;
    }

    //保存用户数据，比如收藏夹ID 设备分组ID
    private void saveUserData() {
        if (isLogin()) {
            saveMenuType(showMenu);
            // Long.MAX_VALUE means no group was set this session, so no stored value is
            // overwritten with it.
            if (deviceGroupId != Long.MAX_VALUE) {
                saveDeviceGroup(deviceGroupId);
            }
            if (favoriteGroupId != Long.MAX_VALUE) {
                saveFavoriteGroup(favoriteGroupId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.d("debug phone model = " + Build.BRAND + "_" + Build.MODEL + "_Android" + Build.VERSION.RELEASE);
        // The flag is captured before it is cleared, so the title and menu are refreshed only when
        // returning from a pause, not on the first resume.
        boolean wasPaused = isExitSave;
        if (isExitSave) {
            shouldUseCurrentGroupId = true;
        }
        isExitSave = false; //退出后 会重新刷新数据
        if (wasPaused) {
            v247TitleStatus();
        }
        if (isLogin()) { //登录成功进入首页
            // The flag is cleared right away so the refresh runs once per request. Resetting both
            // ids to Long.MAX_VALUE makes showHomeMenu fall back to the cached ids.
            if (Repository.getInstance().isShouldRefreshDeviceList()) {
                deviceGroupId = Long.MAX_VALUE;
                favoriteGroupId = Long.MAX_VALUE;
                Repository.getInstance().setShouldRefreshDeviceList(false);
                refreshList();
            }
        }

    }

    /**
     * Enqueues the group and device-list refresh jobs as separate requests with no ordering
     * between them, and drives the loading indicator from their states.
     */
    private void refreshList() {
        showLoading();
        OneTimeWorkRequest refreshGroupRequest = new OneTimeWorkRequest.Builder(RefreshGroupWork.class).build();
        OneTimeWorkRequest refreshDeviceListRequest = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build();
        UUID refreshGroupRequestId = refreshGroupRequest.getId();
        UUID refreshDeviceListRequestId = refreshDeviceListRequest.getId();
        WorkManager.getInstance(requireContext()).enqueue(Arrays.asList(refreshGroupRequest, refreshDeviceListRequest));
        // A group failure closes the loading indicator at once. On success it stays open until the
        // device-list job finishes.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(refreshGroupRequestId).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                //组数据刷新成功时不隐藏，等到设备数据刷完后再隐藏
                if (workInfo.getState().isFinished() && workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                    dismissLoading();
                }
            }
        });
        // This observer is tied to the fragment's lifecycle rather than the view's. It shows
        // loading again for any state that is not finished.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(refreshDeviceListRequestId).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                } else {
                    showLoading();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before saving so the cache-row updates caused by these writes do not run
        // showHomeMenu while the screen is paused.
        isExitSave = true; //保存已选中的项（首页菜单  收藏夹分组  设备分组）
        saveUserData();
    }

}
