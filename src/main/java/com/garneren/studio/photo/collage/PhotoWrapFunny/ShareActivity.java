/*
 * Decodes the picture at AppState.savedImagePath on creation, so that path must be set before this
 * screen starts. A tap on the share button sends the same file in an ACTION_SEND through a
 * chooser.
 */
package com.garneren.studio.photo.collage.PhotoWrapFunny;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import unnamed.AppState;
import unnamed.FileUriHelper;

/**
 * Shows the picture at AppState.savedImagePath and shares it as a PNG through the file provider.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.shareImage)).setImageBitmap(BitmapFactory.decodeFile(AppState.savedImagePath));
        findViewById(R.id.share).setOnClickListener(this);
    }

    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The content resolver routes the URI by this authority, so it has to match the one
        // FileUriHelper is registered under, or receivers cannot open the file.
        intent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUriForFile(this, getPackageName() + ".my.package.name.provider", new File(AppState.savedImagePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share image"));
    }
}
