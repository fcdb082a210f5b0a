/*
 * Lazily creates one shared UserCenterManager and, through it, opens the customer-service dialog
 * over a given activity, using that activity's fragment manager.
 */
package com.landeza.sdk.account.userinfo;

import android.app.Activity;
import android.content.Context;

public class UserCenterManager {
    private static UserCenterManager userCenterManager;
    private Context mContext;

    public static UserCenterManager getInstance() {
        if (userCenterManager == null) {
            synchronized (UserCenterManager.class) {
                if (userCenterManager == null) {
                    userCenterManager = new UserCenterManager();
                }
            }
        }
        return userCenterManager;
    }



    /**
     * context must be an Activity; any other kind of Context fails the cast before the dialog is
     * built.
     */
    public void showCustomerDialog(Context context){
        ZCustomerDialog.Builder builder = new ZCustomerDialog.Builder();
        builder.show((Activity) context,((Activity) context).getFragmentManager() );
    }
}
