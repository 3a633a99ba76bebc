/*
 * Turns a Uri into a file system path string, or null when no rule applies. getPath first handles
 * document Uris on API 19 and up, branching by authority into storage-volume documents, documents
 * with a numeric id, and media documents. It then handles other content Uris and file Uris.
 * Content lookups end in getDataColumn, which queries the provider for one column and reads the
 * first row. STANDARD_DIRECTORIES, filled once in the static block, lists the public directory
 * names that the public-volume case resolves directly. All authority, scheme, separator and column
 * strings come from EncryptedStrings, so every match depends on those resource values.
 */
package com.lorbevo.music;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public final class PathUtils {

    @SuppressLint("NewApi")
    @TargetApi(19)
    public static String getPath(final Context context, final Uri uri) {

        // Document Uris exist only from API 19, so older devices skip to the scheme checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            final String packageName = EncryptedStrings.get(App.appContext, R.string.storage_authority);
            String authority = packageName;
            // For storage-volume documents the id splits into a volume type and a path relative to
            // that volume. split[1] exists only when the id contains the separator.
            if (authority.equals(uri.getAuthority())) {
                // the document id holds a volume type and a path relative to that volume
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(EncryptedStrings.get(context, R.string.document_id_separator));
                final String type = split[0];

                if (type != null) {

                    // The root type maps to the primary external storage directory plus the
                    // relative path, or to the directory alone when the id has no path part.
                    if (EncryptedStrings.get(context, R.string.storage_type_root).equalsIgnoreCase(type)) {

                        final String pathName = Environment.getExternalStorageDirectory() + EncryptedStrings.get(context, R.string.path_separator);
                        return split.length > 1 ? pathName + split[1] : pathName;

                    } else if (EncryptedStrings.get(context, R.string.storage_type_public).equalsIgnoreCase(type)) {

                        // a known public directory name resolves to that directory itself
                        if (split.length > 1) {
                            // The relative path must equal a standard directory name exactly to
                            // map to that public directory. For example, Music matches, but Music
                            // followed by a file name does not and falls through.
                            boolean isPublicDir = false;
                            try {
                                for (String sd : STANDARD_DIRECTORIES) {
                                    if (sd.equals(split[1])) {
                                        isPublicDir = true;
                                        break;
                                    }
                                }
                            } catch (Exception ignore) {}
                            if (isPublicDir) return Environment.getExternalStoragePublicDirectory(split[1]) + EncryptedStrings.get(context, R.string.path_separator);
                        }

                        // Any other relative path resolves under the public Documents directory.
                        final String downloadRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + EncryptedStrings.get(context, R.string.path_separator);
                        return split.length > 1 ? downloadRoot + split[1] : downloadRoot;

                    } else {
                        // Any other type is treated as a secondary volume id. App-specific
                        // external dirs on primary storage are skipped, and each remaining dir is
                        // searched for the mount segment at index 1 and the volume type at index
                        // 2.
                        final String lookFor = Environment.getExternalStorageDirectory().getAbsolutePath();

                        // parse through all the external storage dirs outside the primary storage
                        final File[] dirs = context.getExternalFilesDirs(null);
                        final int size = dirs != null ? dirs.length : 0;
                        final StringBuilder sb = new StringBuilder();
                        // If no dir matches, the loop ends and control drops to the final return
                        // null.
                        for (int i = 0; i < size; i++) {
                            final File dir = dirs[i];
                            if (dir != null && dir.getAbsolutePath().startsWith(lookFor)) continue;
                            final String sPath = dir != null ? dir.getAbsolutePath() : null;
                            if (TextUtils.isEmpty(sPath) || sPath == null) continue;
                            final String[] sDirParts = sPath.split(EncryptedStrings.get(context, R.string.path_separator));
                            final int len = sDirParts.length;
                            if (len > 2 && EncryptedStrings.get(context, R.string.storage_mount_dir).equalsIgnoreCase(sDirParts[1]) && type.equalsIgnoreCase(sDirParts[2])) {
                                // rebuild the volume root from the path parts up to the stop segment
                                boolean ok = false;
                                // The volume root is rebuilt from segment 1 up to, but not
                                // including, the stop segment. For parts [, A, T, X, S, Y] with
                                // stop segment S, this gives separator A separator T separator X.
                                // A dir with no stop segment returns nothing, and the search goes
                                // on.
                                sb.setLength(0);
                                sb.append(EncryptedStrings.get(context, R.string.path_separator)).append(sDirParts[1]);
                                for (int j = 2; j < len; j++) {
                                    if (EncryptedStrings.get(context, R.string.storage_stop_segment).equalsIgnoreCase(sDirParts[j])) {
                                        ok = true;
                                        break;
                                    }
                                    sb.append(EncryptedStrings.get(context, R.string.path_separator)).append(sDirParts[j]);
                                }
                                if (ok) {
                                    final File ssd = new File(sb.toString());
                                    return new File(ssd, split[1]).getAbsolutePath();
                                }
                            }
                        }
                    }
                }

            } else if (EncryptedStrings.get(App.appContext, R.string.id_document_authority).equals(uri.getAuthority())) {
                // The document id is a number appended to a base content Uri. A non-numeric id
                // makes Long.parseLong throw NumberFormatException, which reaches the caller.
                final String id = DocumentsContract.getDocumentId(uri);
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse(EncryptedStrings.get(context, R.string.id_document_base_uri)), Long.parseLong(id));

                return getDataColumn(context, contentUri, null, null);

            } else if (EncryptedStrings.get(App.appContext, R.string.media_authority).equals(uri.getAuthority())) {
                // A media document id holds a media kind and a row id. The kind picks the image,
                // video or audio table, and the row id becomes the only selection argument.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(EncryptedStrings.get(context, R.string.document_id_separator));
                final String type = split[0];

                Uri contentUri = null;
                if (EncryptedStrings.get(context, R.string.media_type_image).equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (EncryptedStrings.get(context, R.string.media_type_video).equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (EncryptedStrings.get(context, R.string.media_type_audio).equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = EncryptedStrings.get(context, R.string.media_selection);
                final String[] selectionArgs = new String[] { split[1] };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if (EncryptedStrings.get(context, R.string.content_scheme).equalsIgnoreCase(uri.getScheme())) {

            // For this authority the last path segment is already the path, so no query runs.
            if (EncryptedStrings.get(App.appContext, R.string.last_segment_authority).equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }
            // Any other content Uri is queried directly, with no selection.
            return getDataColumn(context, uri, null, null);

        } else if (EncryptedStrings.get(context, R.string.file_scheme).equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path.
            return uri.getPath();
        }
        return null;
    }

    /**
     * Queries uri for one column, whose name is joined from two resource parts, and returns its
     * value from the first row. It returns null when the cursor is null or empty. The finally
     * block closes the cursor on every path, including when getColumnIndexOrThrow throws.
     */
    public static String getDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {

        Cursor cursor = null;
        final String column = EncryptedStrings.get(context, R.string.data_column_start) + EncryptedStrings.get(context, R.string.data_column_end);
        final String[] projection = { column };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Filled in the static block. DIRECTORY_DOCUMENTS is included only on API 19 and up, where
     * that constant exists.
     */
    public static String[] STANDARD_DIRECTORIES;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            STANDARD_DIRECTORIES = new String[] {
                    Environment.DIRECTORY_MUSIC,
                    Environment.DIRECTORY_PODCASTS,
                    Environment.DIRECTORY_RINGTONES,
                    Environment.DIRECTORY_ALARMS,
                    Environment.DIRECTORY_NOTIFICATIONS,
                    Environment.DIRECTORY_PICTURES,
                    Environment.DIRECTORY_MOVIES,
                    Environment.DIRECTORY_DOWNLOADS,
                    Environment.DIRECTORY_DCIM,
                    Environment.DIRECTORY_DOCUMENTS
            };
        } else {
            STANDARD_DIRECTORIES = new String[] {
                    Environment.DIRECTORY_MUSIC,
                    Environment.DIRECTORY_PODCASTS,
                    Environment.DIRECTORY_RINGTONES,
                    Environment.DIRECTORY_ALARMS,
                    Environment.DIRECTORY_NOTIFICATIONS,
                    Environment.DIRECTORY_PICTURES,
                    Environment.DIRECTORY_MOVIES,
                    Environment.DIRECTORY_DOWNLOADS,
                    Environment.DIRECTORY_DCIM
            };
        }
    }
}
