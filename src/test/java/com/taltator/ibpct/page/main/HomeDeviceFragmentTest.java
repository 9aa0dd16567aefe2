/*
 * Tests the home device tab and provides the static helpers that DeviceRowPlaysTest reuses.
 * setUpHome resets the databases, the WorkManager singletons and the session, and login registers
 * an account with CloudStandIn and signs in through the app's web client. launchHome, deviceTab,
 * list and laidOut reach the tab through its nested NavHostFragments and force the RecyclerViews
 * to lay out, while waitFor polls a condition and drains the main looper between tries. The usual
 * order is setUpHome, login, add groups and devices, set the refresh flag, launchHome, then wait
 * for rows. The tests cover the logged-out tab, refreshing devices into Room, group-bar ordering,
 * the list/grid setting in HomePageConfig and the scan-to-bind flow.
 */
package com.taltator.ibpct.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.taltator.ibpct.R;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.OwnOkHttpClientIml;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.BtvWebApi;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.BindDeviceInfo;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.HomePageConfig;
import com.taltator.ibpct.page.common.qrcode.QrcodeActivity;
import com.taltator.ibpct.page.device.BindDeviceActivity;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.page.home.HomeDeviceListFragment;
import com.taltator.ibpct.page.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The home device tab in HomeActivity: the tab itself, refreshing the account's devices and groups,
 * the list/grid toggle and the add-device menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceFragmentTest {
    /**
     * Replaced in setUp before each test, so a test sees a freshly prepared cloud and databases.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = setUpHome();
    }

    /** Fresh databases and WorkManager for the test's application, the cloud stand-in up, no session. */
    public static CloudStandIn setUpHome() throws Exception {
        CloudStandIn cloud = CloudStandIn.shared();
        RoomTestSupport.setUp();
        // Both static WorkManagerImpl instances are cleared through reflection, so WorkManager is
        // set up again for the current test application rather than reusing one from an earlier
        // test.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // An empty user id, an empty cookie and a cleared cookie jar together leave the app with
        // no session, which is the logged-out state the first test relies on.
        Repository.getInstance().setCurrentLoginUserId("");
        Repository.getInstance().setCurrentCookie("");
        OwnOkHttpClientIml.getInstance().clearCookie();
        // Points the web API back at DEFAULT_URL, so requests from every test go to the same base
        // address.
        BtvWebApi.getInstance().setBaseUrl(BtvWebApi.DEFAULT_URL);
        return cloud;
    }

    /**
     * Makes at most 1000 tries. Each try sleeps 10 ms, giving background threads time to run, then
     * idles the main looper so work they posted gets done. That is about ten seconds of sleep in
     * total. The condition is called once more for the assertion, so it must give the same answer
     * on repeated calls.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** Logs the account in on the cloud client, as LoginWork leaves it: user id, cookie, login status. */
    public static String login(CloudStandIn cloud, String user, String password) throws Exception {
        String userId = cloud.addAccount(user, password, "");
        // %032x pads the MD5 digest to 32 hex digits, keeping the leading zeros that BigInteger
        // would drop; a digest starting with byte 0x0a gives "0a…" rather than "a…".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes())));
        // The network call runs off the main thread through the app's own Retrofit client, and its
        // response is ignored.
        RoomTestSupport.offMain(() -> BtvRetrofit.getInstance().getBtvWebApi().login(user, md5, 0, 0).execute());
        // The session then matches what LoginWork leaves behind: the repository user id and, on
        // the next line, login status 1 in the runtime database.
        Repository.getInstance().setCurrentLoginUserId(userId);
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1);
        return userId;
    }

    /**
     * The NavHostFragment's primary navigation fragment is the tab currently shown; null is
     * returned while another tab is shown, so waitFor conditions can poll this.
     */
    static HomeDeviceFragment deviceTab(FragmentActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fg_content);
        Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return current instanceof HomeDeviceFragment ? (HomeDeviceFragment) current : null;
    }

    /**
     * The device list sits in a second NavHostFragment inside the tab. Null until that host exists
     * and its current fragment has a view, so callers can poll without null checks.
     */
    public static HomeDeviceListFragment list(HomeDeviceFragment tab) {
        NavHostFragment host = (NavHostFragment) tab.getChildFragmentManager().findFragmentById(R.id.my_device_page);
        Fragment current = host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
        return current instanceof HomeDeviceListFragment && current.getView() != null ? (HomeDeviceListFragment) current : null;
    }

    /** Lays the list out so its rows exist as child views. */
    public static RecyclerView laidOut(View root, int id) {
        RecyclerView recyclerView = root.findViewById(id);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    public static HomeActivity launchHome() throws Exception {
        // An empty intent starts the home screen with no extras; the wait covers the time until
        // the device tab's view exists.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        waitFor(() -> deviceTab(activity) != null && deviceTab(activity).getView() != null);
        return activity;
    }

    @Test
    public void loggedOutDeviceTabAsksToLogInAndOffersLocalDevicesOnly() throws Exception {
        HomeActivity activity = launchHome();
        HomeDeviceFragment tab = deviceTab(activity);
        TextView title = tab.requireView().findViewById(R.id.title_top);
        waitFor(() -> title.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.please_login), title.getText().toString());
        waitFor(() -> list(tab) != null);
        TextView toLogin = list(tab).requireView().findViewById(R.id.to_login);
        waitFor(() -> activity.getString(R.string.Please_login_register).equals(toLogin.getText().toString()));
        toLogin.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With no session, the scan button's menu lists only the IP address and LAN search
        // options.
        tab.requireView().findViewById(R.id.home_scan).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ListDialog menu = (ListDialog) tab.getChildFragmentManager().findFragmentByTag("show_list");
        assertEquals(Arrays.asList(activity.getString(R.string.ip_address), activity.getString(R.string.lan_search)), menu.getOptionsList());
    }

    @Test
    public void loginRefreshListsTheAccountsDevicesByGroupWithStateAndChannels() throws Exception {
        String userId = login(cloud, "home-refresh@test.example", "pw-home");
        long garden = cloud.addGroup("home-refresh@test.example", "Garden");
        cloud.addDevice("home-refresh@test.example", "1000000000001", "Gate", "IPC-1", garden, 1);
        // Group 0 leaves the recorder ungrouped; it gets four channels, checked later through
        // channelInfoList.
        cloud.addDevice("home-refresh@test.example", "1000000000002", "Recorder", "NVR-4", 0, 4);
        cloud.setDeviceOnline("1000000000002", false);
        Repository.getInstance().setShouldRefreshDeviceList(true);

        HomeActivity activity = launchHome();

        waitFor(() -> RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryBindDevice(userId)).size() == 2);
        List<BindDeviceInfo> devices = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().deviceDao().queryBindDevice(userId));
        // The query's row order is not relied on, so the gate is picked by its id and the recorder
        // is the other entry.
        BindDeviceInfo gate = devices.get(0).deviceInfo.getDeviceId().equals("1000000000001") ? devices.get(0) : devices.get(1);
        BindDeviceInfo recorder = gate == devices.get(0) ? devices.get(1) : devices.get(0);
        assertEquals(garden, gate.deviceInfo.getCateId());
        // Device status is stored as text: "1" for the online gate, "0" for the recorder set
        // offline above.
        assertEquals("1", gate.deviceInfo.getDeviceStatus());
        assertEquals("0", recorder.deviceInfo.getDeviceStatus());
        assertEquals(4, recorder.channelInfoList.size());
        // The refresh must have asked CloudStandIn for the group list as well as the devices.
        assertTrue(cloud.getReceived().stream().anyMatch(r -> r.path.equals("/origin/device-cate/get-device-cates-list")));
        TextView devicesTitle = deviceTab(activity).requireView().findViewById(R.id.home_devices);
        waitFor(() -> devicesTitle.getVisibility() == View.VISIBLE);

        // The group bar lists the default group and Garden; choosing Garden lists the gate with its state.
        waitFor(() -> list(deviceTab(activity)) != null && laidOut(list(deviceTab(activity)).requireView(), R.id.device_group_recyclerview).getChildCount() == 2);
        View listView = list(deviceTab(activity)).requireView();
        RecyclerView groupBar = laidOut(listView, R.id.device_group_recyclerview);
        assertEquals("Garden", ((TextView) groupBar.getChildAt(1).findViewById(R.id.home_group_text)).getText().toString());
        groupBar.getChildAt(1).performClick();
        waitFor(() -> laidOut(listView, R.id.device_list_recyclerview).getChildCount() == 1);
        View row = laidOut(listView, R.id.device_list_recyclerview).getChildAt(0);
        assertEquals("Gate", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        // An online row hides the offline marker and shows no off-line text anywhere in the row.
        assertEquals(View.GONE, row.findViewById(R.id.device_offline_status).getVisibility());
        assertFalse(shownTexts(row).contains(activity.getString(R.string.off_line)));
    }

    /** The texts a row shows. */
    static List<String> shownTexts(View view) {
        // Walks the view tree depth first, collecting only TextViews that are shown; hidden ones
        // are skipped, and their descendants are skipped too.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The device names of the list's rows, top to bottom. */
    public static List<String> rowNames(View listView) {
        // Child order after layout is top to bottom, so the list follows the displayed order.
        RecyclerView rows = laidOut(listView, R.id.device_list_recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void groupBarReachesUngroupedAndSharedDevicesWithOnlineOnesFirst() throws Exception {
        login(cloud, "home-groups@test.example", "pw-groups");
        long garden = cloud.addGroup("home-groups@test.example", "Garden");
        cloud.addDevice("home-groups@test.example", "1000000000011", "Shed", "IPC-1", 0, 1);
        cloud.setDeviceOnline("1000000000011", false);
        cloud.addDevice("home-groups@test.example", "1000000000012", "Porch", "IPC-1", 0, 1);
        cloud.addDevice("home-groups@test.example", "1000000000013", "Gate", "IPC-1", garden, 1);
        // The friend's device, shared with this account, is what makes a share group appear next
        // to the default group and Garden.
        cloud.addAccount("home-friend@test.example", "pw-friend", "");
        cloud.addDevice("home-friend@test.example", "1000000000014", "Lobby", "IPC-1", 0, 1);
        cloud.deviceShares.share("1000000000014", "home-groups@test.example", new ArrayList<>());
        Repository.getInstance().setShouldRefreshDeviceList(true);
        HomeActivity activity = launchHome();

        // The default group, the share group and Garden; the online porch comes before the offline shed.
        waitFor(() -> list(deviceTab(activity)) != null && laidOut(list(deviceTab(activity)).requireView(), R.id.device_group_recyclerview).getChildCount() == 3);
        View listView = list(deviceTab(activity)).requireView();
        RecyclerView groupBar = laidOut(listView, R.id.device_group_recyclerview);
        // Bar positions are 0 for the default group, 1 for shared devices and 2 for Garden; the
        // default group must list online Porch ahead of offline Shed.
        groupBar.getChildAt(2).performClick();
        waitFor(() -> rowNames(listView).equals(Collections.singletonList("Gate")));
        groupBar.getChildAt(0).performClick();
        waitFor(() -> rowNames(listView).equals(Arrays.asList("Porch", "Shed")));
        groupBar.getChildAt(1).performClick();
        waitFor(() -> rowNames(listView).equals(Collections.singletonList("Lobby")));
    }

    @Test
    public void layoutToggleSwitchesBetweenListAndGrid() throws Exception {
        HomeActivity activity = launchHome();
        View toggle = deviceTab(activity).requireView().findViewById(R.id.show_model);
        // The first tap stores list model 1 and the second returns it to 0. query2 can return null
        // before the first write, hence the null check only in the first wait.
        toggle.performClick();
        waitFor(() -> {
            HomePageConfig config = RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().homePageConfigDao().query2());
            return config != null && config.getDeviceListModel() == 1;
        });
        toggle.performClick();
        waitFor(() -> RoomTestSupport.offMain(() -> AppDatabaseIml.getInstance().getAppDatabase().homePageConfigDao().query2()).getDeviceListModel() == 0);
    }

    @Test
    public void scannedSerialOpensBindingWithTheThirteenDigitId() throws Exception {
        login(cloud, "home-scan@test.example", "pw-scan");
        HomeActivity activity = launchHome();
        HomeDeviceFragment tab = deviceTab(activity);
        tab.requireView().findViewById(R.id.home_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListDialog menu = (ListDialog) tab.getChildFragmentManager().findFragmentByTag("show_list");
        // Logged in, the first menu option is adding a device by serial, unlike the logged-out
        // menu.
        assertEquals(activity.getString(R.string.serial_add), menu.getOptionsList().get(0));
        ((android.view.ViewGroup) menu.requireView().findViewById(R.id.list_dialog_options)).getChildAt(0).performClick();
        // The scanner is started for a result, with BIND_DEVICE_QR telling it what kind of code to
        // scan.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QrcodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(QrcodeActivity.BIND_DEVICE_QR, scan.getStringExtra(QrcodeActivity.SCAN_QR_RET_KEY));

        // receiveResult feeds the scanned text back as if the scanner had finished; the binding
        // screen must receive the thirteen digits that follow "SN" in that text as device_id_k.
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK,
                new Intent().putExtra(QrcodeActivity.SCAN_QR_RET_KEY, "ID:12;SN9876543210987;v2"));
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertNotNull(bind);
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("9876543210987", bind.getStringExtra("device_id_k"));
    }
}
