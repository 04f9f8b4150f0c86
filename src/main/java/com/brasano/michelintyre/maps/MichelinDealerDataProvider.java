/*
 * Opens the dealer database file and, when the file is first created, builds the Dealers table and
 * loads every entry of the packaged JSON into it. The outer class only groups the helper.
 */
package com.brasano.michelintyre.maps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasano.michelintyre.R;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Holds the database of tyre dealers that DealersAdapter reads.
 */
public class MichelinDealerDataProvider {

  /**
   * Creates table Dealers and fills it from res/raw/dealers.json, a JSON array of objects with the
   * keys Dealers(JSONObject) reads.
   */
  public static class MichelinDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "michelintyre_dealers.db";
    /**
     * Changing this number makes existing databases go through onUpgrade() instead of onCreate().
     */
    private static final int DATABASE_VERSION = 1;

    private final Context context;

    public MichelinDatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
      this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // onCreate runs only when the database file does not exist yet, on the first
      // getReadableDatabase() or getWritableDatabase() call.
      Dealers.getCreatedScript(db, context);
      try {
        // The raw file is read whole as UTF-8 text first, because JSONArray parses from the
        // complete string.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.dealers), "UTF-8"));
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
          text.append(line).append('\n');
        }
        reader.close();
        JSONArray dealers = new JSONArray(text.toString());
        for (int i = 0; i < dealers.length(); i++) {
          // Each array element becomes one Dealers row through its ContentValues, in file order.
          db.insert(Dealers.TABLE_NAME, null, new Dealers(dealers.getJSONObject(i)).getContentValues());
        }
      } catch (Exception e) {
        // A broken packaged file is a build fault: the table is rolled back and not kept empty.
        throw new RuntimeException(e);
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Only version 1 exists.
    }
  }
}
