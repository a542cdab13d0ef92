/*
 * Holds the app's shared static values: server and image hosts, third-party app IDs, page URLs,
 * local database name and version, preference keys and server operation names. Most are
 * compile-time constants. HOST_URL and WEB_SERVER_URL are read from JVM system properties once,
 * when the class initialises, and fall back to the built-in defaults when those properties are
 * unset. UPDATE_VERSION_URL is built from HOST_URL at that same moment. SERVER_CONFIG_LOADPATH is
 * the only field left non-final, so code can reassign it at run time.
 */
package cn.com.rensanex.mouth.constants;

/**
 * @Description:  公共资源 静态常量静态值
 */
public class Constant {
    /**
     * Upper limit of 140 for feedback text length, kept here so every place that checks it uses
     * one number.
     */
    public static final int FEEDBACK_MAX_WORD_NUMBER = 140;


    /**
     * The "mouth.host_url" property must be set before Constant is first touched; after class
     * initialisation the value is fixed for the process, and fields derived from it keep that
     * value.
     */
    public static final String HOST_URL = System.getProperty("mouth.host_url", "http://app.shop.example");
    /**
     * Includes a trailing slash, so relative image paths appended to it should not begin with one.
     */
    public static final String HOST_URLS = "http://appimg.shop.example/";

    public static final String weixin_APP_ID = "YOUR_WEIXIN_APP_ID";    //微信AppID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";   //此处是你QQ在互联上注册的appid
    public static final String SCOPE = "all";                      //应用需要获取QQ的信息，此处设置为all


    public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";   //此处是你新浪微博在互联上注册的appid
    public static final String SINA_APP_URL = "http://www.shop.example/";             //分享回调网址
    public static final String UPDATE_VERSION_URL = HOST_URL + "/apk/version.xml"; //版本更新地址

    /**
     * Same string as HOST_URLS, so changing the image host there changes this too.
     */
    public static final String IMAGE_URL = HOST_URLS;                 //图片服务器地址

    /**
     * Ends in a slash so an advert image file name can be appended directly.
     */
    public static final String HOME_IMAGE_URL = "http://appimg.shop.example/data/afficheimg/";               // 生态广告图片专区

    /**
     * Both detail URLs end with "id=", so callers append the item id directly; the act parameter
     * chooses article content versus goods information.
     */
    public static final String PRODUCT_DETAIL_THREE = "http://www.shop.example/ajax_home.php?act=getArtCon&id=";              //资料数据获取详情
    public static final String PRODUCT_DETAIL_ONE = "http://www.shop.example/ajax_home.php?act=getGoodInfo&id=";               //商品数据详情获取

    /**
     * Local database file name and version number kept side by side.
     */
    public static final String DB_NAME = "mouth.db"; // 数据库名字
    public static final int DB_VERSION = 2; // 数据库版本号

    /**
     * Cart and order operation names; each value equals its field name, so renaming a field leaves
     * the string unchanged, but editing the string changes the value every user of the constant
     * receives.
     */
    public static final String N_GetCart = "N_GetCart";                         //获取购物车
    public static final String N_AddCart = "N_AddCart";                         //增加到购物车
    public static final String N_UpdateCart = "N_UpdateCart";                         //更新购物车
    public static final String N_DropGoodsIds = "N_DropGoodsIds";                         //删除购物车商品
    public static final String N_ClearCart = "N_ClearCart";                          //清理购物车
    public static final String N_AddFavourable = "N_AddFavourable";                         //选择赠品
    public static final String N_PackageToCart = "N_PackageToCart";                        //套餐添加购物车
    public static final String N_CheckOut = "N_CheckOut";                          //订单结算页面
    public static final String N_OrderSubmit = "N_OrderSubmit";                         //提交订单


    /**
     * Three distinct home-page values that share one description; they are separate strings, not
     * aliases.
     */
    public static final String S_Index = "S_Index";                          //首页
    public static final String S_Index2 = "S_Index2";                          //首页
    public static final String S_Index3 = "S_Index3";                          //首页
    /**
     * Unlike its neighbours, IS_PUSH holds a lowercase value that differs from its field name.
     */
    public static final String IS_PUSH = "is_push";                          //是否接收信息等
    public static final String S_BarCode = "S_BarCode";                          //获取二维码
    public static final String S_GpsEntrepot = "S_GpsEntrepot";                          //GPS定位
    public static final String S_Commodity = "S_Commodity";                          //商品
    public static final String S_Signin = "S_Signin";                          //签入
    public static final String S_Login = "S_Login";                          //登录
    public static final String S_Attribute = "S_Attribute";                          //购物车属性值
    public static final String S_StockLevel = "S_StockLevel";                          //查看当前库存量
    public static final String S_FeedBack = "S_FeedBack";                          //我要反馈


    /**
     * Account operations: balance, matching area, card top-up and basic user info.
     */
    public static final String S_GetUserMoney = "S_GetUserMoney";                          //获取用户账户信息
    public static final String S_GetMatchAgency = "S_GetMatchAgency";                          //获取匹配地区
    public static final String S_VCardCharge = "S_VCardCharge";                          //充值卡充值
    public static final String S_GetUserInfo = "S_GetUserInfo";                          //获取用户基础账户信息


