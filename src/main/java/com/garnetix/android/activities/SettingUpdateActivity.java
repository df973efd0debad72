/*
 * A form for the stored setting of type "Server": server name, user id, password, page size, last
 * sync time and a user-defined field. initObjects looks that setting up. If it exists, the fields
 * are filled from it and Update replaces Register. Otherwise the fields get defaults, the
 * user-defined field gets the device time zone ID, and the title becomes "Add". Register checks
 * three required fields and inserts a new setting unless one with that server name already exists.
 * Update writes the fields back into the loaded setting. Sync opens SyncActivity. onCreate binds
 * the views before attaching listeners and before filling the fields.
 */
package com.garnetix.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garnetix.android.helpers.InputValidation;
import com.garnetix.model.Setting;
import com.garnetix.util.DatabaseHelper;
import com.garnetix.util.GarnetixConstantsAndUtil;

import java.util.TimeZone;

public class SettingUpdateActivity extends AppCompatActivity implements View.OnClickListener {

/**
 * This activity, used as the context for validation and the database helper.
 */
private final AppCompatActivity activity = SettingUpdateActivity.this;

    /**
     * These layouts show validation errors for the server name, user and password fields, in that
     * order.
     */
    private TextInputLayout textInputLayoutName;
    private TextInputLayout textInputLayoutEmail;
    private TextInputLayout textInputLayoutPassword;

    private TextInputEditText textInputEditTextServerName;
    private TextInputEditText textInputEditTextUser;
    private TextInputEditText textInputEditTextPassword;

    private Button appCompatButtonRegister;

    /**
     * Page size, last sync time and user-defined field; postDataToSQLite does not validate these.
     */
    private TextInputLayout textInputPageSize, textInputLastSyncDatetime, textInputUserDef1;
    private TextInputEditText textInputEditTextPageSize, textInputEditTextLastSyncDatetime, textInputEditTextUserDef1;

    private AppCompatButton appCompatButtonSync;

