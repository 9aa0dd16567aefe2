/*
 * Tests the app's cloud-storage workers and one screen under Robolectric against the shared
 * CloudShop. Each test seeds packages, orders, redeem codes or subscriptions on the shop side,
 * runs a worker through WorkManager, then checks either the worker's "ret_key" output, the shop's
 * own state or rows the app left in its Room database. setUp gives every test a new logged-in
 * account, two packages and two devices, all tied to that account's id, so tests never see each
 * other's data on the shared shop. Refusals are checked as plain message text in "ret_key".
 */
package com.taltator.ibpct.page.cloud2;

import static com.taltator.ibpct.page.cloud2.CloudTestSupport.db;
import static com.taltator.ibpct.page.cloud2.CloudTestSupport.ret;
import static com.taltator.ibpct.page.cloud2.CloudTestSupport.run;
import static com.taltator.ibpct.page.cloud2.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.taltator.ibpct.cloud.CloudShop;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.worker.CancelOrderWorker;
import com.taltator.ibpct.worker.CancelSubscriptionWorker;
import com.taltator.ibpct.worker.CheckCloudFreePackageStatusWorker;
import com.taltator.ibpct.worker.CheckFreeBasicPackageWork;
import com.taltator.ibpct.worker.CheckRedeemCodeWork;
import com.taltator.ibpct.worker.GetCurrentPackageInfoV2Work;
import com.taltator.ibpct.worker.GetFreeBasicCloudPackageWork;
import com.taltator.ibpct.worker.GetMyCloudPackageInfoWork;
import com.taltator.ibpct.worker.GetPayRecordListWorker;
import com.taltator.ibpct.worker.GetSelfFreeCloudWork;
import com.taltator.ibpct.worker.GetSubscriptionListWorker;
import com.taltator.ibpct.worker.SetDeviceCloudWorker;
import com.taltator.ibpct.worker.UseRedeemCodeWork;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Cloud storage against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    /**
     * Per-test account and shop access; tests use t.user (the account's email) when seeding the
     * shop and t.userId when matching database rows and device ids.
     */
    private CloudTestSupport t;
    /**
     * Package ids returned by the shop, later matched by substring in cached pages and used as csp
     * ids for orders and codes.
     */
    private String senior;
    private String basic;

    @Before
    public void setUp() throws Exception {
        t = new CloudTestSupport();
        // The senior package must be added before any order or code refers to it. Its last
        // argument, 2, matches the two-device refusal asserted in
        // assignAnOrderToDevicesWithinItsLimit.
        senior = t.shop.addPackage(2, "Senior 4 devices", "9.99", 30, 1, "50", 2);
        basic = t.shop.addPackage(1, "Basic 7 days", "1.99", 7, 1, "10", 1);
        // Device ids embed the account id, so "D"+id (an ipc on channel 0) and "N"+id (an nvr used
        // on channels 1 and 2) are unique to this test's account.
        t.cloud.addDevice(t.user, "D" + t.userId, "Front door", "ipc", 0, 1);
        t.cloud.addDevice(t.user, "N" + t.userId, "Yard NVR", "nvr", 0, 4);
    }

    /**
     * Reads the local OrderPayRecord status for a cso id and returns -1 when no row exists, so a
     * missing record fails as a value mismatch rather than a cursor error.
     */
    private static int recordStatus(String csoId) throws Exception {
        return db(() -> {
            try (Cursor c = AppDatabaseIml.getInstance().getAppDatabase().query("SELECT status FROM OrderPayRecord WHERE payId = ?", new Object[]{csoId})) {
                return c.moveToFirst() ? c.getInt(0) : -1;
            }
        });
    }

    @Test
    public void myCloudServicesShowsTheOrdersInUse() throws Exception {
        // An order already in use on the shop; opening the activity must bring it into the local
        // EffectiveOrder table.
        String cso = t.shop.addOrderInUse(t.user, senior, "", 0);
        Robolectric.buildActivity(MyCloudServiceActivity.class).setup();
        // The activity fetches asynchronously, so the row is polled until it appears. The second
        // read then gets the filled order for the field checks.
        waitFor(() -> db(() -> AppDatabaseIml.getInstance().getAppDatabase().myCloudDao().queryEffectiveOrder(cso)) != null);
        EffectiveOrder order = db(() -> AppDatabaseIml.getInstance().getAppDatabase().myCloudDao().queryEffectiveOrder(cso));
        assertEquals("Senior 4 devices", order.versionName);
        assertEquals(t.userId, order.userId);
    }

    @Test
    public void storeKeepsTheBasicAndSeniorPagesApart() throws Exception {
        // cloud_type 0 with a device and channel fills the basic page; cloud_type 1 with no device
        // fills the senior page. pageData then reads each cached page by type.
        run(GetMyCloudPackageInfoWork.class, new Data.Builder().putInt("cloud_type_k", 0).putString("device_id_k", "D" + t.userId).putString("device_ch_k", "0").build());
        run(GetMyCloudPackageInfoWork.class, new Data.Builder().putInt("cloud_type_k", 1).build());
        String basicPage = pageData(0);
        String seniorPage = pageData(1);
        // Each page must name its own package id and not the other, so a page filled with both
        // lists fails.
        assertTrue(basicPage.contains(basic) && !basicPage.contains(senior));
        assertTrue(seniorPage.contains(senior) && !seniorPage.contains(basic));
    }

    /**
     * Returns the cached page JSON for this account and cloud type, or "" when none is stored, so
     * the contains checks fail instead of throwing.
     */
    private String pageData(int cloudType) throws Exception {
        return db(() -> {
            try (Cursor c = AppDatabaseIml.getInstance().getAppDatabase().query("SELECT data FROM CustomCloudPageItem WHERE userId = ? AND cloudType = ?", new Object[]{t.userId, cloudType})) {
                return c.moveToFirst() ? c.getString(0) : "";
            }
        });
    }

    @Test
    public void freePackagesAreClaimedOnce() throws Exception {
        // Makes the senior package the account's free offer. The first status check must say
        // claimable, and after one claim both the check and a second claim must say no.
        t.shop.setFreePackage(senior);
        assertTrue(new JSONObject(ret(run(CheckCloudFreePackageStatusWorker.class))).optBoolean("result"));
        assertEquals(WorkInfo.State.SUCCEEDED, run(GetSelfFreeCloudWork.class).getState());
        assertFalse(new JSONObject(ret(run(CheckCloudFreePackageStatusWorker.class))).optBoolean("result"));
        assertEquals("no free package to claim", ret(run(GetSelfFreeCloudWork.class)));

        // The per-channel free basic check and claim use the dev_id_k and dev_ch_k keys, not the
        // device_id_k keys of the package-info worker. Here that is channel 2 of the nvr.
        Data channel2 = new Data.Builder().putString("dev_id_k", "N" + t.userId).putInt("dev_ch_k", 2).build();
        // optInt yields 0 when the field is absent, so a missing flag counts as not claimable.
        assertTrue(new JSONObject(ret(run(CheckFreeBasicPackageWork.class, channel2))).optInt("can_claim_free_package") == 1);
        assertEquals(WorkInfo.State.SUCCEEDED, run(GetFreeBasicCloudPackageWork.class, channel2).getState());
        assertFalse(new JSONObject(ret(run(CheckFreeBasicPackageWork.class, channel2))).optInt("can_claim_free_package") == 1);
    }

    @Test
    public void redeemCodesDirectlyOrOntoAChannel() throws Exception {
        t.shop.addRedeemCode("SENIOR-" + t.userId, senior);
        t.shop.addRedeemCode("BASIC-" + t.userId, basic);
        Data seniorCode = new Data.Builder().putString("redeem_code_k", "SENIOR-" + t.userId).build();
        // Checking the senior code must report csp_order_type "2" in package_info before the code
        // is used.
        assertEquals("2", new JSONObject(ret(run(CheckRedeemCodeWork.class, seniorCode))).getJSONObject("package_info").getString("csp_order_type"));
        // Using the code returns the new order's cso_id, and the shop must then hold that order as
        // IN_USE.
        String cso = new JSONObject(ret(run(UseRedeemCodeWork.class, seniorCode))).getString("cso_id");
        assertEquals(CloudShop.IN_USE, t.shop.orderStatus(cso));

        // A basic code is redeemed onto nvr channel 1. The shop lists order devices as
        // "deviceId/channel", hence the expected "N<id>/1".
        Data basicOnChannel = new Data.Builder().putString("redeem_code_k", "BASIC-" + t.userId)
                .putString("redeem_code_dev_id_k", "N" + t.userId).putInt("redeem_code_ch_k", 1).build();
        String basicCso = new JSONObject(ret(run(UseRedeemCodeWork.class, basicOnChannel))).getString("cso_id");
        assertEquals(Arrays.asList("N" + t.userId + "/1"), t.shop.orderDevices(basicCso));
    }

    @Test
    public void redeemRulesWrongCodeAndBasicWithoutDevice() throws Exception {
        t.shop.addRedeemCode("B2-" + t.userId, basic);
        // An unknown code and a basic code given no device both end with message text in ret_key,
        // not a cso id.
        assertEquals("invalid redeem code", ret(run(CheckRedeemCodeWork.class, new Data.Builder().putString("redeem_code_k", "nope").build())));
        assertEquals("choose a device for this code", ret(run(UseRedeemCodeWork.class, new Data.Builder().putString("redeem_code_k", "B2-" + t.userId).build())));
    }

    @Test
    public void orderRecordsAndCancellingAPendingOrder() throws Exception {
        String inUse = t.shop.addOrderInUse(t.user, senior, "", 0);
        String waiting = t.shop.addOrderWaiting(t.user, basic);
        // After the record list worker, the local OrderPayRecord rows must carry the shop's status
        // for each order: IN_USE for one and WAITING_PAY for the other.
        assertEquals(WorkInfo.State.SUCCEEDED, run(GetPayRecordListWorker.class).getState());
        assertEquals(CloudShop.IN_USE, recordStatus(inUse));
        assertEquals(CloudShop.WAITING_PAY, recordStatus(waiting));

        // Cancelling by cso_id closes the waiting order. Repeating the same request is refused
        // because the order is no longer unpaid.
        Data cancel = new Data.Builder().putString("cso_id", waiting).build();
        assertEquals(WorkInfo.State.SUCCEEDED, run(CancelOrderWorker.class, cancel).getState());
        assertEquals(CloudShop.CLOSED, t.shop.orderStatus(waiting));
        assertEquals("only an unpaid order can be cancelled", ret(run(CancelOrderWorker.class, cancel)));
    }

    @Test
    public void assignAnOrderToDevicesWithinItsLimit() throws Exception {
        String cso = t.shop.addOrderInUse(t.user, senior, "", 0);
        // dev_arr_k holds devices to add with device_id, channel and life_cycle, and rm_dev_arr_k
        // holds devices to remove. Here two devices are added and none removed.
        Data two = new Data.Builder().putString("order_k", cso)
                .putString("dev_arr_k", "[{\"device_id\":\"D" + t.userId + "\",\"channel\":0,\"life_cycle\":\"30\"},{\"device_id\":\"N" + t.userId + "\",\"channel\":1,\"life_cycle\":\"7\"}]")
                .putString("rm_dev_arr_k", "[]").build();
        assertEquals(WorkInfo.State.SUCCEEDED, run(SetDeviceCloudWorker.class, two).getState());
        // The package-info worker takes the order under the key order_kk and must list both
        // assigned devices.
        JSONObject order = new JSONObject(ret(run(GetCurrentPackageInfoV2Work.class, new Data.Builder().putString("order_kk", cso).build())));
        assertEquals(2, order.getJSONArray("device_list").length());

        // With two devices already assigned, adding one more would make three against the limit of
        // 2, so the worker refuses.
        Data third = new Data.Builder().putString("order_k", cso)
                .putString("dev_arr_k", "[{\"device_id\":\"N" + t.userId + "\",\"channel\":2,\"life_cycle\":\"7\"}]").putString("rm_dev_arr_k", "[]").build();
        assertEquals("the package serves at most 2 devices", ret(run(SetDeviceCloudWorker.class, third)));

        // Removing nvr channel 1 and adding channel 2 in one request keeps the count at 2, so it
        // succeeds. The shop's list then reads D<id>/0 then N<id>/2.
        Data swap = new Data.Builder().putString("order_k", cso).putString("dev_arr_k", "[{\"device_id\":\"N" + t.userId + "\",\"channel\":2,\"life_cycle\":\"7\"}]")
                .putString("rm_dev_arr_k", "[{\"device_id\":\"N" + t.userId + "\",\"channel\":1}]").build();
        assertEquals(WorkInfo.State.SUCCEEDED, run(SetDeviceCloudWorker.class, swap).getState());
        assertEquals(Arrays.asList("D" + t.userId + "/0", "N" + t.userId + "/2"), t.shop.orderDevices(cso));
    }

    @Test
    public void autoRenewListedAndTurnedOff() throws Exception {
        // A subscription on the shop must reach the local SubscriptionItem table after the list
        // worker. Cancelling it once sets SUB_CANCELLED, and a second cancel is refused.
        String contract = t.shop.addSubscription(t.user, senior, "", 0);
        assertEquals(WorkInfo.State.SUCCEEDED, run(GetSubscriptionListWorker.class).getState());
        assertNotNull(db(() -> {
            try (Cursor c = AppDatabaseIml.getInstance().getAppDatabase().query("SELECT contractId FROM SubscriptionItem WHERE userId = ?", new Object[]{t.userId})) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }));
        Data cancel = new Data.Builder().putString("contract_id", contract).build();
        assertEquals(WorkInfo.State.SUCCEEDED, run(CancelSubscriptionWorker.class, cancel).getState());
        assertEquals(CloudShop.SUB_CANCELLED, t.shop.subscriptionStatus(contract));
        assertEquals("the subscription is already off", ret(run(CancelSubscriptionWorker.class, cancel)));
    }
}
