/*
 * Seeds packages, orders, subscriptions and redeem codes through CloudTestSupport's shop and
 * devices through its cloud, then opens the cloud service pages in Robolectric and asserts on the
 * texts they render. Each page is started as the app starts it: a plain Activity calls the page's
 * static start method and the recorded intent builds the page. shownAfter polls until a text
 * appears and returns every text under the window, so assertions compare whole strings such as
 * label, colon and value. Workers run through run to change state first, such as cancelling an
 * order or claiming the free package.
 */
package com.taltator.ibpct.page.cloud2;

import static com.taltator.ibpct.page.cloud2.CloudTestSupport.run;
import static com.taltator.ibpct.page.cloud2.CloudTestSupport.texts;
import static com.taltator.ibpct.page.cloud2.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.paid.CustomOrderRecordActivity;
import com.taltator.ibpct.page.paid.SetCloudServiceToDeviceActivity;
import com.taltator.ibpct.worker.CancelOrderWorker;
import com.taltator.ibpct.worker.CancelSubscriptionWorker;
import com.taltator.ibpct.worker.GetSelfFreeCloudWork;
import com.taltator.ibpct.worker.RefreshDeviceListWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The pages read the cloud stand-in's order, subscription and pay-type codes, the
 * device picker's rows and the redeem card as the first commit's code does.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCodesTest {
    private CloudTestSupport t;
    private String senior;
    private String basic;

    @Before
    public void setUp() throws Exception {
        t = new CloudTestSupport();
        // Two packages are created for each test and their returned ids are kept for the orders,
        // subscriptions and redeem codes built from them.
        senior = t.shop.addPackage(2, "Senior 4 devices", "9.99", 30, 1, "50", 2);
        basic = t.shop.addPackage(1, "Basic", "1.99", 7, 1, "10", 1);
        t.cloud.addDevice(t.user, "D" + t.userId, "Front door", "IPC", 0, 1);
        // The NVR's last argument, 4, matches the four channel rows whose height the store test
        // expects.
        t.cloud.addDevice(t.user, "N" + t.userId, "Yard NVR", "NVR", 0, 4);
    }

    private static <T extends Activity> T open(Class<T> page, java.util.function.Consumer<Activity> start) {
        // A plain Activity serves only as the launcher; the page is built from the intent it
        // recorded, so the extras are exactly those its start method sets.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        return Robolectric.buildActivity(page, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static List<String> shownAfter(Activity page, String text) throws Exception {
        try {
            // Matches any shown text containing the given one, so a partial label is enough to end
            // the wait.
            waitFor(() -> texts(page.getWindow().getDecorView()).stream().anyMatch(s -> s.contains(text)));
        } catch (AssertionError e) {
            // On timeout the assertion is rethrown with every text that was shown, so the failure
            // message tells what the page did render.
            throw new AssertionError(text + " not in " + texts(page.getWindow().getDecorView()));
        }
        // The list is read after the wait, so it reflects the screen at that moment, not at the
        // first match.
        return texts(page.getWindow().getDecorView());
    }

    @Test
    public void deviceSetUpOfAnOrderInUseShowsItsDaysLeft() throws Exception {
        String cso = t.shop.addOrderInUse(t.user, basic, "D" + t.userId, 0);
        Activity page = open(SetCloudServiceToDeviceActivity.class, from -> SetCloudServiceToDeviceActivity.start(from, cso));
        String daysLeft = page.getString(R.string.cloud_package_dead_line_day) + ":";
        String shown = shownAfter(page, daysLeft).stream().filter(s -> s.startsWith(daysLeft)).findFirst().get();
        // The label is regex-quoted so its characters are matched literally, then one or more
        // digits and the day unit must follow with nothing else.
        assertTrue(shown, shown.matches(java.util.regex.Pattern.quote(daysLeft) + "\\d+" + page.getString(R.string.cloud_day)));
    }

    @Test
    public void myCloudServicesCardOfAnOrderInUseShowsItsDevicesAndSetUp() throws Exception {
        t.shop.addOrderInUse(t.user, basic, "D" + t.userId, 0);
        MyCloudServiceActivity page = open(MyCloudServiceActivity.class, MyCloudServiceActivity::start);
        List<String> shown = shownAfter(page, "Basic");
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.setting_title) + "(1/1)"));
        // Either menu string counts, since the card may show its toggle in either state.
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.hs_close_menu)) || shown.contains(page.getString(R.string.quanyi_gengduo)));
    }

    @Test
    public void myCloudServicesCardOfAWaitingOrderShowsItsStatusAndThePeriodItWouldRun() throws Exception {
        t.shop.addOrderWaiting(t.user, basic);
        MyCloudServiceActivity page = open(MyCloudServiceActivity.class, MyCloudServiceActivity::start);
        List<String> shown = shownAfter(page, "7-day cloud storage Basic");
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        long now = System.currentTimeMillis();
        // A waiting order is expected to show the period it would run, today to 30 days on; 30L
        // keeps the product long, since 30 × 86400000 ms = 2,592,000,000 exceeds the int maximum
        // of 2,147,483,647.
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.self_cloud_service_package_record_status) + ":" + day.format(new Date(now)) + "-" + day.format(new Date(now + 30L * 86400000))));
        // No device count such as (0/1) may appear for an order that has not started.
        assertFalse(shown.toString(), shown.contains(page.getString(R.string.setting_title) + "(0/1)"));
    }

    @Test
    public void freeOrderCardIsNamedFree() throws Exception {
        t.shop.setFreePackage(senior);
        // The worker must run so the free package becomes an order on the account before the page
        // opens.
        run(GetSelfFreeCloudWork.class);
        MyCloudServiceActivity page = open(MyCloudServiceActivity.class, MyCloudServiceActivity::start);
        assertTrue(shownAfter(page, "50GB").contains(page.getString(R.string.free_cloud_package_v)));
    }

    @Test
    public void orderRecordsListEachOrderUnderItsTabWithItsAction() throws Exception {
        String inUse = t.shop.addOrderInUse(t.user, senior, "", 0);
        String waiting = t.shop.addOrderWaiting(t.user, senior);
        String closed = t.shop.addOrderWaiting(t.user, basic);
        // Cancelling the third order is what moves it under the completed tab.
        run(CancelOrderWorker.class, new Data.Builder().putString("cso_id", closed).build());
        CustomOrderRecordActivity page = open(CustomOrderRecordActivity.class, CustomOrderRecordActivity::start);
        page.findViewById(R.id.menu_using).performClick();
        List<String> using = shownAfter(page, "NO" + inUse);
        // An order in use must not offer buying again.
        assertFalse(using.toString(), using.contains(page.getString(R.string.hs_buy_again)));

        page.findViewById(R.id.menu_wait_pay).performClick();
        // A waiting order shows the pay action under its own tab.
        assertTrue(shownAfter(page, "NO" + waiting).contains(page.getString(R.string.cloud_package_device_package_info_pay2)));

        page.findViewById(R.id.menu_complete).performClick();
        // Only the closed order under the completed tab offers buying again.
        assertTrue(shownAfter(page, "NO" + closed).contains(page.getString(R.string.hs_buy_again)));
    }

    @Test
    public void yearlyOrderShowsOneYearOfService() throws Exception {
        String yearly = t.shop.addPackage(2, "Senior yearly", "99.99", 30, 12, "50", 2);
        String cso = t.shop.addOrderInUse(t.user, yearly, "", 0);
        CustomOrderRecordActivity records = open(CustomOrderRecordActivity.class, CustomOrderRecordActivity::start);
        List<String> row = shownAfter(records, "NO" + cso);
        // The yearly package's service type is expected to read as one year, formatted through the
        // year string with argument 1.
        assertTrue(row.toString(), row.contains(records.getString(R.string.hs_service_type) + ":" + records.getString(R.string.hs_year_num_android, "1")));

        MyCloudServiceActivity card = open(MyCloudServiceActivity.class, MyCloudServiceActivity::start);
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        long now = System.currentTimeMillis();
        // 365L × 86400000 ms = 31,536,000,000 ms, so the card's period must end one year after
        // today.
        shownAfter(card, day.format(new Date(now)) + "-" + day.format(new Date(now + 365L * 86400000)));
    }

    @Test
    public void autoRenewRowsDateTheirOrdersEnd() throws Exception {
        String yearly = t.shop.addPackage(2, "Senior yearly", "99.99", 30, 12, "50", 2);
        t.shop.addSubscription(t.user, yearly, "", 0);
        String contract = t.shop.addSubscription(t.user, yearly, "", 0);
        // Of the two subscriptions only the second is cancelled, so the page lists one row with
        // auto-renew off.
        run(CancelSubscriptionWorker.class, new Data.Builder().putString("contract_id", contract).build());
        AutoPayOrderManagerActivity page = open(AutoPayOrderManagerActivity.class, AutoPayOrderManagerActivity::start);
        List<String> shown = shownAfter(page, page.getString(R.string.hs_end_date));
        // These rows format dates as yyyy-MM-dd, unlike the yyyy.MM.dd of the cards.
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 365L * 86400000));
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.hs_sub_status) + ":" + page.getString(R.string.hs_auto_off)));
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.hs_end_date) + ":" + end));
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.hs_renew_date) + ":" + end));
    }

    @Test
    public void storeOffersOnlyCloudDevicesAndOpensAnNvrsChannels() throws Exception {
        t.cloud.setDeviceSelfCloud("N" + t.userId, true);
        // The device list is refreshed after the NVR is marked, so the store sees it as a cloud
        // device.
        run(RefreshDeviceListWork.class);
        FragmentActivity store = open(MyCloudPackageActivity.class, MyCloudPackageActivity::start);
        shownAfter(store, "ID:N" + t.userId);
        store.findViewById(R.id.switch_device_icon).performClick();
        View[] nvr = new View[1];
        View[] door = new View[1];
        Fragment[] doorPicker = new Fragment[1];
        waitFor(() -> {
            for (Fragment tab : store.getSupportFragmentManager().getFragments()) {
                // Only added tabs are searched, since an unattached fragment's
                // getChildFragmentManager throws IllegalStateException.
                Fragment picker = tab.isAdded() ? tab.getChildFragmentManager().findFragmentByTag("switch_device_cloud") : null;
                RecyclerView rows = picker != null && picker.getView() != null ? picker.getView().findViewById(R.id.recyclerview) : null;
                for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                    // a supported NVR's row hides its check icon
                    if (texts(rows.getChildAt(i)).contains("Yard NVR") && rows.getChildAt(i).findViewById(R.id.choose_device_icon).getVisibility() == View.GONE) {
                        nvr[0] = rows.getChildAt(i);
                    } else if (texts(rows.getChildAt(i)).contains("Front door")) {
                        door[0] = rows.getChildAt(i);
                        doorPicker[0] = picker;
                    }
                }
            }
            // Both rows must be found before continuing, as they are bound at different times.
            return nvr[0] != null && door[0] != null;
        });
        View channels = nvr[0].findViewById(R.id.channel_recyclerview);
        // each bind of an NVR row taps it too, so the channels may be open already
        for (int i = 0; i < 2 && channels.getVisibility() != View.VISIBLE; i++) {
            nvr[0].performClick();
        }
        assertEquals(View.VISIBLE, channels.getVisibility());
        // The open channel list is sized to one 60 dp row per channel, four in all.
        assertEquals(4 * store.getResources().getDimensionPixelSize(R.dimen.dp_60), channels.getLayoutParams().height);

        // the camera without cloud storage is refused, as on the redeem page
        door[0].findViewById(R.id.choose_device_icon).performClick();
        // The refusal shows as a show_tips fragment in the picker that holds the door's row.
        waitFor(() -> doorPicker[0].getChildFragmentManager().findFragmentByTag("show_tips") != null);
    }

    @Test
    public void storeListsEachServiceCycleUnderItsOwnMenu() throws Exception {
        t.cloud.setDeviceSelfCloud("D" + t.userId, true);
        t.shop.addPackage(1, "Basic yearly", "19.99", 7, 12, "10", 1);
        FragmentActivity store = open(MyCloudPackageActivity.class, MyCloudPackageActivity::start);
        View menus = store.findViewById(R.id.menu_layout);
        // the menus are drawn by the page's one-second refresh
        waitFor(() -> {
            // Each round advances the main looper clock one second, so the delayed refresh gets a
            // chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !texts(menus).isEmpty();
        });
        // The exact list proves there is one menu per service cycle, in this order, and no
        // duplicates.
        assertEquals(Arrays.asList("Monthly", "Yearly"), texts(menus));
    }

    @Test
    public void redeemCardShowsTheCodesPackageAndPeriod() throws Exception {
        t.shop.addRedeemCode("BASIC-" + t.userId, basic);
        ChooseDeviceToRedeemPackageActivity page = open(ChooseDeviceToRedeemPackageActivity.class, from -> ChooseDeviceToRedeemPackageActivity.start(from, "BASIC-" + t.userId));
        List<String> shown = shownAfter(page, page.getString(R.string.cloud_package_dead_line_day));
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        long now = System.currentTimeMillis();
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.cloud_current_package_using_time) + ":" + day.format(new Date(now)) + "-" + day.format(new Date(now + 30L * 86400000))));
        // A code for the basic package is expected to show 30 days left.
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.cloud_package_dead_line_day) + ":30" + page.getString(R.string.cloud_day)));
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.device_id) + ":"));
    }

    /** The page writes the account's devices into its list as it opens, each time. */
    @Test
    public void eachRedeemedCodesAssignPageListsTheAccountsDevices() throws Exception {
        // The device list is loaded once; each page in the loop must still list both devices.
        run(RefreshDeviceListWork.class);
        // Three rounds, each with a new code and a new page, check that a later page lists the
        // devices as the first one did.
        for (int i = 0; i < 3; i++) {
            String code = "BASIC-" + t.userId + "-" + i;
            t.shop.addRedeemCode(code, basic);
            Activity page = open(ChooseDeviceToRedeemPackageActivity.class, from -> ChooseDeviceToRedeemPackageActivity.start(from, code));
            assertTrue(shownAfter(page, "Yard NVR").contains("Front door"));
        }
    }

    @Test
    public void cloudPagesJoinTheirWordsIntoReadableTexts() throws Exception {
        String cso = t.shop.addOrderInUse(t.user, basic, "D" + t.userId, 0);
        CustomOrderRecordActivity records = open(CustomOrderRecordActivity.class, CustomOrderRecordActivity::start);
        List<String> row = shownAfter(records, "NO" + cso);
        // These assertions compare English texts, so they hold only while the English strings are
        // the ones loaded.
        assertTrue(row.toString(), row.contains("7-day cloud storage Basic"));
        assertTrue(row.toString(), row.contains("1 device(s)"));
        assertTrue(row.toString(), row.contains("Service type:1 month(s)"));
        assertTrue(row.toString(), row.contains("Status:In use"));

        MyCloudServiceActivity card = open(MyCloudServiceActivity.class, MyCloudServiceActivity::start);
        List<String> shown = shownAfter(card, "Days left");
        assertTrue(shown.toString(), shown.contains("7-day cloud storage Basic"));
        // Either 29 or 30 days left is accepted.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.matches("Days left:(29|30) days")));
    }
}
