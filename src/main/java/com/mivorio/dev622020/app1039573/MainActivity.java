/*
 * Lists the galleries by title and starts the gallery screen for the row tapped. The two arrays
 * are read in step: entry i of GALLERY_TITLES labels row i, and entry i of GALLERIES is the screen
 * that row opens, so both must hold the same galleries in the same order.
 */
package com.mivorio.dev622020.app1039573;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: it lists the galleries and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final Class<?>[] GALLERIES = {Gallery219465.class, Gallery219469.class,
            Gallery219483.class, Gallery219484.class, Gallery219485.class};
    private static final int[] GALLERY_TITLES = {R.string.Gallery219465_activity_title,
            R.string.Gallery219469_activity_title, R.string.Gallery219483_activity_title,
            R.string.Gallery219484_activity_title, R.string.Gallery219485_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The row count comes from the titles, so GALLERIES needs an entry at every such index.
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView galleries = (ListView) findViewById(R.id.galleries);
        galleries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleries.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no header rows, the row position indexes both arrays: tapping row 1 opens
        // Gallery219469.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
