/*
 * Builds an alarm-host form in code and edits one host from the activity-scoped
 * AlarmServerViewModel, whose list and current id the other host screens share. The form is filled
 * from the current host, or gets port 80 when the id is -1 or unknown. Save sends the whole host
 * list, as a /api/network/alarm-server "set", inside a DeviceSDKWork job. An edited host is
 * changed in place, inside objects the view model's list also holds. So a backup of its fields is
 * copied back whenever the port fails to parse, the request cannot be built, or the work ends in
 * any state but SUCCEEDED. The view model's list is replaced only on success.
 */
package com.taltator.ibpct.page.device.config;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.device.AlarmServer;
import com.taltator.ibpct.device.IpcAlarmServer;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.DeviceSDKWork;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One alarm host of the IPC, new (current id -1) or the one being edited: address, path, port,
 * https and resume-after-disconnect. Save writes the whole host list with /api/network/alarm-server
 * "set" through DeviceSDKWork.
 */
public class DeviceAlarmServerInfoFragment extends Fragment {
    /**
     * Assigned in onViewCreated, so current and save must not run before it.
     */
    private AlarmServerViewModel viewModel;
    private EditText domainEdit;
    private EditText urlEdit;
    private EditText portEdit;
    private CheckBox httpsCheck;
    private CheckBox brokenCheck;

    public DeviceAlarmServerInfoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are created here and read later by onViewCreated and save.
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        domainEdit = edit(layout, R.string.alarm_server_address);
        urlEdit = edit(layout, R.string.alarm_server_url);
        portEdit = edit(layout, R.string.alarm_server_port);
        // A numeric keyboard still allows an empty field, which fails the parse in save.
        portEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        httpsCheck = new CheckBox(requireContext());
        httpsCheck.setText("https");
        layout.addView(httpsCheck);
        brokenCheck = new CheckBox(requireContext());
        brokenCheck.setText(R.string.network_disconnect_resume);
        layout.addView(brokenCheck);
        Button save = new Button(requireContext());
        save.setText(R.string.save);
        save.setOnClickListener(v -> save());
        layout.addView(save);
        return layout;
    }

    private EditText edit(LinearLayout layout, int hint) {
        EditText editText = new EditText(requireContext());
        editText.setHint(hint);
        layout.addView(editText);
        return editText;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the list and current id are the ones other fragments of that
        // activity set.
        viewModel = new ViewModelProvider(requireActivity()).get(AlarmServerViewModel.class);
        AlarmServer server = current();
        if (server != null) {
            domainEdit.setText(server.domain);
            urlEdit.setText(server.url);
            portEdit.setText(String.valueOf(server.port));
            // protocolType 1 maps to the https box, and save writes 1 or 0 back the same way.
            httpsCheck.setChecked(server.protocolType == 1);
            brokenCheck.setChecked(server.httpBroken);
        } else {
            portEdit.setText("80");
        }
    }

    /**
     * Returns null for id -1, a missing id or list, or an id that no host in the list has.
     */
    private AlarmServer current() {
        Integer id = viewModel.getCurrentIdLiveData().getValue();
        List<AlarmServer> list = viewModel.getListLiveData().getValue();
        if (id == null || id == -1 || list == null) {
            return null;
        }
        for (AlarmServer server : list) {
            if (server.id == id) {
                return server;
            }
        }
        return null;
    }

    private void save() {
        // The address is the only required field; the URL may be empty.
        if (TextUtils.isEmpty(domainEdit.getText())) {
            ((BaseActivity) requireActivity()).showMessage(R.string.alarm_server_address);
            return;
        }
        IpcAlarmServer servers = new IpcAlarmServer();
        if (viewModel.getListLiveData().getValue() != null) {
            // Copying the list lets a new host be added without changing the view model's list
            // before success. The host objects inside are still shared, which is why an edited
            // host needs a backup.
            servers.hostNotificationList = new ArrayList<>(viewModel.getListLiveData().getValue());
        }
        AlarmServer server = current();
        final AlarmServer edited = server;
        // Snapshots the five editable fields of the host before any of them is overwritten.
        final AlarmServer backup = server == null ? null : new AlarmServer();
        if (backup != null) {
            copyEdited(server, backup);
        }
        if (server == null) {
            server = new AlarmServer();
            // The new id is the largest existing id plus one. Ids 1, 2 and 5 give 6, and an empty
            // list gives 1.
            int max = 0;
            for (AlarmServer item : servers.hostNotificationList) {
                max = Math.max(max, item.id);
            }
            server.id = max + 1;
            // Only new hosts get the "json" format; edited hosts keep theirs.
            server.parameterFormatType = "json";
            servers.hostNotificationList.add(server);
        }
        server.domain = domainEdit.getText().toString();
        server.url = urlEdit.getText().toString();
        try {
            // An empty or non-numeric port restores the edited host and stops. A new host added
            // above exists only in the discarded copy.
            server.port = Integer.parseInt(portEdit.getText().toString());
        } catch (NumberFormatException e) {
            if (edited != null) {
                copyEdited(backup, edited);
            }
            ((BaseActivity) requireActivity()).showMessage(R.string.alarm_server_port);
            return;
        }
        server.protocolType = httpsCheck.isChecked() ? 1 : 0;
        server.httpBroken = brokenCheck.isChecked();
        try {
            JSONObject request = new JSONObject();
            request.put("cmd", "cmd_set_param");
            request.put("device_id", viewModel.getDeviceId());
            request.put("dev_username", viewModel.getDeviceAccount());
            request.put("dev_passwd", viewModel.getDevicePassword());
            request.put("channel_id", 0);
            request.put("channel", 0);
            JSONObject httpSDKParam = new JSONObject();
            httpSDKParam.put("url", "/api/network/alarm-server");
            httpSDKParam.put("action", "set");
            httpSDKParam.put("code", "0");
            // The payload is the full list, so the device replaces all hosts, not only this one.
            httpSDKParam.put("data", servers.toJson());
            request.put("httpSDKParam", httpSDKParam);
            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(DeviceSDKWork.class)
                    .setInputData(new Data.Builder()
                            .putString(DeviceSDKWork.DEVICE_ID_KEY, viewModel.getDeviceId())
                            .putString(DeviceSDKWork.REQ_KEY, request.toString())
                            .build())
                    .build();
            BaseActivity activity = (BaseActivity) requireActivity();
            activity.showLoading();
            WorkManager.getInstance(requireContext()).enqueue(work);
            // The list captured here is the one published if the work succeeds.
            List<AlarmServer> saved = servers.hostNotificationList;
            WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(work.getId()).observe(getViewLifecycleOwner(), workInfo -> {
                // Queued and running states are ignored; only a finished state dismisses the
                // loading.
                if (workInfo == null || !workInfo.getState().isFinished()) {
                    return;
                }
                activity.dismissLoading();
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    // Publishes the sent list, including any new host, to every screen observing
                    // it.
                    viewModel.getListLiveData().setValue(saved);
                    activity.showMessage(R.string.save_success);
                } else {
                    // Covers both FAILED and CANCELLED, restoring the fields the device did not
                    // accept.
                    if (edited != null) {
                        copyEdited(backup, edited);
                    }
                    activity.showMessage(R.string.save_failed);
                }
            });
        } catch (Exception e) {
            // A failure while building the request also restores the edited host's fields.
            if (edited != null) {
                copyEdited(backup, edited);
            }
            e.printStackTrace();
        }
    }

    /**
     * Copies only the five form fields; id and parameterFormatType are left as they are.
     */
    private static void copyEdited(AlarmServer from, AlarmServer to) {
        to.domain = from.domain;
        to.url = from.url;
        to.port = from.port;
        to.protocolType = from.protocolType;
        to.httpBroken = from.httpBroken;
    }
}
