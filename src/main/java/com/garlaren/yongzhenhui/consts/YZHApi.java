/*
 * Holds the shop app's HTTP endpoint addresses. A server type picks one base address, and each
 * endpoint string is built by appending a module path such as /api/member.do? and then a
 * method=... query. The build depends on Java running static initialisers in textual order: first
 * the fields at the top, then the static block that overwrites SERVER, then the URL constants
 * below, which therefore see the chosen base. The URLs are fixed when the class first loads, so
 * changing mServerType or SERVER later affects isReleaseEnv but no URL already built.
 */
package com.garlaren.yongzhenhui.consts;

public class YZHApi {

    /**
     * These values are compared against mServerType in the static block and in isReleaseEnv; 0
     * selects the test branch.
     */
    public static final int SERVER_TYPE_TEST = 0;
    public static final int SERVER_TYPE_PRE_RELEASE = 1;
    public static final int SERVER_TYPE_RELEASE = 2;
    /**
     * Only this field's value at class initialisation decides SERVER, even though the field is not
     * final. It is set here before the static block runs, so the switch sees SERVER_TYPE_TEST
     * unless this initialiser is edited.
     */
    public static int mServerType = SERVER_TYPE_TEST;

    /**
     * Every module URL below is built on this base. The empty value is replaced by the static
     * block, and the field must stay declared above that block.
     */
    public static String SERVER = "";
    /*下载图片*/
    public static String IMAGE_DOWNLOAD = "";

    static {
        // Runs once, after the field initialisers above it and before those below it. HEAD_URL and
        // every later constant are therefore built from whatever SERVER is set to here.
        switch (mServerType) {
            case SERVER_TYPE_TEST:
                SERVER = System.getProperty("yzh.server", "http://203.0.113.10:8080/app");
                break;
            case SERVER_TYPE_PRE_RELEASE:
                SERVER = "";
                IMAGE_DOWNLOAD = "";
                break;
            case SERVER_TYPE_RELEASE:
                // The release base is fixed, with no system-property override, so it can only
                // change by editing this line.
                SERVER = "http://api.shop.example/";
                IMAGE_DOWNLOAD = "";
                break;
            // Reached for any mServerType other than 0, 1 or 2. It falls back to the same address
            // as the test default, but the system property cannot override it.
            default:
                SERVER = "http://203.0.113.10:8080/app";
                IMAGE_DOWNLOAD = "";
                break;
        }
    }

    /**
     * True for the pre-release and release types. It reads mServerType on every call, so if that
     * field is reassigned after class load, the answer can differ from the server the URLs were
     * built for.
     */
    public static boolean isReleaseEnv() {
        return mServerType == SERVER_TYPE_PRE_RELEASE || mServerType == SERVER_TYPE_RELEASE;
    }


    // 用户（会员）模块地址
    public static final String HEAD_URL = SERVER + "/api/member.do?";
    // 用户注册地址
    public static final String URL_REGIST = HEAD_URL + "method=register";
    // 用户登录地址
    public static final String URL_LOGIN = HEAD_URL + "method=login";
    // 忘记密码获取验证码
    public static final String URL_GET_VER_CODE = HEAD_URL + "method=sendcode";
    // 忘记密码重置密码
    public static final String URL_RESET_PWD = HEAD_URL + "method=forgetpwd";
    // 首页签到
    public static final String URL_FIRSTPAGE_SIGN = HEAD_URL + "method=signin";


    // 首页模块地址
    public static final String URL_FIRSTPAGE = SERVER + "/api/index.do?";


