package com.landeza;

import static org.junit.Assert.assertEquals;

import com.landeza.sdk.utils.AddressUtils;

import org.junit.Test;

public class AddressUtilsTest extends AppTestBase {
    /** getV4IP asks the lookup named by landeza.ipLookupUrl (the stand-in) for the caller's address. */
    @Test
    public void getV4IpAnswersTheAddressTheLookupSaw() {
        assertEquals("127.0.0.1", new AddressUtils().getV4IP());
    }
}
