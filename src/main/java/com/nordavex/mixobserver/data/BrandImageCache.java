/*
 * Keeps three shared stores: lists of bitmaps per id in maps, lists of strings per id in
 * Brandmaps, and one bitmap per path in bitmapCache. The put and get methods lock on the single
 * instance, while getMap, getBitmap and the two clear methods work without the lock. clearCache
 * and clearBitmapCache recycle each stored bitmap through Util.recycleBitmap before emptying their
 * map, then request a garbage collection. Brandmaps is never cleared here.
 */
package com.nordavex.mixobserver.data;

import android.graphics.Bitmap;

import com.nordavex.mixobserver.util.MyLogger;
import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 缓存brand的图片
 * 
 */
public class BrandImageCache {

	private static BrandImageCache instance;
	private MyLogger log = MyLogger.getLogger("BrandImageCache");
	private LinkedHashMap<String, ArrayList<Bitmap>> maps = new LinkedHashMap<String, ArrayList<Bitmap>>();
	public LinkedHashMap<String,ArrayList<String>> Brandmaps = new LinkedHashMap<String,ArrayList<String>>();
	public HashMap<String,Bitmap> bitmapCache = new HashMap<String,Bitmap>();


	private BrandImageCache() {
	}

	public static BrandImageCache getInstance() {
		if (instance == null) {
			instance = new BrandImageCache();
		}
		return instance;
	}

	public void putBitmaps(String reid,ArrayList<String> bitmaps){

		synchronized (instance) {
			Brandmaps.put(reid, bitmaps);
		}
	}
	public ArrayList<String> getBitmaps(String reid){
		synchronized (instance) {
			return this.Brandmaps.get(reid);
		}
	}
	
	public void put(String reid, ArrayList<Bitmap> bitmaps) {
		synchronized (instance) {
			this.maps.put(reid, bitmaps);
		}
	}
     public void putBitmap(String path,Bitmap bmp){
    	 synchronized (instance) {
    	    // A path that is already present keeps its first bitmap, and a later put for it is
    	    // ignored, so a cached image is only replaced after clearBitmapCache.
    	    if(bitmapCache.isEmpty()||bitmapCache.containsKey(path)==false){
    	    	 bitmapCache.put(path, bmp);
    	    }
    	       
		}
     }
	public ArrayList<Bitmap> get(String id) {

		synchronized (instance) {
			return this.maps.get(id);
		}
	}

	/**
	 * Returns the live field, not a copy, so changes made through it show in the cache.
	 */
	public LinkedHashMap<String, ArrayList<Bitmap>> getMap() {
		return this.maps;
	}

	public Bitmap getBitmap(String path){
		return this.bitmapCache.get(path);
	}
	
	public void clearCache() {
		Iterator<ArrayList<Bitmap>> iterators = maps.values().iterator();
		while (iterators.hasNext()) {
			ArrayList<Bitmap> bitmaps = iterators.next();
			 for(int i=0;i<bitmaps.size();i++){
				 Util.recycleBitmap(bitmaps.get(i));
			 }
		}
		maps.clear();
		// A new empty map, not null, so the cache can be used again after clearing.
		maps = new LinkedHashMap<String, ArrayList<Bitmap>>();
		System.gc();
		log.e("brand图片释放");
	}
	public void clearBitmapCache(){
		Iterator<Bitmap> iterators = bitmapCache.values().iterator();
		while (iterators.hasNext()) {
			Bitmap bitmap = iterators.next();
			Util.recycleBitmap(bitmap);
		}
		bitmapCache.clear();
		// A new empty map, not null, so putBitmap and getBitmap work again after clearing.
		bitmapCache = new HashMap<String,Bitmap>();
		System.gc();
		log.e("brandCache图片释放");
	}
}
