/*
 * Shows the signed-in user's profile screen and lets the user change the avatar, open the name,
 * password and delete-account screens, or log out. Profile, login-type and runtime login state
 * come from database queries that are observed for the activity's lifetime. Each callback redraws
 * the views or closes the screen when the login flag turns false. A RefreshUserInfoWork request is
 * queued on every onCreate. Changing the avatar runs in a fixed order: tapping the image requests
 * camera permission, hasPermissionCanToDo opens the options dialog, toAlbum or toTakePhoto gets a
 * cropped JPEG, and changeIcon chains an upload work request and then a refresh.
 */
package com.taltator.ibpct.page.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ChangeUserIconOptionsDialogFragment;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.LoginInfo;
import com.taltator.ibpct.model.room.entity.UserInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.home.setting.DeleteAccountActivity;
import com.taltator.ibpct.tools.photo.CameraPhoto;
import com.taltator.ibpct.tools.photo.CameraPhotoIml;
import com.taltator.ibpct.worker.LogoutWork;
import com.taltator.ibpct.worker.RefreshUserInfoWork;
import com.taltator.ibpct.worker.SetUserIconWork;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the options-dialog listener, so the dialog's album and camera choices arrive back in
 * toAlbum and toTakePhoto.
 */
public class UserActivity extends BaseActivity implements ChangeUserIconOptionsDialogFragment.ChangeUserIconOptionsListener{
    private ChangeUserIconOptionsDialogFragment changeUserIconOptionsDialog;
    private  WarningDialogFragment logoutWarningDialogFragment;
    private TextView userNameTextView, userAccountTextView, countryTextView;
    private ImageView userImageView;
    /**
     * Set only when the avatar tap starts a permission request, so hasPermissionCanToDo can tell
     * that request apart from other permission results that reach this activity.
     */
    private boolean isRequestCameraPermission = false;
    private boolean isRequestChangeUserIcon = false;
    private View toChangePasswordView;
    private View accountTitleView;
    private View countryTitleView;