    private AppCompatButton appCompatButtonUpdate;
    private InputValidation inputValidation;
    private DatabaseHelper databaseHelper;
    /**
     * The setting shown on the form: loaded in initObjects, or newly built by postDataToSQLite.
     * The update and delete methods change it directly, so it must not be null when they run.
     */
    private Setting user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.drawerToolbarId);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View v) {
                                                     finish();
                                                 }
                                             });

        // initObjects changes this title to "Add" when no setting is stored.
        getSupportActionBar().setTitle("Update User");
        initViews();
        initListeners();
        initObjects();
    }


    /**
     * This method is to initialize views
     */
    private void initViews() {
        textInputLayoutName = (TextInputLayout) findViewById(R.id.textInputLayoutName);
        textInputLayoutEmail = (TextInputLayout) findViewById(R.id.textInputLayoutEmail);
        textInputLayoutPassword = (TextInputLayout) findViewById(R.id.textInputLayoutPassword);

        textInputPageSize = (TextInputLayout) findViewById(R.id.textInputPageSize);
        textInputLastSyncDatetime = (TextInputLayout) findViewById(R.id.textInputLastSyncDatetime);
        textInputUserDef1 = (TextInputLayout) findViewById(R.id.textInputUserDef1);

        // The view IDs do not follow the field names: the server name reads textInputEditTextName
        // and the user reads textInputEditTextEmail.
        textInputEditTextServerName = (TextInputEditText) findViewById(R.id.textInputEditTextName);
        textInputEditTextUser = (TextInputEditText) findViewById(R.id.textInputEditTextEmail);
        textInputEditTextPassword = (TextInputEditText) findViewById(R.id.textInputEditTextPassword);

        textInputEditTextPageSize = (TextInputEditText) findViewById(R.id.textInputEditTextPageSize);
        textInputEditTextLastSyncDatetime = (TextInputEditText) findViewById(R.id.textInputEditTextLastSyncDatetime);
        textInputEditTextUserDef1 = (TextInputEditText) findViewById(R.id.textInputEditTextUserDef1);

        appCompatButtonRegister = (Button) findViewById(R.id.appCompatButtonRegister);

        appCompatButtonSync = (AppCompatButton) findViewById(R.id.appCompatButtonSync);
        appCompatButtonUpdate = (AppCompatButton) findViewById(R.id.appCompatButtonUpdate);
    }

    /**
     * This method is to initialize listeners
     */
    private void initListeners() {
        // This activity handles all three buttons; onClick tells them apart by view ID.
        appCompatButtonRegister.setOnClickListener(this);
        appCompatButtonSync.setOnClickListener(this);
        appCompatButtonUpdate.setOnClickListener(this);

    }

    /**
     * This method is to initialize objects to be used
     */
    private void initObjects() {
        inputValidation = new InputValidation(activity);
        databaseHelper = new DatabaseHelper(activity);
        // Looks the setting up by the "type" column with value "Server". A null result means there
        // is nothing to edit, so the form switches to add mode.
        user = databaseHelper.getSettingByColumn("type", "Server");
        if (user != null) {

            textInputEditTextServerName.setText(user.getServerName());
            textInputEditTextUser.setText(user.getUserId());
            textInputEditTextPassword.setText(user.getPassword());

            textInputEditTextPageSize.setText(user.getPageSize());
            textInputEditTextLastSyncDatetime.setText(user.getLastSyncDateTime());
            textInputEditTextUserDef1.setText(user.getUserDef1());

            // Only this branch makes Update visible, and here user is non-null, which
            // updateDataToSQLite relies on.
            appCompatButtonRegister.setVisibility(View.GONE);
            appCompatButtonUpdate.setVisibility(View.VISIBLE);

        } else {

            textInputEditTextServerName.setText(GarnetixConstantsAndUtil.DEFAULT_SEVER_NAME);
            textInputEditTextUser.setText(GarnetixConstantsAndUtil.DEFAULT_USER_ID);
            textInputEditTextPassword.setText(GarnetixConstantsAndUtil.DEFAULT_PASSWORD);

            textInputEditTextPageSize.setText(GarnetixConstantsAndUtil.DEFAULT_PAGE_SIZE);
            textInputEditTextLastSyncDatetime.setText(GarnetixConstantsAndUtil.DEFAULT_LAST_SYNC_DATETIME);
            // The default for the user-defined field is the device's time zone ID, such as
            // "America/New_York".
            textInputEditTextUserDef1.setText(TimeZone.getDefault().getID());
            getSupportActionBar().setTitle("Add");
        }
    }

    /**
     * This implemented method is to listen the click on view
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Register closes the screen once the form has passed its checks, Update always.
        switch (v.getId()) {
            case R.id.appCompatButtonRegister:
                if (postDataToSQLite()) {
                    onBackPressed();
                }
                break;


            case R.id.appCompatButtonUpdate:
                updateDataToSQLite();
                onBackPressed();
                break;
            // Opens the sync screen without saving the form; SyncActivity reads the stored
            // setting, so unsaved edits are not used.
            case R.id.appCompatButtonSync:
                startActivity(new Intent(getApplicationContext(), SyncActivity.class));

                break;

        }
    }

    /**
     * This method is to validate the input text fields and post data to SQLite
     *
     * @return false when a required field is empty, so the form stays open with its error
     */
    private boolean postDataToSQLite() {
        // The checks stop at the first empty field, so only that field's layout shows an error at
        // a time.
        if (!inputValidation.isInputEditTextFilled(textInputEditTextServerName, textInputLayoutName, getString(R.string.error_message_name))) {
            return false;
        }
        if (!inputValidation.isInputEditTextFilled(textInputEditTextUser, textInputLayoutEmail, getString(R.string.error_message_email))) {
            return false;
        }
        if (!inputValidation.isInputEditTextFilled(textInputEditTextPassword, textInputLayoutPassword, getString(R.string.error_message_password))) {
            return false;
        }

        // Checks for a duplicate by the trimmed server name. If one is found, only an error toast
        // is shown and the method still returns true, so onClick closes the screen.
        if (databaseHelper.getSettingByColumn("server_name", textInputEditTextServerName.getText().toString().trim()) == null) {

            // A new Setting object replaces user, typed "Server" so initObjects can find it next
            // time.
            user = new Setting();
            user.setSettingType("Server");

            user.setServerName(textInputEditTextServerName.getText().toString().trim());
            user.setUserId(textInputEditTextUser.getText().toString().trim());
            user.setPassword(textInputEditTextPassword.getText().toString().trim());

            user.setPageSize(textInputEditTextPageSize.getText().toString().trim());
            user.setLastSyncDateTime(textInputEditTextLastSyncDatetime.getText().toString().trim());
            user.setUserDef1(textInputEditTextUserDef1.getText().toString().trim());

            // All six fields are trimmed before they are saved.
            databaseHelper.addSetting(user);

            // Toast to show success message that record saved successfully
            Toast.makeText(this, getString(R.string.success_message), Toast.LENGTH_SHORT).show();
            // Clears the form after saving; onClick then closes the screen.
            emptyInputEditText();


        } else {
            // Toast to show error message that record already exists


            Toast.makeText(this, getString(R.string.error_user_exists), Toast.LENGTH_SHORT).show();

        }
        return true;


    }

    /**
     * Copies the form into user, makes sure the "setting" table exists, then deletes the rows
     * whose server_name equals the trimmed server name field. It needs user to be non-null.
     */
    private void deleteDataToSQLite() {


        user.setSettingType("Server");

        user.setServerName(textInputEditTextServerName.getText().toString().trim());
        user.setUserId(textInputEditTextUser.getText().toString().trim());
        user.setPassword(textInputEditTextPassword.getText().toString().trim());
        databaseHelper.createTable("setting");
        databaseHelper.deleteSetting("server_name", textInputEditTextServerName.getText().toString().trim());

        // Toast to show delete message that record deleted successfully

        Toast.makeText(this, "Deleted ", Toast.LENGTH_SHORT).show();
        emptyInputEditText();

    }

    /**
     * Overwrites all six fields of the loaded user with the trimmed form values and passes it to
     * updateSetting. onClick calls this without validation, so empty fields are stored as empty
     * strings.
     */
    private void updateDataToSQLite() {

            user.setSettingType("Server");

            user.setServerName(textInputEditTextServerName.getText().toString().trim());
            user.setUserId(textInputEditTextUser.getText().toString().trim());
            user.setPassword(textInputEditTextPassword.getText().toString().trim());

            user.setPageSize(textInputEditTextPageSize.getText().toString().trim());
            user.setLastSyncDateTime(textInputEditTextLastSyncDatetime.getText().toString().trim());
            user.setUserDef1(textInputEditTextUserDef1.getText().toString().trim());

            databaseHelper.updateSetting(user);

        // Toast to show success message that record updated successfully
        Toast.makeText(this, "Updated ", Toast.LENGTH_SHORT).show();
        // The form is cleared just before onClick closes the screen.
        emptyInputEditText();


        }


    /**
     * This method is to empty all input edit text
     */
    private void emptyInputEditText() {
        // Clears four fields; page size and last sync time keep their text.
        textInputEditTextServerName.setText(null);
        textInputEditTextUser.setText(null);
        textInputEditTextPassword.setText(null);


        textInputEditTextUserDef1.setText(null);
    }
}
