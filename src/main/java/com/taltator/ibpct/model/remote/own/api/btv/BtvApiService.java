/*
 * Declares the app's HTTP calls to its cloud backend as a Retrofit service interface. The calls
 * cover sign-up and login, password resets, device binding, groups and sharing, alarm and system
 * messages, feedback tickets, cloud-storage packages, orders and payments, and file uploads. Every
 * path except getIpcUpgradeFile's is an absolute URL, so Retrofit sends the request there as given
 * instead of joining it to a base URL. Form methods URL-encode their @Field arguments into the
 * body, @Body methods hand one object to the converter registered with Retrofit, and @Multipart
 * methods send one prebuilt part. Each method returns a Call that does nothing until execute or
 * enqueue is called, and a Call can run only once unless cloned.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.taltator.ibpct.model.MyResult;
import com.taltator.ibpct.model.room.entity.AppNotificationSetting;
import com.taltator.ibpct.model.room.entity.AppVersionInfo;
import com.taltator.ibpct.model.room.entity.BtvCloudRecord;
import com.taltator.ibpct.model.room.entity.BtvCloudVideo;
import com.taltator.ibpct.model.room.entity.CheckAccountItem;
import com.taltator.ibpct.model.room.entity.CheckForgetPasswordEmailResult;
import com.taltator.ibpct.model.room.entity.CloudCurrentPackageInfo;
import com.taltator.ibpct.model.room.entity.CloudDeviceBean;
import com.taltator.ibpct.model.room.entity.CloudVideoDateInMonth;
import com.taltator.ibpct.model.room.entity.CloudVideoList;
import com.taltator.ibpct.model.room.entity.DeviceGroup;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.DeviceShareUserInfo;
import com.taltator.ibpct.model.room.entity.DeviceShareUserSize;
import com.taltator.ibpct.model.room.entity.EffectiveOrder;
import com.taltator.ibpct.model.room.entity.EventMessageListData;
import com.taltator.ibpct.model.room.entity.FeedbackItem;
import com.taltator.ibpct.model.room.entity.FeedbackItemContent;
import com.taltator.ibpct.model.room.entity.MyAccountCloudStatus;
import com.taltator.ibpct.model.room.entity.MyCountry;
import com.taltator.ibpct.model.room.entity.MyFeedbackItem;
import com.taltator.ibpct.model.room.entity.NewMessageItem;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.model.room.entity.SelfCloudRecordList;
import com.taltator.ibpct.model.room.entity.SubscriptionList;
import com.taltator.ibpct.model.room.entity.SupportCloudDevice;
import com.taltator.ibpct.model.room.entity.UserImageItem;
import com.taltator.ibpct.model.room.entity.UserInfo;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Retrofit.create builds the implementation of this interface. The interface holds no state, so
 * one instance serves every caller. All results are wrapped in MyResult except the raw
 * ResponseBody of getIpcUpgradeFile. Many overloads share one path but differ in which keys they
 * post, so picking an overload decides which fields the server sees.
 */
public interface BtvApiService {

