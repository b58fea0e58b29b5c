/*
 * Runs the start screen of the photo app: it shows a native ad and loads an interstitial, then
 * lets the user pick a photo from the gallery or camera or open saved creations. Permission checks
 * feed into proceedToNextScreen, which reads nextAction to choose between the photo-choice dialog
 * and the creations screen. Every picked or captured photo is written to the shared tempPhotoFile
 * and then cropped to a square. The crop result is decoded into BitmapHolder before the editor
 * opens. Both screen changes are delayed by 3 seconds behind a loading dialog when an interstitial
 * is ready.
 */
package com.garneren.studio.photo.collage.PhotoWrapFunny;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import unnamed.BaseActivity;
import unnamed.ContextHelper;
import unnamed.FileUriHelper;
import unnamed.NativeAdListener;
import unnamed.StartClickListener;
import unnamed.CreationClickListener;
import unnamed.RateClickListener;
import unnamed.CreationDelayedAction;
import unnamed.CancelClickListener;
import unnamed.GalleryClickListener;
import unnamed.CameraClickListener;
import unnamed.MainActDelayedAction;
import unnamed.InterstitialListener;
import unnamed.BitmapHolder;
import unnamed.CropImage;
import unnamed.PermissionHelper;
import unnamed.AppState;

public class Splash extends BaseActivity
{
    /**
     * Screen size in pixels, taken from the default display in onCreate and kept in static fields.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    public final int permissionRequestCode = 10;
    public String[] permissions =
    {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
    };
    public NativeAd nativeAd;
    public LinearLayout bottomLayout;
    public LinearLayout nativeAdLayout;
    public LinearLayout adLayout;
    public InterstitialAd interstitialAd;

    public boolean adShown =false;
    public android.app.AlertDialog loadingDialog;
    /**
     * Read by proceedToNextScreen: 0 opens the photo-choice dialog and 1 opens the creations
     * screen; any other value does nothing.
     */
    public int nextAction = 0;
    /**
     * Shared hand-off file: the camera writes to it, the gallery copy writes to it, and cropImage
     * reads it.
     */
    public File tempPhotoFile;


