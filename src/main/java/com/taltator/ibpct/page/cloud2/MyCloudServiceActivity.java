/*
 * Shows the logged-in user's cloud service orders as a three-level paged list read from the local
 * database: orders, the devices under each order, and the channels under each non-IPC device.
 * WorkManager jobs fetch order data when the screen starts or is pulled to refresh, refresh the
 * device list on start, and check and then apply redemption codes typed into a dialog. Expanding
 * or collapsing a row writes expandStatus and expandDeviceSize to the database on a new thread.
 * The row redraws when its paged query delivers the new data. The flags firstExpand and
 * isFirstExpand are shared by all rows and make the first order open on its own.
 */
package com.taltator.ibpct.page.cloud2;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.paging.PagingLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltator.ibpct.MyApplication;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.dialog.MyCloudPackageMenuDialogFragment;
import com.taltator.ibpct.dialog.RedemptionCodeDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnResultJsonDeserializer;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDevice;
import com.taltator.ibpct.model.room.entity.EffectiveOrderDeviceChannel;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.paid.CustomOrderRecordActivity;
import com.taltator.ibpct.page.paid.CustomPayActivity;
import com.taltator.ibpct.page.paid.CustomPayResultActivity;
import com.taltator.ibpct.page.paid.SetCloudServiceToDeviceActivity;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.LinkTextViewUtils;
import com.taltator.ibpct.worker.CheckRedeemCodeWork;
import com.taltator.ibpct.worker.GetMyCloudServiceInfoWork;
import com.taltator.ibpct.worker.RefreshDeviceListWork;
import com.taltator.ibpct.worker.UseRedeemCodeWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the list adapters, the two reused dialogs and the auto-expand flags. The holder classes
 * are inner classes so they can reach the activity's lifecycle, strings, colors and those flags.
 */
public class MyCloudServiceActivity extends BaseActivity {

