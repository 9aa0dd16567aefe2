/*
 * Shows the logged-in user's subscription contracts as a paged list and lets the user turn
 * auto-renew off for one of them. The list comes from a Room paging source scoped to the current
 * user id, and pages are fed into Adapter, whose ViewHolder.bind renders each contract.
 * getOrderData runs GetSubscriptionListWorker when the screen opens and on each pull-to-refresh,
 * independently of the paging observer. Turning auto-renew off goes from a row's action text
 * through ListDialog, then WarningDialogFragment, then cancelSub, which chains
 * CancelSubscriptionWorker before another GetSubscriptionListWorker run. Each work request is
 * preceded by showLoading, and loading is dismissed by an observer on that work's WorkInfo.
 */
package com.taltator.ibpct.page.cloud2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.SubscriptionItem;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.tools.AndroidUnitUtils;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.worker.CancelSubscriptionWorker;
import com.taltator.ibpct.worker.GetSubscriptionListWorker;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public class AutoPayOrderManagerActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SimpleDateFormat simpleDateFormat;
    private Adapter adapter;
    /**
     * Shared by every row and created on the first tap only; its cache data holds the contract id
     * of the row tapped most recently, which is how the later dialogs know which contract to act
     * on.
     */
    private ListDialog listDialog;
    private View emptyView;
    /**
     * Also created once and reused, so its listeners always read whatever contract id was copied
     * into it just before it was last shown.
     */
    private WarningDialogFragment warningDialogFragment;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, AutoPayOrderManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_pay_order_manager);

        // Must exist before any row is bound, because bind formats the renew and end dates with
        // it; it uses the app language from LanguageManager rather than the system default.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", getDefaultLocal());

        getCustomTitleView().setTitleContent(R.string.hs_sub_manage);

        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getBaseStatusView().setBackgroundColor(Color.TRANSPARENT);

        getCustomTitleView().getRootView().setBackgroundColor(Color.TRANSPARENT);

        emptyView = findViewById(R.id.empty_icon);

        recyclerView = findViewById(R.id.auto_pay_recycler_view);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.homeUserBackground);
        // A swipe only re-runs the worker; the spinner is cleared either when that work finishes
        // or when the paging observer receives new data, whichever happens first.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderData();
            }
        });

        // Rows are inflated with a null parent in onCreateViewHolder, so their XML root layout
        // params are dropped; this default gives each row full width and wrap-content height
        // instead.
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Adds a 12 dp gap under every item, the last one included.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = AndroidUnitUtils.dp2px(requireActivity(), 12.0f);
            }
        });
        // Items are matched by contractId, and because areContentsTheSame always returns false,
        // every matched item is rebound on each new PagingData, so changed status, dates or prices
        // always show.
        adapter = new Adapter(new DiffUtil.ItemCallback<SubscriptionItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SubscriptionItem oldItem, @NonNull SubscriptionItem newItem) {
                return TextUtils.equals(oldItem.contractId, newItem.contractId);
            }

            @Override
            public boolean areContentsTheSame(@NonNull SubscriptionItem oldItem, @NonNull SubscriptionItem newItem) {
                return false;
            }
        });

        recyclerView.setAdapter(adapter);

        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // A page size of Integer.MAX_VALUE makes a single load request all of the user's
        // subscription rows at once.
        PagingConfig config = new PagingConfig(Integer.MAX_VALUE);
        // The factory builds a new PagingSource whenever the previous one is invalidated, and it
        // reads the current login user id again each time.
        Pager<Integer, SubscriptionItem> subscriptionItemPager = new Pager<>(config, () -> appDatabase.myCloudDao().querySubscriptionItemPagingSource(Repository.getInstance().getCurrentLoginUserId()));
        LiveData<PagingData<SubscriptionItem>> pagingDataLiveData = PagingLiveData.getLiveData(subscriptionItemPager);
        // cachedIn ties the paging stream to the activity lifecycle, so loaded data is kept for as
        // long as the activity lives.
        PagingLiveData.cachedIn(pagingDataLiveData, getLifecycle()).observe(this, new Observer<PagingData<SubscriptionItem>>() {
            @Override
            public void onChanged(PagingData<SubscriptionItem> allDeviceAndGroupPagingData) {
                swipeRefreshLayout.setRefreshing(false);
                adapter.submitData(getLifecycle(), allDeviceAndGroupPagingData);
                // submitData loads asynchronously, so the item count read right away can still be
                // stale; the 300 ms delay lets the new list land before the empty view is shown or
                // hidden.
                recyclerView.postDelayed(() -> emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE), 300);
            }
        });

        getOrderData();
    }

    /**
     * Builds a new one-time request on every call and adds a new lifecycle-bound observer for it.
     * Any finished state (succeeded, failed or cancelled) stops the spinner and dismisses loading,
     * so a failed fetch never leaves the screen stuck loading.
     */
    private void getOrderData() {
        showLoading();
        OneTimeWorkRequest getSubscriptionListWorker = new OneTimeWorkRequest.Builder(GetSubscriptionListWorker.class).build();
        WorkManager.getInstance(requireContext()).enqueue(getSubscriptionListWorker);
        WorkManager.getInstance(requireContext())
                .getWorkInfoByIdLiveData(getSubscriptionListWorker.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            swipeRefreshLayout.setRefreshing(false);
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * Maps the numeric currency code: 2 gives CNY and every other value, such as 0 or 1, gives
     * USD. The symbol is then localised with the app language, so the same code can print
     * differently under different languages.
     */
    public String getMoneySymbol(int currency) {
        String cur = null;
        if (currency == 2) {
            cur = "CNY";
        } else {
            cur = "USD";
        }
        Currency currency1 = Currency.getInstance(cur);

        return currency1.getSymbol(LanguageManager.getAppLocal());
    }

    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    class Adapter extends PagingDataAdapter<SubscriptionItem, ViewHolder> {

        public Adapter(@NonNull DiffUtil.ItemCallback<SubscriptionItem> diffCallback) {
            super(diffCallback);
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating without a parent is why the layout manager above supplies default layout
            // params.
            View itemView = View.inflate(requireContext(), R.layout.auto_pay_order_item, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // getItem can return null for a position that is not loaded yet; bind handles that
            // case.
            SubscriptionItem subscriptionItem = getItem(position);
            holder.bind(subscriptionItem);
        }
    }

    /**
     * Each field is tied to a view by the assignments in the constructor, and several field names
     * differ from their view ids, so edit a view by its id, not by the field name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        private TextView deviceIdTextView;
        private TextView orderStatusTextView;
        private TextView dateTextView;
        private TextView serviceTypeTextView;
        private TextView payValueTextView;
        private TextView managerTextView;
        private View orderStatusGroup;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.device_name);
            deviceIdTextView = itemView.findViewById(R.id.current_order_id);
            serviceTypeTextView = itemView.findViewById(R.id.current_device_id);
            orderStatusTextView = itemView.findViewById(R.id.current_package_time_title);
            dateTextView = itemView.findViewById(R.id.current_package_status_title);
            payValueTextView = itemView.findViewById(R.id.current_package_using_time);
            managerTextView = itemView.findViewById(R.id.to_action);
            orderStatusGroup = itemView.findViewById(R.id.order_status_group);

            // The row's item comes from the view tag that bind sets, so one listener created here
            // serves whichever contract the holder is later rebound to.
            managerTextView.setOnClickListener((V) -> {
                SubscriptionItem subscriptionItem = (SubscriptionItem) V.getTag();
                if (listDialog == null) {
                    listDialog = new ListDialog();
                    // Only one option is offered, so onOption ignores its position and id and
                    // always moves on to the confirmation dialog.
                    listDialog.setListener(new ListDialog.OptionsListener() {
                        @Override
                        public void onOption(int i, int id) {
                            if (warningDialogFragment == null) {
                                warningDialogFragment = new WarningDialogFragment("", getString(R.string.hs_confirm_off));
                                warningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                                    @Override
                                    public void onWarningDialogSure() {
                                        warningDialogFragment.dismiss();
                                    }
                                });
                                // The button labels are swapped, so the "cancel" button confirms turning auto-renew off
                                warningDialogFragment.setWarningDialogCancelListener(new WarningDialogFragment.WarningDialogCancelListener() {
                                    @Override
                                    public void onWarningDialogCancel() {
                                        cancelSub((String) warningDialogFragment.getCacheData());
                                    }
                                });
                                warningDialogFragment.setPositiveText(getString(R.string.cancel));
                                warningDialogFragment.setCancelText(getString(R.string.sure));
                            }
                            // Copies the tapped contract id from the list dialog so that the
                            // confirm callback cancels the right contract.
                            warningDialogFragment.setCacheData(listDialog.getCacheData());
                            warningDialogFragment.show(getSupportFragmentManager(), "cancel_sub");
                        }
                    });
                }

                listDialog.setOptionsList(Arrays.asList(getString(R.string.hs_turn_off_auto)));
                listDialog.setCacheData(subscriptionItem.contractId);
                listDialog.show(getSupportFragmentManager(), "show_manager");
            });
        }

        /**
         * The list refresh is chained after the cancel, so it runs only once the cancel has
         * finished. If the cancel fails, WorkManager marks the dependent refresh failed too, so
         * both observers below see a finished state.
         */
        private void cancelSub(String id) {
            // The contract id is passed to the worker under the key contract_id.
            Data data = new Data.Builder().putString("contract_id", id).build();
            OneTimeWorkRequest cancelSubscription = new OneTimeWorkRequest.Builder(CancelSubscriptionWorker.class)
                    .setInputData(data)
                    .build();
            OneTimeWorkRequest getSubscriptionListWorker = new OneTimeWorkRequest.Builder(GetSubscriptionListWorker.class).build();
            showLoading();
            WorkManager.getInstance(requireContext())
                    .beginWith(cancelSubscription)
                    .then(getSubscriptionListWorker)
                    .enqueue();
            // On success only the message is shown here; loading stays up until the chained
            // refresh finishes and the second observer dismisses it.
            WorkManager.getInstance(requireContext())
                    .getWorkInfoByIdLiveData(cancelSubscription.getId())
                    .observe(AutoPayOrderManagerActivity.this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo.getState().isFinished()) {
                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    showMessage(R.string.hs_auto_off);
                                } else {
                                    dismissLoading();
                                    showMessage(R.string.hs_close_sub_order_error);
                                }
                            }
                        }
                    });
            WorkManager.getInstance(requireContext())
                    .getWorkInfoByIdLiveData(getSubscriptionListWorker.getId())
                    .observe(AutoPayOrderManagerActivity.this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo.getState().isFinished()) {
                                dismissLoading();
                            }
                        }
                    });
        }

        public void bind(SubscriptionItem subscriptionItem) {
            // The tag is set before the null check, so a placeholder row clears any item left on
            // the recycled view and a later tap cannot act on an old contract.
            managerTextView.setTag(subscriptionItem);
            if (subscriptionItem == null) {
                return;
            }

            // serviceCycle is compared as the strings 1, 3 and 12 for the monthly, season and year
            // plans; any other value leaves the text as it was.
            if (TextUtils.equals("1", subscriptionItem.serviceCycle)) {
                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_monthly_plan));
            } else if (TextUtils.equals("3", subscriptionItem.serviceCycle)) {
                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_season_plan));
            } else if (TextUtils.equals("12", subscriptionItem.serviceCycle)) {
                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_year_plan));
            }

            // Status 10 shows auto-renew on with the next deduction date, 20 shows it off with the
            // final deduction date, and 2 shows signing with no date; any other value leaves the
            // earlier status views unchanged.
            if (subscriptionItem.signingStatus == 10) {
                orderStatusGroup.setVisibility(View.VISIBLE);
                payValueTextView.setVisibility(View.VISIBLE);
                orderStatusTextView.setText(getString(R.string.hs_sub_status) + ":" + getString(R.string.hs_auto_on));

                try {
                    // The timestamp is in seconds, e.g. "1700000000" becomes 1700000000000 ms,
                    // then is formatted as yyyy-MM-dd. A null or non-numeric value throws, and the
                    // date text is hidden.
                    long time = Long.valueOf(subscriptionItem.nextDeductionTime) * 1000l;
                    dateTextView.setText(getString(R.string.hs_renew_date) + ":" + simpleDateFormat.format(new Date(time)));
                    dateTextView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    dateTextView.setVisibility(View.GONE);
                }
            } else if (subscriptionItem.signingStatus == 20) {
                orderStatusGroup.setVisibility(View.GONE);
                payValueTextView.setVisibility(View.GONE);
                orderStatusTextView.setText(getString(R.string.hs_sub_status) + ":" + getString(R.string.hs_auto_off));

                // Same seconds-to-milliseconds conversion as above, applied to finalDeductionTime;
                // a bad value hides the date text.
                try {
                    long time = Long.valueOf(subscriptionItem.finalDeductionTime) * 1000l;
                    dateTextView.setText(getString(R.string.hs_end_date) + ":" + simpleDateFormat.format(new Date(time)));
                    dateTextView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    dateTextView.setVisibility(View.GONE);
                }
            } else if (subscriptionItem.signingStatus == 2) {
                orderStatusGroup.setVisibility(View.GONE);
                payValueTextView.setVisibility(View.VISIBLE);
                orderStatusTextView.setText(getString(R.string.hs_sub_status) + ":" + getString(R.string.hs_signing));
                dateTextView.setVisibility(View.GONE);
            }

            // Built as label, colon, currency symbol and then the raw amount string, e.g. currency
            // 2 with signingAmount "9.9" gives the CNY symbol followed by 9.9.
            payValueTextView.setText(getString(R.string.hs_renew_price) + ":" + getMoneySymbol(subscriptionItem.currency) + subscriptionItem.signingAmount);

            try {
                // The %ld placeholder is replaced with the lifeCycle string, e.g. "7" gives the
                // seven-day text, followed by the video name. A failure here is caught, so the
                // name text keeps its previous content.
                nameTextView.setText(getString(R.string.days_cloud_recording).replace("%ld", subscriptionItem.lifeCycle) + " " + subscriptionItem.videoName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(subscriptionItem.deviceId)) {
                deviceIdTextView.setVisibility(View.VISIBLE);
                // channel is zero-based but shown one-based, e.g. channel 0 gives the suffix -CH1;
                // a negative channel shows the bare device id.
                if (subscriptionItem.channel >= 0) {
                    deviceIdTextView.setText(getString(R.string.device_id) + ":" + subscriptionItem.deviceId + "-CH" + (subscriptionItem.channel + 1));
                } else {
                    deviceIdTextView.setText(getString(R.string.device_id) + ":" + subscriptionItem.deviceId);
                }
            } else {
                deviceIdTextView.setVisibility(View.GONE);
            }
        }
    }
}
