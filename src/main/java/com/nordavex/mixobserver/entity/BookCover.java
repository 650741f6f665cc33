/*
 * Carries one magazine's catalogue and download state (ids, cover bitmap, local file paths,
 * metadata, download counters and category) so it can be passed between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and CREATOR builds a new
 * instance by reading them back in exactly that order, so the two sequences must always be edited
 * together. The two booleans travel as one-element arrays, and the cover bitmap is nested as its
 * own Parcelable.
 */
package com.nordavex.mixobserver.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BookCover implements Parcelable
{
    public String   bookId;
    public Bitmap   cover;
    public String   name;
    public String   coverPath;
    public String   billboardPath;
    public String   xmlPath;
    public boolean  isLoadFinish;
    public String   version;
    public String   modifyDate;
    public String   title;
    public String   subtitle;
    public String   description;
    public boolean  isHottest;
    public long   downLoadTimes;  // 杂志 下载次数
    public String   downloadSize;
    public String   fileLength;
    public String   updateDate;
    public int  downloadProgress;
    public int  downloadPages;  //下载的页数
    public int  totalPages;  //总共的页数
    public String   brandId;  // 品牌ID
    public String   serverPath;  //网络路径
    public String   zipPath;    //网络 Zip 文件路径
    public String   publishDate; //出版日期
    public String   categoryName;  // 类目名称
    public String   categoryId;  // 类目ID

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order of these writes is the wire format: each write must line up with the matching read
     * in createFromParcel, or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(bookId);
        out.writeParcelable(cover, flags);
        out.writeString(name);
        out.writeString(coverPath);
        out.writeString(billboardPath);
        out.writeString(xmlPath);
        // The flag is wrapped in a one-element array, and the reader supplies an array of length
        // one to match the written length.
        boolean[] loadfinish = {isLoadFinish};
        out.writeBooleanArray(loadfinish);
        out.writeString(version);
        out.writeString(modifyDate);
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(description);
        boolean[] hottest = {isHottest};
        out.writeBooleanArray(hottest);
        out.writeLong(downLoadTimes);
        out.writeString(downloadSize);
        out.writeString(fileLength);
        out.writeString(updateDate);
        out.writeInt(downloadProgress);
        out.writeInt(downloadPages);
        out.writeInt(totalPages);
        out.writeString(brandId);
        // zipPath is written before serverPath, the reverse of their declaration order;
        // createFromParcel reads them in this same order.
        out.writeString(zipPath);
        out.writeString(serverPath);
        out.writeString(publishDate);
        // categoryId comes before categoryName here and in the reader.
        out.writeString(categoryId);
        out.writeString(categoryName);

    }

    public static final Parcelable.Creator<BookCover> CREATOR = new Parcelable.Creator<BookCover>()
    {

        @Override
        public BookCover createFromParcel(Parcel source)
        {
            BookCover bookCover = new BookCover();
            bookCover.bookId = source.readString();
            // A null class loader is passed; a cover that was null when written comes back as
            // null.
            bookCover.cover = source.readParcelable(null);
            bookCover.name = source.readString();
            bookCover.coverPath = source.readString();
            bookCover.billboardPath = source.readString();
            bookCover.xmlPath = source.readString();
            // The length must be one to match the written array; its single element then becomes
            // the flag.
            boolean[] loadfinish = new boolean[1];
            source.readBooleanArray(loadfinish);
            bookCover.isLoadFinish = loadfinish[0];
            bookCover.version = (source.readString());
            bookCover.modifyDate = source.readString();
            bookCover.title = source.readString();
            bookCover.subtitle = source.readString();
            bookCover.description = source.readString();
            boolean[] hottest = new boolean[1];
            source.readBooleanArray(hottest);
            bookCover.isHottest = hottest[0];
            bookCover.downLoadTimes = source.readLong();
            bookCover.downloadSize = source.readString();
            bookCover.fileLength = source.readString();
            bookCover.updateDate = source.readString();
            bookCover.downloadProgress = source.readInt();
            bookCover.downloadPages = source.readInt();
            bookCover.totalPages = source.readInt();
            bookCover.brandId = source.readString();
            bookCover.zipPath = source.readString();
            bookCover.serverPath = source.readString();
            bookCover.publishDate = source.readString();
            bookCover.categoryId = source.readString();
            bookCover.categoryName = source.readString();
            return bookCover;
        }

        @Override
        public BookCover[] newArray(int size)
        {
            return new BookCover[size];
        }
    };
}