    /**
     * Registration, search, goods detail, category and payment operation names follow the same
     * name-equals-value pattern.
     */
    public static final String S_Register = "S_Register";                          //注册
    public static final String S_Keywords = "S_Keywords";                          //热搜关键词
    public static final String S_CheckUser = "S_CheckUser";                          //检测用户是否存在
    public static final String S_CommodityDetail = "S_CommodityDetail";                          //商品详情
    public static final String S_GetPackageGoodsList = "S_GetPackageGoodsList";                          //套餐赠品
    public static final String S_SearchGoods = "S_SearchGoods";                          //搜索商品
    public static final String S_CommodityMessage = "S_CommodityMessage";                          //商品分类
    public static final String S_BranDALL = "S_BranDALL";                          //品牌页面
    public static final String S_GetFavourableMark = "S_GetFavourableMark";                          //赠品选择
    public static final String S_GetCategoryGoods = "S_GetCategoryGoods";                          //分类商品
    public static final String S_CallOffCollectGoods = "S_CallOffCollectGoods";                          //取消收藏商品
    public static final String S_BeforeOnlinePay = "S_BeforeOnlinePay";                          //账户余额检测
    public static final String S_GetFavourableList = "S_GetFavourableList";                          //获取优惠券
    public static final String S_ConfrimOnlinePay = "S_ConfrimOnlinePay";                          //提交在线支付
    public static final String S_ShippingAddress = "S_ShippingAddress";                          //收货地址


    /**
     * Address cascade, account update and order list operation names.
     */
    public static final String S_Cascade = "S_Cascade";                          //无限级别走地址
    public static final String S_UpdateAccount = "S_UpdateAccount";                          //更新个人账户
    public static final String S_Orders = "S_Orders";                          //所有订单


    /**
     * Collection, comment, order state, shipping address and bonus operation names.
     */
    public static final String S_CollectGoods = "S_CollectGoods";                          //收藏商品
    public static final String S_CollectGoodsList = "S_CollectGoodsList";                          //收藏商品列表
    public static final String S_AdCommodity = "S_AdCommodity";                          //猜你喜欢
    public static final String S_OrdersDetail = "S_OrdersDetail";                          //订单详情
    public static final String S_Comment = "S_Comment";                          //用户发表评论
    public static final String S_UpdateOrdersState = "S_UpdateOrdersState";                          //修改订单状态
    public static final String S_CommentList = "S_CommentList";                          //评论列表
    public static final String S_ShippingAddressList = "S_ShippingAddressList";                          //收货地址列表
    public static final String S_DeleteShippingAddress = "S_DeleteShippingAddress";                          //删除收货地址
    public static final String S_UpdateShippingAddress = "S_UpdateShippingAddress";                          //编辑收货地址
    public static final String S_UpdateAddress = "S_UpdateAddress";                          //设为默认收货地址
    public static final String S_AddBonus = "S_AddBonus";                          //添加红包
    public static final String S_BonusList = "S_BonusList";                          //用户红包接口
    public static final String S_AddGoodsClick = "S_AddGoodsClick";                          //商品点击量


    /**
     * S_Ad has no description, but its value follows the same name-equals-value pattern as the
     * others.
     */
    public static final String S_CommodityClassify = "S_CommodityClassify";                          //商品分类
    public static final String S_GetBackPassword = "S_GetBackPassword";                          //获取验证码
    public static final String S_Ad = "S_Ad";
    public static final String S_UpdateHeadPortrait = "S_UpdateHeadPortrait";                          //头像接口
    public static final String S_AccountLog = "S_AccountLog";                          //账户流水
    public static final String S_GetCategoryAttList = "S_GetCategoryAttList";                          //分类属性列表
    public static final String S_SharkItOff = "S_SharkItOff";                          //扫描二维码
    public static final String S_ThirdPartyLogin = "S_ThirdPartyLogin";                          //第三方登录


    /**
     * These are preference keys for push settings, cart content and user data, not server
     * operation names.
     */
    public static final String PUSH_PREF = "push"; // 消息推送key
    public static final String CART_CONTENT = "CART_CONTENT"; // 购物车信息
    public static final String USER_PREF = "user_pref"; // 用户信息

    /**
     * The field name and its value differ, so search for "S_ChangePassword" as well as
     * UPDATE_PASSWORD when tracing this operation.
     */
    public static final String UPDATE_PASSWORD = "S_ChangePassword";// 修改密码

    /**
     * Not final and empty until some code assigns it, so any read before that assignment sees "".
     */
    public static String SERVER_CONFIG_LOADPATH = "";


    // ###########################WebService
    // 方法#######################################
    public static final String NAMESPACE = "http://tempuri.org/";
    /**
     * An .asmx endpoint paired with NAMESPACE, which is the default namespace of ASP.NET web
     * services; like HOST_URL it can be replaced through the "mouth.web_server_url" system
     * property, read once at class initialisation.
     */
    public static final String WEB_SERVER_URL = System.getProperty("mouth.web_server_url", "http://appservice.shop.example/WebService.asmx");


}
