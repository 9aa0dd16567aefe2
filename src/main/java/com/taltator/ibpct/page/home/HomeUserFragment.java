/*
 * Builds the account tab of the home screen: the signed-in user's avatar, name and email, a
 * cloud-service card with an action button and a tips banner, a feedback red dot, and menu rows
 * that open other screens. onCreateView binds the views and click listeners. onResume subscribes
 * to Room LiveData for the runtime login flag, the cloud status and the bound devices, dropping
 * earlier subscriptions first. A reported login makes it observe the user row and queue a
 * WorkManager job that fetches cloud status, while a second job sets the feedback dot. The cached
 * cloud status and device list are shared between those observers, the click handlers and
 * toShowCloudTips, which decides what the card shows.
 */
package com.taltator.ibpct.page.home;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvWebApi;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.MyAccountCloudStatus;
import com.taltator.ibpct.model.room.entity.UserInfo;
import com.taltator.ibpct.page.AboutActivity;
import com.taltator.ibpct.page.WebActivity;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.cloud.CloudDeviceListActivity;
import com.taltator.ibpct.page.cloud2.MyCloudPackageActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.page.feedback.MyFeedbackRecordActivity;
import com.taltator.ibpct.page.home.setting.AppSettingActivity;
import com.taltator.ibpct.page.home.setting.GeneralSettingsUnbindingApplicationActivity;
import com.taltator.ibpct.page.home.setting.ResetDevicePasswordActivity;
import com.taltator.ibpct.page.media.ViewVideoActivity;
import com.taltator.ibpct.page.paid.SetCloudServiceToDeviceActivity;
import com.taltator.ibpct.page.user.LoginActivity;
import com.taltator.ibpct.page.user.LoginViewModel;
import com.taltator.ibpct.page.user.SwitchAccountActivity;
import com.taltator.ibpct.page.user.UserActivity;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.worker.CheckFeedbackRedStatusWorker;
import com.taltator.ibpct.worker.GetAccountCloudStatusWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * showLoading, dismissLoading, showMessage and getColorIntByRes are not declared here and come
 * from BaseFragment.
 */
public class HomeUserFragment extends BaseFragment {
    /**
     * Returns the locale the app has selected through LanguageManager; it is read only once, to
     * build the date format in onCreateView.
     */
    private Locale getDefaultLocal() {
        return LanguageManager.getAppLocal();
    }

    private View unbindDeviceCloudVideo;
    /**
     * The whole cloud card, shown only while the runtime data reports a login; tapping it runs the
     * same handler as cloudPayView.
     */
    private View cloudCardView;

    /**
     * Red dot on the feedback row, shown only when the feedback worker reports 1.
     */
    private View feedbackRedStatusView;
    private ImageView userIconImageView;
    private TextView userNickNameTextView;
    private TextView userAccountEmailTextView;
    private View appGalleryView;
    private View appGeneralSettingsView;
    private View appRestDevicePasswordView;
    private View appUnbindApplyView;
    private View appSwitchAccountView;
    private View appCloudView;
    private View appCommonProblemView;
    private View appFunctionIntroductionView;
    private View appNoviceBootVideoView;
    private View appFeedbackView;
    private View appCustomerServiceView;
    private View appAboutView;
    private TextView appSignOutView;
    private SimpleDateFormat simpleDateFormat;
    private View cloudTipsView;
    private TextView cloudCardTopTextView;
    private TextView cloudCardBottomTextView;
    private TextView cloudPayView;
    private View cloudMoreView;
    private View cloudStatusTipsView;

    /**
     * Each current LiveData subscription is kept so onResume can remove its observers before
     * subscribing again. Without that, every resume would add another observer to the same view
     * lifecycle owner.
     */
    private LiveData<UserInfo> userInfoLiveData;
    private LiveData<AppRuntimeData> appRuntimeLiveData;
    private LiveData<MyAccountCloudStatus> cloudStatusLiveData;
    private LiveData<List<BindDeviceInfo>> bindDeviceLiveData;
    /**
     * Copy of the bound devices last delivered by bindDeviceLiveData, cleared and refilled on each
     * change and read by toShowCloudTips.
     */
    private final List<BindDeviceInfo> bindDeviceInfoList = new ArrayList<>();
    private boolean shouldUpdate = false;

