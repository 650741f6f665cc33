/*
 * Checks DownloadInfoHelper's per-magazine chapter records, and the content provider behind
 * MagazineDownloadInfo.CONTENT_URI, on the application Robolectric provides. The first half saves
 * three chapters through the helper, marks them with updateMagazineDownloadInfos and reads the
 * counts back. The second half writes rows straight through the ContentResolver and reads one back
 * through its row URI, using CONTENT_PROJECTION and the column index constants. values() builds
 * those rows, always flagged as completed.
 */
package com.nordavex.mixobserver.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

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
		// Chapters 0, 1 and 2 of magazine mag are created with only the magazine and chapter ids
		// set.
		for (int cid = 0; cid < 3; cid++) {
			MagazineDownloadInfoEntity chapter = new MagazineDownloadInfoEntity();
			chapter.mMagazineId = "mag";
			chapter.mChapterId = cid;
			chapters.add(chapter);
		}
		helper.saveMagazineDownloadInfos(chapters);
		helper.updateMagazineDownloadInfos("mag", 1, MagazineDownloadInfo.FLAG_DOWNLOAD_COMPLETED);
		// Chapter 7 was never saved, and marking it adds no row, as the total of 3 and the check
		// on chapter 7 below show.
		helper.updateMagazineDownloadInfos("mag", 7, MagazineDownloadInfo.FLAG_DOWNLOAD_COMPLETED);

		assertEquals(3, helper.getMagazineTotalContent("mag"));
		assertEquals(1, helper.getCompletedMagazineContent("mag"));
		assertTrue(helper.isContentCompleted("mag", 1));
		assertFalse(helper.isContentCompleted("mag", 0) || helper.isContentCompleted("mag", 7));
		// An unknown magazine counts 0.
		assertEquals(0, helper.getMagazineTotalContent("other"));

		// a row path reaches that row alone, and the projection's column indexes read it
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The rows inserted before and after the target check that its row URI reaches only that
		// row.
		resolver.insert(MagazineDownloadInfo.CONTENT_URI, values("next", 4));
		Uri row = resolver.insert(MagazineDownloadInfo.CONTENT_URI, values("row", 5));
		resolver.insert(MagazineDownloadInfo.CONTENT_URI, values("next", 6));
		// The update through the row URI changes exactly one row, turning chapter 5 into 7.
		assertEquals(1, resolver.update(row, values("row", 7), null, null));
		Cursor cursor = resolver.query(row, MagazineDownloadInfo.CONTENT_PROJECTION, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// Magazine row, chapter 7, and the completed flag reading back as 1 through the flag
		// column index.
		assertEquals("row 7 1", cursor.getString(MagazineDownloadInfo.MAGAZINE_ID_COLUMN) + " "
				+ cursor.getInt(MagazineDownloadInfo.CHAPTER_ID_COLUMN) + " " + cursor.getInt(MagazineDownloadInfo.FLAG_DOWNLOAD_COLUMN));
		cursor.close();
		// Deleting through the row URI removes just that row.
		assertEquals(1, resolver.delete(row, null, null));
	}

	private static ContentValues values(String magazineId, int chapterId) {
		ContentValues values = new ContentValues();
		values.put(MagazineDownloadInfo.MAGAZINE_ID, magazineId);
		values.put(MagazineDownloadInfo.CHAPTER_ID, chapterId);
		values.put(MagazineDownloadInfo.FLAG_DOWNLOAD, MagazineDownloadInfo.FLAG_DOWNLOAD_COMPLETED);
		return values;
	}
}
