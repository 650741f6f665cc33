/*
 * Writes a one-page namespaced publication to the cache folder, parses it with XMLParser, and
 * checks the book id, the two resource src values and that parsing a missing file throws.
 */
package com.nordavex.mixobserver.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nordavex.mixobserver.entity.LayoutEntity;
import com.nordavex.mixobserver.entity.PublicationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	@Test
	public void readsANamespacedBookWithPathsAsWrittenAndThrowsOnAMissingFile() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mix.xml");
		// subVersion fails the check (its last group), so each src is only URL-decoded
		Files.write(file.toPath(), ("<publication xmlns='urn:mix' width='768' height='1024' subVersion='07101002011001010030100011'>"
				+ "<content id='c1'><metadata contentTitle='One'/><layouts><layout id='p1'>"
				+ "<resource id='r1' type='image' src='aW1hZ2VzL3AlMjAxLnBuZw=='/>"
				+ "<resource id='r2' type='image' src='images/p%201.png'/>"
				+ "</layout></layouts></content></publication>").getBytes("UTF-8"));

		// The second argument comes back as book_id.
		PublicationEntity book = new XMLParser().parse(file, "Test Book");

		assertEquals("Test Book", book.book_id);
		LayoutEntity layout = book.contents.get(0).layouts.get(0);
		// Kept exactly as written, since it has no percent escapes for URL-decoding to change.
		assertEquals("aW1hZ2VzL3AlMjAxLnBuZw==", layout.resources.get(0).src);
		// The %20 in the written src becomes a space.
		assertEquals("images/p 1.png", layout.resources.get(1).src);
		try {
			new XMLParser().parse(new File(file.getParent(), "none.xml"), "Test Book");
			// fail() throws AssertionError, which is an Error and not an Exception, so the catch
			// below does not swallow it.
			fail();
		} catch (Exception expected) {
		}
	}
}
