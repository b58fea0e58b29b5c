/*
 * Runs a touch-driven photo warping editor. A bitmap handed over through BitmapHolder is scaled to
 * fill the image holder and shown in a WarpView, which draws it through a 91×121-vertex mesh with
 * Canvas.drawBitmapMesh. Tool buttons set the static toolMode, and radius buttons set the static
 * brushRadius. Touch events and a per-view background thread read both of these while bending the
 * shared static warpedMesh relative to the untouched originalMesh. Saving renders the holder's
 * current contents to a bitmap, writes it as a PNG on a background task, records its path in
 * AppState and then opens ShareActivity.
 */
package com.garneren.studio.photo.collage.PhotoWrapFunny;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.BannerAdListener;
import unnamed.BitmapHolder;
import unnamed.ContextHelper;
import unnamed.AppState;
import unnamed.MediaScanListener;
import unnamed.PermissionHelper;
import unnamed.ResetClickListener;
import unnamed.SaveClickListener;

/**
 * The activity is its own click listener for the tool and radius buttons. Reset and save use
 * separate listener classes that are handed this activity.
 */
@SuppressLint("WrongConstant")
public class MainAct extends Activity implements View.OnClickListener {

    /**
     * Request code sent with the storage permission request in onCreate.
     */
    public static int permissionRequestCode =654;

    /**
     * Tool identifiers stored in toolMode and branched on in warpMesh. SHRINK has no branch of its
     * own there and falls through to the final else, which pulls vertices toward the touch point.
     */
    public static final int MOVE = 1000;
    public static final int GROW = 1001;
    public static final int SHRINK = 1002;
    public static final int TWIRL = 1003;
    public static final int TWIRLCW = 1004;
    public static final int REMOVE = 1005;

    /**
     * The grid has 90×120 cells, so there are 91×121 = 11011 vertices, stored as interleaved x,y
     * pairs in 22022 floats.
     */
    private static final int GRID_WIDTH = 90;
    private static final int GRID_HEIGHT = 120;
    /**
     * originalMesh holds each vertex's rest position and warpedMesh its current position. Both are
     * static, so every WarpView shares them, and each new WarpView's constructor overwrites both.
     */
    public static final float[] originalMesh = new float[2 * (GRID_WIDTH + 1) * (GRID_HEIGHT + 1)];
    public static final float[] warpedMesh = new float[2 * (GRID_WIDTH + 1) * (GRID_HEIGHT + 1)];
    /**
     * Brush radius in pixels. onCreate and the radius buttons set it to a dp size times the
     * display density, so the extra-small 66 dp becomes 132 px at density 2.0.
     */
    public static int brushRadius =66;

    /**
     * Static, so it is read directly by WarpView's touch handler and by its redraw thread.
     */
    public static int toolMode;
    /**
     * Unscaled image chosen in LoadImageTask.onPostExecute and used as input to
     * createFittedBitmap. WarpView has its own field of the same name, which holds the fitted copy
     * instead.
     */
    public Bitmap sourceBitmap;

    public ImageView saveButton;
    public ImageView removeButton;
    public ViewTreeObserver layoutObserver;
    public LinearLayout bannerLayout;
    public ProgressDialog progressDialog;
    public ImageView twirlButton;
    public ImageView twirlCwButton;
    public ImageView growButton;
    public ImageView shrinkButton;
    public ImageView moveButton;
    public ImageView radiusExtraSmallButton;
    public ImageView radiusSmallButton;
    public ImageView radiusMediumButton;
    public ImageView radiusLargeButton;
    public ImageView radiusExtraLargeButton;
    public ImageView resetButton;
    public FrameLayout imageHolder;
    public Animation moveLeftAnimation;
    public Animation moveRightAnimation;
    public Animation shortMoveLeftAnimation;
    public Animation shortMoveRightAnimation;

    public View warpView;
    public AdView adView;
    /**
     * Replaced in onCreate by the real density. LoadImageTask compares it against exact values to
     * pick a fallback height.
     */
    public float displayDensity=1.5f;

