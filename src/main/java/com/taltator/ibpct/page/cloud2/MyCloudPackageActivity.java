/*
 * Runs a two-tab screen of cloud storage packages, basic and senior, with one
 * MyCloudPackageFragment per tab in a ViewPager2. The static starters force light mode and pass an
 * optional device id, channel, package id and package type, which onCreate reads and hands to both
 * pages. onCreate then enqueues GetCloudPackageEffectWork. Its two output ints, kept in basic and
 * senior, set the background colour of each tab and whether the basic page is supported. The menu
 * leads to order records, auto-pay management or a redeem-code flow that runs CheckRedeemCodeWork
 * and then either UseRedeemCodeWork or a device chooser. An observed AppConfig row decides whether
 * back first shows an exit-tips dialog or finishes at once.
 */
package com.taltator.ibpct.page.cloud2;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.BaseDialogFragment;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.dialog.MyCloudPackageExitTipsDialog;
import com.taltator.ibpct.dialog.MyCloudPackageMenuDialogFragment;
import com.taltator.ibpct.dialog.RedemptionCodeDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnResultJsonDeserializer;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.paid.CustomOrderRecordActivity;
import com.taltator.ibpct.page.paid.CustomPayResultActivity;
import com.taltator.ibpct.view.MyBanner;
import com.taltator.ibpct.worker.CheckRedeemCodeWork;
import com.taltator.ibpct.worker.GetCloudPackageEffectWork;
import com.taltator.ibpct.worker.UseRedeemCodeWork;

import java.util.Calendar;

import org.json.JSONObject;

public class MyCloudPackageActivity extends BaseActivity {
    /**
     * Intent extra keys written by the static starters and read back in onCreate.
     */
    private final static String DEVICE_ID_KEY = "device_id_k";
    private final static String DEVICE_CHANNEL_KEY = "device_ch_k";
    private final static String PACKAGE_KEY = "package_k";
    private final static String PACKAGE_TYPE_KEY = "package_T_k";

    /**
     * Tab positions, indexes into fragments, and the cloudType each page is built with and later
     * passes to setBaseViewBackgroundResource.
     */
    public final static int BASIC_CLOUD_TYPE = 0;
    public final static int SENIOR_CLOUD_TYPE = 1;

    /**
     * The two pages, indexed by cloud type. They are built once in onCreate, handed out as they
     * are by the adapter, and used again to forward activity results.
     */
    private final Fragment[] fragments = new Fragment[2];
    private TabLayout tabLayout;
    private ViewPager2 cloudPackagePager;
    /**
     * Created on first use and reused.
     */
    private RedemptionCodeDialogFragment redemptionCodeDialogFragment;
    /**
     * A null value here makes the back button finish at once. A non-null value makes it show the
     * tips first.
     */
    private MyCloudPackageExitTipsDialog myCloudPackageExitTipsDialog;
    private MyCloudPackageMenuDialogFragment myCloudPackageMenuDialogFragment;

    private String deviceId, packageId;
    private int packageType;
    /**
     * Output flags of GetCloudPackageEffectWork. Both stay 0 until the work succeeds. A 0 picks
     * the custom_cloud_ny_service_content_end background for that tab, and for basic it also
     * switches the screen to the senior tab.
     */
    private int basic = 0, senior = 0;
    /**
     * Tab position last passed to onTabSelected. It gates background changes requested by the
     * pages.
     */
    private int currentPosition = 0;
    /**
     * Stays -1 unless the intent carries a device id.
     */
    private int channel = -1;

    private View baseView;
    private View menuView;

    /**
     * Lets a page recolour the screen only while its tab is selected. For example, a call with
     * cloudType 1 while currentPosition is 0 does nothing, so a hidden page cannot overwrite the
     * visible page's background.
     */
    public void setBaseViewBackgroundResource(int res, int cloudType) {
        if (currentPosition == cloudType) {
            baseView.setBackgroundResource(res);
            getBaseStatusView().setBackgroundResource(res);
        }
    }