    /**
     * pic goes out as a plain string form value, not as file content, so whatever text the caller
     * passes is sent after URL encoding only.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/common/account/apply-for-uniting-device")
    Call<MyResult<String>> applyUnbindDevice(@Field("device_id") String deviceId, @Field("email") String email, @Field("pic") String pic);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device/bind-device")
    Call<MyResult<String>> bindDevice(@Field("device_id") String deviceId, @Field("local_user") String userName, @Field("local_pwd") String password,
                                      @Field("verify") String verify, @Field("cate_id") long groupId, @Field("device_name") String deviceName, @Field("support_six") int supportSix);

    /**
     * Posts the token alone, with no device id or account field.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device-share/bind-share-device-with-token")
    Call<MyResult<String>> bindShareDeviceByToken(@Field("token") String token);

    /**
     * The order id travels as cso_id, the key that getOrderInfo, getCurrentCloudPackageInfo,
     * checkPaypalOrder and the v3 payment calls also use for an order.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/cancel-order")
    Call<MyResult<String>> cancelOrder(@Field("cso_id") String osoUuid);

    /**
     * Subscriptions are addressed by contract_id, a key no other call in this interface sends;
     * orders use cso_id instead.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/cancel-subscription")
    Call<MyResult<String>> cancelSubscription(@Field("contract_id") String contractId);

    /**
     * Sends the same local_user and local_pwd keys as bindDevice, so both take the device
     * credentials in the same shape.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device/check-device-local-user-pwd")
    Call<MyResult<String>> changeDevicePassword(@Field("device_id") String deviceId, @Field("local_user") String userName, @Field("local_pwd") String password);

    /**
     * Here cate_id comes from a String, while bindDevice, moveDeviceGroup and
     * setDeviceNameAndGroup fill cate_id from a long; both end up as text in the form body.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device-cate/update-device-cate")
    Call<MyResult<String>> changeGroupName(@Field("cate_id") String uuid, @Field("cate_name") String groupName);

    /**
     * Both passwords go out in one form body under old_pwd and new_pwd; no account field is sent
     * with them.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/user/set-password")
    Call<MyResult<String>> changeUserPassword(@Field("old_pwd") String oldPassword, @Field("new_pwd") String newPassword);

    /**
     * Its path, together with reset-password-check-code (checkEmailCode) and
     * reset-password-confirm (resetAccountPassword), forms the reset-password set; the latter two
     * each post a token field.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/reset-password-check-account")
    Call<MyResult<CheckAccountItem>> checkAccount(@Field("user_name") String accountName);

    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/check-free-package")
    Call<MyResult<String>> checkCloudPackageFreeStatus();

    /**
     * The only call here whose MyResult payload is declared Boolean.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/check-device")
    Call<MyResult<Boolean>> checkDeviceBindCode(@Field("device_id") String deviceId);

    /**
     * channel is an int here, whereas getDeviceCloudStatus, getFreeCloud, the three-field
     * getMyCloudPackage and setDeviceNameChannelName take channel as a String. Callers convert the
     * value before those calls, for example channel 1 is passed as "1".
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-free-cloud-storage-info")
    Call<MyResult<String>> checkDeviceFreeCloudPackage(@Field("device_id") String deviceId, @Field("channel") int channel);

    /**
     * Returns the same CheckAccountItem type as checkAccount. captcha and token are posted
     * together in one form.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/reset-password-check-code")
    Call<MyResult<CheckAccountItem>> checkEmailCode(@Field("captcha") String code, @Field("token") String token);

    /**
     * Pairs with clearFeedbackRedStatus, which posts one fo_no to the clear-notify path under the
     * same feedback-order prefix.
     */
    @POST("https://www.camera-cloud.example/origin/feedback-order/notify")
    Call<MyResult<FeedbackStatusNotify>> checkFeedbackStatus();

    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/check-my-order")
    Call<MyResult<MyAccountCloudStatus>> checkMyAccountOrderStatus();

    /**
     * Posts csp_order_type, the same key the form overloads of getMyCloudPackage send, along with
     * device_id and channel.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/pre-payment-validation")
    Call<MyResult<String>> checkOrderStatus(@Field("csp_order_type") int cspOrderType, @Field("device_id") String deviceId, @Field("channel") int channel);

    /**
     * checkPaypalOrder and checkWechatOrder2 build identical requests: the same path and one
     * cso_id field. checkWechatOrder hits that path with out_trade_no instead.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v2/check-order-pay")
    Call<MyResult<String>> checkPaypalOrder(@Field("cso_id") String cso_id);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/check-redeem-code")
    Call<MyResult<String>> checkRedeemCode(@Field("code") String code);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/check-username")
    Call<MyResult<String>> checkRegisterEmailExit(@Field("user_name") String username);

    /**
     * order_type is filled from the int parameter named cloudType. The path sits under
     * origin/order, not under the self-dev-order families.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/order/order-check")
    Call<MyResult<String>> checkStripePayOrder(@Field("order_id") String orderUuid, @Field("order_type") int cloudType);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v2/check-order-pay")
    Call<MyResult<String>> checkWechatOrder(@Field("out_trade_no") String wechatOrderUuid);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v2/check-order-pay")
    Call<MyResult<String>> checkWechatOrder2(@Field("cso_id") String wechatOrderUuid);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/feedback-order/clear-notify")
    Call<MyResult<String>> clearFeedbackRedStatus(@Field("fo_no") String itemUuid);

    /**
     * The FeedbackItemPost object is turned into the request body by the converter. The reply is a
     * MyFeedbackItem, the same type the paged getFeedbackList returns in its list.
     */
    @POST("https://www.camera-cloud.example/origin/feedback-order/create-order")
    Call<MyResult<MyFeedbackItem>> createFeedbackItem(@Body FeedbackItemPost myFeedbackItemPost);

