package com.brinenia.doukebao;

import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** Rules the requests and screens rest on: request signing, distances, masked numbers. */
public class SignAndToolTest extends AppTest {

    @Test
    public void signComesFromTheSecondsOfOneReading() {
        String reading = "1700000000999";
        assertEquals("1700000000", MD5.times(reading));
        // the server recomputes the sign from the timestamp it receives and the shared key
        assertEquals(MD5.GetMD5Code(MD5.times(reading) + "SIGN_SALT_PLACEHOLDER"), MD5.GETSING(reading));
        assertEquals(MD5.GETSING("1700000000000"), MD5.GETSING(reading));
        assertNotEquals(MD5.GETSING("1700000001000"), MD5.GETSING(reading));
        // lower-case hex, a leading zero kept
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5.GetMD5Code("a"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.GetMD5Code("abc"));
    }

    @Test
    public void distanceInMetresOnTheEarthSphere() {
        assertEquals(0, tool.getDistance(22.54, 113.95, 22.54, 113.95), 1e-6);
        // a degree along a meridian, and half that along the 60th parallel
        assertEquals(111319.49, tool.getDistance(22, 113, 23, 113), 0.01);
        assertEquals(55659.75, tool.getDistance(60, 113, 60, 114), 1);
        assertEquals(tool.getDistance(39.90, 116.40, 31.23, 121.47), tool.getDistance(31.23, 121.47, 39.90, 116.40), 1e-6);
    }

    @Test
    public void numbersAndNamesAreMasked() {
        assertEquals("138****5678", tool.HindMainInfoNum("13812345678"));
        assertEquals("123*5678", tool.HindMainInfoNum("12345678"));
        assertEquals("1*****7", tool.HindMainInfoNum("1234567"));
        assertEquals("张*丰", tool.HindMainInfoNum("张三丰"));
        assertEquals("张*", tool.HindMainInfoNum("张三"));
        assertEquals("张", tool.HindMainInfoNum("张"));
        assertNull(tool.HindMainInfoNum(null));
    }
}