    /**
     * While a banner is pressed, the pager is told not to intercept touches, so a horizontal drag
     * on the banner does not swipe to the other tab. Release hands touch handling back to the
     * pager.
     */
    private final MyBanner.MyBannerListener myBannerListener = new MyBanner.MyBannerListener() {
        @Override
        public void onBannerClickDown() {
            if (cloudPackagePager != null)
                cloudPackagePager.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onBannerClickUp() {
            if (cloudPackagePager != null)
                cloudPackagePager.requestDisallowInterceptTouchEvent(false);
        }
    };

    /**
     * Every starter first forces light mode. On API 31 and up it does this for the app through
     * UiModeManager on the Repository context; below that it sets the AppCompat default. This
     * starter adds no extras, so both pages get a null device and package and channel -1.
     */
    public static void start(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            UiModeManager uiModeManager = (UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE);
            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO); //关闭暗黑模式
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        Intent intent = new Intent(context, MyCloudPackageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for one device. No package id is passed, so packageType stays 0.
     */
    public static void start(Context context, String deviceId, int channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            UiModeManager uiModeManager = (UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE);
            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO); //关闭暗黑模式
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        Intent intent = new Intent(context, MyCloudPackageActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(DEVICE_CHANNEL_KEY, channel);
        context.startActivity(intent);
    }

    /**
     * Passes both device and package extras. A packageType of 2 opens the screen on the senior
     * tab.
     */
    public static void startPackage(Context context, String deviceId, int channel, String packageId, int packageType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            UiModeManager uiModeManager = (UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE);
            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO); //关闭暗黑模式
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        Intent intent = new Intent(context, MyCloudPackageActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(DEVICE_CHANNEL_KEY, channel);
        intent.putExtra(PACKAGE_KEY, packageId);
        intent.putExtra(PACKAGE_TYPE_KEY, packageType);
        context.startActivity(intent);
    }

    /**
     * Package only. With no device extra, deviceId stays null and channel stays -1.
     */
    public static void startPackage(Context context, String packageId, int packageType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            UiModeManager uiModeManager = (UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE);
            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO); //关闭暗黑模式
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        Intent intent = new Intent(context, MyCloudPackageActivity.class);
        intent.putExtra(PACKAGE_KEY, packageId);
        intent.putExtra(PACKAGE_TYPE_KEY, packageType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.color_ddecff), getColorIntByRes(R.color.color_ddecff));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_my_cloud_package);
        getBaseRootView().setBackgroundResource(R.color.cloud_bg);
        getBaseStatusView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().setVisibility(View.GONE);

        baseView = findViewById(R.id.main);

        Intent intent = getIntent();
        // The channel is read only when a device id is present. Without one, the field keeps its
        // -1 default.
        if (intent.hasExtra(DEVICE_ID_KEY)) {
            deviceId = intent.getStringExtra(DEVICE_ID_KEY);
            channel = (int) intent.getIntExtra(DEVICE_CHANNEL_KEY, -1);
        }

        if (intent.hasExtra(PACKAGE_KEY)) {
            packageId = intent.getStringExtra(PACKAGE_KEY);
            // Falls back to BASIC_CLOUD_TYPE (0) when a package id is given without a type.
            packageType = intent.getIntExtra(PACKAGE_TYPE_KEY, BASIC_CLOUD_TYPE);
        }


        // myCloudPackageExitTipsDialog exists only after initExitDialog ran and until that dialog
        // is dismissed.
        findViewById(R.id.left_back_cloud_package).setOnClickListener(v -> {
            if (myCloudPackageExitTipsDialog != null) {
                this.myCloudPackageExitTipsDialog.show(getSupportFragmentManager(), "exit_dialog");
            } else finish();
        });


        menuView = findViewById(R.id.title_more);
        // The menu dialog is built on the first tap and reused. Item 0 opens order records, item 1
        // opens the redeem-code dialog and item 2 opens auto-pay management.
        menuView.setOnClickListener(v -> {
            if (myCloudPackageMenuDialogFragment == null) {
                this.myCloudPackageMenuDialogFragment = new MyCloudPackageMenuDialogFragment();
                myCloudPackageMenuDialogFragment.setListener(new MyCloudPackageMenuDialogFragment.MenuClickListener() {
                    @Override
                    public void onMenuClick(int index) {
                        myCloudPackageMenuDialogFragment.dismiss();
                        if (index == 0) {
                            CustomOrderRecordActivity.start(requireContext());
                        } else if (index == 1) {
                            if (redemptionCodeDialogFragment == null) {
                                redemptionCodeDialogFragment = new RedemptionCodeDialogFragment();
                                redemptionCodeDialogFragment.setListener(new EditValueDialogFragment.EditValueListener() {
                                    @Override
                                    public boolean onEditValue(String value) {
                                        // Empty input is ignored. Any other value starts the check
                                        // step, not the redemption itself.
                                        if (!TextUtils.isEmpty(value)) checkRedeemCode(value);
                                        return false;
                                    }
                                });
                            }

                            // Clears any error tip left from an earlier attempt before the dialog
                            // is shown again.
                            redemptionCodeDialogFragment.setInputTipsText("");
                            redemptionCodeDialogFragment.show(getSupportFragmentManager(), "redemption_code_dialog");
                        } else if (index == 2) {
                            AutoPayOrderManagerActivity.start(requireContext());
                        }
                    }
                });
            }
            myCloudPackageMenuDialogFragment.show(getSupportFragmentManager(), "show_menu_cloud");
        });

