/*
 * Holds the server endpoint addresses used by the app as public string constants, plus a lazily
 * created singleton that carries a changeable base URL. All but a few constants are DEFAULT_URL
 * joined to a relative path; because both parts are literals, each is a compile-time constant that
 * javac copies into every class reading it, so an edit to DEFAULT_URL only takes effect once those
 * classes are recompiled. The instance's baseUrl starts equal to DEFAULT_URL, and setBaseUrl
 * changes only that field, never the static URLs. Constants ending in _PATH hold the relative path
 * alone and must be joined to a base by the caller.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

public class BtvWebApi {
    /**
     * Every prefixed constant below appends its path directly to this value, so it must keep its
     * trailing slash; the paths begin without one. It is also the starting value of baseUrl.
     */
    public static final String DEFAULT_URL = "https://www.camera-cloud.example/";

    /**
     * The agreement pages sit under the common/ prefix rather than origin/, like the image uploads
     * further down; each prefix is part of the literal, not added anywhere else.
     */
    public final static String USER_SERVICE_AGREEMENT = DEFAULT_URL + "common/agreement/service-agreement";//用户协议
    public final static String PRIVACY_POLICY = DEFAULT_URL + "common/agreement/privacy-policy";//隐私政策
    public final static String CLOUD_STORAGE_AGREEMENT = DEFAULT_URL + "common/agreement/cloud-storage-agreement";//云存储协议

    /**
     * The use and check redeem-code endpoints differ only in their last path segment, and both
     * live under the v3 order path.
     */
    public final static String USE_REDEEM_CODE_URL = DEFAULT_URL + "origin/self-dev-order-v3/use-redeem-code";
    public final static String CHECK_REDEEM_CODE_URL = DEFAULT_URL + "origin/self-dev-order-v3/check-redeem-code";//检查兑换码

    /**
     * The version segment (none, -v2 or -v3) is written into each path, so constants for similar
     * actions can reach different server versions; check the segment, not the constant name, when
     * choosing one.
     */
    public static final String CHECK_ORDER_STATUS_URL = DEFAULT_URL + "origin/self-dev-order-v3/pre-payment-validation";//支付前订单校验
    public static final String GET_CLOUD_PACKAGE_EFFECT_URL = DEFAULT_URL + "origin/self-dev-order-v3/get-support-package-effect-type";//获取套餐支持的生效类型接口
    /**
     * This uses the unversioned self-dev-order path and a different action name from the v3
     * constant on the next line, so switching between them changes both the server version and the
     * endpoint.
     */
    public static final String CREATE_WECHAT_ORDER = DEFAULT_URL + "origin/self-dev-order/pay-cloud-storage-order-by-we-chat";//微信支付
    public static final String CREATE_WECHAT_ORDER_V2 = DEFAULT_URL + "origin/self-dev-order-v3/pay-order-by-we-chat";//微信支付
    /**
     * CHECK_WECHAT_ORDER and CHECK_PAYPAL_ORDER resolve to the same v2 check-order-pay address;
     * they are separate constants, so editing one leaves the other on the old path.
     */
    public static final String CHECK_WECHAT_ORDER = DEFAULT_URL + "origin/self-dev-order-v2/check-order-pay";//微信支付结果
    public static final String CHECK_PAYPAL_ORDER = DEFAULT_URL + "origin/self-dev-order-v2/check-order-pay";//检查云存储订单状态
    /**
     * The Stripe create and check endpoints use the origin/order prefix, not the self-dev-order
     * paths used by the other payment constants here.
     */
    public static final String CREATE_STRIPE_ORDER_URL = DEFAULT_URL + "origin/order/create-order";//创建stripe支付订单
    public static final String CHECK_STRIPE_ORDER_URL = DEFAULT_URL + "origin/order/order-check";//检查stripe支付订单
    public static final String CREATE_V5PAY_URL = DEFAULT_URL + "origin/self-dev-order-v3/pay-order-by-v5-pay";//v5pay支付
    public static final String GET_V5PAY_PRODUCT_TYPE_URL = DEFAULT_URL + "origin/self-dev-order-v3/get-v5-pay-product-types";//获取v5 pay支持的支付类型
    public static final String CANCEL_ORDER_URL = DEFAULT_URL + "origin/self-dev-order-v3/cancel-order";//取消订单

    /**
     * One query and two claim endpoints; the two claim paths differ only by the device segment in
     * the action name.
     */
    public final static String CHECK_FREE_BASIC_CLOUD_PACKAGE_URL = DEFAULT_URL + "origin/self-dev-order-v3/get-free-cloud-storage-info";//检查免费套餐接口
    public final static String GET_FREE_BASIC_CLOUD_PACKAGE_URL = DEFAULT_URL + "origin/self-dev-order-v3/use-free-device-cloud-storage";//领取免费基础套餐
    public final static String GET_FREE_CLOUD_PACKAGE2 = DEFAULT_URL + "origin/self-dev-order-v3/use-free-cloud-storage";//获取免费云套餐

    public static final String GET_CURRENT_ORDER_INFO = DEFAULT_URL + "origin/self-dev-order-v3/get-order";//获取当前订单信息
    public static final String GET_EFFECTIVE_ORDER_LIST_URL = DEFAULT_URL + "origin/self-dev-order-v3/get-effective-order";//获取有效订单列表
    public static final String SET_CLOUD_TO_DEVICE = DEFAULT_URL + "origin/self-dev-order-v3/set-order-device";//套餐绑定到设备
    public static final String GET_CLOUD_PACKAGE_LIST = DEFAULT_URL + "origin/self-dev-order-v3/get-package-list";//套餐列表
    public static final String GET_PAY_RECORD_LIST = DEFAULT_URL + "origin/self-dev-order-v3/get-order-list";//支付记录列表
    public static final String CHECK_MY_ORDER_STATUS_URL = DEFAULT_URL + "origin/self-dev-order-v3/check-my-order"; //检查订单状态，查询是否有新订单后者订单终于支付成功
    public static final String GET_PAY_OPTIONS_INFO = DEFAULT_URL + "origin/self-dev-order-v2/get-pay-method";//获取支付列表
    /**
     * CHANGE_DEVICE_PASSWORD and RESET_DEVICE_PASSWORD point at check-style actions under the
     * device and account prefixes, so the constant name and the server action do not read alike.
     */
    public static final String CHANGE_DEVICE_PASSWORD = DEFAULT_URL + "origin/device/check-device-local-user-pwd";
    public static final String RESET_DEVICE_PASSWORD = DEFAULT_URL + "origin/account/check-ciphertext";
    /**
     * Cloud video endpoints use the self-dev-storage prefix; the delete action is named del-alarm
     * on the server.
     */
    public final static String QUERY_CLOUD_VIDEO_LIST = DEFAULT_URL + "origin/self-dev-storage/get-cloud-replay-list";//查询云视频列表
    public final static String QUERY_CLOUD_VIDEO_DATE_IN_MONTH = DEFAULT_URL + "origin/self-dev-storage/get-exist-date";
    public final static String DELETE_CLOUD_VIDEO_URL = DEFAULT_URL + "origin/self-dev-storage/del-alarm";//移除云存储视频
    public final static String GET_SUPPORT_CLOUD_DEVICE_URL = DEFAULT_URL + "origin/self-dev-order-v3/get-bind-device-list";
    public final static String SUBSCRIPTION_LIST_URL = DEFAULT_URL + "origin/self-dev-order-v3/get-subscription-list";//订阅列表
    public final static String CANCEL_SUBSCRIPTION_URL = DEFAULT_URL + "origin/self-dev-order-v3/cancel-subscription";//取消订阅

    /**
     * All sharing endpoints sit under origin/device-share; GET_SHARE_DEVICE_USER_LIST and
     * GET_USER_INFO_WHERE_SHARE are two names for one address.
     */
    public final static String SHARE_DEVICE_TOKEN = DEFAULT_URL + "origin/device-share/get-share-device-qr-code-token";
    public final static String DELETE_SHARE_USER = DEFAULT_URL + "origin/device-share/delete-friend-shared-device";
    public final static String GET_SHARE_DEVICE_USER_SIZE = DEFAULT_URL + "origin/device-share/get-shared-user-count";
    public final static String GET_SHARE_DEVICE_USER_LIST = DEFAULT_URL + "origin/device-share/get-device-shared-user-list";
    public final static String GET_USER_INFO_WHERE_SHARE = DEFAULT_URL + "origin/device-share/get-device-shared-user-list";//获取设备详细绑定信息
    public final static String SHARE_DEVICE_BY_ACCOUNT = DEFAULT_URL + "origin/device-share/share-device-to-friend";//分享设备
    public final static String BIND_SHARE_DEVICE_BY_TOKEN = DEFAULT_URL + "origin/device-share/bind-share-device-with-token";//扫二维码绑定设备
    /**
     * These unversioned and v2 constants sit beside v3 ones for similar actions; for example
     * get-package-list exists here twice and once more under v3 above.
     */
    public final static String CLOUD_ORDER_LIST = DEFAULT_URL + "origin/self-dev-order/get-order-list";//云存储列表
    public final static String CLOUD_PACKAGE_INFO = DEFAULT_URL + "origin/self-dev-order/get-package-list";//套餐列表
    public final static String CLOUD_PACKAGE_INFO_V2 = DEFAULT_URL + "origin/self-dev-order-v2/get-package-list";//套餐列表
    public final static String CLOUD_CURRENT_PACKAGE_INFO = DEFAULT_URL + "origin/self-dev-order/get-current-order";//用户有效套餐信息
    /**
     * Same action name as GET_FREE_CLOUD_PACKAGE2 but under the unversioned order path, so the two
     * reach different server versions.
     */
    public final static String GET_FREE_CLOUD_PACKAGE = DEFAULT_URL + "origin/self-dev-order/use-free-cloud-storage";//领取免费云套餐
    public final static String GET_DEVICE_CLOUD_STATUS = DEFAULT_URL + "origin/self-dev-storage/get-plan-status";//查询当前设备状态是否支持云存储
    public final static String GET_DEVICE_CLOUD_DATA = DEFAULT_URL + "origin/self-dev-storage/get-legacy-devices";//获取要移除警报的设备
    public final static String GET_PACKAGE_INFO = DEFAULT_URL + "origin/self-dev-order-v3/get-package-info";//获取套餐详情
    public final static String GET_ORDER_INFO_URL = DEFAULT_URL + "origin/self-dev-order-v3/get-order-detail";


    /**
     * Feedback endpoints come in two families, origin/feedback-order and the origin/user
     * feedback-message actions, with file and image uploads under common/img.
     */
    public final static String CREATE_FEEDBACK_ITEM = DEFAULT_URL + "origin/feedback-order/create-order";//创建反馈
    public final static String FEEDBACK_LIST = DEFAULT_URL + "origin/feedback-order/get-orders";//反馈列表
    public final static String GET_FEEDBACK_LIST = DEFAULT_URL + "origin/user/get-feedback-message";//获取反馈列表
    public final static String FEEDBACK_UPLOAD_FILE_STATUS = DEFAULT_URL + "common/img/upload-feedback-file";//设置反馈图片
    public final static String SET_FEEDBACK_CONTENT = DEFAULT_URL + "origin/user/feedback-message";
    public final static String SET_FEEDBACK_ITEM_STATUS = DEFAULT_URL + "origin/feedback-order/update-order";//更新反馈
    public final static String CHECK_FEEDBACK_ITEM_STATUS = DEFAULT_URL + "origin/feedback-order/notify";//检查反馈状态
    public final static String CLEAR_FEEDBACK_RED_STATUS = DEFAULT_URL + "origin/feedback-order/clear-notify";//清除反馈状态
    public final static String REPLY_FEEDBACK_ITEM = DEFAULT_URL + "origin/feedback-order/reply";//回复反馈
    public final static String GET_FEEDBACK_ITEM_INFO = DEFAULT_URL + "origin/feedback-order/communicates";//获取反馈内容
    public final static String GET_FEEDBACK_TYPE_LIST = DEFAULT_URL + "origin/feedback-order/get-order-type";//获取反馈类型
    public final static String UPLOAD_FEEDBACK_IMAGE = DEFAULT_URL + "common/img/set-pic";//上传图片（反馈）
    /**
     * Unlike its neighbours this address does not start with DEFAULT_URL and names a separate
     * host, so no change to DEFAULT_URL or baseUrl affects it.
     */
    public final static String UPLOAD_AUDIO_FILE = "https://statics.upload-service.example/common/image/upload-file";//上传反馈语音
    public final static String UPLOAD_APP_LOG_URL = DEFAULT_URL + "origin/log/upload-app-log";

    /**
     * DELETE_MESSAGE uses the as/ prefix and a camelCase action while the others use kebab-case
     * origin/ paths; the casing must be kept exactly as written.
     */
    public final static String GET_EVENT_MESSAGE_CONTENT = DEFAULT_URL + "origin/device/check-device-alarm-message-by-id";
    public final static String SET_MESSAGE_READ_STATUS = DEFAULT_URL + "origin/device-alarm/set-alarm-is-read";
    public final static String DELETE_MESSAGE = DEFAULT_URL + "as/device/deleteAlarmMessage";
    public final static String QUERY_MESSAGE_LIST = DEFAULT_URL + "origin/device/get-alarm-message-device-list-by-user-id-or-type";
    public final static String GET_MSG_URL_LIST = DEFAULT_URL + "origin/self-dev-alarm/get-alarm-url";//获取告警消息列表
    public final static String QUERY_MSG_LIST = DEFAULT_URL + "origin/self-dev-alarm/get-alarm-list";//获取警报列表的消息
    public final static String GET_MSG_INFO_URL = DEFAULT_URL + "origin/self-dev-alarm/get-alarm-info";//获取警报详情
    public final static String SET_MSG_STATUS_URL = DEFAULT_URL + "origin/self-dev-alarm/set-alarm-is-read";//设置警报已读状态


    public final static String GET_DEVICE_INFO = DEFAULT_URL + "origin/account/get-device-info-by-device-id";//获取设备信息
    public final static String SET_REVOKE_DETECT_STATUS_URL = DEFAULT_URL + "origin/device/save-device-settings";//设置撤防状态
    public final static String CLOUD_VIDEO_URL = DEFAULT_URL + "origin/self-dev-storage/get-cloud-replay-url";
    /**
     * Uses the origin/order prefix shared with the Stripe endpoints, apart from the self-dev-order
     * free-package paths above.
     */
    public final static String GET_FREE_CLOUD = DEFAULT_URL + "origin/order/using-the-gift-for-device-from-us";//领取免费套餐
    /**
     * System messages use two prefixes: origin/notification for counts and push settings,
     * origin/system-notification for the message list, detail, delete and read actions.
     */
    public final static String GET_ALL_UNREAD_MSG_COUNT = DEFAULT_URL + "origin/notification/get-unread-count";//获取最近警报消息数量
    public final static String SET_SYSTEM_MSG_CONFIG = DEFAULT_URL + "origin/notification/save-settings";//设置系统消息推送控制
    public final static String GET_SYSTEM_MSG_CONFIG = DEFAULT_URL + "origin/notification/get-settings";//获取系统消息推送配置信息
    public final static String GET_SYSTEM_MSG_DETAIL = DEFAULT_URL + "origin/system-notification/get-detail";//获取系统消息详情
    public final static String DELETE_SYSTEM_MSG = DEFAULT_URL + "origin/system-notification/bulk-delete";// 删除系统消息
    public final static String GET_SYSTEM_MSG_LIST = DEFAULT_URL + "origin/system-notification/get-list";//获取系统消息列表
    public final static String SET_ALL_MSG_READ = DEFAULT_URL + "origin/system-notification/read-all";//设置全部消息已读
    public final static String SET_SYSTEM_MSG_READ_STATUS = DEFAULT_URL + "origin/system-notification/bulk-read";// 设置系统消息已读接口

    /**
     * Device groups are called device-cate on the server; create, rename, delete and list use
     * origin/device-cate, while moving a device goes through origin/device.
     */
    public final static String DEVICE_LIST_CONFIG_PUSH_URL = DEFAULT_URL + "origin/device/get-device-notification-list";//设备推送配置列表
    public final static String SET_DEVICE_PUSH_URL = DEFAULT_URL + "origin/device/set-device-notification-type";//设置设备推送配置信息
    public final static String CHANGE_GROUP_NAME = DEFAULT_URL + "origin/device-cate/update-device-cate";//修改分组名
    public final static String MOVE_DEVICE_GROUP = DEFAULT_URL + "origin/device/chang-device-cate";//移动到分组
    public final static String SET_DEVICE_CHANNEL_NAME = DEFAULT_URL + "origin/device/set-device-channel-name";//修改通道名称
    public final static String DELETE_GROUP = DEFAULT_URL + "origin/device-cate/delete-device-cate";//删除分组
    public final static String CREATE_GROUP = DEFAULT_URL + "origin/device-cate/save-device-cate";//创建分组
    public final static String DELETE_BIND_DEVICE = DEFAULT_URL + "origin/device/break-device";//解绑设备
    /**
     * The unbind request and its image upload use the common/ prefix, unlike the direct unbind on
     * the line above.
     */
    public final static String APPLY_UNBIND_DEVICE = DEFAULT_URL + "common/account/apply-for-uniting-device";//申请解绑设备
    public final static String APPLY_UNBIND_DEVICE_IMAGE = DEFAULT_URL + "common/img/single-pic";//申请解绑设备图片
    public final static String GET_DEVICE_GROUP = DEFAULT_URL + "origin/device-cate/get-device-cates-list";//获取分组列表
    public final static String CHECK_DEVICE_BIND_CODE = DEFAULT_URL + "origin/account/check-device";//通用接口，检测设备绑定码
    public final static String SET_DEVICE_NAME = DEFAULT_URL + "origin/device/set-device-name";//修改设备昵称
    public final static String SET_DEVICE_NAME_AND_GROUP = DEFAULT_URL + "origin/device/set-device-name-and-type";//设置昵称与分组
    public final static String BIND_DEVICE = DEFAULT_URL + "origin/device/bind-device";//绑定
    public final static String GET_USER_ICON = DEFAULT_URL + "origin/account/get-user-form-by-user-names";//获取用户头像
    public final static String SET_USER_NICK_NAME = DEFAULT_URL + "origin/user/set-nick-name";//设置用户名
    public final static String SET_USER_ICON = DEFAULT_URL + "origin/user/set-user-img";//设置用户头像
    /**
     * Equals SET_USER_ICON without the DEFAULT_URL prefix; if the path changes, both constants
     * need the same edit.
     */
    public final static String SET_USER_ICON_PATH = "origin/user/set-user-img";//设置用户头像
    public final static String SET_FCM_TOKEN = DEFAULT_URL + "origin/user/set-fcm-token";//设置FCM推送token
    public final static String REFRESH_USER_INFO = DEFAULT_URL + "origin/user/get-user-info";//获取用户信息
    public final static String CHECK_ACCOUNT_CLOUD_FREE_PACKAGE_STATUS = DEFAULT_URL + "origin/self-dev-order-v3/check-free-package";//检测是否在机体里给过云
    public final static String CHECK_FORGET_PASSWORD_EMAIL_CODE = DEFAULT_URL + "origin/account/reset-password-check-code";//校验忘记密码邮箱验证码
    public final static String CHECK_FORGET_PASSWORD_EMAIL_CODE_PATH = "origin/account/reset-password-check-code";//校验忘记密码邮箱验证码
    public final static String COOKIES = DEFAULT_URL + "origin/account/get-cookie";

    /**
     * Most phone reset and registration constants below come as a _URL and _PATH pair sharing one
     * path, so any path change must be made to both.
     */
    public final static String RESEND_EMAIL_CODE = DEFAULT_URL + "origin/account/send-code-again";//重新发送邮件
    public final static String SEND_PHONE_CODE_AGAIN_URL = DEFAULT_URL + "origin/account/resend-sms";//重新发送短信验证码
    public final static String RESET_PASSWORD = DEFAULT_URL + "origin/account/reset-pwd";//重置密码
    public final static String RESET_PASSWORD_URL = DEFAULT_URL + "origin/account/reset-password-confirm";//重置密码
    public static final String RESET_PASSWORD_CHECK_ACCOUNT_URL = DEFAULT_URL + "origin/account/reset-password-check-account";//重置密码时输入手机号后确认接口
    public static final String RESET_PASSWORD_CHECK_ACCOUNT_PATH = "origin/account/reset-password-check-account";//重置密码时输入手机号后确认接口
    public static final String RESET_PASSWORD_CHECK_PHONE_CODE_URL = DEFAULT_URL + "origin/account/check-auth-code";//重置密码时检查验证码接口
    public static final String RESET_PASSWORD_CHECK_PHONE_CODE_PATH = "origin/account/check-auth-code";//重置密码时检查验证码接口
    public static final String RESET_PASSWORD_BY_PHONE_URL = DEFAULT_URL + "origin/account/reset-by-phone-number";//通过手机号重置密码接口
    public static final String RESET_PASSWORD_BY_PHONE_PATH = "origin/account/reset-by-phone-number";//通过手机号重置密码接口
    public static final String RESET_PASSWORD_SEND_PHONE_CODE_URL = DEFAULT_URL + "origin/account/check-reset-info";//重置密码时发送验证码接口
    public static final String RESET_PASSWORD_SEND_PHONE_CODE_PATH = "origin/account/check-reset-info";//重置密码时发送验证码接口
    /**
     * FORGET_PASSWORD_EMAIL_CODE and FORGET_PASSWORD_EMAIL_CODE_2 hold the same address.
     */
    public final static String FORGET_PASSWORD_EMAIL_CODE = DEFAULT_URL + "origin/account/send-forget-pwd-mail";//发送忘记密码邮箱验证码
    public final static String FORGET_PASSWORD_EMAIL_CODE_2 = DEFAULT_URL + "origin/account/send-forget-pwd-mail";//发送忘记密码邮箱验证码
    /**
     * REGISTER_BY_PHONE_URL and REGISTER_SEND_PHONE_CODE_URL share a comment but reach different
     * actions, register-by-phone-number and check-register-info.
     */
    public final static String REGISTER_BY_PHONE_URL = DEFAULT_URL + "origin/account/register-by-phone-number";//注册 通过手机号
    public final static String REGISTER_SEND_PHONE_CODE_URL = DEFAULT_URL + "origin/account/check-register-info";//注册 通过手机号
    public final static String REGISTER_SEND_PHONE_CODE_PATH = "origin/account/check-register-info";//注册 通过手机号
    public final static String CHANGE_USER_PASSWORD = DEFAULT_URL + "origin/user/set-password";//修改用户密码
    public final static String DELETE_ACCOUNT = DEFAULT_URL + "origin/user/cancle-account";//注销账号
    public final static String REGISTER = DEFAULT_URL + "origin/account/register";//注册
    public final static String GOOGLE_LOGIN = DEFAULT_URL + "origin/account/google";//google登录
    public final static String WECHAT_LOGIN = DEFAULT_URL + "origin/account/wx-login";//微信登录
    public final static String LINE_LOGIN = DEFAULT_URL + "origin/account/line-login";//line登录
    public final static String LOGIN = DEFAULT_URL + "origin/account/login";//用户登录
    public final static String LOGOUT = DEFAULT_URL + "origin/account/logout";//用户退出
    /**
     * Two sets of registration constants exist: get-register-code with register, and
     * sign-up-check-account with sign-up-confirm, each code request having a _PATH twin.
     */
    public final static String CHECK_REGISTER_EMAIL = DEFAULT_URL + "origin/account/check-username";//邮箱有效性验证，注册的时候调用
    public final static String REGISTER_EMAIL_CODE = DEFAULT_URL + "origin/account/get-register-code";//发送验证码
    public final static String REGISTER_EMAIL_CODE_PATH = "origin/account/get-register-code";//发送验证码
    public final static String REGISTER_EMAIL_CODE_2 = DEFAULT_URL + "origin/account/sign-up-check-account";//发送验证码
    public final static String REGISTER_EMAIL_CODE_PATH_2 = "origin/account/sign-up-check-account";//发送验证码
    public final static String REGISTER_2 = DEFAULT_URL + "origin/account/sign-up-confirm";//注册
    public final static String GET_APP_VERSION_INFO = DEFAULT_URL + "common/version/get-xml-content";//检查app升级
    /**
     * The as/ constants use camelCase action names, unlike the kebab-case origin/ paths, and must
     * be kept character for character.
     */
    public final static String GET_CLOUD_DEVICE_LIST = DEFAULT_URL + "as/device/getAllDevicesHadTurnOnCloudStorageForAllType";//获取已开通云存储的设备
    public final static String GET_COUNTRY_LIST_URL = DEFAULT_URL + "origin/account/get-country-list";//获取国家列表
    public final static String GET_CLOUD_VIDEO_LIST = DEFAULT_URL + "as/device/getDeviceCloudStorageVideoList";//云存储时间轴获取列表
    public final static String GET_CLOUD_DEVICE_PAGE_INFO = DEFAULT_URL + "as/order/getCloudServiceOrderType";
    public final static String GET_CLOUD_RECORD_LIST = DEFAULT_URL + "origin/order/order-list";
    public final static String GET_DEVICE_LIST = DEFAULT_URL + "origin/device/get-all-devices";//获取设备列表

    /**
     * Created on first use inside getInstance and guarded there by the class lock.
     */
    private static BtvWebApi btvWebApi;
    /**
     * Starts at DEFAULT_URL; changing it reaches only code that reads getBaseUrl, never the static
     * constants.
     */
    private String baseUrl = DEFAULT_URL;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private BtvWebApi() {
    }

    /**
     * Takes the class lock on every call, so concurrent first calls still produce a single object;
     * every later call returns that same instance.
     */
    public static BtvWebApi getInstance() {
        synchronized (BtvWebApi.class) {
            if (btvWebApi == null) {
                btvWebApi = new BtvWebApi();
            }
            return btvWebApi;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Stores the value as given, with no null or format check, and every holder of the singleton
     * sees the change.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

}
