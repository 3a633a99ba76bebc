/*
 * Keeps a SQLite record of finished and unfinished downloads, reached through the one shared
 * instance that getInstance creates. The constructor resolves every table and column name through
 * EncryptedStrings.get, and each statement is assembled from those names plus further resource
 * strings. One table maps a video id to an audio path and a video path: the add, delete and update
 * methods write it, and getAllDownloadsAsTrack, getPath and isDownloaded read it. A second table
 * holds unfinished downloads keyed by video id and media kind; addBrokenDownload writes it, and
 * deleteBrokenDownload and getQueuedItems read it.
 */
package com.lorbevo.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Every query and write goes through the static mInstance rather than this, so getInstance must
 * have run before any of these methods is called on any object.
 */
class DownloadDatabase extends SQLiteOpenHelper {

    /**
     * Set only by getInstance; it stays null if the class is only ever built with the constructor.
     */
    public static DownloadDatabase mInstance    = null;

    /**
     * Finished-download table; the add methods insert only when no row with that video id is
     * found, so they keep one row per id.
     */
    public String                  DATABASE_TABLE_DOWNLOADS;

    /**
     * Unfinished-download table, matched on both KEY_VIDEO_ID and KEY_IS_MP3, so one video id can
     * hold an audio row and a video row.
     */
    public String                  DATABASE_TABLE_DOWNLOADS_BROKEN;

    // Column names
    public String                  KEY_ID;
    public String                  KEY_VIDEO_ID;
    /**
     * Holds the non-video path: updateTrackPath writes here when isVideoItem is false, and
     * getQueuedItems reads it as the audio path when KEY_IS_MP3 is 1.
     */
    public String                  KEY_PATH;
    /**
     * Video-file counterpart of KEY_PATH, set by addDownloadVideo and cleared by deleteVideo.
     */
    public String                  KEY_PATH_VIDEO;
    public String                  KEY_TITLE;
    public String                  KEY_DATE;
    /**
     * In getQueuedItems the value 1 means an audio item and any other value a video item;
     * deleteBrokenDownload matches on 1 for audio and 0 for video.
     */
    public String                  KEY_IS_MP3;
    /**
     * Size and chunk together give the progress percentage computed in getQueuedItems.
     */
    public String                  KEY_SIZE;
    public String                  KEY_CHUNK;
    public String                  KEY_URL;
    public String                  KEY_RETRY;
    public String                  KEY_THUMB_URL;
    /**
     * Appended after KEY_DATE, separated by a space, to form the orderBy of
     * getAllDownloadsAsTrack.
     */
    public String                  DESC;
    /**
     * When built through getInstance this is the application context, so the long-lived singleton
     * holds no Activity.
     */
    public final Context           mContext;

