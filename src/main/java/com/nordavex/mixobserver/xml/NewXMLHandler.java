/*
 * Builds a PublicationEntity tree from SAX events of a publication XML document. startDocument
 * creates the root entity. Each start tag first gets a chance to fill the root's attributes and is
 * then dispatched on its local name to create or fill the current content, metadata, layout,
 * object, rectangle, resource or catalog. End tags attach the finished child to its parent. The
 * current-item fields are shared between the start and end handlers, so children must be nested
 * inside their parents, such as layouts inside a content and objects inside a layout.
 */
package com.nordavex.mixobserver.xml;

import com.nordavex.mixobserver.entity.CatalogEntity;
import com.nordavex.mixobserver.entity.ContentEntity;
import com.nordavex.mixobserver.entity.LayoutEntity;
import com.nordavex.mixobserver.entity.MetaEntity;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.entity.RectEntity;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.util.EncodeBase64;
import com.nordavex.mixobserver.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewXMLHandler extends DefaultHandler{
	private ContentEntity content;
	private ObjectEntity object;
	private RectEntity rect;
	private MetaEntity meta;
	private ResourceEntity resource;
	private LayoutEntity layout;
	private CatalogEntity catalog;
	
	//实体类
	private PublicationEntity entity;

	

	/**
	 * True between an object's start and end tags; decides whether a resource goes to the current
	 * object or to the current layout.
	 */
	private boolean isInObject;
	private static final int RECT_TYPE_NONE = 0;             //没有位置Size
	private static final int RECT_TYPE_META = 1;             //metadata 中获取的Size
	private static final int RECT_TYPE_OBJECT = 2;           //object中获取的Size
	/**
	 * Set by the most recent metadata or object start tag and never reset, so a rectangle goes to
	 * whichever of the two opened last; while still RECT_TYPE_NONE a rectangle is built but not
	 * attached.
	 */
	private int rectType = RECT_TYPE_NONE;                   //默认没有位置和大小
	/**
	 * Name-to-value map for the current parameters element, handed to the current object when
	 * parameters closes.
	 */
	private Map<String,String> params;

	/**
	 * Copied into the root entity when the publication tag is seen, because the XML attributes do
	 * not supply it.
	 */
	private String book_id;

	public NewXMLHandler(String book_id) {
		this.book_id=book_id;
	}
	@Override
	public void startDocument() throws SAXException {
		// A fresh root for each parse; parseBookAttribute and the content end handler both need
		// startDocument to have run first.
		entity= new PublicationEntity();
	}

	//接收元素结束事件
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		//结束
		endElement(localName);
	}

	//接收元素开始事件
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		//解析属性
		parseBookAttribute(localName,attributes);
		//开始
		startElement(localName,attributes);
	}
	
	/**
	 * Returns the tree once parsing is done; before startDocument it is null.
	 */
	public PublicationEntity getBook(){
		return entity;
	}
	
	/**
	 * Returns the last layout started, which after a full parse is the final one in the document,
	 * or null if there was none.
	 */
	public LayoutEntity getLayout(){
		return layout;
	}
	
	//解析属性
	private void parseBookAttribute(String tagName,Attributes attributes){
		if(tagName.equals("publication")){
			// Only the publication element fills these fields; every other tag leaves the root
			// unchanged.
			entity.book_id=book_id;
			entity.id=attributes.getValue("id");
			entity.version=attributes.getValue("version");
			
			entity.lastModifiedTime=attributes.getValue("lastModifiedTime");
			entity.title=attributes.getValue("title");
			entity.outline=attributes.getValue("outline");
			entity.orientation=attributes.getValue("orientation");
			entity.width=attributes.getValue("width");
			entity.height=attributes.getValue("height");
			// Only the exact string yes counts as true, so a missing attribute gives false.
			entity.textSeparated="yes".equals(attributes.getValue("textSeparated"));
			entity.subVersion = attributes.getValue("subVersion");
			entity.turning = attributes.getValue("turning");
		}
	}
	
	//开始
	private void startElement(String tag,Attributes attributes){
		if(tag.equals("content")){
			content=new ContentEntity();
			content.id = attributes.getValue("id");
			content.lastModifiedTime = attributes.getValue("lastModifiedTime");
		}else if(tag.equals("metadata")){
			meta=new MetaEntity();
			rectType = RECT_TYPE_META;
			meta.contentTitle=attributes.getValue("contentTitle");
			meta.outline=attributes.getValue("outline");
			meta.author=attributes.getValue("author");
			meta.publisher=attributes.getValue("publisher");
			meta.flowing=attributes.getValue("flowing");
			meta.inCatalog=attributes.getValue("inCatalog");
			meta.indexPicture = Util.decodePath(attributes.getValue("indexPicture"));
			meta.coverPicture = Util.decodePath(attributes.getValue("coverPicture"));
		}else if(tag.equals("layout")){
			layout=new LayoutEntity();
			layout.id=attributes.getValue("id");
			layout.orientation=attributes.getValue("orientation");
			layout.resource=Util.decodePath(attributes.getValue("resource"));
			layout.width=attributes.getValue("width");
			layout.height=attributes.getValue("height");
			layout.bgColor=attributes.getValue("color");
			layout.type = attributes.getValue("type");
			layout.overlay = attributes.getValue("overlay");
		}else if(tag.equals("object")){
			isInObject = true;
			object=new ObjectEntity();
			rectType = RECT_TYPE_OBJECT;
			object.id=attributes.getValue("id");
			object.type=attributes.getValue("type");
			object.lastModifiedTime = attributes.getValue("lastModifiedTime");
		}else if(tag.equals("pRectangle") || tag.equals("lRectangle")){
			rect = new RectEntity();
			rect.x=attributes.getValue("x");
			rect.y=attributes.getValue("y");
			rect.w=attributes.getValue("width");
			rect.h=attributes.getValue("height");
			// Example: metadata then pRectangle sets meta.rect; a later object then lRectangle
			// sets object.rect.
			if(rectType == RECT_TYPE_META){
				meta.rect = rect;
			}else if(rectType == RECT_TYPE_OBJECT){
				object.rect = rect;
			}
		}else if (tag.equals("parameters")) {
			params = new HashMap<String, String>();
		}else if (tag.equals("parameter")) {
			// Needs a preceding parameters tag to have created the map; a repeated name keeps the
			// last value.
			params.put(attributes.getValue("name"), attributes.getValue("value"));
		}else if(tag.equals("resource")){
			resource = new ResourceEntity();
			resource.id = attributes.getValue("id");
			resource.src=Util.decodePath(attributes.getValue("src"));
			// When the root has a subVersion that passes Util's check, src is read again as Base64
			// text and decoded; if decoding throws, the trace is printed and the path decoded
			// above is kept.
			if (entity.subVersion != null) {
				if (Util.validateSamsumgValidString(entity.subVersion)) {
					String encodePath = attributes.getValue("src");// 重新取出编码过的路径							
					try {// base64解码							
						resource.src = Util.decodePath(EncodeBase64.decodeBase64ToString(encodePath));
					} catch (Exception e) {	e.printStackTrace();}
				}
			}
			resource.type = attributes.getValue("type");
			resource.orientation=attributes.getValue("orientation");
			resource.x=attributes.getValue("x");
			resource.y=attributes.getValue("y");
			resource.width=attributes.getValue("width");
			resource.height=attributes.getValue("height");
			// A missing x or y defaults to "0" here.
			if(attributes.getValue("x")==null){
				resource.x="0";
			}else{
				resource.x=attributes.getValue("x");
			}
			if(attributes.getValue("y")==null){
				resource.y="0";
			}else{
				resource.y=attributes.getValue("y");
			}
			if(isInObject){
				object.resources.add(resource);
			}else{
				// For text resources placed directly in a layout, the raw attributes are restored,
				// so x and y stay null when absent instead of "0".
				if(resource.type.contains("text")){
					
					resource.x=attributes.getValue("x");
					resource.y=attributes.getValue("y");
					resource.width=attributes.getValue("width");
					resource.height=attributes.getValue("height");
				}
				layout.resources.add(resource);
			}
		}else if(tag.equals("catalog")){
			catalog=new CatalogEntity();
			catalog.id = attributes.getValue("id");
			catalog.orientation=attributes.getValue("orientation");
			catalog.resource=Util.decodePath(attributes.getValue("resource"));
			// Needs an open content, because the catalog is added to it straight away.
			content.catalogs.add(catalog);
		}
	}
	
	//结束
	private void endElement(String tag){
		if(tag.equals("content")){
			if(entity!=null){
				entity.contents.add(content);
			}
		}else if(tag.equals("metadata")){
			if(content!=null){
				content.meta=meta;
			}
		}else if(tag.equals("layout")){
			if(content!=null){
				// Layouts typed overlay go to overlays; any other type counts as a page and clears
				// isOverLay.
				if("overlay".equals(layout.type)){
					content.overlays.add(layout);
				}else{
					content.layouts.add(layout);
					content.isOverLay = false;
				}
			}
		}else if(tag.equals("object")){
			isInObject = false;
			layout.objects.add(object);
		}else if (tag.equals("parameters")){
			// Attaches the map while the object is still open, so parameters must be nested inside
			// an object.
			object.params = params;
		}else if(tag.equals("layouts")){
			//计算内容页码
			if(content!=null){
				// Counts only non-overlay layouts; for example, three page layouts and one overlay
				// give a pageSum of 3.
				content.pageSum=content.layouts.size();
			}
			
		}
	}

}
