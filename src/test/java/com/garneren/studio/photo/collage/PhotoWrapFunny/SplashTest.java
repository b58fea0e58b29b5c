package com.garneren.studio.photo.collage.PhotoWrapFunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import unnamed.BitmapHolder;

/**
 * Native graphics makes Bitmap encode, decode and hold real pixels, which the PNG round trip
 * through files and the colour checks on the cropped picture need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SplashTest.RealImagesMedia.class)
public class SplashTest {
    /** Robolectric's own shadow answers getBitmap with a blank 100x100 bitmap; this runs the platform's code. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The reflector calls the platform's own static method and skips any shadow, so the
            // URI's stream is really decoded.
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface MediaReflector {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    /**
     * Every permission the tests may grant. startWithPermissions grants all three, so the start
     * button reaches the picture choice dialog without a permission request.
     */
    private final String[] allPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Before
    public void mountStorage() {
        // Runs before each test so the gallery copy lands in external storage, where the gallery
        // test expects temp_photo.jpg; the unmounted-storage test overrides it first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private Splash startSplash(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        if (!online) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // setup() takes the activity through create, start and resume, so its views and ad loads
        // are in place.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private Splash startWithPermissions(boolean online) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(allPermissions);
        return startSplash(online);
    }

    /** Answers the crop request that Splash made, through the crop screen, and hands the result back. */
    private void runCropScreen(Splash splash) {
        // getNextStartedActivityForResult yields the request and its code, but the same intent
        // stays in the started list.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        // 203 is the request code the crop request is expected to carry.
        assertEquals(203, request.requestCode);
        // Clears the crop intent, and any earlier ones, so a later getNextStartedActivity sees
        // only what Splash starts after the crop, such as MainAct, or null.
        shadowOf(splash).clearNextStartedActivities();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Splash gets the crop's result intent, whose data is the cropped PNG's file URI.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    private static Bitmap twoColourPicture() {
        // 300x200: a 50 px red band either side of a blue 200x200 middle.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 50; x < 250; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        return picture;
    }

    /**
     * A centred 200x200 crop of the 300x200 picture begins at x = 50 and holds only the blue
     * middle. Crop pixels x = 2 and 197 sit at source x = 52 and 247, so a crop shifted by three
     * pixels or more, or a wider one, would turn one of them red.
     */
    private static void assertMainActOpenedWithCrop(Splash splash) {
        assertEquals(MainAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, BitmapHolder.loadFlag);
        assertEquals(200, BitmapHolder.bitmap.getWidth());
        assertEquals(200, BitmapHolder.bitmap.getHeight());
        assertEquals(Color.BLUE, BitmapHolder.bitmap.getPixel(2, 100));
        assertEquals(Color.BLUE, BitmapHolder.bitmap.getPixel(197, 100));
    }

    @Test
    public void startOnlineShowsButtonsNativeAdAndLoadsInterstitial() {
        Splash splash = startSplash(true);
        assertTrue(RuntimeEnvironment.getApplication() instanceof YourApplication);
        assertEquals("Start", ((TextView) splash.findViewById(R.id.start)).getText().toString());
        assertEquals("My Creations", ((TextView) splash.findViewById(R.id.creation)).getText().toString());
        assertEquals("Rate", ((TextView) splash.findViewById(R.id.rate)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals("Test advertiser", ((TextView) splash.findViewById(R.id.native_ad_title)).getText().toString());
        assertTrue(splash.interstitialAd.isAdLoaded());
    }

    @Test
    public void startOfflineHidesNativeAdAreaAndLoadsNoInterstitial() {
        Splash splash = startSplash(false);
        assertEquals(View.GONE, splash.findViewById(R.id.bottom).getVisibility());
        assertFalse(splash.interstitialAd.isAdLoaded());
    }

    @Test
    public void startAsksOnlyMissingPermissionsThenOpensChoiceDialogThatCancelCloses() {
        // With CAMERA already granted, the request must list only the two storage permissions, in
        // this order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Splash splash = startSplash(true);
        splash.findViewById(R.id.start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(splash.permissionRequestCode, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[1]);

        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // calling the callback directly, with one grant for each requested permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The latest dialog is the picture choice dialog, shown once both grants arrive.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.imgCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedPermissionLeavesUserOnSplash() {
        // Nothing is granted here, so the creation button asks for permissions first.
        Splash splash = startSplash(true);
        splash.findViewById(R.id.creation).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Clears anything started so far, so the null check below sees only what follows the
        // answer.
        shadowOf(splash).clearNextStartedActivities();
        // One denial among three results is enough: no dialog opens and no activity starts.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void galleryPictureIsCroppedSquareAndOpensEditorAfterInterstitial() throws Exception {
        Splash splash = startWithPermissions(true);
        // Kept so the test can check that the interstitial is replaced after it is shown.
        InterstitialAd interstitial = splash.interstitialAd;
        splash.findViewById(R.id.start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The picked picture is a PNG written to the cache directory and handed back as a file URI
        // in the result data, as a gallery app would.
        File picked = new File(splash.getCacheDir(), "picked.png");
        try (OutputStream out = new java.io.FileOutputStream(picked)) {
            twoColourPicture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(splash).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Splash copies the picked file to temp_photo.jpg in the mounted external storage, and the
        // copy must be as long as the picked file.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"), splash.tempPhotoFile);
        assertEquals(picked.length(), splash.tempPhotoFile.length());
        runCropScreen(splash);

        // With a loaded interstitial, the loading dialog shows first and MainAct is not yet
        // started.
        assertTrue(splash.loadingDialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Three seconds of main-looper time run the delayed work; afterwards the dialog is closed
        // and MainAct has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.loadingDialog.isShowing());
        assertMainActOpenedWithCrop(splash);
        // Shown and dismissed, the interstitial was replaced by a fresh one.
        assertNotSame(interstitial, splash.interstitialAd);
    }

    @Test
    public void cameraCaptureThroughProviderIsCroppedAndOpensEditorAtOnceOffline() throws Exception {
        // Offline, so no interstitial loads and the editor must open straight after the crop.
        Splash splash = startWithPermissions(false);
        splash.findViewById(R.id.start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is given a content URI under the app's provider authority rather than a file
        // URI.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        assertEquals(splash.getPackageName() + ".my.package.name.provider", output.getAuthority());

        // The test plays the camera app and writes the picture through the content resolver to the
        // output URI.
        try (OutputStream out = splash.getContentResolver().openOutputStream(output)) {
            twoColourPicture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result carries no data, because the picture is already at EXTRA_OUTPUT.
        shadowOf(splash).receiveResult(capture.intent, Activity.RESULT_OK, null);
        runCropScreen(splash);
        // No loading-dialog wait is needed here, since no interstitial loaded offline.
        assertMainActOpenedWithCrop(splash);
    }

    @Test
    public void cameraWritesTempPhotoInAppFilesWhenStorageIsNotMounted() {
        // This is set after the @Before mount, so Splash sees unmounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Splash splash = startWithPermissions(false);
        splash.findViewById(R.id.start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCamera).performClick();
        Uri output = shadowOf(splash).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI then points into the app's own files directory, at the same file as
        // tempPhotoFile.
        assertEquals(new File(splash.getFilesDir(), "temp_photo.jpg").getPath(), output.getPath());
        assertEquals(splash.tempPhotoFile.getPath(), output.getPath());
    }

    @Test
    public void myCreationsOpensAfterLoadingDialogWhenInterstitialIsLoaded() {
        Splash splash = startWithPermissions(true);
        splash.findViewById(R.id.creation).performClick();
        // A loaded interstitial makes the creation button wait behind the loading dialog.
        assertTrue(splash.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.loadingDialog.isShowing());
        assertEquals(MyCreationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationsOpensAtOnceWithoutInterstitial() {
        Splash splash = startWithPermissions(false);
        splash.findViewById(R.id.creation).performClick();
        // Without a loaded interstitial the loading dialog is never created, so the field stays
        // null and MyCreationActivity starts at once.
        assertNull(splash.loadingDialog);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensMarketPage() {
        Splash splash = startSplash(true);
        splash.findViewById(R.id.rate).performClick();
        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI carries the app's package name.
        assertEquals("market://details?id=com.garneren.studio.photo.collage.PhotoWrapFunny", market.getData().toString());

        // With no app to open the market page, the tap does nothing and Splash stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash.findViewById(R.id.rate).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Splash neither crashes nor finishes when the market page can't be opened.
        assertFalse(splash.isFinishing());
    }
}
