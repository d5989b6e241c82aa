/*
 * Lets the user take a photo or pick one from the gallery, shows a faded preview, and saves the
 * chosen file path as "picturePath" in lock_prefs. onClick starts the camera or picker for a
 * result, and onActivityResult turns that result into a file path. It then decodes the file
 * through DiamondDoorConstant.decodeFile, shows it with reduceTransparency and swaps the button
 * panel for the preview panel. The set button writes the static imagePath, while cancel writes an
 * empty string. cameraImageUri is kept in the saved instance state so that a camera result still
 * finds its file if the activity was recreated meanwhile.
 */
package com.nortetia.smart.door.lock.screen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class DiamondDoorChoosePhoto extends Activity implements OnClickListener {

	Button cameraBtn,galleryBtn;
	private Button setThemeBtn,cancelBtn;
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	private int CAMERA_PIC_REQUEST = 15, RESULT_LOAD_IMAGE = 20;
	private LinearLayout llMainBtnView;
	private RelativeLayout rlImageShowView;
	private ImageView myImageView,myBlurImageView;
	private static SharedPreferences sharedpreferences;
	static Uri imageUri;
	/**
	 * Static, so the last resolved path stays set across instances until it is overwritten; the
	 * set button stores whatever value is here.
	 */
	static String imagePath = null;
	Bitmap photoBitmap;

	private void InitAdmobBanner () {
        boolean isOnline = DiamondDoorConstant.isNetworkAvailable(this);
        if(isOnline) {
            try {
                ((AdView) findViewById(R.id.adViewBottom)).loadAd(new AdRequest.Builder().build());
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

	/**
	 * Looks up the MediaStore DATA column for the content URI and returns the first row's file
	 * path; managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getPath(Uri uri) 
	{
	  String[] projection = { MediaStore.Images.Media.DATA };
	  Cursor cursor = managedQuery(uri, projection, null, null, null);
	  int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	  cursor.moveToFirst();
	  return cursor.getString(column_index);
	}
		 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery pick leaves imageUri set here, so a camera result is not
		// taken for an earlier pick.
		if (resultCode == RESULT_OK && requestCode == RESULT_LOAD_IMAGE) 
	    {
	    	imageUri = data.getData();
	    }
		else
		{
			imageUri = null;
		}
		try
		{
			if (imageUri != null) 
			    {
				  imagePath =getPath(imageUri);
				  // Only paths ending in the listed lowercase or uppercase extensions, or
				  // lowercase .gif, reach the preview; any other path leaves both panels as they
				  // were.
				  if(imagePath!=null && 
						  (imagePath.endsWith(".jpeg")||imagePath.endsWith(".jpg")||imagePath.endsWith(".png")||imagePath.endsWith(".bmp")||
						   imagePath.endsWith(".JPEG")||imagePath.endsWith(".JPG")||imagePath.endsWith(".PNG")||imagePath.endsWith(".BMP")||imagePath.endsWith(".gif")))
				  {
					  // The preview panel is shown before the file's existence is checked, so a
					  // missing file leaves the preview visible but without a new image.
					  rlImageShowView.setVisibility(View.VISIBLE);
					  llMainBtnView.setVisibility(View.GONE);
					  File imgFile = new  File(imagePath);
					  if(imgFile.exists())
					   {
						   photoBitmap = DiamondDoorConstant.decodeFile(imgFile.getAbsolutePath());
						   DiamondDoorConstant.reduceTransparency(photoBitmap,myBlurImageView);
					   }	
				  }			  
				   
			    }
			else if (requestCode == CAMERA_PIC_REQUEST) 
		    {
				// The camera was given EXTRA_OUTPUT, so on success the image is read from the file
				// named at launch rather than from the result data.
				switch (resultCode) {
				case RESULT_OK:
				
			    if(cameraImageUri!=null)
			    {
			    	imagePath = cameraImageUri.getPath();
			     	rlImageShowView.setVisibility(View.VISIBLE);
					llMainBtnView.setVisibility(View.GONE);
					File imgFile = new  File(imagePath);
					if(imgFile.exists())
					{
						photoBitmap = DiamondDoorConstant.decodeFile(imgFile.getAbsolutePath());
						try {
							if(photoBitmap!=null)
							DiamondDoorConstant.reduceTransparency(photoBitmap,myBlurImageView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			    }
			    break;
				// A cancelled shot shows the button panel again.
				case RESULT_CANCELED:
		           Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
		           rlImageShowView.setVisibility(View.GONE);
				   llMainBtnView.setVisibility(View.VISIBLE);
		           break;
				default:
					Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT).show();
					rlImageShowView.setVisibility(View.GONE);
					llMainBtnView.setVisibility(View.VISIBLE);
				break;
				} 
		}
		}catch(Exception e)
		{
			// Any failure while resolving or decoding puts the button panel back so the user can
			// try again.
			e.printStackTrace();
			rlImageShowView.setVisibility(View.GONE);
	   		llMainBtnView.setVisibility(View.VISIBLE);
		}
	}
	
	Uri cameraImageUri = null;
	public void onClick(View src) {
	    switch (src.getId()) {
	    case R.id.camera:// Button
	    	try
			{
	    		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    		// The file sits in the external storage root and is named after the current
	    		// millisecond time, so each capture gets a new file.
	    		cameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) +".jpg"));
	    		cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, cameraImageUri);
	    		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
			}catch(Exception e)
			{
				e.printStackTrace();
				 // Any failure while building or launching the camera intent ends in this toast
				 // instead of a crash.
				 Toast.makeText(getApplicationContext(),"Error, "+ "No Permission To Access Camera!", Toast.LENGTH_SHORT).show();
			}
		  break;
	    case R.id.gallery:
	    	try
			{
		    Intent i = new Intent(Intent.ACTION_PICK);
	    	i.setType("image/*");
	    	startActivityForResult(i, RESULT_LOAD_IMAGE); 
	    	}catch(Exception e)
			{
				e.printStackTrace();
				 Toast.makeText(getApplicationContext(),"Error, "+ "No Permission To Excess Gallery!", Toast.LENGTH_SHORT).show();
			}
	    	break;
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.door_choose_photo);
		InitAdmobBanner();
		llMainBtnView = (LinearLayout)findViewById(R.id.llMainBtn);
		rlImageShowView = (RelativeLayout)findViewById(R.id.rlImageShow);
		myImageView = (ImageView)findViewById(R.id.myMainIV);
		myBlurImageView = (ImageView)findViewById(R.id.myBlurPhoto);
		setThemeBtn =(Button)findViewById(R.id.setThemeBtn);
		cancelBtn = (Button)findViewById(R.id.cancelBtn);
		photoBitmap = null;
		cameraBtn = (Button)findViewById(R.id.camera);
		galleryBtn = (Button)findViewById(R.id.gallery);
	    cameraBtn.setOnClickListener(this);
	    galleryBtn.setOnClickListener(this);
	    sharedpreferences = getSharedPreferences("lock_prefs", MODE_PRIVATE);
		// theme_bg indexes the eight drawables below, so it must be between 0 and 7; it defaults
		// to 0 when it was never stored.
		int themeIndex = sharedpreferences.getInt("theme_bg",0);
		int screen_img[]={ R.drawable.grid_img1,R.drawable.grid_img2,R.drawable.grid_img3,R.drawable.grid_img4,R.drawable.grid_img5,R.drawable.grid_img6,R.drawable.grid_img7,R.drawable.grid_img8 };
		myImageView.setBackgroundResource(screen_img[themeIndex]);
		setThemeBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
			  // commit writes the preference synchronously, before finish closes the screen.
			  sharedpreferences.edit().putString("picturePath",imagePath).commit();
			  DiamondDoorSettings.InitAdmobInterstitial();
			  finish();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
			  // An empty string, not null, is what cancel leaves in "picturePath".
			  sharedpreferences.edit().putString("picturePath","").commit();
			  DiamondDoorSettings.InitAdmobInterstitial();
			  finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the decoded full-size bitmap; the preview view shows a separate copy made by
		// reduceTransparency.
		DiamondDoorConstant.cleanUp(photoBitmap);
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the camera output URI saved below, because onActivityResult needs it after the
		// activity is recreated.
		cameraImageUri = savedInstanceState.getParcelable("file_uri");
        super.onRestoreInstanceState(savedInstanceState);
    }
	
	@Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
	 savedInstanceState.putParcelable("file_uri", cameraImageUri);
	 savedInstanceState.putBoolean("instance", true);
	 super.onSaveInstanceState(savedInstanceState);	
    }

}
