/*
 * Collects a new IPC's name, IP, protocol, port, user name and password in a form, and saves it
 * from the title bar's Save button. The password field has clear and show/hide controls, with the
 * visibility state kept as a view tag. The protocol row flips between ONVIF and Private. submit
 * reads the current channelList from the config, appends one JSON entry for the form, and writes
 * the list back with setting, after raising isWaitSettingBack and showing loading.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.device.config.BaseDeviceConfigActivity;

public class NvrIpcAddActivity extends BaseDeviceConfigActivity {
    private TextView portTextView;
    private TextView userNameTextView;
    private View passwordClearView;
    private EditText passwordEditText;
    private ImageView passwordShowCtrlImageView;
    private TextView protocolTypeTextView;
    private View protocolTypeView;
    private TextView ipcNameTextView;
    private TextView ipTextView;

    public static void start(android.content.Context context) {
        context.startActivity(new android.content.Intent(context, NvrIpcAddActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_nvr_ipc_add);
        ipcNameTextView = findViewById(R.id.ipc_name);
        ipTextView = findViewById(R.id.ip_value);
        protocolTypeTextView = findViewById(R.id.protocol_value);
        protocolTypeView = findViewById(R.id.protocol_type);
        portTextView = findViewById(R.id.port_value);
        userNameTextView = findViewById(R.id.user_name);
        passwordEditText = findViewById(R.id.password);
        passwordClearView = findViewById(R.id.password_clear);
        passwordShowCtrlImageView = findViewById(R.id.password_show_ctrl);

        // Empties the password field and moves focus back into it for retyping.
        passwordClearView.setOnClickListener(v -> {
            passwordEditText.setText("");
            passwordEditText.requestFocus();
        });
        passwordShowCtrlImageView.setOnClickListener(v -> {
            // The tag starts absent, which isShow reads as false. The first tap therefore switches
            // to plain text with the visible icon, and the next tap hides the text again.
            boolean isShown = isShow(v);// 是否显示密码
            v.setTag(R.id.password_show_ctrl, !isShown);//修改显示状态
            if (isShown) {
                passwordShowCtrlImageView.setImageResource(R.mipmap.password_invisible);// 修改按钮内容
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
            } else {
                passwordShowCtrlImageView.setImageResource(R.mipmap.password_visible);// 修改按钮内容
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
            }
            // Moves the cursor to the end of the text after the transformation change.
            passwordEditText.setSelection(passwordEditText.getText().length());

        });
        // Every tap alternates the label; any text other than "ONVIF", including "Private",
        // becomes "ONVIF".
        protocolTypeView.setOnClickListener(v -> protocolTypeTextView.setText(
                "ONVIF".equals(protocolTypeTextView.getText().toString()) ? "Private" : "ONVIF"));
        // The protocol starts as ONVIF each time the screen is created.
        protocolTypeTextView.setText("ONVIF");
        getCustomTitleView().setTitleRightContent(getString(R.string.save));
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(v -> submit());
        initViewModel();
    }

    /**
     * Adds the form's IPC to the NVR's channel list (/api/channel/channel-edit).
     */
    private void submit() {
        // Nothing happens without a config or with an empty IP field; the other fields may be
        // blank.
        if (deviceConfig == null || android.text.TextUtils.isEmpty(ipTextView.getText())) {
            return;
        }
        try {
            org.json.JSONObject ipc = new org.json.JSONObject();
            ipc.put("name", ipcNameTextView.getText().toString());
            ipc.put("ip", ipTextView.getText().toString());
            ipc.put("protocol", protocolTypeTextView.getText().toString());
            // The "0" prefix turns an empty port into 0, and "80" parses as "080", which is 80.
            // Non-digit text throws and lands in the catch.
            ipc.put("port", Integer.parseInt("0" + portTextView.getText().toString().trim()));
            ipc.put("userName", userNameTextView.getText().toString());
            ipc.put("password", passwordEditText.getText().toString());
            // The same attribute code is read here and written below, so existing channels are
            // kept and the new IPC is added at the end.
            String value = deviceConfig.querySubAttr(-2147483648 + 132, "");
            // An empty value or a missing channelList starts a new array. Malformed JSON throws
            // and shows save_failed.
            org.json.JSONArray list = android.text.TextUtils.isEmpty(value) ? null : new org.json.JSONObject(value).optJSONArray("channelList");
            list = list == null ? new org.json.JSONArray() : list;
            list.put(ipc);
            showLoading();
            // The wait flag and loading are set before the request is sent, not after.
            isWaitSettingBack = true;
            deviceConfig.setting(-2147483648 + 132, new org.json.JSONObject().put("channelList", list).toString());
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(R.string.save_failed);
        }
    }

    /**
     * Reads the show-password flag from the view tag; any missing or non-Boolean tag counts as
     * hidden.
     */
    private boolean isShow(View v) {
        Object tag = v.getTag(R.id.password_show_ctrl);
        if (tag instanceof Boolean) {
            return (boolean) tag;
        }
        return false;
    }

    @Override
    public String deviceConfigUrl() {
        // Returns the channel-edit path for the base class to use.
        return "/api/channel/channel-edit";
    }

    @Override
    public void showContent() {

    }
}
