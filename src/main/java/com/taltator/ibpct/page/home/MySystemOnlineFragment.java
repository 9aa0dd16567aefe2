/*
 * Fills the online-status detail page from the database row of the message whose id the host
 * activity put in the shared view model. Each emission of that row rewrites the title, device and
 * message texts. Feedback messages (type 7) take their text from the feedback sub-type; other
 * types show the device and, for types 1 and 8, offline or online wording.
 */
package com.taltator.ibpct.page.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.SystemInfoItem;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.page.base.BaseFragment;

public class MySystemOnlineFragment extends BaseFragment {
    private TextView titleTextView;
    private TextView deviceTextView;
    private TextView msgTextView;

    private SystemInfoDetailViewModel systemInfoDetailViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_system_online_status_layout, null);
        titleTextView = view.findViewById(R.id.msg_detail_title);
        deviceTextView = view.findViewById(R.id.device_info_t);
        msgTextView = view.findViewById(R.id.msg_detail_content);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Takes the activity-scoped view model, so it reads the snId the host stored in its
        // onCreate before any page was shown.
        systemInfoDetailViewModel = new ViewModelProvider(requireActivity()).get(SystemInfoDetailViewModel.class);
        LiveData<SystemInfoItem> liveData = AppDatabaseIml.getInstance().getAppDatabase().selfEventMsgDao().querySystemMessageLiveData(Repository.getInstance().getCurrentLoginUserId(), systemInfoDetailViewModel.snId);
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
        // the text view fields are not touched afterwards.
        liveData.observe(getViewLifecycleOwner(), new Observer<SystemInfoItem>() {
            @Override
            public void onChanged(@Nullable SystemInfoItem systemInfoItem) {
                // Nothing is written until the row exists, so the layout's own texts stay in place
                // until then.
                if (systemInfoItem == null) {
                    return;
                }
                int type = systemInfoItem.type;
                // Feedback messages leave the device line untouched, and an fType outside 1 to 10
                // keeps whatever message text was shown before.
                if (type == 7) {
                    titleTextView.setText(R.string.system_feedback_type);
                    if (systemInfoItem.fType == 1) {
                        msgTextView.setText(R.string.hs_feedback_type_add_device);
                    } else if (systemInfoItem.fType == 2) {
                        msgTextView.setText(R.string.hs_ims_err_geturl_fail);
                    } else if (systemInfoItem.fType == 3) {
                        msgTextView.setText(R.string.hs_feedback_type_intelligen_or_alarm);
                    } else if (systemInfoItem.fType == 4) {
                        msgTextView.setText(R.string.image);
                    } else if (systemInfoItem.fType == 5) {
                        msgTextView.setText(R.string.hs_feedback_record_playback);
                    } else if (systemInfoItem.fType == 6) {
                        msgTextView.setText(R.string.hs_permission_intercom);
                    } else if (systemInfoItem.fType == 7) {
                        msgTextView.setText(R.string.ptz_name);
                    } else if (systemInfoItem.fType == 8) {
                        msgTextView.setText(R.string.hs_feedback_regisger_and_login);
                    } else if (systemInfoItem.fType == 9) {
                        msgTextView.setText(R.string.hs_feedback_app_stablity);
                    } else if (systemInfoItem.fType == 10) {
                        msgTextView.setText(R.string.hs_feedback_type_other);
                    }
                } else {
                    // For example, deviceName "Cam" and deviceId "A1" give the devices label
                    // followed by ":Cam(A1)".
                    deviceTextView.setText(getString(R.string.ls_HomeDevices) + ":" + systemInfoItem.deviceName + "(" + systemInfoItem.deviceId + ")");
                    // Only types 1 and 8 set the title and message; any other type shows just the
                    // device line and keeps the earlier title and message.
                    if (systemInfoItem.type == 1) {
                        titleTextView.setText(R.string.system_msg_offline_1);
                        msgTextView.setText(R.string.system_msg_offline_2);
                    } else if (systemInfoItem.type == 8) {
                        titleTextView.setText(R.string.system_msg_online_1);
                        msgTextView.setText(R.string.system_msg_online_2);
                    }
                }

            }
        });
    }
}
