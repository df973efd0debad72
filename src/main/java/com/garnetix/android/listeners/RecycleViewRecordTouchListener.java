/*
 * When clicked, shows the barcode of the record at the stored position. It then adds that record
 * to a JSON array kept in the "SESSION_DATA" shared preferences and starts FindTagActivity. A JSON
 * failure is printed, and the activity still starts.
 */
package com.garnetix.android.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.garnetix.android.activities.FindTagActivity;
import com.garnetix.model.Record;
import com.garnetix.util.GarnetixConstantsAndUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleViewRecordTouchListener implements View.OnClickListener {
    List<Record> listRecords;
    int position;


    @Override
    public void onClick(View v) {

        Toast.makeText(v.getContext(), listRecords.get(position).getBarcode(), Toast.LENGTH_LONG).show();

        Intent intent = new Intent(v.getContext(), FindTagActivity.class);
        // The session write finishes before the activity starts, because commit writes
        // synchronously.
        try {
               putRecordIntoSession(listRecords.get(position), v.getContext());
        } catch (JSONException e) {
                e.printStackTrace();
        }


        v.getContext().startActivity(intent);
    }

    public void putRecordIntoSession(Record record, Context context) throws JSONException {
            //get SharedPreferences

        SharedPreferences preference = context.getSharedPreferences("SESSION_DATA", context.MODE_PRIVATE);

        String recordsInSessionJsonStr = preference.getString("SESSION_RECORDS_JSON", null);

        JSONArray jsonArray = null;

        // With no stored key yet, the list starts as an empty array.
        if(recordsInSessionJsonStr == null){
            jsonArray = new JSONArray();
        }else{
            jsonArray = new JSONArray(recordsInSessionJsonStr);
        }

        // The check is skipped for an empty array. A record that
        // GarnetixConstantsAndUtil.doesContain finds already stored returns early and leaves the
        // saved array unchanged.
        if(jsonArray.length() >= 1){
            boolean contains = GarnetixConstantsAndUtil.doesContain(jsonArray, record);
            if(contains){
                return;
            }
        }
        // Each entry holds four fields: barcode, findKey, rfid and status.
        final JSONObject recordJsonObj = new JSONObject();
        recordJsonObj.put("barcode", record.getBarcode());
        recordJsonObj.put("findKey", record.getFindKey());
        recordJsonObj.put("rfid", record.getRfid());
        recordJsonObj.put("status", record.getStatus());


        // Appends to the end. For example, a stored [A] becomes [A, B] after clicking record B.
        jsonArray.put(recordJsonObj);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("SESSION_RECORDS_JSON", jsonArray.toString());
        editor.commit();

    }


    public RecycleViewRecordTouchListener(){
        super();
    }

    public List<Record> getListRecords() {
        return listRecords;
    }

    public void setListRecords(List<Record> listRecords) {
        this.listRecords = listRecords;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
