/*
 * Stores one thumbnail Bitmap per position string in a shared instance; put and get lock on that
 * instance, and a put for an existing position replaces its bitmap.
 */
package com.nordavex.mixobserver.data;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * manage the all thumbnails after they are created
 * 
 * 
 */
public class ThumbnailPageCache {
    private static ThumbnailPageCache instance;
    private Map<String, Bitmap> maps = new HashMap<String, Bitmap>();

    private ThumbnailPageCache() {
    }

    public static ThumbnailPageCache getInstance() {
	if (instance == null)
	    instance = new ThumbnailPageCache();

	return instance;
    }

    public void put(String position, Bitmap bitmap) {
	synchronized (instance) {
	    this.maps.put(position, bitmap);
	}
    }

    public Bitmap get(String position) {
	synchronized (instance) {
	    return this.maps.get(position);
	}
    }

    
    public int getSize() {
	 return this.maps.size();
    }


    /**
     * Only the map entries are dropped; the bitmaps are not recycled here.
     */
    public void clearCache() {
	if(maps!=null)
	    maps.clear();
    }

    public void showMaps() {
    }
}
