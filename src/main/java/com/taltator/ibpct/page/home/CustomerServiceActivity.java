/*
 * Opens a customer-service screen with a themed title bar and a fixed support email address shown
 * in a text view.
 */
package com.taltator.ibpct.page.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;

public class CustomerServiceActivity extends BaseActivity {

    /**
     * Takes no extras; the screen shows the same content every time.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar colours are set before super.onCreate, in the same order as the other screens
        // in this package.
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_customer_service);
        // Both the root view and the title bar use the home background colour, so the screen shows
        // as one colour.
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.customer_service);
        ((TextView) findViewById(R.id.service_email)).setText("support@service.example");
    }
}