    /**
     * The group name is posted as cat_name, while changeGroupName sends cate_name and every other
     * group call sends cate_id.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device-cate/save-device-cate")
    Call<MyResult<String>> createGroup(@Field("cat_name") String groupName);

    /**
     * The shorter overload leaves device_id and channel out of the form entirely rather than
     * sending empty values.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/pay-order-by-v5-pay")
    Call<MyResult<String>> createV5PayOrder(@Field("csp_id") String cspUuid, @Field("cso_id") String osoUuid, @Field("product_type") String productType);

    /**
     * Same path as the overload above, with device_id and channel added between cso_id and
     * product_type.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/pay-order-by-v5-pay")
    Call<MyResult<String>> createV5PayOrder(@Field("csp_id") String cspUuid, @Field("cso_id") String osoUuid,
                                                   @Field("device_id") String deviceId, @Field("channel") int channel, @Field("product_type") String productType);

    /**
     * The only createWechatOrder overload on the older self-dev-order path. It sends pay_config
     * from the platform argument and carries no cso_id.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order/pay-cloud-storage-order-by-we-chat")
    Call<MyResult<String>> createWechatOrder(@Field("device_id") String deviceUuid, @Field("channel") int channel, @Field("csp_id") String cloudInfoUuid, @Field("pay_config") String platform);

    /**
     * The two v3 overloads differ only in whether device_id and channel are added after csp_id and
     * cso_id.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/pay-order-by-we-chat")
    Call<MyResult<String>> createWechatOrder(@Field("csp_id") String cspUuid, @Field("cso_id") String osoUuid);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/pay-order-by-we-chat")
    Call<MyResult<String>> createWechatOrder(@Field("csp_id") String cspUuid, @Field("cso_id") String osoUuid,
                                                   @Field("device_id") String deviceId, @Field("channel") int channel);

    /**
     * Posts a cso_id alone to the v3 WeChat pay path, without csp_id.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/pay-order-by-we-chat")
    Call<MyResult<String>> createWechatOrder2(@Field("cso_id") String cso_id);

    /**
     * have_code is an int flag sent beside code and uuid. An empty code string is still posted as
     * an empty value, because only null fields are dropped.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/user/cancle-account")
    Call<MyResult<String>> deleteAccount(@Field("have_code") int haveCode, @Field("code") String code, @Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device/break-device")
    Call<MyResult<String>> deleteBindDevice(@Field("device_id") String deviceId);

    /**
     * DeleteCloudVideoBody is serialized by the converter. Its path lies under self-dev-storage,
     * not the as/device path that deleteMessage uses.
     */
    @POST("https://www.camera-cloud.example/origin/self-dev-storage/del-alarm")
    Call<MyResult<String>> deleteCloudVideo(@Body DeleteCloudVideoBody deleteCloudVideoBody);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device-cate/delete-device-cate")
    Call<MyResult<String>> deleteGroup(@Field("cate_id") String uuid);

    /**
     * DeleteMessageBody is also the body type of the one-argument setMessageReadStatus, so one
     * object shape can drive either the delete or the mark-read call.
     */
    @POST("https://www.camera-cloud.example/as/device/deleteAlarmMessage")
    Call<MyResult<String>> deleteMessage(@Body DeleteMessageBody myMessageRequestBody);

    @POST("https://www.camera-cloud.example/origin/device-share/delete-friend-shared-device")
    Call<MyResult<String>> deleteShareUser(@Body DeleteShareBody deleteShareBody);

    /**
     * setSystemMsgReadStatus takes the same DeleteSystemMsgRequestParams type, posted to bulk-read
     * instead of bulk-delete.
     */
    @POST("https://www.camera-cloud.example/origin/system-notification/bulk-delete")
    Call<MyResult<String>> deleteSystemMsg(@Body DeleteSystemMsgRequestParams deleteSystemMsgRequestParams);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/send-forget-pwd-mail")
    Call<MyResult<CheckForgetPasswordEmailResult>> forgetPasswordEmailCode(@Field("username") String username);

    /**
     * Adds is_new; Retrofit writes a boolean field as the text true or false.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/send-forget-pwd-mail")
    Call<MyResult<CheckForgetPasswordEmailResult>> forgetPasswordEmailCode(@Field("username") String username, @Field("is_new") boolean isNewVersion);

    @POST("https://www.camera-cloud.example/origin/notification/get-unread-count")
    Call<MyResult<UnreadMsgCount>> getAllUnreadMsgCount();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/common/version/get-xml-content")
    Call<MyResult<AppVersionInfo>> getAppVersionInfo(@Field("xml_name") String versionType, @Field("app_type") int deviceType);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order/get-current-order")
    Call<MyResult<CloudCurrentPackageInfo>> getCloudCurrentPackageInfo(@Field("device_id") String deviceSN, @Field("channel") int channel);

    /**
     * all_bound is sent as true or false. This call, getCloudDevicePageInfo, getCloudVideoList and
     * deleteMessage are the four paths under as/ rather than origin/.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/as/device/getAllDevicesHadTurnOnCloudStorageForAllType")
    Call<MyResult<List<CloudDeviceBean>>> getCloudDeviceList(@Field("all_bound") boolean loadAllDevice);

    @POST("https://www.camera-cloud.example/origin/self-dev-storage/get-legacy-devices")
    Call<MyResult<ApiCloudDeviceList>> getCloudDeviceListUnbind();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/as/order/getBitDogOrderType")
    Call<MyResult<String>> getCloudDevicePageInfo(@Field("device_id") String deviceSN, @Field("channel") int channel);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order/get-order-list")
    Call<MyResult<SelfCloudRecordList>> getCloudOrderList(@Field("device_id") String deviceSN, @Field("channel") int channel);

    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-support-package-effect-type")
    Call<MyResult<CloudType>> getCloudPackageEffect();

    /**
     * The parameterless overload targets the v2 path and the two-argument one the older
     * self-dev-order path. They reach different endpoints, not one endpoint with optional fields.
     */
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v2/get-package-list")
    Call<MyResult<String>> getCloudPackageInfo();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order/get-package-list")
    Call<MyResult<String>> getCloudPackageInfo(@Field("device_id") String deviceSN, @Field("channel") int channel);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/order/order-list")
    Call<MyResult<List<BtvCloudRecord>>> getCloudRecord(@Field("device_id") String deviceSN, @Field("channel") int channel);

