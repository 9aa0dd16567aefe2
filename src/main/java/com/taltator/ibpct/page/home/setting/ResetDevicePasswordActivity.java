/*
 * Turns a ciphertext typed by the user into a login password. One blocking web call runs on a new
 * thread, and then either the password or an error message is shown on the UI thread. The click
 * handler reads the input and shows the loading indicator. The worker thread settles on a password
 * or a message and hands both back through runOnUiThread.
 */
package com.taltator.ibpct.page.home.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.page.base.BaseActivity;

import retrofit2.Response;

/**
 * Resets a device's password: the user types the ciphertext the device shows, the service
 * (resetDevicePassword) answers the password to log in with, which is shown.
 */
public class ResetDevicePasswordActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ResetDevicePasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_reset_device_password);
        getCustomTitleView().setTitleContent(R.string.reset_device_password_title);
        TextView resultView = findViewById(R.id.reset_device_password_result);
        findViewById(R.id.reset_device_password_submit).setOnClickListener(v -> {
            // Read on the UI thread before the worker starts, because views must only be touched
            // there. Surrounding spaces are removed, and an empty string is still sent.
            String ciphertext = ((EditText) findViewById(R.id.reset_device_password_cipher)).getText().toString().trim();
            showLoading();
            new Thread(() -> {
                String password = null;
                // Default message, kept when the HTTP call fails, throws or returns no body. Only
                // a nonzero service code replaces it, with the service's own text.
                String error = getString(R.string.reset_device_password_failed);
                try {
                    // execute() blocks until the answer arrives, which is why this runs on its own
                    // thread and not on the UI thread.
                    Response<MyResult<String>> response = BtvRetrofit.getInstance().getBtvWebApi().resetDevicePassword(ciphertext).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            password = response.body().getData();
                        } else {
                            error = response.body().getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissLoading();
                // Copied into effectively final locals so the UI lambda below can capture them;
                // password and error are reassigned above.
                String newPassword = password;
                String message = error;
                runOnUiThread(() -> {
                    // A null password covers every failure path, including code 0 with null data.
                    // The result text is cleared so an earlier password does not stay on screen.
                    if (newPassword != null) {
                        resultView.setText(getString(R.string.reset_device_password_result, newPassword));
                    } else {
                        resultView.setText("");
                        showMessage(message);
                    }
                });
            }).start();
        });
    }
}
