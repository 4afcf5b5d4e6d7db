package stubdevice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Stands in for the phone's media store (authority "media"), which Robolectric lacks: its files table
 * holds every file under the external storage folder, its images table the pictures among them. A query
 * runs as SQL over a table built from the folder at that moment, so the app's own selections apply.
 */
public class MediaStoreStandIn extends ContentProvider {

    /** Registers the stand-in for the application of this run. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, _size INTEGER, date_modified INTEGER)");
            boolean images = uri.getPathSegments().contains("images");
            add(db, Environment.getExternalStorageDirectory(), images);
            Cursor rows = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = rows.getString(i);
                copy.addRow(row);
            }
            rows.close();
            return copy;
        } finally {
            db.close();
        }
    }

    private static void add(SQLiteDatabase db, File dir, boolean imagesOnly) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                add(db, f, imagesOnly);
                continue;
            }
            String name = f.getName().toLowerCase();
            String mime = name.matches(".*\\.(jpe?g)") ? "image/jpeg" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
            if (imagesOnly && !mime.startsWith("image/")) continue;
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("_display_name", f.getName());
            v.put("mime_type", mime);
            v.put("_size", f.length());
            v.put("date_modified", f.lastModified() / 1000);
            db.insert("files", null, v);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