    public static void start(Context context){
        context.startActivity(new Intent(context,UserActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_user);

        getCustomTitleView().setTitleContent(R.string.user_center);

        accountTitleView = findViewById(R.id.user_email_account_tv);
        countryTitleView = findViewById(R.id.country_tv);
        userImageView = findViewById(R.id.user_img);
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If building the localized tip throws, a fixed English text is used instead, so
                // the permission request still goes ahead.
                String permsTip;
                try {
                    permsTip = getString(R.string.permission_settings_tip_one, getString(R.string.camera_permi));
                } catch (Exception e) {
                    e.printStackTrace();
                    permsTip = "Camera Permission";
                }
                isRequestCameraPermission = true;
                requestPermissionsIml(Manifest.permission.CAMERA, permsTip);
            }
        });
        userNameTextView = findViewById(R.id.user_name);
        userAccountTextView = findViewById(R.id.user_email_account);
        countryTextView = findViewById(R.id.country_value);
        View usernameLayout = findViewById(R.id.user_name_layout);
        usernameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeUserNameActivity.start(UserActivity.this);
            }
        });
        toChangePasswordView = findViewById(R.id.to_change_password);
        toChangePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.start(UserActivity.this);
            }
        });
        findViewById(R.id.del_account_setting).setOnClickListener(view -> DeleteAccountActivity.start(requireActivity()));

        findViewById(R.id.sign_out).setOnClickListener(view -> {
            // The warning dialog is built once and then reused on later taps. Its listener is
            // attached only at creation, so a second tap never adds a second listener.
            if (logoutWarningDialogFragment == null) {
                logoutWarningDialogFragment = new WarningDialogFragment("", getString(R.string.logout));
                logoutWarningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                    @Override
                    public void onWarningDialogSure() {
                        showLoading();
                        OneTimeWorkRequest refreshUserInfoWork = new OneTimeWorkRequest.Builder(LogoutWork.class).build();
                        WorkManager.getInstance(requireContext()).enqueue(refreshUserInfoWork);
                        // The loading indicator stays up until the logout work reaches a terminal
                        // state. Only SUCCEEDED closes the screen; after a failure or cancel the
                        // user stays here with the loading indicator dismissed.
                        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(refreshUserInfoWork.getId()).observe(UserActivity.this, new Observer<WorkInfo>() {
                            @Override
                            public void onChanged(WorkInfo workInfo) {
                                if (workInfo.getState().isFinished()) {
                                    dismissLoading();
                                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                        UserActivity.this.finish();
                                    }
                                }
                            }
                        });
                    }
                });
            }
            logoutWarningDialogFragment.show(getSupportFragmentManager(), "log_out_warning");
        });

        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();

        // Closes the screen whenever the stored runtime data reports the user as logged out,
        // including a logout that was started somewhere else.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().query().observe(this, new Observer<AppRuntimeData>() {
            @Override
            public void onChanged(AppRuntimeData appRuntimeData) {
                if (!appRuntimeData.isLoginStatus()) {
                    UserActivity.this.finish();
                }
            }
        });
        
        appDatabase.appConfigDao().queryLoginInfoLiveData().observe(this, new Observer<LoginInfo>() {
            @Override
            public void onChanged(LoginInfo loginInfo) {
                // A login type other than 1 disables the account, country and change-password
                // views and blanks the account text. A null LoginInfo leaves those views
                // unchanged. The user observer below reads accountTitleView's enabled state to
                // decide whether to show the email.
                if (loginInfo != null && loginInfo.getLoginType() != 1) {
                    accountTitleView.setEnabled(false);
                    countryTitleView.setEnabled(false);
                    toChangePasswordView.setEnabled(false);
                    userAccountTextView.setText("");
                }
            }
        });

        // The observed row is fixed by the user id read once here, at creation. A null row resets
        // the avatar to the default image and clears the name and account texts.
        appDatabase.userDao().loadUserById(Repository.getInstance().getCurrentLoginUserId()).observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                if (userInfo == null) {
                    userImageView.setImageResource(R.mipmap.command_user_default);
                    userNameTextView.setText("");
                    userAccountTextView.setText("");
                    return;
                }
                // If the image URL fails to load, Glide shows the default avatar in its place.
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(UserActivity.this.requireActivity())
                        .load(userInfo.getUserImgUrl())
                        .error(R.mipmap.command_user_default);
                drawableRequestBuilder.into(userImageView);

                String username = userInfo.getNickName();
                String userAccount = userInfo.getEmailAddr();
                userNameTextView.setText(username);
                // The email is shown only while the account view is still enabled. If this
                // callback runs before the LoginInfo one, the email appears briefly and is then
                // cleared when login type is not 1.
                if (accountTitleView.isEnabled()) {
                    userAccountTextView.setText(userAccount);
                } else {
                    userAccountTextView.setText("");
                }
                countryTextView.setText(userInfo.getCountry());
            }
        });

        // Nothing observes this request. Any new values reach the screen only through the database
        // observers above.
        OneTimeWorkRequest refreshUserInfoWork = new OneTimeWorkRequest.Builder(RefreshUserInfoWork.class).build();
        WorkManager.getInstance(UserActivity.this).enqueue(refreshUserInfoWork);
    }

    private void showChangeUserIconOptionsDialog() {
        // The dialog is shown from a Runnable posted to the decor view's queue rather than
        // directly inside the permission callback. The dialog instance is created once and reused.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (changeUserIconOptionsDialog == null) {
                    changeUserIconOptionsDialog = new ChangeUserIconOptionsDialogFragment();
                }
                changeUserIconOptionsDialog.show(getSupportFragmentManager(),"changeUserIconOptionsDialog");
            }
        });
    }

    @Override
    public void hasPermissionCanToDo() {
        super.hasPermissionCanToDo();
        // The flag is cleared before checking, so a later permission grant cannot reopen the
        // dialog by itself. The camera permission is checked again and the dialog opens only if it
        // is actually granted.
        if (isRequestCameraPermission) {
            isRequestCameraPermission = false;
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                showChangeUserIconOptionsDialog();
            }
        }
    }

    @Override
    public void toAlbum() {
        // The options dialog is closed before the gallery opens. A JPEG that has been compressed
        // and cropped goes to changeIcon, and the loading indicator is shown first. The error
        // callback does nothing, so a cancelled pick leaves the screen unchanged.
        if (changeUserIconOptionsDialog != null) {
            changeUserIconOptionsDialog.dismiss();
        }
        CameraPhotoIml.getInstance().systemGallery().jpg()
                .compress(true)
                .crop(true)
                .apply(new CameraPhoto.CameraPhotoResultListener() {
                    @Override
                    public void cameraPhotoSuccess(File targetFile) {
                        showLoading();
                        isRequestChangeUserIcon = true;
                        changeIcon(targetFile.getAbsolutePath());
                    }

                    @Override
                    public void cameraPhotoError() {
                    }
                });
    }

    @Override
    public void toTakePhoto() {
        // Same flow as toAlbum, except the image comes from the camera instead of the gallery.
        if (changeUserIconOptionsDialog != null) {
            changeUserIconOptionsDialog.dismiss();
        }
        CameraPhotoIml.getInstance().takePhoto().jpg()
                .compress(true)
                .crop(true)
                .apply(new CameraPhoto.CameraPhotoResultListener() {
                    @Override
                    public void cameraPhotoSuccess(File targetFile) {
                        showLoading();
                        isRequestChangeUserIcon = true;
                        changeIcon(targetFile.getAbsolutePath());
                    }

                    @Override
                    public void cameraPhotoError() {
                    }
                });
    }

    private void changeIcon(String filePath) {
        // The upload work reads the image path from the key "file_path_k". The refresh is chained
        // after the upload, so WorkManager starts it only if the upload succeeds; if the upload
        // fails or is cancelled, the refresh is marked failed as well.
        Data data = new Data.Builder().putString("file_path_k", filePath).build();
        OneTimeWorkRequest setUserIcon = new OneTimeWorkRequest.Builder(SetUserIconWork.class).setInputData(data).build();
        OneTimeWorkRequest refreshUserInfoWork = new OneTimeWorkRequest.Builder(RefreshUserInfoWork.class).build();

        WorkManager.getInstance(UserActivity.this.requireActivity())
                .beginWith(setUserIcon)
                .then(refreshUserInfoWork)
                .enqueue();

        // On a successful upload the loading indicator stays up until the refresh observer below
        // finishes. On failure or cancel it is dismissed here, and the "ret_key" output string is
        // shown if it is not empty.
        WorkManager.getInstance(UserActivity.this.requireActivity()).getWorkInfoByIdLiveData(setUserIcon.getId()).observe(UserActivity.this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                        dismissLoading();
                        String result = workInfo.getOutputData().getString("ret_key");
                        if (!TextUtils.isEmpty(result)) {
                            showMessage(result);
                        }
                    }
                }
            }
        });

        // Any terminal state of the refresh dismisses the loading indicator. That includes the
        // failed state it takes on when the upload fails, so dismissLoading can run twice.
        WorkManager.getInstance(UserActivity.this.requireActivity()).getWorkInfoByIdLiveData(refreshUserInfoWork.getId()).observe(UserActivity.this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the avatar options dialog, if one was ever created, before the activity is torn
        // down.
        if (changeUserIconOptionsDialog != null) {
            changeUserIconOptionsDialog.dismiss();
        }
        super.onDestroy();
    }
}
