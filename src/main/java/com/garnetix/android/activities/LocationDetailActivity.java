/*
 * Displays the activity_location_detail layout only; it reads no intent extras and loads no data
 * itself.
 */
package com.garnetix.android.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LocationDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
    }
}
