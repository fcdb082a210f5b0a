// A plain stand-in for the TapTap sign-in client (com.taptap.sdk), not the real library.
package com.taptap.sdk;

public enum RegionType {
    CN
}
