/*
 * Shows the app's icon and installed version name, and offers rows that open the agreement pages,
 * the user-experience screen and an update check. The check shows a loading state and asks
 * VersionViewModel for version data. Its three LiveData streams carry the latest version code,
 * version name and upgrade text. The code observer compares against the installed version and
 * either shows the up-to-date label or shows the upgrade dialog, whose name and text come from the
 * other two observers. Choosing upgrade in that dialog calls onUpgrade, which opens the app's
 * store page.
 */
package com.taltator.ibpct.page;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.VersionUpgradeDialogFragment;
import com.taltator.ibpct.page.base.BaseActivity;

public class AboutActivity extends BaseActivity implements VersionUpgradeDialogFragment.UpgradeDialogListener {
    private View privateAgreementLayout;
    private View checkVersionLayout;
    private View userAgreementLayout;
    private View termsOfServiceLayout;
    private TextView versionNumber;
    private TextView versionState;
    private VersionViewModel versionViewModel;
    /**
     * Created lazily by whichever observer runs first, so the name, text and show calls all act on
     * the same dialog instance.
     */
    private VersionUpgradeDialogFragment versionUpgradeDialogFragment;

    public static void start(Context context){
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_about);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.about);
        initView();
        versionViewModel = new ViewModelProvider(this).get(VersionViewModel.class);
        versionViewModel.getVersionLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer versionCode) {
                // Loading is cleared on every emission, even a null code; a null code otherwise
                // leaves the screen unchanged.
                dismissLoading();
                if (versionCode != null) {
                    PackageManager packageManager = getPackageManager();
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        // Compare the installed version code with the latest one from the server
                        if (packageInfo.versionCode >= versionCode) {
                            animationShowView(versionState);
                        } else {
                            animationDismissView(versionState);
                            if (versionUpgradeDialogFragment == null) {
                                versionUpgradeDialogFragment = new VersionUpgradeDialogFragment();
                            }
                            // The same fragment is shown again, under the tag show_version, on
                            // each emission of a newer code.
                            versionUpgradeDialogFragment.show(getSupportFragmentManager(), "show_version");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        versionViewModel.getVersionName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!TextUtils.isEmpty(s)) {
                    if (versionUpgradeDialogFragment == null) {
                        versionUpgradeDialogFragment = new VersionUpgradeDialogFragment();
                    }
                    versionUpgradeDialogFragment.setUpgradeVersion(s);
                }
            }
        });
        versionViewModel.getVersionUpgradeContent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!TextUtils.isEmpty(s)) {
                    if (versionUpgradeDialogFragment == null) {
                        versionUpgradeDialogFragment = new VersionUpgradeDialogFragment();
                    }
                    versionUpgradeDialogFragment.setUpgradeContent(s);
                }
            }
        });
    }

    private void getVersionInfo(){
        showLoading();
        versionViewModel.getVersionInfo();
    }

    private void initView(){
        versionNumber = findViewById(R.id.version_number);
        versionState = findViewById(R.id.version_state);
        checkVersionLayout = findViewById(R.id.check_version_layout);
        privateAgreementLayout = findViewById(R.id.private_agreement_layout);
        userAgreementLayout = findViewById(R.id.user_agreement_layout);
        termsOfServiceLayout = findViewById(R.id.terms_of_service_layout);
        ImageView logo = findViewById(R.id.logo);
        // If the icon cannot be loaded, the logo is hidden but still takes its space, since it is
        // set to INVISIBLE and not GONE.
        try {
            Drawable icon = getPackageManager().getApplicationIcon(getPackageName());
            logo.setImageDrawable(icon);
        } catch (Exception e) {
            logo.setVisibility(View.INVISIBLE);
        }
        // getVersion returns an empty string on failure, so the label then shows only its prefix.
        versionNumber.setText(getString(R.string.version_number) + getVersion());
        checkVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVersionInfo();
            }
        });

        // The three agreement rows differ only in the fixed number each passes to
        // WebActivity.start.
        privateAgreementLayout.setOnClickListener(view-> {
            WebActivity.start(AboutActivity.this, 355);
        });
        userAgreementLayout.setOnClickListener(view ->{
            WebActivity.start(AboutActivity.this, 122);
        });
        termsOfServiceLayout.setOnClickListener(view -> {
            WebActivity.start(AboutActivity.this, 79);
        });
        // With the flag true, the user agreement, terms and user-experience rows are made visible,
        // and the last one opens UserExperienceActivity.
        boolean showPrivacyPolicy = true;
        if (showPrivacyPolicy) {
            userAgreementLayout.setVisibility(View.VISIBLE);
            termsOfServiceLayout.setVisibility(View.VISIBLE);
            View userExperience = findViewById(R.id.user_experience_layout);
            userExperience.setVisibility(View.VISIBLE);
            userExperience.setOnClickListener(view -> {
                UserExperienceActivity.start(requireActivity());
            });

        }
    }

    @Override
    public void onUpgrade() {
        startGooglePlay();
    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup fails.
     */
    public String getVersion() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * First aims the intent at the store app through setPackage. If starting that throws, for
     * example when the store app is missing, the same store URL is opened by any app that handles
     * it, such as a browser.
     */
    private void startGooglePlay() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            intent.setPackage("com.android.vending"); // Google Play Store app
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        }
    }
}