    /**
     * Each agreement call comes in a pair: the no-argument form sends no is_common_template at
     * all, and the other sends it as an int. getPrivacyPolicy and getUserServiceAgreement follow
     * the same pattern.
     */
    @POST("https://www.camera-cloud.example/common/agreement/cloud-storage-agreement")
    Call<MyResult<String>> getCloudStorage();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/common/agreement/cloud-storage-agreement")
    Call<MyResult<String>> getCloudStorage(@Field("is_common_template") int isCommonTemplate);

    /**
     * vl_id takes the long argument named next, and create_time takes the int named time.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/as/device/getDeviceCloudStorageVideoList")
    Call<MyResult<List<BtvCloudVideo>>> getCloudVideoList(@Field("device_id") String deviceSN, @Field("channel") int channel, @Field("vl_id") long next, @Field("create_time") int time);

    /**
     * Uses am_id like getMsgCloudVideoUrl and getEventMessageContent, and is_history_mode like
     * queryCloudVideoList.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-storage/get-cloud-replay-url")
    Call<MyResult<String>> getCloudVideoUrl(@Field("am_id") String videoUUid, @Field("type") int type, @Field("is_history_mode") int isHistoryMode);

    @POST("https://www.camera-cloud.example/origin/account/get-country-list")
    Call<MyResult<List<MyCountry>>> getCountryList();

    /**
     * Without an argument no cso_id is posted, and the body is empty. The overload below adds the
     * order id.
     */
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-order")
    Call<MyResult<String>> getCurrentCloudPackageInfo();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-order")
    Call<MyResult<String>> getCurrentCloudPackageInfo(@Field("cso_id") String osoUuid);

    @POST("https://www.camera-cloud.example/origin/self-dev-order-v2/get-pay-method")
    Call<MyResult<String>> getCurrentCloudPackagePayOptionsInfo();

    /**
     * channel is a String here, unlike most cloud-storage calls, which take it as an int.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-storage/get-plan-status")
    Call<MyResult<ApiDeviceCloudInfo>> getDeviceCloudStatus(@Field("device_id") String deviceSN, @Field("channel") String channel);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/use-free-device-cloud-storage")
    Call<MyResult<String>> getDeviceFreeCloudPackage(@Field("device_id") String deviceSN, @Field("channel") int channel);

    @POST("https://www.camera-cloud.example/origin/device-cate/get-device-cates-list")
    Call<MyResult<List<DeviceGroup>>> getDeviceGroup();

    /**
     * The sn argument is posted under the device_id key, the same key other calls fill from a
     * device id or deviceSN.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/get-device-info-by-device-id")
    Call<MyResult<SNDeviceInfo>> getDeviceInfoBySerialNumber(@Field("device_id") String sn);

    @POST("https://www.camera-cloud.example/origin/device/get-all-devices")
    Call<MyResult<List<DeviceInfo>>> getDeviceList();

    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-effective-order")
    Call<MyResult<List<EffectiveOrder>>> getEffectiveOrderList();

    /**
     * show_pending_order is posted from the int named haveFreePackage. The no-argument overload
     * omits the key.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-effective-order")
    Call<MyResult<List<EffectiveOrder>>> getEffectiveOrderList(@Field("show_pending_order") int haveFreePackage);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-alarm/get-alarm-info")
    Call<MyResult<NewMessageItem>> getEventMessageContent(@Field("am_id") String messageUuid);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/feedback-order/communicates")
    Call<MyResult<List<FeedbackItemContent>>> getFeedbackItemInfo(@Field("fo_no") String itemUuid);

    /**
     * The two getFeedbackList overloads reach different endpoints with different results. The
     * no-argument form lists FeedbackItem from user/get-feedback-message, and the four-field form
     * pages MyFeedbackItem from feedback-order/get-orders using size and page.
     */
    @POST("https://www.camera-cloud.example/origin/user/get-feedback-message")
    Call<MyResult<List<FeedbackItem>>> getFeedbackList();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/feedback-order/get-orders")
    Call<MyResult<List<MyFeedbackItem>>> getFeedbackList(@Field("type") int feedbackType, @Field("status") int status, @Field("size") int pageSize, @Field("page") int nPage);

    @POST("https://www.camera-cloud.example/origin/feedback-order/get-order-type")
    Call<MyResult<FeedbackTypeList>> getFeedbackTypeList();