    public DownloadDatabase(Context context) {
        // The database name comes from a resource and the schema version is fixed at 3, which
        // decides when onUpgrade runs.
        super(context, EncryptedStrings.get(context, R.string.AtmMacDemonstrationUnprocessedOnly), null, 3);
        mContext = context;
        // Names must be loaded here because onCreate and every query use them; this is the first
        // place they are needed.
        ensureVariablesLoaded();
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; later calls return it
     * and ignore their context.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadDatabase(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * The null check on DATABASE_TABLE_DOWNLOADS makes repeat calls cost nothing once the names
     * are set.
     */
    public final void ensureVariablesLoaded() {
        if (DATABASE_TABLE_DOWNLOADS == null) {
            DATABASE_TABLE_DOWNLOADS = EncryptedStrings.get(mContext, R.string.MicroscopeBillTestedBladeNuma);
            DATABASE_TABLE_DOWNLOADS_BROKEN = EncryptedStrings.get(mContext, R.string.PatternsElisseeffTubeDevelopmentPlant);
            KEY_ID = EncryptedStrings.get(mContext, R.string.EniacYearComplementGenerationsClusters);
            KEY_VIDEO_ID = EncryptedStrings.get(mContext, R.string.HelpedIncludedNuclear);
            KEY_PATH = EncryptedStrings.get(mContext, R.string.RefersGearedMostly);
            KEY_TITLE = EncryptedStrings.get(mContext, R.string.ConventionallyReadonlyWillPulseGraham);
            KEY_DATE = EncryptedStrings.get(mContext, R.string.FameLaterAlmostAgainPunched);
            KEY_IS_MP3 = EncryptedStrings.get(mContext, R.string.MinicomputersBodyNineNorman);
            KEY_SIZE = EncryptedStrings.get(mContext, R.string.DamageDoiscientificamericanGermanyCpld);
            KEY_CHUNK = EncryptedStrings.get(mContext, R.string.DisciplineMayjuneCurrentCompleted);
            KEY_URL = EncryptedStrings.get(mContext, R.string.ShorterInternalIntegratorsJournal);
            KEY_RETRY = EncryptedStrings.get(mContext, R.string.SpecificallyDevelopProgramming);
            KEY_THUMB_URL = EncryptedStrings.get(mContext, R.string.StepOnlyJavascriptDoifif);
            KEY_PATH_VIDEO = EncryptedStrings.get(mContext, R.string.SolelyEffortDocumentaInterpretingProgram);

            // Repeats some earlier lookups and adds DESC; since DESC is set only here, it must
            // stay inside this block.
            DATABASE_TABLE_DOWNLOADS = EncryptedStrings.get(mContext, R.string.MicroscopeBillTestedBladeNuma);
            DATABASE_TABLE_DOWNLOADS_BROKEN = EncryptedStrings.get(mContext, R.string.PatternsElisseeffTubeDevelopmentPlant);
            KEY_RETRY = EncryptedStrings.get(mContext, R.string.SpecificallyDevelopProgramming);
            KEY_URL = EncryptedStrings.get(mContext, R.string.ShorterInternalIntegratorsJournal);
            KEY_THUMB_URL = EncryptedStrings.get(mContext, R.string.StepOnlyJavascriptDoifif);
            DESC = EncryptedStrings.get(mContext, R.string.SupplySendGuidePowerfulImposed);

        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Calls the loader again in case the names were cleared, since the CREATE statements below
        // are built from them.
        ensureVariablesLoaded();
        // The format string's placeholders are filled in this order: table, id, video id, title,
        // path, date, video path; changing the argument order changes the columns the schema gets.
        db.execSQL(
            String.format(
                EncryptedStrings.get(mContext, R.string.CompanyPioneerThomsonsAlexanderDenise),
                DATABASE_TABLE_DOWNLOADS, KEY_ID, KEY_VIDEO_ID, KEY_TITLE, KEY_PATH, KEY_DATE, KEY_PATH_VIDEO
            )
        );
        // Eleven arguments fill the unfinished-download schema; KEY_RETRY appears in the schema
        // but no method here writes it.
        db.execSQL(
            String.format(
                EncryptedStrings.get(mContext, R.string.ShellImprovementsAircraftAnything),
                DATABASE_TABLE_DOWNLOADS_BROKEN, KEY_ID, KEY_VIDEO_ID, KEY_IS_MP3, KEY_PATH, KEY_SIZE, KEY_CHUNK, KEY_TITLE, KEY_URL, KEY_RETRY, KEY_THUMB_URL
            )
        );
    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is below 3, so the first branch
     * runs on every upgrade.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int current, int newOne) {
        // Runs the resource statement with the unfinished-download table name appended after a
        // space.
        if (current < 3) {
            db.execSQL(EncryptedStrings.get(mContext, R.string.ChartFaxCorps) + " " + DATABASE_TABLE_DOWNLOADS_BROKEN);
        }
        // From version 1 both branches run in turn; from version 2 only the first runs before
        // onCreate.
        if (current < 2) {
            db.execSQL(
                String.format(EncryptedStrings.get(mContext, R.string.ShellImprovementsAircraftAnything),
                              DATABASE_TABLE_DOWNLOADS_BROKEN, KEY_ID, KEY_VIDEO_ID, KEY_IS_MP3, KEY_PATH, KEY_SIZE, KEY_CHUNK, KEY_TITLE, KEY_URL, KEY_RETRY, KEY_THUMB_URL
                ));
        }
        // Runs both CREATE statements after the branches above, so the finished-download schema is
        // created during every upgrade too.
        onCreate(db);
    }

    /**
     * Clears only the audio path column; the row, its title and video path remain, so
     * getAllDownloadsAsTrack can still list the video entry.
     */
    public final boolean delete(String videoId) {
        // Returns true if record exists and false otherwise
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_PATH, (String)null);
            // The update's row count becomes the result: one or more matched rows give true, none
            // gives false, and any exception is printed and also gives false.
            return (mInstance.getWritableDatabase().update(DATABASE_TABLE_DOWNLOADS, args, KEY_VIDEO_ID +
                                    EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                                    EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { videoId }) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors delete, but nulls the video path so the audio entry of the same row survives.
     */
    public final boolean deleteVideo(String videoId) {
        // Returns true if record exists and false otherwise
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_PATH_VIDEO, (String)null);
            return (mInstance.getWritableDatabase().update(DATABASE_TABLE_DOWNLOADS, args, KEY_VIDEO_ID +
                                    EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                                    EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { videoId }) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Upserts by video id: an existing row gets only its video path replaced and keeps its title
     * and date, while a new row is stamped with the current time in milliseconds.
     */
    public final void addDownloadVideo(String videoId, String path, String title) {
        // The selection is KEY_VIDEO_ID followed by two resource strings, bound to videoId as its
        // only argument; the same pattern matches rows in the methods below.
        Cursor cursor = mInstance.getReadableDatabase()
                        .query(DATABASE_TABLE_DOWNLOADS, new String[] { KEY_ID }, KEY_VIDEO_ID +
                               EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                               EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { videoId }, null, null, null);

        if (cursor.getCount() > 0) {
            ContentValues args = new ContentValues();
            args.put(KEY_PATH_VIDEO, path);
            // The lookup cursor is closed before the write in both branches, since only its count
            // is needed.
            cursor.close();
            mInstance.getWritableDatabase()
            .update(DATABASE_TABLE_DOWNLOADS, args, KEY_VIDEO_ID + EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                    EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { videoId });

        } else {
            ContentValues values = new ContentValues();
            values.put(KEY_VIDEO_ID, videoId);
            values.put(KEY_PATH_VIDEO, path);
            values.put(KEY_TITLE, title);
            values.put(KEY_DATE, System.currentTimeMillis());
            cursor.close();
            mInstance.getWritableDatabase().insert(DATABASE_TABLE_DOWNLOADS, null, values);
        }
    }
    /**
     * Same upsert as addDownloadVideo, but writes the audio path column, so calling both for one
     * id fills both paths on a single row.
     */
    public final void addDownload(String videoId, String path, String title) {
        Cursor cursor = mInstance.getReadableDatabase()
                        .query(DATABASE_TABLE_DOWNLOADS, new String[] { KEY_ID }, KEY_VIDEO_ID +
                               EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                               EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { videoId }, null, null, null);

        if (cursor.getCount() > 0) {
            ContentValues args = new ContentValues();
            args.put(KEY_PATH, path);
            cursor.close();
            mInstance.getWritableDatabase()
            .update(DATABASE_TABLE_DOWNLOADS, args, KEY_VIDEO_ID + EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                    EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { videoId });

        } else {
            ContentValues values = new ContentValues();
            values.put(KEY_VIDEO_ID, videoId);
            values.put(KEY_PATH, path);
            values.put(KEY_TITLE, title);
            values.put(KEY_DATE, System.currentTimeMillis());
            cursor.close();
            mInstance.getWritableDatabase().insert(DATABASE_TABLE_DOWNLOADS, null, values);
        }
    }

    /**
     * One row can produce two list entries: with both paths set, an audio item and then a video
     * item are added for the same id and title.
     */
    public final ArrayList<VideoItem> getAllDownloadsAsTrack() {
        ArrayList<VideoItem> downloads = new ArrayList<VideoItem>();
        Cursor cursor = mInstance.getReadableDatabase()
                        .query(DATABASE_TABLE_DOWNLOADS, new String[] { KEY_VIDEO_ID, KEY_TITLE, KEY_PATH, KEY_PATH_VIDEO }, null, null,
                               null, null, KEY_DATE + " " + DESC);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The path goes in the third constructor argument for audio and in the fourth for
                // video, leaving the other one null.
                if(cursor.getString(2) != null)
                    downloads.add(new VideoItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), null));
                if(cursor.getString(3) != null)
                    downloads.add(new VideoItem(cursor.getString(0), cursor.getString(1), null, cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        // Checked apart from the loop so an empty result still has its cursor closed.
        if (cursor != null) {
            cursor.close();
        }
        return downloads;
    }

    /**
     * Changes only rows that already exist; an unknown track.id inserts nothing and just closes
     * the cursor.
     */
    public final void updateTrackPath(VideoItem track, String path) {
        Cursor cursor = mInstance.getReadableDatabase()
                        .query(DATABASE_TABLE_DOWNLOADS, new String[] { KEY_ID }, KEY_VIDEO_ID +
                               EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                               EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { track.id }, null, null, null);
        if (cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            // The item's kind decides which path column gets the new value; the other column keeps
            // its value.
            if(track.isVideoItem)
                values.put(KEY_PATH_VIDEO, path);
            else
                values.put(KEY_PATH, path);

            cursor.close();

            mInstance.getWritableDatabase()
            .update(DATABASE_TABLE_DOWNLOADS, values, KEY_VIDEO_ID + EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                    EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { track.id });

        } else {
            cursor.close();
        }
    }
    /**
     * Returns {audio path, video path}; both stay null when no row matches or the query throws.
     */
    public final String[] getPath(String videoId) {
        String[] paths = {null, null};
        try {
            Cursor cursor = mInstance.getReadableDatabase()
                            .query(DATABASE_TABLE_DOWNLOADS, new String[] { KEY_PATH, KEY_PATH_VIDEO }, KEY_VIDEO_ID +
                                   EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                                   EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { videoId }, null,
                                   null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Each matching row overwrites both slots, so if several rows matched, the
                        // last one read would win.
                        do {

                            paths[0] = cursor.getString(0);
                            paths[1] = cursor.getString(1);

                        } while (cursor.moveToNext());
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable ignored) {
                    }
                    throw e;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Returns {has audio path, has video path} from the first matching row only; there is no
     * catch, so a query failure reaches the caller.
     */
    public final boolean[] isDownloaded(String videoId) {
        boolean ret[] = {false, false};
        // The format fills its placeholders with the two path columns, the table and the id
        // column, then the same resource pair that the other lookups use is appended.
        Cursor cursor = mInstance.getReadableDatabase()
                        .rawQuery(String.format(EncryptedStrings.get(mContext, R.string.SquareMachinesSlti), KEY_PATH, KEY_PATH_VIDEO, DATABASE_TABLE_DOWNLOADS, KEY_VIDEO_ID) +
                                EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                                EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey), new String[] { videoId });
        boolean exist = (cursor.getCount() > 0);
        if (exist) {
            cursor.moveToFirst();
            if(cursor.getString(0) != null)
                ret[0] = true;
            if(cursor.getString(1) != null)
                ret[1] = true;
        }
        cursor.close();
        return ret;
    }

    /**
     * Upserts one row per videoId and isMp3 pair; a null path or url is stored as an empty string,
     * while a null title or thumbUrl is stored as given.
     */
    public final void addBrokenDownload(String videoId, String path, String title, int isMp3, long size, long chunk, String url, String thumbUrl) {
        Cursor cursor = null;
        try {
            // A third resource string joins the id test and the KEY_IS_MP3 test, bound to videoId
            // and isMp3 in that order.
            cursor = mInstance.getReadableDatabase()
                            .query(DATABASE_TABLE_DOWNLOADS_BROKEN, new String[] { KEY_ID }, KEY_VIDEO_ID +
                                   EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                                   EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey) + " " +
                                   EncryptedStrings.get(mContext, R.string.UnresponsiveBediniAvoidEmergingBrowsers) + " " + KEY_IS_MP3 +
                                   EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                                   EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey),
                                   new String[] { videoId, String.valueOf(isMp3) }, null, null, null);
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put(KEY_VIDEO_ID, videoId);
                values.put(KEY_PATH, (path != null) ? path : "");
                values.put(KEY_TITLE, title);
                values.put(KEY_IS_MP3, isMp3);
                values.put(KEY_SIZE, size);
                values.put(KEY_CHUNK, chunk);
                values.put(KEY_URL, (url != null) ? url : "");
                values.put(KEY_THUMB_URL, thumbUrl);
                cursor.close();

                // The update uses the same two-condition selection, so an audio entry never
                // overwrites the video entry for the same id.
                mInstance.getWritableDatabase()
                .update(DATABASE_TABLE_DOWNLOADS_BROKEN, values, KEY_VIDEO_ID + EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                        EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey) + " " +
                        EncryptedStrings.get(mContext, R.string.UnresponsiveBediniAvoidEmergingBrowsers) + " " + KEY_IS_MP3 +
                        EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                        EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey),
                        new String[] { videoId, String.valueOf(isMp3) });
            } else {
                ContentValues values = new ContentValues();
                values.put(KEY_VIDEO_ID, videoId);
                values.put(KEY_PATH, (path != null) ? path : "");
                values.put(KEY_TITLE, title);
                values.put(KEY_IS_MP3, isMp3);
                values.put(KEY_SIZE, size);
                values.put(KEY_CHUNK, chunk);
                values.put(KEY_URL, (url != null) ? url : "");
                values.put(KEY_THUMB_URL, thumbUrl);
                cursor.close();

                mInstance.getWritableDatabase().insert(DATABASE_TABLE_DOWNLOADS_BROKEN, null, values);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored path and url back onto the item before removing its row; audio items match
     * KEY_IS_MP3 1 and video items match 0.
     */
    public final void deleteBrokenDownload(VideoItem t) {
        try {
            Cursor cursor = mInstance.getReadableDatabase()
                            .query(DATABASE_TABLE_DOWNLOADS_BROKEN, new String[] { KEY_VIDEO_ID, KEY_TITLE, KEY_IS_MP3, KEY_PATH, KEY_SIZE, KEY_CHUNK, KEY_URL, KEY_THUMB_URL }, KEY_VIDEO_ID +
                                   EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                                   EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey) + " " +
                                   EncryptedStrings.get(mContext, R.string.UnresponsiveBediniAvoidEmergingBrowsers) + " " + KEY_IS_MP3 +
                                   EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                                   EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey),
                                   new String[] { t.id, !t.isVideoItem ? String.valueOf(1) : String.valueOf(0) }, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Indexes follow this query's column list: 3 is KEY_PATH and 6 is KEY_URL, which
                // differs from the order used in getQueuedItems.
                if(t.isVideoItem) {
                    t.filePathVideo = cursor.getString(3);
                    t.directLinkToMp4 = cursor.getString(6);
                } else {
                    t.filePath = cursor.getString(3);
                    t.directLinkToMp3 = cursor.getString(6);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so the row is removed even if the lookup above failed, and a
        // failure here reaches the caller.
        mInstance.getReadableDatabase()
        .delete(DATABASE_TABLE_DOWNLOADS_BROKEN, KEY_VIDEO_ID + EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey) + " " +
                EncryptedStrings.get(mContext, R.string.UnresponsiveBediniAvoidEmergingBrowsers) + " " + KEY_IS_MP3 +
                EncryptedStrings.get(mContext, R.string.OnlyMeasurementCommercialResultsHazen) +
                EncryptedStrings.get(mContext, R.string.FourthMoseleyMagneticHarvey),
                new String[] { t.id, !t.isVideoItem ? String.valueOf(1) : String.valueOf(0) });
    }

    /**
     * Every stored broken download comes back flagged broken, ordered by row id (moved from
     * AutomaticallyThinkingSexagesimal.getAllDownloads). Progress is chunk/filesize*100 truncated
     * to an int. isMp3 1 puts the path in the audio slot and the link in directLinkToMp3; any
     * other value fills the video slot and directLinkToMp4.
     */
    ArrayList
    getQueuedItems() {
        // Uses a raw list whose elements are VideoItem objects.
        ArrayList $return = new ArrayList<>();
        // Index order matters below: 2 path, 3 media kind, 4 size, 5 chunk, 6 url, 7 thumbnail.
        String[] columns = new String[]{KEY_VIDEO_ID, KEY_TITLE, KEY_PATH, KEY_IS_MP3, KEY_SIZE, KEY_CHUNK, KEY_URL, KEY_THUMB_URL};
        Cursor c = mInstance.getReadableDatabase()
                .query(DATABASE_TABLE_DOWNLOADS_BROKEN, columns, null, null, null, null, KEY_ID);

        if (c != null && c.moveToFirst()) {
            do {
                // Exactly 1 means audio; 0 and any other value take the video branch.
                if (c.getInt(3) == 1) {
                    VideoItem datum = new VideoItem(c.getString(0), c.getString(1), c.getString(2), null);
                    datum.isBroken = true;
                    // Size and chunk are read with getInt, so values are handled as ints.
                    datum.filesize = c.getInt(4);
                    datum.chunk = c.getInt(5);
                    datum.directLinkToMp3 = c.getString(6);
                    datum.thumbnailLink = c.getString(7);
                    // Float division then a truncating cast: chunk 512 of filesize 2048 gives 0.25
                    // * 100 = 25. A filesize of 0 gives NaN for chunk 0, cast to 0, and Infinity
                    // otherwise, cast to Integer.MAX_VALUE.
                    datum.progress = (int) ((float) datum.chunk / (float) datum.filesize * 100);
                    datum.isVideoItem = false;
                    // The link is a resource-string prefix followed directly by the video id, with
                    // no separator added.
                    datum.videoLink = EncryptedStrings.get(mContext, R.string.YOUTUBE_DOMAIN) + datum.id;
                    $return.add(datum);
                } else {
                    // Video rows place the stored path in the fourth constructor argument, the
                    // video slot.
                    VideoItem datum = new VideoItem(c.getString(0), c.getString(1), null, c.getString(2));
                    datum.isBroken = true;
                    datum.filesize = c.getInt(4);
                    datum.chunk = c.getInt(5);
                    datum.directLinkToMp4 = c.getString(6);
                    datum.thumbnailLink = c.getString(7);
                    datum.progress = (int) ((float) datum.chunk / (float) datum.filesize * 100);
                    datum.isVideoItem = true;
                    datum.videoLink = EncryptedStrings.get(mContext, R.string.YOUTUBE_DOMAIN) + datum.id;
                    $return.add(datum);
                }
            } while (c.moveToNext());
        }
        // Closed after the loop so an empty table also releases its cursor.
        if (c != null) c.close();
        return $return;
    }
}
