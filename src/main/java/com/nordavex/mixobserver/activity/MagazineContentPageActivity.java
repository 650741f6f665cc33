/*
 * Runs a magazine reader screen: it loads the book named by the launching intent, fits the book's
 * page size to the screen, and shows its chapters in a horizontal pager whose pages are
 * ArrayListFragment instances kept in fragmentMap. Pager callbacks drive most of the work. During
 * a swipe, loadCommonOverlay and runPageAnimation move overlays and page modules by the scroll
 * offset; once the pager settles, the current chapter and its neighbours are loaded and the
 * PageModule rows in BigPageCache gain or lose focus. Jumps arrive through onGotoPage and through
 * results from MagazineColumnsPadActivity, which can also ask for a screenshot to be saved or
 * shared through WeChat or a chooser. Much state is static and shared with the static overlay
 * helpers, notably the pager, the overlay container, curOverlay, nextOverlay and preOffsetPixels,
 * while lastPage records which chapter holds focus.
 */
package com.nordavex.mixobserver.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nordavex.mixobserver.entity.ContentEntity;
import com.nordavex.mixobserver.entity.GotoPageListener;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.helper.PlayerHelper;
import com.nordavex.mixobserver.ui.CustomScrollView;
import com.nordavex.mixobserver.ui.CustomViewPager;
import com.nordavex.mixobserver.ui.DirectionalPagerAdapter;
import com.nordavex.mixobserver.ui.DirectionalViewPager;
import com.nordavex.mixobserver.ui.Overlay;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.util.Util;
import com.nordavex.mixobserver.wxapi.ApiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragments and overlays receive this activity as their GotoPageListener, so links inside pages
 * land in onGotoPage. It also listens to the content-menu slide animations, whose start and end
 * toggle the application's menu flags.
 */
