/*
 * Reads every row of the dealer table through the helper's database and keeps those lying within a
 * given distance of a point. open must run before getDealers or close, since both use the db field
 * it sets; getDealersByProximity opens and closes the database itself.
 */
package com.brasano.michelintyre.maps;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.brasano.michelintyre.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DealersAdapter {

  private final Context context;
  private MichelinDealerDataProvider.MichelinDatabaseHelper dbHelper;
  private SQLiteDatabase db;

  public DealersAdapter(Context _context) {
    this.context = _context;
    dbHelper = new MichelinDealerDataProvider.MichelinDatabaseHelper(context);
  }

  public void close() {
    this.db.close();
  }

  public void open() throws SQLiteException {
    try {
      db = dbHelper.getWritableDatabase();
    } catch (SQLiteException ex) {
      db = dbHelper.getReadableDatabase();
    }
  }


  public Cursor getDealers() {
    Cursor results = db.query(
        Dealers.TABLE_NAME, null
        , null
        , null
        , null
        , null
        , null);

    return results;
  }

  public List<Dealers> getDealersByProximity(double Latitude, double Longitude, double distanceSinceLocation) {

    List<Dealers> mDealers = new ArrayList<Dealers>();

    open();
    Cursor results = getDealers();
    results.moveToFirst();

    // On an empty table moveToFirst leaves the cursor after the last row, so the loop is skipped
    // and an empty list comes back.
    while (!results.isAfterLast()) {
      mDealers.add(new Dealers(results));
      results.moveToNext();
    }
    results.close();
    close();

    //Calculate distance
    List<Dealers> mFilterDealers = new ArrayList<Dealers>();
    for (Dealers dealer : mDealers) {
      try {
        // Commas become dots so "43,61" parses as 43.61, and the change is written into the dealer
        // object itself; text that still isn't a number throws NumberFormatException and only that
        // dealer is dropped. The comparison is strict, so a dealer exactly at the limit is
        // excluded.
        dealer.latitud = dealer.latitud.replaceAll(",", ".");
        dealer.longitud = dealer.longitud.replaceAll(",", ".");
        if (Distance.distance(Latitude, Longitude, Double.valueOf(dealer.latitud), Double.valueOf(dealer.longitud), 'K') < distanceSinceLocation) {
          mFilterDealers.add(dealer);
        }
      } catch (NumberFormatException ex) {
        DebugLog.log("Dealer without correct location info");
      }
    }

    return mFilterDealers;
  }


}
