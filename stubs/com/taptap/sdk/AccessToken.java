// A plain stand-in for the TapTap sign-in client (com.taptap.sdk), not the real library.
package com.taptap.sdk;

/**
 * The token of a sign-in.
 */
public class AccessToken {
    public String kid;
    public String mac_key;

    public AccessToken(String kid, String mac_key) {
        this.kid = kid;
        this.mac_key = mac_key;
    }
}
