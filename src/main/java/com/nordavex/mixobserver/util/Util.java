/*
 * Collects static helpers for the magazine and media player: time, percent and size formatting,
 * little-endian byte conversion, MD5 signing, album-art loading, lyric and text wrapping, storage
 * and file checks, resource lookup by name, focus and selector UI helpers, and a TLS socket
 * factory. The currently open book is tracked in static fields (id, name, title, style, chapter,
 * page, item and magazine ids), set through the update methods and read back by the statistics log
 * helpers and by getMessage, which prefixes exception logs. A single parsed PublicationEntity is
 * cached keyed by resource path: getBookEntity fills it, getCurrentBook and the chapter and page
 * helpers read it, and clearXmlCache drops it, so a book must be loaded before those helpers give
 * useful answers. The network status is a cached value that is set from outside or probed lazily
 * for Wi-Fi. Offline analytics records are stored in and resent from a database helper that is
 * created when the class is first initialized.
 */
package com.nordavex.mixobserver.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.GlobalSettingParameter;
import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.analytics.AnalyticsDataInterface;
import com.nordavex.mixobserver.analytics.SpssOffline;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nordavex.mixobserver.db.MixSpssDbHelper;
import com.nordavex.mixobserver.entity.BookCover;
import com.nordavex.mixobserver.entity.MagazineListEntity;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.xml.XMLParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.log4j.Logger;

public class Util {

    /**
     * Tagged logger for the verbose and error messages written by the storage, headset, IP and
     * charset code below.
     */
    private static final MyLogger logger = MyLogger.getLogger("Util");

    /**
     * Whether the newest version of the application
     */
    public static boolean mIsNewestVersion = true;
    /**
     * book_name: book name book_title: book title book_chapterid: the id of
     * chapter book_pageid: the id of page
     */
    private static String book_id = "";

    private static String book_name = "";

    private static String book_title = "";

    /**
     * Style of the open book; the saveEnterPageLog, saveClickBookLog and saveLeaveBookLog methods
     * write a line only while this equals "Formal", which is also the starting value.
     */
    private static String book_style = "Formal";

    /**
     * Chapter and page start at 1 and are copied into every exception message built by getMessage.
     */
    private static int book_chapterid = 1;

    private static int book_pageid = 1;

    /**
     * book_itemid: book id for statistics logs book_magazineid: magazine id
     * for statistics logs
     */
    private static int book_itemid;

    private static int book_magazineid;

    /**
     * Human-readable package size built by setPackageSize; it stays null until that method has
     * been called.
     */
    private static String pkgSize;

    public static String sCharset;

    /**
     * -1 means the network type is not known yet; otherwise it holds a ConnectivityManager type
     * constant, stored by setNetworkStatus or by the Wi-Fi probe in hasWifiNetwork.
     */
    private static int networkStatus = -1;

    /**
     * Created during class initialization, so MixPlayerApplication.getInstance() must already
     * return the application before any member of Util is first used, or initialization of the
     * whole class fails.
     */
    private static MixSpssDbHelper db = new MixSpssDbHelper(
            MixPlayerApplication.getInstance().getApplicationContext());

    /**
     * log4j logger that receives the full stack-trace text in printExceptionInfo.
     */
    private static final Logger s_log = Logger.getLogger(Util.class);

    /**
     * Second logger; it gets the book-context message together with the throwable in both
     * printExceptionInfo variants.
     */
    private static final Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(Util.class);

    /**
     * Space reserved on the storage (5M), subtracted from the reported free
     * space
     */
    public static final int RESERVE_SPACE = 1024 * 1024 * 5;

    /**
     * Minutes are not wrapped at 60 and seconds are the remainder, so 3,725,000 ms gives m = 62
     * and s = 3725 % 60 = 5, producing "62:05". Both parts are zero-padded to two digits only when
     * below 10.
     */
    public static String makeTimeString(long milliSecs)
    {
        StringBuffer sb = new StringBuffer();
        long m = milliSecs / (60 * 1000);
        sb.append(m < 10 ? "0" + m : m);
        sb.append(":");
        long s = (milliSecs / 1000) % 60;
        sb.append(s < 10 ? "0" + s : s);
        return sb.toString();
    }

    /**
     * Formats down/total with the default locale's percent style and at least one fraction digit,
     * e.g. 25 of 200 gives 0.125 and "12.5%" in an English locale. Because the division is on
     * doubles, a total of 0 yields an infinite or NaN ratio instead of throwing.
     */
    public static String getPerentString(double down, double total) {
        double ratio = down / total;
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(1);
        return nf.format(ratio);
    }

    /**
     * Long date style of the default locale, with no time of day, for the current moment.
     */
    public static String getCurrentTime() {
        DateFormat df = DateFormat.getDateInstance(
                DateFormat.LONG, Locale.getDefault());
        Date date = new java.util.Date(System.currentTimeMillis());
        String viewDate = df.format(date);
        return viewDate;
    }

    /**
     * Concatenates the phone number, time, content id and the fixed key in that order and returns
     * the MD5 hex of the result; any change in order or key changes the signature. A null argument
     * is concatenated as the text "null", and getBytes uses the platform default charset.
     */
    public static String getRandKey(String mdn, String time, String contentid) {
        String key = "YOUR_SIGNING_KEY";
        String src = mdn + time + contentid + key;
        return getMD5(src.getBytes());
    }

    /**
     * Same signature without a content id: MD5 hex of mdn + time + key.
     */
    public static String getRandKey(String mdn, String time) {
        String key = "YOUR_SIGNING_KEY";
        String src = mdn + time + key;
        return getMD5(src.getBytes());
    }

    /**
     * Each byte becomes two lowercase hex digits, e.g. {-1, 10} gives 255 as "ff" and 10 as "a",
     * padded to "0a", so the result is "ff0a" and always twice as long as the input.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuffer hex_string = new StringBuffer(bytes.length * 2);
        if (bytes != null)
            for (int i = 0; i < bytes.length; i++) {
                int byte_val = bytes[i];
                // Java bytes are signed, so -128..-1 are shifted to 128..255 before conversion.
                if (byte_val < 0)
                    byte_val += 256;
                String hex_code = Integer.toHexString(byte_val);

                // Integer.toHexString drops leading zeros, and a value below 16 yields one digit,
                // which is padded here.
                if (hex_code.length() % 2 == 1)
                    hex_code = "0" + hex_code;

                hex_string.append(hex_code);
            }

        return hex_string.toString();
    }

    /**
     * Reads the first four bytes as a little-endian value: bytes 3, 2 and 1 are added from most to
     * least significant, each followed by a multiply by 256, and then byte 0 is added. {1,0,0,0}
     * gives 1 and {0,1,0,0} gives 256. With a top byte of 128 or more the int wraps, so
     * {0,0,0,-128} gives Integer.MIN_VALUE. The array needs at least four elements.
     */
    public static int byteArrayToInt(byte[] bytes) {
        int s = 0;
        for (int i = 3; i > 0; i--) {
            if (bytes[i] >= 0) {
                s = s + bytes[i];
            } else {
                s = s + 256 + bytes[i];
            }
            s = s * 256;
        }
        if (bytes[0] >= 0) {
            s = s + bytes[0];
        } else {
            s = s + 256 + bytes[0];
        }
        return s;
    }

    /**
     * Same four-byte little-endian arithmetic carried out in a long, so the result is the unsigned
     * value 0..4294967295; {-1,-1,-1,-1} gives 4294967295. Only bytes 0 to 3 are read.
     */
    public static long byteArrayToLong(byte[] bytes) {
        long s = 0;
        for (int i = 3; i > 0; i--) {
            if (bytes[i] >= 0) {
                s = s + bytes[i];
            } else {
                s = s + 256 + bytes[i];
            }
            s = s * 256;
        }
        if (bytes[0] >= 0) {
            s = s + bytes[0];
        } else {
            s = s + 256 + bytes[0];
        }
        return s;
    }

    /**
     * Two-byte little-endian value with 16-bit wrap from the casts: {0, -1} gives 255 * 256 =
     * 65280, which casts to the short -256.
     */
    public static short byteArrayToShort(byte[] bytes) {
        short s = 0;
        if (bytes[1] >= 0) {
            s = (short) (s + bytes[1]);
        } else {
            s = (short) (s + 256 + bytes[1]);
        }
        s = (short) (s * 256);
        if (bytes[0] >= 0) {
            s = (short) (s + bytes[0]);
        } else {
            s = (short) (s + 256 + bytes[0]);
        }

        return s;
    }

