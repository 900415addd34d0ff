package com.welvenix.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilTest {
    @Test
    public void digestsTextWithKeyInBothCases() throws Exception {
        // md5("abc") = 900150983cd24fb0d6963f7d28e17f72
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.md5UpperCase("a", "bc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5LowerCase("ab", "c"));
    }
}
