/*
 * Drives the pay page of WebActivity from two starting activities and checks where a paid or an
 * unpaid order leads. Each test opens the page with openPayPage and makes an order in the
 * CloudTestSupport shop. It then feeds the page a URL through the WebView's client, as a page load
 * would, and waits for the activity to finish or to start its next one. The order id is read from
 * the result intent under WebActivity.ORDER_ID_KEY. The helper extra only confirms that the id
 * sits somewhere in the next intent's extras, whatever its key.
 */
package com.taltator.ibpct.page.cloud2;

import static com.taltator.ibpct.page.cloud2.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.WebActivity;
import com.taltator.ibpct.page.paid.CustomPayResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/**
 * The web pay page in WebActivity, driven through its WebViewClient and its
 * longSeWebInterface methods as the page would; orders on the cloud stand-in stay unpaid unless
 * the test marks them paid.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    private static final String HOST = "https://www.cloud-service.example/";
    /**
     * Rebuilt by setUp before each test; its shop and its user feed every order and URL below.
     */
    private CloudTestSupport t;
    private String senior;

    @Before
    public void setUp() throws Exception {
        t = new CloudTestSupport();
        // The returned package id goes into each pay URL and each order, so both tests pay for the
        // same package.
        senior = t.shop.addPackage(2, "Senior 4 devices", "9.99", 30, 1, "50", 4);
    }

    /**
     * startCallBack only records an intent on the starting activity. The shadow hands that intent
     * back so the WebActivity can be built and set up from it, which is why from must already be a
     * built activity.
     */
    private static WebActivity openPayPage(Activity from, String url) {
        WebActivity.startCallBack(from, url, "pay", 204);
        return Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * A minimal main-frame GET with no headers and no gesture, enough for the client's intercept
     * and override callbacks to read a URL from.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Returns value when the string form of any extra equals it, else null, so the caller's
     * assertEquals passes without knowing which key holds the order id.
     */
    private static String extra(Intent intent, String value) {
        for (String key : intent.getExtras().keySet()) {
            if (value.equals(String.valueOf(intent.getExtras().get(key)))) {
                return value;
            }
        }
        return null;
    }

    @Test
    public void payPalCheckOfAnUnpaidOrderOpensTheOrder() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity web = openPayPage(from, HOST + "home/self-order/paypal-v3?user_id=" + t.userId + "&csp_id=" + senior);
        WebView view = web.findViewById(R.id.browser_web_view);
        // The order is made after the page opens and is handed to it through onCreateOrder, as the
        // page's script would, so that the check URL below can name it.
        String cso = t.shop.addOrderWaiting(t.user, senior);
        web.onCreateOrder(cso);
        // The return value of the interception is ignored; the test only polls until the page
        // finishes and then inspects what it started.
        shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request(HOST + "home/self-order/check-paypal-order-v3?cso_id=" + cso));
        waitFor(web::isFinishing);
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cso, extra(next, cso));
        assertEquals(cso, shadowOf(web).getResultIntent().getStringExtra(WebActivity.ORDER_ID_KEY));
    }

    @Test
    public void paidV5ResultReachesTheStoreWhichOpensThePayResult() throws Exception {
        // Any activity the store started during setup is drained here, so the later peek sees only
        // the one the pay result triggers.
        Activity store = Robolectric.buildActivity(MyCloudPackageActivity.class).setup().get();
        shadowOf(store).getNextStartedActivity();
        WebActivity web = openPayPage(store, HOST + "mobile/pages/stripe/index?csp_id=" + senior);
        // Kept so it can be passed to receiveResult, which pairs the result with this started
        // intent.
        Intent webIntent = web.getIntent();
        WebView view = web.findViewById(R.id.browser_web_view);
        String cso = t.shop.addOrderWaiting(t.user, senior);
        // Marked paid before the result URL arrives, unlike the first test, where the order stays
        // unpaid.
        t.shop.setPaid(cso);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(HOST + "common/order/v5-pay-result?status=2&orderNo=" + cso));
        // The result intent is only read after going back, once the page has set it.
        web.goBack();
        Intent result = shadowOf(web).getResultIntent();
        assertEquals(cso, result.getStringExtra(WebActivity.ORDER_ID_KEY));
        // Delivers the page's result to the store as RESULT_OK, as the framework would when the
        // page closes.
        shadowOf(store).receiveResult(webIntent, Activity.RESULT_OK, result);
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(CustomPayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cso, extra(next, cso));
    }
}
