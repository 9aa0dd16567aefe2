/*
 * Lists a device's alarm servers and opens a form for adding or editing one. The list is fetched
 * by a WorkManager job that sends a cmd_get_param request wrapping a GET of
 * /api/network/alarm-server. The reply is parsed into AlarmServer items, which go both to a paging
 * adapter and to an activity-scoped view model. The form is DeviceAlarmServerInfoFragment, placed
 * in a container on this screen; before opening it, the screen stores the chosen server id, or -1
 * from the add button, in the view model. isInfoShowing records whether the list or the form is
 * up, and closing the form refetches the list.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.AlarmServer;
import com.taltator.ibpct.device.IpcAlarmServer;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.view.MyLinearLayoutManager;
import com.taltator.ibpct.worker.DeviceSDKWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备的报警服务器
 */
public class DeviceAlarmServerActivity extends BaseActivity {

    /**
     * Intent extra keys; start writes them and onCreate reads them back, so both must use these
     * same constants.
     */
    private static final String DEVICE_ID_KEY = "dev_id_k";
    private static final String DEVICE_ACCOUNT_KEY = "dev_ac_k";
    private static final String DEVICE_PASSWORD_KEY = "dev_ps_k";
    private String deviceId;
    private String deviceAccount;
    private String devicePassword;

