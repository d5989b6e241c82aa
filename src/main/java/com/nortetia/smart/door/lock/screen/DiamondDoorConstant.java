/*
 * Static helpers shared by the screens: memory-bounded bitmap decoding, a faded copy for previews,
 * bitmap recycling, a network check, and loading or showing a rewarded video ad. The rewarded ad
 * is held in a static field, so loadVideoAd must run before showVideoAd can show anything.
 */
package com.nortetia.smart.door.lock.screen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public class DiamondDoorConstant extends Activity {
	
	public static int screenHeight,screenWidth;
	public SharedPreferences sharedpreferences = getSharedPreferences("lock_prefs", MODE_PRIVATE);
	static long nextServiceCallTime;
	
	public static String status="num",image_url="image_url",redirect_url="store_url",premiumAppUrl="noURL",premiumAppResponse="noResponse";
	public static RewardedVideoAd mRewardedAd;
	public static JSONObject jsonResult;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * After recycle the bitmap's pixels are released, so callers must not draw it again.
	 */
	public static void cleanUp(Bitmap bitmap){
  		if (bitmap != null) {
  			bitmap.recycle();
  			System.gc();
  		}
	  }
	
	/**
	 * Both branches finish act; if mRewardedAd was never loaded, the exception is caught here and
	 * act stays open.
	 */
	public static void showVideoAd(Activity act)
	  {
		try
		{
	      	if(mRewardedAd.isLoaded()){
	      		mRewardedAd.show();
	      		act.finish();
	      		}
	      		else
	      		{
	      			DiamondDoorSettings.InitAdmobInterstitial();
					act.finish();
	      		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	  }
	
	public static void loadVideoAd(Activity act){
		// The ad unit id comes from the admob_rewarded_video string resource.
		mRewardedAd = MobileAds.getRewardedVideoAdInstance(act);
		mRewardedAd.loadAd(act.getResources().getString(R.string.admob_rewarded_video), new AdRequest.Builder().build());
	   }
	
	public static Bitmap decodeFile(String filePath) {
        Bitmap bitmap = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image's width and height into o, without allocating
            // pixels.
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(filePath);
            try {
                BitmapFactory.decodeStream(fis, null, o);
            } finally {
                fis.close();
            }

            int scale = 1;
            // allow at most a quarter of the heap for the decoded bitmap
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 100L * 25L);
            
            // The estimate uses 4 bytes per ARGB_8888 pixel, and each doubling of scale quarters
            // the pixel count. For example, 4000x3000 needs 48,000,000 bytes, which is over a 32
            // MB budget, so scale 2 gives 2000x1500 at 12,000,000 bytes and the loop stops.
            while (o.outWidth / scale * (o.outHeight / scale) * 4 > maxMemory) {
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream fis2 = new FileInputStream(filePath);
            try {
                bitmap = BitmapFactory.decodeStream(fis2, null, o2);
            } finally {
                fis2.close();
            }

        } catch (IOException e) {}

        // Null when the file cannot be read or decoded.
        return bitmap;
    }
	
	public static boolean isNetworkAvailable(Activity activity) {
	    boolean isAvailable = false;
	    try {
	        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	        // A connection still being set up also counts as available.
	        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
	        { isAvailable = true; }
	    } catch (Exception e) { e.printStackTrace(); }
	    return isAvailable;
	}
	
	public static void reduceTransparency(Bitmap bitmap,ImageView imgView)
	{
	 try
	 {
    	 Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    	 Canvas canvas = new Canvas(mutableBitmap);
    	 Paint paint = new Paint();
    	 // Alpha 65 of 255 draws the source at roughly a quarter of its opacity onto a transparent
    	 // canvas of the same size.
    	 paint.setAlpha(65);
    	 canvas.drawBitmap(bitmap, 0, 0, paint);
    	 imgView.setImageBitmap(mutableBitmap);
	 }catch(Exception e){
		 e.printStackTrace();
		 // If the faded copy cannot be made, the original bitmap is shown unfaded.
		 imgView.setImageBitmap(bitmap);
	 }
	}
}