    // 商城模块地址
    public static final String SHOP_URL = SERVER + "/api/shop.do?";
    // 商品分类
    public static final String URL_CATEGORY = SHOP_URL + "method=goodscat";
    // 商品列表
    public static final String URL_CATEGORY_LIST = SHOP_URL + "method=goodslist";
    // 商品详情
    public static final String URL_CATEGORY_GOODS_DETAIL = SHOP_URL + "method=goodsdetail";
    // 商品图文详情
    public static final String URL_CATEGORY_GOODS_PICTURE_DETAIL = SHOP_URL + "method=goodspicworddetail";
    // 商品参数
    public static final String URL_CATEGORY_GOODS_PARAMS = SHOP_URL + "method=goodsparam";
    // 全部商品参数
    public static final String URL_CATEGORY_GOODS_PARAMS_SELECT = SHOP_URL + "method=goodsparamall";
    // 商品规格
    public static final String URL_CATEGORY_GOODS_PARAMS_SPEC = SHOP_URL + "method=goodsspec";
    // 商品品牌
    public static final String URL_CATEGORY_BRAND_LIST = SHOP_URL + "method=brandsearch";
    //商品搜索
    public static final String URL_FIRSTPAGE_SEARCH = SHOP_URL + "method=search";
    // 搜索热词
    public static final String URL_FIRSTPAGE_HOT_SEARCH = SHOP_URL + "method=searchwordlist";


    /*首页店面*/
    public static final String URL_FIRSTPAGE_SHOP_LIST = SHOP_URL + "method=qymemlist";
    /**
     * Both store endpoints are built on SHOP_URL, so they follow the same base as the goods and
     * cart calls.
     */
    public static final String URL_FIRSTPAGE_SHOP_GOODS = SHOP_URL + "method=qyshoplist";


    // 收藏夹（会员模块）地址
    public static final String URL_CONTENT = SERVER + "/api/member.do?";

    // 获取收藏夹列表
    public static final String URL_CONTENT_C = URL_CONTENT + "method=memebrgoodsfavlist";
    // 添加商品收藏夹
    public static final String URL_CONTENT_A = SHOP_URL + "method=goodsfav";
    // 删除收藏夹中的商品
    public static final String URL_CONTENT_D = SHOP_URL + "method=deletememebrgoodsfavs";
    // 添加收藏商品到购物车
    public static final String URL_CONTENT_TO_CART = SHOP_URL + "method=favtocarts";
    //添加购物车记录
    public static final String URL_CART_A = SHOP_URL + "method=addcart";
    //显示购物车列表
    public static final String URL_CART_C = SHOP_URL + "method=cartlist";
    //删除购物车记录
    public static final String URL_CART_D = SHOP_URL + "method=deletecarts";
    //修改购物车记录
    public static final String URL_CART_U = SHOP_URL + "method=updatecart";
    //获取购物车数量
    public static final String URL_CART_COUNT = SHOP_URL + "method=cartcount";


    // 反馈地址
    public static final String FEEDBACK_URL = SERVER + "/api/appopinion.do?";
    // 反馈列表
    public static final String URL_FEEDBACK = FEEDBACK_URL + "method=list";
    // 反馈提交
    public static final String URL_FEEDBACK_ADD = FEEDBACK_URL + "method=save";


    // 我的
    public static final String URL_MINE = HEAD_URL + "method=memberindex";
    // 我个人的信息
    public static final String URL_MINE_PERSON_INFO = HEAD_URL + "method=memberinfo";
    // 我的邀请码
    public static final String URL_MINE_PERSON_INVITE_CODE = HEAD_URL + "method=memberInvitationcode";
    // 我个人的信息修改
    public static final String URL_MINE_PERSON_INFO_MODIFY = HEAD_URL + "method=memberupdate";
    // 修改密码
    public static final String URL_MINE_PERSON_INFO_PWD_MODIFY = HEAD_URL + "method=memberupdatepwd";


    // 我个人的收货地址
    public static final String URL_MINE_ADDRESS_INFO = HEAD_URL + "method=memberaddresslist";
    // 更新收货地址
    public static final String URL_MINE_ADDRESS_MODIFY = HEAD_URL + "method=memberaddressupdate";
    // 新增收货地址
    public static final String URL_MINE_ADDRESS_ADD = HEAD_URL + "method=memberaddressadd";
    // 更新地址选中状态
    public static final String URL_MINE_ADDRESS_SELECTED = HEAD_URL + "method=memberaddressupdatestatus";
    // 删除地址
    public static final String URL_MINE_ADDRESS_DELETE = HEAD_URL + "method=memberaddressdelete";


    // 账户设置
    public static final String URL_ACCOUNT = SERVER + "/api/tixian.do?";