public class MagazineContentPageActivity extends FragmentActivity implements
        GotoPageListener, Animation.AnimationListener {

    /**
     * Direction values passed to overlay and page-module moves. LEFT is chosen when the pager
     * offset grows, meaning chapter position+1 is coming in. RIGHT is chosen when the offset
     * shrinks and the swipe heads back toward position.
     */
    public static final int PAGE_DIRECTION_LEFT = 1;
    public static final int PAGE_DIRECTION_RIGHT = -1;
    /**
     * Compared with the WeChat client's reported support API level before a timeline share is
     * allowed; a lower level only gets a toast.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Dialog ids for showDialog and onCreateDialog. The share progress dialog reads its message
     * from the bundle under KEY_DIALOG_MESSAGE.
     */
    private static final int DIALOG_SHARE_PROGRESS = 0;
    private static final int DIALOG_BUY_FULL_BOOK = 1;
    private static final String KEY_DIALOG_MESSAGE = "key_dialog_message";
    /**
     * Static switch checked first in runPageAnimation. onCreate resets it to false, so page
     * transforms run only while other code sets it.
     */
    public static boolean sNeedRunPageAnimation = false;
    /**
     * Chapter requested by the intent's current_chapter extra. init uses it once to preload
     * fragments and to select the first pager item.
     */
    private static int mCurrentChapter;
    /**
     * Half the screen width and height left over after the book's page is fitted.
     * initPageOrientation computes them, and they are applied as margins that center the content
     * view.
     */
    private static int h_margin = 0;
    private static int v_margin = 0;
    /**
     * Static so that the static overlay helpers and every fragment created through loadFragment
     * reach the same pager; getGestureDetector also returns it.
     */
    private static CustomViewPager mContentViewPager;
    /**
     * Public static reference to the running activity, set in onCreate.
     */
    public static MagazineContentPageActivity mMagzineContentMiniMapInstance = null;
    private Button homeButton;
    private Button contentButton;
    private TextView contentTitle;
    private RelativeLayout mContent;
    private RelativeLayout mContentMenu;
    private MyPageAdapter mAdapter;
    private BroadcastReceiver receiver;
    private String mBookId;
    private PublicationEntity book;
    private static AbsoluteLayout mOverlayContainer;
    /**
     * curOverlay covers the layout being left or currently shown, and nextOverlay the one coming
     * in. Both live in mOverlayContainer and are swapped, replaced or removed as the scroll offset
     * changes.
     */
    private static Overlay curOverlay, nextOverlay;
    /**
     * Static context used when fragments and overlays are built from static code paths; it is set
     * first thing in onCreate.
     */
    private static Context mContext;
    private int mPageDirection = PAGE_DIRECTION_LEFT;
    /**
     * Last scroll offset seen by loadCommonOverlay, runPageAnimation and scrollOverlays. Comparing
     * a new offset with it gives the scroll direction, and it is reset to 0 when a scroll settles
     * or lands.
     */
    private static int preOffsetPixels = 0;
    /**
     * Listener handed to each fragment and overlay created from static code. It is this activity,
     * set in onCreate before init runs.
     */
    private static GotoPageListener mGotoPageListener;
    /**
     * Chapter whose page modules currently hold focus. It stays -1 until the first loadPage, and
     * since -1 matches no position, the first load always runs.
     */
    private int lastPage = -1;
    /**
     * Set in onPause, so only the focus changes that follow a pause resume or pause the current
     * chapter's modules in onWindowFocusChanged.
     */
    private boolean bInterrupt = false;
    public static MediaController mediaController;
    /**
     * Fragments by chapter position, keyed by the position as a String. loadFragment fills it and
     * the adapter's destroyItem removes entries, so each position maps to at most one fragment.
     */
    private Map<String, ArrayListFragment> fragmentMap = new HashMap<String, ArrayListFragment>();
    /**
     * Every Timer started by loadObjectSchedule, kept so that cancelAllLoadObjectSchedule can stop
     * all pending delayed loads at once.
     */
    private List<Timer> timerList = new ArrayList<Timer>();

    /**
     * Book style from the intent in bookshelf mode. The value Sample makes reaching the last
     * chapter open the buy-full-book dialog.
     */
    private String mBookStyle = "Formal";
    private int mItemId;
    private int mMagazineId;
    private String mBookTitle;
    private String mShareContent;
    private IWXAPI mApi;
    /**
     * Row index within a chapter, chosen by runPageAnimation from a saved vertical scroll offset.
     * It selects which cached PageModule is animated out.
     */
    private int mPageIndex;

    /**
     * Created as a field, so it is bound to the thread that builds the activity. The TimerTasks of
     * loadObjectSchedule run on timer threads and reach it by sending messages that carry a
     * fragment.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        };
    };

    /**
     * Opens the columns screen for this book, starting at the focused chapter. Request code 0
     * routes its result to onActivityResult, which handles sharing, chapter jumps and closing. A
     * failure to start is logged and otherwise ignored.
     */
    private void showColumnsActivity() {
        try {
            Intent intent = new Intent(MagazineContentPageActivity.this,
                    MagazineColumnsPadActivity.class);
            intent.putExtra("current_book_id", mBookId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("current_chapter", lastPage);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Returns before any layout if Util.checkAppDead reports a dead app, which leaves the activity
     * without content. The static context, instance and GotoPageListener are set before init
     * because loadFragment passes them to every fragment it creates. The WeChat API handle is
     * fetched last, after init, and any exception during setup is only logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            MagazineContentPageActivity.mContext = this;
            mediaController = new MediaController(this);
            sNeedRunPageAnimation = false;

            if (Util.checkAppDead(this)) {
                return;
            }
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(Util.getResourceValueByName(this,
                    "magazine_content_gallery_page_layout", "layout"));

            mContent = (RelativeLayout) findViewById(Util.getResourceValueByName(this,
                    "content", "id"));
            MagazineContentPageActivity.mMagzineContentMiniMapInstance = this;
            MagazineContentPageActivity.mGotoPageListener = this;

            init();
            mApi = MixPlayerApplication.getInstance().getIWXAPI();
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }


    /**
     * showDialog calls this the first time an id is used, and again after removeDialog. The share
     * dialog is removed after each use, so the next call builds it again with the new bundle
     * message.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog;
        switch (id) {
            case DIALOG_SHARE_PROGRESS:
                dialog = createShareProgressDialog(bundle);
                break;
            case DIALOG_BUY_FULL_BOOK:
                dialog = createBuyFullBookDialog();
                break;
            default:
                dialog = super.onCreateDialog(id, bundle);
                break;
        }
        return dialog;
    }

    /**
     * Builds a non-cancelable progress dialog whose message comes from KEY_DIALOG_MESSAGE in the
     * bundle passed to showDialog. The text size is set in onShow because the message view exists
     * only once the dialog is shown. The size is an integer resource looked up by name, and a
     * missing message view is skipped.
     */
    private Dialog createShareProgressDialog(Bundle bundle) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(bundle.getString(KEY_DIALOG_MESSAGE));
        dialog.setCancelable(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                TextView textView = (TextView) ((AlertDialog) dialog)
                        .findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setTextSize(getResources()
                            .getInteger(
                                    Util.getResourceByName(MixPlayerApplication
                                            .getInstance()
                                            .getApplicationContext(),
                                            "custom_dialog_message_size_int",
                                            "integer")));
                }
            }
        });
        return dialog;
    }

    /**
     * Asks whether to get the full book once a sample reaches its end. The positive button calls
     * buyFullBook, which hands the book details back to the caller and finishes; the negative
     * button only closes the dialog. Button and message text sizes are set in onShow, when those
     * views exist, from the same integer resource the progress dialog uses.
     */
    private Dialog createBuyFullBookDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("试读部分已结束。");
        builder.setPositiveButton("下载全本", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                buyFullBook();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextSize(
                                getResources().getInteger(
                                        Util.getResourceByName(
                                                MixPlayerApplication.getInstance()
                                                        .getApplicationContext(),
                                                "custom_dialog_message_size_int",
                                                "integer")));
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextSize(
                                getResources().getInteger(
                                        Util.getResourceByName(
                                                MixPlayerApplication.getInstance()
                                                        .getApplicationContext(),
                                                "custom_dialog_message_size_int",
                                                "integer")));
                TextView textView = (TextView) ((AlertDialog) dialog)
                        .findViewById(android.R.id.message);
                textView.setTextSize(getResources()
                        .getInteger(
                                Util.getResourceByName(MixPlayerApplication
                                        .getInstance()
                                        .getApplicationContext(),
                                        "custom_dialog_message_size_int",
                                        "integer")));
            }
        });
        return dialog;
    }

    /**
     * Marks that the activity was paused, so onWindowFocusChanged treats the next focus changes as
     * leaving and returning to the screen.
     */
    @Override
    protected void onPause() {
        bInterrupt = true;
        super.onPause();
    }

    /**
     * Acts only after onPause has set bInterrupt. Regaining focus clears the flag and resumes
     * every cached PageModule of lastPage. If the application's flag for a return from the minimap
     * is set, it clears that flag and simulates Back, which finishes the activity because the
     * event is null. Losing focus while the flag is set pauses the same modules and keeps the
     * flag, so a later regain resumes them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            if (bInterrupt) {
                if (hasFocus) {
                    bInterrupt = false;
                    if (BigPageCache.getInstance().get(lastPage) != null) {
                        for (int i = 0; i < BigPageCache.getInstance().get(lastPage).length; i++) {
                            if (BigPageCache.getInstance().get(lastPage)[i] != null) {
                                BigPageCache.getInstance().get(lastPage)[i].resume();
                            }
                        }
                    }
                    if (MixPlayerApplication.getInstance().isBackContentFromMinimap) {
                        MixPlayerApplication.getInstance().isBackContentFromMinimap = false;
                        onKeyDown(KeyEvent.KEYCODE_BACK, null);
                    }
                } else {
                    if (BigPageCache.getInstance().get(lastPage) != null) {
                        for (int i = 0; i < BigPageCache.getInstance().get(lastPage).length; i++) {
                            if (BigPageCache.getInstance().get(lastPage)[i] != null) {
                                BigPageCache.getInstance().get(lastPage)[i].pause();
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
     * Reads the book from the intent, sizes the content area, builds the pager and its listener,
     * and preloads the start chapter. It must run after setContentView because it looks up views
     * by resource name. A missing book entity ends the activity before any of the layout work.
     */
    private void init() {
        try {
            // When the update broadcast arrives, this receiver toggles the content menu or opens
            // the columns screen. onDestroy unregisters it.
            receiver = new updateContentMenuReceiver();
            IntentFilter mIntentFilter = new IntentFilter(
                    "com.nordavex.activity.updatecontentmenu");
            registerReceiver(receiver, mIntentFilter);

            // Bookshelf builds pass full book details in the intent and record them through Util.
            // Other builds pass only a book name, which also serves as the id and as the folder
            // under BASE_PATH. In both cases ROOT_PATH, where the book's files are read, is
            // rebuilt here.
            if (Constant.APK_TYPE.compareToIgnoreCase("BOOKSHELF") == 0)
            {
                mBookId = getIntent().getStringExtra("current_book_id");
                mBookStyle = getIntent().getStringExtra("current_book_style");
                mItemId = getIntent().getIntExtra("current_book_itemid", 0);
                mMagazineId = getIntent().getIntExtra("current_book_magazineid", 0);
                mBookTitle = getIntent().getStringExtra("current_book_title");
                mShareContent = getIntent().getStringExtra(
                        "current_share_content");
                String bookPath = getIntent().getStringExtra("current_book_path");
                Util.updateCurrentBookId(mBookId);
                Util.updateCurrentBookItemId(mItemId);
                Util.updateCurrentBookMagazineId(mMagazineId);
                Util.updateCurrentBookStyle(mBookStyle);
                if (TextUtils.isEmpty(bookPath)) {
                    Constant.ROOT_PATH = Constant.BASE_PATH
                                + getIntent().getStringExtra("")
                                + "/";
                } else {
                    Constant.ROOT_PATH = bookPath + getIntent().getStringExtra(
                            "") + "/";
                }
            } else
            {
                mBookId = getIntent().getStringExtra("current_book_name");
                Util.updateCurrentBookId(mBookId);
                Util.updateCurrentBookName(mBookId);
                Constant.ROOT_PATH = Constant.BASE_PATH + mBookId + "/";
            }

            book = Util.getBookEntity(mBookId);
            // A null entity means the book could not be read. The user gets a short toast,
            // bookshelf builds broadcast an error intent carrying the book id, item id and
            // magazine id, and the activity finishes.
            if (book == null) {
                Toast.makeText(
                        MixPlayerApplication.getInstance()
                                .getApplicationContext(), "杂志文件已损坏!",
                        Toast.LENGTH_SHORT).show();
                if (Constant.APK_TYPE.equals("BOOKSHELF")) {
                    Intent intent = new Intent("com.nordavex.mixobserver.MAGAZINE_RESOURCE_ERROR");
                    intent.putExtra("current_book_id", mBookId);
                    intent.putExtra("current_book_itemid", mItemId);
                    intent.putExtra("current_book_magazineid", mMagazineId);
                    sendBroadcast(intent);
                }
                finish();
                return;
            }

            // Must come before the content sizing below, because it computes Constant.CONTENT_W,
            // CONTENT_H and both margins from the book's width, height and orientation.
            initPageOrientation(book.orientation);

            RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(
                    Constant.CONTENT_W, Constant.CONTENT_H);
            lpContent.setMargins(h_margin, v_margin, h_margin, v_margin);
            mContent.setLayoutParams(lpContent);
            mContent.requestLayout();

            // The start chapter is recorded as current and its saved vertical scroll is reset to
            // 0, so the chapter opens at its first layout.
            mCurrentChapter = getIntent().getIntExtra("current_chapter", 0);
            Util.updateCurrentBookChapterId(mCurrentChapter);

            PlayerHelper.getInstance().setLastScrollY(mCurrentChapter, 0);

            mContentViewPager = (CustomViewPager) findViewById(Util.getResourceValueByName(this,
                    "magazine_content_gallery", "id"));

            mContentMenu = (RelativeLayout) findViewById(Util.getResourceValueByName(this,
                    "content_menu", "id"));
            homeButton = (Button) findViewById(Util.getResourceValueByName(this,
                    "to_home", "id"));
            contentButton = (Button) findViewById(Util.getResourceValueByName(this,
                    "to_content", "id"));
            contentTitle = (TextView) findViewById(Util.getResourceValueByName(this,
                    "content_title", "id"));

            // The adapter reads the chapter count when it is built, so the book must already be
            // loaded at this point.
            mAdapter = new MyPageAdapter(getSupportFragmentManager());
            mContentViewPager.setAdapter(mAdapter);

            mContentViewPager.setBookTurning(book.turning);

            // preload the current chapter and its neighbours
            loadFragment(mCurrentChapter, 0);
            // Only real neighbours are loaded. For a book of 10 chapters, start 0 loads 0 and 1,
            // start 9 loads 9 and 8, and start 4 loads 4, 3 and 5.
            if (mCurrentChapter == 0) {
                loadFragment((mCurrentChapter + 1), 0);
            } else if (mCurrentChapter == (Util.getCurrentBookTotalContent() - 1)) {
                loadFragment((mCurrentChapter - 1), 0);
            } else {
                loadFragment((mCurrentChapter - 1), 0);
                loadFragment((mCurrentChapter + 1), 0);
            }

            // The overlay container gets exactly the content size, so an overlay added at 0,0 with
            // the same size lines up with the page.
            mOverlayContainer = (AbsoluteLayout) findViewById(Util.getResourceValueByName(this,
                    "overlay_container", "id"));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    Constant.CONTENT_W, Constant.CONTENT_H);
            mOverlayContainer.setLayoutParams(lp);

            // Both buttons act only when the application reports a custom action bar. Home behaves
            // like Back with a null event, which finishes the activity directly.
            homeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MixPlayerApplication.getInstance().hasCustomActionBar) {
                        onKeyDown(KeyEvent.KEYCODE_BACK, null);
                    }
                }

            });

            // Before the contents screen opens, the menu is hidden and its flags are reset, so the
            // menu can be shown again on return.
            contentButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MixPlayerApplication.getInstance().hasCustomActionBar) {
                        MixPlayerApplication.getInstance().hasShowContentMenu = false;
                        MixPlayerApplication.getInstance().canPlayContentMenu = true;
                        mContentMenu.setVisibility(View.GONE);
                        Intent intent = new Intent(
                                MagazineContentPageActivity.this,
                                MagazineColumnsPadActivity.class);
                        intent.putExtra("current_book_id", mBookId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("current_chapter", lastPage);
                        startActivityForResult(intent, 0);
                    }

                }

            });

            // The listener is stored in a field so it can also be invoked by hand after the first
            // item is selected.
            mContentViewPager.setOnPageChangeListener(onPageChangeListener = new ViewPager.OnPageChangeListener() {

                // Only the first selection loads the page directly. Later selections wait for
                // SCROLL_STATE_IDLE, which loads the page after scheduling its fragments.
                boolean firstPage = true;

                @Override
                public void onPageSelected(int position) {
                    // Each selection checks for the sample-end dialog and clears the scrolling
                    // flag, so the media controller is hidden again on the next swipe.
                    showDownloadOverlayIfNeed(position);

                    PlayerHelper.getInstance().isPageScrolling = false;

                    if (firstPage) {
                        firstPage = false;
                        loadPage(position);
                    }
                }

                @Override
                public void onPageScrolled(int position,
                        float positionOffset, int positionOffsetPixels) {
                    // The flag makes the media controller hide only on the first scroll callback
                    // of a swipe. It is cleared again on selection and when the pager goes idle.
                    if (!PlayerHelper.getInstance().isPageScrolling) {
                        PlayerHelper.getInstance().isPageScrolling = true;
                        PlayerHelper.getInstance().hideCustomMediaController(
                                mContentViewPager.getCurrentItem());
                    }

                    // A flowing chapter taller than its layouts can point past its last layout.
                    try {
                        loadCommonOverlay(position, positionOffset, positionOffsetPixels);
                    } catch (Exception e) {
                        Util.printExceptionInfo(e);
                    }
                    // Runs after the overlay step on each callback, and does nothing unless
                    // sNeedRunPageAnimation is set.
                    runPageAnimation(position, positionOffset,
                            positionOffsetPixels);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    try {
                        // dragging started: drop pending delayed loads
                        if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                            cancelAllLoadObjectSchedule();
                        }

                        // settled: load the current page now and its neighbours a bit later
                        if (ViewPager.SCROLL_STATE_IDLE == state) {
                            // Resetting the reference offset makes the first callback of the next
                            // swipe count from 0.
                            preOffsetPixels = 0;
                            PlayerHelper.getInstance().isPageScrolling = false;

                            // The bounds checks keep loads within 0..count-1. With 10 chapters,
                            // idling on 0 loads 0 at once and 1 after 250 ms; idling on 9 loads 9
                            // at once and 8 later; idling on 4 loads 4 at once and both 3 and 5
                            // later.
                            int position = mContentViewPager.getCurrentItem();
                            int temp = Util.getCurrentBookTotalContent();
                            if (position >= 0 && position <= temp - 1) {
                                loadFragment(position, 0);
                            }
                            if (position >= 0 && position < temp - 1) {
                                loadFragment(position + 1, 250);
                            }
                            if (position > 0 && position <= temp - 1) {
                                loadFragment(position - 1, 250);
                            }
                            // The fragments are scheduled first. loadPage then moves focus, and
                            // updateVerticalPagerFocus gives focus to the visible row of a horizontal
                            // chapter.
                            loadPage(position);

                            // Called with false, so the media controller of the focused row is
                            // left as it is.
                            updateVerticalPagerFocus(position, false);
                        }
                    } catch (Exception e) {
                        Util.printExceptionInfo(e);
                    }
                }
            });

            // Selecting item 0 on a fresh pager does not change its current item, so no selection
            // callback is expected, and the listener is called by hand to load chapter 0. For any
            // other start chapter, the pager itself calls onPageSelected.
            mContentViewPager.setCurrentItem(mCurrentChapter, false);
            if (mCurrentChapter == 0) {
                onPageChangeListener.onPageSelected(0);
            }
            mContentViewPager.setFadingEdgeLength(0);
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Returns the fragment for chapter i, creating and caching it on first use, and in every case
     * schedules a delayed message carrying it after objectDealyTime milliseconds. Keys are String
     * positions, matching the adapter's lookups and removals. An exception during creation is
     * logged and can leave the result null.
     */
    private ArrayListFragment loadFragment(int i, long objectDealyTime) {
        ArrayListFragment mArrayListFragment = null;
        try {
            if (fragmentMap != null) {
                mArrayListFragment = fragmentMap.get(String.valueOf(i));
            }
            if (mArrayListFragment == null) {
                mArrayListFragment = (ArrayListFragment) ArrayListFragment.newInstance(
                        MagazineContentPageActivity.mContext, i, mContentViewPager, mGotoPageListener);
                fragmentMap.put(String.valueOf(i), mArrayListFragment);
            }
            loadObjectSchedule(mArrayListFragment, objectDealyTime);
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
        return mArrayListFragment;
    }

    /**
     * Each call starts its own Timer. Its TimerTask runs on that timer's thread and only sends a
     * Message with the fragment to handler, which moves the work onto the handler's thread. A
     * delay of 0 sends it as soon as the timer thread runs. The Timer is recorded so that dragging
     * or onDestroy can cancel it.
     */
    private void loadObjectSchedule(final ArrayListFragment fragment, long delayTime) {
        Timer mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = fragment;
                handler.sendMessage(msg);
            }
        };
        mTimer.schedule(task, delayTime);
        timerList.add(mTimer);
    }

    /**
     * Cancelling a Timer drops tasks that have not run yet and ends its thread; a message that was
     * already sent stays queued in handler. Clearing the list means it only holds timers started
     * since the last cancel.
     */
    private void cancelAllLoadObjectSchedule() {
        for (Timer timer : timerList) {
            timer.cancel();
        }
        timerList.clear();
    }

    /**
     * Makes position the focused chapter. It records the chapter, restores focus at the saved
     * scroll offset, and takes focus from the modules of the neighbouring chapters and of the
     * previously focused one. Nothing happens when position already equals lastPage, so repeated
     * idle events on the same page do no work.
     */
    private void loadPage(int position) {
        try {
            Util.updateCurrentBookChapterId(position);

            int scrollY;
            if (position != lastPage) {
                PageModule[] nextPageModuleCache = null;
                PageModule[] lastPageModuleCache = null;

                // The saved scroll Y is recorded as the page id. Elsewhere in this class the same
                // value divided by CONTENT_H serves as the row index within the chapter.
                scrollY = PlayerHelper.getInstance().getLastScrollY(position);
                PlayerHelper.getInstance().checkFocus(position, scrollY);

                Util.updateCurrentBookPageId(scrollY);

                Util.saveEnterPageLog(MagazineContentPageActivity.class);

                // At either end, neighbours exist on one side only: position 0 has only
                // position+1, and the last position has only position-1.
                if (position == 0) {
                    nextPageModuleCache = BigPageCache.getInstance().get(
                            position + 1);
                } else if (position == Util.getCurrentBookTotalContent() - 1) {
                    lastPageModuleCache = BigPageCache.getInstance().get(
                            position - 1);
                } else {
                    nextPageModuleCache = BigPageCache.getInstance().get(
                            position + 1);
                    lastPageModuleCache = BigPageCache.getInstance().get(
                            position - 1);
                }
                if (nextPageModuleCache != null) {
                    for (int i = 0; i < nextPageModuleCache.length; i++) {
                        if (nextPageModuleCache[i] != null) {
                            nextPageModuleCache[i].onFocusChanged(false, true);
                        }
                    }
                }
                if (lastPageModuleCache != null) {
                    for (int i = 0; i < lastPageModuleCache.length; i++) {
                        if (lastPageModuleCache[i] != null) {
                            lastPageModuleCache[i].onFocusChanged(false, true);
                        }
                    }
                }

                // Adjacent chapters were handled just above, so the old chapter is unfocused
                // separately only after a jump. Moving from 3 to 4 skips this step; moving from 1
                // to 7 unfocuses 6 and 8 above and then 1 here.
                if (lastPage != position + 1 && lastPage != position - 1) {
                    PageModule[] pageModuleCache = BigPageCache.getInstance().get(
                            lastPage);
                    if (pageModuleCache != null) {
                        for (int i = 0; i < pageModuleCache.length; i++) {
                            if (pageModuleCache[i] != null) {
                                pageModuleCache[i].onFocusChanged(false, true);
                            }
                        }
                    }
                }
                // A vertical-pager chapter is not in the cache: its row on screen loses focus here.
                updateVerticalPagerFocus(lastPage, false);
                // Updated last, after the old chapter has been unfocused under its old index.
                lastPage = position;
            }
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Scans every content and its overlays in order and returns the first match as {content index,
     * overlay index}. It returns null when no overlay has that id or when the scan fails. The
     * content index is the raw list index, not one passed through Util.getChapterId. The cost
     * grows with the total number of overlays, and the scan runs each time a new overlay is needed
     * during a scroll.
     */
    private static int[] getOverlayPositionById(String overlayId) {
        int[] pos = null;
        try {
            for (int i = 0; i < Util.getCurrentBook().contents.size(); i++) {
                ContentEntity content = Util.getCurrentBook().contents.get(i);

                for (int j = 0; j < content.overlays.size(); j++) {
                    if (overlayId.equals(content.overlays.get(j).id)) {
                        pos = new int[2];
                        pos[0] = i;
                        pos[1] = j;
                        return pos;
                    }
                }
            }
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
        return pos;
    }

    /**
     * Loads the overlay's objects, places it at 0,0 at full content size in the shared container,
     * makes the container visible and gives the overlay focus. Callers then position it through
     * syncHMove or syncVMove.
     */
    private static void addOverlay(Overlay overlay, int position) {
        try {
            overlay.addObject();
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(Constant.CONTENT_W,
                    Constant.CONTENT_H, 0, 0);
            overlay.setLayoutParams(lp);
            mOverlayContainer.addView(overlay, lp);
            mOverlayContainer.setVisibility(View.VISIBLE);
            overlay.onFocusChanged(true);
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Accepts null so callers can clear either slot unconditionally. The container is hidden once
     * its last child is gone, even when nothing was removed in this call.
     */
    private static void removeOverlay(Overlay overlay) {
        try {
            if (overlay != null) {
                overlay.clear();
                mOverlayContainer.removeView(overlay);
            }
            if (mOverlayContainer.getChildCount() == 0) {
                mOverlayContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Slides both overlays along with the pager. Example with CONTENT_W 800 and an offset of 200:
     * LEFT puts curOverlay at -200 and nextOverlay at 600, following the page leaving to the left
     * and the one arriving from the right. RIGHT puts curOverlay at 600 and nextOverlay at -200,
     * because in that direction curOverlay belongs to page position+1 and nextOverlay to page
     * position.
     */
    private void moveOverlays(int offsetPixels, int direction) {
        try {
            if (direction == PAGE_DIRECTION_LEFT) {
                if (curOverlay != null)
                    curOverlay.syncHMove(-offsetPixels);
                if (nextOverlay != null)
                    nextOverlay.syncHMove(Constant.CONTENT_W -
                            offsetPixels);
            } else if (direction == PAGE_DIRECTION_RIGHT) {
                if (curOverlay != null)
                    curOverlay.syncHMove(Constant.CONTENT_W -
                            offsetPixels);
                if (nextOverlay != null)
                    nextOverlay.syncHMove(-offsetPixels);
            }
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Keeps overlays in step with vertical scrolling inside a chapter, using the same rules
     * loadCommonOverlay applies horizontally. offsetPixels is the chapter's scroll Y, and
     * offsetPixels / CONTENT_H gives the layout index at the top. Nothing is done when the offset
     * has not changed since the last call.
     */
    static void scrollOverlays(int position, int offsetPixels, int direction) {
        try {

            if (offsetPixels != preOffsetPixels) {
                // scrolling has come to rest exactly on a layout page
                if (offsetPixels % Constant.CONTENT_H == 0)
                {
                    int pindex;
                    String overlayId;

                    // Example with CONTENT_H 1000: an offset of 2000 lands on layout 2. If that
                    // layout's overlay is already curOverlay, the incoming one is dropped; if it
                    // is nextOverlay, that one is promoted; otherwise both are dropped and a new
                    // one is built. A layout without an overlay clears both slots.
                    pindex = offsetPixels / Constant.CONTENT_H;
                    overlayId = Util.getCurrentBook().contents.get(
                            Util.getChapterId(position)).layouts.get(pindex).overlay;

                    if (overlayId != null) {
                        if (curOverlay != null
                                && overlayId.equals(curOverlay.getOverlayId())) {
                            removeOverlay(nextOverlay);
                            nextOverlay = null;
                        } else if (nextOverlay != null
                                && overlayId.equals(nextOverlay.getOverlayId())) {
                            removeOverlay(curOverlay);
                            curOverlay = null;
                            curOverlay = nextOverlay;
                            nextOverlay = null;
                        } else {
                            removeOverlay(curOverlay);
                            curOverlay = null;
                            removeOverlay(nextOverlay);
                            nextOverlay = null;

                            int[] pos = getOverlayPositionById(overlayId);
                            if (pos != null) {
                                curOverlay = new Overlay(
                                        MagazineContentPageActivity.mContext, pos[0], pos[1], mGotoPageListener);
                                addOverlay(curOverlay, 0);
                            }
                        }
                    } else {
                        removeOverlay(curOverlay);
                        curOverlay = null;
                        removeOverlay(nextOverlay);
                        nextOverlay = null;
                    }

                    // Landing puts the overlay kept or promoted back over the page, resets the
                    // reference offset and skips the sync step.
                    if (curOverlay != null) {
                        curOverlay.syncVMove(0);
                    }
                    preOffsetPixels = 0;
                    return;
                }

                int mDirection;
                // Scrolling down, layout pindex is leaving and pindex+1, if it exists, is
                // arriving. Example with CONTENT_H 1000 and an offset of 2300 after 2000: pindex
                // is 2, curOverlay moves to -300 and nextOverlay to 700.
                if (offsetPixels > preOffsetPixels) {
                    mDirection = 2;
                    int pindex = offsetPixels / Constant.CONTENT_H;
                    String overlayId = Util.getCurrentBook().contents.get(
                            Util.getChapterId(position)).layouts
                            .get(pindex).overlay;
                    String nextOverlayId = null;

                    if (Util.getCurrentBook().contents.get(
                            Util.getChapterId(position)).layouts.size() > (pindex + 1)) {
                        nextOverlayId = Util.getCurrentBook().contents.get(
                                Util.getChapterId(position)).layouts.get(pindex + 1).overlay;
                    }

                    if (overlayId != null) {
                        if (curOverlay == null
                                || !overlayId.equals(curOverlay.getOverlayId())) {
                            removeOverlay(curOverlay);

                            int[] pos = getOverlayPositionById(overlayId);
                            if (pos != null) {
                                curOverlay = new Overlay(
                                        MagazineContentPageActivity.mContext, pos[0], pos[1], mGotoPageListener);
                                addOverlay(curOverlay, 0);
                            }
                        }
                    } else {
                        removeOverlay(curOverlay);
                        curOverlay = null;
                    }

                    // When two adjacent layouts share one overlay, only curOverlay is kept and the
                    // moves below are skipped, so the shared overlay stays in place.
                    if (nextOverlayId != null
                            && !nextOverlayId.equals(overlayId)) {
                        if (nextOverlay == null
                                || !nextOverlayId.equals(nextOverlay.getOverlayId())) {
                            removeOverlay(nextOverlay);

                            int[] pos = getOverlayPositionById(nextOverlayId);
                            if (pos != null) {
                                nextOverlay = new Overlay(
                                        MagazineContentPageActivity.mContext, pos[0], pos[1], mGotoPageListener);
                                addOverlay(nextOverlay, mDirection);
                            }
                        }
                    } else {
                        removeOverlay(nextOverlay);
                        nextOverlay = null;
                    }

                    if (nextOverlayId == null
                            || !nextOverlayId.equals(overlayId)) {
                        if (curOverlay != null)
                            curOverlay.syncVMove(-offsetPixels + (Constant.CONTENT_H * pindex));
                        if (nextOverlay != null)
                            nextOverlay.syncVMove(-offsetPixels + ((pindex + 1) * Constant.CONTENT_H));
                    }
                } else
                {
                    // Scrolling up, example with CONTENT_H 1000 and an offset of 1700 after 2000:
                    // pindex is 1, curOverlay for layout 2 moves to 300 and nextOverlay for layout
                    // 1 moves to -700.
                    mDirection = -2;
                    int pindex = offsetPixels / Constant.CONTENT_H;
                    // Scrolling up, layout pindex + 1 is being left and layout pindex comes in
                    // from above, matching the moves at the end of this branch.
                    String overlayId = Util.getCurrentBook().contents.get(
                            Util.getChapterId(position)).layouts
                            .get(pindex + 1).overlay;
                    String nextOverlayId = Util.getCurrentBook().contents.get(
                            Util.getChapterId(position)).layouts.get(pindex).overlay;

                    if (overlayId != null) {
                        if (curOverlay == null
                                || !overlayId.equals(curOverlay.getOverlayId())) {
                            removeOverlay(curOverlay);

                            int[] pos = getOverlayPositionById(overlayId);
                            if (pos != null) {
                                curOverlay = new Overlay(
                                        MagazineContentPageActivity.mContext, pos[0], pos[1], mGotoPageListener);
                                addOverlay(curOverlay, 0);
                            }
                        }
                    } else {
                        removeOverlay(curOverlay);
                        curOverlay = null;
                    }

                    if (nextOverlayId != null
                            && !nextOverlayId.equals(overlayId)) {
                        if (nextOverlay == null
                                || !nextOverlayId.equals(nextOverlay.getOverlayId())) {
                            removeOverlay(nextOverlay);

                            int[] pos = getOverlayPositionById(nextOverlayId);
                            if (pos != null) {
                                nextOverlay = new Overlay(
                                        MagazineContentPageActivity.mContext, pos[0], pos[1], mGotoPageListener);
                                addOverlay(nextOverlay, mDirection);
                            }
                        }
                    } else {
                        removeOverlay(nextOverlay);
                        nextOverlay = null;
                    }

                    if (nextOverlayId == null
                            || !nextOverlayId.equals(overlayId)) {
                        if (curOverlay != null)
                            curOverlay.syncVMove((-offsetPixels) + ((pindex + 1) * Constant.CONTENT_H));
                        if (nextOverlay != null)
                            nextOverlay.syncVMove((-offsetPixels) + (Constant.CONTENT_H * pindex));
                    }
                }
                // Stored so the next call can tell the direction, and a return to offset 0 counts
                // as landing.
                preOffsetPixels = offsetPixels;
            }
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Slides the menu down from one menu height above its place over 500 ms, and sets its title to
     * the current chapter's content title. The activity listens to the animation, so
     * onAnimationEnd flips hasShowContentMenu when the slide finishes.
     */
    public void showContentMenu() {
        try {
            Animation mTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            mTranslateAnimation.setDuration(500);
            mTranslateAnimation.setAnimationListener(this);
            AnimationSet mAnimationSet = new AnimationSet(false);
            mAnimationSet.addAnimation(mTranslateAnimation);
            contentTitle.setText(Util.getCurrentBook().contents.get(
                    Util.getChapterId(lastPage)).meta.contentTitle);
            mContentMenu.startAnimation(mAnimationSet);
            mContentMenu.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Slides the menu up by its own height over 500 ms. fillAfter keeps it drawn at the end
     * position even though its visibility is not changed. The animation end flips
     * hasShowContentMenu, as it does for showContentMenu.
     */
    public void hideContentMenu() {
        try {
            Animation mTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            mTranslateAnimation.setDuration(500);
            mTranslateAnimation.setAnimationListener(this);
            AnimationSet mAnimationSet = new AnimationSet(false);
            mAnimationSet.setFillAfter(true);
            mAnimationSet.addAnimation(mTranslateAnimation);
            mContentMenu.startAnimation(mAnimationSet);
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Tears down in order. First the broadcast receiver, the leave-book log and the image loader's
     * memory cache; then, after super, the cached page modules and all pending delayed loads; and
     * finally any open columns screen.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        Util.saveLeaveBookLog(MagazineContentPageActivity.class);
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
        BigPageCache.getInstance().clearCache();
        cancelAllLoadObjectSchedule();

        destroyColumnsActivity();

    }

    /**
     * Finishes the columns screen through its static instance and clears that reference, so a
     * later call finds nothing to finish.
     */
    private void destroyColumnsActivity() {
        if (MagazineColumnsPadActivity.sInstance != null) {
            MagazineColumnsPadActivity.sInstance.finish();
            MagazineColumnsPadActivity.sInstance = null;
        }
    }

    /**
     * Back first removes both overlays, saves the current chapter as the reading position and
     * resets the content-menu flags. A null event means code asked to leave, so the activity
     * finishes and reports the key as handled; a real key press goes to the default handling. Any
     * other key returns false without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (curOverlay != null) {
                removeOverlay(curOverlay);
                curOverlay = null;
            }
            if (nextOverlay != null) {
                removeOverlay(nextOverlay);
                nextOverlay = null;
            }
            MixPlayerApplication.getInstance().setCurrentChapterId(
                    Util.getCurrentBookChapterId());
            MixPlayerApplication.getInstance().updateReadChapterDataBase();
            MixPlayerApplication.getInstance().canPlayContentMenu = true;
            MixPlayerApplication.getInstance().hasShowContentMenu = false;

            // a null event means the call came from code, not from a real key press
            if (event == null) {
                finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Jumps to a link target. Example: c3#2 goes to layout 2 of the chapter whose content id is
     * c3. Plain c3 goes to layout 0. c3#x fails to parse, keeps page at -1 and only switches the
     * chapter. An empty target or an unknown id does nothing.
     */
    @Override
    public void onGotoPage(String gotoPage) {
        if (!TextUtils.isEmpty(gotoPage)) {
            try {
                int temp = Util.getCurrentBook().contents.size();
                int chapter = 0;
                int page = -1;
                // target has the form "contentId" or "contentId#layoutIndex"
                int poundKeyIndex = gotoPage.indexOf("#");
                String contentId;
                if (poundKeyIndex < 0) {
                    contentId = gotoPage;
                    page = 0;
                } else {
                    contentId = gotoPage.substring(0, poundKeyIndex);
                    try {
                        page = Integer.parseInt(gotoPage.substring(poundKeyIndex + 1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // chapter counts positions up to the one whose mapped content has the id. If no
                // content matches, it ends equal to temp and the jump is skipped.
                for (int i = 0; i < temp; i++) {
                    ContentEntity content = Util.getCurrentBook().contents.get(
                            Util.getChapterId(i));
                    if (content.id.equals(contentId)) {
                        break;
                    }
                    chapter++;
                }
                if (chapter != temp) {
                    final int oldChapter = lastPage;
                    final int newPage = page;
                    final int nowChapter = chapter;

                    // Drops the cached modules of the old chapter and its neighbours that are two
                    // or more positions from the target. Example: jumping from 5 to 8 removes 4, 5
                    // and 6; jumping from 7 to 8 removes only 6.
                    for (int i = lastPage - 1; i <= lastPage + 1; i++) {
                        if (i <= nowChapter - 2 || i >= nowChapter + 2) {
                            BigPageCache.getInstance().removePage(i);
                        }
                    }

                    // Util's current chapter changes first, so updateVerticalPagerFocus on the old
                    // chapter finds it no longer current and takes focus from its row. lastPage is
                    // set now, so a later loadPage for the target does nothing.
                    lastPage = nowChapter;
                    Util.updateCurrentBookChapterId(nowChapter);
                    if (oldChapter != nowChapter) {
                        updateVerticalPagerFocus(oldChapter, false);
                    }
                    mContentViewPager.setCurrentItem(nowChapter, false);

                    View current = null;
                    View left = null;
                    View right = null;
                    // putCacheIfNeed returns the first child of each chapter's fragment view and,
                    // for scrolling chapters, fills the module cache. Neighbours outside
                    // 0..count-1 are skipped.
                    current = this.putCacheIfNeed(nowChapter);

                    if (nowChapter - 1 >= 0) {
                        left = this.putCacheIfNeed(nowChapter - 1);
                    }
                    final int goToPage = newPage;
                    if (nowChapter + 1 <= Util.getCurrentBookTotalContent() - 1) {
                        right = this.putCacheIfNeed(nowChapter + 1);
                    }

                    // Scrolling to a layout needs a real page index; a failed parse leaves -1 and
                    // the method stops here.
                    if (goToPage != -1) {
                        // For a cached scrolling chapter, the scroll view is the grandparent of
                        // its first module. The work is skipped when the view is already at the
                        // target, meaning the same chapter and a saved scroll equal to goToPage *
                        // CONTENT_H. Otherwise it is posted to the scroll view, so it runs later
                        // on the UI thread rather than inside this call.
                        if (BigPageCache.getInstance().get(nowChapter) != null) {
                            PageModule curPage = BigPageCache.getInstance().get(
                                    nowChapter)[0];
                            if (curPage != null && curPage.getParent() != null) {
                                ViewGroup cont = (ViewGroup) curPage.getParent();
                                if (cont != null && cont.getParent() != null) {
                                    final CustomScrollView scrollView = (CustomScrollView) cont.getParent();
                                    if (scrollView != null) {
                                        final int targetContent = nowChapter;
                                        final int targetPage = goToPage;
                                        if (oldChapter != targetContent
                                                || PlayerHelper.getInstance().getLastScrollY(oldChapter) != goToPage
                                                        * Constant.CONTENT_H) {
                                            scrollView.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The posted task takes focus from the old chapter's
                                                    // module at its saved row, gives focus to the target
                                                    // module and scrolls the view. Example with
                                                    // CONTENT_H 1000 and target layout 2: scrollTo(0,
                                                    // 2000).
                                                    if (BigPageCache.getInstance().get(
                                                            oldChapter) != null
                                                            && PlayerHelper.getInstance().getLastScrollY(
                                                                    oldChapter) >= 0
                                                            && BigPageCache.getInstance().get(oldChapter)[PlayerHelper.getInstance().getLastScrollY(
                                                                    oldChapter)
                                                                    / Constant.CONTENT_H] != null) {
                                                        BigPageCache.getInstance().get(oldChapter)[PlayerHelper.getInstance().getLastScrollY(
                                                                oldChapter)
                                                                / Constant.CONTENT_H].onFocusChanged(
                                                                false, true);

                                                    }

                                                    if (BigPageCache.getInstance().get(
                                                            targetContent) != null
                                                            && BigPageCache.getInstance().get(
                                                                    targetContent)[targetPage] != null) {
                                                        BigPageCache.getInstance().get(
                                                                targetContent)[targetPage].onFocusChanged(true);
                                                    }
                                                    scrollView.scrollTo(0, targetPage
                                                            * Constant.CONTENT_H);

                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } else if ((left != null && left instanceof CustomScrollView)
                                || (right != null && right instanceof CustomScrollView)) {
                            // When the target has no cached modules but a neighbour is a scrolling
                            // chapter, only the old chapter's visible module loses focus. Its
                            // index is checked against the bounds of the cached array.
                            PageModule[] temPage = BigPageCache.getInstance().get(
                                    oldChapter);
                            if (temPage != null && temPage.length > 0) {
                                int indexModule = (PlayerHelper.getInstance().getLastScrollY(oldChapter))
                                        / Constant.CONTENT_H;
                                if (indexModule >= 0 && indexModule < temPage.length) {
                                    temPage[indexModule].onFocusChanged(false, true);

                                }
                            }
                        }

                        // A horizontal chapter is paged directly to the target layout without
                        // animation, and then its visible row gets focus.
                        if (current != null && current instanceof DirectionalViewPager) {
                            DirectionalViewPager viewPager = (DirectionalViewPager) current;
                            viewPager.setCurrentItem(goToPage, false);
                            updateVerticalPagerFocus(nowChapter, false);
                            return;
                        }
                    }
                }

            } catch (Exception ex) {
                Util.printExceptionInfo(ex);
            }
        }
    }

    /**
     * Returns the first child of chapter i's fragment view, or null when there is no fragment or
     * no view yet. Only a CustomScrollView child makes PlayerHelper build the cache entry for that
     * chapter.
     */
    private View putCacheIfNeed(int i) {
        View current = null;

        ArrayListFragment mArrayListFragment = fragmentMap.get(String.valueOf(i));
        if (mArrayListFragment != null) {
            View view = mArrayListFragment.getView();
            if (view != null) {
                FrameLayout cont = (FrameLayout) view;
                current = cont.getChildAt(0);
                if (current != null && current instanceof CustomScrollView) {
                    PlayerHelper.getInstance().putCache(
                            MagazineContentPageActivity.mContext, i, mGotoPageListener);
                }
            }
        }
        return current;
    }

    /**
     * Reacts to the content-menu broadcast registered in init. With a custom action bar it toggles
     * the menu's visibility at once, without the slide animation; otherwise it opens the columns
     * screen.
     */
    public class updateContentMenuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MixPlayerApplication.getInstance().hasCustomActionBar) {
                if (mContentMenu.getVisibility() == View.GONE) {
                    mContentMenu.setVisibility(View.VISIBLE);
                } else {
                    mContentMenu.setVisibility(View.GONE);
                }
            } else {
                showColumnsActivity();
            }
        }
    }

    /**
     * Handles only two results: request code 0 with RESULT_OK, as a navigation or share result,
     * and RESULT_FIRST_USER, as a request to save the reading position and close. Any other result
     * is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (resultCode) {
                case RESULT_OK:
                    if (requestCode == 0) {

                        Bundle bundle = data.getExtras();
                        if (bundle != null && bundle.getBoolean("share")) {
                            sharePage(bundle.getInt("action"));
                            return;
                        }
                        int index = bundle.getInt("current_chapter");
                        // loadPage records index as lastPage, so the old page is kept here.
                        int oldPage = lastPage;

                        // loadPage moves focus to the chosen chapter, and then the old
                        // neighbourhood is pruned as in onGotoPage. For example, going from 2 to 9
                        // removes the cached modules of 1, 2 and 3.
                        loadPage(index);

                        for (int i = oldPage - 1; i <= oldPage + 1; i++) {
                            if (i <= index - 2 || i >= index + 2) {
                                BigPageCache.getInstance().removePage(i);
                            }
                        }

                        // Neighbours are prepared before the pager moves. After the move, the
                        // sample dialog is checked and lastPage is set to index again.
                        if (index - 1 >= 0) {
                            putCacheIfNeed((index - 1));
                        }

                        if (index + 1 <= Util.getCurrentBookTotalContent() - 1) {
                            this.putCacheIfNeed((index + 1));
                        }

                        mContentViewPager.setCurrentItem(index, false);
                        showDownloadOverlayIfNeed(index);
                        lastPage = index;
                    }
                    break;
                case RESULT_FIRST_USER:
                    MixPlayerApplication.getInstance().setCurrentChapterId(
                            Util.getCurrentBookChapterId());
                    MixPlayerApplication.getInstance().updateReadChapterDataBase();
                    finish();
                    break;
            }
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * Serves ArrayListFragment instances from fragmentMap, and lets FragmentStatePagerAdapter save
     * and remove them when the pager drops a page.
     */
    public class MyPageAdapter extends FragmentStatePagerAdapter {
        /**
         * Read once when the adapter is built; getCount returns this value from then on.
         */
        int mCount = Util.getCurrentBookTotalContent();
        int mGalleryItemBackground;

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mCount;
        }

        /**
         * Reuses the cached fragment, or creates one through loadFragment, whose object message
         * follows 250 ms later.
         */
        @Override
        public Fragment getItem(int position) {
            ArrayListFragment mArrayListFragment = null;

            try {
                if (fragmentMap != null) {
                    mArrayListFragment = fragmentMap.get(String.valueOf(position));
                }
                if (mArrayListFragment == null) {
                    mArrayListFragment = loadFragment(position, 250);
                }
            } catch (Exception e) {
                Util.printExceptionInfo(e);
            }
            return mArrayListFragment;
        }

        /**
         * Before the state adapter removes the fragment, the chapter's cached module backgrounds
         * are cleared and its cache and fragmentMap entries are removed. The next getItem for this
         * position therefore builds a new fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                int curItem = position;

                if (BigPageCache.getInstance().get(curItem) != null) {
                    for (int i = 0; i < BigPageCache.getInstance().get(
                            curItem).length; i++) {
                        if (BigPageCache.getInstance().get(curItem)[i] != null) {
                            BigPageCache.getInstance().get(curItem)[i].clearBG();
                        }
                    }
                }

                BigPageCache.getInstance().removePage(curItem);
                fragmentMap.remove(String.valueOf(position));
            } catch (Exception e) {
                Util.printExceptionInfo(e);
            }
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Hands the shared pager to GotoPageListener callers that need its gestures.
     */
    @Override
    public CustomViewPager getGestureDetector() {
        return mContentViewPager;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * While a menu slide runs, canPlayContentMenu is false. The end of the slide restores it and
     * toggles hasShowContentMenu, so that flag is accurate only after each slide ends.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        MixPlayerApplication.getInstance().canPlayContentMenu = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MixPlayerApplication.getInstance().hasShowContentMenu = !MixPlayerApplication.getInstance().hasShowContentMenu;
        MixPlayerApplication.getInstance().canPlayContentMenu = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Shows a progress dialog whose text depends on the action, then waits 1500 ms on the main
     * thread. It then captures and saves or shares the screen, and removes the dialog so its
     * message is rebuilt next time. A failure while scheduling shows the matching error toast and
     * removes the dialog.
     */
    private void sharePage(final int action) {
        try {
            Bundle bundle = new Bundle();
            if (action == MagazineColumnsPadActivity.ACTION_SAVE_SCREENSHOTS) {
                bundle.putString(KEY_DIALOG_MESSAGE, STRING_SAVE_PAGE);
            } else {
                bundle.putString(KEY_DIALOG_MESSAGE, STRING_SHARING);
            }

            showDialog(DIALOG_SHARE_PROGRESS, bundle);
            // give the dialog time to show before the screen is captured
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    takeScreenShot(action);
                    removeDialog(DIALOG_SHARE_PROGRESS);
                }
            }, 1500);

        } catch (Exception e) {
            showErrorToast(action);
            removeDialog(DIALOG_SHARE_PROGRESS);
            Util.printExceptionInfo(e);
        }
    }

    /**
     * The save action gets the save-failure message; any other action gets the share-failure
     * message.
     */
    private void showErrorToast(int action) {
        if (action == MagazineColumnsPadActivity.ACTION_SAVE_SCREENSHOTS) {
            toastMessage("保存页面失败");
        } else {
            toastMessage("分享页面失败");
        }
    }

    private static final String STRING_SAVE_PAGE = "页面保存中...";
    private static final String STRING_SHARING = "正在分享...";
    /**
     * Main-thread handler used for the delayed screenshot in sharePage.
     */
    private Handler mHandler = new Handler();

    /**
     * Overloads startActivity with a File. It sends the file as an image stream through a chooser,
     * with the book title as the subject and a fixed text.
     */
    private void startActivity(File file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri pictureUri = Uri.fromFile(file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mBookTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT,
        		"阅读示例公司APP版社会责任报告，更深入了解示例公司。请点击下载体验http://app.example/share");
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * Only a sample book at its last chapter opens the dialog. showDialog reuses the dialog built
     * on the first call until buyFullBook removes it.
     */
    private void showDownloadOverlayIfNeed(int position) {
        if ("Sample".equals(mBookStyle)
                && position == Util.getCurrentBookTotalContent() - 1) {
            showDialog(DIALOG_BUY_FULL_BOOK);
        }
    }

    /**
     * Sets the requested orientation and swaps the book and screen sizes so both follow it, then
     * scales the book uniformly to fit the screen and centers it. Example in landscape with a 2048
     * by 1800 screen and a 600 by 1024 book: the book becomes 1024 by 600 and the rates are 2 and
     * 3. The smaller rate, 2, is used, so the content is 2048 by 1200 with margins of 0 and 300.
     */
    private void initPageOrientation(String orientation) {
        Constant.ORIGINAL_SCREEN_W = Integer.parseInt(book.width);
        Constant.ORIGINAL_SCREEN_H = Integer.parseInt(book.height);
        // The screen size is copied first because the swap overwrites Constant.SCREEN_W and
        // SCREEN_H.
        int tempScreenWidth = Constant.SCREEN_W;
        int tempScreenHeight = Constant.SCREEN_H;

        if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (Constant.ORIGINAL_SCREEN_W < Constant.ORIGINAL_SCREEN_H) {
                Constant.ORIGINAL_SCREEN_W = Integer.parseInt(book.height);
                Constant.ORIGINAL_SCREEN_H = Integer.parseInt(book.width);
            }
            if (tempScreenWidth < tempScreenHeight) {
                Constant.SCREEN_W = tempScreenHeight;
                Constant.SCREEN_H = tempScreenWidth;
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            if (Constant.ORIGINAL_SCREEN_W > Constant.ORIGINAL_SCREEN_H) {
                Constant.ORIGINAL_SCREEN_W = Integer.parseInt(book.height);
                Constant.ORIGINAL_SCREEN_H = Integer.parseInt(book.width);
            }
            if (tempScreenWidth > tempScreenHeight) {
                Constant.SCREEN_W = tempScreenHeight;
                Constant.SCREEN_H = tempScreenWidth;
            }
        }

        // keep the aspect ratio: use the smaller of the two scale rates
        Constant.SCREEN_X_SCALE_RATE = Constant.SCREEN_W
                / Constant.ORIGINAL_SCREEN_W;
        Constant.SCREEN_Y_SCALE_RATE = Constant.SCREEN_H
                / Constant.ORIGINAL_SCREEN_H;
        Constant.SCREEN_X_SCALE_RATE = Math.min(
                Constant.SCREEN_X_SCALE_RATE, Constant.SCREEN_Y_SCALE_RATE);
        Constant.SCREEN_Y_SCALE_RATE = Constant.SCREEN_X_SCALE_RATE;
        Constant.CONTENT_H = (int) (Constant.ORIGINAL_SCREEN_H * Constant.SCREEN_Y_SCALE_RATE);
        Constant.CONTENT_W = (int) (Constant.ORIGINAL_SCREEN_W * Constant.SCREEN_X_SCALE_RATE);
        h_margin = Math.abs(Constant.SCREEN_W - Constant.CONTENT_W) / 2;
        v_margin = Math.abs(Constant.SCREEN_H - Constant.CONTENT_H) / 2;
    }

    /**
     * Moves overlays during a horizontal swipe, and does nothing when the chapter at position is
     * marked isOverLay. At rest (offset 0), the current chapter's visible layout, found from its
     * saved scroll Y, decides which overlay stays. While the pages move, the overlays of the
     * visible layouts of the leaving and arriving chapters are kept, replaced or built, then slid
     * by moveOverlays.
     */
    private void loadCommonOverlay(int position, float positionOffset, int positionOffsetPixels) {
        if (Util.getCurrentBook().contents.get(Util.getChapterId(position)).isOverLay)
            return;

        String overlayId = null;
        String nextOverlayId = null;
        int pindex;

        // At rest the cases match landing in scrollOverlays: keep curOverlay, promote nextOverlay,
        // or rebuild. A layout without an overlay clears both slots.
        if (positionOffset == 0) {
            pindex = PlayerHelper.getInstance().getLastScrollY(position)
                    / Constant.CONTENT_H;
            overlayId = Util.getCurrentBook().contents.get(
                    Util.getChapterId(position)).layouts.get(pindex).overlay;
            if (overlayId != null) {
                if (curOverlay != null
                        && overlayId.equals(curOverlay.getOverlayId())) {
                    removeOverlay(nextOverlay);
                    nextOverlay = null;
                } else if (nextOverlay != null
                        && overlayId.equals(nextOverlay.getOverlayId())) {
                    removeOverlay(curOverlay);
                    curOverlay = null;
                    curOverlay = nextOverlay;
                    nextOverlay = null;
                } else {
                    removeOverlay(curOverlay);
                    curOverlay = null;
                    removeOverlay(nextOverlay);
                    nextOverlay = null;

                    int[] pos = getOverlayPositionById(overlayId);
                    if (pos != null) {
                        curOverlay = new Overlay(
                                MagazineContentPageActivity.mContext, pos[0],
                                pos[1], this);
                        addOverlay(curOverlay, 0);
                    }
                }
            } else {
                removeOverlay(curOverlay);
                curOverlay = null;
                removeOverlay(nextOverlay);
                nextOverlay = null;
            }

            // the overlay kept or promoted goes back over the page
            if (curOverlay != null) {
                curOverlay.syncHMove(0);
            }
            preOffsetPixels = 0;
        } else if (positionOffsetPixels != preOffsetPixels) {
            int direction;
            // A growing offset means chapter position+1 is coming in: curOverlay follows position
            // and nextOverlay follows position+1. A next chapter mapped to 0 or past the end is
            // not read for the next overlay.
            if (positionOffsetPixels > preOffsetPixels) {
                direction = PAGE_DIRECTION_LEFT;
                if (!Util.getCurrentBook().contents.get(
                        Util.getChapterId(position)).isOverLay) {
                    pindex = PlayerHelper.getInstance().getLastScrollY(
                            position)
                            / Constant.CONTENT_H;
                    overlayId = Util.getCurrentBook().contents.get(
                            Util.getChapterId(position)).layouts.get(pindex).overlay;
                }

                if (Util.getChapterId(position + 1) > 0
                        && Util.getChapterId(position + 1) < Util.getCurrentBook().contents.size()) {
                    if (!Util.getCurrentBook().contents.get(
                            Util.getChapterId(position + 1)).isOverLay) {
                        pindex = PlayerHelper.getInstance().getLastScrollY(
                                position + 1)
                                / Constant.CONTENT_H;
                        nextOverlayId = Util.getCurrentBook().contents.get(
                                Util.getChapterId(position + 1)).layouts.get(pindex).overlay;
                    }
                }
            } else
            {
                // A shrinking offset means the swipe heads back toward position. curOverlay
                // follows position+1, the page leaving on the right, and nextOverlay follows
                // position.
                direction = PAGE_DIRECTION_RIGHT;
                pindex = PlayerHelper.getInstance().getLastScrollY(
                        position + 1)
                        / Constant.CONTENT_H;

                if (Util.getChapterId(position + 1) > 0
                        && Util.getChapterId(position + 1) < Util.getCurrentBook().contents.size()
                        && !Util.getCurrentBook().contents.get(
                                Util.getChapterId(position + 1)).isOverLay) {
                    pindex = PlayerHelper.getInstance().getLastScrollY(
                            position + 1)
                            / Constant.CONTENT_H;
                    overlayId = Util.getCurrentBook().contents.get(
                            Util.getChapterId(position + 1)).layouts.get(
                            pindex).overlay;
                }

                if (!Util.getCurrentBook().contents.get(
                        Util.getChapterId(position)).isOverLay) {
                    pindex = PlayerHelper.getInstance().getLastScrollY(
                            position)
                            / Constant.CONTENT_H;
                    nextOverlayId = Util.getCurrentBook().contents.get(
                            Util.getChapterId(position)).layouts.get(pindex).overlay;
                }
            }

            if (overlayId != null) {
                if (curOverlay == null
                        || !overlayId.equals(curOverlay.getOverlayId())) {
                    removeOverlay(curOverlay);

                    int[] pos = getOverlayPositionById(overlayId);
                    if (pos != null) {
                        curOverlay = new Overlay(
                                MagazineContentPageActivity.mContext, pos[0],
                                pos[1], this);
                        addOverlay(curOverlay, 0);
                    }
                }
            } else {
                removeOverlay(curOverlay);
                curOverlay = null;
            }

            // When both pages show the same overlay, it is kept only as curOverlay and not moved,
            // so it stays fixed while the pages slide beneath it.
            if (nextOverlayId != null && !nextOverlayId.equals(overlayId)) {
                if (nextOverlay == null
                        || !nextOverlayId.equals(nextOverlay.getOverlayId())) {
                    removeOverlay(nextOverlay);

                    int[] pos = getOverlayPositionById(nextOverlayId);
                    if (pos != null) {
                        nextOverlay = new Overlay(
                                MagazineContentPageActivity.mContext, pos[0],
                                pos[1], this);
                        addOverlay(nextOverlay, direction);
                    }
                }
            } else {
                removeOverlay(nextOverlay);
                nextOverlay = null;
            }

            if (nextOverlayId == null || !nextOverlayId.equals(overlayId)) {
                moveOverlays(positionOffsetPixels, direction);
            }

            // Stored for direction detection on the next callback; runPageAnimation reads and
            // writes the same field.
            preOffsetPixels = positionOffsetPixels;
        }
    }

    /**
     * Applies transformPage to the module coming in and the module going out during a swipe. This
     * happens only when sNeedRunPageAnimation is set and the current chapter is not an overlay
     * chapter. The incoming module is always row 0 of the arriving chapter. The outgoing one is
     * the cached module at mPageIndex in the leaving chapter, skipped when that index is outside
     * its array.
     */
    private void runPageAnimation(int position, float positionOffset, int positionOffsetPixels) {
        if (!sNeedRunPageAnimation) {
            return;
        }
        if (Util.getCurrentBook().contents.get(Util.getChapterId(position)).isOverLay)
            return;

        int pageIndex;
        // mPageIndex ends as the row of the last chapter checked. Moving left, it is the next
        // chapter's saved row when that chapter qualifies, and the current chapter's row
        // otherwise. Moving right, it is the current chapter's row.
        if (positionOffsetPixels > preOffsetPixels) {
            mPageDirection = PAGE_DIRECTION_LEFT;
            if (!Util.getCurrentBook().contents.get(
                    Util.getChapterId(position)).isOverLay) {
                pageIndex = (PlayerHelper.getInstance().getLastScrollY(position))
                        / Constant.CONTENT_H;
                mPageIndex = pageIndex;
            }

            if (Util.getChapterId(position + 1) > 0
                    && Util.getChapterId(position + 1) < Util.getCurrentBook().contents.size()
                    && !Util.getCurrentBook().contents.get(
                            Util.getChapterId(position + 1)).isOverLay) {
                pageIndex = (PlayerHelper.getInstance().getLastScrollY(
                        position + 1))
                        / Constant.CONTENT_H;
                mPageIndex = pageIndex;
            }
        } else {
            mPageDirection = PAGE_DIRECTION_RIGHT;
            pageIndex = (PlayerHelper.getInstance().getLastScrollY(position + 1))
                    / Constant.CONTENT_H;
            mPageIndex = pageIndex;

            if (Util.getChapterId(position + 1) > 0
                    && Util.getChapterId(position + 1) < Util.getCurrentBook().contents.size()
                    && !Util.getCurrentBook().contents.get(
                            Util.getChapterId(position + 1)).isOverLay) {
                pageIndex = (PlayerHelper.getInstance().getLastScrollY(
                        position + 1))
                        / Constant.CONTENT_H;
                mPageIndex = pageIndex;
            }
            if (!Util.getCurrentBook().contents.get(
                    Util.getChapterId(position)).isOverLay) {
                pageIndex = (PlayerHelper.getInstance().getLastScrollY(position))
                        / Constant.CONTENT_H;
                mPageIndex = pageIndex;
            }
        }

        PageModule inPageModule = null;
        PageModule outPageModule = null;
        PageModule[] page = null;
        if (mPageDirection == PAGE_DIRECTION_LEFT) {
            page = BigPageCache.getInstance().get(position + 1);
            if (page != null && page.length > 0) {
                inPageModule = page[0];
            }

            page = BigPageCache.getInstance().get(position);
            if (page != null && page.length > 0) {
                if (mPageIndex >= 0 && mPageIndex < page.length) {
                    outPageModule = page[mPageIndex];
                }
            }
        } else if (mPageDirection == PAGE_DIRECTION_RIGHT) {
            page = BigPageCache.getInstance().get(position);
            if (page != null && page.length > 0) {
                inPageModule = page[0];
            }

            page = BigPageCache.getInstance().get(position + 1);
            if (page != null && page.length > 0) {
                if (mPageIndex >= 0 && mPageIndex < page.length) {
                    outPageModule = page[mPageIndex];
                }
            }
        }

        if (inPageModule != null) {
            inPageModule.transformPage(positionOffset, positionOffsetPixels, mPageDirection, false);
        }
        if (outPageModule != null) {
            outPageModule.transformPage(positionOffset, positionOffsetPixels, mPageDirection, true);
        }
        preOffsetPixels = positionOffsetPixels;
    }

    private void takeScreenShot(int action) {
        // action 0 saves the page to the gallery, the others share it
        if (action == MagazineColumnsPadActivity.ACTION_SAVE_SCREENSHOTS) {
            // Saving writes into BASE_PATH/screenshots, creating the folder when it is missing.
            // The file name is the chapter title, an underscore and the current time in
            // milliseconds plus .jpg, or only the time when the chapter has no title.
            File screenshotFolder = new File(Constant.BASE_PATH + File.separator + "screenshots");
            if (!screenshotFolder.exists()) {
                screenshotFolder.mkdir();
            }
            final String title = Util.getCurrentBook().contents.get(Util.getChapterId(Util.getCurrentBookChapterId())).meta.contentTitle;
            String fileName = System.currentTimeMillis() + ".jpg";
            if (!TextUtils.isEmpty(title)) {
                fileName = title + "_" + fileName;
            }
            String fullFileName = screenshotFolder.getAbsolutePath() + File.separator + fileName;
            boolean bSaveSuccess = Util.saveBitmapToFile(
                    Util.takeScreenShot(this), fullFileName);
            // A saved file is also inserted into the media store, and the success toast shows its
            // path with the SD card prefix removed. On any failure, the toast reports a lack of
            // space when the folder's free space is 0 or less, and a general failure otherwise.
            if (bSaveSuccess) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DESCRIPTION, "screenshot");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, fullFileName);
                try {
                    Uri url = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (url != null) {
                        Util.toastLongMessage("截图已保存到 " + fullFileName.replaceAll(Util.getSDCardPath(), ""));
                    } else {
                        toastMessage("保存页面失败");
                    }
                } catch (Exception e) {
                    if (Util.getFreeSpace(screenshotFolder.getAbsolutePath()) <= 0) {
                        toastMessage("存储空间不足，请清理后再试。");
                    } else {
                        toastMessage("保存页面失败");
                    }
                }
            } else {
                if (Util.getFreeSpace(screenshotFolder.getAbsolutePath()) <= 0) {
                    toastMessage("存储空间不足，请清理后再试。");
                } else {
                    toastMessage("保存页面失败");
                }
            }
        } else {
            // Sharing writes the screenshot into the book's ROOT_PATH and checks that the file
            // exists and is not empty before acting on the action.
            String fullFileName = Constant.ROOT_PATH + System.currentTimeMillis() +
                    ".jpg";
            boolean bSaveSuccess = Util.saveBitmapToFile(
                    Util.takeScreenShot(this), fullFileName);
            if (bSaveSuccess) {
                File temp = new File(fullFileName);
                if (!temp.exists() || temp.length() <= 0) {
                    toastMessage("分享页面失败");
                    return;
                }
                switch (action) {
                    case MagazineColumnsPadActivity.ACTION_SHARE_TO_FRIEND:
                    case MagazineColumnsPadActivity.ACTION_SHARE_TO_FRIEND_CIRCLE:
                        // action 2 shares to the WeChat timeline, action 1 to a chat
                        if (checkShareToWeiXin(action)) {
                            shareToWeiXin(temp,
                                    action == MagazineColumnsPadActivity.ACTION_SHARE_TO_FRIEND_CIRCLE);
                        }
                        break;
                    case MagazineColumnsPadActivity.ACTION_SHARE_MORE:
                        startActivity(temp);
                        break;
                    default:
                        break;
                }
            } else {
                if (Util.getFreeSpace(Constant.ROOT_PATH) <= 0) {
                    toastMessage("存储空间不足，请清理后再试。");
                }
                toastMessage("分享页面失败");
            }
        }
    }

    /**
     * Removes the dialog and returns RESULT_OK with the book's style, item id, magazine id and
     * title, then finishes so the calling screen receives them.
     */
    private void buyFullBook() {

        removeDialog(DIALOG_BUY_FULL_BOOK);
        Intent intent = new Intent();
        intent.putExtra("current_book_style", mBookStyle);
        intent.putExtra("current_book_itemid", mItemId);
        intent.putExtra("current_book_magazineid", mMagazineId);
        intent.putExtra("current_book_title", mBookTitle);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void toastMessage(String message) {
        Util.toastMessage(message);
    }

    /**
     * For a horizontal chapter, the visible row gets focus when the pager belongs to the current
     * chapter and loses it otherwise.
     */
    private void updateVerticalPagerFocus(int position, boolean hideMediaController) {
        // Only a fragment whose first child is a DirectionalViewPager is handled, and the visible
        // row is the adapter's page at the pager's current item. hideMediaController takes effect
        // only when the row gains focus.
        ArrayListFragment mArrayListFragment = fragmentMap.get(String.valueOf(position));
        if (mArrayListFragment != null) {
            View root = mArrayListFragment.getView();
            if (root != null) {
                FrameLayout cont = (FrameLayout) root;
                View current = cont.getChildAt(0);
                if (current != null && current instanceof DirectionalViewPager) {
                    DirectionalViewPager viewPager = (DirectionalViewPager) current;
                    DirectionalPagerAdapter adapter = (DirectionalPagerAdapter) viewPager.getAdapter();
                    PageModule row = adapter.getPage(viewPager.getCurrentItem());
                    if (row != null) {
                        if (viewPager.getBookChapter() == Util.getChapterId(Util.getCurrentBookChapterId())) {
                            row.onFocusChanged(true);

                            if (hideMediaController) {
                                row.hideCustomMediaController();
                            }
                        } else {
                            row.onFocusChanged(false, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sharing to a chat needs only an installed client. Sharing to the timeline also needs the
     * client's support API to be TIMELINE_SUPPORTED_VERSION or higher. Each refusal shows its own
     * long toast and returns false.
     */
    private boolean checkShareToWeiXin(int action) {
        if (mApi.isWXAppInstalled()) {
            if (action == MagazineColumnsPadActivity.ACTION_SHARE_TO_FRIEND
                    || (action == MagazineColumnsPadActivity.ACTION_SHARE_TO_FRIEND_CIRCLE
                            && mApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION)) {
                return true;
            } else {
                Util.toastLongMessage("当前版本的微信朋友圈不支持分享,请您升级微信.");
            }
        } else {
            Util.toastLongMessage("暂时不能分享,请您安装微信客户端.");
        }
        return false;
    }

    /**
     * Builds a webpage message with the book title, the share text plus a fixed suffix, and a 90
     * by 90 thumbnail scaled from the screenshot. The full bitmap is recycled once the thumbnail
     * exists. The scene is the chat session unless timelineCbOpen is set. Failures, including an
     * unreadable image, are only logged.
     */
    private void shareToWeiXin(File imageFile, boolean timelineCbOpen) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mci.smagazine&g_f=991653";

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mBookTitle;
            msg.description = mShareContent + "，来自新炫刊，下载地址: " +
                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.mci.smagazine&g_f=991653";

            Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(imageFile));
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 90,
                    90, true);
            bmp.recycle();
            msg.thumbData = ApiUtil.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ApiUtil.buildTransaction("webpage");
            req.message = msg;
            req.scene = !timelineCbOpen ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            mApi.sendReq(req);
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

}