    /**
     * Scoped to the host activity in onViewCreated, so logging out here uses the same
     * LoginViewModel instance that the activity holds.
     */
    private LoginViewModel loginViewModel;
    private Flow topFlow;
    private Flow bottomFlow;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Year.month.day pattern with dot separators, formatted in the app's selected locale.
        simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", getDefaultLocal());
        View rootView = inflater.inflate(R.layout.myls_hs_fragment_home_user, null);
        unbindDeviceCloudVideo = rootView.findViewById(R.id.old_cloud_video);
        feedbackRedStatusView = rootView.findViewById(R.id.read_status);
        userIconImageView = rootView.findViewById(R.id.user_img);
        userNickNameTextView = rootView.findViewById(R.id.user_name);
        userAccountEmailTextView = rootView.findViewById(R.id.home_user_account);
        appGalleryView = rootView.findViewById(R.id.my_gallery);
        appGeneralSettingsView = rootView.findViewById(R.id.general_settings);
        appRestDevicePasswordView = rootView.findViewById(R.id.reset_device_password);
        appUnbindApplyView = rootView.findViewById(R.id.unbind_apply);
        appSwitchAccountView = rootView.findViewById(R.id.switch_account);
        appCloudView = rootView.findViewById(R.id.cloud_service);
        appCommonProblemView = rootView.findViewById(R.id.common_problem_layout);
        appFunctionIntroductionView = rootView.findViewById(R.id.function_introduction_layout);
        appNoviceBootVideoView = rootView.findViewById(R.id.novice_boot_video_layout);
        appFeedbackView = rootView.findViewById(R.id.feedback_layout);
        appCustomerServiceView = rootView.findViewById(R.id.customer_service_layout);
        appAboutView = rootView.findViewById(R.id.about_layout);
        appSignOutView = rootView.findViewById(R.id.sign_out);
        cloudCardTopTextView = rootView.findViewById(R.id.none_cloud_t);
        cloudCardBottomTextView = rootView.findViewById(R.id.none_cloud_d);
        cloudStatusTipsView = rootView.findViewById(R.id.tips_item);
        cloudPayView = rootView.findViewById(R.id.pay_again);
        cloudMoreView = rootView.findViewById(R.id.cloud_more);
        cloudTipsView = rootView.findViewById(R.id.cloud_package_status_tips);
        cloudCardView = rootView.findViewById(R.id.cloud_layout);
        topFlow = rootView.findViewById(R.id.menu_1);
        bottomFlow = rootView.findViewById(R.id.menu_2);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // Pulling to refresh queues a new cloud-status fetch and feedback check. The spinner
        // itself stops only when the cloud-status job finishes, in the observer set up in
        // getMyAccountCloudStatus.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyAccountCloudStatus();
                refreshFeedback();

