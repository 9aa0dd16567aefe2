/*
 * Tests the payment flow. Worker-level tests run the pre-pay check, create WeChat and web-pay
 * orders and read their status from the shop. Activity tests launch CustomPayResultActivity and
 * CustomPayActivity from intents captured on a plain Activity, then watch which activity, dialog
 * or log line follows. payAtCheckout fixes the pay methods the shop offers, waits for price and
 * options to load, ticks the agreement and taps Pay; started waits for and takes the next started
 * activity. tearDown resets the static JPay.testPaid flag after every test.
 */
package com.taltator.ibpct.page.cloud2;

import static com.taltator.ibpct.page.cloud2.CloudTestSupport.ret;
import static com.taltator.ibpct.page.cloud2.CloudTestSupport.run;
import static com.taltator.ibpct.page.cloud2.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.fenlenia.lsplat.wechatpay.JPay;
import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudShop;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.page.WebActivity;
import com.taltator.ibpct.page.paid.CustomPayActivity;
import com.taltator.ibpct.page.paid.CustomPayResultActivity;
import android.widget.TextView;
import com.taltator.ibpct.worker.CancelOrderWorker;
import com.taltator.ibpct.worker.CheckOrderStatusWork;
import com.taltator.ibpct.worker.CheckStripeWork;
import com.taltator.ibpct.worker.CheckWechatWorker;
import com.taltator.ibpct.worker.CreateV5PayOrderWork;
import com.taltator.ibpct.worker.CreateWechatOrderWork;
import com.taltator.ibpct.worker.GetOrderInfoWork;
import com.taltator.ibpct.worker.PrepayCheckOrderStatusWorker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Payments against the cloud stand-in, whose orders stay unpaid unless a test marks
 * them paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private CloudTestSupport t;
    private String senior;

    @Before
    public void setUp() throws Exception {
        t = new CloudTestSupport();
        // Here the package's last argument is 4. Its price "9.99" is what
        // checkoutOfAPackageOpensWithThePayButtonOn waits to see.
        senior = t.shop.addPackage(2, "Senior 4 devices", "9.99", 30, 1, "50", 4);
    }

    @After
    public void tearDown() {
        // testPaid is static, so it is reset after each test to keep any value from reaching the
        // next one.
        JPay.testPaid = false;
    }

    /**
     * Pre-pay input for package type 2 with no device and channel 0.
     */
    private static Data prepay() {
        return new Data.Builder().putInt("packtp", 2).putString("device_id_k", "").putInt("device_ch_k", 0).build();
    }

    @Test
    public void prePaymentCheckNamesThePendingOrderAndTheSubscription() throws Exception {
        JSONObject clear = new JSONObject(ret(run(PrepayCheckOrderStatusWorker.class, prepay())));
        assertFalse(clear.getJSONObject("uncompleted_orders").getJSONObject("pending_pay_order").getBoolean("exists"));

        String waiting = t.shop.addOrderWaiting(t.user, senior);
        t.shop.addSubscription(t.user, senior, "", 0);
        // Once a waiting order and a subscription exist, the reply must name that order's cso_id
        // and report the subscription.
        JSONObject blocked = new JSONObject(ret(run(PrepayCheckOrderStatusWorker.class, prepay())));
        assertEquals(waiting, blocked.getJSONObject("uncompleted_orders").getJSONObject("pending_pay_order").getString("cso_id"));
        assertTrue(blocked.getJSONObject("subscription").getBoolean("exists"));
    }

    @Test
    public void weChatPayCreatesAnOrderThatStaysUnpaid() throws Exception {
        // An empty cso_id_k asks for a new order. The same reply gives the cso_id and serves as
        // the payload handed to JPay.
        String data = ret(run(CreateWechatOrderWork.class, new Data.Builder().putString("csp_id_k", senior).putString("cso_id_k", "").build()));
        String cso = new JSONObject(data).getString("cso_id");
        boolean[] cancelled = {false};
        // The test expects onPayCancel to be called before toPay returns, since the flag is
        // asserted with no wait.
        JPay.getIntance(null).toPay(data, new JPay.JPayListener() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onPayError(int code, String msg) {
            }

            @Override
            public void onPayCancel() {
                cancelled[0] = true;
            }
        });
        assertTrue(cancelled[0]);
        // CheckWechatWorker takes the order's id under csp_id_k and must report it unpaid,
        // matching the shop's WAITING_PAY.
        assertFalse(new JSONObject(ret(run(CheckWechatWorker.class, new Data.Builder().putString("csp_id_k", cso).build()))).getBoolean("is_pay_success"));
        assertEquals(CloudShop.WAITING_PAY, t.shop.orderStatus(cso));
    }

    @Test
    public void webPayOrdersAreCheckedUnpaidUntilPaid() throws Exception {
        String data = ret(run(CreateV5PayOrderWork.class, new Data.Builder().putString("csp_id_k", senior).putString("cso_id_k", "").putString("product_type_k", "v5card").build()));
        String cso = new JSONObject(data).getString("cso_id");
        // The web-pay address must carry the new order's number.
        assertTrue(new JSONObject(data).getString("pay_url").contains("orderNo=" + cso));
        Data check = new Data.Builder().putString("csp_id_k", cso).build();
        assertEquals(CloudShop.WAITING_PAY, new JSONObject(ret(run(CheckStripeWork.class, check))).getInt("status"));
        t.shop.setPaid(cso);
        // While unpaid the status equals WAITING_PAY; after setPaid the same check must return 3.
        assertEquals(3, new JSONObject(ret(run(CheckStripeWork.class, check))).getInt("status"));
    }

    /**
     * Starts the result page from a plain Activity to capture the intent start() builds, then
     * builds the page from it. The button is returned only after the loading layout is hidden, so
     * its visibility reflects the loaded order.
     */
    private View configButton(String cso) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPayResultActivity.start(from, cso);
        Activity activity = Robolectric.buildActivity(CustomPayResultActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View button = activity.findViewById(R.id.to_config_btn);
        waitFor(() -> activity.findViewById(R.id.base_loading_layout).getVisibility() != View.VISIBLE);
        return button;
    }

    @Test
    public void payResultOffersDeviceSetupOnlyOncePaid() throws Exception {
        String unpaid = t.shop.addOrderWaiting(t.user, senior);
        // The int default of -1 separates a missing result from the 0 expected for an unpaid
        // order.
        assertEquals(0, run(CheckOrderStatusWork.class, new Data.Builder().putString("order_sid_k", unpaid).build()).getOutputData().getInt("ret_key", -1));
        assertEquals(View.GONE, configButton(unpaid).getVisibility());

        String paid = t.shop.addOrderWaiting(t.user, senior);
        t.shop.setPaid(paid);
        View button = configButton(paid);
        // For a paid order the button can appear only after loading ends, so the test waits for
        // it.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
    }

    @Test
    public void pendingOrderDetailThenCancel() throws Exception {
        String cso = t.shop.addOrderWaiting(t.user, senior);
        // order_info arrives as a JSON string inside the reply, hence the second parse.
        JSONObject info = new JSONObject(new JSONObject(ret(run(GetOrderInfoWork.class, new Data.Builder().putString("csp_id_k", cso).build()))).getString("order_info"));
        assertEquals(CloudShop.WAITING_PAY, info.getInt("status"));
        assertTrue(info.getLong("wait_pay_time") > 0);
        assertEquals(WorkInfo.State.SUCCEEDED, run(CancelOrderWorker.class, new Data.Builder().putString("cso_id", cso).build()).getState());
        // Once the order is cancelled, asking to pay that cso again through WeChat is refused.
        assertEquals("order cannot be paid", ret(run(CreateWechatOrderWork.class, new Data.Builder().putString("csp_id_k", senior).putString("cso_id_k", cso).build())));
    }

    @Test
    public void checkoutOfAPackageOpensWithThePayButtonOn() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPayActivity.start(from, senior, -1, "", -1, 0L);
        Activity activity = Robolectric.buildActivity(CustomPayActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView price = activity.findViewById(R.id.price_value);
        waitFor(() -> price.getText().toString().contains("9.99"));
        assertTrue(activity.findViewById(R.id.to_pay_btn).isEnabled());
    }

    /** The checkout with the pay methods the account is offered, the agreement ticked and Pay tapped. */
    private Activity payAtCheckout(int... payTypes) throws Exception {
        // The test names pair 4 with WeChat, 6 with PayPal, 8 with Google Play and 12 with v5.
        t.shop.setPayMethods(t.user, payTypes);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPayActivity.start(from, senior, -1, "", -1, 0L);
        Activity activity = Robolectric.buildActivity(CustomPayActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView price = activity.findViewById(R.id.price_value);
        RecyclerView options = activity.findViewById(R.id.pay_options);
        // Clicks before the price and pay options load would act on an empty checkout, so both are
        // awaited first.
        waitFor(() -> price.getText().length() > 0 && options.getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.protocol_link).performClick();
        activity.findViewById(R.id.to_pay_btn).performClick();
        return activity;
    }

    private static Intent started(Activity activity) throws Exception {
        // peek waits without taking the intent; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void weChatAtTheCheckoutLeavesAnUnpaidOrder() throws Exception {
        Activity checkout = payAtCheckout(4);
        // The fresh account holds no other order, so the single order must be the one WeChat
        // created. It stays WAITING_PAY and no activity starts.
        waitFor(() -> t.shop.orderIds(t.user).size() == 1);
        assertEquals(CloudShop.WAITING_PAY, t.shop.orderStatus(t.shop.orderIds(t.user).get(0)));
        assertEquals(null, shadowOf(checkout).peekNextStartedActivity());
    }

    @Test
    public void payPalAtTheCheckoutOpensThePayPalPage() throws Exception {
        Intent next = started(payAtCheckout(6));
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The PayPal page address must carry this account's id and the package's csp id.
        assertTrue(next.getStringExtra("load_url").contains("/home/self-order/paypal-v3?user_id=" + t.userId + "&csp_id=" + senior));
    }

    @Test
    public void v5AtTheCheckoutOpensThePayAddressOfANewOrder() throws Exception {
        Intent next = started(payAtCheckout(12));
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The fresh account's only order is the one just created, so get(0) gives the orderNo the
        // opened address must carry.
        assertTrue(next.getDataString().contains("/v5pay?orderNo=" + t.shop.orderIds(t.user).get(0) + "&product_type=v5card"));
    }

    @Test
    public void stripeOfferedSendsThePurchaseToTheStripePage() throws Exception {
        // With 9 offered alongside 4, 6 and 12, the purchase must go to the Stripe page.
        Intent next = started(payAtCheckout(4, 6, 9, 12));
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("load_url").contains("/mobile/pages/stripe/index?"));
    }

    /** The checkout warns of an order waiting for payment, not of one in use. */
    @Test
    public void checkoutWarnsOnlyOfAnOrderWaitingForPayment() throws Exception {
        // An order in use does not block checkout: the PayPal page still opens.
        t.shop.addOrderInUse(t.user, senior, "", 0);
        assertEquals(WebActivity.class.getName(), started(payAtCheckout(6)).getComponent().getClassName());

        t.shop.addOrderWaiting(t.user, senior);
        Activity checkout = payAtCheckout(6);
        // An order waiting for payment makes the checkout show a WarningDialogFragment under the
        // tag "show_loading" and start nothing.
        waitFor(() -> ((CustomPayActivity) checkout).getSupportFragmentManager().findFragmentByTag("show_loading") instanceof WarningDialogFragment);
        assertEquals(null, shadowOf(checkout).peekNextStartedActivity());
    }

    /**
     * With no Play store the real billing client finds no billing service; the checkout
     * shows nothing more. Its row gives Google Play's name and the plain pay icon.
     */
    @Test
    public void googlePlayAtTheCheckoutEndsInBillingUnavailable() throws Exception {
        // Makes ShadowLog keep BillingClient's messages, which the wait below looks for.
        ShadowLog.setLoggable("BillingClient", Log.VERBOSE);
        Activity checkout = payAtCheckout(8);
        // The first row's pay_type_img is a TextView carrying both the method's name and its icon
        // as a compound drawable.
        TextView row = ((RecyclerView) checkout.findViewById(R.id.pay_options)).getChildAt(0).findViewById(R.id.pay_type_img);
        assertEquals("Google Play", row.getText().toString());
        assertEquals(R.drawable.none_pay_icon, shadowOf(row.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        // The flow ends when the billing client logs that the service is unavailable. After that
        // no activity, toast or finish may follow.
        waitFor(() -> ShadowLog.getLogsForTag("BillingClient").stream().anyMatch(log -> log.msg.equals("Billing service unavailable on device.")));
        assertEquals(null, shadowOf(checkout).peekNextStartedActivity());
        assertEquals(null, ShadowToast.getLatestToast());
        assertFalse(checkout.isFinishing());
    }
}
