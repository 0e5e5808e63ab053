/*
 * An in-memory map from url to bitmap whose entries the garbage collector may clear, so a miss can
 * mean the bitmap was never stored or was already freed.
 */
package com.valrerex.livefootball.helper;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache mémoire des images téléchargées, par url. Les bitmaps sont tenues par des
 * SoftReference : le système peut les libérer quand la mémoire manque.
 * Synchronisé car le thread de chargement y écrit.
 */
public class MemoryCache {

	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * Retourne null si l'url n'est pas en cache ou si sa bitmap a été libérée.
	 */
	public Bitmap get(String id) {
		SoftReference<Bitmap> ref = cache.get(id);
		if (ref == null)
			return null;
		// May return null even for a stored url once its soft reference is cleared; the entry then
		// stays in the map with an empty reference until put replaces it.
		return ref.get();
	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		cache.clear();
	}
}
