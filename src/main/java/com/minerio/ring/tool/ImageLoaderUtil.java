/*
 * Wraps Universal Image Loader for the app. The first getInstance call configures the global
 * ImageLoader from the application context. Each display call rebuilds DisplayImageOptions from
 * one shared builder, using the given placeholder and corner radius, and hands the URI to
 * ImageLoader. The other display methods add the file, assets, drawable or content scheme before
 * delegating. A listener fades in each URI the first time it loads. release clears both caches and
 * drops the singleton, so the next getInstance creates a new wrapper.
 */
package com.minerio.ring.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 加载图片工具类
 * 说明：
 * DisplayImageOption配置
 *  showImageOnLoading（int imageRes）--设置图像正在下载时显示图片资源。
	showImageForEmptyUri（int imageRes）--设置图像Uri为空或是错误的时候显示的图片资源。
	showImageOnFail（int imageRes）--设置图片加载或解码过程中发生错误显示的图片资源
	resetViewBeforeLoading（boolean resetViewBeforeLoading）--设置图片在加载前是否重置、复位
	cacheInMemory（boolean cacheInMemory）--设置是否缓存在内存中
	cacheOnDisk（boolean cacheOnDisk）--设置是否缓存在SD卡中
	imageScaleType（ImageScaleType imageScaleType)--设置图片缩放比例
	bitmapConfig（Bitmap.Config bitmapConfig)--设置图片的解码配置
	displayer（BitmapDisplayer displayer）--设置图片的显示方式
 *
 */
public class ImageLoaderUtil {
	
	/**
	 * The options from the most recent displayImage call; they are replaced on every call.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Created by getInstance and set back to null by release.
	 */
	private static ImageLoaderUtil instance;

    /**
     * One listener is shared by every display call, so its first-display record covers all images
     * shown through this wrapper.
     */
    private AnimateFirstDisplayListener mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
	