        tabLayout = findViewById(R.id.tab_layout);
        cloudPackagePager = findViewById(R.id.cloud_package_pager);
        // Tab order has to match the fragment indexes, because a tab's position is used directly
        // as the pager item.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.basic_cloud_storage));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.senior_cloud_storage));

        // Both pages get the same intent values and banner listener. They differ only in cloud
        // type.
        fragments[BASIC_CLOUD_TYPE] = new MyCloudPackageFragment(packageId, deviceId, channel, BASIC_CLOUD_TYPE, myBannerListener);
        fragments[SENIOR_CLOUD_TYPE] = new MyCloudPackageFragment(packageId, deviceId, channel, SENIOR_CLOUD_TYPE, myBannerListener);

        MyCloudPackagePagerAdapter adapter = new MyCloudPackagePagerAdapter(this);
        cloudPackagePager.setAdapter(adapter);
        // Tab selection moves the pager and recolours the screen. A zero flag for the chosen tab
        // gives custom_cloud_ny_service_content_end, and a non-zero flag gives cloud_bg. Before
        // the effect work finishes, both flags are 0.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                currentPosition = position;
                cloudPackagePager.setCurrentItem(position);
                if (position == 0) {
                    if (basic == 0) {
                        baseView.setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
                        getBaseStatusView().setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
                    } else {
                        baseView.setBackgroundResource(R.color.cloud_bg);
                        getBaseStatusView().setBackgroundResource(R.color.cloud_bg);
                    }
                }
                if (position == 1) {
                    if (senior == 0) {
                        baseView.setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
                        getBaseStatusView().setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
                    } else {
                        baseView.setBackgroundResource(R.color.cloud_bg);
                        getBaseStatusView().setBackgroundResource(R.color.cloud_bg);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Together with the tab listener this keeps tab and page in step. A swipe selects the tab,
        // which reruns onTabSelected and its background choice.
        cloudPackagePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });

        // Stays visible until GetCloudPackageEffectWork reaches a finished state.
        showLoading();