    /**
     * Asks only for the permissions not yet granted; when all three are already held, no prompt
     * appears and the flow goes straight on.
     */
    public void requestPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextHelper.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        if (!permissionsToRequest.isEmpty()) {
            PermissionHelper.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequestCode);
        } else {
            proceedToNextScreen();
        }
    }

    /**
     * Runs both right after requestPermissions when nothing is missing and after the user grants
     * the prompt.
     */
    public final void proceedToNextScreen() {
        if (nextAction == 0) {
            showChoiceDialog();
        } else if (nextAction == 1) {

            // An interstitial that is missing, not yet loaded or invalidated is skipped, and the
            // creations screen opens at once.
            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                Intent intent = new Intent(getApplicationContext(), MyCreationActivity.class);
                startActivity(intent);
            }else if (interstitialAd.isAdInvalidated()) {
                Intent intent = new Intent(getApplicationContext(), MyCreationActivity.class);
                startActivity(intent);
            } else {
                // A loaded ad gets a non-cancelable loading dialog first, and
                // CreationDelayedAction runs 3000 ms later on this thread's looper.
                showLoadingDialog();


                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new CreationDelayedAction(this),3000);
            }

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked, which is storage write. If it is
        // denied, nothing happens and the user stays on this screen.
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedToNextScreen();
                }
                break;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // External storage is used when it is mounted; otherwise the file goes in app-private
        // storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {

            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        bottomLayout = findViewById(R.id.bottom);

        // When offline, the whole bottom ad area is hidden and no native ad is requested.
        if (isNetworkAvailable())
        {
            loadNativeAd();
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomLayout.setVisibility(View.GONE);
        }

        // The interstitial is requested whether or not a network is available.
        loadInterstitialAd();



        // getWidth and getHeight give the display size in pixels; they are stored before the
        // button listeners are set.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        findViewById(R.id.start).setOnClickListener(new StartClickListener(this));

        findViewById(R.id.creation).setOnClickListener(new CreationClickListener(this));

        findViewById(R.id.rate).setOnClickListener(new RateClickListener(this));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
        }
    }

    public final void openMarket()
    {
        final String packageName = getPackageName();
        // Without a market app the tap does nothing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns false when there is no active network, and true while that network is connected or
     * connecting.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Each call replaces interstitialAd with a new instance, so the most recent load is the one
     * the navigation checks see.
     */
    public final void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialListener(this));
        interstitialAd.loadAd();

    }


    /**
     * The network check is repeated here, and only the native container is hidden when offline.
     */
    public final void loadNativeAd()
    {
        final LinearLayout adContainer = findViewById(R.id.native_ad_container);

        if (isNetworkAvailable())
        {
            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener(this));

            nativeAd.loadAd();
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 3; the result handler crops tempPhotoFile directly, so the capture must be
     * written there. Without a camera app, or without the camera permission, the exception is
     * swallowed and nothing happens.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // onCreate already chose tempPhotoFile by the storage state.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", tempPhotoFile));
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException | SecurityException e) {
        }
    }



    /**
     * Request code 2; the result handler copies the picked content into tempPhotoFile before
     * cropping.
     */
    public final void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, 2);
    }


    /**
     * The dialog uses a transparent background and cannot be dismissed by back or outside taps,
     * and its reference is kept in loadingDialog.
     */
    public void showLoadingDialog()
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_ad, null);
        GifView gifView = dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);

        builder.setView(dialogView);
        builder.setCancelable(false);

        loadingDialog = builder.create();
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * A full-screen translucent dialog; its cancel, gallery and camera listeners get both this
     * activity and the dialog.
     */
    public void showChoiceDialog()
    {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        // The window is sized to the display metrics, for example 1080x1920, so the dimmed
        // backdrop covers the whole screen.
        dialog.getWindow().setLayout(width, height);
        dialog.setContentView(R.layout.dialog_image);
        // On Lollipop and later, the status bar becomes transparent and content is laid out stably
        // from the top.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }


        dialog.findViewById(R.id.imgCancel).setOnClickListener(new CancelClickListener(this, dialog));

        dialog.findViewById(R.id.imgGallery).setOnClickListener(new GalleryClickListener(this, dialog));
        dialog.findViewById(R.id.imgCamera).setOnClickListener(new CameraClickListener(this, dialog));

        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Canceled or failed results for every request code are ignored.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 2:
                    // Any failure while copying, including a null data intent, is swallowed and
                    // the crop is skipped; the streams are closed on that path too.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        // Cropping starts only after the full copy has been written, so the crop
                        // screen reads a complete file.
                        cropImage();

                    } catch (Exception e) {

                    }
                    break;
                case 3:

                    // The camera has already written the capture into tempPhotoFile through
                    // EXTRA_OUTPUT, so the crop can start right away.
                    cropImage();
                    break;

                // result of the crop screen
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                    // Here data is expected to carry the crop result, whose URI points at the
                    // cropped image.
                    Uri contentUri = CropImage.getActivityResult(data).getUri();

                    try
                    {
                        // The decoded bitmap and loadFlag 1 are left in static BitmapHolder fields
                        // for the next screen.
                        BitmapHolder.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
                        BitmapHolder.loadFlag = 1;
                        Log.e("hello",BitmapHolder.bitmap.getWidth()+ " :: "+BitmapHolder.bitmap.getHeight());

                        // This is the same ad check as in proceedToNextScreen, but it leads to
                        // MainAct, through MainActDelayedAction after 3000 ms when an ad is ready.
                        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

                            Intent intent = new Intent(this,MainAct.class);
                            startActivity(intent);
                        } else if (interstitialAd.isAdInvalidated()) {
                            Intent intent = new Intent(this,MainAct.class);
                            startActivity(intent);
                        } else {
                            showLoadingDialog();

                            android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(new MainActDelayedAction(this),3000);
                        }

                    }
                    catch (IOException e)
                    {
                        // If decoding fails, the stack trace is printed and no screen opens.
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Stores the file's absolute path in AppState.imagePath before the crop screen starts.
     */
    public final void cropImage() {

        AppState.imagePath = tempPhotoFile.getAbsolutePath();



        Uri uri = Uri.fromFile(tempPhotoFile);
        Log.e("hello",String.valueOf(uri));
        CropImage.ActivityBuilder builder = CropImage.activity(uri);
        // A 1:1 ratio fixes the crop to a square; the result returns with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        builder.setAspectRatio(1, 1);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        builder.start(this);
    }


    // Accessors used by the listener classes
    public static void callOpenMarket(Splash splash)
    {
        splash.openMarket();
    }

    public static InterstitialAd getInterstitialAd(Splash splash)
    {
        return splash.interstitialAd;
    }

    public static void callOpenGallery(Splash splash)
    {
        splash.openGallery();
    }

    public static void callOpenCamera(Splash splash)
    {
        splash.openCamera();
    }

    public static NativeAd getNativeAd(Splash splash)
    {
        return splash.nativeAd;
    }

    public static LinearLayout getNativeAdLayout(Splash splash)
    {
        return splash.nativeAdLayout;
    }

    public static LinearLayout getAdLayout(Splash splash)
    {
        return splash.adLayout;
    }

    /**
     * Each setter stores the layout on the given activity and returns that same layout, so the
     * call can be used as an expression.
     */
    public static LinearLayout setNativeAdLayout(Splash splash, LinearLayout nativeAdLayout)
    {
        splash.nativeAdLayout = nativeAdLayout;
        return nativeAdLayout;
    }

    public static LinearLayout setAdLayout(Splash splash, LinearLayout adLayout)
    {
        splash.adLayout = adLayout;
        return adLayout;
    }

    /**
     * Returns null when the query gives no cursor or an empty one.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String path;
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            path = null;
        } else {
            // Throws IllegalArgumentException if the provider's result lacks the DATA column;
            // otherwise only the first row is read.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
        }
        return path;
    }

    /**
     * Leaves both streams open; the caller owns and closes them.
     */
    public void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bytes = new byte[1024];
        while (true) {
            int read = inputStream.read(bytes);
            // Each write uses only the count just read. For a 2500-byte stream read in full
            // chunks, that gives 1024, 1024, then 452 bytes, until read returns -1.
            if (read != -1) {
                outputStream.write(bytes, 0, read);
            } else {
                return;
            }
        }
    }

}