	/**
	 * Shared by all display calls: images are cached on disk but not in memory, are not scaled,
	 * and are decoded as RGB_565. Each call overwrites the placeholders and displayer on this same
	 * builder before building.
	 */
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.NONE) // 控制图片的缩放大小
	//设置图片的解码类型setting decoding type Bitmap
	.bitmapConfig(Bitmap.Config.RGB_565)//采用这种编码方式，使得图片大小将大大减小
	.resetViewBeforeLoading(true);
	
	/**
	 * The application context is passed on so the wrapper does not hold on to an activity.
	 */
	public static ImageLoaderUtil getInstance(Context context) {
		if (instance == null){
			instance = new ImageLoaderUtil(context.getApplicationContext());
		}

		return instance;
	}

	public ImageLoaderUtil(Context context) {
		// The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes on 3 loading threads at
		// priority NORM_PRIORITY - 2. Connections time out after 10,000 ms and reads after 30,000
		// ms. LIFO means the image requested last starts loading first.
		ImageLoaderConfiguration lconfig = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(800, 800) // 即保存的每个缓存文件的最大长宽
				.threadPoolSize(3) //线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2) 
				.denyCacheImageMultipleSizesInMemory() //不缓存多种尺寸的图片
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				// LIFO：后进先出
		        .tasksProcessingOrder(QueueProcessingType.LIFO)  
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) 
				.imageDownloader(new BaseImageDownloader(context,10*1000,30*1000)) //连接超时10秒，读取超时30秒
				.writeDebugLogs()
				.build();
		//Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(lconfig);
	}
	
	/**
	 * 显示图片
	 * @param url
	 * @param imageView
	 * @param cornerRadius 圆角半径，大于0时显示圆角图片
	 * @param defaultResource 加载中、Uri为空及加载失败时显示的图片资源
	 */
	public void displayImage(String url, ImageView imageView, int cornerRadius, int defaultResource) {
		// A null URL becomes an empty string, so it falls under the empty-URI case and shows
		// defaultResource.
		if (TextUtils.isEmpty(url)) {
			url = "";
		}
		
		// A single resource serves as the loading, empty-URI and failure image.
		builder.showImageOnLoading(defaultResource)
		.showImageForEmptyUri(defaultResource)
		.showImageOnFail(defaultResource);
		// 圆角半径大于0时使用RoundedBitmapDisplayer显示圆角的Bitmap
		if (cornerRadius > 0) {
			// For example, a cornerRadius of 8 gives rounded corners of radius 8 px, while 0 or
			// any negative value gives a plain bitmap.
			builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
		} else {
			builder.displayer(new SimpleBitmapDisplayer());
		}
		// The options are built after both the placeholders and the displayer are set, so this
		// call's settings are the ones used.
		options = builder.build();
		ImageLoader.getInstance().displayImage(url, imageView, options, mAnimateFirstDisplayListener);
	}
	

	/**
	 * 加载SD卡图片
	 * @param imagePath
	 * @param imageView
	 */
	public void displayFromSDCard(String imagePath,ImageView imageView,int cornerRadius, int defaultResource) {
		displayImage("file://" + imagePath, imageView,cornerRadius, defaultResource);
	}
	
	/**
	 * 加载Assets图片
	 * @param imageName
	 * @param imageView
	 */
	public void displayFromAssets(String imageName,ImageView imageView,int cornerRadius, int defaultResource) {
		displayImage("assets://" + imageName, imageView,cornerRadius, defaultResource);
	}
	
	/**
	 * 加载资源内图片
	 * @param imageId
	 * @param imageView
	 */
	public void displayFromDrawable(int imageId,ImageView imageView,int cornerRadius, int defaultResource) {
		displayImage("drawable://" + imageId, imageView,cornerRadius, defaultResource);
	}
	
	/**
	 * 加载ContentProvider图片
	 * @param imagePath
	 * @param imageView
	 */
	public void displayFromContent(String imagePath,ImageView imageView,int cornerRadius, int defaultResource) {
		displayImage("content://" + imagePath, imageView,cornerRadius, defaultResource);
	}
	

    
	public void cancelDisplayTask(ImageView imageView) {
		//取消ImageView的加载显示的任务
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}
	
	public MemoryCache getMemoryCache() {
		//获取该内存缓存
		return ImageLoader.getInstance().getMemoryCache();
	}
	
	public DiskCache getDiskCache() {
		return ImageLoader.getInstance().getDiskCache();
	}

	
	public void clearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}
	
	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	
    /**
     * Empties the first-display record and drops the listener; only release calls this, just
     * before the instance is discarded.
     */
    private void releaseListener() {
    	if (mAnimateFirstDisplayListener != null) {
    		mAnimateFirstDisplayListener.releaseImages();
    		mAnimateFirstDisplayListener = null;
    	}
    }
	
    /**
     * 释放资源
     */
    public static void release() {
    	// A repeated call is harmless because instance is already null.
    	if (instance != null) {
    		instance.clearDiskCache();
    		instance.clearMemoryCache();
    		instance.releaseListener();
    		instance = null;
    	}
    }
	
    /**
     * Fades in an image only the first time its URI finishes loading through this wrapper; later
     * loads of the same URI appear without animation.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {  
  
        /**
         * A synchronized list, so adding and checking entries is safe from more than one thread.
         */
        private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());  

        @Override  
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
            List<String> images = displayedImages;
            // After releaseImages the list is null, so callbacks that arrive late are ignored.
            // Failed loads with no bitmap are never recorded.
            if (loadedImage != null && images != null) {  
                ImageView imageView = (ImageView) view;  
                // contains scans the whole list, so the cost grows with the number of distinct
                // URIs shown.
                boolean firstDisplay = !images.contains(imageUri);  
                if (firstDisplay) {  
                    // Fades in over 1000 ms; the URI is then recorded so it is not animated again.
                    FadeInBitmapDisplayer.animate(imageView, 1000);  
                    images.add(imageUri);  
                }  
            }  
        }
        
        public void releaseImages(){
        	if (displayedImages != null) {
        		displayedImages.clear();
        		displayedImages = null;
        	}
        }
    } 
}
