package com.velretia.news.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneUtilTest {

    /** The login screen refuses anything that is not an 11-digit mainland mobile number. */
    @Test
    public void onlyMainlandMobileNumbersPass() {
        assertTrue(PhoneUtil.isMobileNumber("13800138000"));
        assertTrue(PhoneUtil.isMobileNumber("19912345678"));
        assertFalse(PhoneUtil.isMobileNumber("12800138000"));
        assertFalse(PhoneUtil.isMobileNumber("1380013800"));
        assertFalse(PhoneUtil.isMobileNumber("138001380001"));
        assertFalse(PhoneUtil.isMobileNumber("1380013800a"));
    }
}
