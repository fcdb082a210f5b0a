/*
 * Gathers small string helpers for the SDK's account screens. These are regular-expression checks
 * for e-mail, account name and 11-digit mobile number input, masking of e-mail addresses and phone
 * numbers for display, and mapping of server error codes to string resources. ToastHint shows a
 * short toast for codes 101 to 104. getMsgByCode only returns a resource name for other codes and
 * leaves lookup and display to the caller. Shared static values such as the storage permission
 * list and an isPermission flag are also held here.
 */
package com.landeza.sdk.utils.string;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String PRE_NAME = "USERNAME_";
    public static String PRE_PWD = "ONEFlOWE_";
    public static String privateKey = "YOUR_RSA_PRIVATE_KEY";

    public static final String[] PERMISSION_LIST = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 说明：<br>
     * 全局变量，授权状态<br>
     */
    public static boolean isPermission = false;


    /**
     * 说明：验证邮箱格式是否正确<br>
     *
     * @param email
     * @return
     */
    public static boolean emailFormat(String email) {
        boolean tag = true;
        final String pattern1 = "^([a-zA-Z0-9_-]|\\.)+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

    /**
     * 验证帐号格式
     *
     * @param name 1.以数字,字母，@加点，下划线
     * @return boolean
     */
    public static boolean accountFormat(String name) {
        boolean tag = true;
        // The + means an empty name fails; only letters, digits, @, dot and underscore are
        // accepted.
        final String pattern = "^[a-zA-Z0-9@\\._]+$";
        final Pattern pattern1 = Pattern.compile(pattern);
        final Matcher mat = pattern1.matcher(name);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

    public static boolean isMobileNO(String mobiles) {
        /**
         * 手机号码：共11位，第1位为1，第2位为3到8，后面9位为数字
         */
        String telRegex = "^(1[3-8][0-9])\\d{8}$";
        return mobiles.matches(telRegex);
    }

    /**
     * 说明：格式化邮箱
     *
     * @param email
     * @return
     */
    public static String formatEmail(String email) {
        String account_email = "";
        // An empty string returns "" without masking. Input with no @ is masked as if it were all
        // local part, so "abc" becomes "a*****c".
        if (!email.equals("")) {
            String format_email = email.split("@")[0];
            if (format_email.length() == 1 || format_email.length() == 2) {
                String formatStr = format_email.substring(0, 1);
                StringBuffer newFormat = new StringBuffer(formatStr).append("*****");
                account_email = newFormat.append(email.substring(format_email.length())).toString();
            } else {
                String formatStr = email.substring(1, format_email.length() - 1);
                account_email = email.substring(0, 1) + "*****" + email.substring(formatStr.length() + 1);
            }
        }
        return account_email;
    }


    public static String formatPhone(String phone) {
        String str = phone.substring(3);
        // The first piece is always the leading three characters, because its length is the total
        // minus the length after index 3. "13812345678" becomes "138****5678"; the input needs at
        // least seven characters.
        return phone.substring(0, phone.length() - str.length()) + "****" + phone.substring(7);
    }

    public static void ToastHint(int errorCode, Context context){
        // Codes other than 101 to 104 show nothing.
        switch (errorCode){
            case 101:
                // The value from ResourceUtil.getStringId goes to the resource-id overload of
                // Toast.makeText, so it is used as a string resource id.
                Toast.makeText(context, ResourceUtil.getStringId(context, "error_101_acconut_already_exist"), Toast.LENGTH_SHORT).show();
                break;
            case 102:
                Toast.makeText(context, ResourceUtil.getStringId(context, "error_102_account_password_error"), Toast.LENGTH_SHORT).show();
                break;
            case 103:
                Toast.makeText(context,ResourceUtil.getStringId(context, "error_103_account_input_illegality"), Toast.LENGTH_SHORT).show();
                break;
            case 104:
                Toast.makeText(context, ResourceUtil.getStringId(context, "error_104_token_unvailble"), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * 错误码的消息字段名称
     * @param code
     * @return
     */
    public static String getMsgByCode(int code) {
        // Returns a resource field name, not message text. Codes not listed, including 101 to 104,
        // fall back to "error_000_unknown_error".
        String field = "";
        switch (code){
            case 109:
                field = "error_109";
                break;
            case 110:
                field = "error_110";
                break;
            case 111:
                field = "error_111";
                break;
            case 112:
                field = "error_112";
                break;
            case 114:
                field = "error_114";
                break;
            case 201:
                field = "error_201_repeated_order_id";
                break;
            case 202:
                field = "error_202_order_already_exist";
                break;
            case 203:
                field = "error_203_order_check_fail";
                break;
            case 204:
                field = "error_204_card_already_used_or_none";
                break;
            case 205:
                field = "error_205_card_serial_pin_error";
                break;
            case 206:
                field = "error_206_order_in_hand_record";
                break;
            case 207:
                field = "error_207_card_unknown_error";
                break;
            case 209:
                field = "error_209";
                break;
            case 210:
                field = "error_210";
                break;
            case 222:
                field = "error_222";
                break;
            case 223:
                field = "error_223";
                break;
            case 500:
                field = "error_500";
                break;
            case 501:
                field = "error_501";
                break;
            case 502:
                field = "error_502";
                break;
            case 503:
                field = "error_503";
                break;
            default:
                field = "error_000_unknown_error";
                break;
        }

        return field;
    }
}