    /**
     * Before launching, hands this class and five payment-related activity classes to the
     * application's destroyActivity. It then forces light mode for the whole app and starts a new
     * instance.
     */
    public static void start(Context context) {
        ((MyApplication) context.getApplicationContext()).destroyActivity(MyCloudServiceActivity.class);
        ((MyApplication) context.getApplicationContext()).destroyActivity(MyCloudPackageActivity.class);
        ((MyApplication) context.getApplicationContext()).destroyActivity(CustomPayActivity.class);
        ((MyApplication) context.getApplicationContext()).destroyActivity(CustomOrderRecordActivity.class);
        ((MyApplication) context.getApplicationContext()).destroyActivity(CustomPayResultActivity.class);
        ((MyApplication) context.getApplicationContext()).destroyActivity(SetCloudServiceToDeviceActivity.class);

        //固定使用非深色模式
        if (Build.VERSION.SDK_INT >= 31) {
            // On API 31 and up the system UiModeManager stores the app's night mode. Older
            // versions use AppCompat's process-wide default instead, so either way the setting
            // reaches beyond this screen.
            UiModeManager uiModeManager = (UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE);
            uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        context.startActivity(new Intent(context, MyCloudServiceActivity.class));
    }


    private SwipeRefreshLayout mySwipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Adapter for the top-level order rows; its DiffUtil callback decides which database changes
     * make a row redraw.
     */
    private OrderAdapter adapter;

    /**
     * Formats order start and end times as year.month.day in the app's locale; it is created in
     * onCreate, so it is null before then.
     */
    private SimpleDateFormat simpleDateFormat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.transparent), getColorIntByRes(R.color.custom_cloud_ny_service_content_end));
        super.onCreate(savedInstanceState);
        setStatusBarTextColor(true);
        setContentView(R.layout.myls_activity_my_cloud_service);

        simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", getDefaultLocal());

        // The status bar and title bar get color 0, which is fully transparent, so the root
        // background color shows behind them.
        getBaseRootView().setBackgroundResource(R.color.custom_cloud_ny_service_content_end);
        getBaseStatusView().setBackgroundColor(0);
        getCustomTitleView().getRootView().setBackgroundColor(0);
        getCustomTitleView().setTitleContent(R.string.cloud_package_my_service);
        // The right side of the title bar shows a "more" icon as its end drawable, and tapping
        // that text opens the menu dialog.
        getCustomTitleView().getTitleRightContentTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.message_more, 0);
        // The menu dialog and its listener are built on the first tap only and reused after that,
        // so later taps just show the same instance again.
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(view -> {
            if (myCloudPackageMenuDialogFragment == null) {
                myCloudPackageMenuDialogFragment = new MyCloudPackageMenuDialogFragment();
                myCloudPackageMenuDialogFragment.setListener(new MyCloudPackageMenuDialogFragment.MenuClickListener() {
                    @Override
                    public void onMenuClick(int position) {
                        // Dismisses the menu first, then acts on the chosen row: 0 opens the order
                        // record, 1 the redemption-code dialog, 2 the auto-renewal manager. Any
                        // other position only closes the menu.
                        myCloudPackageMenuDialogFragment.dismiss();
                        if (position == 0) {
                            CustomOrderRecordActivity.start(requireContext());
                        } else if (position == 1) {
                            if (redemptionCodeDialogFragment == null) {
                                redemptionCodeDialogFragment = new RedemptionCodeDialogFragment();
                                redemptionCodeDialogFragment.setListener(new EditValueDialogFragment.EditValueListener() {
                                    @Override
                                    public boolean onEditValue(String value) {
                                        // An empty entry is ignored and a non-empty code starts
                                        // the check in checkRedeemCode. The listener returns false
                                        // for every input. Within this activity, only
                                        // checkRedeemCode dismisses this dialog, once a code needs
                                        // a device choice.
                                        if (!TextUtils.isEmpty(value)) {
                                            checkRedeemCode(value);
                                        }

                                        return false;
                                    }
                                });
                            }

                            // Clears any error tip left from an earlier attempt before the reused
                            // dialog is shown again.
                            redemptionCodeDialogFragment.setInputTipsText("");
                            redemptionCodeDialogFragment.show(getSupportFragmentManager(), "redemption_code_dialog");
                        } else if (position == 2) {//我的自动续费
                            AutoPayOrderManagerActivity.start(requireContext());
                        }
                    }
                });
            }

            myCloudPackageMenuDialogFragment.show(getSupportFragmentManager(), "show_menu_cloud");
        });

        mySwipeRefreshLayout = findViewById(R.id.my_swipeRefreshLayout);
        recyclerView = findViewById(R.id.my_recycler_view);

        findViewById(R.id.to_pay_btn).setOnClickListener(view -> {
            MyCloudPackageActivity.start(requireContext());
        });


        mySwipeRefreshLayout.setColorSchemeResources(R.color.red);
        mySwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.homeUserBackground);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets firstExpand so the first order opens again on its next bind, then
                // starts a new fetch. The spinner itself stops in requestData's observer once that
                // job finishes.
                firstExpand = true;

                requestData();

                dismissLoading();
            }
        });

        // The override matters because item views are inflated with no parent and so carry no
        // layout params. RecyclerView then takes these defaults, giving rows full width and
        // content height.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Adds 12dp, converted to pixels by dp2px, below every order row.
                outRect.bottom = AndroidUnitUtils.dp2px(requireContext(), 12);
            }
        });

        adapter = new OrderAdapter(new DiffUtil.ItemCallback<EffectiveOrder>() {
            @Override
            public boolean areItemsTheSame(@NonNull EffectiveOrder oldItem, @NonNull EffectiveOrder newItem) {
                // Two orders are the same row when their csoId matches; TextUtils.equals also
                // treats two null ids as equal.
                return TextUtils.equals(oldItem.csoId, newItem.csoId);
            }

            // Only the fields compared here make a changed order redraw. expandStatus and
            // expandDeviceSize are included so database writes from expand taps rebind the order
            // row, including a device row adding its channel count to expandDeviceSize. A change
            // only to status, start or end time, deviceId, channel, autoRenewal or serviceCycle
            // counts as no change.
            @Override
            public boolean areContentsTheSame(@NonNull EffectiveOrder oldItem, @NonNull EffectiveOrder newItem) {
                if (oldItem.expandDeviceSize != newItem.expandDeviceSize) {
                    return false;
                }

                if (oldItem.expandStatus != newItem.expandStatus) {
                    return false;
                }

                if (oldItem.expandDeviceSize != newItem.expandDeviceSize) {
                    return false;
                }

                if (oldItem.useDeviceSize != newItem.useDeviceSize) {
                    return false;
                }

                if (!TextUtils.equals(oldItem.channelNum, newItem.channelNum)) {
                    return false;
                }

                if (!TextUtils.equals(oldItem.storageMax, newItem.storageMax)) {
                    return false;
                }

                if (!TextUtils.equals(oldItem.lifeCycle, newItem.lifeCycle)) {
                    return false;
                }

                if (!TextUtils.equals(oldItem.elseServiceDay, newItem.elseServiceDay)) {
                    return false;
                }

                if (!TextUtils.equals(oldItem.payType, newItem.payType)) {
                    return false;
                }

                if (!TextUtils.equals(oldItem.versionName, newItem.versionName)) {
                    return false;
                }

                if (!TextUtils.equals(oldItem.cspOrderType, newItem.cspOrderType)) {
                    return false;
                }

                return true;
            }
        });
        recyclerView.setAdapter(adapter);


        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // Pages the current login user's orders 30 at a time; the factory builds a new query
        // source whenever the Pager needs one. cachedIn keeps loaded pages for the activity's
        // lifecycle.
        PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<>(new PagingConfig(30), () -> {
            return appDatabase.myCloudDao().queryEffectiveOrderPagingSource2(Repository.getInstance().getCurrentLoginUserId());
        })), getLifecycle())
                .observe(this, new Observer<PagingData<EffectiveOrder>>() {
                    @Override
                    public void onChanged(PagingData<EffectiveOrder> supportCloudDevicePagingData) {
                        // Each emission is handed to the adapter, which diffs it against the rows
                        // already shown using the callback above.
                        adapter.submitData(getLifecycle(), supportCloudDevicePagingData);
                    }
                });
    }

    /**
     * Applies a code that needs no device choice: UseRedeemCodeWork runs with the code under
     * redeem_code_k while loading shows. On success ret_key is read as JSON and its cso_id opens
     * the redemption result screen. A missing cso_id arrives as an empty string from optString,
     * and bad or null JSON is only printed.
     */
    private void toGetRedeemCode(String redeemCode) {
        OneTimeWorkRequest oneTimeWorkRequest2 = new OneTimeWorkRequest.Builder(UseRedeemCodeWork.class)
                .setInputData(new Data.Builder().putString("redeem_code_k", redeemCode).build())
                .build();

        showLoading();
        WorkManager.getInstance(requireContext())
                .enqueue(oneTimeWorkRequest2);

        // Observed with this activity as owner, so results arrive only while it is started and
        // stop once it is destroyed. Each call adds an observer for its own request id.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest2.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        // Enqueued and running updates are ignored; only a finished state is
                        // handled.
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();

                            String str = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    String cso_Id = jsonObject.optString("cso_id");
                                    CustomPayResultActivity.startRedemption(requireActivity(), cso_Id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failed job with a non-empty ret_key shows the generic
                                // redeem_error tip rather than the returned text. A failure with
                                // no text changes nothing on screen.
                                if (!TextUtils.isEmpty(str)) {
                                    redemptionCodeDialogFragment.setInputTipsText(getString(R.string.redeem_error));
                                    return;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * First step of redemption: CheckRedeemCodeWork looks the code up, and package_info in its
     * JSON result decides the next step. No loading view is shown for this step, though its
     * failure paths call dismissLoading.
     */
    private void checkRedeemCode(String redeemCode) {
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CheckRedeemCodeWork.class)
                .setInputData(new Data.Builder().putString("redeem_code_k", redeemCode).build())
                .build();

        WorkManager.getInstance(requireContext())
                .enqueue(oneTimeWorkRequest);

        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            String str = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                try {
                                    // Gson is built for each result, with lenient parsing and
                                    // nulls kept. OwnResultJsonDeserializer is registered for
                                    // MyResult and every subtype of it.
                                    Gson gson = new GsonBuilder().serializeNulls().setLenient().registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer()).create();
                                    TypeToken<EffectiveOrder> typeToken = new TypeToken<EffectiveOrder>() {
                                    };
                                    JSONObject jsonObject = new JSONObject(str);
                                    // A missing package_info gives null here, so toString throws.
                                    // The catch below turns that, and any other parse error, into
                                    // the redeem_error tip.
                                    JSONObject jsonObject2 = jsonObject.optJSONObject("package_info");
                                    EffectiveOrder effectiveOrder = gson.fromJson(jsonObject2.toString(), typeToken.getType());
                                    // For type "2" the dialog stays open so toGetRedeemCode can
                                    // put its error tip in it. Every other type, including a null
                                    // one, opens the device chooser and closes the dialog.
                                    if (TextUtils.equals(effectiveOrder.cspOrderType, "2")) {
                                        //不选择设备，直接兑换
                                        toGetRedeemCode(redeemCode);
                                        return;
                                    }

                                    //选择设备的套餐
                                    ChooseDeviceToRedeemPackageActivity.start(requireContext(), redeemCode);
                                    redemptionCodeDialogFragment.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dismissLoading();
                                    redemptionCodeDialogFragment.setInputTipsText(getString(R.string.redeem_error));
                                }
                            } else {
                                // A failed check shows the returned text twice: as a message and
                                // as the dialog's tip.
                                dismissLoading();
                                showMessage(str);
                                redemptionCodeDialogFragment.setInputTipsText(str);
                            }
                        }
                    }
                });
    }

    /**
     * Set while the first order should still open on its own. It is true at start and after each
     * pull to refresh, and is cleared by the first expand tap a user makes.
     */
    private boolean firstExpand = true;
    /**
     * True only between the delayed automatic click scheduled in bind and the click handler
     * reading it, so the handler can tell that click from a user tap.
     */
    private boolean isFirstExpand = false;

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, not just the first launch, so each visit
        // shows loading and fetches again. RefreshDeviceListWork is fired without observing its
        // result.
        showLoading();
        requestData();


        OneTimeWorkRequest oneTimeWorkRequest2 = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class)
                .build();
        WorkManager.getInstance(requireContext())
                .enqueue(oneTimeWorkRequest2);
    }

    /**
     * Fetches order data with GetMyCloudServiceInfoWork, and is called from onStart and from pull
     * to refresh. Nothing from the job's output feeds the list; only an error text is read from
     * it.
     */
    private void requestData() {
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(GetMyCloudServiceInfoWork.class)
                .build();
        WorkManager.getInstance(requireContext())
                .enqueue(oneTimeWorkRequest);

        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        // Any finished state, whether succeeded, failed or cancelled, ends both
                        // the loading view and the refresh spinner. A message appears only for a
                        // non-success with a non-empty ret_key.
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            mySwipeRefreshLayout.setRefreshing(false);

                            String str = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED && !TextUtils.isEmpty(str)) {
                                showMessage(str);
                            }
                        }
                    }
                });
    }

    /**
     * ---- 以下为弹框----
     */
    private RedemptionCodeDialogFragment redemptionCodeDialogFragment;
    /**
     * Both dialogs are created lazily in the menu handler and kept for reuse. The redeem callbacks
     * that use redemptionCodeDialogFragment only run after that handler has created it.
     */
    private MyCloudPackageMenuDialogFragment myCloudPackageMenuDialogFragment;

    /**
     * Returns the locale LanguageManager picks for the app, used for the date format.
     */
    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    /**
     * One order row. Its click handlers read the order and position from view tags set in bind, so
     * they act on the order currently shown even after the view is recycled.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView cloudServicepackageNameTextView;
        private View lineView;
        private TextView desc1TextView;
        private TextView desc2TextView;
        private TextView desc3TextView;
        private TextView deviceIdTextView;
        private TextView effectiveTimeTextView;
        private TextView deviceCloudServiceConfigTextView;
        private TextView deviceCloudServiceConfigActionTextView;
        private TextView deadlineDayTextView;
        private View toPayAgainView;
        private TextView closeOrExpandTextView;
        private View closeOrExpandLayoug;
        private RecyclerView deviceRecyclerView;
        private DeviceAdapter deviceAdapter;
        /**
         * Device pager of the order last bound to this holder, kept so its observers can be
         * removed when the holder is rebound.
         */
        private LiveData<PagingData<EffectiveOrderDevice>> devicePagingLiveData;
        private View status3View;
        private View noConfigTipsView;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            cloudServicepackageNameTextView = itemView.findViewById(R.id.device_name);
            desc1TextView = itemView.findViewById(R.id.current_package_value);
            desc2TextView = itemView.findViewById(R.id.current_package_value2);
            desc3TextView = itemView.findViewById(R.id.current_package_value3);
            deviceIdTextView = itemView.findViewById(R.id.device_id_key);
            effectiveTimeTextView = itemView.findViewById(R.id.current_package_using_time);
            deviceCloudServiceConfigTextView = itemView.findViewById(R.id.current_package_time_title);
            deviceCloudServiceConfigActionTextView = itemView.findViewById(R.id.to_action);
            deadlineDayTextView = itemView.findViewById(R.id.current_package_status_title);
            toPayAgainView = itemView.findViewById(R.id.to_pay);
            lineView = itemView.findViewById(R.id.separate_line2);
            noConfigTipsView = itemView.findViewById(R.id.tips_item);
            closeOrExpandTextView = itemView.findViewById(R.id.close_or_expand);
            closeOrExpandLayoug = itemView.findViewById(R.id.close_or_expand_layout);
            status3View = itemView.findViewById(R.id.status_3_layout);
            deviceRecyclerView = itemView.findViewById(R.id.order_price_value);
            // The device list does not take part in nested scrolling, so it moves with the outer
            // order list rather than scrolling on its own.
            deviceRecyclerView.setNestedScrollingEnabled(false);

            closeOrExpandLayoug.setOnClickListener(view -> {
                //这里的设置，是为了点击二级层整体区域也能让达到展开的效果
                View closeOrExpandView = ((View) view.getParent()).findViewById(R.id.close_or_expand);
                // The toggle is looked up through the clicked view's parent, and the click is
                // skipped when that parent has no such child.
                if (closeOrExpandView != null) {
                    closeOrExpandView.performClick();
                }

            });

            // Clicked by users and by bind's delayed automatic click. Trace for the first order:
            // bind clicks with isFirstExpand true, the collapsed order expands and firstExpand
            // stays set. The rebind that follows clicks again, but the order is expanded and
            // oldFirstExpand is true, so it returns instead of collapsing. A user tap reads
            // isFirstExpand false, clears firstExpand and ends the automatic clicks.
            closeOrExpandTextView.setOnClickListener(view -> {
                boolean oldFirstExpand = isFirstExpand;
                if (oldFirstExpand == false) {
                    firstExpand = false;
                }

                isFirstExpand = false;

                EffectiveOrder effectiveOrder = (EffectiveOrder) closeOrExpandTextView.getTag();
                // The position tag is the adapter position recorded at bind time; it is used only
                // for the scroll after expanding.
                int position = (int) closeOrExpandTextView.getTag(R.string.app_name);
                // Expanding counts the order's devices on a new thread, then writes expandStatus 1
                // and that count as expandDeviceSize in one transaction. Readers therefore never
                // see one of the two updates without the other.
                if (effectiveOrder.expandStatus == 0) {
                    new Thread(() -> {
                        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();

                        int size = appDatabase.myCloudDao().queryEffectiveOrderDeviceCount(effectiveOrder.csoId);
                        appDatabase.runInTransaction(() -> {
                            appDatabase.myCloudDao().setEffectiveOrderExpandStatus(effectiveOrder.csoId, 1);
                            appDatabase.myCloudDao().setEffectiveOrderExpandDeviceSize(effectiveOrder.csoId, size);
                        });
                        // postDelayed queues the scroll on the main thread from this worker
                        // thread; it runs 500 ms later and targets the position recorded at bind.
                        recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500L);
                    }).start();
                } else {
                    // An automatic click never collapses an order that is already open.
                    if (oldFirstExpand) {
                        return;
                    }

                    // Collapsing resets expandStatus and expandDeviceSize to 0 together in one
                    // transaction.
                    new Thread(() -> {
                        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                        appDatabase.runInTransaction(() -> {
                            appDatabase.myCloudDao().setEffectiveOrderExpandStatus(effectiveOrder.csoId, 0);
                            appDatabase.myCloudDao().setEffectiveOrderExpandDeviceSize(effectiveOrder.csoId, 0);
                        });
                    }).start();
                }
            });

            // Both configuration texts open the device setup screen for this order's csoId and
            // finish this activity. When this list is launched again, start passes that setup
            // screen's class to destroyActivity.
            deviceCloudServiceConfigTextView.setOnClickListener(view -> {
                EffectiveOrder effectiveOrder = (EffectiveOrder) deviceCloudServiceConfigTextView.getTag();
                SetCloudServiceToDeviceActivity.start(requireActivity(), effectiveOrder.csoId);
                finish();
            });

            deviceCloudServiceConfigActionTextView.setOnClickListener(view -> {
                EffectiveOrder effectiveOrder = (EffectiveOrder) deviceCloudServiceConfigActionTextView.getTag();
                SetCloudServiceToDeviceActivity.start(requireActivity(), effectiveOrder.csoId);
                finish();
            });

            // Renewing a cspOrderType "1" order also passes its deviceId and channel. If channel
            // does not parse as an int, the exception is printed and nothing opens. Other types
            // open payment with cspId only.
            toPayAgainView.setOnClickListener(view -> {
                EffectiveOrder effectiveOrder = (EffectiveOrder) toPayAgainView.getTag();
                if (TextUtils.equals(effectiveOrder.cspOrderType, "1")) {
                    try {
                        int channelIndex = Integer.parseInt(effectiveOrder.channel);
                        CustomPayActivity.start(requireContext(), effectiveOrder.cspId, -1, "", -1, 0L, effectiveOrder.deviceId, channelIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CustomPayActivity.start(requireContext(), effectiveOrder.cspId, -1, "", -1, 0L);
                }
            });

            // Same full-width, content-height defaults as the order list, since device rows are
            // also inflated without a parent.
            deviceRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                }
            });

            deviceRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // Adds a 20dp gap below each device row.
                    outRect.bottom = AndroidUnitUtils.dp2px(requireContext(), 20);
                }
            });

            deviceAdapter = new DeviceAdapter(new DiffUtil.ItemCallback<EffectiveOrderDevice>() {
                @Override
                public boolean areItemsTheSame(@NonNull EffectiveOrderDevice oldItem, @NonNull EffectiveOrderDevice newItem) {
                    // Device rows match on csoIdAndDeviceId and redraw only when expandStatus,
                    // name or lifeCycle changes.
                    return TextUtils.equals(oldItem.csoIdAndDeviceId, newItem.csoIdAndDeviceId);
                }

                @Override
                public boolean areContentsTheSame(@NonNull EffectiveOrderDevice oldItem, @NonNull EffectiveOrderDevice newItem) {
                    if (oldItem.expandStatus != newItem.expandStatus) {
                        return false;
                    }

                    if (!TextUtils.equals(oldItem.name, newItem.name)) {
                        return false;
                    }

                    if (!TextUtils.equals(oldItem.lifeCycle, newItem.lifeCycle)) {
                        return false;
                    }

                    return true;
                }
            });

            deviceRecyclerView.setAdapter(deviceAdapter);
        }

        /**
         * Tags are set before the null check. PagingDataAdapter hands null for a placeholder that
         * has not loaded, and the tags then hold null too.
         */
        public void bind(EffectiveOrder effectiveOrder, int position) {
            deviceCloudServiceConfigTextView.setTag(effectiveOrder);
            deviceCloudServiceConfigActionTextView.setTag(effectiveOrder);
            closeOrExpandTextView.setTag(effectiveOrder);
            closeOrExpandTextView.setTag(R.string.app_name, position);
            toPayAgainView.setTag(effectiveOrder);
            itemView.setTag(effectiveOrder);

            if (effectiveOrder != null) {
                // Title rules in order: payType "1" shows the free package name. Otherwise
                // cspOrderType "1" shows lifeCycle, the time unit and versionName. Failing both,
                // storageMax sets the space, where "0" means unlimited. Example: payType "2",
                // cspOrderType "2", storageMax "64" gives "64GB " followed by versionName.
                if (TextUtils.equals(effectiveOrder.payType, "1")) {
                    cloudServicepackageNameTextView.setText(R.string.free_cloud_package_v);
                } else {
                    if (TextUtils.equals(effectiveOrder.cspOrderType, "1")) {
                        cloudServicepackageNameTextView.setText(effectiveOrder.lifeCycle + getString(R.string.home_cloud_package_time) + " " + effectiveOrder.versionName);
                    } else {
                        if (TextUtils.equals(effectiveOrder.storageMax, "0")) {
                            cloudServicepackageNameTextView.setText(getString(R.string.infinite_space) + " " + effectiveOrder.versionName);
                        } else {
                            cloudServicepackageNameTextView.setText(effectiveOrder.storageMax + "GB" + " " + effectiveOrder.versionName);
                        }
                    }
                }

                // A channelNum or storageMax of "0" stands for no limit and is shown as ∞.
                if (TextUtils.equals(effectiveOrder.channelNum, "0")) {
                    desc1TextView.setText("∞" + getString(R.string.ls_HomeDevices));
                } else {
                    desc1TextView.setText(effectiveOrder.channelNum + getString(R.string.cloud_package_support_device_size));
                }

                if (TextUtils.equals(effectiveOrder.storageMax, "0")) {
                    desc2TextView.setText("∞GB");
                } else {
                    desc2TextView.setText(effectiveOrder.storageMax + "GB");
                }

                // The text holds a C-style %ld placeholder, so it is filled by plain replacement
                // with lifeCycle instead of String.format; lifeCycle "30" turns "%ld" into "30".
                desc3TextView.setText(getString(R.string.up_to_days_of_cloud_storage).replace("%ld", effectiveOrder.lifeCycle));
                if (!TextUtils.isEmpty(effectiveOrder.deviceId)) {
                    deviceIdTextView.setText(getString(R.string.device_id) + ":" + effectiveOrder.deviceId);
                    try {
                        // The channel suffix is one-based: channel "0" gives -CH1 and "3" gives
                        // -CH4. "-1" gives 0 and no suffix. A non-numeric or null channel keeps
                        // the plain device id after the error is printed.
                        int ch = Integer.parseInt(effectiveOrder.channel) + 1;
                        if (ch > 0) {
                            deviceIdTextView.setText(getString(R.string.device_id) + ":" + effectiveOrder.deviceId + "-CH" + ch);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deviceIdTextView.setVisibility(View.VISIBLE);
                } else {
                    deviceIdTextView.setVisibility(View.GONE);
                }

                lineView.setVisibility(View.VISIBLE);

                // With no device configured, the toggle is hidden while its layout stays INVISIBLE
                // and still takes space, and the tip shows. Colors follow segment index: label and
                // bar in normal text, the count in red, the setting link in the in-use color.
                // Example: channelNum "4" gives 0/4 and action text setting(0/4).
                if (effectiveOrder.useDeviceSize == 0) {
                    closeOrExpandTextView.setVisibility(View.GONE);
                    closeOrExpandLayoug.setVisibility(View.INVISIBLE);
                    noConfigTipsView.setVisibility(View.VISIBLE);

                    if (TextUtils.equals(effectiveOrder.channelNum, "0")) {
                        colorText(new String[]{getString(R.string.equipment_configuration) + ":", effectiveOrder.useDeviceSize + "/∞", "|", getString(R.string.setting_title)}, deviceCloudServiceConfigTextView);
                        deviceCloudServiceConfigActionTextView.setText(getString(R.string.setting_title) + "(" + effectiveOrder.useDeviceSize + "/∞)");
                    } else {
                        colorText(new String[]{getString(R.string.equipment_configuration) + ":", effectiveOrder.useDeviceSize + "/" + effectiveOrder.channelNum, "|", getString(R.string.setting_title)}, deviceCloudServiceConfigTextView);
                        deviceCloudServiceConfigActionTextView.setText(getString(R.string.setting_title) + "(" + effectiveOrder.useDeviceSize + "/" + effectiveOrder.channelNum + ")");
                    }
                } else {
                    // Once any device is configured, label and count share one segment in normal
                    // text and only the setting link is colored; useDeviceSize 2 with channelNum
                    // "4" reads 2/4.
                    noConfigTipsView.setVisibility(View.GONE);
                    closeOrExpandLayoug.setVisibility(View.VISIBLE);
                    closeOrExpandTextView.setVisibility(View.VISIBLE);


                    if (TextUtils.equals(effectiveOrder.channelNum, "0")) {
                        colorText2(new String[]{getString(R.string.equipment_configuration) + ":" + effectiveOrder.useDeviceSize + "/∞|", getString(R.string.setting_title)}, deviceCloudServiceConfigTextView);
                        deviceCloudServiceConfigActionTextView.setText(getString(R.string.setting_title) + "(" + effectiveOrder.useDeviceSize + "/∞)");
                    } else {
                        colorText2(new String[]{getString(R.string.equipment_configuration) + ":" + effectiveOrder.useDeviceSize + "/" + effectiveOrder.channelNum + "|", getString(R.string.setting_title)}, deviceCloudServiceConfigTextView);
                        deviceCloudServiceConfigActionTextView.setText(getString(R.string.setting_title) + "(" + effectiveOrder.useDeviceSize + "/" + effectiveOrder.channelNum + ")");
                    }
                }

                // Auto-renewing orders show a plan type from serviceCycle in months: "1" monthly,
                // "3" season, "12" yearly. Other orders show the remaining service days,
                // elseServiceDay followed by the day unit.
                if (effectiveOrder.autoRenewal == 1) {
                    if (TextUtils.equals("1", effectiveOrder.serviceCycle)) {
                        deadlineDayTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_monthly_plan));
                    } else if (TextUtils.equals("3", effectiveOrder.serviceCycle)) {
                        deadlineDayTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_season_plan));
                    } else if (TextUtils.equals("12", effectiveOrder.serviceCycle)) {
                        deadlineDayTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_year_plan));
                    }
                } else {
                    deadlineDayTextView.setText(getString(R.string.cloud_package_dead_line_day) + ":" + effectiveOrder.elseServiceDay + getString(R.string.cloud_day));
                }


                // The device list shows only when devices are configured and the stored
                // expandStatus is 1; the toggle text and arrow follow the same flag.
                if (effectiveOrder.useDeviceSize == 0) {
                    deviceRecyclerView.setVisibility(View.GONE);
                } else {
                    if (effectiveOrder.expandStatus == 0) {
                        closeOrExpandTextView.setText(R.string.quanyi_gengduo);
                        closeOrExpandTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.order_more_down, 0);
                        deviceRecyclerView.setVisibility(View.GONE);
                    } else {
                        closeOrExpandTextView.setText(R.string.hs_close_menu);
                        closeOrExpandTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.cloud_arrow_up, 0);
                        deviceRecyclerView.setVisibility(View.VISIBLE);
                    }
                }

                // Only the row at adapter position 0 opens on its own, 200 ms after binding, while
                // firstExpand is set. This runs on every bind of that row, so the handler's
                // oldFirstExpand check keeps it from toggling the row closed again.
                if (firstExpand && position == 0) {
                    closeOrExpandTextView.postDelayed(() -> {
                        isFirstExpand = true;
                        closeOrExpandTextView.performClick();
                    }, 200);
                }


                // Status 3 runs after the visibility settings above and overrides them, hiding the
                // toggle, device list, tip and status3View. Times are in seconds, and multiplying
                // by 1000L makes the product long even if the field is an int; int math would
                // overflow above 2,147,483 seconds.
                if (effectiveOrder.status == 3) {
                    status3View.setVisibility(View.GONE);
                    closeOrExpandTextView.setVisibility(View.GONE);
                    deviceRecyclerView.setVisibility(View.GONE);
                    noConfigTipsView.setVisibility(View.GONE);

                    effectiveTimeTextView.setText(getString(R.string.self_cloud_service_package_record_status) + ":" + simpleDateFormat.format(new Date(effectiveOrder.orderStartTime * 1000L)) + '-' + simpleDateFormat.format(new Date(effectiveOrder.orderEndTime * 1000L)));
                } else {
                    status3View.setVisibility(View.VISIBLE);
                    effectiveTimeTextView.setText(getString(R.string.card_using) + ":" + simpleDateFormat.format(new Date(effectiveOrder.orderStartTime * 1000L)) + '-' + simpleDateFormat.format(new Date(effectiveOrder.orderEndTime * 1000L)));
                }

                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                // Recycled holders still carry the previous order's device pager, so its observers
                // are removed first. Otherwise both streams would feed the same deviceAdapter.
                if (devicePagingLiveData != null) {
                    devicePagingLiveData.removeObservers(MyCloudServiceActivity.this);
                }
                // A new Pager is made on every bind; it pages this order's devices 30 at a time
                // and is cached for the activity lifecycle.
                devicePagingLiveData = PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<>(new PagingConfig(30), () -> {
                    return appDatabase.myCloudDao().queryEffectiveOrderDevicePagingSource(effectiveOrder.csoId);
                })), MyCloudServiceActivity.this.getLifecycle());
                devicePagingLiveData
                        .observe(MyCloudServiceActivity.this, new Observer<PagingData<EffectiveOrderDevice>>() {
                            @Override
                            public void onChanged(PagingData<EffectiveOrderDevice> supportCloudDevicePagingData) {
                                deviceAdapter.submitData(MyCloudServiceActivity.this.getLifecycle(), supportCloudDevicePagingData);
                            }
                        });
            }
        }

        /**
         * Builds a color for each index of arr, 0 to 3, and hands both to
         * LinkTextViewUtils.colorText. arr is expected to hold the four segments built in bind.
         */
        private void colorText(String[] arr, TextView deviceStatusTextView) {
            Map<Integer, Integer> arrColor = new HashMap<>();
            arrColor.put(0, getColorIntByRes(R.color.normalText));
            arrColor.put(1, getColorIntByRes(R.color.red));
            arrColor.put(2, getColorIntByRes(R.color.normalText));
            arrColor.put(3, getColorIntByRes(R.color.cloud_bg_using));
            LinkTextViewUtils.colorText(deviceStatusTextView, arr, arrColor);
        }

        /**
         * Two-segment variant: index 0 in normal text, index 1 in the in-use color.
         */
        private void colorText2(String[] arr, TextView deviceStatusTextView) {
            Map<Integer, Integer> arrColor = new HashMap<>();
            arrColor.put(0, getColorIntByRes(R.color.normalText));
            arrColor.put(1, getColorIntByRes(R.color.cloud_bg_using));
            LinkTextViewUtils.colorText(deviceStatusTextView, arr, arrColor);
        }
    }

    /**
     * Pages EffectiveOrder rows into OrderViewHolder, passing the adapter position along for the
     * auto-expand and scroll.
     */
    class OrderAdapter extends PagingDataAdapter<EffectiveOrder, OrderViewHolder> {


        public OrderAdapter(@NonNull DiffUtil.ItemCallback<EffectiveOrder> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row gets the layout manager's default params.
            View rootView = View.inflate(requireContext(), R.layout.myls_my_cloud_service_order_item_layout, null);
            return new OrderViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            holder.bind(getItem(position), position);
        }
    }

    /**
     * One device row under an order. Tapping a non-IPC device toggles its expansion through the
     * database; taps on IPC devices do nothing.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private ImageView deviceIconImageView;
        private TextView deviceNameTextView;
        private TextView deviceIdTextView;
        private TextView deviceConfigSizeTextView;
        private RecyclerView channelRecyclerView;
        private ChannelAdapter channelAdapter;
        private LiveData<PagingData<EffectiveOrderDeviceChannel>> channelPagingLiveData;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);

            deviceIconImageView = itemView.findViewById(R.id.device_icon);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            deviceIdTextView = itemView.findViewById(R.id.device_id);
            deviceConfigSizeTextView = itemView.findViewById(R.id.choose_device_icon);
            channelRecyclerView = itemView.findViewById(R.id.channel_recyclerview);
            channelRecyclerView.setNestedScrollingEnabled(false);

            channelAdapter = new ChannelAdapter(new DiffUtil.ItemCallback<EffectiveOrderDeviceChannel>() {
                @Override
                public boolean areItemsTheSame(@NonNull EffectiveOrderDeviceChannel oldItem, @NonNull EffectiveOrderDeviceChannel newItem) {
                    // Channels match by deviceId plus channel number and redraw only when the
                    // channel name changes.
                    return TextUtils.equals(oldItem.deviceId, newItem.deviceId) && oldItem.channel == newItem.channel;
                }

                @Override
                public boolean areContentsTheSame(@NonNull EffectiveOrderDeviceChannel oldItem, @NonNull EffectiveOrderDeviceChannel newItem) {
                    return TextUtils.equals(oldItem.channelName, newItem.channelName);
                }
            });
            channelRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                }
            });
            channelRecyclerView.setAdapter(channelAdapter);

            // Each tap changes the parent order's expandDeviceSize by this device's channel count.
            // That field is in the order diff, so the order row rebinds. Example: expandDeviceSize
            // 3 and a device with 4 channels gives 7 on expand and 3 again on collapse.
            itemView.setOnClickListener(view -> {
                EffectiveOrderDevice effectiveOrderDevice = (EffectiveOrderDevice) view.getTag();
                // The model check is case-insensitive under the fixed US locale, so "IPC" and
                // "ipc" both match whatever the device language.
                boolean isIpc = effectiveOrderDevice.deviceModel.toLowerCase(Locale.US).contains("ipc");
                if (isIpc == false) {
                    if (effectiveOrderDevice.expandStatus == 0) {
                        new Thread(() -> {
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                            appDatabase.runInTransaction(() -> {
                                // A second tap before the row is rebound still sees the old status,
                                // so the stored status decides.
                                if (storedExpandStatus(appDatabase, effectiveOrderDevice) == 1) {
                                    return;
                                }
                                // The order is read again inside the transaction, so the new total
                                // starts from the stored expandDeviceSize rather than a bound
                                // copy.
                                EffectiveOrder newData = appDatabase.myCloudDao().queryEffectiveOrder(effectiveOrderDevice.csoId);
                                int size = appDatabase.myCloudDao().queryEffectiveOrderDeviceChannelCount(effectiveOrderDevice.csoId, effectiveOrderDevice.deviceId);
                                appDatabase.myCloudDao().setEffectiveOrderExpandDeviceSize(effectiveOrderDevice.csoId, newData.expandDeviceSize + size);
                                appDatabase.myCloudDao().setEffectiveOrderDeviceExpandStatus(effectiveOrderDevice.csoId, effectiveOrderDevice.deviceId, 1);
                            });
                        }).start();
                    } else {
                        new Thread(() -> {
                            AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();


                            appDatabase.runInTransaction(() -> {
                                // Mirrors the expand branch: it does nothing if storage already
                                // says collapsed, and otherwise subtracts this device's channel
                                // count and stores status 0.
                                if (storedExpandStatus(appDatabase, effectiveOrderDevice) == 0) {
                                    return;
                                }
                                EffectiveOrder newData = appDatabase.myCloudDao().queryEffectiveOrder(effectiveOrderDevice.csoId);
                                int size = appDatabase.myCloudDao().queryEffectiveOrderDeviceChannelCount(effectiveOrderDevice.csoId, effectiveOrderDevice.deviceId);
                                appDatabase.myCloudDao().setEffectiveOrderExpandDeviceSize(effectiveOrderDevice.csoId, newData.expandDeviceSize - size);
                                appDatabase.myCloudDao().setEffectiveOrderDeviceExpandStatus(effectiveOrderDevice.csoId, effectiveOrderDevice.deviceId, 0);
                            });
                        }).start();
                    }
                }
            });
        }

        /**
         * Reads the device's expandStatus straight from the EffectiveOrderDevice table. If no row
         * matches, it falls back to the bound copy's value, and try-with-resources closes the
         * cursor on every path.
         */
        private int storedExpandStatus(AppDatabase appDatabase, EffectiveOrderDevice effectiveOrderDevice) {
            try (Cursor cursor = appDatabase.query("SELECT expandStatus FROM EffectiveOrderDevice WHERE csoId = ? AND deviceId = ?", new Object[]{effectiveOrderDevice.csoId, effectiveOrderDevice.deviceId})) {
                return cursor.moveToFirst() ? cursor.getInt(0) : effectiveOrderDevice.expandStatus;
            }
        }

        /**
         * Hides the channel list first, so a null placeholder leaves it hidden. For a loaded
         * device the list shows only for non-IPC models; bind itself does not read expandStatus.
         */
        public void bind(EffectiveOrderDevice effectiveOrderDevice) {
            itemView.setTag(effectiveOrderDevice);
            channelRecyclerView.setVisibility(View.GONE);

            if (effectiveOrderDevice != null) {
                boolean isIpc = effectiveOrderDevice.deviceModel.toLowerCase(Locale.US).contains("ipc");
                deviceIconImageView.setImageResource(isIpc ? R.mipmap.manage_ipc : R.mipmap.cloud_manage_nvr);
                deviceNameTextView.setText(effectiveOrderDevice.name);

                deviceIdTextView.setText(effectiveOrderDevice.deviceId);
                deviceConfigSizeTextView.setText(effectiveOrderDevice.lifeCycle + getString(R.string.cloud_day));
                // The lifeCycle days text is shown only for IPC devices.
                deviceConfigSizeTextView.setVisibility(isIpc ? View.VISIBLE : View.GONE);
                channelRecyclerView.setVisibility(!isIpc ? View.VISIBLE : View.GONE);

                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                // Same recycling rule as the order row: the old channel pager's observers are
                // removed before this device's channels are paged by csoId and deviceId.
                if (channelPagingLiveData != null) {
                    channelPagingLiveData.removeObservers(MyCloudServiceActivity.this);
                }
                channelPagingLiveData = PagingLiveData.cachedIn(PagingLiveData.getLiveData(new Pager<>(new PagingConfig(30), () -> {
                    return appDatabase.myCloudDao().queryEffectiveOrderDeviceChannelPagingSource(effectiveOrderDevice.csoId, effectiveOrderDevice.deviceId);
                })), MyCloudServiceActivity.this.getLifecycle());
                channelPagingLiveData
                        .observe(MyCloudServiceActivity.this, new Observer<PagingData<EffectiveOrderDeviceChannel>>() {
                            @Override
                            public void onChanged(PagingData<EffectiveOrderDeviceChannel> supportCloudDevicePagingData) {
                                channelAdapter.submitData(MyCloudServiceActivity.this.getLifecycle(), supportCloudDevicePagingData);
                            }
                        });
            }
        }

    }

    /**
     * Channel row showing the channel name and its lifeCycle days; a null placeholder only sets
     * the tag.
     */
    class ChanndelViewHolder extends RecyclerView.ViewHolder {

        private TextView channelNameTextView;
        private TextView chooseStatusTextView;

        public ChanndelViewHolder(@NonNull View itemView) {
            super(itemView);

            channelNameTextView = itemView.findViewById(R.id.channel_name);
            chooseStatusTextView = itemView.findViewById(R.id.choose_status);
        }

        public void bind(EffectiveOrderDeviceChannel effectiveOrderDeviceChannel) {
            itemView.setTag(effectiveOrderDeviceChannel);

            if (effectiveOrderDeviceChannel != null) {
                channelNameTextView.setText(effectiveOrderDeviceChannel.channelName);

                chooseStatusTextView.setText(effectiveOrderDeviceChannel.lifeCycle + getString(R.string.cloud_day));
            }
        }
    }

    /**
     * Pages the devices of one order into DeviceViewHolder; each order row creates its own
     * instance.
     */
    class DeviceAdapter extends PagingDataAdapter<EffectiveOrderDevice, DeviceViewHolder> {

        public DeviceAdapter(@NonNull DiffUtil.ItemCallback<EffectiveOrderDevice> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, like order rows, so the device list's layout manager
            // supplies full-width defaults.
            View rootView = View.inflate(requireContext(), R.layout.myls_order_cloud_device_item_layout, null);
            return new DeviceViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            holder.bind(getItem(position));
        }
    }


    /**
     * Pages one device's channels into ChanndelViewHolder; each device row creates its own
     * instance.
     */
    class ChannelAdapter extends PagingDataAdapter<EffectiveOrderDeviceChannel, ChanndelViewHolder> {

        public ChannelAdapter(@NonNull DiffUtil.ItemCallback<EffectiveOrderDeviceChannel> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public ChanndelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the channel list's layout manager supplies full-width
            // defaults.
            View rootView = View.inflate(requireContext(), R.layout.myls_order_cloud_device_channel_item_layout, null);
            return new ChanndelViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull ChanndelViewHolder holder, int position) {
            holder.bind(getItem(position));
        }
    }
}