    /**
     * The device id, login name and password travel as string extras and are passed on to the view
     * model and to every list request.
     */
    public static void start(Context context, String deviceId, String account, String password) {
        Intent intent = new Intent(context, DeviceAlarmServerActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(DEVICE_ACCOUNT_KEY, account);
        intent.putExtra(DEVICE_PASSWORD_KEY, password);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra(DEVICE_ID_KEY);
        deviceAccount = intent.getStringExtra(DEVICE_ACCOUNT_KEY);
        devicePassword = intent.getStringExtra(DEVICE_PASSWORD_KEY);
        setContentView(R.layout.myls_activity_device_alarm_server);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.alarm_server);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        // The title's right-hand text acts as the add button, with its icon drawn at the end.
        getCustomTitleView().getTitleRightContentTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.home_add, 0);
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(v -> {
            // -1 is stored as the current id here, whereas the edit icon in each row stores that
            // row's id.
            alarmServerViewModel.getCurrentIdLiveData().setValue(-1);
            showAlarmServerFragment();
        });
        getCustomTitleView().setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the form first when it is open, and only finishes the activity from
                // the list.
                if (isInfoShowing) {
                    removeAlarmServerFragment();
                } else {
                    finish();
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_icon);
        alarmServerLayoutView = findViewById(R.id.alarm_server_info_layout);
        // Rows are inflated without a parent, so they carry no layout params. This override
        // supplies full-width, wrap-height params for them.
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        myLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(myLinearLayoutManager);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // The view model is scoped to this activity and receives the device id and credentials
        // before the first fetch.
        alarmServerViewModel = new ViewModelProvider(this).get(AlarmServerViewModel.class);
        alarmServerViewModel.setDeviceId(deviceId);
        alarmServerViewModel.setDeviceAccount(deviceAccount);
        alarmServerViewModel.setDevicePassword(devicePassword);
        // First load of the list; the fetch is repeated each time the form is closed.
        getAlarmServerList();

    }

    private RecyclerView recyclerView;
    private View emptyView;
    private Adapter adapter;
    /**
     * Copy of the last fetched servers. Each successful reply replaces it whole before it is
     * wrapped by PagingData.from.
     */
    private final List<AlarmServer> alarmServerList = new ArrayList<>();
    private AlarmServerViewModel alarmServerViewModel;
    private View alarmServerLayoutView;
    private boolean isInfoShowing = false;//是否正在显示报警服务器信息页

    private void showAlarmServerFragment() {
        // The flag is set first, so a back press during the animations closes the form.
        isInfoShowing = true;
        getCustomTitleView().getTitleRightContentTextView().setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Swaps the list for the form container. replace targets the container by its id and drops
        // any fragment already in it.
        animationDismissView(recyclerView);
        animationShowView(alarmServerLayoutView);
        getSupportFragmentManager().beginTransaction()
                .replace(alarmServerLayoutView.getId(), DeviceAlarmServerInfoFragment.class, null)
                .setReorderingAllowed(true)
                .commit();
    }

    private void removeAlarmServerFragment() {
        isInfoShowing = false;
        getCustomTitleView().getTitleRightContentTextView().setVisibility(View.VISIBLE);
        // Visibility is decided from the adapter's current rows, before getAlarmServerList below
        // clears and refetches them.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            animationShowView(recyclerView);
        }
        animationDismissView(alarmServerLayoutView);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Removes the form fragment only if the container still holds one.
        Fragment fragment = fragmentManager.findFragmentById(alarmServerLayoutView.getId());
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
        // Refetches so that changes made in the form show up in the list.
        getAlarmServerList();

    }


    /**
     * 获取报警服务器列表
     */
    private void getAlarmServerList() {
        //清空列表
        adapter.submitData(getLifecycle(), PagingData.empty());
        // The loading indicator stays up until the job reaches any finished state.
        showLoading();
        // Request envelope: device id, credentials and channel 0, plus an httpSDKParam describing
        // a GET of the alarm-server endpoint with an empty data object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "cmd_get_param");
            jsonObject.put("device_id", deviceId);
            jsonObject.put("dev_username", deviceAccount);
            jsonObject.put("dev_passwd", devicePassword);
            jsonObject.put("channel_id", 0);
            jsonObject.put("channel", 0);
            JSONObject httpSDKParam = new JSONObject();
            httpSDKParam.put("url", "/api/network/alarm-server");
            httpSDKParam.put("action", "get");
            httpSDKParam.put("code", "0");
            httpSDKParam.put("data", new JSONObject());
            jsonObject.put("httpSDKParam", httpSDKParam);

            // The worker takes the device id and the request JSON under these keys;
            // delete_session_key is false for this request.
            Data inputData = new Data.Builder()
                    .putString("device_id_key", deviceId)
                    .putString("req_key", jsonObject.toString())
                    .putBoolean("delete_session_key", false)
                    .build();
            OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(DeviceSDKWork.class).setInputData(inputData).build();
            // Each call enqueues a new one-time job and adds a new observer for that job's id.
            WorkManager.getInstance(requireContext()).enqueue(myWorkRequest);
            // The observer is bound to this activity's lifecycle, so it stops receiving updates
            // once the activity is destroyed.
            WorkManager.getInstance(requireContext())
                    .getWorkInfoByIdLiveData(myWorkRequest.getId())
                    .observe(this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            // Intermediate states such as ENQUEUED or RUNNING are ignored.
                            // SUCCEEDED, FAILED and CANCELLED all end the loading.
                            if (workInfo.getState().isFinished()) {
                                dismissLoading();
                                // ret_key holds the reply JSON on success; on failure it is shown
                                // as a message when it has text.
                                String retKey = workInfo.getOutputData().getString("ret_key");
                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    try {
                                        JSONObject retJsonObject = new JSONObject(retKey);
                                        JSONObject httpSDKParam = retJsonObject.optJSONObject("httpSDKParam");
                                        // Without data, the adapter stays as it was cleared at the
                                        // start of the fetch, and the empty and list views are
                                        // left unchanged.
                                        if (httpSDKParam.has("data")) {
                                            JSONObject dataJsonObject = httpSDKParam.optJSONObject("data");
                                            IpcAlarmServer ipcAlarmServer = IpcAlarmServer.parse(dataJsonObject);
                                            // The list is replaced, not merged. For example, three
                                            // servers fetched after five earlier ones leave
                                            // exactly three rows.
                                            alarmServerList.clear();
                                            alarmServerList.addAll(ipcAlarmServer.hostNotificationList);
                                            adapter.submitData(getLifecycle(), PagingData.from(alarmServerList));
                                            // The same list is shared through the view model
                                            // alongside the current id.
                                            alarmServerViewModel.getListLiveData().setValue(ipcAlarmServer.hostNotificationList);
                                            if (alarmServerList.isEmpty()) {
                                                emptyView.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            } else {
                                                emptyView.setVisibility(View.GONE);
                                                animationShowView(recyclerView);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Parse errors are only logged; the adapter then stays
                                        // empty from the start of the fetch.
                                        e.printStackTrace();
                                    }

                                } else {
                                    // A failed or cancelled job shows ret_key as a message only
                                    // when it is non-empty.
                                    if (!TextUtils.isEmpty(retKey)) {
                                        showMessage(retKey);
                                    }
                                }

                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Paging adapter fed a fixed list: PagingData.from hands over all rows at once.
     */
    class Adapter extends PagingDataAdapter<AlarmServer, ViewHolder> {

        public Adapter() {
            super(new DiffUtil.ItemCallback<AlarmServer>() {
                @Override
                public boolean areItemsTheSame(@NonNull AlarmServer oldItem, @NonNull AlarmServer newItem) {
                    // Rows match by id, so a server whose shown fields change is rebound in place
                    // rather than removed and re-added.
                    return oldItem.id == newItem.id;
                }

                @Override
                public boolean areContentsTheSame(@NonNull AlarmServer oldItem, @NonNull AlarmServer newItem) {
                    // Compares every field that bind displays, plus parameterFormatType; any
                    // difference rebinds the row.
                    return TextUtils.equals(oldItem.url, newItem.url)
                            && TextUtils.equals(oldItem.domain, newItem.domain)
                            && TextUtils.equals(oldItem.parameterFormatType, newItem.parameterFormatType)
                            && oldItem.httpBroken == newItem.httpBroken
                            && oldItem.port == newItem.port
                            && oldItem.protocolType == newItem.protocolType;
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row's width comes from the default params of the
            // layout manager set in onCreate.
            View view = View.inflate(requireContext(), R.layout.myls_device_alarm_server_item_layout, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(getItem(position));
        }
    }

    /**
     * Holds one row's views. The edit listener is set once here and reads the row's item from the
     * view tag.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView editImageView;
        private TextView ipTextView;
        private TextView urlTextView;
        private TextView protocolTextView;
        private TextView portTextView;
        private TextView networkBrokenResumeTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            editImageView = itemView.findViewById(R.id.edit_img);
            ipTextView = itemView.findViewById(R.id.ip_addr);
            urlTextView = itemView.findViewById(R.id.url_value);
            protocolTextView = itemView.findViewById(R.id.protocol_type);
            portTextView = itemView.findViewById(R.id.port_value);
            networkBrokenResumeTextView = itemView.findViewById(R.id.network_disconnect_resume);
            // Holders are recycled, so the item comes from the tag written in bind rather than
            // from anything captured in the constructor.
            editImageView.setOnClickListener(v -> {
                AlarmServer alarmServer = (AlarmServer) v.getTag();
                alarmServerViewModel.getCurrentIdLiveData().setValue(alarmServer.id);
                showAlarmServerFragment();
            });

        }

        public void bind(AlarmServer item) {
            // A paging adapter's getItem can return null for a placeholder; such rows keep
            // whatever was bound before.
            if (item == null) {
                return;
            }
            itemView.setTag(item);
            editImageView.setTag(item);
            ipTextView.setText(item.domain);
            urlTextView.setText(item.url);
            portTextView.setText(item.port + "");
            // protocolType 0 shows http; every other value, for example 1 or 2, shows https.
            protocolTextView.setText(item.protocolType == 0 ? "http" : "https");
            // httpBroken picks the enabled or forbidden label for the network-disconnect-resume
            // field.
            networkBrokenResumeTextView.setText(item.httpBroken ? R.string.enable_btn_ls : R.string.ls_forbidden);
        }
    }
}
