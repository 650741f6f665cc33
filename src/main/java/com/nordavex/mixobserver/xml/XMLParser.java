/*
 * Parses a book's XML description with a SAX parser into a PublicationEntity.
 */
package com.nordavex.mixobserver.xml;

import com.nordavex.mixobserver.entity.PublicationEntity;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a book's mix.xml (or the older mci.xml) into a PublicationEntity through NewXMLHandler.
 */
public class XMLParser {

	/**
	 * The parser is namespace-aware, because NewXMLHandler matches elements on their local
	 * names. A missing or malformed file throws.
	 *
	 * @param bookId the book's folder name, kept as the entity's book_id
	 */
	public PublicationEntity parse(File file, String bookId) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		// A new handler for each call means that no state is shared between parses of different
		// books.
		NewXMLHandler handler = new NewXMLHandler(bookId);
		parser.parse(file, handler);
		// The entity is only complete after parse returns, because the handler fills it from the
		// SAX callbacks.
		return handler.getBook();
	}
}
