/*
 * Keeps a local SQLite store of downloads in two tables. The cache table maps an item id to an
 * audio path, a video path, a title and an insert time. The transaction table holds one record per
 * id and type with its size, downloaded amount, direct link and thumbnail, where type 1 means
 * audio and any other value means video. A single shared helper from getInstance loads every table
 * and column name from string resources, and every statement is built from those names. Cache rows
 * are upserted and cleared per path, emptied wholesale and listed by time; transaction rows are
 * upserted, read back, listed as broken downloads and deleted after their paths are copied onto
 * the caller's object.
 */
package com.lorbevo.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * At most one instance exists, created lazily by getInstance through the private constructor;
 * every method reaches the database through the static instance field, which is this same object.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    /**
     * Assigned only in getInstance and kept for the life of the process.
     */
    private static DatabaseHelper instance;

    /**
     * These names are read once in initNames from string resources, and all SQL below is built
     * from them, so they must be set before any query runs.
     */
    private String primaryKeyColumn;
    private String idColumn;
    private String titleColumn;
    private String filePathColumn;
    private String thumbnailColumn;
    private String timeColumn;
    private String videoFilePathColumn;

    private String transactionTable;
    private String typeColumn;
    private String fileSizeColumn;
    private String chunkColumn;
    private String directLinkColumn;
    private String directLinkMp4Column;

    /**
     * Appended after the time column and Constants.SEPARATOR to form the order clause in
     * getAllTransactions.
     */
    private String sortOrder;

    /**
     * Besides naming the cache table, its null check in initNames marks whether the names are
     * loaded.
     */
    private String cacheTable;

    private DatabaseHelper(Context ctx) {
        // The database name comes from a resource and the schema version is 3; the framework calls
        // onCreate or onUpgrade on the first database access, compared against the version stored
        // on disk.
        super(ctx, ResourceStrings.get(ctx, 2131951667), null, 3);
        this.context = ctx;
        // Names are loaded here so they exist before onCreate or onUpgrade can run on the first
        // getReadableDatabase or getWritableDatabase call.
        initNames();
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (DatabaseHelper.instance == null) {
            // The application context is stored so the singleton does not hold on to whatever
            // Activity or Service first asked for it.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return DatabaseHelper.instance;
    }

    private void initNames() {
        // Once cacheTable is set, later calls skip every resource read.
        if (cacheTable == null) {
            cacheTable = ResourceStrings.get(context, 2131952387);
            transactionTable = ResourceStrings.get(context, 2131952240);
            primaryKeyColumn = ResourceStrings.get(context, 2131951934);
            idColumn = ResourceStrings.get(context, 2131952064);
            filePathColumn = ResourceStrings.get(context, 2131952114);
            titleColumn = ResourceStrings.get(context, 2131952031);
            timeColumn = ResourceStrings.get(context, 2131952149);
            typeColumn = ResourceStrings.get(context, 2131952398);
            fileSizeColumn = ResourceStrings.get(context, 2131951834);
            chunkColumn = ResourceStrings.get(context, 2131952482);
            directLinkColumn = ResourceStrings.get(context, 2131952253);
            directLinkMp4Column = ResourceStrings.get(context, 2131951832);
            thumbnailColumn = ResourceStrings.get(context, 2131952164);
            videoFilePathColumn = ResourceStrings.get(context, 2131952283);
            cacheTable = ResourceStrings.get(context, 2131952387);
            transactionTable = ResourceStrings.get(context, 2131952240);
            directLinkMp4Column = ResourceStrings.get(context, 2131951832);
            directLinkColumn = ResourceStrings.get(context, 2131952253);
            thumbnailColumn = ResourceStrings.get(context, 2131952164);
            sortOrder = ResourceStrings.get(context, 2131951894);
        }
    }

    String[] getFilePaths(String id) {
        String[] filePaths = new String[2];
        try {
            // The selection is idColumn followed by two resource strings, with id bound as the
            // only argument. If several rows match, the loop leaves the last row's paths in the
            // array.
            Cursor cursor = instance.getReadableDatabase().query(cacheTable, new String[]{filePathColumn, videoFilePathColumn}, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            filePaths[0] = cursor.getString(0);
                            filePaths[1] = cursor.getString(1);
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    // On failure the cursor is closed, and any close error is attached as
                    // suppressed before the original is rethrown to the outer catch, which prints
                    // it.
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }

                    throw throwable;
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The array is {audioPath, videoPath}; an entry stays null when no row matched, the column
        // is null or the query threw.
        return filePaths;
    }

    DownloadTransaction getTransaction(String id, int type) {
        try {
            // The selection combines conditions on idColumn and typeColumn through resource
            // strings, binding id and the type as text.
            Cursor cursor = instance.getReadableDatabase().query(transactionTable, new String[]{idColumn, titleColumn, typeColumn, filePathColumn, fileSizeColumn, chunkColumn, directLinkColumn, thumbnailColumn}, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704) + " " + ResourceStrings.get(context, 2131952411) + " " + typeColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id, String.valueOf(type)}, null, null, null);

            DownloadTransaction result;
            try {
                // Only the first matching row is read.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    DownloadTransaction transaction = new DownloadTransaction(cursor.getString(0));
                    transaction.title = cursor.getString(1);
                    // Type 1 sends the path to the audio field; any other type fills the video
                    // path and marks the item as video. Because the query filters on type, this
                    // value equals the type argument.
                    if (cursor.getInt(2) == 1) {
                        transaction.filePath = cursor.getString(3);
                    } else {
                        transaction.filePathVideo = cursor.getString(3);
                        transaction.isVideoItem = true;
                    }

                    // These come from the columns saveTransaction fills with bytes and
                    // sizeDownload.
                    transaction.filesize = cursor.getInt(4);
                    transaction.chunk = cursor.getInt(5);
                    if (transaction.isVideoItem)
                        transaction.directLinkToMp4 = cursor.getString(6);
                    else
                        transaction.directLinkToMp3 = cursor.getString(6);
                    transaction.thumbnailLink = cursor.getString(7);
                    // The link is a resource prefix followed by the id, built the same way in
                    // getBrokenTransactions.
                    transaction.videoLink = ResourceStrings.get(context, 2131951862) + transaction.id;
                    result = transaction;
                } else {
                    result = null;
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }

                throw throwable;
            }

            cursor.close();
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Null covers both no matching row and any exception, including one raised by a null
        // cursor at getCount.
        return null;
    }

    boolean[] hasFilePaths(String id) {
        boolean[] hasFiles = new boolean[]{false, false};
        // The query text comes from a resource format filled with the audio path column, video
        // path column, cache table and id column, with the two-string id condition appended.
        // Nothing here is caught, so database errors reach the caller.
        Cursor cursor = instance.getReadableDatabase().rawQuery(String.format(ResourceStrings.get(context, 2131952019), filePathColumn, videoFilePathColumn, cacheTable, idColumn) + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id});
        // Only the first row is checked, and with no row both flags stay false; the result is
        // {hasAudio, hasVideo}.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.getString(0) != null)
                hasFiles[0] = true;

            if (cursor.getString(1) != null)
                hasFiles[1] = true;
        }

        cursor.close();
        return hasFiles;
    }

    void updateFilePath(DownloadTransaction transaction, String path) {
        // The primary key is fetched only to test whether a cache row exists. When none does,
        // nothing is written, so unlike saveAudioPath and saveVideoPath this method never creates
        // a row.
        Cursor cursor = instance.getReadableDatabase().query(cacheTable, new String[]{primaryKeyColumn}, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{transaction.id}, null, null, null);

        if (cursor.getCount() > 0) {
            ContentValues contentValues = new ContentValues();
            // isVideoItem picks which of the two path columns the new path replaces; the other
            // path is left alone.
            if (transaction.isVideoItem)
                contentValues.put(videoFilePathColumn, path);
            else
                contentValues.put(filePathColumn, path);

            cursor.close();
            instance.getWritableDatabase()
                    .update(cacheTable, contentValues, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{transaction.id});

        } else {
            cursor.close();
        }
    }

    /**
     * Upserts the transaction row keyed by id together with type: it updates when a row matches
     * both and inserts otherwise, and both branches write the same values.
     */
    void saveTransaction(String id, String path, String title, int type, long bytes, long sizeDownload, String directLink, String thumbnailLink) {
        try {
            Cursor cursor = instance.getReadableDatabase().query(transactionTable, new String[]{primaryKeyColumn}, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704) + " " + ResourceStrings.get(context, 2131952411) + " " + typeColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id, String.valueOf(type)}, null, null, null);

            try {
                if (cursor.getCount() > 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(idColumn, id);
                    // A null path or direct link is replaced by Constants.DEFAULT_VALUE, while
                    // title and thumbnailLink are stored as given, nulls included.
                    contentValues.put(filePathColumn, path != null ? path : Constants.DEFAULT_VALUE);
                    contentValues.put(titleColumn, title);
                    contentValues.put(typeColumn, type);
                    // bytes is the total size and sizeDownload the amount done;
                    // getBrokenTransactions divides the second by the first to get a percentage.
                    contentValues.put(fileSizeColumn, bytes);
                    contentValues.put(chunkColumn, sizeDownload);
                    // Audio and video both write this one link column; readers put it into the MP3
                    // or MP4 field according to type.
                    contentValues.put(directLinkColumn, directLink != null ? directLink : Constants.DEFAULT_VALUE);
                    contentValues.put(thumbnailColumn, thumbnailLink);
                    cursor.close();
                    instance.getWritableDatabase().update(transactionTable, contentValues, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704) + " " + ResourceStrings.get(context, 2131952411) + " " + typeColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id, String.valueOf(type)});
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(idColumn, id);
                    contentValues.put(filePathColumn, path == null ? Constants.DEFAULT_VALUE : path);
                    contentValues.put(titleColumn, title);
                    contentValues.put(typeColumn, type);
                    contentValues.put(fileSizeColumn, bytes);
                    contentValues.put(chunkColumn, sizeDownload);
                    contentValues.put(directLinkColumn, directLink == null ? Constants.DEFAULT_VALUE : directLink);
                    contentValues.put(thumbnailColumn, thumbnailLink);
                    cursor.close();
                    instance.getWritableDatabase().insert(transactionTable, null, contentValues);
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }

                throw throwable;
            }

            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * An existing row only has its audio path replaced and keeps its title, time and video path. A
     * new row gets the id, path, title and the current time in milliseconds, which
     * getAllTransactions orders by. Exceptions are not caught here.
     */
    void saveAudioPath(String id, String path, String title) {
        Cursor cursor = instance.getReadableDatabase().query(cacheTable, new String[]{primaryKeyColumn}, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id}, null, null, null);

        if (cursor.getCount() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(filePathColumn, path);
            cursor.close();
            instance.getWritableDatabase()
                    .update(cacheTable, contentValues, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id});
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(idColumn, id);
            contentValues.put(filePathColumn, path);
            contentValues.put(titleColumn, title);
            contentValues.put(timeColumn, System.currentTimeMillis());
            cursor.close();
            instance.getWritableDatabase().insert(cacheTable, null, contentValues);
        }
    }

    /**
     * Mirrors saveAudioPath for the video path, so a row made by either method can later get the
     * other path through the update branch.
     */
    void saveVideoPath(String id, String videoFilePath, String title) {
        Cursor cursor = instance.getReadableDatabase().query(cacheTable, new String[]{primaryKeyColumn}, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id}, null, null, null);

        if (cursor.getCount() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(videoFilePathColumn, videoFilePath);
            cursor.close();
            instance.getWritableDatabase()
                    .update(cacheTable, contentValues, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id});
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(idColumn, id);
            contentValues.put(videoFilePathColumn, videoFilePath);
            contentValues.put(titleColumn, title);
            contentValues.put(timeColumn, System.currentTimeMillis());
            cursor.close();
            instance.getWritableDatabase().insert(cacheTable, null, contentValues);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The null check in initNames makes this call a no-op once the constructor has run.
        initNames();
        // The format placeholders are filled positionally, so the order of these seven names must
        // match the resource format string.
        db.execSQL(String.format(ResourceStrings.get(context, 2131952016), cacheTable, primaryKeyColumn, idColumn, titleColumn, filePathColumn, timeColumn, videoFilePathColumn));
        // Ten names fill the transaction table format in order; onUpgrade passes the same list to
        // the same format.
        db.execSQL(String.format(ResourceStrings.get(context, 2131952147), transactionTable, primaryKeyColumn, idColumn, typeColumn, filePathColumn, fileSizeColumn, chunkColumn, titleColumn, directLinkColumn, directLinkMp4Column, thumbnailColumn));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks add up: from version 1 both blocks run, from version 2 only this one runs.
        // onCreate then runs for every upgrade.
        if (oldVersion < 3) {
            db.execSQL(ResourceStrings.get(context, 2131951946) + Constants.SEPARATOR + transactionTable);
        }

        if (oldVersion < 2) {
            db.execSQL(String.format(ResourceStrings.get(context, 2131952147), transactionTable, primaryKeyColumn, idColumn, typeColumn, filePathColumn, fileSizeColumn, chunkColumn, titleColumn, directLinkColumn, directLinkMp4Column, thumbnailColumn));
        }

        this.onCreate(db);
    }

    void clearCache() {
        try {
            // A null where clause deletes every cache row; the transaction table is untouched, and
            // errors are only printed.
            instance.getWritableDatabase().delete(cacheTable, null, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Nulls the audio path but keeps the row, so getAllTransactions stops listing the audio item
     * while a stored video path is still listed. Returns true when at least one row changed, false
     * when none matched or the update threw.
     */
    boolean clearAudioPath(String id) {
        try {
            ContentValues contentValues = new ContentValues();
            // The String cast selects the put overload so that a SQL null is stored.
            contentValues.put(filePathColumn, (String) null);
            return instance.getWritableDatabase()
                    .update(cacheTable, contentValues, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id}) > 0;

        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    void removeTransaction(DownloadTransaction transaction) {
        try {
            // The type argument is 1 for audio and 0 for video, matching the type test in
            // getTransaction. The row's path and direct link are copied onto the passed object so
            // it still holds them after the delete; if no row matches, those fields keep their old
            // values.
            Cursor cursor = instance.getReadableDatabase().query(transactionTable, new String[]{idColumn, titleColumn, typeColumn, filePathColumn, fileSizeColumn, chunkColumn, directLinkColumn, thumbnailColumn}, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704) + " " + ResourceStrings.get(context, 2131952411) + " " + typeColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{transaction.id, !transaction.isVideoItem ? String.valueOf(1) : String.valueOf(0)}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (transaction.isVideoItem) {
                    transaction.filePathVideo = cursor.getString(3);
                    transaction.directLinkToMp4 = cursor.getString(6);
                } else {
                    transaction.filePath = cursor.getString(3);
                    transaction.directLinkToMp3 = cursor.getString(6);
                }
            }

            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The same id-and-type selection is used. This runs outside the try, even if the read
        // above failed, and its errors reach the caller.
        instance.getReadableDatabase().delete(transactionTable, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704) + " " + ResourceStrings.get(context, 2131952411) + " " + typeColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{transaction.id, !transaction.isVideoItem ? String.valueOf(1) : String.valueOf(0)});
    }

    /**
     * Same as clearAudioPath but for the video path column, with the same true or false result.
     */
    boolean clearVideoPath(String id) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(videoFilePathColumn, (String) null);
            return instance.getWritableDatabase()
                    .update(cacheTable, contentValues, idColumn + ResourceStrings.get(context, 2131952303) + ResourceStrings.get(context, 2131951704), new String[]{id}) > 0;

        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }

    }

    ArrayList<DownloadTransaction> getBrokenTransactions() {
        ArrayList<DownloadTransaction> list = new ArrayList<>();
        // Returns every transaction row, ordered by the primary key column. Column positions
        // differ from getTransaction: the path is index 2 and the type is index 3.
        Cursor cursor = instance.getReadableDatabase().query(transactionTable, new String[]{idColumn, titleColumn, filePathColumn, typeColumn, fileSizeColumn, chunkColumn, directLinkColumn, thumbnailColumn}, null, null, null, null, primaryKeyColumn);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                DownloadTransaction transaction;
                // For type 1 the path is passed as the third constructor argument with null as the
                // fourth; otherwise the order is reversed and the item is marked as video.
                if (cursor.getInt(3) == 1) {
                    transaction = new DownloadTransaction(cursor.getString(0), cursor.getString(1), cursor.getString(2), null);
                    // Every stored transaction is returned flagged as broken.
                    transaction.isBroken = true;
                    transaction.filesize = cursor.getInt(4);
                    transaction.chunk = cursor.getInt(5);
                    transaction.directLinkToMp3 = cursor.getString(6);
                    transaction.thumbnailLink = cursor.getString(7);
                    // The percentage is truncated to an int: a chunk of 2500 with a filesize of
                    // 10000 gives 25. A filesize of 0 gives NaN or Infinity, which the cast turns
                    // into 0 or Integer.MAX_VALUE.
                    transaction.progress = (int) ((float) transaction.chunk / (float) transaction.filesize * 100.0F);
                    transaction.isVideoItem = false;
                    transaction.videoLink = ResourceStrings.get(context, 2131951862) + transaction.id;
                    list.add(transaction);
                } else {
                    transaction = new DownloadTransaction(cursor.getString(0), cursor.getString(1), null, cursor.getString(2));
                    transaction.isBroken = true;
                    transaction.filesize = cursor.getInt(4);
                    transaction.chunk = cursor.getInt(5);
                    transaction.directLinkToMp4 = cursor.getString(6);
                    transaction.thumbnailLink = cursor.getString(7);
                    transaction.progress = (int) ((float) transaction.chunk / (float) transaction.filesize * 100.0F);
                    transaction.isVideoItem = true;
                    transaction.videoLink = ResourceStrings.get(context, 2131951862) + transaction.id;
                    list.add(transaction);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // An empty table gives an empty list.
        return list;
    }

    ArrayList<DownloadTransaction> getAllTransactions() {
        ArrayList<DownloadTransaction> list = new ArrayList<>();
        // Rows are ordered by timeColumn followed by Constants.SEPARATOR and sortOrder, so the
        // insert times stamped by saveAudioPath and saveVideoPath decide the order.
        Cursor cursor = instance.getReadableDatabase().query(cacheTable, new String[]{idColumn, titleColumn, filePathColumn, videoFilePathColumn}, null, null, null, null, timeColumn + Constants.SEPARATOR + sortOrder);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A row with both paths yields two items, audio first then video, sharing id and
                // title; a row with neither path yields none.
                if (cursor.getString(2) != null) {
                    DownloadTransaction audioItem = new DownloadTransaction(cursor.getString(0), cursor.getString(1), cursor.getString(2), null);
                    list.add(audioItem);
                }
                if (cursor.getString(3) != null) {
                    DownloadTransaction videoItem = new DownloadTransaction(cursor.getString(0), cursor.getString(1), null, cursor.getString(3));
                    list.add(videoItem);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }
}
