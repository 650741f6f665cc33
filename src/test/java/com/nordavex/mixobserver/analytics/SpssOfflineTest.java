/*
 * Checks that offline analytics records saved by Util are sent to HOST_NAME and removed only after
 * a successful request, using a LoopbackServer. One record is sent first against a path under
 * /files/ that fails, then twice against the base URL. Only one request is expected, so the failed
 * send kept the record and the successful one removed it before the third call. HOST_NAME is a
 * static global, so it is restored in finally before the server stops.
 */
package com.nordavex.mixobserver.analytics;

import static org.junit.Assert.assertEquals;

import com.nordavex.mixobserver.GlobalSettingParameter;
import com.nordavex.mixobserver.db.MixSpssDbHelper;
import com.nordavex.mixobserver.util.Util;
import com.nordavex.stub.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SpssOfflineTest {

	@Test
	public void storedRecordsAreSentAndOnlyThoseThatWentThroughAreDeleted() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		LoopbackServer server = new LoopbackServer(dir, dir);
		String host = GlobalSettingParameter.HOST_NAME;
		// The space and ampersand make the request show that the record is URL-encoded as UTF-8
		// form data before it is appended to SPSS_OFFLINE.
		String data = "{\"key\":\"a b&c\"}";
		try {
			Util.saveAddressToDB("spssoffline", data);
			GlobalSettingParameter.HOST_NAME = server.getFileUrl("");
			Util.getAddressFromDB();
			GlobalSettingParameter.HOST_NAME = server.getBaseUrl();
			Util.getAddressFromDB();
			Util.getAddressFromDB();

			// the failed send (404 under /files/) kept the record, the good one deleted it
			assertEquals(Collections.singletonList("GET /" + GlobalSettingParameter.SPSS_OFFLINE
					+ URLEncoder.encode(data, "UTF-8")), server.getRequests());

			// an upgrade makes every table afresh
			MixSpssDbHelper helper = new MixSpssDbHelper(RuntimeEnvironment.getApplication());
			// After an upgrade from version 1 to 2, the first insert is expected to return 1, as
			// in an emptied table.
			helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
			assertEquals(1, helper.insert("mcispss", data));
		} finally {
			GlobalSettingParameter.HOST_NAME = host;
			server.stop();
		}
	}
}
