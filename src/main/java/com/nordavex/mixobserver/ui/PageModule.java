/*
 * Builds one page of the current book as an absolutely positioned view, picking a layout (or an
 * overlay) by chapter index and page index, then adding the background, static image, PDF and text
 * resources, and the interactive objects. After the objects are created, the page attaches each
 * bound child to its parent, groups the sync objects, and starts the visible animators. The page
 * then acts as the hub for its objects: it receives their click, state, channel and sync callbacks
 * and sends events to the other objects, matched by the ids in their params. Focus, pause and
 * resume reach only objects whose parent slide states make them visible. Detaching the page from
 * its window releases its views, bitmaps and PDF views.
 */
package com.nordavex.mixobserver.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nordavex.mixobserver.entity.ChannelChangedListener;
import com.nordavex.mixobserver.entity.ContentEntity;
import com.nordavex.mixobserver.entity.GotoPageListener;
import com.nordavex.mixobserver.entity.LayoutEntity;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ObjectEventListener;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.object.AudioObject;
import com.nordavex.mixobserver.object.BindTargetObject;
import com.nordavex.mixobserver.object.ButtonObject;
import com.nordavex.mixobserver.object.ImagePanObject;
import com.nordavex.mixobserver.object.MixObject;
import com.nordavex.mixobserver.object.NewAnimatorObject;
import com.nordavex.mixobserver.object.PanoramaObject;
import com.nordavex.mixobserver.object.PictureObject;
import com.nordavex.mixobserver.object.SlideObject;
import com.nordavex.mixobserver.object.SyncObject;
import com.nordavex.mixobserver.object.VideoObject;
import com.nordavex.mixobserver.object.WebBrowserObject;
import com.nordavex.mixobserver.observer.AnimatorAreaObserver;
import com.nordavex.mixobserver.observer.AnimatorAreaSubject;
import com.nordavex.mixobserver.observer.SyncObservable;
import com.nordavex.mixobserver.observer.SyncObserver;
import com.nordavex.mixobserver.observer.UIUpdateObserver;
import com.nordavex.mixobserver.util.MyLogger;
import com.nordavex.mixobserver.util.Util;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Every child is placed through AbsoluteLayout params built from scaled x, y, width and height
 * values. The page implements the listener and observer interfaces so that each object it creates
 * can report back to it.
 */
