// A plain stand-in for the TapTap sign-in client (com.taptap.sdk), not the real library.
package com.taptap.sdk;

/**
 * Display settings of the sign-in page; the stand-in shows no page and ignores them.
 */
public class LoginSdkConfig {
    public LoginSdkConfig(boolean roundCorner, boolean isPortrait, RegionType regionType) {
    }
}
