/*
 * Runs the settings screen of a lock screen. It builds an eleven-row grid from flags kept in the
 * "lock_prefs" preferences, then sends row taps and toggle switches either to other screens or to
 * direct preference writes. When those screens return, onActivityResult settles the activation and
 * photo flags and rebuilds the grid from the stored values. On creation it also asks for overlay,
 * write-settings and runtime permissions and loads banner and interstitial ads. At most once a day
 * it asks a remote service for a premium link, which appears behind a pulsing gift button. The
 * static fields carry shared state between the activity, its listeners and the background task, so
 * sharedpreferences must be assigned before anything reads it.
 */
package com.nortetia.smart.door.lock.screen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetia.smart.door.lock.screen.forgotpassword.SecretConfig;
import com.nortetia.smart.door.lock.screen.like.LikeButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.store.Store;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The adapter reports taps on rows and toggle changes back to this activity through the two
 * implemented callback interfaces.
 */
public class DiamondDoorSettings extends Activity implements DiamondListRowClick, ListRowEnableDisable {

    /*
     * permission varriables
     * */
    private static final int REQUEST_WINDOW_ALERT = 0x65;
    /**
     * Set in onCreate and used as the context for network checks in static code. onDestroy also
     * compares against it to tell whether this is still the latest instance.
     */
    private static Activity currentActivity;
    /**
     * Holds the result of the most recent overlay check made in MyPermissionCode.
     */
    private static boolean permission = false;
    /*
     * list varriables
     * */
    boolean is12HourTime, isSoundEnabled;
    /*
     * shared pref
     * */
    private static SharedPreferences sharedpreferences;

    /*
     * Ads
     */
    public static PublisherInterstitialAd interstitialAd;


    /*
     * Gift ads Animation
     */
    static LinearLayout giftLayout;
    /**
     * Static so the background task and the animation code can change its visibility without
     * holding an activity reference.
     */
    static LikeButton giftButton;
    /**
     * Recreated on each call to animateGiftButton; the previous one has its queued callbacks
     * removed first.
     */
    static Handler animationHandler;

    /**
     * Loaded once in onCreate and passed to animateGiftButton, both at startup and after the
     * service replies.
     */
    static Animation giftAnimation;
    /**
     * Repeats itself: each run plays the button's animation and queues the next run five seconds
     * later, until the handler's callbacks are removed.
     */
    static Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Static call on the button class rather than on the giftButton instance.
            LikeButton.myAnimation();
            // Reposts itself with 5000 ms, so the pulse repeats every five seconds for as long as
            // the loop is alive.
            animationHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Shows the interstitial if it is loaded and requests the next one
     */

