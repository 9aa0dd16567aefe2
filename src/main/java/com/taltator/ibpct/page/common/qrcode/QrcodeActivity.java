/*
 * Hosts a camera scanner fragment and returns one decoded or typed string to the caller under
 * SCAN_QR_RET_KEY. The same key carries the caller's request string in. The activity and the
 * fragment share an activity-scoped QrcodeViewModel: the fragment posts a value, or null on
 * failure, and the observer here sets the result and finishes. For a BIND_DEVICE_QR request, an
 * edit button opens a serial-number dialog that feeds the same LiveData. LAUNCHER pairs the intent
 * building with parsing the result.
 */
package com.taltator.ibpct.page.common.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.ViewModelProvider;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.page.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrcodeActivity extends BaseActivity {

    private static final String QR_CODE_FRAGMENT_KEY = "qr_code_fgk";
    public static final String SCAN_QR_RET_KEY = "scan_ret_lw";
    public static final String BIND_DEVICE_QR = "bind_dev_qr";
    private QrcodeViewModel qrcodeViewModel;
    /**
     * Request string from the launching intent; it stays "" when the extra is absent.
     */
    private String requestData = "";
    private EditValueDialogFragment editValueDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_qrcode);
        Intent intent = getIntent();
        if (intent.hasExtra(SCAN_QR_RET_KEY)) {
            requestData = intent.getStringExtra(SCAN_QR_RET_KEY);
        }
        findViewById(R.id.back_view).setOnClickListener(v -> finish());
        View editView = findViewById(R.id.edit_view);
        // Only the bind-device request shows manual serial entry; any other value, including the
        // default "", hides it.
        if (TextUtils.equals(BIND_DEVICE_QR, requestData)) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        // The dialog is built on the first click and reused afterwards. A non-empty serial is
        // pushed into the scan LiveData, so it returns to the caller exactly like a scanned code.
        // qrcodeViewModel is assigned later in onCreate, but before any click can fire.
        editView.setOnClickListener(v -> {
            if (editValueDialogFragment == null) {
                editValueDialogFragment = new EditValueDialogFragment();
                editValueDialogFragment.setTitle(getString(R.string.serial_number));
                editValueDialogFragment.setEditTextHint(getString(R.string.please_input_serial));
                editValueDialogFragment.setMaxInputLength(13);
                editValueDialogFragment.setListener(new EditValueDialogFragment.EditValueListener() {

                    @Override
                    public boolean onEditValue(String serial) {
                        if (!TextUtils.isEmpty(serial)) {
                            qrcodeViewModel.getQrcodeResult().setValue(serial);
                        }
                        return true;
                    }
                });
            }
            editValueDialogFragment.show(getSupportFragmentManager(), "input_sn");
        });
        setStatusViewNoColor(findViewById(R.id.status_view_scan));
        getFragmentLayout().defineFragment(QR_CODE_FRAGMENT_KEY, QrcodeGoogleFragment.class);
        qrcodeViewModel = new ViewModelProvider(this).get(QrcodeViewModel.class);
        // Every posted value, including null from a failed decode, ends the activity with
        // RESULT_OK and that value under SCAN_QR_RET_KEY. setResetScan is called first; the
        // fragment observes getResetScan and restarts scanning while a result is pending.
        qrcodeViewModel.getQrcodeResult().observe(this, qrcode -> {
            qrcodeViewModel.setResetScan();
            Intent retIntent = new Intent();
            retIntent.putExtra(SCAN_QR_RET_KEY, qrcode);
            setResult(RESULT_OK, retIntent);
            finish();
        });
        getFragmentLayout().showFragment(QR_CODE_FRAGMENT_KEY);
    }

    /**
     * Returns the first run of exactly 13 digits, else the last digit run, else "". Example: "A12
     * 1234567890123 99" gives "1234567890123", and "ab12cd345" gives "345".
     */
    private String extractDeviceId(String text) {
        if (TextUtils.isEmpty(text)) return "";
        String result = "";
        // 取第一个长度为 13 的连续数字，没有则取最后一段连续数字
        String pattern = "\\d+";  // 匹配所有连续的数字
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(text);

        while (m.find()) {
            result = m.group();
            if (result.length() == 13) {
                break;
            }
        }
        return result;
    }

    @Override
    public int defineFragmentLayoutID(String key) {
        return R.id.hs_qrcode_fg_content;
    }

    /**
     * The input, for example BIND_DEVICE_QR, travels under SCAN_QR_RET_KEY, and the result comes
     * back under that same key.
     */
    public static ActivityResultContract<String, String> LAUNCHER = new ActivityResultContract<String, String>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, String input) {
            Intent intent = new Intent(context, QrcodeActivity.class);
            intent.putExtra(SCAN_QR_RET_KEY, input);
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            if (intent == null) return "";
            if (!intent.hasExtra(SCAN_QR_RET_KEY)) {
                return "";
            }
            return intent.getStringExtra(SCAN_QR_RET_KEY);
        }

    };
}
