/*
 * Loads logo images into ImageViews. A URL is built from a server base (the livefootball.server
 * system property, with a built-in default), a fixed folder, the type prefix, the image name, a
 * screen-density suffix and ".png". A drawable resource with the same name comes first, then the
 * shared memory cache; otherwise the request is pushed onto a stack served by a single background
 * thread. That thread checks a file cache, downloads on a miss, decodes a downsampled bitmap,
 * stores it in the memory cache and posts it to the UI thread. It posts only if the view's most
 * recent request is still for that URL. The stack doubles as the lock and signal shared by the UI
 * side and the loader.
 */
package com.valrerex.livefootball.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerex.livefootball.cache.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageBookmakerDownloader {
	
	/**
	 * Disk copy of each download, located by URL through getFile; clearCache empties it.
	 */
	FileCache fileCache;
	private final static String FOLDER_LOGOS_ANDROID = "logos/android/";
	/**
	 * The last URL requested for each view. Weak keys let discarded views be collected. The map is
	 * synchronized because the calling thread writes it and the loader reads it.
	 */
	private Map<ImageView, String > imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	PhotosQueue photosQueue=new PhotosQueue();
	/**
	 * One loader per instance, started on the first queued request.
	 */
	PhotosLoader photoLoaderThread=new PhotosLoader();
		
	public ImageBookmakerDownloader(Context context){
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
		fileCache=new FileCache(context);
	}
	
	public void DisplayImage(String nomImage,Context activity, ImageView imageView,int temporaryDrawable,String type,TextView nom)
    {
        // Example: type "equipes/", name "x" on a high-density screen gives base +
        // "/meas/logos/android/equipes/x_hdpi.png".
        String url = System.getProperty("livefootball.server", "http://logos.example") + "/meas/"+ FOLDER_LOGOS_ANDROID + type + nomImage;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Densities other than low, medium and high get no suffix, so the URL ends in name +
        // ".png".
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            	url = url + "_ldpi";
            	break;
            case DisplayMetrics.DENSITY_MEDIUM:
            	url = url + "_mdpi";
            	break;
            case DisplayMetrics.DENSITY_HIGH:
            	url = url + "_hdpi";
            	break;
        }
    	url = url + ".png";
        // With a null or empty name nothing happens, and the view keeps its current image.
        if(nomImage != null && !nomImage.equals("")){
        	// The URL is recorded before any branch, so a download still running for an older URL
        	// of this view fails the loader's tag check.
        	imageViews.put(imageView, url);
        	// une ressource locale du même nom est prioritaire sur le téléchargement
        	if(activity.getResources().getIdentifier(nomImage, "drawable", activity.getPackageName()) > 0){
        		// getIdentifier returns 0 when there is no drawable of that name, which is why the
        		// test above is > 0.
        		Drawable drawable= activity.getResources().getDrawable(activity.getResources().getIdentifier(nomImage, "drawable", activity.getPackageName()));
        		imageView.setImageDrawable(drawable);
        	}else{
        		// The cache is shared through Cache.cacheValreRex and keyed by the full URL,
        		// density suffix included.
        		Bitmap bitmap=Cache.cacheValreRex.memoryCache.get(url);
                if(bitmap!=null)
                	imageView.setImageBitmap(bitmap);
                else
                {
                    queuePhoto(url, activity,nom, imageView,temporaryDrawable,nomImage);
        		}
        	}
        }        
    }
    
    private void queuePhoto(String url, Context activity,TextView mTextview, ImageView imageView,int temporaryDrawable,String nomImage)
    {
        PhotoToLoad p=new PhotoToLoad(url, imageView,mTextview,temporaryDrawable,nomImage);
        synchronized(photosQueue.photosToLoad){
            // A Stack, so the newest request is popped first. notifyAll must be called while
            // holding this lock; it wakes the loader if it is waiting on an empty stack.
            photosQueue.photosToLoad.push(p);
            photosQueue.photosToLoad.notifyAll();
        }
        // Starts the thread only from the NEW state, because starting a thread twice throws. After
        // stopThread the thread is not restarted, so later requests stay on the stack.
        if(photoLoaderThread.getState()==Thread.State.NEW)
            photoLoaderThread.start();
    }
    
    private Bitmap getBitmap(String url) 
    {
        File f=fileCache.getFile(url);        
        // decodeFile gives null when the file is missing, since FileNotFoundException is an
        // IOException it catches. That sends control on to the download.
        Bitmap b = decodeFile(f);
        if(b!=null)
            return b;
        
        try {
        	Bitmap bitmap = null;
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            // After 30 seconds without a connection or without data, an exception is thrown and
            // caught below, and null is returned.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream is = conn.getInputStream();
            // The download is written to the same file that was checked, so the next call for this
            // URL decodes from disk.
            OutputStream os = new FileOutputStream(f);
            try {
                Utils.CopyStream(is, os);
            } finally {
                os.close();
                is.close();
                conn.disconnect();
            }
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Exception ex){
           ex.printStackTrace();
           return null;
        }
    }

    private Bitmap decodeFile(File f){
    	Bitmap bit = null;
    	try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With this flag, the first decode only fills outWidth and outHeight and allocates no
            // pixels.
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis,null,o);
            fis.close();
            // on réduit l'image par puissances de 2 tant qu'elle dépasse cette taille
            int REQUIRED_SIZE=70;
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){
                // Example: 300x200 halves once to 150x100 (scale 2), then stops because 100/2 = 50
                // < 70. A 100x100 image keeps scale 1.
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            bit = BitmapFactory.decodeStream(fis, null, o2);				
            fis.close();
    	}catch(IOException ex){}
		 return bit;
    }
    
    private class PhotoToLoad
    {
        public String url;
        public ImageView imageView;
        public TextView textView;
        public int temporaryDrawable;
        public String namePicture;
        
        public PhotoToLoad(String u, ImageView i, TextView nom,int t,String n){
            url=u;
            imageView=i;
            textView = nom;
            temporaryDrawable =t;
            namePicture = n;
        }
    }
    
    class PhotosQueue
    {
        /**
         * Also the monitor for both sides: queuePhoto pushes and notifies under it, and the loader
         * waits and pops under it.
         */
        private Stack<PhotoToLoad> photosToLoad=new Stack<PhotoToLoad>();
    }
    
    class PhotosLoader extends Thread {
        public void run() {
            try {
                while(true)
                {
                    synchronized(photosQueue.photosToLoad){
                        // Waits only while the stack is empty; the check and the wait happen under
                        // the same lock, so a push cannot slip between them.
                        if(photosQueue.photosToLoad.size()==0)
                            photosQueue.photosToLoad.wait();
                    }
                    if(photosQueue.photosToLoad.size()!=0)
                    {
                        PhotoToLoad photoToLoad;
                        synchronized(photosQueue.photosToLoad){
                            photoToLoad=photosQueue.photosToLoad.pop();
                        }
                        Bitmap bmp=getBitmap(photoToLoad.url);
                        Cache.cacheValreRex.memoryCache.put(photoToLoad.url, bmp);
                        // A mismatch means the view was given another URL after this request was
                        // queued, so the stale image is dropped.
                        String tag=imageViews.get(photoToLoad.imageView);
                        // l'ImageView n'a pas été réutilisée pour une autre image
                        if(tag!=null && tag.equals(photoToLoad.url)){
                            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.textView,photoToLoad.imageView,photoToLoad.temporaryDrawable);
                            // Requires each ImageView to have been created with an Activity
                            // context; otherwise this cast throws.
                            Activity a = (Activity)photoToLoad.imageView.getContext();
                            a.runOnUiThread(bd);
                        }
                    }
                    // An interrupt during wait() throws InterruptedException, which ends the loop.
                    // An interrupt arriving while busy is seen here; Thread.interrupted also
                    // clears the flag.
                    if(Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {}
        }
    }
    
    /**
     * Runs on the UI thread. On success it shows the bitmap and hides the text. On a null result
     * it leaves the view as it is and shows the text instead; the TextView must not be null.
     */
    class BitmapDisplayer implements Runnable{
        Bitmap bitmap;
        ImageView imageView;
        int temporaryDrawable;
        TextView textView;
        public BitmapDisplayer(Bitmap b, TextView n, ImageView i, int t){
        	bitmap=b;
        	imageView=i;
        	textView=n;
        	temporaryDrawable=t;
        }
        public void run(){
        	if(bitmap != null){
            	textView.setVisibility(View.INVISIBLE);
                 imageView.setImageBitmap(bitmap);
                 
        	}else{
        		textView.setVisibility(View.VISIBLE);
        	}
        }    
    }
    
    public void stopThread()
    {
        // Ends the loader at its next wait or loop check. Requests queued after that are never
        // served.
        photoLoaderThread.interrupt();
    }
    

    public void clearCache() {
    	// Clears the memory cache shared by every instance, not just this one's entries.
    	Cache.cacheValreRex.memoryCache.clear();
        fileCache.clear();
    }

}