        OneTimeWorkRequest getCloudPackageEffectWorkOneTimeWorkRequest = new OneTimeWorkRequest.Builder(GetCloudPackageEffectWork.class).build();
        // The observer is keyed by the request id, so it sees only this request's state changes.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(getCloudPackageEffectWorkOneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        // Succeeded, failed and cancelled all dismiss the loading view. Only
                        // success updates the flags.
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                // Missing keys read as 0. For example, ret_key=0 and ret_key_2=1
                                // mark the basic page unsupported and select the senior tab, whose
                                // flag of 1 gives the cloud_bg background.
                                basic = workInfo.getOutputData().getInt("ret_key", 0);
                                senior = workInfo.getOutputData().getInt("ret_key_2", 0);
                                if (basic == 0) {
                                    ((MyCloudPackageFragment) fragments[0]).setSupportBasic(false);
                                    tabLayout.selectTab(tabLayout.getTabAt(1));
                                } else
                                    ((MyCloudPackageFragment) fragments[0]).setSupportBasic(true);

                            } else {
                                // On failure, ret_key carries a message string, not an int.
                                String msg = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(msg))
                                    showMessage(msg);
                            }
                        }
                    }
                });

        WorkManager.getInstance(requireContext()).enqueue(getCloudPackageEffectWorkOneTimeWorkRequest);

        // This runs right after enqueueing, before the work result arrives, so a package of type 2
        // opens on the senior tab at once.
        if (!TextUtils.isEmpty(packageId) && packageType == 2) {
            tabLayout.selectTab(tabLayout.getTabAt(1));
        }

        // The exit dialog is built when no config row exists, when cloudExitDialogShowTime is 0 or
        // less, or when that time is before today's 00:00:01. For example, a time from yesterday
        // afternoon builds it, while a time from this morning leaves it null so back finishes
        // directly. Each later change to the row runs this check again.
        AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query().observe(this, new Observer<AppConfig>() {
            @Override
            public void onChanged(AppConfig appConfig) {
                if (appConfig == null) {
                    initExitDialog();
                    return;
                }
                long time = appConfig.cloudExitDialogShowTime;
                if (time > 0) {
                    // Today's date at 00:00:01 local time. Milliseconds are not reset, so they
                    // keep the current value.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 1);

                    if (time < calendar.getTimeInMillis()) {
                        initExitDialog();
                    }
                } else {
                    initExitDialog();
                }
            }
        });
    }

    /**
     * Each call builds a new dialog. Confirming exit finishes the activity. Dismissal clears the
     * field, so after one showing the next back press finishes directly until this runs again.
     */
    private void initExitDialog() {
        this.myCloudPackageExitTipsDialog = new MyCloudPackageExitTipsDialog();
        this.myCloudPackageExitTipsDialog.setOnClickExitDialogListener(new MyCloudPackageExitTipsDialog.OnClickExitDialogListener() {
            @Override
            public void onClickExit() {
                finish();
            }
        });
        this.myCloudPackageExitTipsDialog.setOnDismissListener(new BaseDialogFragment.onDismissListener() {
            @Override
            public void onDismissCallback(DialogFragment dialog) {
                myCloudPackageExitTipsDialog = null;
            }
        });
    }

    /**
     * Redeems the code on this account through UseRedeemCodeWork, with the code under
     * redeem_code_k. On success, ret_key is parsed as JSON and its cso_id is passed to the
     * redemption result page; optString gives an empty string if the key is absent.
     */
    private void toGetRedeemCode(String redemptionCode) {
        OneTimeWorkRequest useRedeemCodeWorkOneTimeWorkRequest =
                new OneTimeWorkRequest.Builder(UseRedeemCodeWork.class).setInputData(new Data.Builder().
                        putString("redeem_code_k", redemptionCode).build()).build();
        showLoading();
        WorkManager.getInstance(requireContext()).enqueue(useRedeemCodeWorkOneTimeWorkRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(useRedeemCodeWorkOneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            String msg = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                try {
                                    // A parse error is only printed. The loading view was already
                                    // dismissed above.
                                    JSONObject jsonObject = new JSONObject(msg);
                                    String csoId = jsonObject.optString("cso_id");
                                    CustomPayResultActivity.startRedemption(requireActivity(), csoId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Any non-empty failure message is replaced by the generic
                                // redeem_error tip in the redeem dialog.
                                if (!TextUtils.isEmpty(msg)) {
                                    redemptionCodeDialogFragment.setInputTipsText(getString(R.string.redeem_error));
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Checks the code through CheckRedeemCodeWork first. On success, package_info is parsed into
     * an EffectiveOrder, and its cspOrderType chooses between redeeming here or picking a device.
     * Any exception on the way, including a missing package_info whose null result throws on
     * toString, shows the redeem_error tip.
     */
    private void checkRedeemCode(String redemptionCode) {
        OneTimeWorkRequest checkRedeemCodeWorkOneTimeWorkRequest = new OneTimeWorkRequest.Builder(CheckRedeemCodeWork.class).setInputData(new Data.Builder().
                putString("redeem_code_k", redemptionCode).build()).build();
        WorkManager.getInstance(requireContext()).enqueue(checkRedeemCodeWorkOneTimeWorkRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(checkRedeemCodeWorkOneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            String msg = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                try {
                                    // MyResult subtypes are parsed through
                                    // OwnResultJsonDeserializer. Lenient mode accepts JSON that
                                    // strict parsing would reject.
                                    Gson gson = new GsonBuilder()
                                            .serializeNulls()   //自动序列化空对象
                                            .setLenient()
                                            .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer()).create();

                                    TypeToken<EffectiveOrder> entityTypeToken = new TypeToken<EffectiveOrder>() {
                                    };

                                    JSONObject jsonObject = new JSONObject(msg);
                                    String packageInfo = jsonObject.optJSONObject("package_info").toString();
                                    EffectiveOrder effectiveOrder = gson.fromJson(packageInfo, entityTypeToken.getType());

                                    // TextUtils.equals accepts null, so a null order type takes
                                    // the device-chooser branch.
                                    if (TextUtils.equals(effectiveOrder.cspOrderType, "2")) {
                                        toGetRedeemCode(redemptionCode);
                                    } else {
                                        // The chooser gets only the code. The redeem dialog is
                                        // closed because redemption goes on in that screen.
                                        ChooseDeviceToRedeemPackageActivity.start(requireContext(), redemptionCode);
                                        redemptionCodeDialogFragment.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    dismissLoading();

                                    redemptionCodeDialogFragment.setInputTipsText(getString(R.string.redeem_error));
                                }

                            } else {
                                dismissLoading();
                                // The raw failure message is shown both as a message and as the
                                // dialog's tip.
                                showMessage(msg);
                                redemptionCodeDialogFragment.setInputTipsText(msg);
                            }
                        }
                    }
                });
    }

    /**
     * The store fragments start the web pay pages for this activity's result; it goes on to the
     * page on screen, which checks the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The target is the page on screen when the result arrives. If the user has switched tabs
        // since the pay page opened, the other page receives it.
        Fragment fragment = fragments[cloudPackagePager.getCurrentItem()];
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands out the instances built in onCreate instead of creating new ones, so the fields set on
     * them (setSupportBasic and the constructor values) are the ones shown.
     */
    class MyCloudPackagePagerAdapter extends FragmentStateAdapter {

        public MyCloudPackagePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 or 1 maps straight to the array. getItemCount keeps it within those two.
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            return fragments.length;
        }
    }
}
