/*
 * Shows the outcome of a cloud-package payment or redemption for the order id passed in the
 * launching intent, and lets the user go on to assign the package to a device or open the order
 * list. The four start methods differ only in the extras they add. onCreate reads those extras
 * into int flags and picks the title and message from them. For every case except a non-basic
 * redemption, it then enqueues CheckOrderStatusWork with the order id and shows the assign button
 * only when that work reports success. The title bar's back action opens the cloud service page
 * and closes this screen.
 */
package com.taltator.ibpct.page.paid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.cloud2.MyCloudServiceActivity;
import com.taltator.ibpct.worker.CheckOrderStatusWork;

/**
 * 套餐支付结果页面
 *
 */
public class CustomPayResultActivity extends BaseActivity {

    /**
     * Extra keys shared by the start methods and onCreate; any other launcher must use these same
     * strings for onCreate to pick up its flags.
     */
    private static final String ORDER_ID_KEY = "ORDER_KEY";
    private static final String CLOULD_TYPE_KEY = "cloud_type_KEY";
    private static final String CHECK_ORDER_TYPE_KEY = "check_ORDER_t_KEY";
    private static final String CLOULD_CODE_MODE_KEY = "cloud_code_mode_KEY";
    /**
     * Order id from the launching intent; when it is missing or empty, the screen closes at once.
     */
    private String orderId;

    /**
     * Set to 1 only by the two redemption start methods; it selects the redemption title and text,
     * and together with isBasicRedeem it decides whether the order check runs.
     */
    private int isRedemptionCodeOrder = 0;    //正常订单  这个是兑换码订单  判断依据
    private int isBasic = 0;    //是否是基础套餐
    /**
     * 1 when started by startRedemptionBasic and 0 by startRedemption; for a redemption, 1 keeps
     * the assign button hidden until the order check succeeds.
     */
    private int isBasicRedeem = 0;    //兑换码是否是基础套餐


    /**
     * Plain paid order: no flag extras are added, so all three flags stay 0, the pay-result title
     * is used and the order check runs.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, CustomPayResultActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        context.startActivity(intent);
    }


    /**
     * Adds only the cloud type extra; the screen then takes the same path as start.
     */
    public static void startBasic(Context context, String orderId) {
        Intent intent = new Intent(context, CustomPayResultActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(CLOULD_TYPE_KEY, 1);
        context.startActivity(intent);
    }


    /**
     * Non-basic redemption: the title and text switch to redemption, the assign button is shown at
     * once and no order check is enqueued.
     */
    public static void startRedemption(Context context, String orderId) {
        Intent intent = new Intent(context, CustomPayResultActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(CHECK_ORDER_TYPE_KEY, 1);
        intent.putExtra(CLOULD_CODE_MODE_KEY, 0);
        context.startActivity(intent);
    }


    /**
     * Basic redemption: shows the redemption text but keeps the assign button hidden until the
     * order check returns 1.
     */
    public static void startRedemptionBasic(Context context, String orderId) {
        Intent intent = new Intent(context, CustomPayResultActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(CHECK_ORDER_TYPE_KEY, 1);
        intent.putExtra(CLOULD_CODE_MODE_KEY, 1);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        orderId = intent.getStringExtra(ORDER_ID_KEY);

        // Each flag is read only when its extra exists, so a missing extra keeps the field's
        // default of 0.
        if(intent.hasExtra(CLOULD_TYPE_KEY)){
            isBasic = intent.getIntExtra(CLOULD_TYPE_KEY, 0);
        }

        if(intent.hasExtra(CLOULD_CODE_MODE_KEY)){
            isBasicRedeem =  intent.getIntExtra(CLOULD_CODE_MODE_KEY,0);
        }

        if(intent.hasExtra(CHECK_ORDER_TYPE_KEY)){
            isRedemptionCodeOrder  =  intent.getIntExtra(CHECK_ORDER_TYPE_KEY,0);
        }


        // Checked after the flags but before setContentView, so with no order id nothing is
        // inflated and the activity just finishes.
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        setContentView(R.layout.myls_activity_custom_pay_result);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getBaseStatusView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().getRootView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().setLeftBackClickListener(view -> {
            MyCloudServiceActivity.start(requireContext());
            finish();
        });
        View toConfigView = findViewById(R.id.to_config_btn);
        // Hidden by default; only the non-basic redemption branch below or a successful order
        // check makes it visible.
        toConfigView.setVisibility(View.GONE);

        TextView resultTips = findViewById(R.id.view1);
        if(isRedemptionCodeOrder==1){
            getCustomTitleView().setTitleContent(R.string.exchange_results);
            resultTips.setText(R.string.redemption_successful);

            if(isBasicRedeem==1){
                toConfigView.setVisibility(View.GONE);
            }else {
                toConfigView.setVisibility(View.VISIBLE);
            }

        }else {
            getCustomTitleView().setTitleContent(R.string.cloud_package_order_pay_result);
            resultTips.setText(R.string.cloud_package_order_pay_result_success);
        }


        // Passes the same order id on so the next screen knows which package to assign, then
        // closes this result screen.
        toConfigView.setOnClickListener(view -> {
            SetCloudServiceToDeviceActivity.start(requireContext(), orderId);
            finish();
        });

        // Opens the order list without finishing, so going back from the list returns here.
        findViewById(R.id.to_order_list_btn).setOnClickListener(view -> {
            CustomOrderRecordActivity.start2(requireContext());
        });

        // Example: startRedemption gives flags 1 and 0, so this returns; startRedemptionBasic
        // gives 1 and 1, and start gives 0 and 0, so both of those go on to the check.
        if(isRedemptionCodeOrder==1&&isBasicRedeem!=1){
            //兑换码,不用检查
            return;
        }


        // The loading indicator stays up until the work reaches a finished state; the LiveData is
        // bound to this activity, so it stops delivering once the activity is destroyed.
        showLoading();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(CheckOrderStatusWork.class)
                .setInputData(new Data.Builder().putString("order_sid_k", orderId).build())
                .build();
        WorkManager.getInstance(requireContext()).enqueue(workRequest);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(workRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        // Enqueued and running states are ignored; only succeeded, failed or
                        // cancelled end the wait.
                        if (workInfo.getState().isFinished()) {
                            dismissLoading();
                            // On failure or cancel, ret_key is read as text and shown when not
                            // empty; on success the same key is read as an int below.
                            String ret = workInfo.getOutputData().getString("ret_key");
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                int isS = workInfo.getOutputData().getInt("ret_key", 0);
                                // 1 reveals the assign button; any other value, including the
                                // default 0 for a missing key, leaves the button as it was.
                                if (isS == 1) {
                                    //成功
                                    toConfigView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (!TextUtils.isEmpty(ret)) {
                                    showMessage(ret);
                                }
                            }
                        }
                    }
                });
    }
}
