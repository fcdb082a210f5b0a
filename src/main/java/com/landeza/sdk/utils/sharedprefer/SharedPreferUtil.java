/*
 * Keeps saved login accounts in the private "z_account" preferences file, keyed by phone number
 * for account type 2 and by user name otherwise. setSharedPrefer writes each account's password
 * under its own preference key. setUserList, getUserList and deleteUser instead read, rewrite and
 * store a single Gson JSON object under "userlist" that maps account key to password. A password
 * of exactly 32 characters is passed through RSAUtils.rsaEncode before either kind of storage.
 * Every list write rewrites the whole JSON string and commits it with apply(), so the last call
 * made wins.
 */
package com.landeza.sdk.utils.sharedprefer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.utils.encrypt.RSAUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SharedPreferUtil {

    public static void setSharedPrefer(Context context,UserInfoBean userInfoBean){
        if (userInfoBean == null){
            return ;
        }
        SharedPreferences pref = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = pref.edit();
        //32位密码存入编码后密码，同setUserList
        String pwd = userInfoBean.getUserPassword().length() == 32 ? RSAUtils.rsaEncode(userInfoBean.getUserPassword()) : userInfoBean.getUserPassword();
        if (editor != null) {
            // 账号类型2：手机号账号
            if (userInfoBean.getAccountType() == 2) {
                editor.putString(userInfoBean.getPhoneNumber(), pwd);
            } else {
                editor.putString(userInfoBean.getUserName(), pwd);
            }
            editor.apply();
        }
    }

    public static void setUserList(Context context, UserInfoBean userInfoBean){
        if (userInfoBean == null){
            return ;
        }
        SharedPreferences pref = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        String listTxt = pref.getString("userlist", "");
        Map mapList;
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String key = "";

        if (userInfoBean.getAccountType() == 2){
            key += userInfoBean.getPhoneNumber();
        }else{
            key += userInfoBean.getUserName();
        }
        //直接存账号列表json数据
        if (!listTxt.equals("")){
            // Gson's default map for this type keeps insertion order, and removing the key first
            // makes the re-added account move to the end, so the most recently saved account lands
            // last.
            mapList = gson.fromJson(listTxt, new TypeToken<Map<String, String>>(){}.getType());
            mapList.remove(key);
        }else{
            //使用有序的map
            mapList = new LinkedHashMap();
        }
        //32位密码存入编码后密码
        if (userInfoBean.getUserPassword().length() == 32){
            String pwd = RSAUtils.rsaEncode(userInfoBean.getUserPassword());
            // If rsaEncode returns null the account is not put back, so an existing entry for it,
            // already removed above, disappears from the list.
            if (pwd!=null){
                mapList.put(key, pwd);
            }
        }else{
            mapList.put(key,userInfoBean.getUserPassword());
        }

        String json = gson.toJson(mapList);
        SharedPreferences.Editor editor  = pref.edit();
        if (editor != null) {
            editor.putString("userlist", json);
            editor.apply();
        }
    }

    public static Map<String,String> getUserList(Context context){
        SharedPreferences pref = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        String listTxt = pref.getString("userlist", "");
        // Returns null, not an empty map, when nothing has been saved, so callers must check for
        // it.
        if (listTxt.equals("")){
            return null;
        }
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Map<String, String> mapList = gson.fromJson(listTxt, new TypeToken<Map<String, String>>(){}.getType());
        return mapList;
    }

    public static void deleteUser(Context context,UserInfoBean userInfoBean){
        if (userInfoBean == null){
            return ;
        }
        SharedPreferences pref = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        String listTxt = pref.getString("userlist", "");
        if (listTxt.equals("")){
            return ;
        }

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Map<String,String> mapList = gson.fromJson(listTxt, new TypeToken<Map<String, String>>(){}.getType());

        // Removing a key that is not present leaves the map unchanged, but the list is still
        // written back.
        if (userInfoBean.getAccountType() == 2){
            mapList.remove(userInfoBean.getPhoneNumber());
        }else{
            mapList.remove(userInfoBean.getUserName());
        }
        SharedPreferences.Editor editor  = pref.edit();
        if (editor != null) {
            editor.putString("userlist", gson.toJson(mapList));
            editor.apply();
        }
    }
}
