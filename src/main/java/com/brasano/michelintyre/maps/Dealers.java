/*
 * Maps one dealer record between the forms the app moves it through: a SQLite cursor row, a JSON
 * object, an Android Parcel and ContentValues, along with the table schema and the content URI it
 * lives under. An object comes from one of four constructors, and getContentValues turns it back
 * into column values for addRecord and updateRecord, which stamp the timestamp fields before
 * handing the values to the content resolver. writeToParcel and the Parcel constructor must keep
 * the same field order, and the names in Columns tie the schema, the cursor reader and the writers
 * together.
 */
package com.brasano.michelintyre.maps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

public class Dealers extends DbTable {

  public static final String PACKAGE = "com.brasano.michelintyre";
  public static final String TABLE_NAME = "Dealers";
  public static final String AUTHORITY = "com." + PACKAGE;

  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
  public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + PACKAGE + "." + Dealers.TABLE_NAME;
  public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + PACKAGE + "." + Dealers.TABLE_NAME;

  /**
   * These names are shared by the CREATE TABLE script, the cursor constructor, getContentValues
   * and getStringArray, so one edit here changes all four at once.
   */
  public static class Columns implements BaseColumns {
    private Columns() {
    }

    public static final String MODIFIED = "modified";
    public static final String CREATED = "created";

    public static final String N_PDV = "n_pdv";
    public static final String LMCQ = "lmcq";
    public static final String RS_PDV = "rs_pdv";
    public static final String COMPLEMENT_ADRESSE = "complement_adresse";
    public static final String ADRESSE = "adresse";
    public static final String CP = "cp";
    public static final String VILLE = "ville";
    public static final String TEL1 = "tel1";
    public static final String TEL2 = "tel2";
    public static final String FAX1 = "fax1";
    public static final String FAX2 = "fax2";
    public static final String ENSEIGNES = "enseignes";
    public static final String SITE_WEB = "site_web";
    public static final String LATITUD = "latitud";
    public static final String LONGITUD = "longitud";

  }

  /**
   * Row key; it stays 0 for objects built by the no-argument or JSON constructors, which makes
   * getContentValues leave it out so SQLite assigns one on insert.
   */
  public int _id;

  public String modified;

  public String created;

  public String n_pdv;

  public String lmcq;

  public String rs_pdv;

  public String complement_adresse;

  public String adresse;

  public String cp;

  public String ville;

  public String tel1;

  public String tel2;

  public String fax1;

  public String fax2;

  public String enseignes;

  public String site_web;

  /**
   * Coordinates are kept as text exactly as received; DealersAdapter swaps commas for dots before
   * parsing them as doubles.
   */
  public String latitud;

  public String longitud;


  /**
   * Expects a cursor already positioned on a row that contains every column in Columns, as a
   * null-projection query on the table returns; a missing column gives index -1 and reading it
   * fails.
   */
  public Dealers(Cursor cor) {
    _id = cor.getInt(cor.getColumnIndex(Columns._ID));
    created = cor.getString(cor.getColumnIndex(Columns.CREATED));
    modified = cor.getString(cor.getColumnIndex(Columns.MODIFIED));
    n_pdv = cor.getString(cor.getColumnIndex(Columns.N_PDV));
    lmcq = cor.getString(cor.getColumnIndex(Columns.LMCQ));
    rs_pdv = cor.getString(cor.getColumnIndex(Columns.RS_PDV));
    complement_adresse = cor.getString(cor.getColumnIndex(Columns.COMPLEMENT_ADRESSE));
    adresse = cor.getString(cor.getColumnIndex(Columns.ADRESSE));
    cp = cor.getString(cor.getColumnIndex(Columns.CP));
    ville = cor.getString(cor.getColumnIndex(Columns.VILLE));
    tel1 = cor.getString(cor.getColumnIndex(Columns.TEL1));
    tel2 = cor.getString(cor.getColumnIndex(Columns.TEL2));
    fax1 = cor.getString(cor.getColumnIndex(Columns.FAX1));
    fax2 = cor.getString(cor.getColumnIndex(Columns.FAX2));
    enseignes = cor.getString(cor.getColumnIndex(Columns.ENSEIGNES));
    site_web = cor.getString(cor.getColumnIndex(Columns.SITE_WEB));
    latitud = cor.getString(cor.getColumnIndex(Columns.LATITUD));
    longitud = cor.getString(cor.getColumnIndex(Columns.LONGITUD));
  }