    public static void InitAdmobInterstitial() {
        // Shows an ad only if one has already finished loading; otherwise it just starts a load,
        // so the first call after creation usually shows nothing. Any exception, including one
        // from a null interstitialAd, is caught and printed.
        try {
            // With no network, nothing is shown or loaded at all.
            if (DiamondDoorConstant.isNetworkAvailable(currentActivity)) {

                // Each shown ad is used once, so a fresh load starts right after show() to have
                // one ready for the next call.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    //Again load interstitial
                    interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                } else {
                    interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Rebuilt from scratch each time a result comes back, rather than edited in place.
     */
    ArrayList<DiamondSettingModel> settingModels;
    DiamondSettingAdapter settingAdapter;
    /**
     * Found in initializationData. onActivityResult swaps its adapter, so it must be set before
     * any result arrives.
     */
    GridView settingGrid;

    /*
     * Permission method
     * */
    public static void MyPermissionCode(Activity activity) {
        // Checks whether the app may draw over other apps and records a granted result under
        // "window_permission_check". It reads the preferences through the given activity, so it
        // works before the static sharedpreferences field is set.
        try {
            // From API 23 the overlay right is a special access granted in system settings, so
            // canDrawOverlays is the only real check there.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                permission = Settings.canDrawOverlays(activity);
            } else {
                // Below API 23 the state comes from the ordinary permission check.
                permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
            }
            if (permission) {
                // Only a grant is recorded; a refusal leaves any earlier stored value unchanged.
                activity.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE).edit().putBoolean("window_permission_check", true).commit();
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Opens the overlay settings page for this package. The result comes back to
                    // onActivityResult under REQUEST_WINDOW_ALERT, where a cancel reopens the
                    // page.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, REQUEST_WINDOW_ALERT);
                } else {
                    // The answer arrives in onRequestPermissionsResult, which handles only code
                    // 1010, so this request code is not acted on there.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, REQUEST_WINDOW_ALERT);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a greeting, the given text and a store listing link for packageName, then opens the
     * system share chooser with it. It returns the message text it built.
     */
    private String showShareOption(String shareText, String packageName) {
        String shareMessage = "";
        shareMessage += "Hi,\n" + shareText + "\n";
        // Example: a package named a.b yields a link ending in "id=a.b&feature=search_result".
        shareMessage += "https://play.google.com/store/apps/details?id=" + packageName + "&feature=search_result";

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(sendIntent, "Share Using"));
        return shareMessage;
    }

    /**
     * @Purpose:- Init Admob Banner on bottom of the Activitys
     */
    private void InitAdmobBanner() {
        // Loads the bottom banner only when the network is up; a missing view or a load failure is
        // caught and printed.
        if (DiamondDoorConstant.isNetworkAvailable(DiamondDoorSettings.this)) {

            try {
                AdView mAdView = (AdView) findViewById(R.id.adViewBottom);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }


    }


    /**
     * Stores the display size in pixels in shared static fields of DiamondDoorConstant for other
     * screens to read.
     */
    public void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DiamondDoorConstant.screenWidth = dm.widthPixels;
        DiamondDoorConstant.screenHeight = dm.heightPixels;
    }

    /**
     * Cached copies of the stored flags, refreshed from preferences on each result before the grid
     * is rebuilt.
     */
    boolean isActivated, isPhotoOnTheme;



    /**
     * Sets up the interstitial, reads the stored flags and fills the grid. It reads
     * sharedpreferences and currentActivity, so onCreate must assign both before calling it.
     */
    private void initializationData() {

        /*
         *
         * admob Ads format
         */

        try {
            // Starts the first interstitial load right away, so InitAdmobInterstitial may find one
            // ready later.
            interstitialAd = new PublisherInterstitialAd(DiamondDoorSettings.this);
            interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.admob_interstitial_id));
            interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Defaults when a key is missing: lock off, sound on, 24-hour time, photo off.
        isActivated = sharedpreferences.getBoolean("isActivate", false);
        isSoundEnabled = sharedpreferences.getBoolean("isSound", true);
        is12HourTime = sharedpreferences.getBoolean("is_12", false);
        isPhotoOnTheme = sharedpreferences.getBoolean("isPhotoOnTheme", false);

        settingGrid = (GridView) findViewById(R.id.setting_list);


        TextView activeTxt = (TextView) findViewById(R.id.settingTxt);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "MyriadPro-Regular_0.otf");


        activeTxt.setTypeface(custom_font);

        // The order of these names fixes the row positions that ListItemOnClick switches on: 0
        // activate, 1 reset password, 2 themes, 3 sound, 4 photo, 5 time, 6 secret question, 7
        // rate, 8 share, 9 more apps, 10 privacy.
        String[] settingName = new String[]{getApplicationContext().getResources().getString(R.string.active_password),
                getApplicationContext().getResources().getString(R.string.reset_password),
                getApplicationContext().getResources().getString(R.string.select_theme),
                getApplicationContext().getResources().getString(R.string.sound_enable),
                getApplicationContext().getResources().getString(R.string.photo_enable),
                getApplicationContext().getResources().getString(R.string.time_enable),
                getApplicationContext().getResources().getString(R.string.secret_question),
                getApplicationContext().getResources().getString(R.string.rate_us),
                getApplicationContext().getResources().getString(R.string.share_app),
                getApplicationContext().getResources().getString(R.string.more_apps),
                getApplicationContext().getResources().getString(R.string.privacy_policy)
        };
        // All six arrays are parallel and hold eleven entries each; adding a row means extending
        // every one of them in the same order.
        int[] txtSize = {22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22};
        int[] settingSpans = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        int[] settingIcons = {R.drawable.lock, R.drawable.password, R.drawable.icon_wallpaper,
                R.drawable.sound, R.drawable.photoontheme, R.drawable.time, R.drawable.lock, R.drawable.feedback, R.drawable.share, R.drawable.more,  R.drawable.privacy_img};

        // Only rows 0, 3, 4 and 5 carry a switch; isToggleOn gives their initial state and is
        // false for every other row.
        boolean[] settingToggleable = {true, false, false, true, true, true, false, false, false, false, false};
        boolean[] isToggleOn = {isActivated, false, false, isSoundEnabled, isPhotoOnTheme, is12HourTime, false, false, false, false, false};
        settingModels = new ArrayList<>();
        // Loops over settingIcons.length, so a shorter array would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settingIcons.length; i++) {
            settingModels.add(new DiamondSettingModel(settingName[i], isToggleOn[i], settingIcons[i], settingToggleable[i], txtSize[i], settingSpans[i]));
        }

        // The activity is passed twice: once as the context and once as the callback target for
        // row events.
        settingAdapter = new DiamondSettingAdapter(DiamondDoorSettings.this, this,
                R.layout.setting_list_view_item, settingModels);

        settingGrid.setAdapter(settingAdapter);
        InitAdmobBanner();
        try {
            // Starts the update check and the rating prompt only when online; any failure is
            // caught so the settings screen still opens.
            if (DiamondDoorConstant.isNetworkAvailable(currentActivity)) {
                new UpdateChecker(this);
                UpdateChecker.setStore(Store.GOOGLE_PLAY);
                UpdateChecker.start();
                DiamondDoorAppRater.app_launched(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles taps on rows without switches. Positions 0, 3 and 5 have no branch and do nothing
     * here.
     */
    @Override
    public void ListItemOnClick(int position) {
        // Resetting is only offered while the lock is active; otherwise a toast asks the user to
        // enable the password first.
        if (position == 1) {

            InitAdmobInterstitial();

            isActivated = sharedpreferences.getBoolean("isActivate", false);
            if (isActivated) {
                Intent resetIntent = new Intent(DiamondDoorSettings.this, DiamondDoorResetPassword.class);
                resetIntent.putExtra("which", "1st");
                // Request code 0 tells onActivityResult to re-derive "isActivate" from
                // "isPassword" and rebuild the grid.
                startActivityForResult(resetIntent, 0);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                Toast.makeText(getApplicationContext(), "Please Enable Password!", Toast.LENGTH_SHORT).show();
            }

        } else if (position == 2) {

            Intent themesIntent = new Intent(DiamondDoorSettings.this, DiamondDoorThemes.class);

            startActivity(themesIntent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        } else if (position == 4) {
            Intent photoOnTheme = new Intent(DiamondDoorSettings.this, DiamondDoorChoosePhoto.class);
            // Request code 20 makes onActivityResult set the photo flag from whether a picture
            // path was saved.
            startActivityForResult(photoOnTheme, 20);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if (position == 6) {

            InitAdmobInterstitial();

            Intent in = new Intent(this, SecretConfig.class).putExtra("secretvalue", "DiamondDoorSettings");
            startActivity(in);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if (position == 7) {
            // If no app handles the view intent, the catch retries through a chooser. That second
            // start can still throw if nothing at all can open it.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException anfe) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
                startActivity(Intent.createChooser(browserIntent, null));
            }
        } else if (position == 8) {

            String shareText = getResources().getString(R.string.share_app_text);
            String packageName = getApplicationContext().getPackageName();
            // The share text comes from resources and the link is built from this app's own
            // package name.
            showShareOption(shareText, packageName);
        } else if (position == 9) {
            onMoreAppsClick();
        } else if (position == 10) {
            InitAdmobInterstitial();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sample-developer.example/p/privacy-policy.html"));
            startActivity(browserIntent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /**
     * Called when the activation switch changes. Turning it on goes to password setup with request
     * code 0; turning it off goes to the same screen in "disable" mode with code 1. The
     * interstitial check runs in both cases before the screen opens.
     */
    @Override
    public void activePasswordOnClick(boolean isActive) {
        Intent resetIntent = new Intent(DiamondDoorSettings.this, DiamondDoorResetPassword.class);
        InitAdmobInterstitial();
        if (isActive) {

            resetIntent.putExtra("which", "1st");
            startActivityForResult(resetIntent, 0);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        } else {
            resetIntent.putExtra("which", "disable");
            startActivityForResult(resetIntent, 1);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        }
    }

    /**
     * Turning the switch on defers the flag to the photo picker's result (code 20). Turning it off
     * clears both the flag and the saved path, so code 20 later sees an empty path.
     */
    @Override
    public void photoOnThemeOnClick(boolean isPhotoOnTheme) {
        if (isPhotoOnTheme) {
            Intent photoOnTheme = new Intent(DiamondDoorSettings.this, DiamondDoorChoosePhoto.class);
            startActivityForResult(photoOnTheme, 20);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            sharedpreferences.edit().putBoolean("isPhotoOnTheme", false).commit();
            sharedpreferences.edit().putString("picturePath", "").commit();
        }
    }

    /**
     * Each request code maps to one screen this activity opened. Codes 0, 1 and 20 re-read every
     * flag and rebuild the grid so the switches match what the other screen stored. Codes 103 and
     * REQUEST_WINDOW_ALERT keep reopening their settings page while the access is still denied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must stay identical to the row order built in initializationData, since positions are
        // matched by index.
        String[] settingName = new String[]{getApplicationContext().getResources().getString(R.string.active_password),
                getApplicationContext().getResources().getString(R.string.reset_password),
                getApplicationContext().getResources().getString(R.string.select_theme),
                getApplicationContext().getResources().getString(R.string.sound_enable),
                getApplicationContext().getResources().getString(R.string.photo_enable),
                getApplicationContext().getResources().getString(R.string.time_enable),
                getApplicationContext().getResources().getString(R.string.secret_question),
                getApplicationContext().getResources().getString(R.string.rate_us),
                getApplicationContext().getResources().getString(R.string.share_app),
                getApplicationContext().getResources().getString(R.string.more_apps),
                getApplicationContext().getResources().getString(R.string.privacy_policy)
        };

        int[] settingIcons = {R.drawable.lock, R.drawable.password, R.drawable.icon_wallpaper,
                R.drawable.sound, R.drawable.photoontheme, R.drawable.time, R.drawable.lock, R.drawable.feedback, R.drawable.share, R.drawable.more,R.drawable.privacy_img};

        boolean[] settingToggleable = {true, false, false, true, true, true, false, false, false, false, false};

        // 1010 comes back from the app details page opened by the permission alert; the runtime
        // permissions are checked again on return.
        if (requestCode == 1010) {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DiamondDoorSettings.this.permissionCheckingMultiple();
            }
        } else if (requestCode == 0) {

            // A password stored by the setup screen turns the lock on and starts the lock service.
            // Without one the lock stays off, even if the switch was just turned on.
            if (sharedpreferences.getBoolean("isPassword", false)) {
                sharedpreferences.edit().putBoolean("isActivate", true).commit();
                startService(new Intent(this, DiamondDoorLockService.class));
            } else {
                sharedpreferences.edit().putBoolean("isActivate", false).commit();
            }

            isActivated = sharedpreferences.getBoolean("isActivate", false);
            is12HourTime = sharedpreferences.getBoolean("is_12", false);
            isSoundEnabled = sharedpreferences.getBoolean("isSound", true);
            isPhotoOnTheme = sharedpreferences.getBoolean("isPhotoOnTheme", false);
            boolean[] isToggleOn = {isActivated, false, false, isSoundEnabled, isPhotoOnTheme, is12HourTime, false, false, false, false, false};
            settingModels = new ArrayList<>();
            for (int i = 0; i < settingIcons.length; i++) {
                // The fixed 22 and 1 repeat the text size and span every row gets in
                // initializationData.
                settingModels.add(new DiamondSettingModel(settingName[i], isToggleOn[i], settingIcons[i], settingToggleable[i], 22, 1));
            }
            settingAdapter = new DiamondSettingAdapter(DiamondDoorSettings.this, this,
                    R.layout.setting_list_view_item, settingModels);
            settingGrid.setAdapter(settingAdapter);

        } else if (requestCode == 1) {
            // The default here is true, so a missing "isPassword" key keeps the lock active. Only
            // an explicit false disables it and stops the service.
            if (!sharedpreferences.getBoolean("isPassword", true)) {
                sharedpreferences.edit().putBoolean("isActivate", false).commit();
                stopService(new Intent(this, DiamondDoorLockService.class));
                Toast.makeText(getBaseContext(), "Lock screen disabled", Toast.LENGTH_SHORT).show();

            } else {
                sharedpreferences.edit().putBoolean("isActivate", true).commit();
            }

            isActivated = sharedpreferences.getBoolean("isActivate", false);
            is12HourTime = sharedpreferences.getBoolean("is_12", false);
            isSoundEnabled = sharedpreferences.getBoolean("isSound", true);
            isPhotoOnTheme = sharedpreferences.getBoolean("isPhotoOnTheme", false);
            boolean[] isToggleOn = {isActivated, false, false, isSoundEnabled, isPhotoOnTheme, is12HourTime, false, false, false, false, false};
            settingModels = new ArrayList<>();
            for (int i = 0; i < settingIcons.length; i++) {
                settingModels.add(new DiamondSettingModel(settingName[i], isToggleOn[i], settingIcons[i], settingToggleable[i], 22, 1));
            }
            settingAdapter = new DiamondSettingAdapter(DiamondDoorSettings.this, this,
                    R.layout.setting_list_view_item, settingModels);

            settingGrid.setAdapter(settingAdapter);

        } else if (requestCode == 20) {
            try {
                // The picker's outcome is judged only by the stored path: empty means the photo
                // option goes off, anything else turns it on. The resultCode is not consulted.
                if (sharedpreferences.getString("picturePath", "").isEmpty()) {
                    sharedpreferences.edit().putBoolean("isPhotoOnTheme", false).commit();
                } else {
                    sharedpreferences.edit().putBoolean("isPhotoOnTheme", true).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sharedpreferences.edit().putBoolean("isPhotoOnTheme", false).commit();
            }


            isActivated = sharedpreferences.getBoolean("isActivate", false);
            is12HourTime = sharedpreferences.getBoolean("is_12", false);
            isSoundEnabled = sharedpreferences.getBoolean("isSound", true);
            isPhotoOnTheme = sharedpreferences.getBoolean("isPhotoOnTheme", false);
            boolean[] isToggleOn = {isActivated, false, false, isSoundEnabled, isPhotoOnTheme, is12HourTime, false, false, false, false, false};
            settingModels = new ArrayList<>();
            for (int i = 0; i < settingIcons.length; i++) {
                settingModels.add(new DiamondSettingModel(settingName[i], isToggleOn[i], settingIcons[i], settingToggleable[i], 22, 1));
            }
            settingAdapter = new DiamondSettingAdapter(DiamondDoorSettings.this, this,
                    R.layout.setting_list_view_item, settingModels);
            settingGrid.setAdapter(settingAdapter);

        } else if (requestCode == 103) {
            // Only a cancelled return reopens the page, and only while write access is still
            // missing. A user who keeps cancelling keeps getting the page again.
            if (resultCode == RESULT_CANCELED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(this)) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 103);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_WINDOW_ALERT) {
            // Same loop as for code 103, applied to drawing over other apps.
            if (resultCode == RESULT_CANCELED) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_WINDOW_ALERT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Order matters here. The window features must be set before setContentView, and
     * sharedpreferences must be assigned before the reset check, initializationData and the gift
     * listeners read it. currentActivity must be set before initializationData makes its network
     * check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature throws if it is called after content has been set, so it stays
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.door_settings);

        /*
         * MyPermissionCode checking
         * */
        MyPermissionCode(this);
        // Writing system settings is a special access on API 23 and above; the settings page
        // returns under request code 103.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 103);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even while the settings pages above are opening, so both the permission dialog and
        // the settings page may be pending at the same time.
        DiamondDoorSettings.this.permissionCheckingMultiple();
        //Initialize the Mobile Ads SDK.
        MobileAds.initialize(DiamondDoorSettings.this, getApplicationContext().getResources().getString(R.string.admob_app_id));
        // From here on the static preferences field is valid; everything earlier that needs
        // preferences reads them through the activity instead.
        sharedpreferences = getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);


        /*
         * if you forget your password
         * */
        try {
            // A one-shot flag: it is cleared before the reset screen opens, so the screen opens
            // only on this creation and not on later ones.
            if (sharedpreferences.getBoolean("openResetPassword", false)) {
                sharedpreferences.edit().putBoolean("openResetPassword", false).commit();
                Intent resetIntent = new Intent(DiamondDoorSettings.this, DiamondDoorResetPassword.class);
                resetIntent.putExtra("which", "1st");
                startActivityForResult(resetIntent, 0);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned before initializationData, which passes it to the network check.
        currentActivity = DiamondDoorSettings.this;
        getScreenSize();

        initializationData();

        giftAnimation = AnimationUtils.loadAnimation(
                this, R.anim.bouncex);

        giftButton = (LikeButton) findViewById(R.id.ivGift);
        giftLayout = (LinearLayout) findViewById(R.id.llGift);
        // Opens the stored premium link, or shows a toast if the stored value is the "noURL"
        // marker. Either way both gift views are hidden after the tap.
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If nothing has been stored yet, the current static value in
                    // DiamondDoorConstant is used as the fallback.
                    if (sharedpreferences.getString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl).equalsIgnoreCase("noURL")) {
                        Toast.makeText(getApplicationContext(), "No URL Found!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedpreferences.getString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl)));
                        startActivity(browserIntent);
                    }
                } catch (android.content.ActivityNotFoundException anfe) {

                    if (sharedpreferences.getString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl).equalsIgnoreCase("noURL")) {
                        Toast.makeText(getApplicationContext(), "No URL Found!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedpreferences.getString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl)));
                        startActivity(Intent.createChooser(browserIntent, null));
                    }
                }
                // The gift is hidden for this screen only. onCreate and the service reply can show
                // it again.
                giftLayout.setVisibility(View.GONE);
                giftButton.setVisibility(View.GONE);
            }
        });
        // Same behaviour as the button listener, so a tap anywhere on the gift area acts alike.
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (sharedpreferences.getString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl).equalsIgnoreCase("noURL")) {
                        Toast.makeText(getApplicationContext(), "No URL Found!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedpreferences.getString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl)));
                        startActivity(browserIntent);
                    }
                } catch (android.content.ActivityNotFoundException anfe) {

                    if (sharedpreferences.getString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl).equalsIgnoreCase("noURL")) {
                        Toast.makeText(getApplicationContext(), "No URL Found!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedpreferences.getString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl)));
                        startActivity(Intent.createChooser(browserIntent, null));
                    }
                }
                giftLayout.setVisibility(View.GONE);
                giftButton.setVisibility(View.GONE);
            }
        });

        // the premium app service is asked again at most once a day
        if (sharedpreferences.getLong("serviceCallTime", 0) == 0) {
            // First run: no check time is stored yet, so one is set a day ahead. "ServiceCheck" is
            // left as it is, so the first request can still go out below.
            DiamondDoorConstant.nextServiceCallTime = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
            sharedpreferences.edit().putLong("serviceCallTime", DiamondDoorConstant.nextServiceCallTime).commit();
        } else if (System.currentTimeMillis() >= sharedpreferences.getLong("serviceCallTime", 0)) {
            // Once the stored time has passed, the done-flag is cleared so the service is asked
            // again. Example: stored T, now T+5 gives a new stored time of T+5+86,400,000 ms.
            sharedpreferences.edit().putBoolean("ServiceCheck", false).commit();
            DiamondDoorConstant.nextServiceCallTime = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
            sharedpreferences.edit().putLong("serviceCallTime", DiamondDoorConstant.nextServiceCallTime).commit();
        }

        try {
            if (DiamondDoorConstant.isNetworkAvailable(this)) {

                // Shows the gift only when a stored reply and a link both exist; if either still
                // holds its marker value, the first branch leaves the views untouched.
                if (sharedpreferences.getString("ServiceResponse", DiamondDoorConstant.premiumAppResponse).equalsIgnoreCase("noResponse") || (sharedpreferences.getString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl).equalsIgnoreCase("noURL"))) {

                } else {
                    giftLayout.setVisibility(View.VISIBLE);
                    giftButton.setVisibility(View.VISIBLE);
                    animateGiftButton(giftButton, giftAnimation);

                }

                // Asks at most once per daily window: the task sets "ServiceCheck" to true when it
                // finishes, whatever the outcome.
                if (!sharedpreferences.getBoolean("ServiceCheck", false)) {
                    new PremiumAppLink().execute();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the bounce animation once. Two seconds later it starts the five-second pulse loop held
     * in animationRunnable.
     */
    static void animateGiftButton(LikeButton itemView, Animation anim) {

        itemView.startAnimation(anim);
        // One pulse loop at a time: a new showing replaces the earlier loop, and onDestroy ends it.
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
        }
        // Created on the calling thread's looper. Both callers, onCreate and onPostExecute, run on
        // the main thread, so the loop runs there too.
        animationHandler = new Handler();
        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Posts the shared static runnable, which then keeps rescheduling itself on this
                // same handler.
                animationHandler.postDelayed(animationRunnable, 0);
            }
        }, 2000);
    }


