/*
 * Shows a cloud-service system message together with the order it refers to. onViewCreated
 * observes the message row for the current user and the snId held in the activity-scoped
 * SystemInfoDetailViewModel. Each emission stores the item, sets the title texts by message type
 * (4 or 6), and calls getCloudInfo. getCloudInfo runs GetOrderInfoWork with the message's orderId
 * and, when the job succeeds, parses the "order_info" JSON into an OrderPayRecord that fills the
 * package, device, service-type and date views. The action button reads the stored item and record
 * to choose between the package page and the cloud-service page.
 */
package com.taltator.ibpct.page.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltator.ibpct.R;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnResultJsonDeserializer;
import com.taltator.ibpct.model.remote.own.api.btv.SystemInfoItem;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.OrderPayRecord;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.worker.GetOrderInfoWork;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

//云服务消息
public class MySystemCloudFragment extends BaseFragment {

    private TextView titleTextView;
    private SystemInfoDetailViewModel systemInfoDetailViewModel;

    private TextView cloudServicepackageNameTextView;
    private TextView desc1TextView;
    private TextView desc2TextView;
    private TextView desc3TextView;
    private TextView deviceIdTextView;

    private TextView effectiveTimeTextView;
    private TextView serviceTypeTextView;
    private TextView deviceTextView;

    private TextView toView;

    /**
     * Holds the latest message from the database; it is null before the first emission or when the
     * row is gone, and the click handler then falls back to the service page.
     */
    private SystemInfoItem mySystemInfoItem;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Replaced by each successful job result, even by null, so the click handler never acts on a
     * record left over from an earlier fetch.
     */
    private OrderPayRecord myOrderPayRecord = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Used only for the effective-time range, formatted with the app's locale from
        // LanguageManager rather than the system default.
        simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", getDefaultLocal());
        View view = inflater.inflate(R.layout.myls_system_cloud_status_layout, null);
        titleTextView = view.findViewById(R.id.msg_detail_title);
        deviceTextView = view.findViewById(R.id.device_info_t);

        cloudServicepackageNameTextView = view.findViewById(R.id.device_name);
        desc1TextView = view.findViewById(R.id.current_package_value);
        desc2TextView = view.findViewById(R.id.current_package_value2);
        desc3TextView = view.findViewById(R.id.current_package_value3);
        deviceIdTextView = view.findViewById(R.id.device_id_key);

