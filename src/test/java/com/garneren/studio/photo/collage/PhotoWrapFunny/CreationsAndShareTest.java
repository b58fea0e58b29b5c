/*
 * Robolectric tests for the creations grid and the share screen, run with native graphics so
 * decoded pixels are real. They write PNGs into the same folder MyCreationActivity lists, then
 * drive the grid click and the share button. They check the static path, the started activities
 * and the share intent, down to the bytes read back through the provider.
 */
package com.garneren.studio.photo.collage.PhotoWrapFunny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsAndShareTest {

    /**
     * Writes a solid 40 by 40 PNG. mkdirs comes first because the folder need not exist yet, and
     * the file is returned so tests can compare paths and bytes.
     */
    private static File save(String name, int colour) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void myCreationsShowsSavedPicturesAndTapOpensShare() throws Exception {
        save("20261201_100000.png", Color.RED);
        // The later time suffix sorts first in reverse order, so this file sits at grid position
        // 0.
        File newest = save("20261201_100005.png", Color.GREEN);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = creations.findViewById(R.id.creationGrid);
        assertEquals(2, grid.getAdapter().getCount());
        // With items present, the grid's empty view stays gone.
        assertEquals(View.GONE, creations.findViewById(R.id.noCreations).getVisibility());

        // Position 0 goes to onItemClick, which sets the static path before starting the share
        // screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(newest.getAbsolutePath(), AppState.savedImagePath);
        assertEquals(ShareActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationsSaysSoWhenThereAreNone() {
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.noCreations).getVisibility());
    }

    @Test
    public void shareShowsPictureAndSendsItThroughProvider() throws Exception {
        File saved = save("20261201_110000.png", Color.BLUE);
        // Set before building, because ShareActivity decodes this path in onCreate.
        AppState.savedImagePath = saved.getAbsolutePath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.shareImage)).getDrawable()).getBitmap();
        // (20, 20) is the centre of the 40 px square.
        assertEquals(Color.BLUE, shown.getPixel(20, 20));

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // Masking checks only the read-grant bit, whatever other flags are set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(share.getPackageName() + ".my.package.name.provider", stream.getAuthority());
        // The resolver finds FileUriHelper by the URI's authority, and it opens the file at the
        // URI's path, so the stream must equal the saved bytes.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertNotNull(in);
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }
}
