/*
 * A disk cache folder for downloaded images, where each url maps to one file named by its URL
 * encoding. getFile only builds the path, and clear empties the folder.
 */
package com.valrerex.livefootball.helper;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Cache disque des images téléchargées : un fichier par url dans le dossier cache de
 * l'application.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "logos");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * Le fichier (existant ou non) qui correspond à l'url : son nom est l'url encodée.
	 */
	public File getFile(String url) {
		String filename;
		try {
			filename = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 est toujours disponible
			throw new IllegalStateException(e);
		}
		return new File(cacheDir, filename);
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles returns null when the folder is missing or cannot be read; in that case there
		// is nothing to delete.
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
