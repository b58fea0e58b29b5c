// Stand-in for the Android Image Cropper library's crop screen: with no one to drag the frame, it
// crops the largest centred region of the asked aspect ratio, writes it as a PNG in the app's cache
// and finishes with RESULT_OK and that file's URI; a picture that can't be read gives RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    public static final String EXTRA_SOURCE = "crop_source";
    public static final String EXTRA_ASPECT_X = "crop_aspect_x";
    public static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    public static final String EXTRA_GUIDELINES = "crop_guidelines";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here an unreadable picture ends as RESULT_CANCELED; the library's crop screen reports
        // errors with a result code of its own.
        setResult(RESULT_CANCELED);
        try (InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra(EXTRA_SOURCE))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source != null) {
                File out = File.createTempFile("cropped", ".png", getCacheDir());
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    crop(source).compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    /** Without an aspect ratio the picture's own is kept, so nothing is cut. */
    private Bitmap crop(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int aspectX = getIntent().getIntExtra(EXTRA_ASPECT_X, width);
        int aspectY = getIntent().getIntExtra(EXTRA_ASPECT_Y, height);
        int cropWidth = Math.min(width, height * aspectX / aspectY);
        int cropHeight = Math.min(height, width * aspectY / aspectX);
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
