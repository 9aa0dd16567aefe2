/*
 * Exercises the device pages against CloudStandIn and CameraStandIn. It covers binding from a scan
 * or a share token, sharing and share records, rename, password and unbind, channel names, and
 * adding IP and LAN devices. Each test logs in through HomeDeviceFragmentTest, launches a page
 * with the intent extras it reads, and clicks its views and tagged dialogs. It then polls with
 * waitFor until the Room database, the cloud's share records or a toast show the outcome. The main
 * looper is idled around each dialog so that its fragment transactions commit before lookup or
 * after a click.
 */
package com.taltator.ibpct.page.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.taltator.ibpct.R;
import com.taltator.ibpct.camera.CameraStandIn;
import com.taltator.ibpct.cloud.CloudStandIn;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.remote.own.api.btv.BtvRetrofit;
import com.taltator.ibpct.model.remote.own.api.btv.ShareDeviceByAccount;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.RoomTestSupport;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.page.common.qrcode.QrcodeActivity;
import com.taltator.ibpct.page.home.ChannelInfoActivity;
import com.taltator.ibpct.page.home.DeviceInfoActivity;
import com.taltator.ibpct.page.home.DeviceShareRecordsActivity;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.page.home.LocalDeviceInfoActivity;
import com.taltator.ibpct.page.home.ShareMenuActivity;
import com.taltator.ibpct.page.local.AddLocalDeviceActivity;
import com.taltator.ibpct.page.local.SearchLocalDeviceActivity;
import com.taltator.ibpct.page.main.HomeDeviceFragment;
import com.taltator.ibpct.page.main.HomeDeviceFragmentTest;
import com.taltator.ibpct.worker.RefreshDeviceListWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Devices against the cloud and camera stand-ins: binding, binding a shared device, sharing
 * and its records, the device, local device and channel settings, and local (IP, LAN) devices.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    /**
     * Returned fresh by setUpHome for each test. Tests add accounts, groups and devices to it and
     * read back owners, shares, credentials and received requests.
     */
    private CloudStandIn cloud;
    /**
     * Static, so it keeps counting across all tests in the run.
     */
    private static int serial = 1000;

    @Before
    public void setUp() throws Exception {
        cloud = HomeDeviceFragmentTest.setUpHome();
        // Clears camera state and the LAN device list before each test, so credentials and search
        // results from earlier tests do not carry over.
        CameraStandIn.reset();
        CameraStandIn.clearLanDevices();
    }

    /** A device id no other test uses (the stand-in keeps its devices across tests). */
    private static String newId() {
        // Counter plus the last five digits of nanoTime: serial 1000 with nanoTime 123456789 gives
        // DEV1000 then 56789, so DEV100056789; the counter then moves to 1001.
        return "DEV" + (serial++) + System.nanoTime() % 100000;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of 10 ms (about ten seconds), idling the main looper each round. The
        // trailing assert fails the test if the condition still does not hold.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static AppDatabase db() {
        // The app's singleton database, so the tests read the same rows the pages write.
        return AppDatabaseIml.getInstance().getAppDatabase();
    }

    private static <T extends FragmentActivity> T launch(Class<T> cls, Intent intent) {
        // Takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Casts without a check, so id must name an EditText in the activity's current layout.
     */
    private static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into the shown EditValueDialogFragment and confirms. */
    private static void editValue(FragmentManager manager, String tag, String value) {
        // Idling first lets the dialog's show transaction commit so findFragmentByTag finds it.
        // Idling after lets the work started by the confirm click run.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        ((EditText) dialog.requireView().findViewById(R.id.edit_value_input)).setText(value);
        dialog.requireView().findViewById(R.id.edit_value_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same idle, click, idle pattern as editValue, pressing the sure button of a warning dialog
     * found by tag.
     */
    private static void confirm(FragmentManager manager, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) manager.findFragmentByTag(tag)).requireView().findViewById(R.id.warning_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void refreshDevices() throws Exception {
        // Runs the app's own refresh worker and waits until its state is finished, so that devices
        // just added on the cloud reach the local database before a page reads them.
        OneTimeWorkRequest refresh = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build();
        WorkManager.getInstance(Repository.getInstance().getContext()).enqueue(refresh);
        // getWorkInfoById returns a future, and each poll blocks on get for the current state.
        waitFor(() -> WorkManager.getInstance(Repository.getInstance().getContext()).getWorkInfoById(refresh.getId()).get().getState().isFinished());
    }

    private static DeviceInfo bound(String userId, String deviceId) throws Exception {
        // The Room query runs through offMain, away from the main thread. The tests read a null
        // result as the device not being bound for that user.
        return RoomTestSupport.offMain(() -> db().deviceDao().queryBindDevice(userId, deviceId));
    }

    @Test
    public void addMenuOpensTheIpAndLanPages() throws Exception {
        HomeDeviceFragmentTest.login(cloud, "dev-menu@test.example", "pw");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        // The home tab only appears through navigation after setup, so the test waits until the
        // fragment and its view both exist.
        waitFor(() -> tab(activity) != null && tab(activity).getView() != null);
        HomeDeviceFragment tab = tab(activity);
        tab.requireView().findViewById(R.id.home_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add menu is a ListDialog tagged show_list. Its options are picked by position: 1
        // opens AddLocalDeviceActivity here, 2 opens SearchLocalDeviceActivity below, and the
        // share-token test uses 0.
        ListDialog menu = (ListDialog) tab.getChildFragmentManager().findFragmentByTag("show_list");
        ((ViewGroup) menu.requireView().findViewById(R.id.list_dialog_options)).getChildAt(1).performClick();
        assertEquals(AddLocalDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        tab.requireView().findViewById(R.id.home_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu was shown again from scratch, so the dialog is looked up anew rather than
        // reused.
        menu = (ListDialog) tab.getChildFragmentManager().findFragmentByTag("show_list");
        ((ViewGroup) menu.requireView().findViewById(R.id.list_dialog_options)).getChildAt(2).performClick();
        assertEquals(SearchLocalDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static HomeDeviceFragment tab(FragmentActivity activity) {
        // The tab is the primary navigation fragment of the NavHostFragment in home_fg_content.
        // Anything else there yields null, which the waitFor callers treat as not ready yet.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fg_content);
        return host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof HomeDeviceFragment
                ? (HomeDeviceFragment) host.getChildFragmentManager().getPrimaryNavigationFragment() : null;
    }

    @Test
    public void bindingAScannedDeviceListsItInItsGroup() throws Exception {
        String userId = HomeDeviceFragmentTest.login(cloud, "dev-bind@test.example", "pw");
        // The group exists only on the cloud until RefreshGroupWork below has run to completion,
        // before the bind page opens.
        long garden = cloud.addGroup("dev-bind@test.example", "Garden");
        String id = newId();
        // The device is known to the cloud but has no owner, the case where binding is expected to
        // succeed.
        cloud.deviceShares.addUnboundDevice(id, "IPC", 1);
        OneTimeWorkRequest groups = new OneTimeWorkRequest.Builder(com.taltator.ibpct.worker.RefreshGroupWork.class).build();
        WorkManager.getInstance(Repository.getInstance().getContext()).enqueue(groups);
        waitFor(() -> WorkManager.getInstance(Repository.getInstance().getContext()).getWorkInfoById(groups.getId()).get().getState().isFinished());

        BindDeviceActivity activity = launch(BindDeviceActivity.class, new Intent(Repository.getInstance().getContext(), BindDeviceActivity.class)
                .putExtra("device_id_k", id).putExtra("group_id_k", garden));
        TextView group = activity.findViewById(R.id.bind_device_group);
        // Waiting for the group label to end with Garden shows the page resolved group_id_k before
        // the bind is sent.
        waitFor(() -> group.getText().toString().endsWith("Garden"));
        type(activity, R.id.bind_device_name, "Porch");
        type(activity, R.id.bind_device_user, "admin");
        type(activity, R.id.bind_device_password, "cam-pw");
        activity.findViewById(R.id.bind_ipc).performClick();

        // The page finishing comes first, then a second wait for the bound row, because the local
        // write can land after the finish.
        waitFor(activity::isFinishing);
        waitFor(() -> bound(userId, id) != null);
        assertEquals("Porch", bound(userId, id).getDeviceName());
        // The bound row keeps the group passed in the intent.
        assertEquals(garden, bound(userId, id).getCateId());
        // The camera user and password typed on the form are expected to be stored on the cloud
        // against the device, in that order.
        assertEquals(Arrays.asList("admin", "cam-pw"), Arrays.asList(cloud.deviceShares.localCredentials(id)));
    }

    @Test
    public void bindingIsRefusedForADeviceBoundElsewhereOrUnknown() throws Exception {
        cloud.addAccount("dev-other@test.example", "pw", "");
        String taken = newId();
        // Already owned by another account, so binding it from this login must be refused.
        cloud.addDevice("dev-other@test.example", taken, "Theirs", "IPC", 0, 1);
        HomeDeviceFragmentTest.login(cloud, "dev-refused@test.example", "pw");
        // Two refusals share one loop: the taken id, and a fresh id the cloud has never seen. Each
        // expects its own service message as a toast, with the page left open.
        for (String id : new String[]{taken, newId()}) {
            BindDeviceActivity activity = launch(BindDeviceActivity.class, new Intent(Repository.getInstance().getContext(), BindDeviceActivity.class)
                    .putExtra("device_id_k", id).putExtra("group_id_k", Long.MAX_VALUE));
            type(activity, R.id.bind_device_user, "admin");
            // Cleared so that the wait below only sees the toast from this click.
            ShadowToast.reset();
            activity.findViewById(R.id.bind_ipc).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(id.equals(taken) ? "device already bound" : "no such device", ShadowToast.getTextOfLatestToast());
            assertTrue(!activity.isFinishing());
        }
        // Ownership of the taken device is unchanged after the refused attempt.
        assertEquals("dev-other@test.example", cloud.deviceShares.owner(taken));
        // No local user: nothing is sent.
        BindDeviceActivity activity = launch(BindDeviceActivity.class, new Intent(Repository.getInstance().getContext(), BindDeviceActivity.class)
                .putExtra("device_id_k", taken).putExtra("group_id_k", 0L));
        // Request count before the click. The same count after it, together with the content_null
        // toast asserted without waiting, shows the page refuses during the click without calling
        // the cloud.
        int before = cloud.getReceived().size();
        activity.findViewById(R.id.bind_ipc).performClick();
        assertEquals(activity.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());
        assertEquals(before, cloud.getReceived().size());
    }

    /** The owner's token, got through the client while the owner is logged in. */
    private static String shareToken(String deviceId) throws Exception {
        // Only deviceId is set. The token comes from the body's data, fetched with whichever
        // session is logged in, so it must be fetched while the owner is still logged in.
        ShareDeviceByAccount body = new ShareDeviceByAccount();
        body.deviceId = deviceId;
        return RoomTestSupport.offMain(() -> BtvRetrofit.getInstance().getBtvWebApi().getShareDeviceToken(body).execute().body().getData());
    }

    @Test
    public void scannedShareTokenBindsTheSharedDeviceUnderTheGivenName() throws Exception {
        HomeDeviceFragmentTest.login(cloud, "dev-owner@test.example", "pw");
        String id = newId();
        cloud.addDevice("dev-owner@test.example", id, "Front door", "IPC", 0, 1);
        String token = shareToken(id);
        assertTrue(token.contains("token"));
        // Logging in as the friend replaces the owner's session; the owner's token was already
        // fetched above.
        String userId = HomeDeviceFragmentTest.login(cloud, "dev-friend@test.example", "pw");
        cloud.addGroup("dev-friend@test.example", "Hall");
        Repository.getInstance().setShouldRefreshDeviceList(true);

        HomeActivity activity = HomeDeviceFragmentTest.launchHome();
        HomeDeviceFragment tab = tab(activity);
        // Nothing is shared yet: the bar holds the default group and Hall.
        waitFor(() -> HomeDeviceFragmentTest.list(tab) != null
                && HomeDeviceFragmentTest.laidOut(HomeDeviceFragmentTest.list(tab).requireView(), R.id.device_group_recyclerview).getChildCount() == 2);
        // Captured now so that the later waits read the same list view, which shows it updates in
        // place.
        View listView = HomeDeviceFragmentTest.list(tab).requireView();
        tab.requireView().findViewById(R.id.home_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListDialog menu = (ListDialog) tab.getChildFragmentManager().findFragmentByTag("show_list");
        ((ViewGroup) menu.requireView().findViewById(R.id.list_dialog_options)).getChildAt(0).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra(QrcodeActivity.SCAN_QR_RET_KEY, token));
        // The token brings up a naming dialog tagged tips_bind_share; the typed name becomes the
        // bound device's name.
        editValue(tab.getChildFragmentManager(), "tips_bind_share", "Mum's door");

        waitFor(() -> bound(userId, id) != null);
        assertEquals("Mum's door", bound(userId, id).getDeviceName());
        // The shared device is expected under group id 1, not under the friend's own group.
        assertEquals(1, bound(userId, id).getCateId());
        // The cloud records exactly one share for the device, to the friend's account.
        assertEquals(Collections.singletonList("dev-friend@test.example"), cloud.deviceShares.sharedWith(id));
        // The share group's chip comes with the shared device, the device under it, with no refresh.
        waitFor(() -> HomeDeviceFragmentTest.laidOut(listView, R.id.device_group_recyclerview).getChildCount() == 3);
        // Chip 1 is the new group. Selecting it leaves the shared device as the only row.
        HomeDeviceFragmentTest.laidOut(listView, R.id.device_group_recyclerview).getChildAt(1).performClick();
        waitFor(() -> HomeDeviceFragmentTest.rowNames(listView).equals(Collections.singletonList("Mum's door")));
    }

    @Test
    public void shareMenuShowsTheTokenAsAQrCodeAndSharesToAnAccount() throws Exception {
        HomeDeviceFragmentTest.login(cloud, "dev-sharer@test.example", "pw");
        cloud.addAccount("dev-receiver@test.example", "pw", "");
        String id = newId();
        cloud.addDevice("dev-sharer@test.example", id, "Yard", "NVR", 0, 4);
        ShareMenuActivity activity = launch(ShareMenuActivity.class, new Intent(Repository.getInstance().getContext(), ShareMenuActivity.class)
                .putExtra("device_mark", id).putExtra("dch_mark", "[2,4]"));
        ImageView qr = activity.findViewById(R.id.qr_code);
        // The QR image arrives asynchronously, so the wait ends only once the ImageView holds a
        // BitmapDrawable with a bitmap.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);

        // Opens the account form whose input_account field is filled below.
        activity.findViewById(R.id.right_title_content).performClick();
        type(activity, R.id.input_account, "dev-receiver@test.example");
        activity.findViewById(R.id.share).performClick();
        // Two waits, because the cloud records the share before the success toast is shown.
        waitFor(() -> !cloud.deviceShares.sharedWith(id).isEmpty());
        waitFor(() -> activity.getString(R.string.share_success_tips_hs).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("dev-receiver@test.example"), cloud.deviceShares.sharedWith(id));

        // The same account again, or one that does not exist: the service's refusal is shown.
        activity.findViewById(R.id.share).performClick();
        // The field still holds the same account, so this click repeats the share and is expected
        // to show the service's refusal text.
        waitFor(() -> "already shared with this account".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.input_account, "nobody@test.example");
        activity.findViewById(R.id.share).performClick();
        waitFor(() -> "account does not exist".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareRecordsListTheUsersAndRemoveOne() throws Exception {
        HomeDeviceFragmentTest.login(cloud, "dev-rec@test.example", "pw");
        cloud.addAccount("dev-rec-a@test.example", "pw", "");
        cloud.addAccount("dev-rec-b@test.example", "pw", "");
        String id = newId();
        cloud.addDevice("dev-rec@test.example", id, "Shed", "IPC", 0, 1);
        // Shared directly on the cloud with no channels, so the records page must fetch both users
        // itself.
        cloud.deviceShares.share(id, "dev-rec-a@test.example", Collections.emptyList());
        cloud.deviceShares.share(id, "dev-rec-b@test.example", Collections.emptyList());

        DeviceShareRecordsActivity activity = launch(DeviceShareRecordsActivity.class, new Intent(Repository.getInstance().getContext(), DeviceShareRecordsActivity.class).putExtra("device_id", id));
        LinearLayout list = activity.findViewById(R.id.share_records_list);
        // One row per share. Row 0 is expected to be the first account shared.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.share_user_name)).getText().toString().contains("dev-rec-a@test.example"));
        list.getChildAt(0).findViewById(R.id.share_user_delete).performClick();
        // Removal goes through the remove_share confirmation. Afterwards one row is left and the
        // cloud keeps only the other share.
        confirm(activity.getSupportFragmentManager(), "remove_share");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(Collections.singletonList("dev-rec-b@test.example"), cloud.deviceShares.sharedWith(id));
    }

    @Test
    public void deviceInfoRenamesAndUnbindsTheDevice() throws Exception {
        String userId = HomeDeviceFragmentTest.login(cloud, "dev-info@test.example", "pw");
        cloud.addAccount("dev-info-friend@test.example", "pw", "");
        String id = newId();
        cloud.addDevice("dev-info@test.example", id, "Hall", "IPC", 0, 1);
        cloud.deviceShares.share(id, "dev-info-friend@test.example", Collections.emptyList());
        // Syncs the cloud's devices into the local database before the info page opens.
        refreshDevices();

        DeviceInfoActivity activity = launch(DeviceInfoActivity.class, new Intent(Repository.getInstance().getContext(), DeviceInfoActivity.class).putExtra("device_id_k", id));
        TextView info = activity.findViewById(R.id.device_info);
        // The info text begins with the device name, so startsWith checks the rename without
        // matching the rest of the text.
        waitFor(() -> info.getText().toString().startsWith("Hall"));
        activity.findViewById(R.id.device_info_rename).performClick();
        editValue(activity.getSupportFragmentManager(), "rename_device", "Hallway");
        waitFor(() -> info.getText().toString().startsWith("Hallway"));

        activity.findViewById(R.id.device_info_delete).performClick();
        // After confirmation, unbinding must clear the local row, the cloud owner and every share,
        // the friend's included.
        confirm(activity.getSupportFragmentManager(), "unbind_device");
        waitFor(activity::isFinishing);
        waitFor(() -> bound(userId, id) == null);
        assertNull(cloud.deviceShares.owner(id));
        assertTrue(cloud.deviceShares.sharedWith(id).isEmpty());
    }

    @Test
    public void deviceInfoSendsTheNewDevicePassword() throws Exception {
        String userId = HomeDeviceFragmentTest.login(cloud, "dev-pwd@test.example", "pw");
        String id = newId();
        cloud.addDevice("dev-pwd@test.example", id, "Gate", "IPC", 0, 1);
        refreshDevices();
        DeviceInfoActivity activity = launch(DeviceInfoActivity.class, new Intent(Repository.getInstance().getContext(), DeviceInfoActivity.class).putExtra("device_id_k", id));
        activity.findViewById(R.id.device_info_password).performClick();
        editValue(activity.getSupportFragmentManager(), "device_password", "n3w-pw");
        // localCredentials gives user then password, so index 1 is the new password. The local row
        // must hold it too.
        waitFor(() -> "n3w-pw".equals(cloud.deviceShares.localCredentials(id)[1]));
        assertEquals("n3w-pw", bound(userId, id).getPassword());
    }

    @Test
    public void channelInfoRenamesTheChannel() throws Exception {
        HomeDeviceFragmentTest.login(cloud, "dev-ch@test.example", "pw");
        String id = newId();
        cloud.addDevice("dev-ch@test.example", id, "Recorder", "NVR", 0, 4);
        refreshDevices();
        ChannelInfoActivity activity = launch(ChannelInfoActivity.class, new Intent(Repository.getInstance().getContext(), ChannelInfoActivity.class)
                .putExtra("device_id_k", id).putExtra("channel_k", 3).putExtra("device_source_k", 1).putExtra("device_name_k", "Recorder 3"));
        activity.findViewById(R.id.channel_info_rename).performClick();
        editValue(activity.getSupportFragmentManager(), "rename_channel", "Driveway");
        // Scans the current user's bound devices for this id and looks for channel 3 carrying the
        // new name. channelInfoList is checked for null before its entries are walked.
        waitFor(() -> RoomTestSupport.offMain(() -> {
            for (com.taltator.ibpct.model.room.entity.BindDeviceInfo d : db().deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId())) {
                if (d.deviceInfo.getDeviceId().equals(id) && d.channelInfoList != null) {
                    for (com.taltator.ibpct.model.room.entity.ChannelInfo c : d.channelInfoList) {
                        if (c.getChannel() == 3 && "Driveway".equals(c.getChannelName())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }));
    }

    @Test
    public void ipDeviceIsAddedAfterTheDeviceAcceptsTheLogin() throws Exception {
        // The camera accepts only this address with user admin and password cam, so the first
        // save, with the wrong password, must fail.
        CameraStandIn.setCredentials("192.168.1.20:8000", "admin", "cam");
        AddLocalDeviceActivity activity = launch(AddLocalDeviceActivity.class, new Intent());
        type(activity, R.id.local_device_name, "Office");
        type(activity, R.id.local_device_ip, "192.168.1.20");
        type(activity, R.id.local_device_port, "8000");
        type(activity, R.id.local_device_user, "admin");
        type(activity, R.id.local_device_password, "wrong");
        type(activity, R.id.local_device_channels, "4");
        activity.findViewById(R.id.local_device_save).performClick();
        waitFor(() -> activity.getString(R.string.device_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no IP device saved under the address and port.
        assertNull(RoomTestSupport.offMain(() -> db().deviceDao().queryIpDevice("192.168.1.20:8000")));

        // Only the password changes; the other fields keep what was typed before.
        type(activity, R.id.local_device_password, "cam");
        activity.findViewById(R.id.local_device_save).performClick();
        waitFor(activity::isFinishing);
        IpDirectDevice device = RoomTestSupport.offMain(() -> db().deviceDao().queryIpDevice("192.168.1.20:8000"));
        assertEquals("Office", device.getDeviceName());
        // The port typed as text is stored as the number 8000.
        assertEquals(8000, device.getPort());
        assertEquals(4, device.getChannelNum());
        assertEquals("cam", device.getPassword());
    }

    @Test
    public void ipDeviceFormRefusesABadAddressOrPort() throws Exception {
        AddLocalDeviceActivity activity = launch(AddLocalDeviceActivity.class, new Intent());
        type(activity, R.id.local_device_user, "admin");
        // Three bad entries: an address with only three parts, port 0, and port 70000, which is
        // above 65535. Each must show ip_error as soon as save is clicked.
        for (String[] entry : new String[][]{{"192.168.1", "80"}, {"192.168.1.5", "0"}, {"192.168.1.5", "70000"}}) {
            ShadowToast.reset();
            type(activity, R.id.local_device_ip, entry[0]);
            type(activity, R.id.local_device_port, entry[1]);
            activity.findViewById(R.id.local_device_save).performClick();
            assertEquals(activity.getString(R.string.ip_error), ShadowToast.getTextOfLatestToast());
        }
        // After all three attempts, the IP device table is still empty.
        assertTrue(RoomTestSupport.offMain(() -> db().deviceDao().queryIpDeviceList()).isEmpty());
    }

    @Test
    public void lanSearchListsTheDevicesFoundAndAddsTheTappedOne() throws Exception {
        CameraStandIn.addLanDevice("LAN0000000001", "Kitchen", "192.168.1.30", 80, 1);
        CameraStandIn.addLanDevice("LAN0000000002", "Basement NVR", "192.168.1.31", 80, 8);
        SearchLocalDeviceActivity activity = launch(SearchLocalDeviceActivity.class, new Intent());
        LinearLayout list = activity.findViewById(R.id.search_result_list);
        // Both added LAN devices appear as rows. Row 1 is the second one, the eight-channel
        // device.
        waitFor(() -> list.getChildCount() == 2);
        type(activity, R.id.search_device_user, CameraStandIn.DEFAULT_USER);
        type(activity, R.id.search_device_password, CameraStandIn.DEFAULT_PASSWORD);
        // The tap adds the device with the default credentials typed just above.
        list.getChildAt(1).performClick();
        waitFor(activity::isFinishing);
        SNDeviceInfo device = RoomTestSupport.offMain(() -> db().deviceDao().querySNDevice("LAN0000000002"));
        assertEquals("Basement NVR", device.getDeviceName());
        assertEquals(8, device.getChannelSum());
        // The saved row keeps the found name and channel count, with source 3.
        assertEquals(3, device.getSource());
    }

    @Test
    public void lanSearchWithNothingFoundSaysSo() throws Exception {
        SearchLocalDeviceActivity activity = launch(SearchLocalDeviceActivity.class, new Intent());
        TextView status = activity.findViewById(R.id.search_status);
        // setUp cleared all LAN devices, so the search must end with the search_none text and no
        // rows.
        waitFor(() -> activity.getString(R.string.search_none).equals(status.getText().toString()));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.search_result_list)).getChildCount());
    }

    @Test
    public void localDeviceInfoRenamesAndDeletesTheDevice() throws Exception {
        SNDeviceInfo sn = new SNDeviceInfo();
        sn.setDeviceId("LAN0000000009");
        sn.setDeviceName("Attic");
        sn.setChannelSum(1);
        sn.setSource(3);
        // Inserted straight into Room, away from the main thread, so the page opens on a saved
        // local device. The callable returns null only because offMain needs a value.
        RoomTestSupport.offMain(() -> {
            db().deviceDao().insertSNDevice(sn);
            return null;
        });
        LocalDeviceInfoActivity activity = launch(LocalDeviceInfoActivity.class, new Intent(Repository.getInstance().getContext(), LocalDeviceInfoActivity.class)
                .putExtra("device_id_k", "LAN0000000009").putExtra("device_source_k", 3));
        TextView info = activity.findViewById(R.id.device_info);
        waitFor(() -> info.getText().toString().startsWith("Attic"));
        activity.findViewById(R.id.device_info_rename).performClick();
        editValue(activity.getSupportFragmentManager(), "rename_device", "Loft");
        waitFor(() -> info.getText().toString().startsWith("Loft"));
        activity.findViewById(R.id.device_info_delete).performClick();
        // Deleting a local device uses the delete_device dialog. After the page finishes, the row
        // must be gone from Room.
        confirm(activity.getSupportFragmentManager(), "delete_device");
        waitFor(activity::isFinishing);
        assertNull(RoomTestSupport.offMain(() -> db().deviceDao().querySNDevice("LAN0000000009")));
    }
}
