package com.nordavex.mixobserver.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordavex.mixobserver.entity.MagazineDownloadInfoEntity;
import com.nordavex.mixobserver.provider.DownloadInfoContent.MagazineDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadInfoHelperTest {

	@Test
	public void keepsAMagazinesChaptersAndWhichAreDownloaded() {
		DownloadInfoHelper helper = DownloadInfoHelper.getInstance(RuntimeEnvironment.getApplication());
		List<MagazineDownloadInfoEntity> chapters = new ArrayList<MagazineDownloadInfoEntity>();
		for (int cid = 0; cid < 3; cid++) {
			MagazineDownloadInfoEntity chapter = new MagazineDownloadInfoEntity();
			chapter.mMagazineId = "t8mag";
			chapter.mChapterId = cid;
			chapters.add(chapter);
		}
		helper.saveMagazineDownloadInfos(chapters);
		helper.updateMagazineDownloadInfos("t8mag", 1, MagazineDownloadInfo.FLAG_DOWNLOAD_COMPLETED);
		helper.updateMagazineDownloadInfos("t8mag", 7, MagazineDownloadInfo.FLAG_DOWNLOAD_COMPLETED);

		assertEquals(3, helper.getMagazineTotalContent("t8mag"));
		assertEquals(1, helper.getCompletedMagazineContent("t8mag"));
		assertTrue(helper.isContentCompleted("t8mag", 1));
		assertFalse(helper.isContentCompleted("t8mag", 0) || helper.isContentCompleted("t8mag", 7));
		assertEquals(0, helper.getMagazineTotalContent("t8other"));
	}
}
