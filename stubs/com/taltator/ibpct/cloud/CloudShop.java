// Stands in for the cloud service's storage shop (self-dev-order-v2/v3, order-check, the cloud agreement): packages, orders, codes, subscriptions; state in memory.
package com.taltator.ibpct.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud storage part of {@link CloudStandIn}. Packages are either basic (csp_order_type 1:
 * one device or channel) or senior (2: devices of the account up to channel_num). An order is
 * created unpaid (status 1, waiting payment) and only {@link #setPaid(String)}, which tests
 * alone call, turns it into an order in use (status 0); payment endpoints answer "not paid"
 * until then. Other statuses: 8 closed (cancelled). Redeem codes and free packages give orders
 * in use at once, a free package's with pay type 1. Channels on the wire are 0-based.
 */
public class CloudShop {
    public static final int WAITING_PAY = 1;
    public static final int IN_USE = 0;
    public static final int CLOSED = 8;
    public static final int SUB_ACTIVE = 10;
    public static final int SUB_CANCELLED = 20;
    /** Seconds an unpaid order waits for payment. */
    public static final long WAIT_PAY_SEC = 30 * 60;

    static class Pkg {
        String cspId;
        int type;
        String name;
        String versionId = "1";
        String versionName;
        String price;
        int lifeCycle;
        int serviceCycle;
        String storageMax;
        int channelNum;
        int autoRenewal;
    }

    static class Assigned {
        String deviceId;
        int channel;
        String lifeCycle;
    }

    static class Order {
        String csoId;
        String csoNo;
        CloudStandIn.Account account;
        Pkg pkg;
        int status;
        String deviceId = "";
        int channel;
        int payType;
        long addTimeSec;
        long startTimeSec;
        long endTimeSec;
        final List<Assigned> devices = new ArrayList<>();
    }

    static class Subscription {
        String contractId;
        CloudStandIn.Account account;
        Pkg pkg;
        String deviceId = "";
        int channel;
        int status = SUB_ACTIVE;
        /** The order the subscription paid, whose end is its next deduction. */
        Order order;
    }

    private final CloudStandIn cloud;
    private final Map<String, Pkg> packages = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Pkg> codes = new LinkedHashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final List<CloudStandIn.Account> freeClaimed = new ArrayList<>();
    private final List<String> freeDeviceClaimed = new ArrayList<>();
    private final Map<CloudStandIn.Account, int[]> payMethods = new HashMap<>();
    private Pkg freePackage;
    private long nextOrder = 5001;
    private long nextContract = 7001;

    CloudShop(CloudStandIn cloud) {
        this.cloud = cloud;
        Map<String, CloudStandIn.Endpoint> e = cloud.sessionEndpoints;
        String v3 = "/origin/self-dev-order-v3/";
        e.put(v3 + "get-support-package-effect-type", (s, p) -> CloudStandIn.ok(effectType()));
        e.put(v3 + "get-bind-device-list", (s, p) -> CloudStandIn.ok(supportDevices(s)));
        e.put(v3 + "get-package-list", (s, p) -> CloudStandIn.ok(packageList(s, p)));
        e.put(v3 + "get-v5-pay-product-types", (s, p) -> CloudStandIn.ok(v5Products()));
        e.put("/origin/self-dev-order-v2/get-pay-method", (s, p) -> CloudStandIn.ok(payMethods(s.account)));
        e.put(v3 + "get-package-info", (s, p) -> packages.containsKey(CloudStandIn.str(p, "csp_id"))
                ? CloudStandIn.ok(packageItem(packages.get(CloudStandIn.str(p, "csp_id")), s.account)) : CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such package"));
        e.put(v3 + "pre-payment-validation", this::prePayment);
        e.put(v3 + "pay-order-by-we-chat", (s, p) -> createOrder(s, p, 4));
        e.put(v3 + "pay-order-by-v5-pay", (s, p) -> createOrder(s, p, 12));
        e.put("/origin/self-dev-order-v2/check-order-pay", this::checkOrderPay);
        e.put("/origin/order/order-check", this::orderCheck);
        e.put(v3 + "get-order-list", (s, p) -> CloudStandIn.ok(orderList(s)));
        e.put(v3 + "get-order-detail", this::orderDetail);
        e.put(v3 + "cancel-order", this::cancelOrder);
        e.put(v3 + "get-effective-order", (s, p) -> CloudStandIn.ok(effectiveOrders(s, "1".equals(CloudStandIn.str(p, "show_pending_order")))));
        e.put(v3 + "get-order", this::orderWithDevices);
        e.put(v3 + "set-order-device", this::setOrderDevice);
        e.put(v3 + "get-subscription-list", (s, p) -> CloudStandIn.ok(subscriptionList(s)));
        e.put(v3 + "cancel-subscription", this::cancelSubscription);
        e.put(v3 + "check-redeem-code", this::checkRedeemCode);
        e.put(v3 + "use-redeem-code", this::useRedeemCode);
        e.put(v3 + "check-free-package", this::checkFreePackage);
        e.put(v3 + "use-free-cloud-storage", this::useFreePackage);
        e.put(v3 + "get-free-cloud-storage-info", this::checkDeviceFreePackage);
        e.put(v3 + "use-free-device-cloud-storage", this::useDeviceFreePackage);
        e.put("/common/agreement/cloud-storage-agreement", (s, p) -> CloudStandIn.ok(cloud.getAddress() + "/common/agreement/cloud-storage-service"));
    }

    /** check-my-order: whether the account has an order in use, and the orders in use not yet given a device. */
    synchronized JsonObject accountStatus(CloudStandIn.Account account, boolean bound) {
        JsonObject data = new JsonObject();
        JsonArray unconfigured = new JsonArray();
        int inUse = 0;
        for (Order order : orders.values()) {
            if (order.account == account && order.status == IN_USE) {
                inUse++;
                if (order.devices.isEmpty() && order.deviceId.isEmpty()) {
                    unconfigured.add(order.csoId);
                }
            }
        }
        data.addProperty("haveEffectiveOrder", inUse > 0 ? 1 : 0);
        data.addProperty("isBindDevice", bound ? 1 : 0);
        data.addProperty("noConfigureNum", unconfigured.size());
        data.add("noConfigureCsoIds", unconfigured);
        return data;
    }

    // ---- test and start-up API ----

    /** Adds a package to the store; type 1 basic, 2 senior; lifeCycle in days of recording, serviceCycle in months as the app reads it (1, 3, 12). Returns its csp_id. */
    public synchronized String addPackage(int type, String name, String price, int lifeCycle, int serviceCycle, String storageMax, int channelNum) {
        Pkg pkg = new Pkg();
        pkg.cspId = "csp" + (packages.size() + 1);
        pkg.type = type;
        pkg.name = name;
        pkg.versionName = type == 1 ? "Basic" : "Senior";
        pkg.price = price;
        pkg.lifeCycle = lifeCycle;
        pkg.serviceCycle = serviceCycle;
        pkg.storageMax = storageMax;
        pkg.channelNum = channelNum;
        packages.put(pkg.cspId, pkg);
        return pkg.cspId;
    }

    /** Takes a package out of the store again. */
    public synchronized void removePackage(String cspId) {
        packages.remove(cspId);
    }

    /** A redeem code for the package. */
    public synchronized void addRedeemCode(String code, String cspId) {
        codes.put(code, packages.get(cspId));
    }

    /** The package an account may claim once for free (check-free-package). */
    public synchronized void setFreePackage(String cspId) {
        freePackage = packages.get(cspId);
    }

    /** The pay methods offered to the account (pay_type 4 WeChat, 6 PayPal, 8 Google Play, 9 Stripe, 12 V5); unset: 4, 6, 9, 12. */
    public synchronized void setPayMethods(String userName, int... payTypes) {
        payMethods.put(account(userName), payTypes);
    }

    /** An order of the account in use, as if bought earlier; returns its cso_id. */
    public synchronized String addOrderInUse(String userName, String cspId, String deviceId, int channel) {
        Order order = newOrder(account(userName), packages.get(cspId), deviceId, channel, 0);
        activate(order);
        return order.csoId;
    }

    /** An unpaid order of the account; returns its cso_id. */
    public synchronized String addOrderWaiting(String userName, String cspId) {
        return newOrder(account(userName), packages.get(cspId), "", 0, 4).csoId;
    }

    /** An active auto-renew subscription of the account with the order it paid, in use; returns its contract id. */
    public synchronized String addSubscription(String userName, String cspId, String deviceId, int channel) {
        Subscription sub = new Subscription();
        sub.contractId = String.valueOf(nextContract++);
        sub.account = account(userName);
        sub.pkg = packages.get(cspId);
        sub.deviceId = deviceId;
        sub.channel = channel;
        sub.order = newOrder(sub.account, sub.pkg, deviceId, channel, 9);
        activate(sub.order);
        subscriptions.add(sub);
        return sub.contractId;
    }

    /** Tests only: the payment of this order went through. */
    public synchronized void setPaid(String csoId) {
        activate(orders.get(csoId));
    }

    /** The order's status (1 waiting payment, 0 in use, 8 closed), or -1. */
    public synchronized int orderStatus(String csoId) {
        Order order = orders.get(csoId);
        return order == null ? -1 : order.status;
    }

    /** Device ids and 0-based channels the order serves, as "device/channel". */
    public synchronized List<String> orderDevices(String csoId) {
        List<String> list = new ArrayList<>();
        for (Assigned a : orders.get(csoId).devices) {
            list.add(a.deviceId + "/" + a.channel);
        }
        return list;
    }

    /** The cso_ids of the account's orders, oldest first. */
    public synchronized List<String> orderIds(String userName) {
        List<String> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.account.userName.equals(userName)) {
                list.add(order.csoId);
            }
        }
        return list;
    }

    /** The subscription's signing status (10 active, 20 cancelled), or -1. */
    public synchronized int subscriptionStatus(String contractId) {
        for (Subscription sub : subscriptions) {
            if (sub.contractId.equals(contractId)) {
                return sub.status;
            }
        }
        return -1;
    }

    // ---- answers ----

    private CloudStandIn.Account account(String userName) {
        return cloud.accountNamed(userName);
    }

    private Order newOrder(CloudStandIn.Account account, Pkg pkg, String deviceId, int channel, int payType) {
        Order order = new Order();
        order.csoId = String.valueOf(nextOrder++);
        order.csoNo = "NO" + order.csoId;
        order.account = account;
        order.pkg = pkg;
        order.status = WAITING_PAY;
        order.deviceId = deviceId == null ? "" : deviceId;
        order.channel = channel;
        order.payType = payType;
        order.addTimeSec = now();
        orders.put(order.csoId, order);
        return order;
    }

    /** In use from now; a basic order serves its own device and channel. */
    private void activate(Order order) {
        order.status = IN_USE;
        order.startTimeSec = now();
        order.endTimeSec = order.startTimeSec + cycleDays(order.pkg) * 24 * 3600;
        if (order.pkg.type == 1 && !order.deviceId.isEmpty() && order.devices.isEmpty()) {
            Assigned a = new Assigned();
            a.deviceId = order.deviceId;
            a.channel = order.channel;
            a.lifeCycle = String.valueOf(order.pkg.lifeCycle);
            order.devices.add(a);
        }
    }

    private static long cycleDays(Pkg pkg) {
        return pkg.serviceCycle == 12 ? 365L : pkg.serviceCycle * 30L;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonObject effectType() {
        JsonObject data = new JsonObject();
        boolean basic = false;
        boolean senior = false;
        for (Pkg pkg : packages.values()) {
            basic |= pkg.type == 1;
            senior |= pkg.type == 2;
        }
        data.addProperty("basic", basic ? 1 : 0);
        data.addProperty("senior", senior ? 1 : 0);
        return data;
    }

    private JsonArray supportDevices(CloudStandIn.Session s) {
        JsonArray list = new JsonArray();
        for (CloudStandIn.Device device : cloud.devices) {
            if (device.owner == s.account && device.selfCloud >= 0) {
                JsonObject item = new JsonObject();
                item.addProperty("deviceId", device.deviceId);
                item.addProperty("name", device.name);
                item.addProperty("deviceModel", device.model);
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject packageItem(Pkg pkg, CloudStandIn.Account account) {
        JsonObject item = new JsonObject();
        item.addProperty("csp_id", pkg.cspId);
        item.addProperty("name", pkg.name);
        item.addProperty("free", false);
        item.addProperty("description", pkg.name);
        JsonObject price = new JsonObject();
        price.addProperty("currency", 1);
        price.addProperty("discountPrice", pkg.price);
        price.addProperty("originalPrice", pkg.price);
        price.addProperty("isDiscount", false);
        item.add("price", price);
        item.addProperty("auto_renewal", pkg.autoRenewal);
        item.addProperty("storage_max", pkg.storageMax);
        item.addProperty("life_cycle", pkg.lifeCycle);
        item.addProperty("service_cycle", pkg.serviceCycle);
        item.addProperty("channel_num", pkg.channelNum);
        item.add("pay_types", payMethods(account));
        item.add("unsupported_device", new JsonArray());
        return item;
    }

    /** {data:[{version_id, version_name, tap_dec1, tap_dec2, data:[{title, list}]}], device_info:{valid_order_info}} for csp_order_type. */
    private JsonObject packageList(CloudStandIn.Session s, JsonObject p) {
        int type = "2".equals(CloudStandIn.str(p, "csp_order_type")) ? 2 : 1;
        Map<String, JsonObject> versions = new LinkedHashMap<>();
        Map<String, JsonArray> menus = new LinkedHashMap<>();
        for (Pkg pkg : packages.values()) {
            if (pkg.type != type) {
                continue;
            }
            JsonObject version = versions.get(pkg.versionId);
            if (version == null) {
                version = new JsonObject();
                version.addProperty("version_id", pkg.versionId);
                version.addProperty("version_name", pkg.versionName);
                version.addProperty("tap_dec1", pkg.versionName + " cloud storage");
                version.addProperty("tap_dec2", "");
                version.add("data", new JsonArray());
                versions.put(pkg.versionId, version);
            }
            JsonArray list = menus.get(pkg.versionId + "/" + pkg.serviceCycle);
            if (list == null) {
                JsonObject menu = new JsonObject();
                menu.addProperty("title", pkg.serviceCycle == 12 ? "Yearly" : pkg.serviceCycle == 3 ? "Quarterly" : "Monthly");
                list = new JsonArray();
                menu.add("list", list);
                version.getAsJsonArray("data").add(menu);
                menus.put(pkg.versionId + "/" + pkg.serviceCycle, list);
            }
            list.add(packageItem(pkg, s.account));
        }
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        versions.values().forEach(list::add);
        data.add("data", list);
        return data;
    }

    private JsonArray v5Products() {
        JsonArray list = new JsonArray();
        JsonObject product = new JsonObject();
        product.addProperty("product_type", "v5card");
        product.addProperty("product_name", "V5 card");
        product.addProperty("logo", "");
        list.add(product);
        return list;
    }

    /** The pay methods offered to the account as [{pay_type}]: those set for it, else WeChat, PayPal, Stripe and V5. */
    private JsonArray payMethods(CloudStandIn.Account account) {
        JsonArray list = new JsonArray();
        for (int type : payMethods.getOrDefault(account, new int[]{4, 6, 9, 12})) {
            JsonObject payType = new JsonObject();
            payType.addProperty("pay_type", type);
            list.add(payType);
        }
        return list;
    }

    /** Stops a purchase while a subscription of that kind (and device) is active, and names the pending order. */
    private Object[] prePayment(CloudStandIn.Session s, JsonObject p) {
        int type = "2".equals(CloudStandIn.str(p, "csp_order_type")) ? 2 : 1;
        String deviceId = CloudStandIn.str(p, "device_id");
        boolean subscribed = false;
        for (Subscription sub : subscriptions) {
            if (sub.account == s.account && sub.status == SUB_ACTIVE && sub.pkg.type == type
                    && (type == 2 || sub.deviceId.equals(deviceId))) {
                subscribed = true;
            }
        }
        JsonObject pending = new JsonObject();
        pending.addProperty("exists", false);
        for (Order order : orders.values()) {
            if (order.account == s.account && order.status == WAITING_PAY) {
                pending.addProperty("exists", true);
                pending.addProperty("cso_id", order.csoId);
            }
        }
        JsonObject paying = new JsonObject();
        paying.addProperty("exists", false);
        JsonObject uncompleted = new JsonObject();
        uncompleted.add("pending_pay_order", pending);
        uncompleted.add("paying_order", paying);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("exists", subscribed);
        JsonObject data = new JsonObject();
        data.add("uncompleted_orders", uncompleted);
        data.add("subscription", subscription);
        return CloudStandIn.ok(data);
    }

    /** Creates an unpaid order for csp_id (or takes the waiting order cso_id) and hands the pay data back. */
    private Object[] createOrder(CloudStandIn.Session s, JsonObject p, int payType) {
        Order order = orders.get(CloudStandIn.str(p, "cso_id"));
        if (order == null) {
            Pkg pkg = packages.get(CloudStandIn.str(p, "csp_id"));
            if (pkg == null) {
                return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such package");
            }
            String channel = CloudStandIn.str(p, "channel");
            order = newOrder(s.account, pkg, CloudStandIn.str(p, "device_id"), channel.isEmpty() ? 0 : Integer.parseInt(channel), payType);
        } else if (order.account != s.account || order.status != WAITING_PAY) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "order cannot be paid");
        }
        order.payType = payType;
        JsonObject data = new JsonObject();
        data.addProperty("cso_id", order.csoId);
        if (payType == 12) {
            data.addProperty("pay_url", cloud.getAddress() + "/v5pay?orderNo=" + order.csoId + "&product_type=" + CloudStandIn.str(p, "product_type"));
        } else {
            // The pay fields here are built from the order alone, with no call to WeChat Pay. In
            // WeChat Pay's app payment, prepayid is issued by WeChat's order API, and sign is a
            // signature over the other fields.
            data.addProperty("appid", "YOUR_WECHAT_APP_ID");
            data.addProperty("partnerid", "stand-in");
            data.addProperty("prepayid", "prepay" + order.csoId);
            data.addProperty("noncestr", order.csoNo);
            data.addProperty("timestamp", String.valueOf(now()));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", "");
        }
        return CloudStandIn.ok(data);
    }

    private Object[] checkOrderPay(CloudStandIn.Session s, JsonObject p) {
        Order order = orders.get(CloudStandIn.str(p, "cso_id"));
        if (order == null || order.account != s.account) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such order");
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_pay_success", order.status == IN_USE);
        return CloudStandIn.ok(data);
    }

    /** order-check names a paid order 3 (WebActivity reads 3 or 5 as paid). */
    private Object[] orderCheck(CloudStandIn.Session s, JsonObject p) {
        Order order = orders.get(CloudStandIn.str(p, "order_id"));
        if (order == null || order.account != s.account) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such order");
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", order.status == IN_USE ? 3 : order.status);
        return CloudStandIn.ok(data);
    }

    /** OrderPayRecord as the app reads it. */
    private JsonObject record(Order order) {
        Pkg pkg = order.pkg;
        long left = order.status == WAITING_PAY ? Math.max(0, order.addTimeSec + WAIT_PAY_SEC - now()) : 0;
        int status = order.status == WAITING_PAY && left == 0 ? CLOSED : order.status;
        JsonObject item = new JsonObject();
        item.addProperty("cso_id", order.csoId);
        item.addProperty("cso_no", order.csoNo);
        item.addProperty("csp_id", pkg.cspId);
        item.addProperty("pay_price", pkg.price);
        item.addProperty("currency", 1);
        item.addProperty("order_start_time", order.startTimeSec);
        item.addProperty("order_end_time", order.endTimeSec);
        item.addProperty("else_service_day", String.valueOf(Math.max(0, (order.endTimeSec - now()) / 86400)));
        item.addProperty("order_add_time", order.addTimeSec);
        item.addProperty("device_id", order.deviceId);
        item.addProperty("channel", String.valueOf(order.channel));
        item.addProperty("package_name", pkg.name);
        item.addProperty("version_name", pkg.versionName);
        item.addProperty("storage_max", pkg.storageMax);
        item.addProperty("life_cycle", String.valueOf(pkg.lifeCycle));
        item.addProperty("service_cycle", String.valueOf(pkg.serviceCycle));
        item.addProperty("service_cycle_unit", 1); // service_cycle counts months; 2 would count days
        item.addProperty("csp_order_type", pkg.type);
        item.addProperty("pay_type", order.payType);
        item.addProperty("can_repurchase", status == CLOSED ? 1 : 0);
        item.addProperty("channel_num", pkg.channelNum);
        item.addProperty("auto_renewal", pkg.autoRenewal);
        item.addProperty("wait_pay_time", left);
        item.addProperty("status", status);
        item.add("unsupported_device", new JsonArray());
        return item;
    }

    private JsonObject orderList(CloudStandIn.Session s) {
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            if (order.account == s.account) {
                list.add(record(order));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private Object[] orderDetail(CloudStandIn.Session s, JsonObject p) {
        Order order = orders.get(CloudStandIn.str(p, "cso_id"));
        if (order == null || order.account != s.account) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such order");
        }
        JsonObject data = new JsonObject();
        data.add("order_info", record(order));
        return CloudStandIn.ok(data);
    }

    private Object[] cancelOrder(CloudStandIn.Session s, JsonObject p) {
        Order order = orders.get(CloudStandIn.str(p, "cso_id"));
        if (order == null || order.account != s.account) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such order");
        }
        if (order.status != WAITING_PAY) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "only an unpaid order can be cancelled");
        }
        order.status = CLOSED;
        return CloudStandIn.ok("");
    }

    private String deviceName(String deviceId) {
        for (CloudStandIn.Device device : cloud.devices) {
            if (device.deviceId.equals(deviceId)) {
                return device.name;
            }
        }
        return deviceId;
    }

    private String deviceModel(String deviceId) {
        for (CloudStandIn.Device device : cloud.devices) {
            if (device.deviceId.equals(deviceId)) {
                return device.model;
            }
        }
        return "";
    }

    /**
     * EffectiveOrder list: orders in use (and unpaid ones when asked, status 3 with the period they
     * would run if paid now), each with its devices and channels.
     */
    private JsonArray effectiveOrders(CloudStandIn.Session s, boolean withPending) {
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            if (order.account != s.account || !(order.status == IN_USE || (withPending && order.status == WAITING_PAY))) {
                continue;
            }
            Pkg pkg = order.pkg;
            boolean waiting = order.status == WAITING_PAY;
            long start = waiting ? now() : order.startTimeSec;
            long end = waiting ? start + cycleDays(pkg) * 24 * 3600 : order.endTimeSec;
            JsonObject item = new JsonObject();
            item.addProperty("cso_id", order.csoId);
            item.addProperty("status", waiting ? 3 : order.status);
            item.addProperty("csp_id", pkg.cspId);
            item.addProperty("csp_order_type", String.valueOf(pkg.type));
            item.addProperty("version_name", pkg.name);
            item.addProperty("order_start_time", start);
            item.addProperty("order_end_time", end);
            item.addProperty("else_service_day", String.valueOf(Math.max(0, (end - now()) / 86400)));
            item.addProperty("auto_renewal", pkg.autoRenewal);
            item.addProperty("service_cycle", String.valueOf(pkg.serviceCycle));
            item.addProperty("life_cycle", String.valueOf(pkg.lifeCycle));
            item.addProperty("storage_max", pkg.storageMax);
            item.addProperty("channel_num", String.valueOf(pkg.channelNum));
            item.addProperty("channel", String.valueOf(order.channel));
            item.addProperty("device_id", order.deviceId);
            item.addProperty("pay_type", String.valueOf(order.payType));
            Map<String, JsonObject> devices = new LinkedHashMap<>();
            for (Assigned a : order.devices) {
                JsonObject device = devices.get(a.deviceId);
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("deviceId", a.deviceId);
                    device.addProperty("name", deviceName(a.deviceId));
                    device.addProperty("deviceModel", deviceModel(a.deviceId));
                    device.addProperty("lifeCycle", a.lifeCycle);
                    if (!deviceModel(a.deviceId).toLowerCase().contains("ipc")) {
                        // An IPC sends no channels: the app counts a device as one plus its channels less one.
                        device.add("channels", new JsonArray());
                    }
                    devices.put(a.deviceId, device);
                }
                if (!deviceModel(a.deviceId).toLowerCase().contains("ipc")) {
                    JsonObject channel = new JsonObject();
                    channel.addProperty("channel", String.valueOf(a.channel));
                    channel.addProperty("channelName", deviceName(a.deviceId) + " " + (a.channel + 1));
                    channel.addProperty("lifeCycle", a.lifeCycle);
                    device.getAsJsonArray("channels").add(channel);
                }
            }
            JsonArray deviceList = new JsonArray();
            devices.values().forEach(deviceList::add);
            item.add("device_list", deviceList);
            list.add(item);
        }
        return list;
    }

    /**
     * {order_info, device_list, unsupported_model_list} of one order. With no cso_id, of the
     * account's current order (the one in use that ends last), order_info's status then 1 in use,
     * 2 ended, or 0 with no such order.
     */
    private Object[] orderWithDevices(CloudStandIn.Session s, JsonObject p) {
        String csoId = CloudStandIn.str(p, "cso_id");
        Order order = csoId.isEmpty() ? currentOrder(s.account) : orders.get(csoId);
        if (!csoId.isEmpty() && (order == null || order.account != s.account)) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such order");
        }
        JsonObject info = order == null ? new JsonObject() : record(order);
        if (csoId.isEmpty()) {
            info.addProperty("status", order == null ? 0 : order.endTimeSec > now() ? 1 : 2);
        }
        JsonArray devices = new JsonArray();
        int n = 1;
        for (Assigned a : order == null ? new ArrayList<Assigned>() : order.devices) {
            JsonObject device = new JsonObject();
            device.addProperty("csod_id", order.csoId + "-" + n++);
            device.addProperty("device_id", a.deviceId);
            device.addProperty("iot_id", "");
            device.addProperty("life_cycle", a.lifeCycle);
            device.addProperty("channel", a.channel);
            devices.add(device);
        }
        JsonObject data = new JsonObject();
        data.add("order_info", info);
        data.add("device_list", devices);
        data.add("unsupported_model_list", new JsonArray());
        return CloudStandIn.ok(data);
    }

    /** The account's order in use that ends last, or null. */
    private Order currentOrder(CloudStandIn.Account account) {
        Order current = null;
        for (Order order : orders.values()) {
            if (order.account == account && order.status == IN_USE && (current == null || order.endTimeSec > current.endTimeSec)) {
                current = order;
            }
        }
        return current;
    }

    /** Removes cancel_device_list, then adds set_device_list, within the order's channel_num; a basic order keeps its one device. */
    private Object[] setOrderDevice(CloudStandIn.Session s, JsonObject p) {
        Order order = orders.get(CloudStandIn.str(p, "cso_id"));
        if (order == null || order.account != s.account || order.status != IN_USE) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no order in use");
        }
        List<Assigned> next = new ArrayList<>(order.devices);
        for (JsonElement e : array(p, "cancel_device_list")) {
            JsonObject o = e.getAsJsonObject();
            next.removeIf(a -> a.deviceId.equals(CloudStandIn.str(o, "device_id")) && a.channel == o.get("channel").getAsInt());
        }
        for (JsonElement e : array(p, "set_device_list")) {
            JsonObject o = e.getAsJsonObject();
            String deviceId = CloudStandIn.str(o, "device_id");
            int channel = o.get("channel").getAsInt();
            next.removeIf(a -> a.deviceId.equals(deviceId) && a.channel == channel);
            Assigned a = new Assigned();
            a.deviceId = deviceId;
            a.channel = channel;
            a.lifeCycle = CloudStandIn.str(o, "life_cycle").isEmpty() ? String.valueOf(order.pkg.lifeCycle) : CloudStandIn.str(o, "life_cycle");
            next.add(a);
        }
        if (next.size() > Math.max(1, order.pkg.channelNum)) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "the package serves at most " + order.pkg.channelNum + " devices");
        }
        order.devices.clear();
        order.devices.addAll(next);
        return CloudStandIn.ok("");
    }

    private static JsonArray array(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonObject subscriptionList(CloudStandIn.Session s) {
        JsonArray list = new JsonArray();
        for (Subscription sub : subscriptions) {
            if (sub.account != s.account) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("contract_id", sub.contractId);
            item.addProperty("device_id", sub.deviceId);
            item.addProperty("channel", sub.channel);
            item.addProperty("video_name", sub.pkg.name);
            item.addProperty("storage_max", sub.pkg.storageMax);
            item.addProperty("video_type", "");
            item.addProperty("life_cycle", String.valueOf(sub.pkg.lifeCycle));
            item.addProperty("service_cycle", String.valueOf(sub.pkg.serviceCycle));
            item.addProperty("pay_type", "9");
            item.addProperty("signing_amount", sub.pkg.price);
            item.addProperty("currency", 1);
            item.addProperty("signing_status", sub.status);
            item.addProperty("next_deduction_time", String.valueOf(sub.order.endTimeSec));
            item.addProperty("final_deduction_time", String.valueOf(sub.order.endTimeSec));
            item.addProperty("csp_order_type", String.valueOf(sub.pkg.type));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private Object[] cancelSubscription(CloudStandIn.Session s, JsonObject p) {
        for (Subscription sub : subscriptions) {
            if (sub.account == s.account && sub.contractId.equals(CloudStandIn.str(p, "contract_id"))) {
                if (sub.status != SUB_ACTIVE) {
                    return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "the subscription is already off");
                }
                sub.status = SUB_CANCELLED;
                return CloudStandIn.ok("");
            }
        }
        return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no such subscription");
    }

    private JsonObject packageInfo(Pkg pkg) {
        JsonObject info = new JsonObject();
        info.addProperty("csp_id", pkg.cspId);
        info.addProperty("csp_order_type", String.valueOf(pkg.type));
        info.addProperty("version_name", pkg.name);
        info.addProperty("life_cycle", String.valueOf(pkg.lifeCycle));
        info.addProperty("service_cycle", String.valueOf(pkg.serviceCycle));
        info.addProperty("storage_max", pkg.storageMax);
        info.addProperty("channel_num", String.valueOf(pkg.channelNum));
        return info;
    }

    private Object[] checkRedeemCode(CloudStandIn.Session s, JsonObject p) {
        Pkg pkg = codes.get(CloudStandIn.str(p, "code"));
        if (pkg == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "invalid redeem code");
        }
        // The card of the code before it is redeemed: no device yet, the period it would run from now.
        JsonObject info = packageInfo(pkg);
        long start = now();
        info.addProperty("device_id", "");
        info.addProperty("channel", "-1");
        info.addProperty("order_start_time", start);
        info.addProperty("order_end_time", start + cycleDays(pkg) * 24 * 3600);
        info.addProperty("else_service_day", String.valueOf(cycleDays(pkg)));
        info.add("unsupported_device", new JsonArray());
        JsonObject data = new JsonObject();
        data.add("package_info", info);
        return CloudStandIn.ok(data);
    }

    /** A basic package needs the device and 0-based channel it is redeemed onto. */
    private Object[] useRedeemCode(CloudStandIn.Session s, JsonObject p) {
        String code = CloudStandIn.str(p, "code");
        Pkg pkg = codes.get(code);
        if (pkg == null) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "invalid redeem code");
        }
        String deviceId = CloudStandIn.str(p, "device_id");
        if (pkg.type == 1 && deviceId.isEmpty()) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "choose a device for this code");
        }
        String channel = CloudStandIn.str(p, "channel");
        codes.remove(code);
        Order order = newOrder(s.account, pkg, deviceId, channel.isEmpty() ? 0 : Integer.parseInt(channel), 0);
        activate(order);
        JsonObject data = new JsonObject();
        data.addProperty("cso_id", order.csoId);
        return CloudStandIn.ok(data);
    }

    private Object[] checkFreePackage(CloudStandIn.Session s, JsonObject p) {
        JsonObject data = new JsonObject();
        data.addProperty("result", freePackage != null && !freeClaimed.contains(s.account));
        if (freePackage != null) {
            data.add("package_info", packageInfo(freePackage));
        }
        return CloudStandIn.ok(data);
    }

    private Object[] useFreePackage(CloudStandIn.Session s, JsonObject p) {
        if (freePackage == null || freeClaimed.contains(s.account)) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no free package to claim");
        }
        freeClaimed.add(s.account);
        activate(newOrder(s.account, freePackage, "", 0, 1));
        return CloudStandIn.ok("");
    }

    /** A device's free basic package: the first basic package, once per device and channel. */
    private Pkg freeBasic() {
        for (Pkg pkg : packages.values()) {
            if (pkg.type == 1) {
                return pkg;
            }
        }
        return null;
    }

    private Object[] checkDeviceFreePackage(CloudStandIn.Session s, JsonObject p) {
        Pkg pkg = freeBasic();
        JsonObject data = new JsonObject();
        data.addProperty("can_claim_free_package", pkg != null && !freeDeviceClaimed.contains(CloudStandIn.str(p, "device_id") + "/" + CloudStandIn.str(p, "channel")) ? 1 : 0);
        if (pkg != null) {
            data.add("free_package_info", packageInfo(pkg));
        }
        return CloudStandIn.ok(data);
    }

    private Object[] useDeviceFreePackage(CloudStandIn.Session s, JsonObject p) {
        Pkg pkg = freeBasic();
        String key = CloudStandIn.str(p, "device_id") + "/" + CloudStandIn.str(p, "channel");
        if (pkg == null || freeDeviceClaimed.contains(key)) {
            return CloudStandIn.fail(CloudStandIn.CODE_BAD_REQUEST, "no free package to claim");
        }
        freeDeviceClaimed.add(key);
        activate(newOrder(s.account, pkg, CloudStandIn.str(p, "device_id"), Integer.parseInt(CloudStandIn.str(p, "channel")), 1));
        return CloudStandIn.ok("");
    }
}
