package com.brinenia.doukebao.been;

/**
 * Every server address the app requests. They are built on one base URL; the system property
 * "doukebao.server" (a URL ending in "/") points the backend, the chat server's LoadServer, the
 * AMap web service and the WeChat OAuth host at one server, such as the stand-in on this machine.
 */
public class UrlBeen {
    /**
     * Declared before every other field because each line below is built from it, in the order
     * written. It is null when the property is unset, and null selects the defaults.
     */
    private static final String server = System.getProperty("doukebao.server");
    public static final String baseUrl = server != null ? server : "http://127.0.0.1:8080/";
    public static final String amapHost = server != null ? server + "amap/" : "https://restapi.amap.com/";
    /**
     * Uses the same switch for the WeChat host: the public API host by default, otherwise the
     * "weixin/" path of the configured server.
     */
    public static final String weixinHost = server != null ? server + "weixin/" : "https://api.weixin.qq.com/";
    public static final String LoadServerUrl = baseUrl + "Navigation/LoadServer";

    /** The WeChat app's id and secret: placeholders, no real keys. */
    public static final String APP_ID = "wx_app_id_placeholder";
    /**
     * Unlike the addresses, these two values and imageSize stay the same whether or not the
     * property is set.
     */
    public static final String AppSecret = "wx_app_secret_placeholder";
    /** Largest picture, in bytes, that the upload screens send. */
    public static final long imageSize = 10 * 1024 * 1024;

    public static final String agreement_inUrl = baseUrl + "agreement/in.html";
    public static final String agreement_realNameUrl = baseUrl + "agreement/realname.html";

