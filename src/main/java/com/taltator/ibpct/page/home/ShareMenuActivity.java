/*
 * Lets the user share one device in two ways, picked with two title tabs: a QR code panel and an
 * email account panel. start puts the device id and channel string into the intent, and onCreate
 * reads them back into deviceId and channelArray; both background jobs take these two values as
 * input data. When the screen is created, a GetShareTokenWork job runs at once. On success its
 * "ret_key" output is drawn as a QR code, and on failure it is shown as a message. Tapping share
 * checks the typed email, runs a ShareDeviceToUserWork job and reports its result in the same way.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.GetShareTokenWork;
import com.taltator.ibpct.worker.ShareDeviceToUserWork;

import java.util.regex.Matcher;

public class ShareMenuActivity extends BaseActivity {

    /**
     * If the intent lacks the device extra, deviceId stays empty and channelArray stays null, and
     * both are then passed to the workers as they are.
     */
    private String deviceId = "", channelArray;
    /**
     * start and onCreate both use these intent extra keys, so renaming a key on one side only
     * would leave both fields at their defaults.
     */
    private static final String DEVICE_MARK_KEY = "device_mark", DEVICE_CHANNEL_KEY = "dch_mark";
    private EditText shareAccountEditText;
    private ImageView qrCodeImageView;
    private View qrCodeMenuView, accountMenuView;
    private AppCompatTextView leftMenuAppCompatTextView, rightMenuAppCompatTextView;

    public static void start(Context context, String dID, String dChannelArray) {
        Intent intent = new Intent(context, ShareMenuActivity.class);
        intent.putExtra(DEVICE_MARK_KEY, dID);
        intent.putExtra(DEVICE_CHANNEL_KEY, dChannelArray);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setSupportSpringScroll(false);
        setContentView(R.layout.myls_activity_share_menu);
        View root = getBaseRootView();
        root.setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setVisibility(View.GONE);

        Intent intent = getIntent();
        // The channel extra is read only inside this check, so a caller must supply the device
        // extra for either value to be picked up.
        if (intent.hasExtra(DEVICE_MARK_KEY)) {
            deviceId = intent.getStringExtra(DEVICE_MARK_KEY);
            channelArray = intent.getStringExtra(DEVICE_CHANNEL_KEY);
        }

        findViewById(R.id.left_back_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.share_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceShareRecordsActivity.start(ShareMenuActivity.this, deviceId);
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareAccount = shareAccountEditText.getText().toString().trim();
                if (TextUtils.isEmpty(shareAccount)) {
                    shareAccountEditText.requestFocus();
                    showMessage(R.string.content_null);
                    return;
                }
                // The address is checked against Android's built-in email pattern, which needs a
                // dotted domain, so "user@host" is rejected.
                Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(shareAccount);
                if (!matcher.matches()) {
                    showMessage(R.string.mail_error);
                    return;
                }

                // Each tap enqueues a new job and attaches a new observer, and the loading
                // indicator is cleared only when that job reaches a finished state.
                showLoading();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ShareDeviceToUserWork.class).setInputData(new Data.Builder().putString("device_id_k", deviceId).putString("user_acc_k", shareAccount).putString("user_id_arr_k", channelArray).build()).build();
                WorkManager.getInstance(requireActivity()).enqueue(request);
                // The LiveData reports every state change, such as enqueued and running, so the
                // observer acts only on a finished state. With this activity as lifecycle owner,
                // updates stop once it is destroyed.
                WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(request.getId()).observe(ShareMenuActivity.this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            // Both failed and cancelled states land here; a message is shown only
                            // when the worker wrote "ret_key", and otherwise the failure gives no
                            // feedback.
                            if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                                String errorMessage = workInfo.getOutputData().getString("ret_key");
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    showMessage(errorMessage);
                                }
                            } else {
                                showMessage(R.string.share_success_tips_hs);
                            }
                        }
                    }
                });
            }
        });

        // These views must be looked up before leftMenu runs, because it styles and animates them,
        // which makes the QR code tab the one selected at start.
        leftMenuAppCompatTextView = findViewById(R.id.left_title_content);
        rightMenuAppCompatTextView = findViewById(R.id.right_title_content);
        qrCodeMenuView = findViewById(R.id.qr_code_layout);
        accountMenuView = findViewById(R.id.account_share);
        qrCodeImageView = findViewById(R.id.qr_code);
        shareAccountEditText = findViewById(R.id.input_account);
        leftMenu();

        leftMenuAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftMenu();
            }
        });

        rightMenuAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenu();
            }
        });

        // The token job runs once per onCreate, whichever tab is selected at the time.
        showLoading();
        OneTimeWorkRequest shareWorkRequest = new OneTimeWorkRequest.Builder(GetShareTokenWork.class).setInputData(new Data.Builder().putString("device_id_k", deviceId).putString("user_id_arr_k", channelArray).build()).build();
        WorkManager.getInstance(requireActivity()).enqueue(shareWorkRequest);
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(shareWorkRequest.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    // The same output key carries the error text when the job fails and the
                    // content to encode when it succeeds.
                    String shareUid = workInfo.getOutputData().getString("ret_key");
                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                        if (!TextUtils.isEmpty(shareUid)) {
                            showMessage(shareUid);
                        }
                    } else {
                        if (!TextUtils.isEmpty(shareUid)) {
                            // The size comes from the image view's current layout, and a null
                            // result from createQrCode makes setImageBitmap clear the image.
                            Bitmap bitmap = createQrCode(shareUid, qrCodeImageView.getWidth(), qrCodeImageView.getHeight());
                            qrCodeImageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        });

    }

    /**
     * Selects the QR code tab: the left title gets image level 2 and red text, the right title
     * gets level 1 and the normal text color, and the QR panel is shown while the account panel is
     * hidden.
     */
    private void leftMenu() {
        setImageLevel(leftMenuAppCompatTextView, 2, 3);
        setImageLevel(rightMenuAppCompatTextView, 1, 3);
        leftMenuAppCompatTextView.setTextColor(ContextCompat.getColor(this, R.color.red));
        rightMenuAppCompatTextView.setTextColor(ContextCompat.getColor(this, R.color.play_menu_text_color));
        animationShowView(qrCodeMenuView);
        animationDismissView(accountMenuView);
    }

    /**
     * Mirrors leftMenu for the account tab; the two methods set opposite values, so one panel and
     * one red title are active at a time.
     */
    private void rightMenu() {
        setImageLevel(leftMenuAppCompatTextView, 1, 3);
        setImageLevel(rightMenuAppCompatTextView, 2, 3);
        leftMenuAppCompatTextView.setTextColor(ContextCompat.getColor(this, R.color.play_menu_text_color));
        rightMenuAppCompatTextView.setTextColor(ContextCompat.getColor(this, R.color.red));
        animationShowView(accountMenuView);
        animationDismissView(qrCodeMenuView);
    }

    // Renders the contents as a black-on-white QR code; returns null if encoding fails.
    private Bitmap createQrCode(String contents, int qrCodeWidth, int qrCodeHeight) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight);
            // RGB_565 is enough here because only black and white pixels are ever written.
            Bitmap bmp = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.RGB_565);
            // Every pixel is set one by one, so a 300 by 300 view costs 90,000 setPixel calls on
            // the main thread where the observer runs.
            for (int x = 0; x < qrCodeWidth; x++) {
                for (int y = 0; y < qrCodeHeight; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