@SuppressLint("ViewConstructor")
public class PageModule extends AbsoluteLayout implements
		ObjectEventListener, BindTargetObject, ChannelChangedListener,
		SyncObserver, UIUpdateObserver {
	private static final MyLogger logger = MyLogger
			.getLogger("PageModule");

	/**
	 * Created lazily by the first PDF resource, so it stays null on pages without PDFs, and
	 * clearPdfView checks for that.
	 */
	private ArrayList<PDFView> mPDFViews;

	/**
	 * Chosen in initPage from either the overlays or the layouts of the current chapter; every
	 * resource and object on the page is read from it.
	 */
	private LayoutEntity layout;
	/**
	 * Every MixObject created for the page, in layout order, including bound children that are not
	 * attached directly to this view; all lookups by id scan this list.
	 */
	private ArrayList<MixObject> objects;
	/**
	 * Parent/child relations recorded by bind(); addObject and the two state-change callbacks use
	 * them to attach and detach children.
	 */
	private ArrayList<Binder> binders;

	/**
	 * Bitmaps decoded for the background and image resources; clearBG recycles them after their
	 * views are removed.
	 */
	private ArrayList<Bitmap> backgroundBitmaps = new ArrayList<Bitmap>();
	/**
	 * Background and image-resource views; clear() keeps these in place so that only clearBG
	 * removes them.
	 */
	private ArrayList<ImageView> backgrounds = new ArrayList<ImageView>();
	private ArrayList<ResourceEntity> resources;

	final float magnifyWidth = Constant.CONTENT_W;
	final float magnifyHeight = Constant.CONTENT_H;

	final float originalWidth = Constant.CONTENT_W;
	final float originalHeight = Constant.CONTENT_H;

	final float MAX_WIDTH = Constant.CONTENT_W * 2;
	final float MAX_HEIGHT = Constant.CONTENT_H * 2;

	final float origX = 0.0f;
	final float origY = 0.0f;

	/**
	 * Set only when the page index is 0, and then it becomes 1 (index 0 + 1); on every other page
	 * it stays at 0.
	 */
	private int currentPageIndex;

	// 手势动作，页面级别的
	protected GestureDetector gestureDetector;
	/**
	 * Receives the page-level gestures from gestureDetector; only the single tap does anything.
	 */
	protected GestureListener gestureListener;

	// 保存同步对象分组的集合
	private HashMap<SyncObject, ArrayList<SyncObject>> syncLists = new HashMap<SyncObject, ArrayList<SyncObject>>();
	/**
	 * <code>isSyncing</code> syncUpdate操作重入标志
	 */
	private volatile boolean isSyncing = false;

	/**
	 * Set by addObject(ObjectEntity) when a webBrowser object appears. The constructor reads it
	 * only after initPage has run, so it is already final at that point.
	 */
	private boolean mIncludeWebView;

	/**
	 * The steps run in a fixed order: the fields are set, then gestures are initialised, then the
	 * page is built, and the layer type is chosen last, because that choice depends on what the
	 * build found.
	 */
	public PageModule(Context context, int location, int flowingPage,
			GotoPageListener Listener, boolean isOverlay) {
		super(context);
		// Must be set before initPage, because both the layout lookup and initBackground branch on
		// it.
		mIsOverlay = isOverlay;
		// 不裁剪子控件
		setClipChildren(false);
		// 页面跳转监听对象
		mGotoPageListener = Listener;
		// 逻辑控件上下文对象
		mContext = context;
		// 章节
		mLocation = location;
		// 页码
		mFlowingPage = flowingPage;

		// init gesture
		initGesture(context);

		// 根据章节和页面创建页面
		initPage();

		// 设置图层级别为硬件加速
		if (!mIncludeWebView) {
			// A page that has a webBrowser object keeps the default layer type; every other page
			// is drawn in a hardware layer.
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	/**
	 * Sends every touch on the page to the gesture detector. The listener's onDown returns false,
	 * so touches are usually reported as not handled and the view's own touch handling runs.
	 * Because the view is long-clickable, that handling consumes the down event, so the later
	 * events of the gesture still reach the detector.
	 */
	private void initGesture(Context context) {
		setLongClickable(true);

		gestureListener = new GestureListener();
		gestureDetector = new GestureDetector(context, gestureListener);

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Chapter index into the book's contents list.
	 */
	private int mLocation;
	/**
	 * Layout (or overlay) index within the chapter. onObjectClick also uses it to work out the
	 * next and previous targets.
	 */
	private int mFlowingPage;
	/**
	 * Receives page-jump requests. It also supplies the gesture detector given to each slide
	 * object, so it must be non-null before any slide is built.
	 */
	private GotoPageListener mGotoPageListener;
	private Context mContext;
	private boolean mIsOverlay;

	/**
	 * Builds a normal page, never an overlay.
	 */
	public PageModule(Context context, int location, int flowingPage,
			GotoPageListener Listener) {
		this(context, location, flowingPage, Listener, false);

	}

	public LayoutEntity getLayout() {
		return layout;
	}

	/**
	 * True when no object was created or after clear() has run; this throws if initPage failed
	 * before the lists were created.
	 */
	public boolean isObjectsEmpty() {
		return objects.isEmpty();
	}

	/**
	 * If the chapter or layout lookup throws, the exception is logged and objects, resources and
	 * binders stay null.
	 */
	private void initPage() {
		try {
			// 当前章节
			int currentChapter = mLocation;
			// 当前版面
			int currentLayoutIndex = mFlowingPage;

			// Only the first page of a chapter updates the app-wide chapter-first-page and
			// current-page ids, both to 1.
			if (mFlowingPage == 0) {
				MixPlayerApplication.getInstance().currentChapterFirstPageId =
						currentLayoutIndex + 1;
				MixPlayerApplication.getInstance().currentPageId =
						currentLayoutIndex + 1;
				currentPageIndex = currentLayoutIndex + 1;
			}

			if (mIsOverlay) {
				layout = Util.getCurrentBook().contents.get(currentChapter).overlays
						.get(currentLayoutIndex);
			} else {
				layout = Util.getCurrentBook().contents.get(currentChapter).layouts
						.get(currentLayoutIndex);
			}
			// The lists are created before addResources and addObject fill them; addObject reads
			// binders at its end.
			objects = new ArrayList<MixObject>();
			resources = new ArrayList<ResourceEntity>();
			binders = new ArrayList<PageModule.Binder>();
			addResources();
			addObject();
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	public void clear() {
		try {
			// Walks from the last child down so that removing index i never shifts the indices
			// still to be visited.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				if (!backgrounds.contains(getChildAt(i))) {
					removeViewAt(i);
				}
			}
			// Objects are released first and background views last, because clearBG is also what
			// releases the PDF views.
			removeAllObject();
			clearBG();
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	public void clearBG() {
		try {
			// Views are removed before their bitmaps are recycled, so nothing on screen still
			// draws a recycled bitmap.
			for (ImageView iv : backgrounds) {
				this.removeView(iv);
			}
			backgrounds.clear();
			for (Bitmap backgroundBitmap : backgroundBitmaps) {
				Util.recycleBitmap(backgroundBitmap);
			}
			backgroundBitmaps.clear();
			clearPdfView();
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void clearPdfView() {
		// All PDF views are taken off the page first, then each one is recycled, and the list is
		// emptied so a second call does nothing.
		if (mPDFViews != null && mPDFViews.size() > 0) {
			for (PDFView v : mPDFViews) {
				this.removeView(v);
			}
			for (PDFView v : mPDFViews) {
				v.recycle();
			}
			mPDFViews.clear();
		}
	}

	/**
	 * Every object is cleared, including bound children not attached to this view, because all of
	 * them are in objects. The binders are dropped too, since their ids refer to the removed
	 * objects.
	 */
	private void removeAllObject() {
		try {
			for (MixObject object : objects) {
				object.clear();
			}
			objects.clear();
			binders.clear();
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * Picks one background in this order: transparent for overlays, else the layout image scaled
	 * to the layout size, else black when no colour is given, else the parsed bgColor.
	 */
	private void initBackground() {
		try {
			if (mIsOverlay) {
				// Color.alpha(0) is 0, which sets a fully transparent background.
				setBackgroundColor(Color.alpha(0));
			} else {
				if (layout != null) {
					Bitmap backgroundBitmap = null;
					if (layout.resource != null) {
						String IMG_PATH = Constant.ROOT_PATH
								+ layout.resource;
						// The image is decoded straight to the scaled layout size instead of the
						// full file size.
						backgroundBitmap = Util.decodeScaledBitmap(
								IMG_PATH,
								Util.scaleX(Float
										.parseFloat(layout.width)),
								Util.scaleY(Float
										.parseFloat(layout.height)));
					}
					// Added before any resource or object view, so the background sits at the
					// bottom of the z-order.
					if (backgroundBitmap != null) {
						backgroundBitmaps.add(backgroundBitmap);
						ImageView background = new ImageView(mContext);
						background.setScaleType(ImageView.ScaleType.FIT_XY);
						background.setImageBitmap(backgroundBitmap);
						AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
								Util.scaleX(Float
										.parseFloat(layout.width)),
								Util.scaleY(Float
										.parseFloat(layout.height)), 0, 0);
						background.setLayoutParams(param);
						backgrounds.add(background);
						addView(background);
					} else if (TextUtils.isEmpty(layout.bgColor)) {
						setBackgroundColor(Color.BLACK);
					} else {
						// When parsing fails, a colour string shorter than 7 characters is padded
						// with zeros after '#'. For example, "#fff" (length 4) gets three zeros:
						// "#000" + "fff" = "#000fff". A string of 7 or more characters that fails
						// to parse leaves the background unset.
						try {
							setBackgroundColor(Color.parseColor(layout.bgColor));
						} catch (Exception e) {
							// 16进制颜色string 长度不足，补齐
							if (layout.bgColor.length() < 7) {
								String color = "#";
								for (int i = layout.bgColor.length() - 1; i < 6; i++) {
									color += "0";
								}
								String cColor = color
										+ layout.bgColor.substring(1,
												layout.bgColor.length());
								setBackgroundColor(Color.parseColor(cColor));
								return;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * initBackground runs first on each call, so the background view is added before the resource
	 * views.
	 */
	public void addResources() {
		try {
			initBackground();
			if(resources.isEmpty()){
				for (ResourceEntity resource : layout.resources) {
					addResource(resource);
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * The resource type picks the handler: an image whose src ends in ".pdf" is shown as a PDF,
	 * and any type other than image or text is ignored.
	 */
	private void addResource(ResourceEntity resource) {
		try {
			if (resource.type.equals("image")) {
				if (resource.src.endsWith(".pdf")) {
					addPdf(resource);
				} else {
					addImage(resource);
				}
			} else if (resource.type.equals("text")) {
				addText(resource);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * Adds the PDF as a positioned view. Its touches are sent to the page's gesture detector, so a
	 * tap on the PDF acts like a tap on the page, and swiping is turned off.
	 */
	private void addPdf(ResourceEntity resource) {
		if (mPDFViews == null) {
			mPDFViews = new ArrayList<PDFView>();
		}

		String path = Constant.ROOT_PATH + resource.src;

		PDFView view = new PDFView(mContext, null);
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(Util
				.scaleW(Integer.parseInt(resource.width)),
				Util.scaleH(Integer
						.parseInt(resource.height)), Util
						.scaleX(Integer.parseInt(resource.x)),
				Util.scaleY(Integer
						.parseInt(resource.y))));
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				return gestureDetector.onTouchEvent(e);
			}
		});
		view.fromFile(new File(path)).showMinimap(false).enableSwipe(false)
				.load();

		this.addView(view);
		mPDFViews.add(view);
	}

	/**
	 * The view is added even when decoding returns null, so it still takes its place, just empty.
	 * It goes into backgrounds, so clear() leaves it on the page until clearBG.
	 */
	private void addImage(ResourceEntity resource) {
		try {
			String IMG_PATH = Constant.ROOT_PATH + resource.src;
			ImageView background = new ImageView(mContext);
			Bitmap backgroundBitmap = Util.decodeScaledBitmap(
					IMG_PATH,
					Util.scaleW(Integer
							.parseInt(resource.width)), Util
							.scaleH(Integer
									.parseInt(resource.height)));

			background.setScaleType(ImageView.ScaleType.FIT_XY);
			if (backgroundBitmap != null) {
				background.setImageBitmap(backgroundBitmap);
				backgroundBitmaps.add(backgroundBitmap);
			}

			// The layout params are set after addView. AbsoluteLayout reads them at the next
			// layout pass, so the position still applies.
			addView(background);
			backgrounds.add(background);

			background.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Util.scaleW(Integer
							.parseInt(resource.width)),
					Util.scaleH(Integer
							.parseInt(resource.height)),
					Util.scaleX(Integer
							.parseInt(resource.x)), Util
							.scaleY(Integer
									.parseInt(resource.y))));
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * The text view gets the raw width and height strings plus the file path. It is not tracked in
	 * backgrounds, so clear() removes it along with the object views.
	 */
	private void addText(ResourceEntity resource) {
		try {
			String rtcPath = Constant.ROOT_PATH + resource.src;

			TextLayoutParentView textView = new TextLayoutParentView(mContext,
					resource.width, resource.height);
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					Util.scaleW(Integer
							.parseInt(resource.width)),
					Util.scaleH(Integer
							.parseInt(resource.height)),
					Util.scaleX(Integer
							.parseInt(resource.x)), Util
							.scaleY(Integer
									.parseInt(resource.y)));
			textView.setLayoutParams(layoutParams);
			textView.setText(rtcPath);
			addView(textView);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * Runs only while objects is empty, so calling it again does not duplicate objects. The steps
	 * are: create the objects, hide the bound children, attach them to their parents, then build
	 * the sync groups and start the visible animators.
	 */
	public void addObject() {
		try {
			if (objects.isEmpty()) {
				for (ObjectEntity object : layout.objects) {
					addObject(object);
				}

				// 控制子控件是否可见
				for (MixObject object : objects) {
					// A bound child is shown inside its parent and not on the page, so it is
					// hidden and taken off this view. The binders loop then checks for GONE to
					// find these children.
					if (object.hasBoundTargetId()) {
						object.setVisibility(View.GONE);
						removeView(object);
					}
				}

				// The child's position becomes relative to its parent by subtracting the parent's
				// original position. For example, a child at (300, 200) with its parent at (100,
				// 50) moves to (200, 150).
				for (int i = 0; i < binders.size(); i++) {
					final Binder binder = binders.get(i);
					MixObject parent = getMixObject(binder.parent_id);

					final MixObject child = getMixObject(binder.child_id);
					if (parent instanceof SlideObject) {
						if (child != null && child.getVisibility() == View.GONE) {
							child.resetLayout(child.get_X()
									- parent.get_OriginalX(), child.get_Y()
									- parent.get_OriginalY());
							// A slide holds only the child bound to its current state; the other
							// children wait until onStateChangedStart attaches them.
							if (binder.resource_id
									.equals(((SlideObject) parent)
											.getCurrentStateId())) {
								parent.addView(child);
								child.bindAction();
							}

							// An animator inside a slide learns its parent's offset and reports
							// its animated area to the slide.
							if (child instanceof NewAnimatorObject) {
								((NewAnimatorObject) child)
										.setParentXY(parent.get_OriginalX(),
												parent.get_OriginalY());
								((AnimatorAreaSubject) child)
										.addAnimatorAreaObserver((AnimatorAreaObserver) parent);
							}
						}
					} else if (parent instanceof NewAnimatorObject) {
						// An animator parent has no states, so every child bound to it is attached
						// right away.
						if (child != null && child.getVisibility() == View.GONE) {
							child.resetLayout(child.get_X()
									- parent.get_OriginalX(), child.get_Y()
									- parent.get_OriginalY());
							parent.addView(child);
							child.bindAction();
						}
					}
				}

				// Each sync object is paired with its sync target, but only when the target is
				// also a SyncObject; a missing or different target is skipped.
				for (MixObject object : objects) {// 找出所有的同步组
					if (object instanceof SyncObject) {
						String targetId = ((SyncObject) object)
								.getSyncTargetId();
						MixObject targetObj = getMixObject(targetId);
						if (targetObj instanceof SyncObject) {
							addToSyncList((SyncObject) object,
									(SyncObject) targetObj);
						}
					}

					// Only animators that are still visible start playing; the bound children
					// hidden above are left for their parents to show.
					if (object instanceof NewAnimatorObject
							&& object.getVisibility() == View.VISIBLE) {
						((NewAnimatorObject) object).playAnimation(true);
					}
				}

			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	// 把src和target归入同一个同步组，必要时合并两个已有的组
	private void addToSyncList(SyncObject src, SyncObject target) {
		// Groups are keyed by the src of the pair that created them. For example, pairs (A,B) and
		// then (C,D) give {A:[A,B], C:[C,D]}; a later pair (B,C) finds both groups, appends one
		// list to the other and removes the second key. Which key survives depends on HashMap
		// iteration order.
		try {
			if (!syncLists.isEmpty()) {
				SyncObject[] keys = new SyncObject[syncLists.size()];
				SyncObject[] syncKeys = syncLists.keySet().toArray(keys);

				ArrayList<SyncObject> tmpList = null;
				ArrayList<SyncObject> foundList = new ArrayList<SyncObject>();// 用来保存已经存在src或者target的list
				for (SyncObject key : syncKeys) {
					tmpList = syncLists.get(key);

					if (tmpList.contains(src) || tmpList.contains(target)) {
						foundList.add(key);
					}
				}

				if (foundList.size() == 0) {// 没有找到包含target或src的list
					ArrayList<SyncObject> list = new ArrayList<SyncObject>();
					list.add(src);
					list.add(target);
					syncLists.put(src, list);
				} else if (foundList.size() == 1) {// 找到一个list
					ArrayList<SyncObject> list = syncLists.get(foundList.get(0));
					if (!list.contains(src))
						list.add(src);

					if (!list.contains(target))
						list.add(target);
				} else if (foundList.size() == 2) {// src,target在另外不同的两个list中
					// 在第一个list中增加第二个list全部内容，并删除第二个list
					ArrayList<SyncObject> listA = syncLists.get(foundList
							.get(0));
					ArrayList<SyncObject> listB = syncLists.get(foundList
							.get(1));
					listA.addAll(listB);
					syncLists.remove(foundList.get(1));
				}
			} else {
				ArrayList<SyncObject> list = new ArrayList<SyncObject>();
				list.add(src);
				list.add(target);
				syncLists.put(src, list);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	// 返回包含obj的同步组，没有则返回null
	private ArrayList<SyncObject> getSyncListBySyncObject(SyncObject obj) {
		// A linear scan over all groups that returns the first list containing obj.
		ArrayList<SyncObject> list = null;
		try {
			for (SyncObject key : syncLists.keySet()) {
				list = syncLists.get(key);
				if (list.contains(obj))
					return list;

				list = null;
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		return list;
	}

	/**
	 * The type string picks the builder; unknown types create nothing. webBrowser also sets the
	 * flag that keeps the page off a hardware layer.
	 */
	private void addObject(ObjectEntity object) {
		try {
			if (object.type.equals("button")) {
				addButton(object);
			} else if (object.type.equals("slideShow")) {
				addSlide(object);
			} else if (object.type.equals("video")) {
				addVideo(object);
			} else if (object.type.equals("audio")) {
				addAudio(object);
			} else if (object.type.equals("imagePan")) {
				addImagePan(object);
			} else if (object.type.equals("webBrowser")) {
				mIncludeWebView = true;
				addWebBrowser(object);
			} else if (object.type.equals("map")) {
				addMap(object);
			} else if (object.type.equals("picture")) {
				addPicture(object);
			} else if (object.type.equals("animator")) {
				addAnimator(object);
			} else if (object.type.equals("panorama")) {
				addPanorama(object);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void addButton(ObjectEntity object) {
		try {
			// A button reports its clicks here through onObjectClick.
			ButtonObject button = new ButtonObject(mContext, object);
			button.addObjectEventListener(this);
			button.setBindTargetObject(this);
			addObjectView(button);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void addSlide(ObjectEntity object) {
		try {
			// The slide shares the listener's gesture detector and reports its state changes to
			// this page, which attaches and detaches its bound children.
			SlideObject slide = new SlideObject(mContext,
					mGotoPageListener.getGestureDetector(), object);
			slide.setBindTargetObject(this);
			slide.addObserver(this);
			addObjectView(slide);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void addVideo(ObjectEntity object) {
		try {
			// Audio and video report channel changes here, and the page passes them on to the
			// other pages of the chapter.
			VideoObject video = new VideoObject(mContext, object);
			video.setBindTargetObject(this);
			video.setChannelChangedListener(this);
			video.setOrientation(layout.orientation);
			addObjectView(video);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void addAudio(ObjectEntity object) {
		try {
			AudioObject audio = new AudioObject(mContext, object);
			audio.setBindTargetObject(this);
			audio.setChannelChangedListener(this);
			addObjectView(audio);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void addImagePan(ObjectEntity object) {
		try {
			ImagePanObject imagePan = new ImagePanObject(mContext, object);
			imagePan.setBindTargetObject(this);
			addObjectView(imagePan);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void addWebBrowser(ObjectEntity object) {
		try {
			WebBrowserObject web = new WebBrowserObject(mContext, object);
			web.setBindTargetObject(this);
			addObjectView(web);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void addPicture(ObjectEntity object) {
		try {
			PictureObject picture = new PictureObject(mContext, object);
			picture.setBindTargetObject(this);
			addObjectView(picture);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void addMap(ObjectEntity object) {
	}

	private void addAnimator(ObjectEntity object) {
		try {
			// The animator reports clicks, redraw requests and state changes to this page.
			NewAnimatorObject animator = new NewAnimatorObject(mContext, object);
			animator.setBindTargetObject(this);
			animator.addObjectEventListener(this);
			animator.addUIUpdateObserver(this);
			animator.addObserver(this);
			animator.addView(null);
			addObjectView(animator);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	private void addPanorama(ObjectEntity object) {
		try {
			PanoramaObject panorama = new PanoramaObject(mContext, object);
			panorama.setBindTargetObject(this);
			addObjectView(panorama);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	@Override
	public void onObjectClick(final ObjectEntity objectEntity, boolean isClicked) {
		try {
			if (isClicked) {
				final String actionType = objectEntity.params.get("actionType");
				if ("gotoPage".equals(actionType)) {
					String targetRes = objectEntity.params.get("targetRes");
					// For "next" and "previous", the target is resolved to "contentId#layoutIndex". It
					// is the neighbouring layout in the same chapter, or across a chapter edge, the
					// first layout of the next chapter or the last layout of the previous one.
					int chapter = mLocation;
					int currentPage = mFlowingPage;
					// Worked example: a chapter with 5 layouts, on page 4. Then 4 + 1 < 5 is
					// false, so the target becomes the next chapter's id + "#0". On page 2 it
					// would be the same chapter's id + "#3".
					if ("next".equals(targetRes)) {
						int nextChapter = currentPage + 1 < Util.getCurrentBook().contents
								.get(chapter).layouts.size() ? chapter : chapter + 1;
						if (nextChapter == chapter) {
							targetRes = Util.getCurrentBook().contents.get(chapter).id + "#"
									+ (currentPage + 1);
						} else {
							targetRes = Util.getCurrentBook().contents
									.get(nextChapter).id + "#" + 0;
						}
					} else if ("previous".equals(targetRes)) {
						// On page 0 of the first chapter this asks for chapter -1. get() throws,
						// the exception is logged, and no jump happens.
						int prevChapter = currentPage > 0 ? chapter : chapter - 1;
						if (prevChapter == chapter) {
							targetRes = Util.getCurrentBook().contents.get(chapter).id + "#"
									+ (currentPage - 1);
						} else {
							ContentEntity content = Util.getCurrentBook().contents
									.get(prevChapter);
							targetRes = content.id + "#" + (content.layouts
									.size() - 1);
						}
					}
					// With no listener there is no jump, but the button's own action still plays.
					if (mGotoPageListener != null) {
						mGotoPageListener.onGotoPage(targetRes);
					}
					for (final MixObject object : objects) {
						if ("button".equals(objectEntity.type)
								&& objectEntity.id.equals(object
										.getObjectEntity().id)) {
							postDelayed(new Runnable() {

								@Override
								public void run() {
									object.onEvent(actionType, null);
								}
							}, 100);
							break;
						}
					}
				} else if ("gotoState".equals(actionType)
						|| actionType == null) {

					String targetRes = objectEntity.params.get("targetRes");
					String targetId = objectEntity.params.get("targetId");
					String boundTargetRes = objectEntity.params
							.get("boundTargetRes");
					String boundTargetId = objectEntity.params
							.get("boundTargetId");

					// The target object receives gotoState with targetRes. Objects bound to the
					// same boundTargetId but to a different state are reset with null.
					for (MixObject object : objects) {
						if (object.getObjectEntity().id.equals(targetId)) {
							object.onEvent("gotoState", targetRes);
						}
						// For a concrete state, every button aimed at the same target is marked
						// when its targetRes matches and cleared when it does not, like a radio
						// group. For next/previous the resulting state is not yet known here;
						// onStateChangedStart updates those buttons once the slide reports it.
						if (!TextUtils.equals(targetRes, "next")
								&& !TextUtils.equals(targetRes, "previous")) {
							if (object.getObjectEntity().type.equals("button")
									&& object.getObjectEntity().params
											.get("targetId") != null
									&& object.getObjectEntity().params
											.get("targetRes") != null) {
								if (TextUtils.equals(targetId, object
										.getObjectEntity().params
										.get("targetId"))) {
									if (TextUtils.equals(targetRes,
											object.getObjectEntity().params
													.get("targetRes"))) {
										object.onEvent("gotoState", targetRes);
									} else {
										object.onEvent("gotoState", null);
									}
								}
							}
						}

						if (object.getObjectEntity().params
								.get("boundTargetId") != null) {
							if (object.getObjectEntity().params
									.get("boundTargetId").equals(boundTargetId)
									&& !object.getObjectEntity().params.get(
											"boundTargetRes").equals(
											boundTargetRes)) {
								object.onEvent("gotoState", null);
							}
						}
					}
					
					//目标状态为前一页或者下一页，则播放按钮动作
					if (TextUtils.equals(targetRes, "next")
							|| TextUtils.equals(targetRes, "previous")) {
						for (final MixObject object : objects) {
							if ("button".equals(objectEntity.type)
									&& object.getObjectEntity().id
											.equals(objectEntity.id)) {
								postDelayed(new Runnable() {

									@Override
									public void run() {
										object.onEvent(actionType, null);
									}
								}, 100);
								break;
							}
						}
					}
				} else if ("gotoWeb".equals(actionType)) {
					final String openIn = objectEntity.params.get("openIn");
					final String targetRes = objectEntity.params
							.get("targetRes");
					final String targetId = objectEntity.params.get("targetId");

					// With "yes", navigation waits for the dialog's confirm button, and cancel
					// only closes the dialog. Either way, the clicked object's own action below is
					// posted at once.
					if ("yes".equals(objectEntity.params.get("reqNavConfirm"))) {
						new AlertDialog.Builder(mContext)
								.setTitle("确认")
								.setMessage("是否浏览本页?")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												gotoWeb(openIn, targetRes,
														targetId);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					} else {
						gotoWeb(openIn, targetRes, targetId);
					}
					// 播放一下被点击对象自身的动画
					for (final MixObject obj : objects) {
						if (obj.getObjectEntity().id.equals(objectEntity.id)) {
							postDelayed(new Runnable() {

								@Override
								public void run() {
									obj.onEvent(actionType, null);
								}
							}, 100);
							break;
						}
					}
				} else if ("sharePicture".equals(actionType)) {
					// Only the clicked object itself receives the action; no other object is
					// touched.
					for (final MixObject obj : objects) {
						if (obj.getObjectEntity().id.equals(objectEntity.id)) {
							postDelayed(new Runnable() {

								@Override
								public void run() {
									obj.onEvent(actionType, null);
								}
							}, 100);
							break;
						}
					}
				}

				else if ("play".equals(actionType)
						|| "stop".equals(actionType)
						|| "hide".equals(actionType)) {
					String targetRes = objectEntity.params.get("targetRes");
					String targetId = objectEntity.params.get("targetId");

					// The target receives the action with targetRes. Any other object aimed at the
					// same target with a different targetRes receives the same action with null.
					for (MixObject object : objects) {
						if (object.getObjectEntity().id.equals(targetId)) {
							object.onEvent(actionType, targetRes);
						}
						if (object.getObjectEntity().params.get("targetId") != null) {
							if (object.getObjectEntity().params.get("targetId")
									.equals(targetId)) {
								if (!TextUtils.equals(object.getObjectEntity().params
										.get("targetRes"), targetRes)) {
									object.onEvent(actionType, null);
								}

							}
						}
					}
					for (final MixObject object : objects) {
						if ("button".equals(objectEntity.type)
								&& object.getObjectEntity().id
										.equals(objectEntity.id)) {
							postDelayed(new Runnable() {

								@Override
								public void run() {
									object.onEvent(actionType, null);
								}
							}, 100);
							break;
						}
					}
				}

			} else {
				// This path runs for a release instead of a click, and only for gotoState or a
				// missing actionType. The target receives an empty state, and buttons aimed at it
				// are marked only if their targetRes is also empty; the rest are cleared. Bound
				// objects in other states get an event with an empty type.
				final String actionType = objectEntity.params.get("actionType");
				if ("gotoState".equals(actionType) || actionType == null) {
					String targetRes = "";
					String targetId = objectEntity.params.get("targetId");
					String boundTargetRes = objectEntity.params
							.get("boundTargetRes");
					String boundTargetId = objectEntity.params
							.get("boundTargetId");

					for (MixObject object : objects) {
						if (object.getObjectEntity().id.equals(targetId)) {
							object.onEvent("gotoState", targetRes);
						}
						if (object.getObjectEntity().type.equals("button")) {
							if (object.getObjectEntity().params.get("targetId") != null
									&& object.getObjectEntity().params
											.get("targetRes") != null) {
								if (TextUtils.equals(targetId, object
										.getObjectEntity().params
										.get("targetId"))) {
									if (TextUtils.equals(targetRes,
											object.getObjectEntity().params
													.get("targetRes"))) {
										object.onEvent("gotoState", targetRes);
									} else {
										object.onEvent("gotoState", null);
									}
								}
							}

						}

						if (object.getObjectEntity().params
								.get("boundTargetId") != null) {
							if (object.getObjectEntity().params
									.get("boundTargetId").equals(boundTargetId)
									&& !object.getObjectEntity().params.get(
											"boundTargetRes").equals(
											boundTargetRes)) {
								object.onEvent("", null);
							}
						}
					}
					for (final MixObject object : objects) {
						if ("button".equals(objectEntity.type)
								&& object.getObjectEntity().id
										.equals(objectEntity.id)) {
							postDelayed(new Runnable() {

								@Override
								public void run() {
									object.onEvent(actionType, null);
								}
							}, 100);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * openIn picks where the url goes: "window" sends it to an embedded web object, "browser"
	 * hands it to the system, and anything else opens the in-app web activity or, for mailto:, the
	 * system handler.
	 */
	private void gotoWeb(String openIn, String url, String targetId) {
		try {
			if ("window".equals(openIn)) {
				Iterator<MixObject> iterator = objects.iterator();
				while (iterator.hasNext()) {
					MixObject obj = iterator.next();
					// Only the first object whose id matches and which is a WebBrowserObject
					// receives the url. If none matches, nothing happens.
					if (obj.getObjectEntity().id.equals(targetId)) {
						if (obj instanceof WebBrowserObject) {
							obj.onEvent("gotoWeb", url);
							break;
						}
					}
				}
			} else if ("browser".equals(openIn)) {
				// openIn browser
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// FLAG_ACTIVITY_NEW_TASK lets the launch work when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {// 打开的是指定的页面
				// An empty or null url opens nothing.
				if (!TextUtils.isEmpty(url)) {
					if (url.startsWith("mailto:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								AppWebViewActivity.class);
						intent.putExtra("url", url);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * The object goes into the list and into the view at the same time, so list order and z-order
	 * both follow layout order.
	 */
	private void addObjectView(MixObject object) {
		try {
			objects.add(object);
			addView(object);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	public void setGotoPageListener(GotoPageListener listener) {
		mGotoPageListener = listener;
	}

	public GotoPageListener getGotoPageListener() {
		return mGotoPageListener;
	}

	/**
	 * On losing focus, audio and video are told only when contentChanged is true, so they keep
	 * playing when the user moves to a neighbouring page of the same chapter. Every other object
	 * is always told. On gaining focus, only objects that isMixObjectVisible accepts are told.
	 */
	public void onFocusChanged(boolean focus, boolean contentChanged) {
		try {
			for (MixObject obj : objects) {
				if (!focus) {
					// 切换的不是本章节的左右两边的页面，则音视频需要停止播放
					if (contentChanged
							|| !(obj instanceof AudioObject || obj instanceof VideoObject)) {
						obj.onFocusChanged(focus);
					}
				} else {
					if (isMixObjectVisible(obj)) {
						obj.onFocusChanged(focus);
					}
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * Treats the change as staying within the same chapter, so audio and video are not stopped on
	 * losing focus.
	 */
	public void onFocusChanged(boolean focus) {
		onFocusChanged(focus, false);
	}

	/**
	 * Hidden objects, whose slide ancestor shows a different state, are skipped so they are not
	 * paused or resumed while off screen.
	 */
	public void pause() {
		try {
			for (MixObject obj : objects) {
				if (isMixObjectVisible(obj)) {
					obj.pause();
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	public void resume() {
		try {
			for (MixObject obj : objects) {
				if (isMixObjectVisible(obj)) {
					obj.resume();
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	// 判断对象在其所属的SlideObject当前状态下是否可见
	private boolean isMixObjectVisible(MixObject obj) {
		// Walks up the boundTargetId chain. Any slide ancestor whose current state differs from
		// the bound state makes the object hidden. A non-slide parent does not hide it, and a
		// missing parent or an exception counts as visible. For example, a button bound to slide S
		// in state "s2" while S shows "s1" returns false.
		try {
			MixObject curObj = obj;
			while (curObj.hasBoundTargetId()) {
				String parentId = curObj.getObjectEntity().params
						.get("boundTargetId");
				String parentState = curObj.getObjectEntity().params
						.get("boundTargetRes");
				MixObject parentMixObject = getMixObject(parentId);
				if (parentMixObject == null)
					return true;
				if (parentMixObject instanceof SlideObject) {
					if (((SlideObject) parentMixObject).getCurrentStateId()
							.equals(parentState)) {
						curObj = parentMixObject;
					} else {
						return false;
					}
				} else {
					curObj = parentMixObject;
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		return true;
	}

	@Override
	public void bind(String child_id, String parent_id, String resource_id) {
		try {
			Binder binder = new Binder();
			logger.e("子控件:" + child_id + ", 父控件" + parent_id + ", 发生在"
					+ resource_id);
			binder.child_id = child_id;
			binder.parent_id = parent_id;
			binder.resource_id = resource_id;
			binders.add(binder);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	@Override
	public void onStateChangedEnd(String id, String resource_id) {
		try {
			for (int i = 0; i < binders.size(); i++) {
				Binder binder = binders.get(i);

				if (binder.parent_id.equals(id)) {
					MixObject parent = getMixObject(binder.parent_id);
					MixObject child = getMixObject(binder.child_id);
					if (parent instanceof SlideObject) {
						if ("scroll"
								.equals(parent.getObjectEntity().params
										.get("crossEffectType"))
								|| "slide".equals(parent.getObjectEntity().params
										.get("crossEffectType"))) {
							ArrayList<String> stateIds = ((SlideObject) parent)
									.getScrollStateId();
							if (stateIds != null) {
								String current = stateIds.get(0);
								String next = null;
								if (stateIds.size() > 1) {
									next = stateIds.get(1);
								}
								if (!binder.resource_id.equals(current)
										&& !binder.resource_id.equals(next)
										&& child != null) {
									((SlideObject) parent).removeView(child,
											resource_id);
									child.onFocusChanged(false);
									child.unbindAction();
									invalidate();
								}
							}
						} else {
							if (!binder.resource_id.equals(resource_id)
									&& child != null) {
								((SlideObject) parent).removeView(child,
										resource_id);
								child.onFocusChanged(false);
								child.unbindAction();
								invalidate();
							}
						}
					} else {
						// Any other parent, such as an animator, holds its children directly.
						if (!binder.resource_id.equals(resource_id)
								&& child != null) {
							// A non-slide parent removes the child with the plain removeView call;
							// a slide's removeView also takes the state id.
							parent.removeView(child);
							child.onFocusChanged(false);
							child.unbindAction();
							invalidate();
						}
					}
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	@Override
	public void onStateChangedStart(boolean firstLoad, String id,
			String resource_id) {
		try {
			for (int i = 0; i < binders.size(); i++) {
				Binder binder = binders.get(i);

				if (binder.parent_id.equals(id)) {
					MixObject parent = getMixObject(binder.parent_id);
					MixObject child = getMixObject(binder.child_id);
					if (binder.resource_id.equals(resource_id) && child != null) {
						child.setLayoutParams(new AbsoluteLayout.LayoutParams(
								child.get_W(), child.get_H(), child.get_X(),
								child.get_Y()));
						child.onFocusChanged(true);
						parent.addView(child);
						child.bindAction();
						invalidate();
					}
				}
			}

			if (!firstLoad) {
				for (final MixObject object : objects) {
					if (object.getObjectEntity().type.equals("button")) {
						if (object.getObjectEntity().params.get("targetId") != null
								&& object.getObjectEntity().params
										.get("targetRes") != null) {
							if (TextUtils.equals(id, object.getObjectEntity().params
									.get("targetId"))) {
								if (TextUtils.equals(resource_id, object
										.getObjectEntity().params
										.get("targetRes"))) {
									// A button whose targetRes matches the new state is marked, a
									// next/previous button is refreshed 100 ms later, and any
									// other button aimed at this parent is cleared.
									object.onEvent("changeState", resource_id);
								} else if ("next".equals(object
										.getObjectEntity().params
										.get("targetRes"))
										|| "previous".equals(object
												.getObjectEntity().params
												.get("targetRes"))) {
									postDelayed(new Runnable() {

										@Override
										public void run() {
											object.onEvent("changeState", null);
										}
									}, 100);
								} else {
									object.onEvent("changeState", null);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * Returns the first object whose entity id equals id, or null when none does, including when
	 * id is null.
	 */
	private MixObject getMixObject(String id) {
		try {
			MixObject object;
			for (int i = 0; i < objects.size(); i++) {
				object = objects.get(i);
				if (object.getObjectEntity().id.equals(id)) {
					return object;
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		return null;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	private void transferChannelChanged(PageModule srcPage, MixObject src,
			int channel) {
		try {
			// The cache holds the pages of chapter mLocation; the current page is skipped so it
			// does not handle its own change twice.
			PageModule[] otherPages = BigPageCache.getInstance().get(mLocation);
			if (otherPages != null) {
				for (PageModule p : otherPages) {
					if (p == this)
						continue;
					p.onChannelChanged(srcPage, src, channel);
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	@Override
	public void onChannelChanged(PageModule srcPage, MixObject src, int channel) {
		try {
			if (srcPage == this) {
				transferChannelChanged(srcPage, src, channel);
			}
			for (MixObject obj : objects) {
				if (obj instanceof ChannelChangedListener) {
					((ChannelChangedListener) obj).onChannelChanged(srcPage,
							src, channel);
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	@Override
	public void syncUpdate(SyncObservable sender, float percent, String stateId,
			boolean reverseDirection, HashMap<String, Object> additional) {
		try {
			ArrayList<SyncObject> list = getSyncListBySyncObject(sender);
			// isSyncing drops any update that arrives while the group is being updated, so a
			// member that reacts by syncing again does not start an endless exchange. The sender
			// is in its own group and is notified too.
			if (list != null && !isSyncing) {
				isSyncing = true;
				for (SyncObject obj : list) {
					obj.onSyncStateChanged(sender, percent, stateId,
							reverseDirection, additional);
				}
				isSyncing = false;
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	/**
	 * 把翻页过程传给页面中的动画对象
	 * 
	 * @param offset
	 *            移动的距离百分比
	 * @param offsetPixels
	 *            移动的距离
	 * @param direction
	 *            翻页方向
	 * @param pageOut
	 *            是否为移出的页面
	 */
	public void transformPage(float offset, float offsetPixels, int direction,
			boolean pageOut) {
		// Only animator objects react to the page transition; every other object ignores it.
		for (MixObject obj : objects) {
			if (obj instanceof NewAnimatorObject) {
				((NewAnimatorObject) obj).transformPage(offset, offsetPixels,
						direction, pageOut);
			}
		}
	}

	@Override
	public void uiUpdateUpdate() {
		// An animator asks for this redraw through the UIUpdateObserver it registered.
		invalidate();
	}

	/**
	 * Every callback returns false, so the page never claims a gesture; a single tap only informs
	 * the application.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			MixPlayerApplication.getInstance().startPageLongEvent();
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}
	}

	public void hideCustomMediaController() {
		try {
			for (MixObject object : objects) {
				// Only video objects have a custom controller to hide.
				if (object instanceof VideoObject) {
					((VideoObject) object).hideCustomMediaController();
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Views, objects and bitmaps are released before the superclass detaches. objects is left
		// empty, so addObject would build it again if called.
		clear();
		super.onDetachedFromWindow();
	}

	/**
	 * One record per bind() call: resource_id is the parent state in which the child is shown, or
	 * any value for non-slide parents, which attach their children only once.
	 */
	private static class Binder {
		String child_id;
		String parent_id;
		String resource_id;
	}

}