                dismissLoading();
            }
        });

        unbindDeviceCloudVideo.setOnClickListener((view)->{
            UnbindDeviceCloudVideoActivity.start(requireContext());
        });
        // Forwarding to cloudPayView keeps one routing rule for both the card and its button.
        cloudCardView.setOnClickListener((view)->{
            cloudPayView.performClick();
        });
        cloudPayView.setOnClickListener((view) -> {
            // Taps do nothing while no status is cached, which is the case before the first Room
            // delivery and right after the account-switch row clears the field.
            if (myAccountCloudStatus != null) {
                // Cloud service pages are shown in light mode
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    UiModeManager manager = (UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE);
                    manager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }

                // Routing: with no effective order and no bound device, a web page opens; with no
                // effective order but a bound device, the package screen opens; with an order, the
                // service screen opens. For example, haveEffectiveOrder 0 and isBindDevice 1 leads
                // to MyCloudPackageActivity.
                if (myAccountCloudStatus.haveEffectiveOrder == 0) {
                    if (myAccountCloudStatus.isBindDevice == 0) {
                        // The lang query value is cn when isChina is true and en otherwise.
                        WebActivity.start(requireActivity(), "https://www.vendor.example/mobile/cloud-service/index?appId=YOUR_APP_ID&serviceOfType=business&lang=" + (isChina()?"cn":"en"), "H5_Title_hs");
                    } else {
                        MyCloudPackageActivity.start(requireContext());
                    }
                } else {
                    MyCloudServiceActivity.start(requireContext());
                }
            }
        });
        cloudTipsView.setOnClickListener(view -> {
            if (myAccountCloudStatus != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    UiModeManager manager = (UiModeManager) Repository.getInstance().getContext().getSystemService(Context.UI_MODE_SERVICE);
                    manager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }

                // A direct jump to configuring a device happens only when exactly one purchased
                // service is unconfigured and its id is present. For example, noConfigureNum 2 or
                // an empty id list both open the service list instead.
                if (myAccountCloudStatus.noConfigureNum == 1) {
                    if (myAccountCloudStatus.noConfigureCsoIds != null
                            && !myAccountCloudStatus.noConfigureCsoIds.isEmpty()) {
                        SetCloudServiceToDeviceActivity.start(requireContext(), myAccountCloudStatus.noConfigureCsoIds.get(0));
                    } else {
                        MyCloudServiceActivity.start(requireContext());
                    }
                } else {
                    MyCloudServiceActivity.start(requireContext());
                }
            }
        });
        // The page path ends in -cn or -en depending on isChina and is appended to the BtvWebApi
        // base URL.
        appFunctionIntroductionView.setOnClickListener((view) -> {
            if (isChina()) {
                WebActivity.start(requireContext(), BtvWebApi.getInstance().getBaseUrl() + "/common/agreement/function-introduction-cn?client_id=YOUR_APP_ID", getString(R.string.function_introduction));
            } else {
                WebActivity.start(requireContext(), BtvWebApi.getInstance().getBaseUrl() + "/common/agreement/function-introduction-en?client_id=YOUR_APP_ID", getString(R.string.function_introduction));
            }
        });
        // Picks the Chinese or the English guide video by the same locale test.
        appNoviceBootVideoView.setOnClickListener((view) -> {
            if (isChina()) {
                ViewVideoActivity.startThis(requireContext(), "https://videos.vendor.example/app_video/operating-guide-v247-cn.mp4", getString(R.string.novice_boot_video));
            } else {
                ViewVideoActivity.startThis(requireContext(), "https://videos.vendor.example/app_video/operating-guide-v247-en.mp4", getString(R.string.novice_boot_video));
            }
        });
        appCustomerServiceView.setOnClickListener((view) -> {
            CustomerServiceActivity.start(requireContext());
        });
        appCommonProblemView.setOnClickListener((view) -> {
            if (isChina()) {
                WebActivity.start(requireActivity(), BtvWebApi.getInstance().getBaseUrl() + "/common/agreement/frequently-asked-question-cn", getString(R.string.common_problem));
            } else {
                WebActivity.start(requireActivity(), BtvWebApi.getInstance().getBaseUrl() + "/common/agreement/frequently-asked-question-en", getString(R.string.common_problem));
            }
        });
        appAboutView.setOnClickListener(v -> {
            AboutActivity.start(requireContext());
        });
        // Rows gated on login read the stored flag at tap time and send a signed-out user to
        // LoginActivity instead of the target screen.
        appCloudView.setOnClickListener(v -> {
            if (isLogin()) {
                CloudDeviceListActivity.start(requireContext());
            } else {
                LoginActivity.start(requireContext());
            }
        });
        appUnbindApplyView.setOnClickListener(v -> {
            if (isLogin()) {
                GeneralSettingsUnbindingApplicationActivity.start(requireContext());
            } else {
                LoginActivity.start(requireContext());
            }
        });
        appRestDevicePasswordView.setOnClickListener(v -> {
            ResetDevicePasswordActivity.start(requireContext());
        });
        appFeedbackView.setOnClickListener(v -> {
            if (isLogin()) {
                MyFeedbackRecordActivity.start(requireContext());
            } else {
                LoginActivity.start(requireContext());
            }
        });
        rootView.findViewById(R.id.user_setting).setOnClickListener(v -> {
            if (isLogin()) {
                UserActivity.start(requireContext());
            } else {
                LoginActivity.start(requireContext());
            }
        });
        userIconImageView.setOnClickListener(v -> {
            if (isLogin()) {
                UserActivity.start(requireContext());
            } else {
                LoginActivity.start(requireContext());
            }
        });
        userNickNameTextView.setOnClickListener(v -> {
            if (isLogin()) {
                UserActivity.start(requireContext());
            } else {
                LoginActivity.start(requireContext());
            }
        });
        userAccountEmailTextView.setOnClickListener(v -> {
            if (isLogin()) {
                UserActivity.start(requireContext());
            } else {
                LoginActivity.start(requireContext());
            }
        });
        appGalleryView.setOnClickListener(v -> AppGalleryActivity.start(requireContext()));
        appGeneralSettingsView.setOnClickListener(v -> AppSettingActivity.start(requireContext()));
        // Clearing the cached status makes card taps inert until the next account's status
        // arrives, so the previous account's cloud state cannot drive navigation.
        appSwitchAccountView.setOnClickListener(v -> {
            if (isLogin()) {
                shouldUpdate = true;
                myAccountCloudStatus = null;
                SwitchAccountActivity.start(requireContext());
            } else {
                LoginActivity.start(requireContext());
            }
        });
        appSignOutView.setOnClickListener(v -> {
            // The confirmation dialog is created once and reused on later taps. Its listener
            // checks login again when the user confirms, because the flag is read at that moment
            // rather than when the dialog was built.
            if (logoutWarningDialogFragment == null) {
                logoutWarningDialogFragment = new WarningDialogFragment("", getString(R.string.logout));
                logoutWarningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                    @Override
                    public void onWarningDialogSure() {
                        if (isLogin()) {
                            showLoading();
                            loginViewModel.logout();
                        } else {
                            showMessage(R.string.no_login);
                        }
                    }
                });
            }
            logoutWarningDialogFragment.show(getChildFragmentManager(), "log_out_warning");
        });
        return rootView;
    }

    /**
     * Queries the runtime row synchronously on the calling thread, which here is the click
     * handlers and toShowCloudTips. A missing row counts as logged out.
     */
    private boolean isLogin() {
        final AppRuntimeData runtimeData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().queryData();
        boolean isLogin = false;
        if (runtimeData != null) {
            isLogin = runtimeData.isLoginStatus();
        }
        return isLogin;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loginViewModel stays null until this runs. Only the logout confirmation uses it, and
        // that can only happen after the view exists.
        loginViewModel = new ViewModelProvider(requireActivity()).get(LoginViewModel.class);
    }

    /**
     * Queues a one-time cloud-status job and watches it by id, tied to the view lifecycle. The
     * status itself is not read from the job output; the card updates through cloudStatusLiveData.
     * This observer only ends the loading and refresh indicators and reports errors.
     */
    private void getMyAccountCloudStatus() {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(GetAccountCloudStatusWork.class)
                .build();
        WorkManager.getInstance(requireContext()).enqueue(workRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(workRequest.getId())
                .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so indicators
                        // stop whichever way the job ends.
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            swipeRefreshLayout.setRefreshing(false);
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                // On failure or cancellation, a non-empty string under ret_key is
                                // shown to the user. An absent or empty value shows nothing.
                                String errorMessage = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    showMessage(errorMessage);
                                }
                            }
                        }
                    }
                });
    }

    private WarningDialogFragment logoutWarningDialogFragment;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Held in a field so the runtime observer can detach exactly this instance from an earlier
     * user LiveData before attaching it to a new one. A null user restores the default avatar and
     * the login prompt.
     */
    private final Observer<UserInfo> observer = new Observer<UserInfo>() {
        @Override
        public void onChanged(UserInfo userInfo) {
            if (userInfo == null) {
                userIconImageView.setImageResource(R.mipmap.command_user_default);
                userNickNameTextView.setText(R.string.bvs_Please_login);
                userAccountEmailTextView.setVisibility(View.GONE);
            } else {
                // Glide loads the avatar URL and falls back to the default icon if loading fails.
                Glide.with(requireContext())
                        .load(userInfo.getUserImgUrl())
                        .error(R.mipmap.command_user_default)
                        .into(userIconImageView);
                // With an empty nickname, the email address fills the name line too. For example,
                // a nickname of "" and the address a@b show a@b on both lines.
                String nickName = userInfo.getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    nickName = userInfo.getEmailAddr();
                }
                userNickNameTextView.setText(nickName);
                userAccountEmailTextView.setVisibility(View.VISIBLE);
                userAccountEmailTextView.setText(userInfo.getEmailAddr());
            }
        }
    };

    /**
     * The view lifecycle owner stays the same across pause and resume, so each subscription below
     * first removes the observers added by the previous resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        final AppDatabase database = AppDatabaseIml.getInstance().getAppDatabase();
        if (appRuntimeLiveData != null) {
            appRuntimeLiveData.removeObservers(getViewLifecycleOwner());
        }
        appRuntimeLiveData = AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao()
                .query();
        appRuntimeLiveData.observe(getViewLifecycleOwner(), new Observer<AppRuntimeData>() {
            @Override
            public void onChanged(AppRuntimeData appRuntimeData) {
                // Detaching first means a changed login or user id never leaves the previous
                // user's row still driving the header.
                if (userInfoLiveData != null) {
                    userInfoLiveData.removeObserver(observer);
                }
                // A missing runtime row or a logged-out flag resets the header, greys out and
                // disables sign-out, hides the card and clears its inner views.
                if (appRuntimeData == null || !appRuntimeData.isLoginStatus()) {
                    userIconImageView.setImageResource(R.mipmap.command_user_default);
                    userNickNameTextView.setText(R.string.bvs_Please_login);
                    userAccountEmailTextView.setText("");
                    userAccountEmailTextView.setVisibility(View.GONE);
                    appSignOutView.setTextColor(getColorIntByRes(R.color.textColorHint));
                    appSignOutView.setEnabled(false);
                    cloudCardView.setVisibility(View.GONE);
                    resetCloudStatus();
                } else {
                    cloudCardView.setVisibility(View.VISIBLE);
                    appSignOutView.setTextColor(getColorIntByRes(R.color.red));
                    appSignOutView.setEnabled(true);
                    // The current user id is read at the moment of each delivery. Cloud status is
                    // fetched again on every logged-in emission of the runtime data.
                    userInfoLiveData = database.userDao().loadUserById(Repository.getInstance().getCurrentLoginUserId());
                    // Observed with the fragment itself as owner, unlike the other subscriptions,
                    // which use the view lifecycle owner.
                    userInfoLiveData.observe(HomeUserFragment.this, observer);
                    getMyAccountCloudStatus();
                }

            }
        });

        if (cloudStatusLiveData != null) {
            cloudStatusLiveData.removeObservers(getViewLifecycleOwner());
        }
        // The query is keyed by the user id current at resume time.
        cloudStatusLiveData = database.myCloudDao().queryMyAccountCloudStatus(Repository.getInstance().getCurrentLoginUserId());
        cloudStatusLiveData
                .observe(getViewLifecycleOwner(), new Observer<MyAccountCloudStatus>() {
                    @Override
                    public void onChanged(MyAccountCloudStatus accountCloudStatus) {
                        // A null row, or a row whose userId matches the current login, is
                        // accepted. A row for any other id is ignored, so the cached status keeps
                        // its last value.
                        if (accountCloudStatus == null || TextUtils.equals(accountCloudStatus.userId, Repository.getInstance().getCurrentLoginUserId())) {
                            myAccountCloudStatus = accountCloudStatus;
                            toShowCloudTips();
                        }
                    }
                });

        if (bindDeviceLiveData != null) {
            bindDeviceLiveData.removeObservers(getViewLifecycleOwner());
        }
        // Bound devices for the user id current at resume time. A null delivery leaves the list
        // empty.
        bindDeviceLiveData = database.deviceDao().liveDataBindDevice(Repository.getInstance().getCurrentLoginUserId());
        bindDeviceLiveData
                .observe(getViewLifecycleOwner(), new Observer<List<BindDeviceInfo>>() {
                    @Override
                    public void onChanged(List<BindDeviceInfo> bindDeviceInfos) {
                        bindDeviceInfoList.clear();
                        if (bindDeviceInfos != null) {
                            bindDeviceInfoList.addAll(bindDeviceInfos);
                        }
                        toShowCloudTips();
                    }
                });
        // The feedback dot is rechecked on every resume as well as on pull to refresh.
        refreshFeedback();
    }

    /**
     * Queues the feedback check and reads an int under ret_key once the job finishes, in any final
     * state. A missing key reads as 0, which hides the dot; only 1 shows it.
     */
    private void refreshFeedback() {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(CheckFeedbackRedStatusWorker.class)
                .build();
        WorkManager.getInstance(requireContext()).enqueue(workRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(workRequest.getId())
                .observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            int redPonit = workInfo.getOutputData().getInt("ret_key", 0);
                            feedbackRedStatusView.setVisibility(redPonit==1?View.VISIBLE:View.GONE);
                        }
                    }
                });
    }

    /**
     * Latest cloud status accepted for the current user. It is null before the first delivery and
     * after the account-switch row clears it.
     */
    private MyAccountCloudStatus myAccountCloudStatus;

    /**
     * A logged-out state hides the card's inner views. A null status leaves them as they were.
     * Otherwise the tips banner is hidden first and shown again only when needed.
     */
    private void toShowCloudTips() {
        if (!isLogin()) {
            resetCloudStatus();
            return;
        }
        if (myAccountCloudStatus != null) {
            cloudTipsView.setVisibility(View.GONE);
            // With no effective order, the button reads "activate now" and the tips banner stays
            // hidden.
            if (myAccountCloudStatus.haveEffectiveOrder == 0) {
                cloudPayView.setText(R.string.activate_now);
                cloudPayView.setVisibility(View.VISIBLE);
                final int isBindDevice = myAccountCloudStatus.isBindDevice;
            } else {
                // For example, haveEffectiveOrder 1 with noConfigureNum 2 shows the "my service"
                // label and then reaches the banner below, making it visible.
                cloudPayView.setText(R.string.cloud_package_my_service);
                cloudPayView.setVisibility(View.VISIBLE);
                if (myAccountCloudStatus.noConfigureNum > 0) {
                    if (myAccountCloudStatus.noConfigureNum == 0 && bindDeviceInfoList.size() == 1) {
                        BindDeviceInfo bindDeviceInfo = bindDeviceInfoList.get(0);
                        if (bindDeviceInfo != null && bindDeviceInfo.deviceInfo != null && bindDeviceInfo.deviceInfo.getSelfCloudStatus() == 1) {
                            return;
                        }
                    }
                    cloudTipsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides the banner, the action button and two secondary views. The card container itself is
     * hidden separately by the runtime observer.
     */
    private void resetCloudStatus() {
        cloudTipsView.setVisibility(View.GONE);
        cloudPayView.setVisibility(View.GONE);
        cloudMoreView.setVisibility(View.GONE);
        cloudStatusTipsView.setVisibility(View.GONE);
    }

    /**
     * Both the country and the language must match Locale.CHINA. For example, zh_TW fails the
     * country test, so English pages and videos are chosen.
     */
    private boolean isChina() {
        final Locale locale = LanguageManager.getAppLocal();
        return TextUtils.equals(Locale.CHINA.getCountry(), locale.getCountry()) && TextUtils.equals(Locale.CHINA.getLanguage(), locale.getLanguage());
    }
}