    /**
     * initViews must run before radiusExtraSmallButton and setupSaveListener touch the views.
     * LoadImageTask is started earlier: execute runs its onPreExecute synchronously here and its
     * doInBackground on another thread.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity);

        bannerLayout = findViewById(R.id.baannnerbottom);
        // The banner is loaded and shown only if a network is active or connecting when the
        // activity is created. Otherwise adView stays null.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        // On API 21 and up, the request is made when read access is not granted, and it asks for
        // write, read and internet together. The code does not wait for the answer before creating
        // the folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (ContextHelper.checkPermission(MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestPermissions(MainAct.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET},
                        permissionRequestCode);
            }
        }

        createAppFolder();
        displayDensity = getResources().getDisplayMetrics().density;
        // At density 3.0 this gives 198 px, the same size the extra-small radius button selects.
        brushRadius= (int) (66*displayDensity);

        imageHolder = findViewById(R.id.mainImageHolder);

        new LoadImageTask().execute();
        initViews();
        setupAnimationListeners();
        // Marks the extra-small size as selected, matching the brushRadius set just above.
        radiusExtraSmallButton.setImageResource(R.drawable.size_slt);
        setupSaveListener();
        // The default tool is MOVE, which matches the dark tint initViews gives moveButton.
        toolMode = MOVE;
    }

    /**
     * The SaveClickListener receives this activity. startSave below is a static entry point that
     * runs saveCollage on a given activity.
     */
    public void setupSaveListener() {
        saveButton.setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Ensures a folder exists under the external storage root. The result of mkdirs is not
     * checked.
     */
    public void createAppFolder() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FunnyFacePhotoEditor");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir.mkdirs();
    }
    public static void startSave(MainAct mainAct) {
        mainAct.saveCollage();
    }
    /**
     * The snapshot is kept in AppState.capturedBitmap, and the same bitmap is handed to
     * SaveImageTask for writing.
     */
    public final void saveCollage() {
        AppState.capturedBitmap =renderLayout(imageHolder);
        new SaveImageTask(AppState.capturedBitmap).execute();
    }


    /**
     * Creates an ARGB_8888 bitmap the size of the layout and draws the layout, including its
     * WarpView child, into it. Bitmap.createBitmap throws IllegalArgumentException if the layout
     * has zero width or height.
     */
    public final Bitmap renderLayout(FrameLayout layout) {
        Bitmap b = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        layout.draw(c);
        return b;
    }

    /**
     * onPreExecute shows a non-cancelable dialog on the UI thread, and doInBackground writes the
     * PNG. onPostExecute then dismisses the dialog, starts a media scan and launches
     * ShareActivity. This task's progressDialog field hides the activity's field of the same name.
     */
    public class SaveImageTask extends AsyncTask<File, String, File> {
        public Bitmap bitmap;

        public ProgressDialog progressDialog;

        public SaveImageTask(Bitmap b) {
            this.bitmap = b;
        }