    /**
     * Assembles the four bytes little-endian into IEEE 754 float bits, e.g. {0, 0, -128, 63} forms
     * 0x3F800000, which is 1.0f.
     */
    public static float byteArrayToFloat(byte[] b)
    {
        int accum = 0;
        accum |= (b[0] & 0xff) << 0;
        accum |= (b[1] & 0xff) << 8;
        accum |= (b[2] & 0xff) << 16;
        accum |= (b[3] & 0xff) << 24;
        return Float.intBitsToFloat(accum);
    }

    /**
     * Byte array to MD5 string
     *
     * @param source
     * @return
     */
    public static String getMD5(byte[] source) {
        // Returns 32 lowercase hex characters, or null if the digest cannot be created.
        String s = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest();
            s = Util.byteArrayToHexString(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Takes the first occurrence of tag, skips the tag and the one character after it (the '=' in
     * "tag=value"), and reads up to the next '&' or to the end. For "a=1&id=42&x=3" and tag "id",
     * the substring is "id=42&x=3" and the result is "42". Returns null when tag does not occur.
     */
    public static String parseUrlTagValue(String src, String tag) {
        String s;
        if (src.contains(tag)) {
            String subString = src.substring(src.indexOf(tag));
            if (subString.contains("&"))
                s = subString.substring(tag.length() + 1,
                        subString.indexOf("&"));
            else
                s = subString.substring(tag.length() + 1);
        } else
            s = null;
        return s;
    }

    /**
     * Base content URI for album art; getArtwork and getArtworkFromFile append the album id to it.
     */
    private static final Uri sArtworkUri = Uri
            .parse("content://media/external/audio/albumart");

    /**
     * Shared decode options left at their defaults; getArtwork passes them for every album-art
     * stream.
     */
    private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

    /**
     * query mp3 info by uri return cursor
     *
     * @param context
     * @param uri          The URI, using the content:// scheme, for the content to
     *                     retrieve.
     * @param projection   A list of which columns to return. Passing null will
     *                     return all columns, which is inefficient.
     * @param selection    A filter declaring which rows to return, formatted as an
     *                     SQL WHERE clause (excluding the WHERE itself). Passing null
     *                     will return all rows for the given URI.
     * @param selectionArgs You may include ?s in selection, which will be
     *                      replaced by the values from selectionArgs, in order that
     *                      they appear in the selection. The values will be bound as
     *                      Strings.
     * @param sortOrder     How to order the rows, formatted as an SQL ORDER BY
     *                      clause (excluding the ORDER BY itself). Passing null will
     *                      use the default sort order, which may be unordered.
     * @return A Cursor object, which is positioned before the first entry. Note
     * that Cursors are not synchronized, see the documentation for more
     * details.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {
        // Returns null when there is no resolver or the provider rejects the query with
        // UnsupportedOperationException. A non-null cursor belongs to the caller, who must close
        // it.
        Cursor c = null;
        try {
            ContentResolver cr = context.getContentResolver();
            c = cr == null ? null : cr.query(uri, projection, selection,
                    selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
        }
        return c;
    }

    /**
     * media scanner is scanning ?
     *
     * @param context
     * @return
     */
    public static boolean isMediaScannerScanning(Context context) {
        // The media scanner URI has a row while a scan is in progress. This returns true only when
        // exactly one row exists and its volume is "external".
        boolean result = false;
        Cursor cursor = query(context, MediaStore.getMediaScannerUri(),
                new String[]{MediaStore.MEDIA_SCANNER_VOLUME}, null, null,
                null);
        if (cursor != null) {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                result = "external".equals(cursor.getString(0));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Get mp3 file album picture, if no album picture, fall back to the
     * default artwork
     *
     * @param context
     * @param song_id
     * @param album_id
     * @return
     */
    public static Bitmap getArtwork(Context context, long song_id,
                                    long album_id) {
        // With a negative album id, the song's own artwork is tried first when the song id is
        // valid; otherwise it falls back to getDefaultArtwork, which returns null, so the result
        // can be null.
        Bitmap bm = null;
        if (album_id < 0) {
            if (song_id >= 0) {
                bm = getArtworkFromFile(context, song_id, -1);
                if (bm != null) {
                    return bm;
                }
            }
            bm = getDefaultArtwork(context);
        } else {
            ContentResolver res = context.getContentResolver();
            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
            if (uri != null) {
                InputStream in = null;
                try {
                    in = res.openInputStream(uri);
                    bm = BitmapFactory.decodeStream(in, null, sBitmapOptions);
                } catch (FileNotFoundException ex) {
                    bm = getArtworkFromFile(context, song_id, album_id);
                    if (bm != null) {
                        // A null config means the decoded pixel format is not one of the public
                        // configs, so the bitmap is copied to RGB_565 to give it a known format.
                        if (bm.getConfig() == null) {
                            bm = bm.copy(Bitmap.Config.RGB_565, false);
                            if (bm == null) {
                                bm = getDefaultArtwork(context);
                            }
                        }
                    } else {
                        bm = getDefaultArtwork(context);
                    }
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {

                    }
                }
            }
        }
        return bm;
    }

    /**
     * When the database does not record the song album picture, read it
     * through a file descriptor
     *
     * @param context
     * @param song_id
     * @param album_id
     * @return
     */
    private static Bitmap getArtworkFromFile(Context context, long song_id,
                                             long album_id) {
        // Passing negative values for both ids is rejected. Any other failure while opening or
        // decoding is swallowed, and the result is then null.
        Bitmap bm = null;
        if (album_id < 0 && song_id < 0) {
            throw new IllegalArgumentException(
                    "Must specify an album or a song id");
        }
        try {
            // A negative album id selects the per-song albumart URI; otherwise the album URI is
            // used, as in getArtwork.
            if (album_id < 0) {
                Uri uri = Uri.parse("content://media/"
                        + "external/audio/media/" + song_id + "/albumart");
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    pfd.close();
                }
            } else {
                Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    pfd.close();
                }
            }
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Default song picture; none is provided
     *
     * @param context
     * @return
     */
    private static Bitmap getDefaultArtwork(Context context) {
        // Returns null, so every fallback to the default artwork in getArtwork yields null.
        return null;
    }

    /**
     * Put each lyric tag that does not follow another tag on a new line
     *
     * @param lyric
     * @return
     */
    public static String verify(String lyric) {
        // Inserts a newline before each '[' that is not the first character and does not directly
        // follow ']' or a line break. "a[00:01]b[00:02]c" becomes "a\n[00:01]b\n[00:02]c", while
        // "[00:01][00:02]x" stays unchanged because the second tag follows ']'.
        StringBuffer dest = new StringBuffer();
        char[] chars = lyric.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == '[' && i - 1 >= 0) {
                if (chars[i - 1] != ']') {
                    if (chars[i - 1] == '\n' || chars[i - 1] == '\r') {
                    } else {
                        dest.append('\n');
                    }
                    dest.append(chars[i]);
                } else {
                    dest.append(chars[i]);
                }
            } else {
                dest.append(chars[i]);
            }
        }
        return dest.toString();
    }

    /**
     * Main interface display lyrics extra part of ...
     *
     * @param context
     * @param lyric
     * @return
     */
    public static String makeLyricString(Context context, String lyric) {
        // Uses a temporary TextView only for its default text paint. breakText counts how many
        // leading characters fit in 240 pixels; when that is fewer than the whole string, the text
        // is cut there and "..." is appended, so the ellipsis itself can run past 240 pixels.
        TextView t = new TextView(context);
        t.setText(lyric);
        TextPaint tp = t.getPaint();

        if (tp.breakText(t.getText().toString(), true, 240, null) < lyric
                .length()) {
            lyric = lyric.substring(
                    0,
                    tp.breakText(t.getText().toString(), true, 240, null))
                    + "...";
        }
        return lyric;
    }

    /**
     * Counts every state except removed and unmounted as present, so read-only, shared or checking
     * storage also returns true.
     */
    public static boolean checkExternalStorage() {
        logger.v("checkExternalStorage() ---> Enter");
        String state = Environment.getExternalStorageState();

        return !state.equals(Environment.MEDIA_REMOVED)
                && !state.equals(Environment.MEDIA_UNMOUNTED);
    }

    public static Dialog mApnDialog = null;

    public static Dialog mWlanCloseDialog = null;

    /**
     * Replaces the activity's content with the layout named "no_sd_card" and puts the missing-card
     * message into its view "sd_message_common". All ids are looked up by name with getIdentifier,
     * which yields 0 for a missing name, so these resources must exist in the app package.
     */
    public static void displayNoSdcardInfo(Activity activity) {
        int dialogMessageId = Util.getResourceValueByName(
                MixPlayerApplication.getInstance()
                        .getApplicationContext(),
                "sdcard_error_message_common", "string");
        int titleId = Util.getResourceValueByName(
                MixPlayerApplication.getInstance()
                        .getApplicationContext(), "title_common", "string");
        activity.setTitle(titleId);
        int infoId = Util.getResourceValueByName(MixPlayerApplication
                .getInstance().getApplicationContext(),
                "sdcard_missing_message_common", "string");
        activity.setContentView(Util.getResourceValueByName(
                MixPlayerApplication.getInstance()
                        .getApplicationContext(), "no_sd_card", "layout"));
        TextView tv = (TextView) activity.findViewById(Util
                .getResourceValueByName(
                        MixPlayerApplication.getInstance()
                                .getApplicationContext(), "sd_message_common",
                        "id"));
        tv.setText(infoId);
    }

    /**
     * Remove data from the repeat id
     *
     * @param idsSrc
     * @param idsDes
     * @return
     */
    public static long[] rmDuplicateIds(long[] idsSrc, long[] idsDes) {
        // Keeps the entries of idsDes that do not occur in idsSrc, in their original order. The
        // result has the full length of idsDes, and each removed id leaves a trailing 0. For
        // example, src {2} and des {1,2,3} give {1,3,0}. A null or empty idsSrc returns the idsDes
        // array itself.
        if (idsSrc == null) {// Just return
            return idsDes;
        }
        int srcCnt = idsSrc.length;
        int desCnt = idsDes.length;
        if (0 != srcCnt) {
            long[] newPlaylistSong = new long[desCnt];
            int index = 0;
            for (int des = 0; des < desCnt; des++) {
                boolean isDuplicate = false;
                for (int src = 0; src < srcCnt; src++) {
                    if (idsSrc[src] == idsDes[des]) {
                        isDuplicate = true;
                        break;// There is repetition, stop searching
                    }
                }
                if (!isDuplicate) {// Non - duplicate filled in the new array
                    newPlaylistSong[index++] = idsDes[des];
                }
            }
            return newPlaylistSong;
        }
        return idsDes;
    }

    /**
     * To determine whether the wire headset is inserted
     *
     * @return
     */
    public static boolean isWiredHeadsetOn() {
        // Reads the first character of the sysfs file and subtracts 48, the code of '0', so the
        // text "1" gives 1 and reports a headset. An empty file reads -1, which gives -49 and
        // false, and a missing file ends in the IOException branch with false.
        boolean result = false;
        try {
            FileReader fr = new FileReader(HEADSET_PATH);
            int flags = fr.read();
            flags -= 48;
            fr.close();
            logger.e("Flag = " + flags);
            if (flags > 0) {
                result = true;
            }
        } catch (IOException e) {
            logger.e("Read  Error! " + e);
        }
        return result;
    }

    /**
     * Kernel status file read by isWiredHeadsetOn.
     */
    private static final String HEADSET_PATH = "/sys/class/accessory/headset/online";

    /**
     * For a given value in the byte array to find the corresponding index, or
     * return - 1 not found.
     *
     * @param array the byte array to find in
     * @param value the value to find the index of
     * @param start the start offset (inclusive)
     * @param count the number of bytes to consider
     * @return the index relative to {@code start}, -1 means not found
     */
    public static int indexOf(byte[] array, byte value, int start, int count) {
        // The end is clamped to the array length and the returned index is relative to start. For
        // {5,6,7}, value 7, start 1 and count 5, end becomes 3, the match is at position 2, and
        // the result is 1.
        int end = Math.min(start + count, array.length);

        for (int pos = start; pos < end; pos++) {
            if (array[pos] == value) {
                return pos - start;
            }
        }

        return -1;
    }

    public static byte[] getUTF8Bytes(String string)
    {
        // A null string gives an empty array, never null.
        byte[] bytes;
        if (string == null)
        {
            bytes = new byte[0];
        }
        else
        {
            try
            {
                bytes = string.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                // In fact the writeUTF has a bug: for '0'(bytes with 0 value),
                // it will be written as 2 bytes. So we cannot get the actual length only
                // by determining the length of the stuff we've written.
                try
                {
                    // writeUTF writes a two-byte length prefix followed by modified UTF-8; the
                    // copy below starts at offset 2 to drop that prefix. A string whose encoded
                    // form exceeds 65535 bytes makes writeUTF throw an IOException, which results
                    // in an empty array.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);

                    dos.writeUTF(string);

                    byte[] jdata = bos.toByteArray();

                    bos.close();
                    dos.close();

                    bytes = new byte[jdata.length - 2];
                    System.arraycopy(jdata, 2, bytes, 0, bytes.length);
                }
                catch (IOException e1)
                {
                    bytes = new byte[0];
                }
            }
        }

        return bytes;
    }

    public static String getUTF8String(byte[] bytes)
    {
        // A null array gives "" instead of throwing.
        return bytes == null ? "" : getUTF8String(bytes, 0, bytes.length);
    }

    public static String getUTF8String(byte[] bytes, int offset, int length)
    {
        String string = "";
        try
        {
            // An offset or length outside the array throws IndexOutOfBoundsException, which is not
            // caught here; only the charset failure is absorbed and leaves "".
            string = bytes == null ? "" : new String(bytes, offset, length, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {

        }

        return string;
    }

    public static int getInt(String intString) {
        return getInt(10, intString);
    }

    /**
     * Trims whitespace and parses in the given radix as a long, then casts to int, so values
     * outside the int range wrap instead of failing: "4294967297" gives 1, and "ff" in radix 16
     * gives 255. Null or unparsable text returns defaultValue.
     */
    public static int getInt(int radix, String intString,
                             int defaultValue) {
        if (intString != null) {
            try {
                return (int) Long.parseLong(intString.trim(), radix);
            } catch (NumberFormatException e) {
            }
        }

        return defaultValue;
    }

    public static int getInt(int radix, String intString) {
        return getInt(radix, intString, 0);
    }

    public static int getInt(String intString,
                             int defaultValue) {
        return getInt(10, intString, defaultValue);
    }

    /**
     * Any failure, including null input, yields 0, so a parsed 0 cannot be told apart from an
     * error.
     */
    public static long parseLong(String stringValue) {
        long longValue = 0;
        try {
            longValue = Long.parseLong(stringValue);
        } catch (Exception e) {

        }

        return longValue;
    }

    public static void exitApp(Context context) {
        ActivityManager activityMgr = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks the ActivityManager to restart this application's own package.
        activityMgr.restartPackage(context.getPackageName());
    }

    /**
     * Active playlists num
     *
     * @param playlists
     * @return
     */
    public static int getActualPlaylistCount(long[] playlists) {
        // Counts the non-zero ids. Null returns -1, so a caller can tell a missing array apart
        // from one with no active playlists, which returns 0.
        int count = 0;
        if (playlists != null) {
            for (int i = 0; i < playlists.length; i++) {
                if (0 != playlists[i]) {
                    count++;
                }
            }
            return count;
        }
        return -1;
    }

    /**
     * Display up to coordinate words for continuous
     *
     * @param src
     * @param paint
     * @param width
     * @return
     */
    public static String[] breakLine(String src, Paint paint, int width) {
        // Greedy word wrap. breakText counts how many characters from start fit in width; while
        // text remains beyond that, the line ends at the last space within reach and the space is
        // dropped, otherwise the line is cut hard. For "aa bb cc" with room for 5 characters, the
        // space at index 5 ends the line "aa bb", then "cc" fits, giving {"aa bb", "cc"}. Null
        // text or a negative width gives {""}.
        if (src == null || width < 0) {
            return new String[]{""};
        }
        List<String> lines = new ArrayList<String>();
        int lineCount = 1;
        int start = 0;
        int len = src.length();
        int measuredCount = paint.breakText(src, start, len, true,
                width, null);
        while (start + measuredCount < len) {
            lineCount++;
            // Searching from start + measuredCount includes the first character that did not fit,
            // so a space exactly at the boundary still serves as the break.
            int end = src.lastIndexOf(' ', start + measuredCount);
            if (end > start) {
                lines.add(src.substring(start, end));
                start = end + 1;
            } else {
                // A character wider than the width still takes a line of its own.
                int cut = Math.max(measuredCount, 1);
                lines.add(src.substring(start, start + cut));
                start += cut;
            }
            measuredCount = paint.breakText(src, start, len, true,
                    width, null);
        }
        lines.add(src.substring(start, start + measuredCount));
        // lineCount is increased once per added line plus the initial 1, so it equals lines.size()
        // and the array is filled exactly.
        return lines.toArray(new String[lineCount]);
    }

    /**
     * SDCard storage directory path
     *
     * @return
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * scale width
     *
     * @param w
     * @return
     */
    public static int scaleW(float w) {
        // Multiplies by the horizontal scale rate and rounds any fractional part up. With a rate
        // of 1.5, w = 3 gives 4.5 and (int)5.0 = 5 > 4.5, so the result is 5. w = 2 gives exactly
        // 3.0, where (int)3.5 = 3 is not greater, so 3 stays.
        float pixel = Constant.SCREEN_X_SCALE_RATE * w;
        return (int) (pixel + 0.5) > pixel ? (int) (1 + pixel)
                : (int) (pixel);
    }

    /**
     * scale height
     *
     * @param h
     * @return
     */
    public static int scaleH(float h) {
        // Same round-up rule as scaleW, using the vertical scale rate.
        float pixel = Constant.SCREEN_Y_SCALE_RATE * h;
        return (int) (pixel + 0.5) > pixel ? (int) (1 + pixel)
                : (int) (pixel);
    }

    /**
     * Positions are scaled with the same rates as widths and heights.
     */
    public static int scaleX(float x) {
        return scaleW(x);
    }

    public static int scaleY(float y) {
        return scaleH(y);
    }

    /**
     * Screen density
     *
     * @return
     */
    public static float getDensity() {
        // Display density taken from the application's resources, not from any particular
        // activity.
        return MixPlayerApplication
                .getInstance().getApplicationContext().getResources()
                .getDisplayMetrics().density;
    }

    /**
     * get Current book Style
     *
     * @return book style
     */
    public static String getCurrentBookStyle() {
        return book_style;
    }

    /**
     * update Current book Style
     */
    public static void updateCurrentBookStyle(String style) {
        // Only the value "Formal" enables the save*Log methods.
        book_style = style;
    }

    /**
     * get Current book name
     *
     * @return book name
     */
    public static String getCurrentBookName() {
        return book_name;
    }

    /**
     * update Current book name
     */
    public static void updateCurrentBookName(String name) {
        book_name = name;
    }

    /**
     * get Current book Id
     *
     * @return bookId
     */
    public static String getCurrentBookId() {
        return book_id;
    }

    /**
     * update Current book Id
     */
    public static void updateCurrentBookId(String id) {
        book_id = id;
    }

    /**
     * get Current book item Id
     *
     * @return bookItemId
     */
    public static int getCurrentBookItemId() {
        return book_itemid;
    }

    /**
     * update Current book item Id
     */
    public static void updateCurrentBookItemId(int itemid) {
        book_itemid = itemid;
    }

    /**
     * get Current book magazine Id
     *
     * @return bookMagazineId
     */
    public static int getCurrentBookMagazineId() {
        return book_magazineid;
    }

    /**
     * update Current book magazine Id
     */
    public static void updateCurrentBookMagazineId(int magazineid) {
        book_magazineid = magazineid;
    }

    /**
     * get Current book chapter Id
     *
     * @return bookChapterId
     */
    public static int getCurrentBookChapterId() {
        return book_chapterid;
    }

    /**
     * update Current book chapter Id
     */
    public static void updateCurrentBookChapterId(int chapterid) {
        // The chapter and page ids are read by getMessage for exception logs and by the save*Log
        // methods for statistics lines.
        book_chapterid = chapterid;
    }

    /**
     * get Current book page Id
     *
     * @return bookPageId
     */
    public static int getCurrentBookPageId() {
        return book_pageid;
    }

    /**
     * update Current book page Id
     */
    public static void updateCurrentBookPageId(int pageid) {
        book_pageid = pageid;
    }

    /**
     * get Current book title
     *
     * @return bookTitle
     */
    public static String getCurrentBookTitle() {
        return book_title;
    }

    /**
     * set Current book title
     */
    public static void setCurrentBookTitle(String title) {
        book_title = title;
    }

    /**
     * One-entry cache: sBookName is the resource path that sBookEntity was parsed for.
     * getBookEntity sets both together, and clearXmlCache resets both.
     */
    private static String sBookName = null;
    private static PublicationEntity sBookEntity = null;

    /**
     * get Current book info
     *
     * @return PublicationEntity
     */
    public static PublicationEntity getCurrentBook() {
        // Returns whatever the last getBookEntity call cached; this is null before any load and
        // after clearXmlCache.
        return sBookEntity;
    }

    /**
     * Get the number of chapters that are not overlays
     *
     * @return
     */
    public static int getCurrentBookTotalContent() {
        // Counts contents entries whose isOverLay flag is false; without a loaded book the count
        // is 0.
        int result = 0;
        PublicationEntity entity = getCurrentBook();
        if (entity != null) {
            for (int i = 0; i < entity.contents.size(); i++) {
                if (!entity.contents.get(i).isOverLay) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Map an index counted over non-overlay chapters to the real chapter
     * index, -1 if there is no such chapter
     *
     * @param subChapterId
     * @return
     */
    public static int getChapterId(int subChapterId) {
        // Walks the contents and counts only non-overlay entries until the counter reaches
        // subChapterId. With flags [normal, overlay, normal, normal], subChapterId 2 maps to index
        // 3. An id past the last non-overlay entry gives -1, a negative id is returned unchanged,
        // and no loaded book gives 0.
        if (subChapterId >= 0) {
            PublicationEntity entity = getCurrentBook();
            if (entity != null) {
                int temp = 0;
                int mainChapterIndex = -1;
                for (int i = 0; i < entity.contents.size(); i++) {
                    if (!entity.contents.get(i).isOverLay) {
                        if (temp == subChapterId) {
                            mainChapterIndex = i;
                            break;
                        }
                        temp++;
                    }
                }
                return mainChapterIndex;
            } else {
                return 0;
            }
        }
        return subChapterId;
    }

    /**
     * Get the chapter id from the page location
     *
     * @param record
     * @return
     */
    public static int getChapter(int record) {
        // record is a zero-based page number over the whole book. The loop sums pageSum per
        // chapter until the total covers record + 1. With page sums [3, 4], record 5 needs 6
        // pages: 3 is not enough, 7 is, so the result is chapter 1. A record past the end or no
        // loaded book gives 0.
        PublicationEntity entity = getCurrentBook();
        if (entity != null) {
            int count = 0;
            int len = entity.contents.size();
            for (int i = 0; i < len; i++) {
                count += entity.contents.get(i).pageSum;
                if (count >= record + 1) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }

    }

    /**
     * Get the current total page number
     *
     * @param chapterid
     * @return
     */
    public static int getPageCount(int chapterid) {
        // Counts the pages in all chapters before chapterid. With page sums [3, 4, 5], chapterid 2
        // gives 7. A loaded book is required whenever chapterid is positive; 0 returns 0 without
        // touching it.
        PublicationEntity bookEntity = getCurrentBook();
        int count = 0;
        for (int i = 0; i < chapterid; i++) {
            count += bookEntity.contents.get(i).pageSum;
        }
        return count;
    }

    /**
     * decode Scaled Bitmap
     *
     * @param imgPath imgpath
     * @param width   width
     * @param height  height
     * @return bitmap
     */
    public static Bitmap decodeScaledBitmap(String imgPath, int width,
                                            int height) {
        // Delegates to decodeBitmap with the same arguments.
        Bitmap bm = decodeBitmap(imgPath, width, height);
        return bm;
    }

    /**
     * decode Bitmap
     *
     * @param fileName  fileName
     * @param maxWidth  maxWidth
     * @param maxHeight maxHeight
     * @return bitmap
     */
    public static Bitmap decodeBitmap(String fileName, int maxWidth,
                                      int maxHeight) {
        // Decodes the whole file as RGB_565, which needs two bytes per pixel and has no alpha; the
        // purgeable and input-shareable flags let the system reclaim pixel memory. On
        // OutOfMemoryError the image loader's memory cache is cleared and null is returned, so a
        // caller can retry once memory has been freed. A missing file also yields null.
        Bitmap bm = null;
        FileInputStream in = null;

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inDither = false;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            in = new FileInputStream(fileName);
            bm = BitmapFactory.decodeStream(in, null, opt);
        } catch (OutOfMemoryError ex) {
            Util.printExceptionInfo(ex);
            ImageLoader.getInstance().clearMemoryCache();
        } catch (FileNotFoundException e) {
            Util.printExceptionInfo(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
            }
        }
        return bm;
    }

    /**
     * decode Bitmap
     *
     * @param fileName fileName
     * @return Bitmap
     */
    public static Bitmap decodeBitmap(String fileName) {
        return decodeBitmap(fileName, 0, 0);
    }

    /**
     * recycle Bitmap
     *
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Checking isRecycled makes repeated calls on the same bitmap harmless, and null is
        // ignored.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * judge the string sum
     *
     * @param str : the string
     * @param s   : the substring to count
     * @return
     */
    public static int containSum(String str, String s) {
        // Counts non-overlapping occurrences by cutting the string after each match, e.g.
        // "../../a" contains "../" twice. s must be non-empty for the loop to end.
        int resultValue = 0;
        int slength = s.length();
        while (str.contains(s)) {
            resultValue++;
            str = str.substring(str.indexOf(s) + slength);
        }
        return resultValue;
    }

    /**
     * @param wholeStr   string need to split
     * @param matchStr   string entered
     * @param cutPostion number of split string
     * @return
     */
    public static String cutLastString(String wholeStr, String matchStr,
                                       int cutPostion) {
        String subStr = "";
        int postion = 0;
        for (int i = 0; i < cutPostion; i++) {
            postion = wholeStr.lastIndexOf(matchStr, wholeStr.length() - 2) + 1;
            subStr = wholeStr.substring(0, postion);
            wholeStr = subStr;
        }

        return wholeStr;
    }

    /**
     * get the free space at the path, minus the reserved space
     *
     * @param path the path on the storage device to check
     * @return
     */
    public static final long getFreeSpace(String path) {
        // Multiplies the available blocks by the block size in long arithmetic and subtracts the 5
        // MiB reserve, so the value can be negative. For example, 1000 blocks of 4096 bytes give
        // 4,096,000 - 5,242,880 = -1,146,880. A null path or a StatFs failure returns 0.
        long freeSpace = 0;
        if (path != null) {
            try {
                StatFs statFs = new StatFs(path);
                long blocSize = statFs.getBlockSize();
                long availaBlock = statFs.getAvailableBlocks();
                freeSpace = availaBlock * blocSize - RESERVE_SPACE;
            } catch (Exception e) {
            }
        }
        return freeSpace;
    }

    public static final String SONG_LYRIC_SUFFIX = "lrc";
    public static final String SCREENSHOTS_DIR = "screenshots";

    /**
     * mapping of the resource
     *
     * @param resSrc
     * @return
     */
    public static String getExtendResource(String resSrc) {
        String resAbsPath = resSrc;
        if (resSrc.contains("../")) {
            String classPathAbsolutePath = GlobalSettingParameter.BASE_PATH;
            // A leading slash is dropped before the split, so "/../x" is treated like "../x".
            if (resSrc.substring(0, 1).equals("/")) {
                resSrc = resSrc.substring(1);
            }
            String newResSrc = resSrc.substring(0,
                    resSrc.lastIndexOf("../") + 3);
            String oldResSrc = resSrc.substring(resSrc.lastIndexOf("../") + 3);
            int containSum = Util.containSum(newResSrc, "../");
            classPathAbsolutePath = Util.cutLastString(classPathAbsolutePath,
                    "/", containSum);
            String resourceAbsolutePath = classPathAbsolutePath + oldResSrc;
            resAbsPath = resourceAbsolutePath;
        } else {
            if (resAbsPath.indexOf("http") != 0) {
                resAbsPath = GlobalSettingParameter.BASE_PATH + resAbsPath;
            }
        }
        return resAbsPath;
    }

    /**
     * Toast information
     *
     * @param toastInfo
     */
    public static void toastMessage(String toastInfo) {
        // Uses the application context so that callers without an activity can show a toast; like
        // any Toast, this must run on a thread with a Looper, normally the main thread.
        Toast.makeText(
                MixPlayerApplication.getInstance(),
                toastInfo, Toast.LENGTH_SHORT).show();
    }

    public static void toastLongMessage(String toastInfo) {
        Toast.makeText(
                MixPlayerApplication.getInstance(),
                toastInfo, Toast.LENGTH_LONG).show();
    }

    /**
     * resolve
     *
     * @param parseIntStr
     * @return 0 OR int value
     */
    public static int parseIntValue(String parseIntStr) {
        // On unparsable input, including null, a localized error toast is shown and 0 is returned,
        // so a failed parse is visible to the user and not only in the return value.
        int result = 0;
        try {
            result = Integer.parseInt(parseIntStr);
        } catch (NumberFormatException numError) {
            Util.toastMessage(MixPlayerApplication.getInstance()
                    .getString(
                            Util.getResourceValueByName(
                                    MixPlayerApplication.getInstance()
                                            .getApplicationContext(),
                                    "parse_string_to_int_error", "string")));
        }
        return result;
    }

    /**
     * Draws the bitmap over its blurred outer shadow
     *
     * @param map
     * @param radius
     * @return
     */
    public static Bitmap drawShadow(Bitmap map, int radius) {
        // extractAlpha with an OUTER blur gives an alpha mask of only the glow around the shape,
        // larger than the source, and offSetXY receives where the mask sits relative to the
        // source, as negative offsets. The mask is copied to a mutable ARGB_8888 bitmap so it can
        // be drawn on, and the source is drawn at the negated offset so it lines up inside the
        // glow. A null source returns null.
        Bitmap resultBitmap;
        if (map == null) {
            return null;
        }
        // extract the blurred outer area of the bitmap
        BlurMaskFilter filter = new BlurMaskFilter(radius,
                BlurMaskFilter.Blur.OUTER);
        Paint paint = new Paint();
        paint.setMaskFilter(filter);
        int[] offSetXY = new int[2];
        Bitmap bmOutside = map.extractAlpha(paint, offSetXY);
        resultBitmap = bmOutside.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(map, -offSetXY[0], -offSetXY[1], null);
        return resultBitmap;
    }

    /**
     * delete all sub-fies from folder and the folder itself
     *
     * @param folderPath
     */
    public static void delFolder(String folderPath) {
        // Deletes depth first: children are removed before their directory because File.delete
        // does not remove a non-empty directory. Any exception, including a null listing from an
        // unreadable directory, is logged, and the remaining files are left in place.
        try {
            File folder = new File(folderPath);
            if (folder.exists()) {
                // delete all files in folder at first
                if (folder.isDirectory()) {
                    File[] files = folder.listFiles();
                    for (File file : files) {
                        delFolder(file.getPath());
                    }
                }

                // delete folder itself
                folder.delete();
            }
        } catch (Exception e) {
            Util.printExceptionInfo(e);
        }
    }

    /**
     * check the existence of the file
     *
     * @param filePath
     * @return
     */
    public static boolean checkFile(String filePath) {
        // True only for an existing path that is not a directory.
        File file = new File(filePath);
        return file.exists() && !file.isDirectory();
    }

    /**
     * check the existence of the folder
     *
     * @param folderPath
     * @return
     */
    public static boolean checkFolder(String folderPath) {
        // True for any existing path, including plain files.
        File fileP = new File(folderPath);
        return fileP.exists();
    }

    /**
     * @param type     : SpecifyThe suffix contains the file
     * @param filepath : Designated file path
     * @return
     */
    public static ArrayList<File> searchMixFileFromSDcard(String type,
                                                          File filepath) {
        // Returns null when external storage is not mounted, and otherwise a list that may be
        // empty. If the directory cannot be listed, a mkdir is attempted and the empty list is
        // returned. A file matches when its name contains "." + type, or its upper-case form,
        // anywhere, so for "mix" both "a.mix.bak" and "A.MIX" match but "a.Mix" does not. The
        // search is not recursive.
        ArrayList<File> list = null;
        String path_state = Environment.getExternalStorageState();
        if (!path_state.equals(Environment.MEDIA_MOUNTED)) {
            return list;
        }
        File[] files = filepath.listFiles();
        list = new ArrayList<File>();
        String endName = "." + type;
        if (null == files) {
            filepath.mkdir();
        } else if (files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }
                try {
                    if (file.getName().indexOf(endName) > -1
                            || file.getName().indexOf(
                            endName.toUpperCase(Locale.getDefault())) > -1) {
                        list.add(file);
                    }
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * @param filepath : Designated file path
     * @return
     */
    public static ArrayList<File> searchMagFolderFromSDcard(File filepath) {
        // Same storage and listing rules as searchMixFileFromSDcard, but it collects only the
        // direct subdirectories.
        ArrayList<File> list = null;
        String path_state = Environment.getExternalStorageState();
        if (!path_state.equals(Environment.MEDIA_MOUNTED)) {
            return list;
        }
        File[] files = filepath.listFiles();
        list = new ArrayList<File>();
        if (null == files) {
            filepath.mkdir();
        } else if (files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * add nomedia flag file,file name is ".nomedia"
     *
     * @return
     */
    public static boolean addNoMediaFile() {
        // A ".nomedia" file makes the media scanner skip the folder, keeping the app's pictures
        // out of the gallery. mkdir creates only the last path level, so the parent of the base
        // path must already exist. The result reports whether the marker exists after the attempt.
        boolean re_value = false;
        File file = new File(Constant.BASE_PATH + "/.nomedia");
        if (file.exists()) {
            re_value = true;
        } else {
            File fileFolder = new File(Constant.BASE_PATH);
            if (!fileFolder.exists() || !fileFolder.isDirectory()) {
                fileFolder.mkdir();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            re_value = file.exists();
        }

        return re_value;
    }

    /**
     * get private data path
     */
    public static String getInnerDataPath() {
        // Returns the device data directory given by Environment, not the application's own files
        // directory.
        return Environment.getDataDirectory().getPath();
    }

    /**
     * Decoding path
     *
     * @param path
     * @return
     */
    public static String decodePath(String path) {
        // URL-decodes with UTF-8, so "%20" and "+" both become spaces. A null path is returned as
        // null, and a malformed escape raises IllegalArgumentException, which is not caught here.
        String decodedPath = path;
        if (decodedPath != null) {
            try {
                decodedPath = URLDecoder.decode(decodedPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return decodedPath;
    }

    /**
     * Checks if external storage is available for reading
     */
    public static boolean isExternalStorageAvailable() {
        // Read-only mounts count as available for reading but not for writing;
        // isExternalStorageWriteable accepts only the mounted state.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageWriteable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Each of these wrappers looks up a resource id by name and type in the application package;
     * getIdentifier returns 0 when the name is not found.
     */
    public static int getResourceId(Context context, String name) {
        return getResourceByName(context, name, "id");
    }

    public static int getResourceDimen(Context context, String name) {
        return getResourceByName(context, name, "dimen");
    }

    public static int getResourceDrawable(Context context, String name) {
        return getResourceByName(context, name, "drawable");
    }

    public static int getResourceLayout(Context context, String name) {
        return getResourceByName(context, name, "layout");
    }

    public static int getResourceString(Context context, String name) {
        return getResourceByName(context, name, "string");
    }

    public static int getResourceColor(Context context, String name) {
        return getResourceByName(context, name, "color");
    }

    public static int getResourceAnimation(Context context, String name) {
        return getResourceByName(context, name, "anim");
    }

    public static int getResourceMenu(Context context, String name) {
        return getResourceByName(context, name, "menu");
    }

    /**
     * get the id of resources
     *
     * @return
     */
    public static int getResourceValueByName(Context context,
                                             String resourceStr, String type) {
        // Gives the same result as getResourceByName; both resolve the name in the context's own
        // package.
        Resources localResources = context.getResources();
        String pkgName = context.getPackageName();
        return localResources.getIdentifier(resourceStr, type, pkgName);
    }

    public static int getResourceByName(Context context, String resourceStr,
                                        String type) {
        Resources localResources = context.getResources();
        String pkgName = context.getPackageName();
        return localResources.getIdentifier(resourceStr, type, pkgName);
    }

    /**
     * This method will help to read declare-styleable form resource file
     *
     * @param context
     * @param name
     * @return
     */
    public static final int[] getResourceDeclareStyleableIntArray(
            Context context, String name) {
        // Finds the public static int[] field with the given name in the package's generated
        // R$styleable class by reflection. The class is loaded by name from the package name, so a
        // differing R package, or a missing field, returns null after the stack trace is printed.
        try {
            String r_cls = context.getPackageName() + ".R$styleable";
            Class<?> cls = Class.forName(r_cls);
            Field[] fields = cls.getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    return (int[]) f.get(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static StateListDrawable newSelector(Context context, int idNormal,
                                                int idPressed, int idFocused, int idUnable) {
        // StateListDrawable uses the first state set that matches, so the order of the addState
        // calls matters. A disabled view in a focused window falls past the three enabled and
        // focused entries and gets the unable drawable; a disabled view in an unfocused window
        // reaches the empty set and gets normal. An id of -1 leaves that state without a drawable.
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = idNormal == -1 ? null : context.getResources()
                .getDrawable(idNormal);
        Drawable pressed = idPressed == -1 ? null : context.getResources()
                .getDrawable(idPressed);
        Drawable focused = idFocused == -1 ? null : context.getResources()
                .getDrawable(idFocused);
        Drawable unable = idUnable == -1 ? null : context.getResources()
                .getDrawable(idUnable);
        bg.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, pressed);
        bg.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused}, focused);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{android.R.attr.state_focused}, focused);
        bg.addState(new int[]{android.R.attr.state_window_focused}, unable);
        bg.addState(new int[]{}, normal);

        return bg;
    }

    public static void onFocusChange(View v, boolean hasFocus) {

        // Hides the hint while the field has focus by moving it into the view's tag, and puts it
        // back when focus leaves. Gaining focus must come before losing it, because losing focus
        // reads the tag; the tag is overwritten, so the view's tag cannot be used for anything
        // else. v must be an EditText.
        final EditText et = (EditText) v;
        if (hasFocus == false) {
            et.setHint(et.getTag().toString());
        } else {
            String ss = et.getHint().toString();
            et.setTag(ss);
            et.setHint("");
        }
    }

    /**
     * setting the network status
     *
     * @param status flag of network status
     */
    public static void setNetworkStatus(int status) {
        networkStatus = status;
    }

    /**
     * get the network status
     *
     * @return networkStatus
     */
    public static int getNetworkStatus() {
        return networkStatus;
    }

    /**
     * The current network is GPRS
     *
     * @return
     */
    public static boolean hasGPRSNetwork() {
        // Reads only the cached status and never probes, so this returns false until
        // setNetworkStatus has recorded a mobile connection.
        return networkStatus == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean hasWifiNetwork() {
        // Probes the active connection only while the status is unknown (-1). A Wi-Fi result is
        // stored, but any other result leaves -1, so later calls probe again; once another status
        // has been set, no probe happens at all.
        if (networkStatus == -1) {
            Context context = MixPlayerApplication.getInstance()
                    .getApplicationContext();
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                networkStatus = ConnectivityManager.TYPE_WIFI;
            }
        }
        return networkStatus == ConnectivityManager.TYPE_WIFI;
    }

    public static String getLocalIpAddress() {
        // Scans every interface and keeps the last non-loopback address found, which may be IPv4
        // or IPv6. Returns "" when none is found or listing fails.
        String ipaddress = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipaddress = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            logger.e("WifiPreference IpAddress", ex.toString());
        }
        return ipaddress;
    }

    public static void makeOrderForBookCovers(ArrayList<BookCover> bookCovers) {
        // Sorts in place by numeric bookId in descending order, exchanging field contents instead
        // of list positions, so bookOne keeps its slot and holds the largest id seen so far. With
        // ids [3, 7, 5], pass 0 swaps 3 and 7, giving [7, 3, 5], and pass 1 swaps 3 and 5, giving
        // [7, 5, 3]. A non-numeric id throws NumberFormatException.
        int length = bookCovers.size();
        for (int index = 0; index < length; index++) {
            BookCover bookOne = bookCovers.get(index);
            for (int indexNext = index + 1; indexNext < length; indexNext++) {
                BookCover bookTwo = bookCovers.get(indexNext);
                int bookOneID = Integer.valueOf(bookOne.bookId);
                int bookTwoID = Integer.valueOf(bookTwo.bookId);
                if (bookOneID < bookTwoID) {
                    swapBookCover(bookOne, bookTwo);
                }
            }
        }
    }

    public static TelephonyManager getTelephonyManager() {
        TelephonyManager tm = (TelephonyManager) MixPlayerApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm;
    }

    public static String formatFileSize(long size) {
        // Produces a size string with localized units, using the application context.
        return Formatter.formatFileSize(MixPlayerApplication.getInstance()
                .getApplicationContext(), size);
    }

    public static void setPackageSize(long size) {
        pkgSize = formatFileSize(size);
    }

    public static String getPackageSize() {
        return pkgSize;
    }

    public static void getAddressFromDB() {
        // Walks the "spssoffline" rows from the last to the first, sends the payload in column 1
        // through SpssOffline, and deletes a row by its data only when sending succeeds, so failed
        // records stay for a later attempt. The cursor is closed in every case where it is
        // non-null.
        Cursor myCursor = db.select("spssoffline");
        if (myCursor != null && myCursor.getCount() > 0) {
            int size = myCursor.getCount();
            myCursor.moveToPosition(size - 1);
            for (int i = 0; i < size; i++) {
                String data = myCursor.getString(1);
                boolean re = SpssOffline.getInstance().sendJsonDataTest(data);
                if (re) {
                    db.delete("spssoffline", data);
                }
                myCursor.moveToPrevious();
            }
        }
        if (myCursor != null) {
            myCursor.close();
        }
    }

    public static void saveAddressToDB(String table_name, String address) {
        // Stores one record; getAddressFromDB later resends the rows of the "spssoffline" table.
        db.insert(table_name, address);
    }

    /**
     * Copy everything from the input stream to the output stream, errors are
     * ignored
     *
     * @param is
     * @param os
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        // Copies in 1 KiB chunks until end of stream. Neither stream is closed here, and an error
        // silently stops the copy, which can leave partial output.
        try {
            byte[] bytes = new byte[1024];
            while (true) {
                int count = is.read(bytes, 0, 1024);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Exchange the content of two book covers
     *
     * @param bookCoverA
     * @param bookCoverB
     */
    public static void swapBookCover(BookCover bookCoverA, BookCover bookCoverB) {
        // Exchanges the sixteen fields listed below between the two covers through a temporary
        // object, so the list holding them stays in the same order while the contents move. Only
        // the fields listed here are exchanged.
        BookCover tempCover = new BookCover();
        tempCover.bookId = bookCoverA.bookId;
        tempCover.coverPath = bookCoverA.coverPath;
        tempCover.description = bookCoverA.description;
        tempCover.downloadPages = bookCoverA.downloadPages;
        tempCover.downloadProgress = bookCoverA.downloadProgress;
        tempCover.downLoadTimes = bookCoverA.downLoadTimes;
        tempCover.isHottest = bookCoverA.isHottest;
        tempCover.isLoadFinish = bookCoverA.isLoadFinish;
        tempCover.modifyDate = bookCoverA.modifyDate;
        tempCover.name = bookCoverA.name;
        tempCover.serverPath = bookCoverA.serverPath;
        tempCover.subtitle = bookCoverA.subtitle;
        tempCover.title = bookCoverA.title;
        tempCover.totalPages = bookCoverA.totalPages;
        tempCover.version = bookCoverA.version;
        tempCover.xmlPath = bookCoverA.xmlPath;

        bookCoverA.bookId = bookCoverB.bookId;
        bookCoverA.coverPath = bookCoverB.coverPath;
        bookCoverA.description = bookCoverB.description;
        bookCoverA.downloadPages = bookCoverB.downloadPages;
        bookCoverA.downloadProgress = bookCoverB.downloadProgress;
        bookCoverA.downLoadTimes = bookCoverB.downLoadTimes;
        bookCoverA.isHottest = bookCoverB.isHottest;
        bookCoverA.isLoadFinish = bookCoverB.isLoadFinish;
        bookCoverA.modifyDate = bookCoverB.modifyDate;
        bookCoverA.name = bookCoverB.name;
        bookCoverA.serverPath = bookCoverB.serverPath;
        bookCoverA.subtitle = bookCoverB.subtitle;
        bookCoverA.title = bookCoverB.title;
        bookCoverA.totalPages = bookCoverB.totalPages;
        bookCoverA.version = bookCoverB.version;
        bookCoverA.xmlPath = bookCoverB.xmlPath;

        bookCoverB.bookId = tempCover.bookId;
        bookCoverB.coverPath = tempCover.coverPath;
        bookCoverB.description = tempCover.description;
        bookCoverB.downloadPages = tempCover.downloadPages;
        bookCoverB.downloadProgress = tempCover.downloadProgress;
        bookCoverB.downLoadTimes = tempCover.downLoadTimes;
        bookCoverB.isHottest = tempCover.isHottest;
        bookCoverB.isLoadFinish = tempCover.isLoadFinish;
        bookCoverB.modifyDate = tempCover.modifyDate;
        bookCoverB.name = tempCover.name;
        bookCoverB.serverPath = tempCover.serverPath;
        bookCoverB.subtitle = tempCover.subtitle;
        bookCoverB.title = tempCover.title;
        bookCoverB.totalPages = tempCover.totalPages;
        bookCoverB.version = tempCover.version;
        bookCoverB.xmlPath = tempCover.xmlPath;
    }

    public static String formatNumber(double length) {
        // Converts bytes to MiB with two decimals, e.g. 1,572,864 gives 1.5 and then "1.50M". The
        // decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        String formatStr = df.format(length / 1024 / 1024) + "M";
        return formatStr;
    }

    public static boolean validateSamsumgValidString(String valideStr) {
        // Checks three digit groups of a string of at least 26 characters. The first six digits
        // hold a 2-digit check and two 2-digit factors, e.g. "350507" passes because 05 * 07 = 35
        // and 35 % 93 = 35. The next eleven hold a 4-digit check and factors of 3, 2 and 2 digits
        // taken mod 9799; the last nine hold a 3-digit check and factors of 4 and 2 digits taken
        // mod 997. A short or non-numeric string throws instead of returning false.
        boolean result = false;
        String validStr = "";
        int result0 = 0;
        int valuea = 0;
        int valueb = 0;

        validStr = valideStr.substring(0, 6);
        result0 = Integer.valueOf(validStr.substring(0, 2));
        valuea = Integer.valueOf(validStr.substring(2, 4));
        valueb = Integer.valueOf(validStr.substring(4, 6));
        if ((valuea * valueb) % 93 == result0) {

            validStr = valideStr.substring(6, 17);
            result0 = Integer.valueOf(validStr.substring(0, 4));
            valuea = Integer.valueOf(validStr.substring(4, 7));
            valueb = Integer.valueOf(validStr.substring(7, 9));
            int valuec = Integer.valueOf(validStr.substring(9, 11));

            if ((valuea * valueb * valuec) % 9799 == result0) {

                validStr = valideStr.substring(17, 26);
                result0 = Integer.valueOf(validStr.substring(0, 3));
                valuea = Integer.valueOf(validStr.substring(3, 7));
                valueb = Integer.valueOf(validStr.substring(7, 9));

                if ((valuea * valueb) % 997 == result0) {
                    result = true;
                }

            }

        }

        return result;
    }

    /**
     * Route log output, compatible and MCI log
     *
     * @param ex
     */
    public static void printExceptionInfo(Throwable ex) {
        // Writes the full stack trace as text to the log4j logger at info level, then passes the
        // throwable with the current book, chapter and page to the second logger.
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        s_log.info(writer.getBuffer().toString());

        m_log.print(getMessage(), ex);
    }

    /**
     * print info
     *
     * @param object
     * @param ex
     */
    public static void printExceptionInfo(ObjectEntity object, Throwable ex) {
        // Adds the object's id and type to the book context and logs only to the second logger;
        // object must not be null.
        String msg = getMessage() + "  ObjectId:" + object.id + "  ObjectType:" + object.type;
        m_log.print(msg, ex);
    }

    private static String getMessage() {
        // Built from the static book fields, e.g. "BookName:X  Chapter:1  Page:1", so it reflects
        // whatever book the update methods last recorded.
        return "BookName:" + book_name + "  Chapter:" + book_chapterid + "  Page:" + book_pageid;
    }

    /**
     * Receives the charset that has been detected
     */
    public static class CharsetObserver {
        /**
         * Starts as UTF-8 and unsupported; Notify replaces the charset and sets the flag, so
         * supportCharset being true means a detection result has arrived.
         */
        public boolean supportCharset = false;
        public String charset = "UTF-8";

        public void Notify(String charset) {
            this.charset = charset;
            this.supportCharset = true;
            logger.i("CharsetObserver charset is: " + charset);
        }
    }

    public static String getVersionName(Context context) throws Exception {

        // A failed package lookup propagates to the caller as an exception; a missing versionName
        // yields "".
        PackageManager pm = context.getPackageManager();

        PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

        String version = packInfo.versionName;

        if (version == null) {
            version = "";
        }

        return version;
    }

    /**
     * Get magazine directory, ending with a separator
     *
     * @return
     */
    public static String getBasePath() {
        // Returns null when external storage is not mounted; otherwise the storage root plus
        // Constant.APK_TYPE, with a trailing separator so file names can be appended directly.
        String basedir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File f = Environment.getExternalStorageDirectory();
            basedir = f.getPath() + File.separator + Constant.APK_TYPE + File.separator;
        }
        return basedir;
    }

    /**
     * copy cover
     *
     * @param oldPath source path
     * @param newPath target path
     * @return true if succeed or else false
     */
    public static boolean copyCoverFile(String oldPath, String newPath) {
        // Returns false when the source is missing, when reading or writing throws, or when
        // closing throws. An existing target file is overwritten.
        boolean isok = true;
        InputStream inStream = null;
        FileOutputStream fs = null;

        try {
            File file = new File(oldPath);
            if (file.exists()) {
                inStream = new FileInputStream(oldPath);
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int byteread = 0;
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                fs.flush();
            } else {
                isok = false;
            }
        } catch (Exception e) {
            isok = false;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException ex) {
                isok = false;
            }
        }
        return isok;
    }

    /**
     * take screenshot
     *
     * @param ac
     * @return
     */
    public static Bitmap takeScreenShot(Activity ac) {
        // Renders the decor view through its drawing cache and takes a bitmap from it before the
        // cache is destroyed; the cache is switched off again afterwards so the view's drawing is
        // left as it was.
        View view = ac.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        Bitmap screenBmp = Bitmap.createBitmap(b1);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return screenBmp;
    }

    /**
     * save bitmap to file
	 *
	 * @param bmp      bitmap
	 * @param filePath file
	 * @return success?
	 */
    public static boolean saveBitmapToFile(Bitmap bmp, String filePath) {
        // Writes JPEG at quality 100, so any alpha channel is lost. After a successful write the
        // bitmap is recycled, so the caller must not use bmp afterwards; when an exception is
        // thrown it is not recycled.
        boolean bSuccess = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            if (fos != null) {
                bSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                recycleBitmap(bmp);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            bSuccess = false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return bSuccess;
    }

    /**
     * save bitmap file to system media store
     *
     * @param context
     * @param bitmap
     * @return url
     */
    public static String saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        // Inserts the image into the gallery with the title "share" and returns the content URI
        // string, or null if the insert fails. The bitmap is recycled in both cases, so the caller
        // must not draw it afterwards.
        String url = MediaStore.Images.Media.insertImage(
                context.getContentResolver(), bitmap, "share", "page share");
        recycleBitmap(bitmap);
        return url;
    }

    /**
     * Save the log when enter a page.
     *
     * @param pageInfoClass activity name
     */
    public static void saveEnterPageLog(Class pageInfoClass) {
        // Logs under the given class's logger only for "Formal" books, as "enterPage normal"
        // followed by the item, magazine and chapter ids separated by spaces.
        Logger s_log = Logger.getLogger(pageInfoClass);
        if ("Formal".equals(getCurrentBookStyle())) {
            s_log.info("enterPage   normal  " + Util.getCurrentBookItemId()
                    + " " + Util.getCurrentBookMagazineId() + " "
                    + Util.getCurrentBookChapterId());
        }
    }

    /**
     * Save the log when click a book.
     *
     * @param objectInfoClass object name
     * @param objectInfo      book information
     */
    public static void saveClickBookLog(Class objectInfoClass,
                                        ObjectEntity objectInfo) {
        // Same rule as saveEnterPageLog, adding the clicked object's id after the chapter id.
        Logger s_log = Logger.getLogger(objectInfoClass);
        if ("Formal".equals(getCurrentBookStyle())) {
            s_log.info("clickBook   normal   " + Util.getCurrentBookItemId()
                    + " " + Util.getCurrentBookMagazineId() + " "
                    + Util.getCurrentBookChapterId() + " " + objectInfo.id);
        }
    }

    /**
     * Save the log when leave a activity.
     *
     * @param pageInfoClass activity name
     */
    public static void saveLeaveBookLog(Class pageInfoClass) {
        // Same rule, logging the item and magazine ids without a chapter.
        Logger s_log = Logger.getLogger(pageInfoClass);
        if ("Formal".equals(getCurrentBookStyle())) {
            s_log.info("leaveBook   normal   " + Util.getCurrentBookItemId()
                    + " " + Util.getCurrentBookMagazineId());
        }
    }

    /*
     * open book
     */
    public static void openBook(Activity activity,ArrayList<BookCover> mBookCovers, int position) {

        // The cover at position and the magazine list entry at the same position are assumed to
        // describe the same book, so both lists must be in the same order. The page cache is
        // cleared before the new book's base path is set, and the content activity then opens at
        // chapter 0 and distance 0 without a transition animation.
        AnalyticsDataInterface.getInstance().setAppId(mBookCovers.get(position).name);
        AnalyticsDataInterface.getInstance().setRefer("itrends");

        BigPageCache.getInstance().clearCache();

        MagazineListEntity entity = MixPlayerApplication.getInstance().mMagazineListItems.get(position);

        GlobalSettingParameter.BASE_PATH = entity.ServerPath + "/m/" + entity.Id + "/" + entity.Version + "/";
        Intent it = new Intent(activity, MagazineContentPageActivity.class);
        it.putExtra("current_chapter", 0);
        it.putExtra("current_book_version", mBookCovers.get(position).version);
        it.putExtra("current_book_name", mBookCovers.get(position).name);
        it.putExtra("current_book_id", mBookCovers.get(position).bookId);
        it.putExtra("current_distance", 0);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(it);
    }

    public static PublicationEntity getBookEntity(String resourcePath)
    {
        return getBookEntity(resourcePath, false);
    }

    public static PublicationEntity getBookEntity(String resourcePath, boolean reload)
    {
        // Returns the cached entity when resourcePath equals the last loaded path, and otherwise
        // parses and replaces the single cached book. A null or empty path returns null without
        // touching the cache. A failed parse caches null under that path, so the same path is not
        // parsed again until clearXmlCache removes it.
        PublicationEntity entity;
        if (TextUtils.isEmpty(resourcePath))
        {
            entity = null;
        }
        else
        {
            if (!resourcePath.equals(sBookName))
            {
                sBookEntity = parseResource(resourcePath);
                sBookName = resourcePath;
            }

            entity = sBookEntity;
        }

        return entity;
    }

    private static PublicationEntity parseResource(String resourcePath) {
        // Picks the descriptor under Constant.ROOT_PATH in this order: "mix.xml", then "MIX.xml",
        // then "mci.xml", which is used even if it does not exist. Any parse or file error returns
        // null.
        XMLParser mciParser = new XMLParser();
        PublicationEntity entity = null;
        try {
            File file = null;
            String oldVersionPath = Constant.ROOT_PATH + "mci.xml";
            String newVersionPath = Constant.ROOT_PATH + "mix.xml";
            file = new File(newVersionPath);
            if (!file.exists()) {
                newVersionPath = Constant.ROOT_PATH + "MIX.xml";
                file = new File(newVersionPath);
                if (!file.exists()) {// Compatible with older
                    file = new File(oldVersionPath);
                }
            }
            entity = mciParser.parse(file, resourcePath);
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * clear xml cache
     */
    public static void clearXmlCache(String[] paths)
    {
        // Stops at the first path that matches the cached book, since only one book can be cached
        // at a time.
        if (paths != null && paths.length > 0)
        {
            for (int i = 0; i < paths.length; i++)
            {
                final String path = paths[i];
                boolean cleared = clearXmlCache(path);
                if (cleared)
                {
                    break;
                }
            }
        }
    }

    /**
     * clear xml cache
     */
    public static boolean clearXmlCache(String path)
    {
        // Clears the cached entity's contents list in place before dropping it, so any holder of
        // that same entity sees an empty chapter list afterwards.
        boolean cleared;
        if (path != null && path.equals(sBookName))
        {
            sBookName = null;
            if (sBookEntity != null)
            {
                sBookEntity.contents.clear();
                sBookEntity = null;
            }
            cleared = true;
        }
        else
        {
            cleared = false;
        }

        return cleared;
    }

    /**
     * Return the value associated with the given key, or null if no mapping of the desired type exists for
     * the given key or a null value is explicitly associated with the key.
     */
    public static String getMetaValue(Context context, final String key)
    {
        // Reads a meta-data value from the application's manifest. A null context or key, a failed
        // lookup or no meta-data gives null, and getString also gives null when the value was
        // stored as a non-string type such as an integer.
        String value;

        if (context == null || key == null)
        {
            value = null;
        }
        else
        {
            ApplicationInfo ai = null;
            try
            {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException shouldNotHappen)
            {

            }

            Bundle meta = ai == null ? null : ai.metaData;

            value = meta == null ? null : meta.getString(key);
        }

        return value;
    }

    public static boolean checkAppDead(final Activity activity){
        // Returns false for every activity.
        return false;
    }

    /**
     * SSL socket factory that checks server certificates against the given
     * trust store
     */
    static class CustomSSLSocketFactory extends SSLSocketFactory {
        /**
         * Each factory has its own TLS context, initialized in the constructor from the given
         * trust store.
         */
        private SSLContext sslContext = SSLContext.getInstance("TLS");

        /**
         * The parent is given the same trust store; the trust managers come from the platform's
         * default algorithm over that store. No key managers are supplied, so no client
         * certificate is offered, and the default random source is used.
         */
        public CustomSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            // Wraps an already connected socket in TLS. autoClose decides whether closing the TLS
            // socket also closes the underlying one. The host name is checked as the parent does.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket,
                    host, port, autoClose);
            // If the host name check fails, the TLS socket is closed before the exception is
            // rethrown, so no unchecked connection is returned.
            try {
                getHostnameVerifier().verify(host, sslSocket);
            } catch (IOException e) {
                sslSocket.close();
                throw e;
            }
            return sslSocket;
        }

        /**
         * Returns an unconnected socket from the same TLS context; no host is known yet, so no
         * host name check is done here.
         */
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

}