    /**
     * pfe_id is filled from the argument named code, and channel goes out as a String.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/order/using-the-gift-for-device-from-us")
    Call<MyResult<String>> getFreeCloud(@Field("pfe_id") String code, @Field("device_id") String deviceId, @Field("channel") String channel);

    /**
     * The parameterless form targets the v3 use-free-cloud-storage path. The three-argument form
     * targets the older self-dev-order path and adds immediate as true or false.
     */
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/use-free-cloud-storage")
    Call<MyResult<String>> getFreeCloudPackage();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order/use-free-cloud-storage")
    Call<MyResult<String>> getFreeCloudPackage(@Field("device_id") String deviceSN, @Field("channel") int channel,
                                               @Field("immediate") boolean isImmediate);

    @GET
    Call<ResponseBody> getIpcUpgradeFile(@Url String url);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-alarm/get-alarm-url")
    Call<MyResult<String>> getMsgCloudVideoUrl(@Field("device_id") String deviceSN, @Field("am_id") String videoUUid);

    /**
     * All four getMyCloudPackage overloads hit one path. The form versions add device_id and then
     * channel (as a String) one at a time, and the fourth sends a CloudPackageBody through the
     * converter instead of form fields.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-package-list")
    Call<MyResult<String>> getMyCloudPackage(@Field("csp_order_type") int orderType);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-package-list")
    Call<MyResult<String>> getMyCloudPackage(@Field("csp_order_type") int orderType, @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-package-list")
    Call<MyResult<String>> getMyCloudPackage(@Field("csp_order_type") int orderType, @Field("device_id") String deviceId, @Field("channel") String channel);

    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-package-list")
    Call<MyResult<String>> getMyCloudPackage(@Body CloudPackageBody params);

    /**
     * getOrderInfo can send either a CloudRecordBody through the converter or a single cso_id form
     * field to the same get-order-detail path.
     */
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-order-detail")
    Call<MyResult<String>> getOrderInfo(@Body CloudRecordBody cloudRecordBody);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-order-detail")
    Call<MyResult<String>> getOrderInfo(@Field("cso_id") String orderUUid);

    /**
     * The second overload adds device_id next to csp_id; the first leaves it out.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-package-info")
    Call<MyResult<String>> getPackageInfo(@Field("csp_id") String packageUUid);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-package-info")
    Call<MyResult<String>> getPackageInfo(@Field("csp_id") String packageUUid, @Field("device_id") String deviceId);

    /**
     * The three getPayRecordList overloads share one path and the PayRecord result: status_type
     * alone, status_type plus order_status, or a PayRecordBody.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-order-list")
    Call<MyResult<PayRecord>> getPayRecordList(@Field("status_type") int statusType);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-order-list")
    Call<MyResult<PayRecord>> getPayRecordList(@Field("status_type") int statusType, @Field("order_status") int orderStatus);

    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-order-list")
    Call<MyResult<PayRecord>> getPayRecordList(@Body PayRecordBody params);

    @POST("https://www.camera-cloud.example/common/agreement/privacy-policy")
    Call<MyResult<String>> getPrivacyPolicy();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/common/agreement/privacy-policy")
    Call<MyResult<String>> getPrivacyPolicy(@Field("is_common_template") int isCommonTemplate);

    /**
     * Lists devices whose notification setting is changed one at a time through
     * setDevicePushStatus.
     */
    @POST("https://www.camera-cloud.example/origin/device/get-device-notification-list")
    Call<MyResult<String>> getPushConfigDeviceList();

    /**
     * getShareDeviceList, getShareDeviceToken and shareDeviceToUser all post a
     * ShareDeviceByAccount. getUserInfoListWhereDeviceShare hits this same path with a
     * ShareUserBody and a typed list result instead of String.
     */
    @POST("https://www.camera-cloud.example/origin/device-share/get-device-shared-user-list")
    Call<MyResult<String>> getShareDeviceList(@Body ShareDeviceByAccount shareDeviceByAccount);

    @POST("https://www.camera-cloud.example/origin/device-share/get-share-device-qr-code-token")
    Call<MyResult<String>> getShareDeviceToken(@Body ShareDeviceByAccount shareDeviceByAccount);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device-share/get-shared-user-count")
    Call<MyResult<DeviceShareUserSize>> getShareDeviceUserSize(@Field("device_id") String deviceId);

    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-subscription-list")
    Call<MyResult<SubscriptionList>> getSubscriptionList();

    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-bind-device-list")
    Call<MyResult<List<SupportCloudDevice>>> getSupportCloudDevice();

    /**
     * The notification is addressed by usn_id.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/system-notification/get-detail")
    Call<MyResult<SystemMsgDetail>> getSystemMsgDetail(@Field("usn_id") String usnId);

    @POST("https://www.camera-cloud.example/origin/system-notification/get-list")
    Call<MyResult<SystemMsgResponse>> getSystemMsgList(@Body SystemMsgRequestParams systemMsgRequestParams);

    /**
     * Reads settings that the three setSystemNotificationSettingInfo variants write back to
     * save-settings.
     */
    @POST("https://www.camera-cloud.example/origin/notification/get-settings")
    Call<MyResult<AppNotificationSetting>> getSystemNotificationSettingInfo();

