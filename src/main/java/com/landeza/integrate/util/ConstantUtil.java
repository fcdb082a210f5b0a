/*
 * Shared constants for SDK call points, player actions, pay modes and results, handler outcomes
 * and access limits, plus one mutable flag. Values repeat across groups, so a code has meaning
 * only within its own group.
 */
package com.landeza.integrate.util;

public class ConstantUtil {
    public static final String TAG="INTEGRATESDK";
    /**
     * Mutable global flag. PermissionHandler sets it true while a permission request is pending
     * and false otherwise.
     */
    public static boolean showPermission=false;
    public static final String WX_PACKAGE_NAME = "com.tencent.mm";
    /**
     * These values overlap other groups: 1001 is also PAY_RESULT_CANCEL, and ENTER_GAME shares 1
     * with TYPE_PAY and HANDLE_FAIL.
     */
    public static final int APP_BAIDU = 1001;
    public static final int APP_UC = 1002;

    /**统计用，标记调用sdk 时机**/
    /**标记调用sdk 时机 ：登录 ***/
    public static final int TYPE_USER = 0;
    /** * 标记调用sdk 时机 :支付 **/
    public static final int TYPE_PAY = 1;
    /** * 标记调用sdk 时机 ： 分享 **/
    public static final int TYPE_SHARE = 2;

    /** * 玩家行为：进入游戏 **/
    public static final int ENTER_GAME = 1;
    /** * 玩家行为:创建角色 **/
    public static final int CREATE_ROLE = 2;
    /** * 玩家行为:等级提升 **/
    public static final int LEVEL_UP = 3;
    /** * 玩家行为:玩家退出 **/
    public static final int EXIT = 4;

    /** * 标记支付方式 * 普通支付 **/
    public static final int PAY_NORMOL = 0;
    /** * 标记支付方式 * 订阅支付 **/
    public static final int PAY_SUBSCRIBE = 1;

    /**
     * Outcome codes. 0 is success, 1 is failure and 2 is a network error.
     */
    public static final int HANDLER_NETWORK_ERROR = 2;
    public static final int HANDLE_SUCCESS = 0;
    public static final int HANDLE_FAIL = 1;

    public static final int PAY_RESULT_OK = 1000;
    public static final int PAY_RESULT_CANCEL = 1001;

    public static final int PAY_BY_WAP_MODE = 1;    //wap模式
    public static final int PAY_BY_ALIPAY = 6005; //支付宝
    public static final int PAY_BY_UNIONPAY = 6007; //银联支付
    public static final int PAY_BY_WXPAY = 6008; //微信支付

    //访问限制
    public static final int ACCESS_CONFINE_DEVICE_NO = 1030;
    public static final int ACCESS_CONFINE_IP_ADDRESS = 1031;
    public static final int ACCESS_CONFINE_USER_ACCOUNT = 1032;
}
