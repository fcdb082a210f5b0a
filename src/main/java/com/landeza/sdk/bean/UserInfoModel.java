/*
 * Wraps a list of UserInfoBean entries; the setter stores the given reference and the getter
 * returns that same reference.
 */
package com.landeza.sdk.bean;

import java.util.List;

public class UserInfoModel {
    private List<UserInfoBean> userInfoBeans;

    public void setUserInfoBeans(List<UserInfoBean> userInfoBeans) {
        this.userInfoBeans = userInfoBeans;
    }

    public List<UserInfoBean> getUserInfoBeans() {
        return userInfoBeans;
    }
}