    /**
     * Each endpoint from here on is baseUrl + "api/" + a name, and the path is sent exactly as
     * written, letter case included. These values come from a method call at load time, so they
     * are not compile-time constants. Other classes therefore read them from this class rather
     * than having copies built into their own code.
     */
    public static final String BusinessQRCodeMoneyUrl = baseUrl + "api/BusinessQRCodeMoney";
    public static final String BusinessQRCodeSweepUrl = baseUrl + "api/BusinessQRCodeSweep";
    public static final String BuyUrl = baseUrl + "api/Buy";
    public static final String CollectionListUrl = baseUrl + "api/CollectionList";
    public static final String CouponListUrl = baseUrl + "api/CouponList";
    public static final String CzOrderQueryUrl = baseUrl + "api/CzOrderQuery";
    public static final String DetermineInfoOneUrl = baseUrl + "api/DetermineInfoOne";
    public static final String DetermineInfoTwoUrl = baseUrl + "api/DetermineInfoTwo";
    public static final String DownloadUrl = baseUrl + "api/Download";
    public static final String DropDownBoxUrl = baseUrl + "api/DropDownBox";
    public static final String EditShopUrl = baseUrl + "api/EditShop";
    public static final String ExchangeGoodsUrl = baseUrl + "api/ExchangeGoods";
    public static final String GetAppImgTypeUrl = baseUrl + "api/GetAppImgType";
    public static final String GetBankChildrenSearchUrl = baseUrl + "api/GetBankChildrenSearch";
    public static final String GetBankListUrl = baseUrl + "api/GetBankList";
    public static final String GetBusinessSettlementBankCardStepUrl = baseUrl + "api/GetBusinessSettlementBankCardStep";
    public static final String GetBusinessSettlementStepUrl = baseUrl + "api/GetBusinessSettlementStep";
    public static final String GetCustomServiceAppUrl = baseUrl + "api/GetCustomServiceApp";
    public static final String GetIndustryListUrl = baseUrl + "api/GetIndustryList";
    public static final String GetNearbyBusinessUrl = baseUrl + "api/GetNearbyBusiness";
    public static final String GetSettlementBankCardStepUrl = baseUrl + "api/GetSettlementBankCardStep";
    public static final String GetSettlementStepUrl = baseUrl + "api/GetSettlementStep";
    public static final String GetUserUpLevelActivityUrl = baseUrl + "api/GetUserUpLevelActivity";
    public static final String GetUserUpLevelUrl = baseUrl + "api/GetUserUpLevel";
    public static final String HomeTJUrl = baseUrl + "api/HomeTJ";
    public static final String HomeUrl = baseUrl + "api/Home";
    public static final String IndexCouponListUrl = baseUrl + "api/IndexCouponList";
    public static final String IntegralGoodsUrl = baseUrl + "api/IntegralGoods";
    public static final String IntegralShareUrl = baseUrl + "api/IntegralShare";
    public static final String IntegralShopUrl = baseUrl + "api/IntegralShop";
    public static final String IsImgRealNameUrl = baseUrl + "api/IsImgRealName";
    public static final String LoginUrl = baseUrl + "api/Login";
    public static final String MyInfoUrl = baseUrl + "api/MyInfo";
    public static final String MyProfitUrl = baseUrl + "api/MyProfit";
    public static final String MyShopListUrl = baseUrl + "api/MyShopList";
    public static final String MyShopUrl = baseUrl + "api/MyShop";
    public static final String NearbyUrl = baseUrl + "api/Nearby";
    public static final String OpenShopUrl = baseUrl + "api/OpenShop";
    public static final String OrderListUrl = baseUrl + "api/OrderList";
    public static final String PayUrl = baseUrl + "api/Pay";
    public static final String PaymentInfoUrl = baseUrl + "api/PaymentInfo";
    public static final String PaymentListUrl = baseUrl + "api/PaymentList";
    public static final String ProductListUrl = baseUrl + "api/ProductList";
    public static final String ProfitListUrl = baseUrl + "api/ProfitList";
    public static final String PurchaseListUrl = baseUrl + "api/PurchaseList";
    public static final String RealNameUrl = baseUrl + "api/RealName";
    public static final String RegisterUrl = baseUrl + "api/Register";
    public static final String SendCodeUrl = baseUrl + "api/SendCode";
    public static final String SettlementListUrl = baseUrl + "api/SettlementList";
    public static final String SettlementRecordUrl = baseUrl + "api/SettlementRecord";
    public static final String ShareIndexUrl = baseUrl + "api/ShareIndex";
    public static final String ShopEditUrl = baseUrl + "api/ShopEdit";
    public static final String SignInUrl = baseUrl + "api/SignIn";
    public static final String SuperiorUrl = baseUrl + "api/Superior";
    public static final String TeamListUrl = baseUrl + "api/TeamList";
    public static final String UnionPayQueryOrderApiUrl = baseUrl + "api/UnionPayQueryOrderApi";
    /**
     * Like every "api/" path, this one goes to baseUrl, not to weixinHost, even though it concerns
     * a WeChat login.
     */
    public static final String UnionidLoginUrl = baseUrl + "api/UnionidLogin";
    public static final String UpdateUpLevelActivityStatusUrl = baseUrl + "api/UpdateUpLevelActivityStatus";
    public static final String UplevelOrderQueryUrl = baseUrl + "api/UplevelOrderQuery";
    public static final String UploadBankCardImgUrl = baseUrl + "api/UploadBankCardImg";
    public static final String UploadCardUrl = baseUrl + "api/UploadCard";
    public static final String UserBindCardUrl = baseUrl + "api/UserBindCard";
    public static final String UserRealnameUrl = baseUrl + "api/UserRealname";
    public static final String UserUpLevelBankPayOrderUrl = baseUrl + "api/UserUpLevelBankPayOrder";
    public static final String UserUpLevelBankPayUrl = baseUrl + "api/UserUpLevelBankPay";
    public static final String UserUpLevelPayOrderUrl = baseUrl + "api/UserUpLevelPayOrder";
    public static final String VerificationCodeOneUrl = baseUrl + "api/VerificationCodeOne";
    public static final String VerificationCodeTwoUrl = baseUrl + "api/VerificationCodeTwo";
    /**
     * From here on the path names begin in lower case. Each stays as spelled, so renaming a
     * constant must leave its string unchanged.
     */
    public static final String businessLicenseUrl = baseUrl + "api/businessLicense";
    public static final String checkCouponActivityUrl = baseUrl + "api/checkCouponActivity";
    public static final String checkUserWchatAuthUrl = baseUrl + "api/checkUserWchatAuth";
    public static final String getBusinessInfoUrl = baseUrl + "api/getBusinessInfo";
    public static final String inviteUserUrl = baseUrl + "api/inviteUser";
    public static final String isRealNameHandheldUrl = baseUrl + "api/isRealNameHandheld";
    public static final String isRealNameUrl = baseUrl + "api/isRealName";
    public static final String mStockUrl = baseUrl + "api/mStock";
    public static final String memberPriceUrl = baseUrl + "api/memberPrice";
    public static final String myBonusUrl = baseUrl + "api/myBonus";
    public static final String myCouponListUrl = baseUrl + "api/myCouponList";
    public static final String notReceiveUrl = baseUrl + "api/notReceive";
    public static final String pushUrl = baseUrl + "api/push";
    public static final String receiveUrl = baseUrl + "api/receive";
    public static final String sendReceiveUrl = baseUrl + "api/sendReceive";
    public static final String standByBankUrl = baseUrl + "api/standByBank";
    public static final String statusQueryUrl = baseUrl + "api/statusQuery";
    public static final String userAuthCenterUrl = baseUrl + "api/userAuthCenter";
    public static final String userBankDellUrl = baseUrl + "api/userBankDell";
    /**
     * The path ends in "Listl" and is sent as spelled; the constant's name carries the same
     * letters.
     */
    public static final String userBankListlUrl = baseUrl + "api/userBankListl";
    public static final String userEquityUrl = baseUrl + "api/userEquity";
}