        effectiveTimeTextView = view.findViewById(R.id.current_package_using_time);
        serviceTypeTextView = view.findViewById(R.id.current_package_status_title);
        toView = view.findViewById(R.id.to_action);
        // Only a type 4 message with a loaded record opens the package page, with the device form
        // when the record has a device name and the account form otherwise; every other case opens
        // the service page.
        toView.setOnClickListener(v -> {
            if (mySystemInfoItem != null) {
                if (mySystemInfoItem.type == 4) {
                    if (myOrderPayRecord != null) {
                        if (!TextUtils.isEmpty(myOrderPayRecord.deviceName)) {
                            //设备
                            int channel = 0;
                            try {
                                channel = Integer.valueOf(myOrderPayRecord.channel)+1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyCloudPackageActivity.startPackage(requireActivity(), myOrderPayRecord.deviceName, channel, myOrderPayRecord.orderId, myOrderPayRecord.cloudType);
                        } else {
                            //账户
                            MyCloudPackageActivity.startPackage(requireActivity(), myOrderPayRecord.orderId, myOrderPayRecord.cloudType);
                        }
                    } else {
                        MyCloudServiceActivity.start(requireContext());
                    }
                } else {
                    MyCloudServiceActivity.start(requireContext());
                }
            }else {
                MyCloudServiceActivity.start(requireContext());
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the snId set by the host activity or a sibling fragment is
        // the one read here.
        systemInfoDetailViewModel = new ViewModelProvider(requireActivity()).get(SystemInfoDetailViewModel.class);
        // Observed with the view lifecycle owner, so updates stop when the fragment's view is
        // destroyed, even if the fragment itself survives.
        AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().querySystemMessageLiveData(Repository.getInstance().getCurrentLoginUserId(), systemInfoDetailViewModel.snId)
                .observe(getViewLifecycleOwner(), new Observer<SystemInfoItem>() {
                    @Override
                    public void onChanged(SystemInfoItem systemInfoItem) {
                        // Assigned before the null check so that a deleted row also clears the
                        // item the click handler reads.
                        mySystemInfoItem = systemInfoItem;
                        if (systemInfoItem == null) {
                            return;
                        }
                        // Type 4 also relabels the button to buy again; type 6 puts the day count
                        // into the text, e.g. days 7 formats with "7"; other types keep the
                        // layout's own texts.
                        if (systemInfoItem.type == 4) {
                            titleTextView.setText(R.string.system_msg_cloud_3);
                            deviceTextView.setText(R.string.system_msg_cloud_4);
                            toView.setText(R.string.hs_buy_again);
                        } else if (systemInfoItem.type == 6) {
                            titleTextView.setText(R.string.system_msg_cloud_1);
                            deviceTextView.setText(getString(R.string.system_msg_cloud_2, systemInfoItem.days+""));
                        }
                        // Runs on every emission, so each change to the message row enqueues
                        // another job and adds another observer.
                        getCloudInfo();
                    }
                });
    }

    /**
     * Does nothing until a message is loaded; otherwise shows loading, which is dismissed only
     * when the job reaches a finished state.
     */
    private void getCloudInfo() {
        if (mySystemInfoItem == null) {
            return;
        }
        showLoading();
        // The worker gets the order id under the key "csp_id_k".
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(GetOrderInfoWork.class).setInputData(
                new Data.Builder()
                        .putString("csp_id_k", mySystemInfoItem.orderId).build()
        ).build();
        WorkManager.getInstance(requireContext()).enqueue(oneTimeWorkRequest);
        // The LiveData can emit null before the work info exists, and it also emits the enqueued
        // and running states, so both are filtered below.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(oneTimeWorkRequest.getId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo != null && workInfo.getState().isFinished()) {
                    dismissLoading();
                    // On success "ret_key" holds the response JSON; on failure it holds the text
                    // shown to the user.
                    String ret = workInfo.getOutputData().getString("ret_key");
                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        // The Gson instance is lenient and has a custom deserializer for the
                        // MyResult hierarchy.
                        Gson gson = new GsonBuilder()
                                .serializeNulls()
                                .setLenient()
                                .registerTypeHierarchyAdapter(MyResult.class, new OwnResultJsonDeserializer())
                                .create();
                        Type type = new TypeToken<OrderPayRecord>() {
                        }.getType();
                        // If the output is not a JSON object the exception leaves ret unchanged
                        // and Gson parses the whole string; a missing "order_info" yields an empty
                        // string, which Gson turns into null.
                        try {
                            ret = new JSONObject(ret).optString("order_info");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        OrderPayRecord orderPayRecord = gson.fromJson(ret, type);
                        myOrderPayRecord = orderPayRecord;
                        if (orderPayRecord == null) {
                            return;
                        }
                        // Status 6 and pay type 2 each hide the button; nothing here makes it
                        // visible again, so a hidden button stays hidden on later results.
                        if (myOrderPayRecord.status == 6) {
                            toView.setVisibility(View.GONE);
                        }
                        if (orderPayRecord.payType == 2) {
                            toView.setVisibility(View.GONE);
                        }

                        // Pay type 1 always shows the free package name and hides the button for
                        // type 4 messages, whose button would otherwise offer to buy again.
                        if (orderPayRecord.payType == 1) {
                            cloudServicepackageNameTextView.setText(R.string.free_cloud_package_v);
                            if (mySystemInfoItem.type == 4) {
                                toView.setVisibility(View.GONE);
                            }
                        } else {
                            // Cloud type 1 is named by its lifeCycle, e.g. "30" followed by the
                            // package-time string and the name; otherwise a storageMax of "0"
                            // counts as unlimited, and e.g. "50" gives "50GB " followed by the
                            // name.
                            if (orderPayRecord.cloudType == 1) {
                                cloudServicepackageNameTextView.setText(orderPayRecord.lifeCycle + getString(R.string.home_cloud_package_time) + " " + orderPayRecord.basePackageName);
                            } else if (TextUtils.equals(orderPayRecord.storageMax, "0")) {
                                cloudServicepackageNameTextView.setText(getString(R.string.infinite_space) + " " + orderPayRecord.basePackageName);
                            } else {
                                cloudServicepackageNameTextView.setText(orderPayRecord.storageMax + "GB " + orderPayRecord.basePackageName);
                            }
                        }

                        // A device limit of 0 is shown as unlimited with the ∞ sign.
                        if (orderPayRecord.maxSupportDeviceSize == 0) {
                            desc1TextView.setText("∞" + getString(R.string.ls_HomeDevices));
                        } else {
                            desc1TextView.setText(orderPayRecord.maxSupportDeviceSize + getString(R.string.cloud_package_support_device_size));
                        }

                        if (TextUtils.equals(orderPayRecord.storageMax, "0")) {
                            desc2TextView.setText("∞GB");
                        } else {
                            desc2TextView.setText(orderPayRecord.storageMax + "GB");
                        }
                        // The "%ld" placeholder is replaced literally instead of being formatted,
                        // so lifeCycle "30" gives the string with 30 in its place.
                        desc3TextView.setText(getString(R.string.up_to_days_of_cloud_storage).replace("%ld", orderPayRecord.lifeCycle));

                        // The device id is first set without a channel, so it stays that way if
                        // parsing fails; a stored "0" becomes "-CH1", while "-1" gives 0 and adds
                        // no suffix.
                        if (!TextUtils.isEmpty(orderPayRecord.deviceName)) {
                            deviceIdTextView.setText(getString(R.string.device_id) + ":" + orderPayRecord.deviceName);
                            try {
                                int channel = Integer.parseInt(orderPayRecord.channel)+1;
                                if (channel > 0) {
                                    deviceIdTextView.setText(getString(R.string.device_id) + ":" + orderPayRecord.deviceName+"-CH"+channel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            deviceIdTextView.setVisibility(View.VISIBLE);
                        } else {
                            deviceIdTextView.setVisibility(View.GONE);
                        }

                        // Auto-renewing orders map serviceCycle "1", "3" and "12" to the monthly,
                        // season and year plan texts; any other value shows the view but leaves
                        // its text unchanged.
                        if (orderPayRecord.autoRenewal == 1) {
                            serviceTypeTextView.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", orderPayRecord.serviceCycle)) {
                                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_monthly_plan));
                            } else if (TextUtils.equals("3", orderPayRecord.serviceCycle)) {
                                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_season_plan));
                            } else if (TextUtils.equals("12", orderPayRecord.serviceCycle)) {
                                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_year_plan));
                            }
                        } else {
                            // Here serviceCycleUnit 2 means days, e.g. serviceCycle "7" shows 7
                            // followed by the day string; other units are matched on "1", "3" and
                            // "12" as in the branch above.
                            serviceTypeTextView.setVisibility(View.VISIBLE);
                            if (orderPayRecord.serviceCycleUnit == 2) {
                                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + orderPayRecord.serviceCycle + getString(R.string.cloud_day));
                            } else if (TextUtils.equals("1", orderPayRecord.serviceCycle)) {
                                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + orderPayRecord.serviceCycle + getString(R.string.self_cloud_service_package_unit));
                            } else if (TextUtils.equals("3", orderPayRecord.serviceCycle)) {
                                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_quarter_num_android, "1"));
                            } else if (TextUtils.equals("12", orderPayRecord.serviceCycle)) {
                                serviceTypeTextView.setText(getString(R.string.hs_service_type) + ":" + getString(R.string.hs_year_num_android, "1"));
                            }
                        }
                        // Seconds are multiplied by 1000L so the product is computed as long, e.g.
                        // 86400 gives 86,400,000 milliseconds, before both ends are formatted as
                        // yyyy.MM.dd.
                        effectiveTimeTextView.setText(getString(R.string.effective_time) + ":" + simpleDateFormat.format(new Date(orderPayRecord.startTimeSec * 1000L)) + "-" + simpleDateFormat.format(new Date(orderPayRecord.endTimeSec * 1000L)));
                    } else {
                        // The error text is shown only when the job left a non-empty "ret_key";
                        // cancelled jobs and failures without output show nothing.
                        if (!TextUtils.isEmpty(ret)) {
                            showMessage(ret);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Comes from LanguageManager so dates follow the language chosen in the app.
     */
    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }
}
