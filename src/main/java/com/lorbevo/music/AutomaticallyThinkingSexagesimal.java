/*
 * Keeps two SQLite tables: a buffer table holding, per video id, an audio file path, a video file
 * path, a title and a timestamp, and a download table keyed by video id plus a numeric type that
 * records file path, size, chunk, direct link and thumbnail. Table and column names are read once
 * into fields through MakingIncreasesIasIntelsUnion.a and reused to build every selection, so the
 * create statements and the queries must agree on them. Callers reach the single instance through
 * getInstance. The save methods insert only when no row for the key exists and otherwise update,
 * while the read methods turn rows into CeaseApplyDefinitionSphericalRequired objects. In the
 * download table type 1 marks an audio entry and any other value a video entry, with popItem using
 * 0 for video.
 */
package com.lorbevo.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class AutomaticallyThinkingSexagesimal extends SQLiteOpenHelper {
    /**
     * Lazily created by getInstance; the constructor is private, so any object whose methods run
     * was made there, and those methods work through this reference rather than this.
     */
    private static AutomaticallyThinkingSexagesimal instance;
    /**
     * Holds the application context passed from getInstance, so the long-lived singleton does not
     * keep an activity alive; every name lookup uses it.
     */
    private final Context context;
    private String bufferTable;
    private String columnId;
    private String columnVideoId;
    private String columnFilePath;
    private String columnTitle;
    private String columnTimestamp;
    private String columnFilePathVideo;
    private String downloadTable;
    private String columnType;
    private String columnFileSize;
    private String columnChunk;
    private String columnDirectLink;
    private String columnExtra;
    private String columnThumbnail;
    /**
     * Appended to the timestamp column through NaturalCurrentCameWhoAccording.D to form the
     * orderBy text of getBufferedItems.
     */
    private String sortOrder;

    /**
     * Opens the database at schema version 3 with no cursor factory; SQLiteOpenHelper calls
     * onUpgrade when an older file is opened, and the thresholds there are written against this
     * number.
     */
    private AutomaticallyThinkingSexagesimal(Context context) {
        super(context, MakingIncreasesIasIntelsUnion.a(context, R.string.DATABASE_FILE_NAME), null, 3);
        this.context = context;
        loadStrings();
    }

    /**
     * Fills every name field in one pass; the null check on bufferTable makes later calls, such as
     * the one from onCreate, do nothing once names are loaded.
     */
    private void loadStrings() {
        if (bufferTable == null) {
            bufferTable = MakingIncreasesIasIntelsUnion.a(context, R.string.BUFFER_TABLE_NAME);
            downloadTable = MakingIncreasesIasIntelsUnion.a(context, R.string.DOWNLOAD_TABLE_NAME);
            columnId = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_ID);
            columnVideoId = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_VIDEO_ID);
            columnFilePath = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_FILE_PATH);
            columnTitle = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_TITLE);
            columnTimestamp = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_TIMESTAMP);
            columnType = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_TYPE);
            columnFileSize = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_FILE_SIZE);
            columnChunk = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_CHUNK);
            columnDirectLink = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_DOWNLOAD_DIRECT_LINK);
            columnExtra = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_EXTRA);
            columnThumbnail = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_THUMBNAIL_LINK);
            columnFilePathVideo = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_FILE_PATH_VIDEO);
            bufferTable = MakingIncreasesIasIntelsUnion.a(context, R.string.BUFFER_TABLE_NAME);
            downloadTable = MakingIncreasesIasIntelsUnion.a(context, R.string.DOWNLOAD_TABLE_NAME);
            columnExtra = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_EXTRA);
            columnDirectLink = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_DOWNLOAD_DIRECT_LINK);
            columnThumbnail = MakingIncreasesIasIntelsUnion.a(context, R.string.COL_THUMBNAIL_LINK);
            sortOrder = MakingIncreasesIasIntelsUnion.a(context, R.string.DESC);
        }
    }

    /**
     * Synchronized so two threads calling at once cannot build two helpers; only the first
     * caller's context is used, reduced to its application context, and later contexts are
     * ignored.
     */
    public static synchronized AutomaticallyThinkingSexagesimal getInstance(Context context) {
        if (instance == null)
            instance = new AutomaticallyThinkingSexagesimal(context.getApplicationContext());
        return instance;
    }

    /**
     * Upserts a download entry keyed by video id and type: it counts matching rows, then either
     * updates all of them with the full set of values or inserts a new row when there are none. A
     * null file path or link is stored as NaturalCurrentCameWhoAccording.C instead of null. Any
     * exception from the query, update or insert is printed and swallowed, so the caller gets no
     * signal that nothing was saved.
     */
    void saveItem(String videoId, String filePath, String title, int type, long filesize, long chunk, String link, String thumbnail) {
        try {
            String[] columns = new String[]{columnId};
            // The selection is the video id column equal to a placeholder, joined by the AND
            // lookup to the type column equal to a placeholder; the args bind in that order, id
            // first and then the type as text.
            String Selection = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM)
                    + " " + MakingIncreasesIasIntelsUnion.a(context, R.string.AND) + " " + columnType
                    + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
            String[] SelectionArgs = new String[]{videoId, String.valueOf(type)};

            try (Cursor cursor = instance.getReadableDatabase()
                    .query(downloadTable, columns, Selection, SelectionArgs, null, null, null)) {
                // Any match, even several rows, takes the update path, and the update rewrites
                // every row with this id and type.
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put(columnVideoId, videoId);
                    if (filePath != null)
                        values.put(columnFilePath, filePath);
                    else
                        values.put(columnFilePath, NaturalCurrentCameWhoAccording.C);
                    values.put(columnTitle, title);
                    values.put(columnType, type);
                    values.put(columnFileSize, filesize);
                    values.put(columnChunk, chunk);
                    if (link != null)
                        values.put(columnDirectLink, link);
                    else
                        values.put(columnDirectLink, NaturalCurrentCameWhoAccording.C);
                    values.put(columnThumbnail, thumbnail);

                    String whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM)
                            + " " + MakingIncreasesIasIntelsUnion.a(context, R.string.AND) + " " + columnType
                            + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
                    String[] whereArgs = new String[]{videoId, String.valueOf(type)};
                    // The read cursor is released before the writable database is used.
                    cursor.close();
                    instance.getWritableDatabase()
                            .update(downloadTable, values, whereClause, whereArgs);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(columnVideoId, videoId);
                    if (filePath != null)
                        values.put(columnFilePath, filePath);
                    else
                        values.put(columnFilePath, NaturalCurrentCameWhoAccording.C);
                    values.put(columnTitle, title);
                    values.put(columnType, type);
                    values.put(columnFileSize, filesize);
                    values.put(columnChunk, chunk);
                    if (link != null)
                        values.put(columnDirectLink, link);
                    else
                        values.put(columnDirectLink, NaturalCurrentCameWhoAccording.C);
                    values.put(columnThumbnail, thumbnail);

                    cursor.close();
                    instance.getWritableDatabase()
                            .insert(downloadTable, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Records an audio file path in the buffer table. An existing row for the id only gets its
     * path replaced, keeping its title and timestamp; otherwise a new row is inserted with the
     * current time in milliseconds, which later orders getBufferedItems. Unlike saveItem,
     * exceptions here reach the caller.
     */
    void saveFilePath(String videoId, String filePath, String title) {
        String[] columns = new String[]{columnId};
        String Selection = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
        String[] SelectionArgs = new String[]{videoId};

        Cursor cursor = instance.getReadableDatabase()
                .query(bufferTable, columns, Selection, SelectionArgs, null, null, null);
        if (cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put(columnFilePath, filePath);

            String whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
            String[] whereArgs = new String[]{videoId};
            cursor.close();
            instance.getWritableDatabase()
                    .update(bufferTable, values, whereClause, whereArgs);
        } else {
            ContentValues values = new ContentValues();
            values.put(columnVideoId, videoId);
            values.put(columnFilePath, filePath);
            values.put(columnTitle, title);
            values.put(columnTimestamp, System.currentTimeMillis());
            cursor.close();
            instance.getWritableDatabase()
                    .insert(bufferTable, null, values);
        }


    }

    /**
     * Same flow as saveFilePath but on the video path column, so one buffer row can carry both an
     * audio and a video path; an existing row keeps its title, timestamp and audio path.
     */
    void saveVideoFilePath(String videoId, String fileName, String title) {
        String[] columns = new String[]{columnId};
        String Selection = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
        String[] SelectionArgs = new String[]{videoId};

        Cursor cursor = instance.getReadableDatabase()
                .query(bufferTable, columns, Selection, SelectionArgs, null, null, null);
        if (cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put(columnFilePathVideo, fileName);

            String whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
            String[] whereArgs = new String[]{videoId};
            cursor.close();
            instance.getWritableDatabase()
                    .update(bufferTable, values, whereClause, whereArgs);
        } else {
            ContentValues values = new ContentValues();
            values.put(columnVideoId, videoId);
            values.put(columnFilePathVideo, fileName);
            values.put(columnTitle, title);
            values.put(columnTimestamp, System.currentTimeMillis());
            cursor.close();
            instance.getWritableDatabase()
                    .insert(bufferTable, null, values);
        }


    }

    /**
     * Deletes every buffer row, since a null where clause matches all rows; failures are printed
     * and ignored.
     */
    void clearBuffer() {
        try {
            instance.getWritableDatabase()
                    .delete(bufferTable, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the audio path of the id's buffer row to SQL NULL rather than deleting the row, so a
     * video path survives; hasFiles then reports false for audio and getBufferedItems skips the
     * audio item. Returns true when at least one row changed, false when no row matched or an
     * exception was caught.
     */
    boolean clearFilePath(String videoId) {
        try {
            ContentValues values = new ContentValues();
            values.put(columnFilePath, (String) null);

            String whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
            String[] whereArgs = new String[]{videoId};
            return instance.getWritableDatabase()
                    .update(bufferTable, values, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the stored path and direct link of the download entry matching data.id and data's
     * kind into data, then deletes that entry. Video items are looked up with type 0 and audio
     * items with type 1. A missing row leaves data untouched but the delete still runs, and
     * because the delete sits outside the try its exceptions reach the caller.
     */
    void popItem(CeaseApplyDefinitionSphericalRequired data) {
        try {
            //Get info
            Cursor cursor = instance.getReadableDatabase()
                    .query(downloadTable,
                            new String[]{columnVideoId, columnTitle, columnType, columnFilePath, columnFileSize, columnChunk, columnDirectLink, columnThumbnail},
                            columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM) + " " + MakingIncreasesIasIntelsUnion.a(context, R.string.AND)
                                    + " " + columnType + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM),
                            new String[]{data.id, data.isVideoItem ? String.valueOf(0) : String.valueOf(1)}, null, null, null);
            if (cursor.getCount() > 0) {
                // Only the first matching row is read; indexes follow the projection above, 3
                // being the file path and 6 the direct link.
                cursor.moveToFirst();
                if (data.isVideoItem) {
                    data.filePathVideo = cursor.getString(3);
                    data.directLinkToMp4 = cursor.getString(6);
                } else {
                    data.filePath = cursor.getString(3);
                    data.directLinkToMp3 = cursor.getString(6);
                }


            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The where clause and args mirror the query, so exactly the rows just read are removed.
        String whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM) + " " + MakingIncreasesIasIntelsUnion.a(context, R.string.AND)
                + " " + columnType + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);

        instance.getReadableDatabase()
                .delete(downloadTable,
                        whereClause, new String[]{data.id, data.isVideoItem ? String.valueOf(0) : String.valueOf(1)});
    }







    /**
     * Video counterpart of clearFilePath: nulls only the video path column, keeping the row and
     * any audio path, and returns true when a row changed.
     */
    boolean clearVideoFilePath(String videoId) {
        try {
            ContentValues values = new ContentValues();
            values.put(columnFilePathVideo, (String) null);

            String whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
            String[] whereArgs = new String[]{videoId};
            return instance.getWritableDatabase()
                    .update(bufferTable, values, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one item per download row, ordered by the id column, with isBroken set on each. Type
     * 1 rows become audio items whose path goes in the third constructor argument and link in
     * directLinkToMp3; all other types become video items with the path in the fourth argument and
     * link in directLinkToMp4. An empty table or a null cursor gives an empty list.
     */
    ArrayList
    getAllDownloads() {
        ArrayList $return = new ArrayList<>();
        String[] columns = new String[]{columnVideoId, columnTitle, columnFilePath, columnType, columnFileSize, columnChunk, columnDirectLink, columnThumbnail};
        Cursor c = instance.getReadableDatabase()
                .query(downloadTable, columns, null, null, null, null, columnId);

        if (c != null && c.moveToFirst()) {
            do {
                if (c.getInt(3) == 1) {
                    CeaseApplyDefinitionSphericalRequired datum = new CeaseApplyDefinitionSphericalRequired(c.getString(0), c.getString(1), c.getString(2), null);
                    datum.isBroken = true;
                    datum.filesize = c.getInt(4);
                    datum.chunk = c.getInt(5);
                    datum.directLinkToMp3 = c.getString(6);
                    datum.thumbnailLink = c.getString(7);
                    // Progress is chunk over file size as a truncated percentage: chunk 250 of
                    // 1000 gives 0.25 times 100, so 25. With a file size of 0 the float division
                    // gives NaN for chunk 0, which casts to 0, or Infinity for a positive chunk,
                    // which casts to Integer.MAX_VALUE.
                    datum.progress = (int) ((float) datum.chunk / (float) datum.filesize * 100);
                    datum.isVideoItem = false;
                    // The link is the YOUTUBE_DOMAIN lookup with the video id appended.
                    datum.videoLink = MakingIncreasesIasIntelsUnion.a(context, R.string.YOUTUBE_DOMAIN) + datum.id;
                    $return.add(datum);
                } else {
                    CeaseApplyDefinitionSphericalRequired datum = new CeaseApplyDefinitionSphericalRequired(c.getString(0), c.getString(1), null, c.getString(2));
                    datum.isBroken = true;
                    datum.filesize = c.getInt(4);
                    datum.chunk = c.getInt(5);
                    datum.directLinkToMp4 = c.getString(6);
                    datum.thumbnailLink = c.getString(7);
                    datum.progress = (int) ((float) datum.chunk / (float) datum.filesize * 100);
                    datum.isVideoItem = true;
                    datum.videoLink = MakingIncreasesIasIntelsUnion.a(context, R.string.YOUTUBE_DOMAIN) + datum.id;
                    $return.add(datum);
                }
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return $return;
    }

    /**
     * Returns buffer rows as items, ordered on timestamp with the sortOrder suffix. A row with
     * both paths yields two items, the audio one first and then the video one; a row whose paths
     * are both null yields none, so rows emptied by clearFilePath and clearVideoFilePath drop out
     * of the list.
     */
    ArrayList getBufferedItems() {
        ArrayList $return = new ArrayList<>();

        String[] columns = new String[]{columnVideoId, columnTitle, columnFilePath, columnFilePathVideo};
        Cursor c = instance.getReadableDatabase()
                .query(bufferTable, columns, null, null, null, null, columnTimestamp + NaturalCurrentCameWhoAccording.D + sortOrder);

        if (c != null && c.moveToFirst()) {
            do {
                if (c.getString(2) != null)
                    $return.add(new CeaseApplyDefinitionSphericalRequired(c.getString(0), c.getString(1), c.getString(2), null));
                if (c.getString(3) != null)
                    $return.add(new CeaseApplyDefinitionSphericalRequired(c.getString(0), c.getString(1), null, c.getString(3)));
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return $return;

    }

    /**
     * Returns a two-slot array, index 0 the audio path and index 1 the video path, for the id's
     * buffer row. Slots stay null when no row matches, and if several rows match the last one read
     * wins. An exception is printed and whatever was filled so far is returned.
     */
    String[] getFilePaths(String video_id) {
        String[] $return = new String[2];
        try {
            String[] columns = new String[]{columnFilePath, columnFilePathVideo};
            String whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
            String[] whereArgs = new String[]{video_id};
            try (Cursor c = instance.getReadableDatabase()
                    .query(bufferTable, columns, whereClause, whereArgs, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    do {
                        $return[0] = c.getString(0);
                        $return[1] = c.getString(1);
                    } while (c.moveToNext());
                }
                if (c != null) c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return $return;
    }

    /**
     * Reads one download entry by id and type into a new item, or returns null when no row matches
     * or an exception is caught. Type 1 fills the audio path and MP3 link; any other type fills
     * the video fields and sets isVideoItem. Only the first matching row is used.
     */
    CeaseApplyDefinitionSphericalRequired getItem(String videoId, int type) {
        try {
            String[] columns = new String[]{
                    columnVideoId,
                    columnTitle, columnType,
                    columnFilePath,
                    columnFileSize,
                    columnChunk,
                    columnDirectLink,
                    columnThumbnail};
            String whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM)
                    + " " + MakingIncreasesIasIntelsUnion.a(context, R.string.AND) + " " + columnType
                    + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
            String[] whereArgs = new String[]{videoId, String.valueOf(type)};
            try (Cursor cursor = instance.getReadableDatabase()
                    .query(downloadTable, columns, whereClause, whereArgs, null, null, null)) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    CeaseApplyDefinitionSphericalRequired data = new CeaseApplyDefinitionSphericalRequired(cursor.getString(0));
                    data.title = cursor.getString(1);
                    if (cursor.getInt(2) == 1) {
                        data.filePath = cursor.getString(3);
                        data.directLinkToMp3 = cursor.getString(6);
                    } else {
                        data.filePathVideo = cursor.getString(3);
                        data.directLinkToMp4 = cursor.getString(6);
                        data.isVideoItem = true;
                    }
                    data.filesize = cursor.getInt(4);
                    data.chunk = cursor.getInt(5);
                    data.thumbnailLink = cursor.getString(7);
                    data.videoLink = MakingIncreasesIasIntelsUnion.a(context, R.string.YOUTUBE_DOMAIN) + data.id;
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates both tables by filling the CREATE_BUFFER_TABLE_QUERY and CREATE_DOWNLOAD_TABLE_QUERY
     * format strings, so the argument order here must match their placeholders, table name first.
     * SQLiteOpenHelper calls this when the file has no schema yet and onUpgrade calls it as well;
     * loadStrings runs first and does nothing when the names are already set.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        loadStrings();
        db.execSQL(String.format(MakingIncreasesIasIntelsUnion.a(context, R.string.CREATE_BUFFER_TABLE_QUERY),
                bufferTable,
                columnId,
                columnVideoId,
                columnTitle,
                columnFilePath,
                columnTimestamp,
                columnFilePathVideo));
        db.execSQL(String.format(MakingIncreasesIasIntelsUnion.a(context, R.string.CREATE_DOWNLOAD_TABLE_QUERY),
                downloadTable,
                columnId,
                columnVideoId,
                columnType,
                columnFilePath,
                columnFileSize,
                columnChunk,
                columnTitle,
                columnDirectLink,
                columnExtra,
                columnThumbnail));
    }

    /**
     * Upgrades in stages: below version 3 the statement built from DROP_TABLE_QUERY,
     * NaturalCurrentCameWhoAccording.D and the download table name runs, below version 2 the
     * download table is created, and onCreate then runs in every case. From version 1 all three
     * steps run; from version 2 only the drop statement and onCreate run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            db.execSQL(MakingIncreasesIasIntelsUnion.a(context, R.string.DROP_TABLE_QUERY) + NaturalCurrentCameWhoAccording.D + downloadTable);
        }
        if (oldVersion < 2) {
            db.execSQL(String.format(MakingIncreasesIasIntelsUnion.a(context, R.string.CREATE_DOWNLOAD_TABLE_QUERY),
                    downloadTable,
                    columnId,
                    columnVideoId,
                    columnType,
                    columnFilePath,
                    columnFileSize,
                    columnChunk,
                    columnTitle,
                    columnDirectLink,
                    columnExtra,
                    columnThumbnail));
        }

        onCreate(db);
    }

    /**
     * Reports which paths the id's buffer row holds, index 0 for audio and 1 for video, both false
     * when no row exists. The query fills the SELST_EXISTING_ENTRIES_QUERY format with the two
     * path columns, the table and the id column, then appends an equality placeholder so the id is
     * bound as an argument rather than pasted into the SQL. Only the first row is checked, and
     * exceptions are not caught here.
     */
    boolean[] hasFiles(String videoId) {
        boolean[] $return = new boolean[2];
        try (Cursor c = instance.getReadableDatabase()
                .rawQuery(String.format(MakingIncreasesIasIntelsUnion.a(context, R.string.SELST_EXISTING_ENTRIES_QUERY),
                        columnFilePath,
                        columnFilePathVideo,
                        bufferTable,
                        columnVideoId) + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM),
                        new String[]{videoId})) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                if (c.getString(0) != null) {
                    $return[0] = true;
                }
                if (c.getString(1) != null) {
                    $return[1] = true;
                }
            }
            c.close();
            return $return;
        }
    }

    /**
     * Sets the audio or video path, chosen by item.isVideoItem, on an existing buffer row for
     * item.id. Unlike saveFilePath it never inserts, so for an id with no buffer row the call
     * changes nothing.
     */
    void saveItemPath(CeaseApplyDefinitionSphericalRequired item, String filePath) {
        String[] columns = new String[]{columnId};
        String whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
        String[] whereArgs = new String[]{item.id};

        Cursor cursor = instance.getReadableDatabase()
                .query(bufferTable, columns, whereClause, whereArgs, null, null, null);
        if (cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            if (item.isVideoItem) {
                values.put(columnFilePathVideo, filePath);
            } else {
                values.put(columnFilePath, filePath);
            }

            whereClause = columnVideoId + MakingIncreasesIasIntelsUnion.a(context, R.string.EQUAL) + MakingIncreasesIasIntelsUnion.a(context, R.string.QM);
            whereArgs[0] = item.id;
            cursor.close();
            instance.getWritableDatabase()
                    .update(bufferTable, values, whereClause, whereArgs);
        } else {
            cursor.close();
        }
    }

}
