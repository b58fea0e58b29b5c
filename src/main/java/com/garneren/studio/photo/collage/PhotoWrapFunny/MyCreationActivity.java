/*
 * Lists the .png files in the external-storage folder named by the app_name string, orders them
 * and shows each one decoded in a grid. The creations array is built once in onCreate, and both
 * the adapter and the tap handler index it, so a grid position is an array index. A tap puts that
 * file's absolute path in AppState.savedImagePath, which ShareActivity reads when it is created.
 */
package com.garneren.studio.photo.collage.PhotoWrapFunny;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

import unnamed.AppState;

/**
 * Shows the pictures that saving wrote to the app's folder, newest first; a tap shares one.
 */
public class MyCreationActivity extends Activity implements AdapterView.OnItemClickListener {
    public File[] creations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        creations = folder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".png");
            }
        });
        // listFiles gives null when the folder is missing or is not a directory. An empty array
        // keeps the sort and the adapter from failing and lets the empty view show.
        if (creations == null) {
            creations = new File[0];
        }
        // Files compare by path, so within one folder this is reverse name order: a name ending
        // _100005.png comes before one ending _100000.png.
        Arrays.sort(creations, Collections.reverseOrder());
        GridView grid = (GridView) findViewById(R.id.creationGrid);
        grid.setEmptyView(findViewById(R.id.noCreations));
        grid.setAdapter(new CreationAdapter());
        grid.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppState.savedImagePath = creations[position].getAbsolutePath();
        startActivity(new Intent(this, ShareActivity.class));
    }

    class CreationAdapter extends ArrayAdapter<File> {
        CreationAdapter() {
            super(MyCreationActivity.this, 0, creations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView != null ? (ImageView) convertView
                    : (ImageView) getLayoutInflater().inflate(R.layout.creation_item, parent, false);
            image.setImageBitmap(BitmapFactory.decodeFile(creations[position].getAbsolutePath()));
            return image;
        }
    }
}
