/*
 * Shows one record's details fetched from the server, under a toolbar whose back arrow closes the
 * screen. When the intent carries a "description" extra, onCreate titles the screen with the
 * "findKey" extra. It then starts a RestfulWebHelper in mode 4 with the Server setting, the
 * database and that description, reporting into the globalMessage view. Without that extra only
 * the layout and toolbar appear.
 */
package com.garnetix.android.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garnetix.model.Setting;
import com.garnetix.util.DatabaseHelper;
import com.garnetix.util.RestfulWebHelper;

public class RecordFieldDetailActivity extends AppCompatActivity {
    protected AppCompatActivity activity = RecordFieldDetailActivity.this;
    private TextView globalMessageGuiScope ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_field_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.drawerToolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        globalMessageGuiScope = (TextView)findViewById(R.id.globalMessage);
        // Only the description extra is checked; findKey is read for the title whether or not it
        // was sent.
        if(getIntent().hasExtra("description")){
            setTitle(getIntent().getStringExtra("findKey"));
            DatabaseHelper db = new DatabaseHelper(this);
            Setting dbSetting = db.getSettingByColumn("type", "Server");
            String vrecordSeqSearchable= getIntent().getStringExtra("description");
            RestfulWebHelper rest = new RestfulWebHelper(globalMessageGuiScope);
            rest.setSetting(dbSetting );
            // The description extra is what the helper receives as vrecordSeqSearchable.
            rest.setVrecordSeqSearchable(vrecordSeqSearchable);
            rest.setCallerActivity(RestfulWebHelper.CALLER_ACTIVITY_RECORD_DETAIL);
            rest.setMode(4);
            rest.setDatabaseHelper(db);
            rest.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
