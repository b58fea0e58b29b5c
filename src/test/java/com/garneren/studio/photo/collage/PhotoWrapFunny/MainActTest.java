/*
 * Robolectric tests for the warp editor on a 360 by 640 dp xhdpi screen with native graphics. Each
 * test first hands MainAct a 200 px picture, red on the left and blue on the right, through
 * BitmapHolder and takes a copy of the rest mesh. It then picks tools by clicking, sends raw touch
 * events to the warp view and reads the warped mesh through MainAct's static getters. The mesh is
 * a flat array of x, y floats in rows of 91 vertices, rows 0 to 120 used here, so vertex (col,
 * row) sits at index 2 * (row * 91 + col).
 */
package com.garneren.studio.photo.collage.PhotoWrapFunny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AppState;
import unnamed.BitmapHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActTest {
    private static final int ROW = 91;
    private ActivityController<MainAct> editor;
    private MainAct mainAct;
    /**
     * A copy taken at start, so comparisons do not follow later changes to MainAct's array.
     */
    private float[] rest;

    @Before
    public void setUp() {
        // AsyncTask work runs inline on the calling thread, so a save's background step finishes
        // within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private MainAct startEditor(boolean online) {
        if (!online) {
            Context app = RuntimeEnvironment.getApplication();
            // With no active network, the editor hides its bottom banner, as
            // offlineEditorHidesBanner checks.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // As Splash hands it on: a picture, red on the left half and blue on the right.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        // loadFlag 1 makes MainAct take bitmap rather than fallbackBitmap.
        BitmapHolder.bitmap = picture;
        BitmapHolder.loadFlag = 1;
        editor = Robolectric.buildActivity(MainAct.class, new Intent()).setup();
        mainAct = editor.get();
        // Runs posted main-looper work, such as layout, before the mesh is read.
        shadowOf(Looper.getMainLooper()).idle();
        rest = MainAct.getOriginalMesh().clone();
        return mainAct;
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are 0; the event goes through normal dispatch to
        // the view's touch handling.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        mainAct.warpView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(int tool, float x, float y) {
        mainAct.findViewById(tool).performClick();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private float[] vertex(int col, int row) {
        // Example: vertex (45, 60) gives 2 * (60 * 91 + 45) = 11010 for x and 11011 for y.
        int i = 2 * (row * ROW + col);
        return new float[]{MainAct.getWarpedMesh()[i], MainAct.getWarpedMesh()[i + 1]};
    }

    private float distanceTo(int col, int row, float x, float y) {
        float[] p = vertex(col, row);
        return (float) Math.hypot(p[0] - x, p[1] - y);
    }

    private void assertHighlighted(int id) {
        // PorterDuffColorFilter equality compares colour and mode, so this checks that the tool's
        // icon is tinted colorPrimaryDark.
        assertEquals(new PorterDuffColorFilter(mainAct.getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) mainAct.findViewById(id)).getColorFilter());
    }

    @Test
    public void editorShowsPictureFittedInSquareFrameAndBannerOnline() {
        startEditor(true);
        View frame = mainAct.findViewById(R.id.mainImageHolder);
        // The square frame: its width equals its parent's height.
        assertEquals(frame.getWidth(), ((View) frame.getParent()).getHeight());
        assertEquals(mainAct.warpView, mainAct.imageHolder.getChildAt(0));
        // After setup, the holder's bitmap is the fitted one at 700 by 680 px, not the 200 px
        // input.
        assertEquals(700, BitmapHolder.bitmap.getWidth());
        assertEquals(680, BitmapHolder.bitmap.getHeight());
        Bitmap shown = mainAct.renderLayout(mainAct.imageHolder);
        // y 340 is mid-height of 680, and x 100 and x 600 fall in the left and right halves, so
        // the two colours keep their sides after scaling.
        assertEquals(Color.RED, shown.getPixel(100, 340));
        assertEquals(Color.BLUE, shown.getPixel(600, 340));
        LinearLayout banner = mainAct.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The banner container holds the ad view, which has one child once the ad is set up.
        assertEquals(1, ((AdView) banner.getChildAt(0)).getChildCount());
        assertEquals(View.VISIBLE, mainAct.findViewById(R.id.baannnerbottom).getVisibility());
    }

    @Test
    public void offlineEditorHidesBanner() {
        startEditor(false);
        assertEquals(View.GONE, mainAct.findViewById(R.id.baannnerbottom).getVisibility());
    }

    @Test
    public void eachToolWarpsInItsOwnWayAndIsHighlighted() {
        startEditor(true);
        // The touch is at vertex (45, 60); vertex (47, 61) lies about 16 px from it.
        float x = rest[2 * (60 * ROW + 45)];
        float y = rest[2 * (60 * ROW + 45) + 1];
        float before = distanceTo(47, 61, x, y);

        tap(R.id.grow, x, y);
        assertHighlighted(R.id.grow);
        float grown = distanceTo(47, 61, x, y);
        assertTrue(grown > before);

        // There is no reset before remove, so it acts on the grown mesh and must bring the vertex
        // back closer.
        tap(R.id.remove, x, y);
        assertHighlighted(R.id.remove);
        assertTrue(distanceTo(47, 61, x, y) < grown);

        // Reset between tools so each one starts from the rest mesh.
        mainAct.findViewById(R.id.reset).performClick();
        tap(R.id.shrink, x, y);
        assertHighlighted(R.id.shrink);
        assertTrue(distanceTo(47, 61, x, y) < before);

        mainAct.findViewById(R.id.reset).performClick();
        tap(R.id.twirl, x, y);
        assertHighlighted(R.id.twirl);
        float[] turned = vertex(47, 61);
        mainAct.findViewById(R.id.reset).performClick();
        tap(R.id.twirlcw, x, y);
        assertHighlighted(R.id.twirlcw);
        float[] turnedCw = vertex(47, 61);
        float[] still = {rest[2 * (61 * ROW + 47)], rest[2 * (61 * ROW + 47) + 1]};
        // Opposite turns: the two moves from rest point opposite ways.
        float cross = (turned[0] - still[0]) * (turnedCw[0] - still[0]) + (turned[1] - still[1]) * (turnedCw[1] - still[1]);
        assertTrue(cross < 0);

        mainAct.findViewById(R.id.reset).performClick();
        mainAct.findViewById(R.id.move).performClick();
        assertHighlighted(R.id.move);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10);
        touch(MotionEvent.ACTION_UP, x + 10, y + 10);
        // The drag went 10 px right and 10 px down, and the touched vertex followed on both axes.
        assertTrue(vertex(45, 60)[0] > x);
        assertTrue(vertex(45, 60)[1] > y);
    }

    @Test
    public void sizeButtonsSetBrushRadiusAndHighlight() {
        startEditor(true);
        int[] ids = {R.id.radius_extra_small, R.id.radius_small, R.id.radius_medium, R.id.radius_large, R.id.radius_extra_large};
        // At xhdpi one dp is 2 px, so 132 dp gives a radius of 264.
        int[] dp = {66, 99, 132, 165, 198};
        // Goes from largest to smallest, so every click sets a value different from the one
        // before.
        for (int i = ids.length - 1; i >= 0; i--) {
            mainAct.findViewById(ids[i]).performClick();
            assertEquals((int) (dp[i] * 2.0f), MainAct.brushRadius);
            assertHighlighted(ids[i]);
        }
    }

    @Test
    public void borderStaysPinnedOnAllSidesAfterMoveNearLowerEdges() {
        startEditor(true);
        // The y of vertex (0, 110), at index 2 * (110 * 91) + 1, ten rows above the bottom edge.
        float bottom = rest[2 * (110 * ROW) + 1];
        touch(MotionEvent.ACTION_DOWN, 10, bottom);
        touch(MotionEvent.ACTION_MOVE, 60, bottom - 40);
        // A second drag starts at the right edge with no UP for the first one.
        touch(MotionEvent.ACTION_DOWN, 690, bottom);
        touch(MotionEvent.ACTION_MOVE, 640, bottom - 40);
        touch(MotionEvent.ACTION_UP, 640, bottom - 40);
        // Vertex (2, 110), near the left drag, did move.
        assertNotEquals(rest[2 * (110 * ROW + 2)], MainAct.getWarpedMesh()[2 * (110 * ROW + 2)], 0.01f);
        // Columns 0 and 90 and rows 0 and 120 must equal rest exactly, with zero tolerance.
        for (int row = 0; row <= 120; row++) {
            assertArrayEquals(new float[]{rest[2 * row * ROW], rest[2 * row * ROW + 1]}, vertex(0, row), 0f);
            assertArrayEquals(new float[]{rest[2 * (row * ROW + 90)], rest[2 * (row * ROW + 90) + 1]}, vertex(90, row), 0f);
        }
        for (int col = 0; col <= 90; col++) {
            assertArrayEquals(new float[]{rest[2 * col], rest[2 * col + 1]}, vertex(col, 0), 0f);
            assertArrayEquals(new float[]{rest[2 * (120 * ROW + col)], rest[2 * (120 * ROW + col) + 1]}, vertex(col, 120), 0f);
        }
    }

    @Test
    public void redrawThreadEndsWhenEditorIsDestroyed() throws InterruptedException {
        startEditor(true);
        Thread redraw = ((MainAct.WarpView) mainAct.warpView).redrawThread;
        assertTrue(redraw.isAlive());
        // Destroying the activity must stop the view's redraw thread; join waits at most 2 s for
        // it.
        editor.destroy();
        redraw.join(2000);
        assertFalse(redraw.isAlive());
    }

    @Test
    public void resetPutsMeshBackToRest() {
        startEditor(true);
        tap(R.id.grow, 350, 340);
        // Confirms the grow tap moved vertex (46, 60) by more than 0.01 px before the reset.
        assertNotEquals(rest[2 * (60 * ROW + 46)], MainAct.getWarpedMesh()[2 * (60 * ROW + 46)], 0.01f);
        mainAct.findViewById(R.id.reset).performClick();
        // Reset copies the whole original mesh back, so every value matches with zero tolerance.
        assertArrayEquals(rest, MainAct.getWarpedMesh(), 0f);
    }

    @Test
    public void saveWritesFramePngScansItAndOpensShare() {
        startEditor(true);
        tap(R.id.grow, 350, 340);
        mainAct.findViewById(R.id.save_image).performClick();
        // Runs the main-looper work left after the inline background step, so the path, the scan
        // and the started share screen are in place.
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(AppState.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), mainAct.getString(R.string.app_name)), saved.getParentFile());
        // The name must be eight digits, an underscore and six digits, then .png.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.png"));
        // sameAs needs identical pixels, so the saved PNG must be exactly the rendered frame that
        // holds the warp view.
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(mainAct.renderLayout(mainAct.imageHolder)));
        // The shadow records each path passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertEquals(ShareActivity.class.getName(), shadowOf(mainAct).getNextStartedActivity().getComponent().getClassName());
    }
}
