/*
 * Shows the user's paid cloud-service order records from the local Room database as a paged list,
 * filtered by one of four status tabs, and asks a background WorkManager job to refresh that data
 * on every resume and on swipe-to-refresh. onCreate wires the tabs, list and adapter, then
 * loadData builds a Pager whose source factory picks a DAO query from recordStatus and feeds the
 * observed PagingData to the adapter. Row holders register in onCheckPayOrderTimeList while
 * attached to the window. A main-thread Handler loop in checkOrderTime ticks each registered
 * holder once a second to redraw its wait-to-pay countdown. The loop stops when no holder is
 * registered or isFinishStatus is set, which onPause does and onResume clears.
 */
package com.taltator.ibpct.page.paid;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.OrderPayRecord;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.OrderInfoActivity;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.LinkTextViewUtils;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.worker.GetPayRecordListWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 自选云服务录订单
 */
public class CustomOrderRecordActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View menuAllView;
    private View menuWaitPayView;
    private View menuUsingView;
    private View menuCompleteView;
    private View emptyView;
    /**
     * Created in onCreate with the app locale and pattern yyyy.MM.dd; bind uses it to show each
     * record's start-end date range.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Current filter read by the pager's source factory: -1 for all, 1 for waiting pay, 0 for
     * using, 6 for complete. Tab clicks and setDefaultMenu set it before loadData runs.
     */
    private int recordStatus = -1;
    /**
     * Holders currently attached to the window. The adapter adds them on attach and removes them
     * on detach, recycle or failed recycle; the countdown loop iterates it. All of this runs on
     * the main thread, so the loop never sees a change mid-iteration.
     */
    private final List<OnCheckPayOrderTime> onCheckPayOrderTimeList = new ArrayList<>();
    private Adapter adapter;
    /**
     * Kept so loadData can drop its observers before replacing it; otherwise the old filter's
     * stream would keep submitting data to the adapter.
     */
    private LiveData<PagingData<OrderPayRecord>> pagingLiveData;
    /**
     * True while no countdown loop should run. bind clears it and starts the loop on the first
     * waiting-pay row; the loop sets it back when no holders remain; onPause sets it to stop the
     * loop.
     */
    private boolean isFinishStatus = true;
    /**
     * Bound to the main looper so countdown ticks can touch row views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final String TO_MY_SERVICE_KEY = "to_my_service_k";
    private static final String DEFAULT_MENU_KEY = "default_menu_k";
    //默认进來哪个菜单
    private int defaultMenu = 0;

    /**
     * Values accepted by startMenu and matched in setDefaultMenu; they map to recordStatus -1, 1,
     * 0 and 6 respectively.
     */
    public static final int ALL_MENU = 0;
    public static final int WAITING_PAY_MENU = 1;
    public static final int USING_MENU = 2;
    public static final int COMPLETE_MENU = 3;


    /**
     * Opens with no extras, so defaultMenu stays ALL_MENU and every record is listed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomOrderRecordActivity.class));
    }

    /**
     * Puts the value 1 under TO_MY_SERVICE_KEY, which onCreate copies into should2MyService.
     */
    public static void start2(Context context) {
        Intent intent = new Intent(context, CustomOrderRecordActivity.class);
        intent.putExtra(TO_MY_SERVICE_KEY, 1);
        context.startActivity(intent);
    }

    /**
     * defaultMenu should be one of the *_MENU constants. Any other value matches no branch in
     * setDefaultMenu, so no tab is activated and recordStatus stays -1 (all records).
     */
    public static void startMenu(Context context, int defaultMenu) {
        Intent intent = new Intent(context, CustomOrderRecordActivity.class);
        intent.putExtra(DEFAULT_MENU_KEY, defaultMenu);
        context.startActivity(intent);
    }

    /**
     * Used only for the date formatter; getMoneySymbol reads LanguageManager itself.
     */
    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    /**
     * 转跳到我的服务的Tag
     */
    private int should2MyService = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_custom_order_record);
        simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", getDefaultLocal());
        getCustomTitleView().setTitleContent(R.string.purchase_history);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        // Colour 0 is fully transparent, so the root background also shows behind the status bar
        // and title.
        getBaseStatusView().setBackgroundColor(0);
        getCustomTitleView().getRootView().setBackgroundColor(0);

        // Each field is read only when its extra is present, so absent keys keep the defaults:
        // ALL_MENU, and 0 for should2MyService.
        Intent intent = getIntent();
        if (intent.hasExtra(DEFAULT_MENU_KEY)) {
            defaultMenu = intent.getIntExtra(DEFAULT_MENU_KEY, 0);
        }
        if (intent.hasExtra(TO_MY_SERVICE_KEY)) {
            should2MyService = intent.getIntExtra(TO_MY_SERVICE_KEY, 0);
        }
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_icon);
        menuAllView = findViewById(R.id.menu_all);
        menuWaitPayView = findViewById(R.id.menu_wait_pay);
        menuUsingView = findViewById(R.id.menu_using);
        menuCompleteView = findViewById(R.id.menu_complete);
        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.homeUserBackground);
        // Pull-to-refresh starts a fresh one-off GetPayRecordListWorker and watches its state. The
        // list is not reloaded here; it keeps showing whatever the paging stream from loadData
        // emits.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OneTimeWorkRequest getDeviceListRequest = new OneTimeWorkRequest.Builder(GetPayRecordListWorker.class).build();
                WorkManager.getInstance(requireContext()).enqueue(getDeviceListRequest);
                WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(getDeviceListRequest.getId()).observe(CustomOrderRecordActivity.this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        // Only finished states (succeeded, failed or cancelled) end the refresh.
                        // The spinner is stopped first because the overridden dismissLoading
                        // returns early while it is still refreshing.
                        if (workInfo.getState().isFinished()) {
                            swipeRefreshLayout.setRefreshing(false);
                            dismissLoading();
                            // On failure or cancellation, the worker's "ret_key" output is shown
                            // as a message, if it is non-empty.
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                String retKey = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(retKey)) {
                                    showMessage(retKey);
                                }
                            }
                        }
                    }
                });
            }
        });
        // Must run before the loadData call at the end of onCreate, so the first query uses the
        // tab requested by the intent.
        setDefaultMenu();
        // Each tab click activates only its own view, sets the matching recordStatus and rebuilds
        // the pager; clicking the already active tab rebuilds it too.
        menuAllView.setOnClickListener(v -> {
            menuAllView.setActivated(true);
            menuWaitPayView.setActivated(false);
            menuUsingView.setActivated(false);
            menuCompleteView.setActivated(false);
            recordStatus = -1;
            loadData();
        });
        menuWaitPayView.setOnClickListener(v -> {
            menuAllView.setActivated(false);
            menuWaitPayView.setActivated(true);
            menuUsingView.setActivated(false);
            menuCompleteView.setActivated(false);
            recordStatus = 1;
            loadData();
        });
        menuUsingView.setOnClickListener(v -> {
            menuAllView.setActivated(false);
            menuWaitPayView.setActivated(false);
            menuUsingView.setActivated(true);
            menuCompleteView.setActivated(false);
            recordStatus = 0;
            loadData();
        });
        menuCompleteView.setOnClickListener(v -> {
            menuAllView.setActivated(false);
            menuWaitPayView.setActivated(false);
            menuUsingView.setActivated(false);
            menuCompleteView.setActivated(true);
            recordStatus = 6;
            loadData();
        });

        // Rows are inflated without a parent in onCreateViewHolder, so they carry no layout
        // params. RecyclerView then falls back to this override, which makes each row full width
        // and as tall as its content.
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 12dp below every row, the last one included.
                outRect.bottom = AndroidUnitUtils.dp2px(requireActivity(), 12.0F);
            }
        });
        // Rows are matched by id, but only the listed fields count as content. A change in any
        // other field, such as price or deadlineTimeMin, does not by itself rebind the row.
        adapter = new Adapter(new DiffUtil.ItemCallback<OrderPayRecord>() {
            @Override
            public boolean areItemsTheSame(@NonNull OrderPayRecord oldItem, @NonNull OrderPayRecord newItem) {
                return oldItem.id == newItem.id;
            }

            @Override
            public boolean areContentsTheSame(@NonNull OrderPayRecord oldItem, @NonNull OrderPayRecord newItem) {
                if (!TextUtils.equals(oldItem.packageName, newItem.packageName)) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.orderId, newItem.orderId)) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.serviceCycle, newItem.serviceCycle)) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.lifeCycle, newItem.lifeCycle)) {
                    return false;
                }
                if (oldItem.status != newItem.status) {
                    return false;
                }
                if (oldItem.payType != newItem.payType) {
                    return false;
                }
                return oldItem.startTimeSec == newItem.startTimeSec;
            }
        });
        recyclerView.setAdapter(adapter);
        // Paging's Kotlin listener returns Unit, hence the null returns. The item count is read in
        // a posted task on a later main-loop pass, and a count of 0 shows the empty icon.
        adapter.addLoadStateListener(combinedLoadStates -> {
            if (combinedLoadStates == null) {
                return null;
            }
            emptyView.post(() -> {
                boolean isEmpty = adapter.getItemCount() == 0;
                emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            });
            return null;
        });
        // The first load uses the recordStatus chosen by setDefaultMenu.
        loadData();
    }

    /**
     * While the swipe spinner is showing, the base loading indicator is left in place. The swipe
     * observer stops refreshing first so that its call here gets through.
     */
    @Override
    public void dismissLoading() {
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        super.dismissLoading();
    }

    /**
     * 设置默认的菜单
     */
    private void setDefaultMenu() {
        // Mirrors the tab click handlers but does not load; onCreate calls loadData itself
        // afterwards.
        if (defaultMenu == ALL_MENU) {
            menuAllView.setActivated(true);
            menuWaitPayView.setActivated(false);
            menuUsingView.setActivated(false);
            menuCompleteView.setActivated(false);
            recordStatus = -1;
        } else if (defaultMenu == WAITING_PAY_MENU) {
            menuAllView.setActivated(false);
            menuWaitPayView.setActivated(true);
            menuUsingView.setActivated(false);
            menuCompleteView.setActivated(false);
            recordStatus = 1;
        } else if (defaultMenu == USING_MENU) {
            menuAllView.setActivated(false);
            menuWaitPayView.setActivated(false);
            menuUsingView.setActivated(true);
            menuCompleteView.setActivated(false);
            recordStatus = 0;
        } else if (defaultMenu == COMPLETE_MENU) {
            menuAllView.setActivated(false);
            menuWaitPayView.setActivated(false);
            menuUsingView.setActivated(false);
            menuCompleteView.setActivated(true);
            recordStatus = 6;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each call builds a new Pager and LiveData for the current recordStatus and replaces the
     * previous stream.
     */
    private void loadData() {
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // The factory reads recordStatus each time Paging asks for a new source. Statuses 2 and 6
        // share one query, and any value other than -1, 0, 1, 2 or 6 goes to the parameterized
        // query; for example, the complete tab's 6 selects queryCloudRecordList26.
        Pager<Integer, OrderPayRecord> coroutinesPager = new Pager<>(new PagingConfig(Integer.MAX_VALUE), () -> {
            if (recordStatus == -1) {
                return appDatabase.selfCloudDao().queryCloudRecordList();
            } else if (recordStatus == 0) {
                return appDatabase.selfCloudDao().queryCloudRecordList0();
            } else if (recordStatus == 1) {
                return appDatabase.selfCloudDao().queryCloudRecordList1();
            } else if (recordStatus == 2 || recordStatus == 6) {
                return appDatabase.selfCloudDao().queryCloudRecordList26();
            } else {
                return appDatabase.selfCloudDao().queryCloudRecordList(recordStatus);
            }
        });
        LiveData<PagingData<OrderPayRecord>> liveData = PagingLiveData.getLiveData(coroutinesPager);
        // Removes the previous filter's observer so only the newest stream feeds the adapter.
        if (pagingLiveData != null) {
            pagingLiveData.removeObservers(this);
        }
        // cachedIn ties the paging cache to the activity lifecycle.
        pagingLiveData = PagingLiveData.cachedIn(liveData, getLifecycle());
        pagingLiveData.observe(this, new Observer<PagingData<OrderPayRecord>>() {
            @Override
            public void onChanged(PagingData<OrderPayRecord> allDeviceAndGroupPagingData) {
                // submitData, tied to the lifecycle, replaces the adapter contents and diffs them
                // with the callback above.
                adapter.submitData(getLifecycle(), allDeviceAndGroupPagingData);
            }
        });
    }

    /**
     * Besides binding rows, the adapter keeps onCheckPayOrderTimeList in step with which holders
     * are on screen, so countdown ticks only reach visible rows.
     */
    class Adapter extends PagingDataAdapter<OrderPayRecord, ViewHolder> {

        public Adapter(@NonNull DiffUtil.ItemCallback<OrderPayRecord> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(requireContext(), R.layout.myls_custom_order_record_item, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // getItem may return null; bind then only stores the null tags.
            OrderPayRecord item = getItem(position);
            holder.bind(item);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            super.onViewRecycled(holder);
            // remove(Object) drops a single occurrence; a holder not in the list is a no-op.
            onCheckPayOrderTimeList.remove(holder);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            onCheckPayOrderTimeList.remove(holder);
            return super.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Registration happens on attach rather than on bind, so a row only gets ticks while
            // it is actually in the window.
            onCheckPayOrderTimeList.add(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            onCheckPayOrderTimeList.remove(holder);
        }
    }

    /**
     * Row view for one record. It also acts as the countdown callback, re-reading its record from
     * the itemView tag on each tick.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements CustomOrderRecordActivity.OnCheckPayOrderTime {

        TextView deviceNameTextView;
        TextView packageNameTextView;
        TextView titleDesc2TextView;
        TextView titleDesc3TextView;
        TextView packageStatusTextView;
        TextView packageTimeTextView;
        TextView packageUsingTimeTitleView;
        TextView packageUsingTimeTextView;
        TextView actionTextView;
        TextView deviceIdTextView;
        TextView orderIdTextView;
        TextView priceTextView;
        View copyView;
        View lineView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.separate_line2);
            deviceIdTextView = itemView.findViewById(R.id.current_device_id);
            copyView = itemView.findViewById(R.id.to_copy_order_id);
            priceTextView = itemView.findViewById(R.id.order_price_value);
            orderIdTextView = itemView.findViewById(R.id.current_order_id);
            titleDesc2TextView = itemView.findViewById(R.id.current_package_value2);
            titleDesc3TextView = itemView.findViewById(R.id.current_package_value3);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            packageNameTextView = itemView.findViewById(R.id.current_package_value);
            packageTimeTextView = itemView.findViewById(R.id.current_package_time_title);
            packageStatusTextView = itemView.findViewById(R.id.current_package_status_title);
            // Both fields point to the same view, so visibility changes made through either one
            // affect that single view.
            packageUsingTimeTitleView = packageUsingTimeTextView = itemView.findViewById(R.id.current_package_using_time);
            actionTextView = itemView.findViewById(R.id.to_action);
            // The click handler reads the record bind stored in the tag. For a repurchasable
            // record with a device name, the channel is sent 1-based: "0" becomes 1, and an
            // unparsable channel leaves 0. Otherwise status 1 opens the order info page and status
            // 3 opens device assignment; other statuses do nothing.
            actionTextView.setOnClickListener(v -> {
                OrderPayRecord item = (OrderPayRecord) v.getTag();
                if (item.canRepurchase == 1) {
                    if (!TextUtils.isEmpty(item.deviceName)) {
                        int channel = 0;
                        try {
                            channel = Integer.valueOf(item.channel) + 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MyCloudPackageActivity.startPackage(requireActivity(), item.deviceName, channel, item.orderId, item.cloudType);
                    } else {
                        MyCloudPackageActivity.startPackage(requireActivity(), item.orderId, item.cloudType);
                    }
                } else {
                    if (item.status == 1) {
                        OrderInfoActivity.start2(requireActivity(), item.payId);
                    } else if (item.status == 3) {
                        SetCloudServiceToDeviceActivity.start(requireActivity(), item.payId);
                    }
                }
            });
            // Puts the record's orderIdNo on the system clipboard under the label "orderIdNo",
            // then confirms with a message.
            copyView.setOnClickListener(v -> {
                OrderPayRecord item = (OrderPayRecord) v.getTag();
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData msg = ClipData.newPlainText("orderIdNo", item.orderIdNo);
                clipboardManager.setPrimaryClip(msg);
                showMessage(R.string.hs_copy_success);
            });
            // Tapping anywhere on the row opens the order info page for the record's payId.
            itemView.setOnClickListener(v -> {
                OrderPayRecord item = (OrderPayRecord) v.getTag();
                OrderInfoActivity.start2(requireActivity(), item.payId);
            });
        }

        /**
         * 将秒数格式化为 mm:ss
         */
        private String formatTime(int time) {
            // Whole hours are dropped: 125 gives 02:05, and 3725 (62 min 5 s) also gives 02:05.
            int second = time % 60;
            int minute = (time / 60) % 60;
            return String.format(Locale.US, "%02d:%02d", minute, second);
        }

        /**
         * Currency type 2 maps to CNY and every other value to USD. The symbol text depends on the
         * app locale.
         */
        public String getMoneySymbol(int type) {
            Currency currency;
            if (type == 2) {
                currency = Currency.getInstance("CNY");
            } else {
                currency = Currency.getInstance("USD");
            }
            return currency.getSymbol(LanguageManager.getAppLocal());
        }

        public void bind(OrderPayRecord orderPayRecord) {
            // Tags are set before the null check so the click handlers and the countdown always
            // see the record currently bound, even on reused holders.
            itemView.setTag(orderPayRecord);
            actionTextView.setTag(orderPayRecord);
            copyView.setTag(orderPayRecord);
            if (orderPayRecord != null) {
                // A limit of 0 devices, or storageMax "0", is shown as unlimited with the ∞ sign.
                if (orderPayRecord.maxSupportDeviceSize == 0) {
                    packageNameTextView.setText("∞" + getString(R.string.ls_HomeDevices));
                } else {
                    packageNameTextView.setText(orderPayRecord.maxSupportDeviceSize + getString(R.string.cloud_package_support_device_size));
                }
                if (TextUtils.equals(orderPayRecord.storageMax, "0")) {
                    titleDesc2TextView.setText("∞GB");
                } else {
                    titleDesc2TextView.setText(orderPayRecord.storageMax + "GB");
                }
                try {
                    // The placeholder is swapped by plain text replacement with the lifeCycle
                    // string. Any exception, such as a null lifeCycle, is caught and this call
                    // sets no text.
                    String replace = getString(R.string.up_to_days_of_cloud_storage).replace("%ld", orderPayRecord.lifeCycle);
                    titleDesc3TextView.setText(replace);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                orderIdTextView.setText(getString(R.string.hs_order_number) + ":" + orderPayRecord.orderIdNo);
                // cloudType 1 rows show the device id with a 1-based channel suffix: channel "2"
                // gives "-CH3". A negative or unparsable channel omits the suffix.
                if (orderPayRecord.cloudType == 1) {
                    deviceNameTextView.setText(orderPayRecord.lifeCycle + getString(R.string.home_cloud_package_time_3) + " " + orderPayRecord.basePackageName);
                    try {
                        int channel = Integer.parseInt(orderPayRecord.channel);
                        if (channel >= 0) {
                            deviceIdTextView.setText(getString(R.string.device_id) + ":" + orderPayRecord.deviceName + "-CH" + (channel + 1));
                        } else {
                            deviceIdTextView.setText(getString(R.string.device_id) + ":" + orderPayRecord.deviceName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        deviceIdTextView.setText(getString(R.string.device_id) + ":" + orderPayRecord.deviceName);
                    }
                    deviceIdTextView.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.equals(orderPayRecord.storageMax, "0")) {
                        deviceNameTextView.setText(getString(R.string.infinite_space) + " " + orderPayRecord.basePackageName);
                    } else {
                        deviceNameTextView.setText(orderPayRecord.storageMax + "GB " + orderPayRecord.basePackageName);
                    }
                    deviceIdTextView.setVisibility(View.GONE);
                }

                // payType 1 overrides the title set above with the free-package label and hides
                // price, separator, device id and action. Later blocks still run, though, and
                // canRepurchase can show the action again.
                if (orderPayRecord.payType == 1) {
                    deviceNameTextView.setText(R.string.free_cloud_package_v);
                    packageNameTextView.setVisibility(View.VISIBLE);
                    titleDesc2TextView.setVisibility(View.VISIBLE);
                    titleDesc3TextView.setVisibility(View.VISIBLE);
                    priceTextView.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                    deviceIdTextView.setVisibility(View.GONE);
                    actionTextView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                    priceTextView.setVisibility(View.VISIBLE);
                    // Price is prefixed by the symbol from getMoneySymbol for the record's
                    // currency field.
                    priceTextView.setText(getString(R.string.hs_amount_k) + ":" + getMoneySymbol(orderPayRecord.currency) + orderPayRecord.price);
                    //NVR
                    if (orderPayRecord.orderType == 1) {
                        // Here the title shows the device name in brackets and the three
                        // package-detail lines are hidden.
                        deviceNameTextView.setText(getString(R.string.home_nvr_ipc_camera_size) + "(" + orderPayRecord.deviceName + ")");
                        packageNameTextView.setVisibility(View.GONE);
                        titleDesc2TextView.setVisibility(View.GONE);
                        titleDesc3TextView.setVisibility(View.GONE);
                    } else {
                        packageNameTextView.setVisibility(View.VISIBLE);
                        titleDesc2TextView.setVisibility(View.VISIBLE);
                        titleDesc3TextView.setVisibility(View.VISIBLE);
                    }
                }

                // For auto-renewing records, only serviceCycle "1", "3" or "12" sets a plan label;
                // any other value sets no text in this branch.
                if (orderPayRecord.autoRenewal == 1) {
                    if (TextUtils.equals("1", orderPayRecord.serviceCycle)) {
                        packageTimeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_monthly_plan));
                    } else if (TextUtils.equals("3", orderPayRecord.serviceCycle)) {
                        packageTimeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_season_plan));
                    } else if (TextUtils.equals("12", orderPayRecord.serviceCycle)) {
                        packageTimeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_year_plan));
                    }
                } else {
                    // serviceCycleUnit 2 is shown as a count of days, so serviceCycle "30" gives
                    // "30" followed by the day string.
                    if (orderPayRecord.serviceCycleUnit == 2) {
                        packageTimeTextView.setText(getString(R.string.hs_service_type) + ":" + orderPayRecord.serviceCycle + getString(R.string.cloud_day));
                    } else {
                        if (TextUtils.equals("1", orderPayRecord.serviceCycle)) {
                            packageTimeTextView.setText(getString(R.string.hs_service_type) + ":" + orderPayRecord.serviceCycle + getString(R.string.self_cloud_service_package_unit));
                        } else if (TextUtils.equals("3", orderPayRecord.serviceCycle)) {
                            packageTimeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_quarter_num_android, "1"));
                        } else if (TextUtils.equals("12", orderPayRecord.serviceCycle)) {
                            packageTimeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_year_num_android, "1"));
                        }
                    }
                }

                //当前套餐使用时间
                String timeValue;
                String timeDelimiter = "-";
                // Seconds are multiplied by 1000L so the millisecond value is computed in long and
                // cannot overflow int.
                String timeStart = simpleDateFormat.format(new Date(orderPayRecord.startTimeSec * 1000L));
                String timeEnd = simpleDateFormat.format(new Date(orderPayRecord.endTimeSec * 1000L));
                timeValue = timeStart + timeDelimiter + timeEnd;
                packageUsingTimeTextView.setText(getString(R.string.cloud_current_package_using_time) + ":" + timeValue);
                packageUsingTimeTextView.setVisibility(View.VISIBLE);
                packageUsingTimeTitleView.setVisibility(View.VISIBLE);

                // Action state is reset on every bind because holders are reused; the status
                // blocks below then decide its visibility.
                actionTextView.setVisibility(View.INVISIBLE);
                actionTextView.setEnabled(true);
                // A waiting-pay record with deadlineTimeMin 0 is rewritten to status 8 on the
                // record object itself. It then renders as closed, and later countdown ticks skip
                // it.
                if (orderPayRecord.status == 1 && orderPayRecord.deadlineTimeMin == 0) {
                    orderPayRecord.status = 8;
                }
                // Waiting-pay rows show the remaining value through formatTime, hide the usage
                // period, and start the countdown loop when none is running.
                if (orderPayRecord.status == 1) {
                    actionTextView.setVisibility(View.VISIBLE);
                    actionTextView.setText(R.string.cloud_package_device_package_info_pay2);
                    String paying = getString(R.string.cloud_package_status_title) + ":";
                    String desc = getString(R.string.cloud_package_order_record_wait_pay) + "(" + formatTime((int) orderPayRecord.deadlineTimeMin) + ")";
                    colorText(new String[]{paying, desc}, packageStatusTextView, R.color.custom_cloud_my_service_status_waiting_pay);
                    packageUsingTimeTextView.setVisibility(View.GONE);
                    packageUsingTimeTitleView.setVisibility(View.GONE);
                    if (isFinishStatus) {
                        isFinishStatus = false;
                        checkOrderTime(1000);
                    }
                } else if (orderPayRecord.status == 8 || orderPayRecord.status == 2) {
                    actionTextView.setVisibility(View.INVISIBLE);
                    packageUsingTimeTextView.setVisibility(View.GONE);
                    packageUsingTimeTitleView.setVisibility(View.GONE);
                    String paying = getString(R.string.cloud_package_status_title) + ":";
                    String desc = getString(R.string.pay_error_close);
                    colorText(new String[]{paying, desc}, packageStatusTextView, R.color.normalText);
                } else if (orderPayRecord.status == 3) {
                    actionTextView.setVisibility(View.INVISIBLE);
                    String paid_success = getString(R.string.cloud_package_status_title) + ":";
                    String desc = getString(R.string.cloud_package_order_record_complete);
                    colorText(new String[]{paid_success, desc}, packageStatusTextView, R.color.custom_cloud_my_service_status_complete);
                } else if (orderPayRecord.status == 5) {
                    String paid_success = getString(R.string.cloud_package_status_title) + ":";
                    String desc = getString(R.string.cloud_package_order_record_complete);
                    colorText(new String[]{paid_success, desc}, packageStatusTextView, R.color.custom_cloud_my_service_status_complete);
                } else if (orderPayRecord.status == 6) {
                    String paid_success = getString(R.string.cloud_package_status_title) + ":";
                    String desc = getString(R.string.cloud_package_order_record_complete);
                    colorText(new String[]{paid_success, desc}, packageStatusTextView, R.color.custom_cloud_my_service_status_complete);
                } else if (orderPayRecord.status == 0) {
                    String paid_success = getString(R.string.cloud_package_status_title) + ":";
                    String desc = getString(R.string.hs_order_recharging);
                    colorText(new String[]{paid_success, desc}, packageStatusTextView, R.color.cloud_bg_using);
                    packageUsingTimeTextView.setVisibility(View.GONE);
                    packageUsingTimeTitleView.setVisibility(View.GONE);
                }
                // Free records never show the action, but the repurchase check runs last and wins
                // over both this and the status blocks.
                if (orderPayRecord.payType == 1) {
                    actionTextView.setVisibility(View.GONE);
                }
                if(orderPayRecord.canRepurchase==1){
                    actionTextView.setText(R.string.hs_buy_again);
                    actionTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The first segment gets the normal text colour and the second gets colorId;
         * LinkTextViewUtils applies the colours by array index.
         */
        private void colorText(String[] originText, TextView textView, int colorId) {
            Map<Integer, Integer> colorMap = new HashMap<>();
            colorMap.put(0, getColorIntByRes(R.color.normalText));
            colorMap.put(1, getColorIntByRes(colorId));
            LinkTextViewUtils.colorText(textView, originText, colorMap);
        }

        /**
         * 刷新待支付订单的倒计时
         */
        @Override
        public void onCheckPayOrderTime() {
            if (itemView.getTag() != null) {
                OrderPayRecord item = (OrderPayRecord) itemView.getTag();
                if (item.status == 1) {
                    long currentTime = System.currentTimeMillis();
                    int pastTime = (int) ((currentTime - item.getItTime) / 1000L);
                    int value = (int) (item.deadlineTimeMin - pastTime);
                    if (value > 0) {
                        actionTextView.setEnabled(true);
                        String paying = getString(R.string.cloud_package_status_title) + ":";
                        String desc = getString(R.string.cloud_package_order_record_wait_pay) + "(" + formatTime(value) + ")";
                        colorText(new String[]{paying, desc}, packageStatusTextView, R.color.custom_cloud_my_service_status_waiting_pay);
                    } else {
                        actionTextView.setEnabled(false);
                        String paying = getString(R.string.cloud_package_status_title) + ":";
                        String desc = getString(R.string.cloud_package_order_record_wait_pay) + "(" + formatTime(0) + ")";
                        colorText(new String[]{paying, desc}, packageStatusTextView, R.color.custom_cloud_my_service_status_waiting_pay);
                    }
                }
            }
        }
    }

    /**
     * Returns false without posting when the loop is stopped. Otherwise it posts a tick that
     * updates every registered holder and reschedules itself with the same delay. If no holder is
     * registered, the tick sets isFinishStatus so a later bind or onResume can start a new loop.
     */
    private boolean checkOrderTime(long delay) {
        if (isFinishStatus) {
            return false;
        }
        return handler.postDelayed(() -> {
            if (onCheckPayOrderTimeList.size() > 0) {
                for (CustomOrderRecordActivity.OnCheckPayOrderTime item : onCheckPayOrderTimeList) {
                    item.onCheckPayOrderTime();
                }
                checkOrderTime(delay);
            } else {
                isFinishStatus = true;
            }
        }, delay);
    }

    /**
     * 检测订单时效
     */
    public interface OnCheckPayOrderTime {
        void onCheckPayOrderTime();
    }

    /**
     * Each resume shows loading, enqueues a fresh GetPayRecordListWorker and hides loading when
     * the work finishes. It also restarts the countdown that onPause stopped, provided holders are
     * still registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        OneTimeWorkRequest getDeviceListRequest = new OneTimeWorkRequest.Builder(GetPayRecordListWorker.class).build();
        WorkManager.getInstance(requireContext()).enqueue(getDeviceListRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(getDeviceListRequest.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                        String retKey = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(retKey)) {
                            showMessage(retKey);
                        }
                    }
                }
            }
        });

        if (onCheckPayOrderTimeList.size() > 0) {
            isFinishStatus = false;
            checkOrderTime(1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The next checkOrderTime call then declines to reschedule, so at most one already-posted
        // tick runs after pausing.
        isFinishStatus = true;
    }
}