  /**
   * Text fields start as empty strings so getContentValues writes no nulls for them; _id stays 0
   * and both timestamps stay null until addRecord sets them.
   */
  public Dealers() {
    n_pdv = "";
    lmcq = "";
    rs_pdv = "";
    complement_adresse = "";
    adresse = "";
    cp = "";
    ville = "";
    tel1 = "";
    tel2 = "";
    fax1 = "";
    fax2 = "";
    enseignes = "";
    site_web = "";
    latitud = "";
    longitud = "";
  }

  /**
   * A missing key makes getString throw; the exception is only printed, so fields from that key
   * onward stay null while earlier ones keep their values, and _id is never read from JSON.
   */
  public Dealers(JSONObject json) {
    try {
      created = json.getString("created");
      modified = json.getString("modified");
      n_pdv = json.getString("n_pdv");
      lmcq = json.getString("lmcq");
      rs_pdv = json.getString("rs_pdv");
      complement_adresse = json.getString("complement_adresse");
      adresse = json.getString("adresse");
      cp = json.getString("cp");
      ville = json.getString("ville");
      tel1 = json.getString("tel1");
      tel2 = json.getString("tel2");
      fax1 = json.getString("fax1");
      fax2 = json.getString("fax2");
      enseignes = json.getString("enseignes");
      site_web = json.getString("site_web");
      latitud = json.getString("latitud");
      longitud = json.getString("longitud");

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Reads in exactly the order writeToParcel writes, one int then seventeen strings; changing one
   * method without the other shifts every later value into the wrong field.
   */
  public Dealers(Parcel in) {
    _id = in.readInt();
    created = in.readString();
    modified = in.readString();
    n_pdv = in.readString();
    lmcq = in.readString();
    rs_pdv = in.readString();
    complement_adresse = in.readString();
    adresse = in.readString();
    cp = in.readString();
    ville = in.readString();
    tel1 = in.readString();
    tel2 = in.readString();
    fax1 = in.readString();
    fax2 = in.readString();
    enseignes = in.readString();
    site_web = in.readString();
    latitud = in.readString();
    longitud = in.readString();
  }

  /**
   * Lets Android rebuild Dealers objects and arrays from a Parcel through the Parcel constructor.
   */
  public static final Parcelable.Creator<Dealers> CREATOR = new Parcelable.Creator<Dealers>() {
    @Override
    public Dealers createFromParcel(Parcel p) {
      return new Dealers(p);
    }

    @Override
    public Dealers[] newArray(int size) {
      return new Dealers[size];
    }
  };


  /**
   * IF NOT EXISTS means repeated calls leave an existing table untouched, old columns included.
   * Every column is TEXT except the key and the two timestamps, which are declared INTEGER
   * although the class holds them as strings.
   */
  public static final void getCreatedScript(SQLiteDatabase db, Context ctx) {


				db.execSQL(
						"CREATE TABLE IF NOT EXISTS " + Dealers.TABLE_NAME + "(" + Columns._ID + " INTEGER PRIMARY KEY," +
								Columns.CREATED + " INTEGER," +
								Columns.MODIFIED + " INTEGER, " +
								Columns.N_PDV + " TEXT , " +
								Columns.LMCQ + " TEXT , " +
								Columns.RS_PDV + " TEXT , " +
								Columns.COMPLEMENT_ADRESSE + " TEXT , " +
								Columns.ADRESSE + " TEXT , " +
								Columns.CP + " TEXT , " +
								Columns.VILLE + " TEXT , " +
								Columns.TEL1 + " TEXT , " +
								Columns.TEL2 + " TEXT , " +
								Columns.FAX1 + " TEXT , " +
								Columns.FAX2 + " TEXT , " +
								Columns.ENSEIGNES + " TEXT , " +
								Columns.SITE_WEB + " TEXT , " +
								Columns.LATITUD + " TEXT , " +
								Columns.LONGITUD + " TEXT " +
								");"
            );

  }


  /**
   * _id is added only when positive, so a new object inserts without a key and SQLite picks one,
   * while an object loaded from the database carries its key along.
   */
  public ContentValues getContentValues() {
    ContentValues cv = new ContentValues();
    if (_id > 0) {
      cv.put(Columns._ID, _id);
    }

    cv.put(Columns.CREATED, created);
    cv.put(Columns.MODIFIED, modified);
    cv.put(Columns.N_PDV, n_pdv);
    cv.put(Columns.LMCQ, lmcq);
    cv.put(Columns.RS_PDV, rs_pdv);
    cv.put(Columns.COMPLEMENT_ADRESSE, complement_adresse);
    cv.put(Columns.ADRESSE, adresse);
    cv.put(Columns.CP, cp);
    cv.put(Columns.VILLE, ville);
    cv.put(Columns.TEL1, tel1);
    cv.put(Columns.TEL2, tel2);
    cv.put(Columns.FAX1, fax1);
    cv.put(Columns.FAX2, fax2);
    cv.put(Columns.ENSEIGNES, enseignes);
    cv.put(Columns.SITE_WEB, site_web);
    cv.put(Columns.LATITUD, latitud);
    cv.put(Columns.LONGITUD, longitud);
    return cv;
  }

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(_id);
    dest.writeString(created);
    dest.writeString(modified);
    dest.writeString(n_pdv);
    dest.writeString(lmcq);
    dest.writeString(rs_pdv);
    dest.writeString(complement_adresse);
    dest.writeString(adresse);
    dest.writeString(cp);
    dest.writeString(ville);
    dest.writeString(tel1);
    dest.writeString(tel2);
    dest.writeString(fax1);
    dest.writeString(fax2);
    dest.writeString(enseignes);
    dest.writeString(site_web);
    dest.writeString(latitud);
    dest.writeString(longitud);
  }

  /**
   * Returns values in table-column order, _id first; getAsString gives null for an absent key, so
   * for values built from a new object with id 0 the first slot is null.
   */
  public static String[] getStringArray(ContentValues cv) {
    String[] aux = {
        cv.getAsString(String.valueOf(Columns._ID)),
        cv.getAsString(Columns.CREATED),
        cv.getAsString(Columns.MODIFIED),
        cv.getAsString(Columns.N_PDV),
        cv.getAsString(Columns.LMCQ),
        cv.getAsString(Columns.RS_PDV),
        cv.getAsString(Columns.COMPLEMENT_ADRESSE),
        cv.getAsString(Columns.ADRESSE),
        cv.getAsString(Columns.CP),
        cv.getAsString(Columns.VILLE),
        cv.getAsString(Columns.TEL1),
        cv.getAsString(Columns.TEL2),
        cv.getAsString(Columns.FAX1),
        cv.getAsString(Columns.FAX2),
        cv.getAsString(Columns.ENSEIGNES),
        cv.getAsString(Columns.SITE_WEB),
        cv.getAsString(Columns.LATITUD),
        cv.getAsString(Columns.LONGITUD)
    };
    return aux;
  }

  // Returns 1 on success, 2 on error, 3 when validation fails
  @Override
  public int addRecord(Context ctx) {
    // Starting at 2 means any exception from validate, getNowDate or the insert leaves the error
    // code, since the catch discards it; created and modified get one shared timestamp string.
    int result = 2;

    try {
      if (validate(ctx)) {
        String tempTime = getNowDate();
        modified = tempTime;
        created = tempTime;

        ctx.getContentResolver().insert(Dealers.CONTENT_URI, getContentValues());
        result = 1;
      } else {
        result = 3;
      }
    } catch (Exception ex) {

    }
    return result;
  }

  /**
   * Only modified is refreshed and created keeps its loaded value; the row is addressed by
   * appending _id to CONTENT_URI, so id 7 gives .../Dealers/7 and _id must be the stored key.
   */
  @Override
  public int updateRecord(Context ctx) {
    int result = 2;
    try {
      if (validate(ctx)) {
        String tempTime = getNowDate();
        modified = tempTime;
        Uri dUri = Uri.withAppendedPath(Dealers.CONTENT_URI, String.valueOf(_id));
        ctx.getContentResolver().update(dUri, getContentValues(), null, null);

        result = 1;
      } else {
        result = 3;
      }
    } catch (Exception ex) {

    }

    return result;
  }

  /**
   * Accepts every object, so in this class addRecord and updateRecord never return 3.
   */
  @Override
  public boolean validate(Context ctx) {
    return true;

  }


}
