/*
 * Shows the chapters of the current book as one horizontal row of cover thumbnails, lets the
 * reader jump to one, and then closes with a result intent for the page activity that opened it.
 * onCreate reads the book id and the last chapter from the intent and locks the orientation to the
 * book's. It then runs init, findView, setAdapter and setListener in that order, because each step
 * uses views or animations that the step before it set up. The grid, the horizontal scroll view
 * and the seek bar share one cell width, so one seek bar step equals one cover. Picking a cover,
 * sharing, saving and the home button all end the activity instead of opening a new screen.
 */
package com.nordavex.mixobserver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.analytics.MCIAnalyticsDataInterface;
import com.nordavex.mixobserver.entity.ContentEntity;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.ui.ColumnsHorizontalScrollView;
import com.nordavex.mixobserver.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class MagazineColumnsPadActivity extends Activity {

	/**
	 * sharePage sends these codes back in the "action" extra. In this class only the save button
	 * and the "more" menu item produce one.
	 */
	public static final int ACTION_SAVE_SCREENSHOTS = 0;//保存截图
	public static final int ACTION_SHARE_TO_FRIEND = 1;//分享给好友
	public static final int ACTION_SHARE_TO_FRIEND_CIRCLE = 2;//分享给朋友圈
	public static final int ACTION_SHARE_MORE = 3; //分享更多
	
	/**
	 * Set in onCreate. onDestroy clears it only while it still points at this instance, so a newer
	 * instance is not wiped out when an older one is destroyed.
	 */
	public static MagazineColumnsPadActivity sInstance;
	private String categoryName; // Catalog name
	protected ArrayList<String> bitmapPaths = new ArrayList<String>(); // All bitmap resource
	/**
	 * Starts as a chapter index read from the intent. setAdapter turns it into a grid position,
	 * and later selection and click events overwrite it with grid positions.
	 */
	private int lastPosition; // The last position pressed
	private RelativeLayout mReturnArea;//Go back to trigger the area
	private SeekBar mSeekBar;					//Scroll bar
	private GridView mGridView;     //Data display on GridView 
	private ColumnsHorizontalScrollView mHorizontalScrollView;
	private GridViewAdapter mChapterAdapter; //GridView adapter
	private View mToHomeButton;// Return to home
	private View mButtonShare;  // Share button
	private PublicationEntity book;
	/**
	 * Both cover sizes are in pixels. In landscape their roles swap: the height is used as the
	 * column width and the width as the row height.
	 */
	private int mCoverWidth;
	private int mCoverHeight;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private View mCatalogBottom; // Catalog bottom node
	private boolean isLandscapeMode = false; // If the screen is landscape mode or handscape mode
	private Animation mCatalogOutAnimation; // Trigger the go back animation free response
	private View mCustomView; // The user defined view
	/**
	 * Maps each grid position to a chapter index. For example, [0,2,5] means the second cover
	 * opens chapter 2.
	 */
	private ArrayList<Integer> contentPages = new ArrayList<Integer>(); // list chapters to show page

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Determine the process is dead to reorganize data
			if (Util.checkAppDead(MagazineColumnsPadActivity.this)) {
				return;
			}
			sInstance=MagazineColumnsPadActivity.this;
			//  Load default ImagLoader parameters
			options = new DisplayImageOptions.Builder() 
					.showImageForEmptyUri(Util.getResourceValueByName(this, "columns_default", "drawable"))
					.showImageOnFail(Util.getResourceValueByName(this, "columns_default", "drawable")) 
					.resetViewBeforeLoading(true) 
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565) 
					.cacheInMemory(true) 
					.cacheOnDisc(false) 
					.displayer(new FadeInBitmapDisplayer(0))  
					.build(); 
			categoryName = getIntent().getStringExtra("current_category_name");
			// A null name becomes empty here, and a loaded book replaces it with the book's title.
			if (categoryName == null) {
				categoryName = "";
			}
			String bookid = getIntent().getStringExtra("current_book_id");
			book = Util.getBookEntity(bookid);

			if (book != null) {
				// Only the exact string "landscape" selects landscape. Any other value, null
				// included, requests sensor portrait.
				if ("landscape".equals(book.orientation)) {
					isLandscapeMode = true;
					MagazineColumnsPadActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					MagazineColumnsPadActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				categoryName = book.title;
			}
			// Access to the last page to browse
			lastPosition = getIntent().getIntExtra("current_chapter", 0);
			// The layout must exist before init and findView, because both look up views by
			// resource name.
			setContentView(Util.getResourceValueByName(this, "magazine_columns_layout_pad", "layout"));
			mMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mMetrics);			
			// init must run first because it sets mCustomView, which findView searches for the top
			// bar buttons. setListener must run last because it uses views that findView sets.
			init();
			findView();
			setAdapter();
			setListener();
			// Stores the time reading started on the application singleton.
			MixPlayerApplication.getInstance().contentReadUserStartTime = MCIAnalyticsDataInterface.getInstance().getActionTime(); // Access to current time
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Clearing the flag here also covers exits that don't clear it themselves, such as the
		// home button.
		MixPlayerApplication.getInstance().hasShowColumnActivity = false;
		if (sInstance == this) {
			sInstance = null;
		}
	}

	// Initialization
	private void init() {
		// The top bar; findView searches it for the home, share and save buttons.
		mCustomView = findViewById(Util.getResourceId(this, "topbar"));

		mCatalogOutAnimation = AnimationUtils.loadAnimation(this,Util.getResourceAnimation(this, "push_down_out"));
		// Keeps the bottom bar at its final slid-out state, so it does not snap back before finish
		// takes effect.
		mCatalogOutAnimation.setFillAfter(true);
		mCatalogOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				MixPlayerApplication.getInstance().hasShowColumnActivity = false;
				// The activity closes only after the slide-out ends, and no result is set on this
				// path.
				finish();
			}
		});
	}
	
	private DisplayMetrics mMetrics;
	// Initialization widget
	private void findView() {
		try {
			mReturnArea = (RelativeLayout) findViewById(Util.getResourceValueByName(this, "return_area", "id"));
			mToHomeButton = mCustomView.findViewById(Util.getResourceValueByName(this, "to_home", "id")); // Return to home
			mSeekBar = (SeekBar) findViewById(Util.getResourceValueByName(this, "mySeek", "id"));
			mHorizontalScrollView = (ColumnsHorizontalScrollView)findViewById(Util.getResourceValueByName(this, "columns_scrollview", "id"));
			mGridView = (GridView) findViewById(Util.getResourceValueByName(this, "columns_gridview", "id"));
			
			//share 
			mButtonShare = mCustomView.findViewById(Util.getResourceId(this, "btn_share"));//share button
			if(mButtonShare != null){
				mButtonShare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new popup is built from share_menu on each click. Only the item whose
						// id is "more" maps to an action; any other item returns false and nothing
						// is sent.
						PopupMenu popup = new PopupMenu(MagazineColumnsPadActivity.this, v);
						popup.inflate(Util.getResourceMenu(MagazineColumnsPadActivity.this, "share_menu"));
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							//here to do operate after the user clicked
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								int selectedId = -1;
								int currentId = item.getItemId();
								if(currentId == Util.getResourceId(MagazineColumnsPadActivity.this, "more")){
									selectedId = ACTION_SHARE_MORE;
								}
								if (selectedId != -1) {
									// enter the page and share
									sharePage(selectedId);
									return true;
								}
								return false;
							}
						});
						popup.show();
					}
				});
			}
			
			//save
			View save = mCustomView.findViewById(Util.getResourceId(MagazineColumnsPadActivity.this, "btn_save"));
			if(save != null){
				save.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sends ACTION_SAVE_SCREENSHOTS back to the caller and finishes; no save
						// happens in this activity.
						sharePage(ACTION_SAVE_SCREENSHOTS);
					}
				});
			}
			
			mCatalogBottom = findViewById(Util.getResourceId(this, "catalog_bottom")); // The Catalog bottom node
			// The bottom bar slides in from below and the top bar from above as the screen opens.
			mCatalogBottom.startAnimation(AnimationUtils.loadAnimation(this,Util.getResourceAnimation(this, "push_down_in")));

			mCustomView.startAnimation(AnimationUtils.loadAnimation(this, Util.getResourceAnimation(this, "push_up_in")));

		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	// Set adapter
	private void setAdapter() {
		ArrayList<String> chapterResources = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();

		try {
		if (book != null) {
			// The loop stops at whichever is smaller, the reported total or the size of the
			// contents list. Each entry is looked up by the key from Util.getChapterId(i), not by
			// i itself.
			int chapterLength = Util.getCurrentBookTotalContent();
			for (int i = 0; i < chapterLength && i < book.contents.size(); i++) {
				ContentEntity content = book.contents.get(Util.getChapterId(i));
				// Chapters whose inCatalog is "yes" are left out of the grid. Any other value,
				// including null, keeps the chapter in.
				if(!"yes".equals(content.meta.inCatalog)){
					contentPages.add(i);
					if (Util.getCurrentBook().contents.get(Util.getChapterId(i)).meta.contentTitle == null) {
						titles.add("");
					} else {
						titles.add(Util.getCurrentBook().contents
								.get(Util.getChapterId(i)).meta.contentTitle);
					}
	    			// Picks the thumbnail source: the cover picture first, then the index picture,
	    			// then the first layout's resource. Each kept chapter adds exactly one path,
	    			// which keeps the paths in step with the titles and contentPages.
	    			if (!TextUtils.isEmpty(content.meta.coverPicture)){// Default covers
	    				chapterResources.add(Constant.ROOT_PATH
	    						+ content.meta.coverPicture);
	    			} else if(!TextUtils.isEmpty(content.meta.indexPicture)){// Index image
	    				chapterResources.add(Constant.ROOT_PATH
	    						+ content.meta.indexPicture);
	    			}else{	    				
	    				chapterResources.add(Constant.ROOT_PATH + content.layouts.get(0).resource);
	    			}
				}
			}
			
			// Turns lastPosition from a chapter index into a grid position. An exact match uses
			// that position; otherwise it uses the entry before the first larger chapter. Example:
			// contentPages [0,2,5] with lastPosition 3 gives 1. If every entry is smaller, the
			// last entry is used.
			for(int i = 0; i < contentPages.size(); i++){
				// When contentPages is empty the loop never runs, and lastPosition keeps the raw
				// chapter index.
				if(contentPages.get(i)==lastPosition) {
					lastPosition = i;
					break;
				}else if(contentPages.get(i) < lastPosition){
					if (i == contentPages.size() - 1) {
						lastPosition = i;
					}
					continue;
				}else{
					if(i > 0) {
						lastPosition = i-1;
					}else{
						lastPosition = 0;
					}
					
					break;
				}
			}
			DisplayMetrics dm = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The dimension's pixel size is multiplied by the display density. For example, 100 px
			// at density 2.0 gives 200.
			mCoverWidth = (int) (getResources().getDimensionPixelSize(
					Util.getResourceDimen(this, 
					isLandscapeMode ? "content_cover_width" : "content_cover_width_portrait")) * dm.density);
			mCoverHeight = (int) (getResources().getDimensionPixelSize(
					Util.getResourceDimen(this, 
					isLandscapeMode ? "content_cover_height" : "content_cover_height_portrait")) * dm.density);
			//宽度由明细里面每张图片的实际大小乘以总数来决定
			mGridView.setLayoutParams(new LinearLayout.LayoutParams(isLandscapeMode ? mCoverHeight * contentPages.size()
					: mCoverWidth * contentPages.size(), LinearLayout.LayoutParams.MATCH_PARENT));
			// The grid is as wide as one cell times the number of covers, with one column per
			// cover, so all covers sit in a single row. For example, 5 covers of 200 px make a
			// 1000 px grid inside the horizontal scroll view.
			mGridView.setColumnWidth(isLandscapeMode ? mCoverHeight : mCoverWidth); // Set the column width
			mGridView.setNumColumns(contentPages.size()); // Set the number of columns
			// The scroll unit equals the column width, so setScrollPosition(lastPosition) lands on
			// that cover.
			mHorizontalScrollView.setScrollWidth(isLandscapeMode ? mCoverHeight : mCoverWidth);
			mHorizontalScrollView.setScrollPosition(lastPosition);

	        // The adapter receives the converted lastPosition and highlights that cell.
	        mChapterAdapter = new GridViewAdapter(this, titles.toArray(new String[0]), book, lastPosition);
	        // addBitmaps appends to the activity's bitmapPaths, which sets the adapter's count.
	        mChapterAdapter.addBitmaps(chapterResources.toArray(new String[0]));
	        mGridView.setAdapter(mChapterAdapter);
	        mChapterAdapter.notifyDataSetChanged();
		}
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	// add event 
	private void setListener() {
		// Return to home view
		mToHomeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {						
					// Return to home operating
				if (Constant.APK_TYPE.compareToIgnoreCase("BOOKSHELF") == 0 || Constant.APK_TYPE.compareToIgnoreCase("IPSVIEWER") == 0) {//bookshelf
					Intent intent = new Intent(MagazineColumnsPadActivity.this,
							MagazineContentPageActivity.class);

					MagazineColumnsPadActivity.this.setResult(RESULT_FIRST_USER, intent);
				}
				finish();
			}
		});

		// Return the trigger operation
		mReturnArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The hasStarted check keeps repeated taps from restarting the slide-out
				// animations.
				if (!mCatalogOutAnimation.hasStarted()) {
					mCatalogBottom.startAnimation(mCatalogOutAnimation);
					Animation animation = AnimationUtils.loadAnimation(MagazineColumnsPadActivity.this,Util.getResourceAnimation(MagazineColumnsPadActivity.this, "push_up_out"));
					animation.setFillAfter(true);
					mCustomView.startAnimation(animation);
				}
			}

		});

		// Drag bar listeners
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts seek bar steps to a scroll offset using the first cell's width. For
				// example, progress 3 with 200 px cells scrolls to x = 600.
				mHorizontalScrollView.scrollTo(
						seekBar.getProgress() * mGridView.getChildAt(0).getWidth(), 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Turns off the scroll state, so onScrollChanged stops writing progress into the
				// seek bar while the user drags it.
				mHorizontalScrollView.setScrollState(false);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// Gridview scroller monitor slide and change the drag bar position
		mHorizontalScrollView.setScrollListener(new ColumnsHorizontalScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(ColumnsHorizontalScrollView scrollView,
					int x, int y, int oldx, int oldy) {
				// Integer division gives the cover at the left edge. For example, x = 650 with 200
				// px cells gives 3.
				int postion = x / mGridView.getChildAt(0).getWidth();

				// Progress is updated only while the scroll state is on. This keeps the scroll
				// from pushing back into the seek bar during a drag.
				if (mHorizontalScrollView.getScrollState()) {
					mSeekBar.setProgress(postion);
				}

			}

		});

		// GridView selected change listener
		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				lastPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// GridView Click listener operating
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lastPosition = position;
				// Back to Home
				MixPlayerApplication.getInstance().hasShowColumnActivity = false;
				// Converts the grid position to a chapter index through contentPages and opens it
				// with a swipe distance of 0.
				enterPage(contentPages.get(position), 0);
			}
		});
	}

	/**
	 * Jumping to contents
	 * 
	 * @param currentChapter
	 *            The current chapter
	 * @param currentDistance
	 *            The current  number of to be swiped
	 */
	private void enterPage(int currentChapter, int currentDistance) {

		try {
			// Passes the chapter, the book's fields and the distance back through the result.
			// finish then returns control to the caller.
			Intent intent = new Intent(MagazineColumnsPadActivity.this,	MagazineContentPageActivity.class);

			intent.putExtra("current_chapter", currentChapter);
			intent.putExtra("current_book_orientation", book.orientation);
			intent.putExtra("current_book_width", book.width);
			intent.putExtra("current_book_height", book.height);
			intent.putExtra("current_book_id", book.book_id);
			intent.putExtra("current_distance", currentDistance);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the flag and takes the default handling. Every other key returns true, so it
		// is consumed and ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MixPlayerApplication.getInstance().hasShowColumnActivity = false;
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Gets its count from bitmapPaths and its titles from mContentTitles, so both must have the
	 * same length for each position to have a title.
	 */
	class GridViewAdapter extends BaseAdapter {

		protected Context mContext;
		private int mCurrentContentIndex;
		private String[] mContentTitles;

		public GridViewAdapter(Context context, String[] contentTitles, PublicationEntity book,  int currentContentIndex) {        
			mContext = context;
			
			mContentTitles = contentTitles;
			mCurrentContentIndex = currentContentIndex;
		}

		public int getCount() {
			return bitmapPaths.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		private ViewHolder holder;
		public View getView(int position, View view, ViewGroup parent) {
			try{
				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(Util.getResourceLayout(mContext, "columns_covers_list_pad_portrait"), null);
					holder = new ViewHolder();
					holder.image = ((ImageView) view.findViewById(Util.getResourceValueByName(mContext, "content_image", "id")));
					holder.mPage =(TextView) view.findViewById(Util.getResourceId(mContext, "content_page"));
					holder.mColumnTitle = (TextView) view.findViewById(Util.getResourceValueByName(mContext, "content_title", "id"));
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// Each cell's height is the other cover dimension from the column width, matching
				// the swap used in setAdapter.
				view.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						isLandscapeMode ? mCoverWidth : mCoverHeight));
				// Highlight the current content
				if (mCurrentContentIndex == position)
					view.setBackgroundDrawable(new ColorDrawable(0xFF33B5E5));
				else
					view.setBackgroundDrawable(null);
				
				imageLoader.displayImage(bitmapPaths.get(position), holder.image, options); 
				
				// The label is the 1-based position over the total. For example, the third of
				// seven covers shows "3/7".
				holder.mPage.setText((position+1) + "/" + mContentTitles.length);
				holder.mColumnTitle.setText(mContentTitles[position]);
				} catch (Exception e) {
					Util.printExceptionInfo(e);
				}
			return view;
		}

		public void addBitmaps(String[] bitmapsRes) {
			String bitmapPath;
			int count = bitmapsRes.length;
			for (int i = 0; i < count; i++) {
				bitmapPath = "file://" + (bitmapsRes[i]);
				bitmapPaths.add(bitmapPath);
			}
		}
	}
	
	private static class ViewHolder {
		ImageView image;
		TextView mPage;
		TextView mColumnTitle;
	}
	
	/**
	 * share page
	 * @param action 0-save 1-share to friend 2-share to friend circle  3-share to more
	 */
	private void sharePage(int action) {

		// The caller receives "share" as true plus the action code, and this activity finishes
		// with RESULT_OK.
		Intent intent = new Intent(MagazineColumnsPadActivity.this,
				MagazineContentPageActivity.class);
		intent.putExtra("share", true);
		intent.putExtra("action", action);

		setResult(RESULT_OK, intent);
		finish();
	}
}
