// A plain stand-in for the TapTap sign-in client (com.taptap.sdk), not the real library.
package com.taptap.sdk;

/**
 * The signed-in TapTap account.
 */
public class Profile {
    private final String openid;
    private final String name;

    public Profile(String openid, String name) {
        this.openid = openid;
        this.name = name;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }
}
