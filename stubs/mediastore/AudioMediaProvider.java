/*
 * Stand-in for the phone's media store audio table (authority "media",
 * MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), which Robolectric lacks. It answers a query with
 * one row per audio file found under external storage, each column computed from the file:
 * a stable _id from the path, title from the name, artist and album from the folders
 * Music/<artist>/<album>/, stable artist_id and album_id from those names, duration from a WAV
 * header, _size and dates (seconds) from the file. Columns it can't know are null. Read-only;
 * the selection is not applied. Runs register it with Robolectric under "media".
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioMediaProvider extends ContentProvider {

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("wav", "mp3", "ogg", "m4a", "flac");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), files);
        List<Object[]> rows = new ArrayList<Object[]>();
        for (File file : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(file, projection[i]);
            }
            rows.add(row);
        }
        sort(rows, projection, sortOrder);
        MatrixCursor cursor = new MatrixCursor(projection, rows.size());
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (AUDIO_EXTENSIONS.contains(extension(child.getName()))) {
                out.add(child);
            }
        }
    }

    private static Object column(File file, String name) {
        String fileName = file.getName();
        File albumDir = file.getParentFile();
        File artistDir = albumDir.getParentFile();
        boolean inMusic = artistDir.getParentFile() != null && "Music".equals(artistDir.getParentFile().getName());
        String artist = inMusic ? artistDir.getName() : null;
        String album = inMusic ? albumDir.getName() : null;
        switch (name) {
            case "_id": return stableId(file.getAbsolutePath());
            case "_data": return file.getAbsolutePath();
            case "_display_name": return fileName;
            case "title": return fileName.substring(0, fileName.length() - extension(fileName).length() - 1);
            case "artist": return artist;
            case "album": return album;
            case "artist_id": return artist == null ? null : stableId(artist);
            case "album_id": return album == null ? null : stableId(artist + "/" + album);
            case "duration": return wavDuration(file);
            case "_size": return file.length();
            case "date_added":
            case "date_modified": return file.lastModified() / 1000;
            default: return null;
        }
    }

    private static int stableId(String key) {
        return key.hashCode() & 0x7fffffff;
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
    }

    /** Milliseconds from a RIFF/WAVE header's byte rate and data chunk size; null for other files. */
    private static Integer wavDuration(File file) {
        if (!"wav".equals(extension(file.getName()))) {
            return null;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(12);
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    in.seek(in.getFilePointer() - 12 + size);
                } else if (chunk.equals("data")) {
                    return byteRate == 0 ? null : (int) (size * 1000 / byteRate);
                } else {
                    in.seek(in.getFilePointer() + size);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /** Orders rows by a "column [ASC|DESC]" sort order over a projected column. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void sort(List<Object[]> rows, String[] projection, String sortOrder) {
        if (sortOrder == null) {
            return;
        }
        String[] parts = sortOrder.trim().split("\\s+");
        // Unlike the platform provider's SQL ORDER BY, only a projected column named by the first
        // word counts here. Anything else in that place, such as "title," in "title, artist",
        // leaves the rows unsorted, and later words other than DESC, such as a collation, are
        // ignored.
        final int index = Arrays.asList(projection).indexOf(parts[0]);
        if (index < 0) {
            return;
        }
        Comparator<Object[]> byColumn = new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                if (a[index] == null || b[index] == null) {
                    return a[index] == null ? (b[index] == null ? 0 : -1) : 1;
                }
                return ((Comparable) a[index]).compareTo(b[index]);
            }
        };
        boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
        Collections.sort(rows, descending ? Collections.reverseOrder(byColumn) : byColumn);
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