    @POST("https://www.camera-cloud.example/origin/device-share/get-device-shared-user-list")
    Call<MyResult<List<DeviceShareUserInfo>>> getUserInfoListWhereDeviceShare(@Body ShareUserBody params);

    @POST("https://www.camera-cloud.example/common/agreement/service-agreement")
    Call<MyResult<String>> getUserServiceAgreement();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/common/agreement/service-agreement")
    Call<MyResult<String>> getUserServiceAgreement(@Field("is_common_template") int isCommonTemplate);

    /**
     * Its String result type matches the product_type parameter of createV5PayOrder.
     */
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/get-v5-pay-product-types")
    Call<MyResult<String>> getV5PayProductType();

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/google")
    Call<MyResult<UserInfo>> googleLogin(@Field("id_token") String token);

    /**
     * is_ali and login_ali_by_service are ints. lineLogin, login and the longer wechatLogin send
     * the same two keys, so all of these return a UserInfo under the same flags.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/google")
    Call<MyResult<UserInfo>> googleLogin(@Field("id_token") String token, @Field("is_ali") int isAli, @Field("login_ali_by_service") int needUseAliCallback);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/line-login")
    Call<MyResult<UserInfo>> lineLogin(@Field("token") String token, @Field("is_ali") int isAli, @Field("login_ali_by_service") int needUseAliCallback);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/login")
    Call<MyResult<UserInfo>> login(@Field("user_name") String username, @Field("password") String password, @Field("is_ali") int isAli, @Field("login_ali_by_service") int needUseAliCallback);

    /**
     * logout, deleteAccount and setFcmToken each post a uuid field.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/logout")
    Call<MyResult<String>> logout(@Field("uuid") String uuid);

    /**
     * device_id comes from the parameter named uuid, and cate_id from a long.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device/chang-device-cate")
    Call<MyResult<String>> moveDeviceGroup(@Field("device_id") String uuid, @Field("cate_id") long groupId);

    /**
     * begin_time comes from dateTimeSec and time_zone_offset from an int.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-storage/get-exist-date")
    Call<MyResult<CloudVideoDateInMonth>> queryCloudVideoDateInMonth(@Field("device_id") String deviceSN, @Field("channel") int channel,
                                                                    @Field("begin_time") int dateTimeSec, @Field("time_zone_offset") int timeZoneOffset);

    /**
     * is_history_mode sits between channel and begin_time. With four ints in a row the compiler
     * cannot catch swapped arguments: (sn, 0, 1, t, off) means channel 0, history mode 1, begin
     * time t and offset off.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-storage/get-exist-date")
    Call<MyResult<CloudVideoDateInMonth>> queryCloudVideoDateInMonth(@Field("device_id") String deviceSN, @Field("channel") int channel,
                                                                     @Field("is_history_mode") int isHistoryMode,
                                                                     @Field("begin_time") int dateTimeSec, @Field("time_zone_offset") int timeZoneOffset);

    /**
     * channel, is_history_mode, type, begin_time, page and page_count are all ints, so their order
     * must match the declaration; for example, page 2 with page_count 20 is passed as the last two
     * arguments.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-storage/get-cloud-replay-list")
    Call<MyResult<CloudVideoList>> queryCloudVideoList(@Field("device_id") String deviceSN, @Field("channel") int channel,
                                                       @Field("is_history_mode") int isHistoryMode,
                                                       @Field("type") int type,
                                                       @Field("begin_time") int dateTimeSec, @Field("page") int page, @Field("page_count") int pageCount);

    /**
     * The two queryMessageList overloads differ only in body type. Java picks one at compile time
     * from the argument's static type, and each posts to a different path with a different result
     * type.
     */
    @POST("https://www.camera-cloud.example/origin/device/get-alarm-message-device-list-by-user-id-or-type")
    Call<MyResult<EventMessageListData>> queryMessageList(@Body MyMessageRequestBody myMessageRequestBody);

    @POST("https://www.camera-cloud.example/origin/self-dev-alarm/get-alarm-list")
    Call<MyResult<SelfEventMsgPage>> queryMessageList(@Body SelfMessageRequestBody selfMessageRequestBody);

    /**
     * The user names go in a UserNameArrayRequestBody, and the reply is a list of UserImageItem.
     */
    @POST("https://www.camera-cloud.example/origin/account/get-user-form-by-user-names")
    Call<MyResult<List<UserImageItem>>> refreshUserIconUrl(@Body UserNameArrayRequestBody usernameList);

    @POST("https://www.camera-cloud.example/origin/user/get-user-info")
    Call<MyResult<UserInfo>> refreshUserInfo();