    /**
     * Static, so it holds no reference to the activity. It reaches the views and preferences only
     * through static fields, which must already be set when onPostExecute runs.
     */
    private static class PremiumAppLink extends AsyncTask<Void, Void, Void> {
        /**
         * A system property can override the endpoint; otherwise the built-in address is used.
         */
        String post_url = System.getProperty("premium.url", "http://203.0.113.10:8089/adservices/studio.php?operation=GetPremiumApp");

        @Override

        protected Void doInBackground(Void... params) {

            // Sends an empty POST; the operation to run is named in the query string.
            HttpPost httpPost = new HttpPost(post_url);

            DefaultHttpClient hClient = new DefaultHttpClient();

            try {

                // Runs off the main thread. Any network, read or JSON error falls through to the
                // outer catch and leaves the static values as they were.
                HttpResponse hResponse = hClient.execute(httpPost);

                String line = EntityUtils.toString(hResponse.getEntity());

                // The reply must be a JSON object; anything else throws and is printed.
                JSONObject json = new JSONObject(line);

                if (json != null) {
                    try {
                        // Stored as a string; only a case-insensitive "true" counts as a positive
                        // reply.
                        DiamondDoorConstant.premiumAppResponse = json.getString("response");
                        if (DiamondDoorConstant.premiumAppResponse.equalsIgnoreCase("true")) {
                            // The link is read from result.premium.redirect_url. If the reply is
                            // not "true", premiumAppUrl keeps its previous value.
                            String redirectUrl = json.getJSONObject("result").getJSONObject("premium").getString("redirect_url");
                            // Only a secure web page is opened; any other link counts as none.
                            DiamondDoorConstant.premiumAppUrl = "https".equalsIgnoreCase(Uri.parse(redirectUrl).getScheme()) ? redirectUrl : "noURL";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;
        }


        /**
         * Runs on the main thread after doInBackground, so it may change view visibility and
         * restart the animation.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // A positive reply stores the response and link and shows the pulsing gift. Any
                // other reply hides the gift and stores the values, which then make onCreate skip
                // showing it next time.
                if (DiamondDoorConstant.premiumAppResponse.equalsIgnoreCase("true")) {

                    sharedpreferences.edit().putString("ServiceResponse", DiamondDoorConstant.premiumAppResponse).commit();
                    giftLayout.setVisibility(View.VISIBLE);
                    giftButton.setVisibility(View.VISIBLE);
                    animateGiftButton(giftButton, giftAnimation);
                    sharedpreferences.edit().putString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl).commit();

                } else {
                    giftLayout.setVisibility(View.GONE);
                    giftButton.setVisibility(View.GONE);
                    sharedpreferences.edit().putString("ServiceResponse", DiamondDoorConstant.premiumAppResponse).commit();
                    sharedpreferences.edit().putString("premiumAppUrl", DiamondDoorConstant.premiumAppUrl).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Marked done even after a failed request, so the next try waits until onCreate finds
            // the stored check time has passed.
            sharedpreferences.edit().putBoolean("ServiceCheck", true).commit();

        }

    }

    /**
     * Stops the pulse loop only if this is still the newest instance. An older instance destroyed
     * later must not cancel a loop a newer instance started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animationHandler != null && currentActivity == this) {
            animationHandler.removeCallbacksAndMessages(null);
        }
        try {
            getWindow().closeAllPanels();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the developer's store page. It is started without a fallback, so a device with nothing
     * to view the link would throw here.
     */
    public void onMoreAppsClick() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper"));
        startActivity(browserIntent);
    }


    /*
     * permissionCheckingMultiple
     * */
    public void permissionCheckingMultiple() {


        // The same five permissions are checked and requested together, and every answer comes
        // back under request code 1010.
        int cameraPremission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int messagePremission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_SMS);
        int callingPremission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CALL_LOG);
        int readStoragePremission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int getAccountsPremission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.GET_ACCOUNTS);

        // If even one of the five is missing, all five are requested again; the system prompts
        // only for those not yet granted.
        if ((cameraPremission != PackageManager.PERMISSION_GRANTED) || (messagePremission != PackageManager.PERMISSION_GRANTED) || (callingPremission != PackageManager.PERMISSION_GRANTED) || (readStoragePremission != PackageManager.PERMISSION_GRANTED) || (getAccountsPremission != PackageManager.PERMISSION_GRANTED)) {
            // Below API 23 these are granted at install, so no request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA
                        , Manifest.permission.READ_SMS
                        , Manifest.permission.READ_CALL_LOG
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.GET_ACCOUNTS}, 1010);
            }
        }

    }

    /**
     * Requests one permission under the same code 1010, so its answer returns to the same handler
     * and can repeat the cycle.
     */
    public void permissionCheckingSingle(final String permissionName) {
        int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), permissionName);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{permissionName}, 1010);
            }
        }
    }

    /**
     * A dialog that cannot be dismissed by tapping outside. It offers the app details page or ends
     * the process, and the message shows the raw permission string as passed in.
     */
    public void show_permission_force_alert(final String msg) {

        AlertDialog alertDialog = new AlertDialog.Builder(DiamondDoorSettings.this).create();
        alertDialog.setTitle("Permission Alert");
        String message = "Please give " + msg + " Permission First";
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        // The details page returns under request code 1010, so onActivityResult runs the
        // five-permission check again.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Go to Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        i.setData(uri);
                        startActivityForResult(i, 1010);
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel ends the whole process straight away, not just this screen.
                        System.exit(0);
                    }
                });
        alertDialog.show();

    }

    /**
     * Handles only code 1010. It reacts to the first denied permission and ignores the others in
     * the same answer.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1010: {
                Log.e("SetttingActivity", "onActivityResult onRequest:" + requestCode);
                // An empty result array, which the system can give when a request is interrupted,
                // is skipped.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Rationale true means the user denied but did not block future
                                // prompts, so the request is asked again. False after a denial
                                // usually means prompts are blocked, so the alert sends the user
                                // to settings instead.
                                if (shouldShowRequestPermissionRationale(permissions[i])) {
                                    permissionCheckingSingle(permissions[i]);
                                } else {
                                    show_permission_force_alert(permissions[i]);
                                }
                            }
                            // Stops at the first denial, so only one follow-up prompt or alert is
                            // shown at a time.
                            break;
                        }
                    }

                }
                break;
            }
        }
    }

    /**
     * Stores the sound switch as given; the grid is not rebuilt because the switch already shows
     * the new state.
     */
    @Override
    public void onSoundClick(boolean isOnClicked) {
        if (isOnClicked) {

            sharedpreferences.edit().putBoolean("isSound", true).commit();
        } else {

            sharedpreferences.edit().putBoolean("isSound", false).commit();
        }
    }

    /**
     * Stores the clock format switch: true selects 12-hour time, false the default 24-hour.
     */
    @Override
    public void onTimeClick(boolean isOnClicked) {
        if (isOnClicked) {

            sharedpreferences.edit().putBoolean("is_12", true).commit();
        } else {

            sharedpreferences.edit().putBoolean("is_12", false).commit();
        }
    }

}
