/*
 * Shows the users a device is shared with. The screen is drawn only from the ShareDao LiveData for
 * the device id. load fetches the list from the service on the executor and, on code 0, replaces
 * that device's local rows, which fires showUsers. A delete tap asks for confirmation. remove then
 * ends the share on the service and, on success, deletes the local row, so the list redraws the
 * same way. Failures show a message on the UI thread.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.DeleteShareBody;
import com.taltator.ibpct.model.remote.own.api.btv.ShareUserBody;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceShareUserInfo;
import com.taltator.ibpct.page.base.BaseActivity;

import java.util.List;

import retrofit2.Response;

/**
 * The users a device is shared with, read from the service into ShareDao and shown from there;
 * removing one ends that share on the service.
 */
public class DeviceShareRecordsActivity extends BaseActivity {
    /**
     * From the device_id extra; keys both the service requests and the ShareDao rows.
     */
    private String deviceId;
    private LinearLayout listLayout;
    private TextView emptyTextView;

    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, DeviceShareRecordsActivity.class);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_device_share_records);
        getCustomTitleView().setTitleContent(R.string.share_record);
        deviceId = getIntent().getStringExtra("device_id");
        listLayout = findViewById(R.id.share_records_list);
        emptyTextView = findViewById(R.id.share_records_empty);
        // Observing before load lets stored rows show at once; refreshed rows then arrive through
        // the same observer.
        AppDatabaseIml.getInstance().getAppDatabase().shareDao().query(deviceId).observe(this, this::showUsers);
        load();
    }

    private void load() {
        Repository.getInstance().getExecutorService().execute(() -> {
            ShareUserBody body = new ShareUserBody();
            body.deviceId = deviceId;
            // Starts as the generic failure text, so HTTP errors and exceptions show it. A
            // readable reply with a non-zero code replaces it with the service message.
            String error = getString(R.string.operateFaile);
            try {
                Response<MyResult<List<DeviceShareUserInfo>>> response = BtvRetrofit.getInstance().getBtvWebApi().getUserInfoListWhereDeviceShare(body).execute();
                if (response.isSuccessful() && response.body() != null) {
                    MyResult<List<DeviceShareUserInfo>> result = response.body();
                    if (result.getCode() == 0) {
                        List<DeviceShareUserInfo> users = result.getData();
                        AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
                        // Delete and insert run in one transaction so they land together. A null
                        // data list leaves the device with no rows, which shows the empty text.
                        database.runInTransaction(() -> {
                            database.shareDao().delete(deviceId);
                            if (users != null) {
                                for (DeviceShareUserInfo user : users) {
                                    // Each row is stamped with this device id so
                                    // shareDao().query(deviceId) finds it.
                                    user.setDeviceId(deviceId);
                                }
                                database.shareDao().insertAll(users);
                            }
                        });
                        // Success shows no message; the list updates through the LiveData
                        // observer.
                        return;
                    }
                    error = result.getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String message = error;
            runOnUiThread(() -> {
                // An empty service message shows nothing.
                if (!TextUtils.isEmpty(message)) {
                    showMessage(message);
                }
            });
        });
    }

    /**
     * Nickname with the user name in brackets when a nickname exists, e.g. "Nick (user1)".
     * Otherwise the user name, or the e-mail address when the user name is empty.
     */
    private static String userName(DeviceShareUserInfo user) {
        if (!TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName() + " (" + user.getUserName() + ")";
        }
        return TextUtils.isEmpty(user.getUserName()) ? user.getEmailAddr() : user.getUserName();
    }

    private void showUsers(List<DeviceShareUserInfo> users) {
        listLayout.removeAllViews();
        // Rows are cleared first either way; the empty text shows for a null or empty list.
        emptyTextView.setVisibility(users == null || users.isEmpty() ? View.VISIBLE : View.GONE);
        if (users == null) {
            return;
        }
        for (DeviceShareUserInfo user : users) {
            View item = LayoutInflater.from(this).inflate(R.layout.myls_device_list_share_records_item, listLayout, false);
            ((TextView) item.findViewById(R.id.share_user_name)).setText(userName(user));
            item.findViewById(R.id.share_user_delete).setOnClickListener(v -> {
                WarningDialogFragment dialog = new WarningDialogFragment("", getString(R.string.remove_share_tips, userName(user)));
                // Removal starts only once the warning dialog is confirmed.
                dialog.setWarningDialogListener(() -> remove(user));
                dialog.show(getSupportFragmentManager(), "remove_share");
            });
            listLayout.addView(item);
        }
    }

    private void remove(DeviceShareUserInfo user) {
        // The loading indicator stays until the UI-thread callback below dismisses it, on success
        // and on failure alike.
        showLoading();
        Repository.getInstance().getExecutorService().execute(() -> {
            DeleteShareBody body = new DeleteShareBody();
            body.deviceId = deviceId;
            body.userId = user.getUserId();
            String error = getString(R.string.operateFaile);
            try {
                Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().deleteShareUser(body).execute();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        // Deletes by the row's own id, not by device id, so only this user's row
                        // goes and the observer redraws the list.
                        AppDatabaseIml.getInstance().getAppDatabase().shareDao().delete(user.getId());
                        // A null error means no message is shown after success.
                        error = null;
                    } else {
                        error = response.body().getMsg();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String message = error;
            runOnUiThread(() -> {
                dismissLoading();
                if (!TextUtils.isEmpty(message)) {
                    showMessage(message);
                }
            });
        });
    }
}