    // 获取账户列表
    public static final String URL_ACCOUNT_C = URL_ACCOUNT + "method=tixianaccountlist";
    // 添加账户
    public static final String URL_ACCOUNT_A = URL_ACCOUNT + "method=tixianaccountadd";
    // 修改账户
    public static final String URL_ACCOUNT_U = URL_ACCOUNT + "method=tixianaccountupdate";
    // 删除账户
    public static final String URL_ACCOUNT_D = URL_ACCOUNT + "method=tixianaccountdelete";
    // 提现
    public static final String URL_ACCOUNT_WITHDRAW_A = URL_ACCOUNT + "method=tixianbadd";


    // 账户模块
    public static final String URL_MEMBER = SERVER + "/api/member.do?";
    // 账户模块首页
    public static final String URL_MEMBER_FIRST = URL_MEMBER + "method=accountindex";
    // 积分明细
    public static final String URL_MEMBER_POINT = URL_MEMBER + "method=pointlist";
    // 用户余额明细
    public static final String URL_MEMBER_BALANCE = URL_MEMBER + "method=zhanghuyuelist";
    // 用户优惠券
    public static final String URL_MEMBER_COUPON = URL_MEMBER + "method=couponlist";
    // 账户充值
    public static final String URL_MEMBER_RECHARGE = URL_MEMBER + "method=recharge";


    // 验光模块地址
    public static final String URL_OPT = SERVER + "/api/optometry.do?";
    // 显示验光列表
    public static final String URL_OPT_CENTER = URL_OPT + "method=list";
    // 删除验光
    public static final String URL_OPT_DELETE = URL_OPT + "method=delete";
    // 验光选择
    public static final String URL_OPT_CHOOSE = URL_OPT + "method=optometrychoose";
    //验光保存
    public static final String URL_OPT_SAVE =URL_OPT +"method=save";


    // 预约模块
    public static final String URL_APPOINTMENTS = SERVER + "/api/appointments.do?";
    // 列表
    public static final String URL_APPOINTMENTS_CENTER = URL_APPOINTMENTS + "method=list";
    // 预约取消
    public static final String URL_APPOINTMENTS_DELETE = URL_APPOINTMENTS + "method=cancel";
    // 预约选择
    public static final String URL_APPOINTMENTS_CHOOSE = URL_APPOINTMENTS + "method=chooseqymem";
    // 保存预约
    public static final String URL_APPOINTMENTS_SAVE = URL_APPOINTMENTS + "method=save";


    /*订单*/
    public static final String URL_ORDER = SERVER + "/api/order.do?";
    /**
     * Every order operation is built on URL_ORDER, and each differs only in the method parameter
     * sent to order.do.
     */
    public static final String URL_ORDER_LIST = URL_ORDER + "method=orderlist";
    public static final String URL_ORDER_UNPAY = URL_ORDER + "method=border";
    public static final String URL_ORDER_EXPRESS = URL_ORDER + "method=choosedlytype";
    public static final String URL_ORDER_DETAIL = URL_ORDER + "method=orderdetail";
    public static final String URL_ORDER_SETTLE = URL_ORDER + "method=order";
    public static final String URL_ORDER_PAY = URL_ORDER + "method=payorder";
    //取消订单
    public static final String URL_ORDER_ABORT = URL_ORDER + "method=orderupdate";
    /**
     * The after-sale list and after-sale submission go to the same order.do module as placing and
     * paying for orders.
     */
    public static final String URL_ORDER_AFTER_SALE = URL_ORDER + "method=shouhouorderlist";
    public static final String URL_ORDER_AFTER_SALE_ADD = URL_ORDER + "method=shouhou";

    // 图片上传地址
    public static final String URL_IMG_UPLOAD = SERVER + "/api/picUploadJson.do";


    /**
     * Built from SERVER at class load, so it holds the same string as URL_IMG_UPLOAD. The field is
     * not final, so code that reassigns it changes only this field and not URL_IMG_UPLOAD.
     */
    public static String UPLOADAVATAR = SERVER + "/api/picUploadJson.do";
    /**
     * Starts empty and is not derived from SERVER, so it holds an address only if other code
     * assigns one.
     */
    public static String UPLOADPHOTOS = "";

}