        @Override
        public void onPostExecute(File savedFile) {
            progressDialog.dismiss();
            // The media scan makes the new file visible to gallery apps. MediaScanListener is
            // given this task.
            MediaScannerConnection.scanFile(MainAct.this, new String[]{savedFile
                    .toString()}, null, new MediaScanListener(this));
            MainAct.this.startActivityForResult(new Intent(MainAct.this, ShareActivity.class), 1);
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(MainAct.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public File doInBackground(File... files) {
            File root = Environment.getExternalStorageDirectory();
            // The target folder is named by the app_name string resource, under the external
            // storage root.
            File folder = new File(root.getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
            folder.mkdirs();
            // The name is a timestamp down to the second. Two saves within the same second map to
            // the same file, and the second write replaces the first.
            String targetFileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date()) + ".png";
            File savedFile = new File(folder, targetFileName);
            savedFile.renameTo(savedFile);
            // savedImagePath and savedFilePath are the same location.
            AppState.savedImagePath = savedFile.getAbsolutePath();
            AppState.savedFilePath = savedFile.getAbsolutePath();
            // Any exception is printed and swallowed. The File is still returned, so onPostExecute
            // scans it and opens ShareActivity even if the write failed.
            try {
                FileOutputStream fos = new FileOutputStream(savedFile);
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return savedFile;
        }
    }

    /**
     * Tool and radius buttons route to onClick, while reset gets its own listener. The save
     * button's listener is attached later by setupSaveListener. setupAnimationListeners depends on
     * the four animations loaded at the end of this method.
     */
    @SuppressLint("ResourceType")
    public final void initViews() {
        moveButton = findViewById(R.id.move);
        moveButton.setOnClickListener(this);
        removeButton = findViewById(R.id.remove);
        removeButton.setOnClickListener(this);
        twirlButton = findViewById(R.id.twirl);
        twirlButton.setOnClickListener(this);
        twirlCwButton = findViewById(R.id.twirlcw);
        twirlCwButton.setOnClickListener(this);
        growButton = findViewById(R.id.grow);
        growButton.setOnClickListener(this);
        shrinkButton = findViewById(R.id.shrink);
        shrinkButton.setOnClickListener(this);
        // The initial tint marks MOVE as the selected tool.
        moveButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(new ResetClickListener(this));
        saveButton = findViewById(R.id.save_image);
        radiusExtraSmallButton = findViewById(R.id.radius_extra_small);
        radiusExtraSmallButton.setOnClickListener(this);
        radiusSmallButton = findViewById(R.id.radius_small);
        radiusSmallButton.setOnClickListener(this);
        radiusMediumButton = findViewById(R.id.radius_medium);
        radiusMediumButton.setOnClickListener(this);
        radiusLargeButton = findViewById(R.id.radius_large);
        radiusLargeButton.setOnClickListener(this);
        radiusExtraLargeButton = findViewById(R.id.radius_extra_large);
        radiusExtraLargeButton.setOnClickListener(this);
        moveLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.moveleft);
        moveRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.moveright);
        shortMoveLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_left_short);
        shortMoveRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_right_short);
    }

    /**
     * Returns false when there is no active network, or when the active one is neither connected
     * nor connecting. Otherwise it returns true.
     */
    public boolean isNetworkAvailable() {
        boolean connected = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            connected = false;
        }
        return connected;
    }

    /**
     * Builds a 50-dp-high banner whose placement id comes from a string resource and adds it to
     * banner_container. It is destroyed in onDestroy.
     */
    public final void loadBannerAd() {
        this.adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
        this.adView.setAdListener(new BannerAdListener(this));
        this.adView.loadAd();
    }

    /**
     * Sizes the target image in the background, then on the UI thread picks the source bitmap,
     * fits it and installs a fresh WarpView. A progress dialog covers the whole load.
     */
    class LoadImageTask extends AsyncTask<Void, Integer, Integer> {
        public LoadImageTask() {
        }

        @Override
        public Integer doInBackground(Void... voids) {
            Log.e("doInBackground", "*-*-*-*-*-");
            // Reads the holder's size from this background thread. Before the first layout pass,
            // both values read as zero.
            measureImageHolder();
            // The fallback applies only when both sizes are zero. Densities 2.0, 1.5 and 1.0 get
            // their own height, and any other density uses 680.
            if (BitmapHolder.height == 0 && BitmapHolder.width == 0) {
                if (displayDensity == 2.0f) {
                    BitmapHolder.height = 680;
                } else if (displayDensity == 1.5f) {
                    BitmapHolder.height = 675;
                } else if (displayDensity == 1.0f) {
                    BitmapHolder.height = 580;
                } else {
                    BitmapHolder.height = 680;
                }
                Log.i("CHECK", "Fixed Values");
            }
            // Width is set to 700 on every path, replacing any measured width, so the fitted
            // bitmap is 700 px wide.
            BitmapHolder.width = 700;
            Log.i("CHECK", "DO-IN-BACKGROUND");
            // The returned height reaches onPostExecute, but that method reads BitmapHolder's
            // fields directly.
            return BitmapHolder.height;
        }

        @Override
        public void onPreExecute() {
            Log.e("onPreExecute", "*-*-*-*-*-");
            layoutObserver = imageHolder.getViewTreeObserver();
            progressDialog = ProgressDialog.show(MainAct.this, "Please wait ...", "Loading! ...", true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Integer height) {
            Log.e("onPostExecute", "*-*-*-*-*-");
            Log.i("Asynch", BitmapHolder.height + "/" + BitmapHolder.width);
            // When loadFlag is 1, the flag is cleared and BitmapHolder.bitmap is the source.
            // Otherwise fallbackBitmap is used. Both paths then replace BitmapHolder.bitmap with
            // the fitted copy.
            if (BitmapHolder.loadFlag == 1) {
                Log.e("onPostExecute if ", "*-*-*-*-*-");
                BitmapHolder.loadFlag = 0;
                sourceBitmap = BitmapHolder.bitmap;
                BitmapHolder.bitmap = createFittedBitmap();
                // The WarpView constructor resets both static meshes to this bitmap's grid and
                // starts a redraw thread. removeAllViews detaches any earlier WarpView, and its
                // onDetachedFromWindow stops that view's thread.
                warpView = new WarpView(getApplicationContext(), BitmapHolder.bitmap);
                imageHolder.removeAllViews();
                imageHolder.addView(warpView);
            }else {
                Log.e("onPostExecute ELSE", "*-*-*-*-*-");
                sourceBitmap = BitmapHolder.fallbackBitmap;
                BitmapHolder.bitmap = createFittedBitmap();
                warpView = new WarpView(getApplicationContext(), BitmapHolder.bitmap);
                imageHolder.removeAllViews();
                imageHolder.addView(warpView);
            }
            progressDialog.dismiss();
            super.onPostExecute(height);
        }
    }

    /**
     * Draws the fitted bitmap through warpedMesh. Every move and up event warps the mesh at the
     * finger. For tools other than MOVE, the touching flag also lets the redraw thread keep
     * warping while the finger is held still.
     */
    public class WarpView extends View {

        /**
         * The fitted bitmap. Mesh coordinates are in its pixels, and because the view draws it at
         * the origin they match touch coordinates.
         */
        public final Bitmap sourceBitmap;
        public Paint paint = new Paint();
        /**
         * Set and cleared only while a tool other than MOVE is active. It is written on the UI
         * thread and polled by the redraw thread.
         */
        public boolean touching;
        public float touchX;
        public float touchY;
        public Runnable redrawRunnable;
        public Thread redrawThread;
        public float prevTouchX = -9999.0f;
        /**
         * Start point of the current MOVE step. It is set on ACTION_DOWN and after each
         * ACTION_MOVE, so each warp sees only the motion since the previous event.
         */
        public float prevTouchY;


        public WarpView(Context context, Bitmap bitmap) {
            super(context);
            setFocusable(true);
            setBackgroundColor(Color.TRANSPARENT);
            sourceBitmap = bitmap;
            paint.setColor(Color.RED);
            redrawRunnable = new MeshRedrawRunnable();
            // The thread starts here, before the view is attached to a window, and sleeps until
            // touching becomes true.
            redrawThread = new Thread(redrawRunnable);
            redrawThread.start();
            float bitmapWidth = sourceBitmap.getWidth();
            float bitmapHeight = sourceBitmap.getHeight();
            int index = 0;
            // Fills both meshes row by row, so vertex (x, y) has index y×91 + x. For a 700×680
            // bitmap, vertex (45, 60) sits at (350, 340) with index 5505, stored in floats 11010
            // and 11011.
            for (int y = 0; y <= GRID_HEIGHT; y++) {
                float fy = bitmapHeight * y / GRID_HEIGHT;
                for (int x = 0; x <= GRID_WIDTH; x++) {
                    float fx = bitmapWidth * x / GRID_WIDTH;
                    setMeshPoint(getWarpedMesh(), index, fx, fy);
                    setMeshPoint(getOriginalMesh(), index, fx, fy);
                    index++;
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // With 90×120 cells, drawBitmapMesh reads (90+1)×(120+1) vertices from offset 0. No
            // per-vertex colors or paint are used.
            canvas.drawBitmapMesh(sourceBitmap, GRID_WIDTH, GRID_HEIGHT, getWarpedMesh(), 0, null, 0, null);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            if (toolMode != MOVE) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        touching = false;
                        break;
                }
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    prevTouchX = touchX;
                    prevTouchY = touchY;
                    break;
                case MotionEvent.ACTION_UP:
                    warpMesh(touchX, touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    warpMesh(touchX, touchY);
                    prevTouchX = touchX;
                    prevTouchY = touchY;
                    break;
            }
            invalidate();
            return true;
        }

        /**
         * Vertex index i maps to floats 2i (x) and 2i+1 (y).
         */
        public final void setMeshPoint(float[] mesh, int index, float x, float y) {
            mesh[index * 2] = x;
            mesh[(index * 2) + 1] = y;
        }

        // Moves every mesh point according to the current tool, weighted by its distance to (x, y).
        // The UI thread and the redraw thread both call it, so one pass runs at a time.
        public final synchronized void warpMesh(float x, float y) {
            // Touches to the right of, or below, the bitmap's size leave the mesh unchanged.
            if (x <= sourceBitmap.getWidth() && y <= sourceBitmap.getHeight()) {
                float[] original = getOriginalMesh();
                float[] warped = getWarpedMesh();
                for (int i = 0; i < warped.length; i += 2) {
                    int xIndex = i;
                    float pointX = warped[xIndex];
                    int yIndex = i + 1;
                    float pointY = warped[yIndex];
                    float dx = x - pointX;
                    float dy = y - pointY;
                    // Distance is measured to the vertex's current, already-warped position, not
                    // its rest position.
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    int mode = toolMode;
                    float strength;
                    if (mode != TWIRL && mode != TWIRLCW) {
                        // Gaussian falloff gives a strength of at most 0.1, reached at the touch
                        // point. For example, with radius 132 and distance 66, (2·66/132)² = 1, so
                        // strength is e⁻¹/10 ≈ 0.0368. Because it never reaches 1, these tools
                        // never take the snap branch below.
                        strength = (float) Math.pow(Math.E, -Math.pow(distance * 2.0 / brushRadius, 2.0)) / 10.0F;
                    } else {
                        int radius = brushRadius;
                        if (distance < radius) {
                            // This equals (radius − distance)/√radius/72, a straight falloff from
                            // the centre to zero at the brush edge. With radius 132, √132 ≈ 11.49,
                            // so strength is about 0.16 rad at the centre and 0.08 rad at distance
                            // 66.
                            strength = (float) (Math.sqrt(radius) - distance / Math.sqrt(radius)) / 72.0F;
                            if (strength < 0.0F) {
                                strength = 0.0F;
                            }
                        } else {
                            strength = 0.0F;
                        }
                    }
                    // Snapping happens only when strength is at least 1: the vertex jumps to the
                    // touch point, or to its rest position for REMOVE. Twirl strength reaches 1
                    // only when √brushRadius ≥ 72, that is, a radius of 5184 px or more.
                    if (strength >= 1.0F) {
                        warped[xIndex] = x;
                        warped[yIndex] = y;
                        if (toolMode == REMOVE) {
                            warped[xIndex] = original[xIndex];
                            warped[yIndex] = original[yIndex];
                        }
                    } else {
                        // Pushes the vertex away from the touch point. A vertex 10 px right of the
                        // touch with strength 0.1 moves 1 px further right.
                        if (mode == GROW) {
                            warped[xIndex] = pointX - dx * strength;
                            warped[yIndex] = pointY - dy * strength;
                        } else if (mode == TWIRL) {
                            // Rotates the vertex about the touch point by strength radians,
                            // keeping its distance from the touch. TWIRL adds the angle and
                            // TWIRLCW subtracts it.
                            float angle = (float) Math.atan2(-dy, -dx);
                            warped[xIndex] = (float) (x + Math.cos(angle + strength) * distance);
                            warped[yIndex] = (float) (y + distance * Math.sin(angle + strength));
                        } else if (mode == TWIRLCW) {
                            float angle = (float) Math.atan2(-dy, -dx);
                            warped[xIndex] = (float) (x + Math.cos(angle - strength) * distance);
                            warped[yIndex] = (float) (y + distance * Math.sin(angle - strength));
                        } else if (mode == REMOVE) {
                            // REMOVE moves each vertex back toward its rest position by a factor
                            // of strength × 20, capped at 1 so that it never passes the rest
                            // position. The factor is 1 near the touch point and near 0 at the
                            // edge of the brush.
                            float restoreY = original[yIndex] - warped[yIndex];
                            // For example, a Gaussian strength of 0.0368 gives a factor of 0.736,
                            // so the vertex covers about three quarters of the remaining gap in
                            // this pass.
                            float restoreFactor = Math.min(strength * 20.0F, 1.0F);
                            warped[xIndex] += (original[xIndex] - warped[xIndex]) * restoreFactor;
                            warped[yIndex] += restoreY * restoreFactor;
                        } else if (mode == MOVE) {
                            // The drag vector is the motion since the previous event, because
                            // onTouchEvent updates the start point after this call. A vertex at
                            // the touch centre (strength 0.1) moves half the drag: 20 px of finger
                            // motion shifts it 10 px.
                            float moveX = x - prevTouchX;
                            float moveY = y - prevTouchY;
                            // No displacement is applied when the finger has not moved.
                            if (moveY != 0.0F || moveX != 0.0F) {
                                float moveAngle = (float) Math.atan2(moveY, moveX);
                                float moveDistance = (float) Math.sqrt(moveX * moveX + moveY * moveY);
                                warped[xIndex] = (float) (pointX + Math.cos(moveAngle) * moveDistance * strength * 5.0);
                                warped[yIndex] = (float) (pointY + moveDistance * Math.sin(moveAngle) * strength * 5.0);
                            }
                        } else {
                            // SHRINK path: moves the vertex toward the touch point by a strength
                            // fraction of the gap, the mirror of GROW.
                            warped[xIndex] = dx * strength + pointX;
                            warped[yIndex] = dy * strength + pointY;
                        }
                    }
                }
                // Runs after every pass so the image's outer edge never moves.
                copyBorderPoints();
            }
        }

        // Pins the mesh border back to its original position.
        public void copyBorderPoints() {
            // The top row occupies floats 0–181. The bottom row starts at 120×91×2 = 21840.
            for (int x = 0; x <= GRID_WIDTH; x++) {
                getWarpedMesh()[((x * 2) + 0)] = getOriginalMesh()[((x * 2) + 0)];
                getWarpedMesh()[((x * 2) + 1)] = getOriginalMesh()[((x * 2) + 1)];

                getWarpedMesh()[((x * 2) + (GRID_HEIGHT * (GRID_WIDTH + 1) * 2) + 0)] = getOriginalMesh()[((x * 2) + (GRID_HEIGHT * (GRID_WIDTH + 1) * 2) + 0)];
                getWarpedMesh()[((x * 2) + (GRID_HEIGHT * (GRID_WIDTH + 1) * 2) + 1)] = getOriginalMesh()[((x * 2) + (GRID_HEIGHT * (GRID_WIDTH + 1) * 2) + 1)];
            }
            // The left and right columns run down all GRID_HEIGHT rows.
            for (int y = 0; y <= GRID_HEIGHT; y++) {
                // The left vertex of row y has index y×91 and the right vertex (y+1)×91 − 1. For
                // row 0, the right vertex's x is at float 180.
                getWarpedMesh()[(((y * (GRID_WIDTH + 1)) * 2) + 0)] = getOriginalMesh()[(((y * (GRID_WIDTH + 1)) * 2) + 0)];
                getWarpedMesh()[(((y * (GRID_WIDTH + 1)) * 2) + 1)] = getOriginalMesh()[(((y * (GRID_WIDTH + 1)) * 2) + 1)];

                getWarpedMesh()[((((y + 1) * (GRID_WIDTH + 1)) * 2) - 2)] = getOriginalMesh()[((((y + 1) * (GRID_WIDTH + 1)) * 2) - 2)];
                getWarpedMesh()[((((y + 1) * (GRID_WIDTH + 1)) * 2) - 1)] = getOriginalMesh()[((((y + 1) * (GRID_WIDTH + 1)) * 2) - 1)];
            }
        }

        // The redraw thread ends when the view leaves its window: when the editor is destroyed or
        // a new WarpView replaces this one.
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // The interrupt makes Thread.sleep throw, which ends run. If it arrives during
            // warpMesh, the flag stays set and the next sleep throws at once.
            redrawThread.interrupt();
        }

        /**
         * This runs on its own thread until interrupted, reapplying the warp every 80 ms while a
         * non-MOVE tool is held down. That lets grow, shrink, twirl and remove keep acting without
         * finger motion. It reads touch fields that are written by the UI thread.
         */
        class MeshRedrawRunnable implements Runnable {


            /**
             * warpMesh is synchronized on the WarpView, so a pass from here never overlaps one
             * from the UI thread. postInvalidate is used because invalidate belongs on the UI
             * thread.
             */
            public void run() {
                while (true) {
                    try {
                        if (WarpView.this.touching) {
                            WarpView.this.warpMesh(WarpView.this.touchX, WarpView.this.touchY);
                            WarpView.this.postInvalidate();
                        }
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Copies the holder's current size into BitmapHolder from whichever thread calls it, here the
     * load task's background thread. It also refreshes layoutObserver without registering any
     * listener on it.
     */
    public void measureImageHolder() {
        Log.e("on GlobalLayout", "*-*-*-*-*-");
        BitmapHolder.height = imageHolder.getHeight();
        BitmapHolder.width = imageHolder.getWidth();
        Log.i("Height,Width", BitmapHolder.height + "/" + BitmapHolder.width);
        layoutObserver = imageHolder.getViewTreeObserver();
    }

    /**
     * Scales the source to cover the whole target, then centres it and crops the overflow. For
     * example, a 1000×1500 source into 700×680 gives scale max(0.7, 0.453) = 0.7. The scaled size
     * is 700×1050, shifted up by 185 px, so 185 px are cut from the top and from the bottom.
     */
    public Bitmap createFittedBitmap() {
        int targetWidth = BitmapHolder.width;
        int targetHeight = BitmapHolder.height;
        Log.e("hello", String.valueOf(targetWidth) + " :: " + targetHeight);
        int origW = sourceBitmap.getWidth();
        int origH = sourceBitmap.getHeight();
        Log.e("hello", String.valueOf(origW) + " :: " + origH);
        float scale = Math.max((float) targetWidth / origW, (float) targetHeight / origH);
        float xTranslation = (targetWidth - origW * scale) / 2.0f;
        float yTranslation = (targetHeight - origH * scale) / 2.0f;
        Bitmap finalBitmap = Bitmap.createBitmap(targetWidth, targetHeight, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Matrix transMatrix = new Matrix();
        transMatrix.postScale(scale, scale);
        transMatrix.postTranslate(xTranslation, yTranslation);
        canvas.drawBitmap(sourceBitmap, transMatrix, null);
        return finalBitmap;
    }

    /**
     * Tool cases set toolMode and tint only the tool buttons, with the chosen one dark. Radius
     * cases set brushRadius to 66, 99, 132, 165 or 198 dp times the density and tint only the
     * radius buttons. Unknown ids do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grow:
                toolMode = GROW;
                moveButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                growButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                shrinkButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlCwButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                removeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                return;
            case R.id.move:
                toolMode = MOVE;
                moveButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                growButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                shrinkButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlCwButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                removeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                return;
            case R.id.radius_extra_large:
                radiusExtraSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                // At density 2.0 this is 396 px.
                brushRadius =(int) (displayDensity*198);
                radiusExtraSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusMediumButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusExtraLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                return;
            case R.id.radius_extra_small:
                brushRadius = (int) (66*displayDensity);
                radiusExtraSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                radiusSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusMediumButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusExtraLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                return;
            case R.id.radius_large:
                radiusExtraSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                brushRadius = (int) (165*displayDensity);
                radiusExtraSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusMediumButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                radiusExtraLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                return;
            case R.id.radius_medium:
                radiusExtraSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                brushRadius = (int) (132*displayDensity);
                radiusSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusMediumButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                radiusLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusExtraLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                return;
            case R.id.radius_small:
                brushRadius = (int) (99*displayDensity);
                radiusExtraSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusSmallButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                radiusMediumButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                radiusExtraLargeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                return;
            case R.id.remove:
                toolMode = REMOVE;
                moveButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                growButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                shrinkButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlCwButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                removeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                return;
            case R.id.shrink:
                toolMode = SHRINK;
                moveButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                growButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                shrinkButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                twirlButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlCwButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                removeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                return;
            case R.id.twirl:
                toolMode = TWIRL;
                moveButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                growButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                shrinkButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                twirlCwButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                removeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                return;
            case R.id.twirlcw:
                toolMode = TWIRLCW;
                moveButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                growButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                shrinkButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                twirlCwButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimaryDark));
                removeButton.setColorFilter(ContextHelper.getColor(this, R.color.colorPrimary));
                return;
            default:
                return;
        }
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both getters return the shared static arrays themselves, so writes through them change the
     * mesh that every WarpView draws.
     */
    public static float[] getWarpedMesh() {
        return warpedMesh;
    }

    public static float[] getOriginalMesh() {
        return originalMesh;
    }

    /**
     * Needs the animations that initViews loads, so it must run after it. All four listeners have
     * empty callbacks.
     */
    public void setupAnimationListeners() {
        shortMoveLeftAnimation.setAnimationListener(new ShortMoveLeftAnimListener());
        shortMoveRightAnimation.setAnimationListener(new ShortMoveRightAnimListener());
        moveLeftAnimation.setAnimationListener(new MoveLeftAnimListener());
        moveRightAnimation.setAnimationListener(new MoveRightAnimListener());
    }

    /**
     * Listener for moveLeftAnimation; all callbacks are empty.
     */
    class MoveLeftAnimListener implements Animation.AnimationListener {
        public MoveLeftAnimListener() {
        }

        public void onAnimationRepeat(Animation arg0) {
        }

        public void onAnimationStart(Animation arg0) {
        }

        public void onAnimationEnd(Animation arg0) {
        }
    }

    /**
     * Listener for moveRightAnimation; all callbacks are empty.
     */
    class MoveRightAnimListener implements Animation.AnimationListener {
        public MoveRightAnimListener() {
        }

        public void onAnimationRepeat(Animation arg0) {
        }

        public void onAnimationStart(Animation arg0) {
        }

        public void onAnimationEnd(Animation arg0) {
        }
    }

    /**
     * Listener for shortMoveLeftAnimation; all callbacks are empty.
     */
    class ShortMoveLeftAnimListener implements Animation.AnimationListener {
        public ShortMoveLeftAnimListener() {
        }

        public void onAnimationRepeat(Animation arg0) {
        }

        public void onAnimationStart(Animation arg0) {
        }

        public void onAnimationEnd(Animation arg0) {
        }
    }

    /**
     * Listener for shortMoveRightAnimation; all callbacks are empty.
     */
    class ShortMoveRightAnimListener implements Animation.AnimationListener {
        public ShortMoveRightAnimListener() {
        }

        public void onAnimationRepeat(Animation arg0) {
        }

        public void onAnimationStart(Animation arg0) {
        }

        public void onAnimationEnd(Animation arg0) {
        }
    }

}