    /**
     * This overload confirms sign-up with captcha and token on sign-up-confirm. The other three
     * post to register with three, four or five fields, adding country and then
     * login_ali_by_service.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/sign-up-confirm")
    Call<MyResult<String>> register(@Field("captcha") String code, @Field("token") String token);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/register")
    Call<MyResult<String>> register(@Field("user_name") String username, @Field("password") String password, @Field("captcha") String code);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/register")
    Call<MyResult<String>> register(@Field("user_name") String username, @Field("password") String password, @Field("captcha") String code, @Field("country") String country);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/register")
    Call<MyResult<String>> register(@Field("user_name") String username, @Field("password") String password, @Field("captcha") String code, @Field("country") String country, @Field("login_ali_by_service") int loginAliByService);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/register-by-phone-number")
    Call<MyResult<String>> registerByPhone(@Field("code") String code, @Field("token") String token);

    /**
     * Two overloads post username, optionally with is_new, to get-register-code. The three-field
     * one posts user_name, password and country to sign-up-check-account; the key spelling differs
     * between the paths.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/get-register-code")
    Call<MyResult<String>> registerEmailCode(@Field("username") String username);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/sign-up-check-account")
    Call<MyResult<String>> registerEmailCode(@Field("user_name") String username, @Field("password") String password, @Field("country") String country);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/get-register-code")
    Call<MyResult<String>> registerEmailCode(@Field("username") String username, @Field("is_new") boolean isNew);

    /**
     * The four arguments are posted as phone_number, password, confirm_password and district, in
     * declaration order.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/check-register-info")
    Call<MyResult<String>> registerSendPhoneCode(@Field("phone_number") String timeZone, @Field("password") String verify, @Field("confirm_password") String deviceId, @Field("district") String country);

    @POST("https://www.camera-cloud.example/origin/feedback-order/reply")
    Call<MyResult<String>> replyFeedbackItem(@Body FeedbackItemPostReply feedbackItemPostReply);

    /**
     * send_type and code_type are ints. The result is the same CheckAccountItem type as
     * checkAccount.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/send-code-again")
    Call<MyResult<CheckAccountItem>> resendEmailCode(@Field("send_type") int sendType, @Field("code_type") int codeType);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/reset-password-confirm")
    Call<MyResult<String>> resetAccountPassword(@Field("user_name") String accountName, @Field("password") String password, @Field("token") String token);

    /**
     * Posts one ciphertext field taken from the encryptPassword argument.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/check-ciphertext")
    Call<MyResult<String>> resetDevicePassword(@Field("ciphertext") String encryptPassword);

    /**
     * Sends user_name, password, session_id and code together to reset-pwd, which is separate from
     * the token-based resetAccountPassword and resetPasswordByPhone.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/reset-pwd")
    Call<MyResult<String>> resetPassword(@Field("user_name") String username, @Field("password") String password, @Field("session_id") String sessionId, @Field("code") String code);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/reset-by-phone-number")
    Call<MyResult<String>> resetPasswordByPhone(@Field("password") String password, @Field("token") String token);

    /**
     * The phone reset calls use token fields like the email reset: resetPasswordSendPhoneCode and
     * this one return CheckAccountItem, and resetPasswordByPhone posts the new password with a
     * token.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/check-auth-code")
    Call<MyResult<CheckAccountItem>> resetPasswordCheckPhoneCode(@Field("code") String code, @Field("token") String token);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/check-reset-info")
    Call<MyResult<CheckAccountItem>> resetPasswordSendPhoneCode(@Field("phone_number") String phoneNumber);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/resend-sms")
    Call<MyResult<String>> sendPhoneCodeAgain(@Field("phone_number") String phoneNumber);

    /**
     * Marks every system message read with an empty body, while setSystemMsgReadStatus marks only
     * those listed in its request object.
     */
    @POST("https://www.camera-cloud.example/origin/system-notification/read-all")
    Call<MyResult<String>> setAllMsgReadStatus();

    /**
     * SetDeviceCloud is serialized by the converter and posted to set-order-device.
     */
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/set-order-device")
    Call<MyResult<String>> setCloud2Device(@Body SetDeviceCloud setDeviceCloud);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device/set-device-name")
    Call<MyResult<String>> setDeviceName(@Field("device_id") String uuid, @Field("device_name") String newName);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device/set-device-name-and-type")
    Call<MyResult<String>> setDeviceNameAndGroup(@Field("device_id") String uuid, @Field("device_name") String newName, @Field("cate_id") long groupId);

