/*
 * Tests Util.breakLine with a width too small for any character, and the GPRS and Wi-Fi checks
 * after Util.setNetworkStatus forces a connection type.
 */
package com.nordavex.mixobserver.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * NATIVE graphics mode gives Paint real glyph widths; the timeout fails the test rather than
	 * letting it hang if breakLine stops advancing.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test(timeout = 10000)
	public void aCharacterWiderThanTheLineTakesALineOfItsOwn() {
		assertArrayEquals(new String[] {"a", "b", ""}, Util.breakLine("ab", new Paint(), 0));
	}

	@Test
	public void mobileAndWifiNetworksAreToldApart() {
		try {
			Util.setNetworkStatus(ConnectivityManager.TYPE_MOBILE);
			assertEquals("true false", Util.hasGPRSNetwork() + " " + Util.hasWifiNetwork());
			Util.setNetworkStatus(ConnectivityManager.TYPE_WIFI);
			assertEquals("false true", Util.hasGPRSNetwork() + " " + Util.hasWifiNetwork());
		} finally {
			// Resets the forced type so it does not carry into later tests.
			Util.setNetworkStatus(-1);
		}
	}
}
