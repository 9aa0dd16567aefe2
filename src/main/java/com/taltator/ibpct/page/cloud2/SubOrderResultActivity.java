/*
 * Shows a subscription-success screen by reusing the custom pay result layout. It sets both title
 * and message to the subscription-success string, shows and relabels the config button, and hides
 * the order-list button. Back from the title opens MyCloudServiceActivity and the relabeled button
 * opens AutoPayOrderManagerActivity. Either way this screen finishes, so it does not stay on the
 * back stack.
 */
package com.taltator.ibpct.page.cloud2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;

public class SubOrderResultActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SubOrderResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.homeUserBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_custom_pay_result);

        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getBaseStatusView().setBackgroundColor(Color.TRANSPARENT);
        // Clears the title bar's root view background so the page colour set above shows through.
        getCustomTitleView().getRootView().setBackgroundColor(Color.TRANSPARENT);
        getCustomTitleView().setLeftBackClickListener(v -> {
            MyCloudServiceActivity.start(requireContext());
            finish();
        });

        TextView toConfig = findViewById(R.id.to_config_btn);
        toConfig.setVisibility(View.VISIBLE);
        toConfig.setText(R.string.hs_view_subscription_services);

        TextView viewText = findViewById(R.id.view1);
        getCustomTitleView().setTitleContent(R.string.hs_subscription_successful);
        viewText.setText(R.string.hs_subscription_successful);

        toConfig.setOnClickListener(v -> {
            AutoPayOrderManagerActivity.start(requireContext());
            finish();
        });

        // The layout's order-list button has no use on this screen.
        findViewById(R.id.to_order_list_btn).setVisibility(View.GONE);
    }
}