    /**
     * channel goes out as a String next to device_id and channel_name.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device/set-device-channel-name")
    Call<MyResult<String>> setDeviceNameChannelName(@Field("device_id") String deviceId, @Field("channel") String channel, @Field("channel_name") String channelName);

    /**
     * notification_type is an int from pushType.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device/set-device-notification-type")
    Call<MyResult<String>> setDevicePushStatus(@Field("device_id") String deviceId, @Field("notification_type") int pushType);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/user/set-fcm-token")
    Call<MyResult<String>> setFcmToken(@Field("uuid") String uuid, @Field("token") String token);

    @POST("https://www.camera-cloud.example/origin/user/feedback-message")
    Call<MyResult<String>> setFeedbackContent(@Body FeedbackBody feedbackBody);

    /**
     * status is posted from the int nStatus, keyed by fo_no like the other feedback-order item
     * calls.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/feedback-order/update-order")
    Call<MyResult<String>> setFeedbackItemStatus(@Field("fo_no") String itemUuid, @Field("status") int nStatus);

    /**
     * Same path as the overload below; without a body no specific messages are named in the
     * request.
     */
    @POST("https://www.camera-cloud.example/origin/self-dev-alarm/set-alarm-is-read")
    Call<MyResult<String>> setMessageReadStatus();

    @POST("https://www.camera-cloud.example/origin/self-dev-alarm/set-alarm-is-read")
    Call<MyResult<String>> setMessageReadStatus(@Body DeleteMessageBody deleteMessageBody);

    /**
     * arming_switch is an int from nArmingSwitch, posted to save-device-settings.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/device/save-device-settings")
    Call<MyResult<String>> setRevokeDetectStatus(@Field("device_id") String uuid, @Field("arming_switch") int nArmingSwitch);

    @POST("https://www.camera-cloud.example/origin/system-notification/bulk-read")
    Call<MyResult<String>> setSystemMsgReadStatus(@Body DeleteSystemMsgRequestParams deleteSystemMsgRequestParams);

    /**
     * The three setSystemNotificationSettingInfo variants post to one save-settings path and
     * differ only in the body type handed to the converter.
     */
    @POST("https://www.camera-cloud.example/origin/notification/save-settings")
    Call<MyResult<String>> setSystemNotificationSettingInfo(@Body SetAppNotificationParams setAppNotificationParams);

    @POST("https://www.camera-cloud.example/origin/notification/save-settings")
    Call<MyResult<String>> setSystemNotificationSettingInfoChannel(@Body SetAppNotificationChannelParams setAppNotificationParams);

    @POST("https://www.camera-cloud.example/origin/notification/save-settings")
    Call<MyResult<String>> setSystemNotificationSettingInfoDevice(@Body SetAppNotificationDeviceParams setAppNotificationParams);

    @Multipart
    @POST("https://www.camera-cloud.example/origin/user/set-user-img")
    Call<MyResult<String>> setUserIcon(@Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/user/set-nick-name")
    Call<MyResult<String>> setUserNickName(@Field("nickname") String newName);

    @POST("https://www.camera-cloud.example/origin/device-share/share-device-to-friend")
    Call<MyResult<String>> shareDeviceToUser(@Body ShareDeviceByAccount shareDeviceByAccount);

    @Multipart
    @POST("https://www.camera-cloud.example/origin/log/upload-app-log")
    Call<MyResult<String>> uploadAppLogFile(@Part MultipartBody.Part file);

    @Multipart
    @POST("https://www.camera-cloud.example/common/img/single-pic")
    Call<MyResult<String>> uploadApplyUnbindDeviceImage(@Part MultipartBody.Part file);

    /**
     * The only upload posted to a different host from the rest of the interface; the part is built
     * the same way as for setUserIcon.
     */
    @Multipart
    @POST("https://statics.media-store.example/common/image/upload-file")
    Call<MyResult<String>> uploadAudioFile(@Part MultipartBody.Part file);

    @Multipart
    @POST("https://www.camera-cloud.example/common/img/set-pic")
    Call<MyResult<String>> uploadFeedbackImage(@Part MultipartBody.Part file);

    /**
     * Unlike the other uploads, the result is a typed UploadMediaResult rather than a String.
     */
    @Multipart
    @POST("https://www.camera-cloud.example/common/img/upload-feedback-file")
    Call<MyResult<UploadMediaResult>> uploadFeedbackMedia(@Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/use-redeem-code")
    Call<MyResult<String>> useRedeemCode(@Field("code") String code);

    /**
     * checkRedeemCode uses the same code key. This overload also ties the redemption to a
     * device_id and an int channel.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/self-dev-order-v3/use-redeem-code")
    Call<MyResult<String>> useRedeemCode(@Field("code") String code, @Field("device_id") String deviceId, @Field("channel") int channel);

    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/wx-login")
    Call<MyResult<UserInfo>> wechatLogin(@Field("refresh_token") String refreshToken);

    /**
     * Posts refresh_token with the same is_ali and login_ali_by_service int flags as the other
     * login calls.
     */
    @FormUrlEncoded
    @POST("https://www.camera-cloud.example/origin/account/wx-login")
    Call<MyResult<UserInfo>> wechatLogin(@Field("refresh_token") String refreshToken, @Field("is_ali") int isAli, @Field("login_ali_by_service") int needUseAliCallback);
}
