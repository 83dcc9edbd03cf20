/*
 * Lists albums as groups and returns the tracks of one album, through the group hooks it overrides
 * from GroupListFragment. getDispMusicListForGenre runs one grouped query on the MusicList table
 * and builds a GroupItem per album id, holding its name and track count and sorted by album name.
 * getGenreAdapter wraps such a list for display. getDispMusicList filters the hosting activity's
 * full track list by album id.
 */
package jp.galmemex.lucky3.musicplayer.musiclist.list;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import java.util.ArrayList;

import jp.galmemex.lucky3.musicplayer.R;
import jp.galmemex.lucky3.musicplayer.database.DBHelper;
import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;
import jp.galmemex.lucky3.musicplayer.musiclist.base.GroupItem;
import jp.galmemex.lucky3.musicplayer.musiclist.base.GroupItemAdapter;
import jp.galmemex.lucky3.musicplayer.musiclist.base.GroupListFragment;
import jp.galmemex.lucky3.musicplayer.musiclist.base.Item;

import utility.Log;

public class AlbumListFragment extends GroupListFragment implements CompoundButton.OnCheckedChangeListener,
                                                                    View.OnClickListener,
                                                                    AdapterView.OnItemClickListener,
                                                                    AdapterView.OnItemLongClickListener{

    /** ログ用タグ. */
    private static final String TAG = "AlbumListFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // mFragment is assigned before the base onCreate runs, so it is already set while that
        // call executes.
        mFragment = this;

        super.onCreate(savedInstanceState);
    }

    @Override
    public GroupItemAdapter getGenreAdapter(ArrayList<GroupItem> dispGenreList) {
        Log.d(TAG, "setGenreAdapter");

        // Built on the application context rather than the activity, with the item_genre row
        // layout for each group.
        GroupItemAdapter adapter = new GroupItemAdapter(getActivity().getApplicationContext(),
                R.layout.item_genre, 0, dispGenreList);

        return adapter;
    }

    /**
     * ジャンルで指定された音楽リストを返す。
     *
     * @param genreId ジャンルのID
     * @return ジャンルで指定された音楽リスト
     */
    @Override
    public ArrayList<Item> getDispMusicList(int genreId) {
        Log.d(TAG, "getDispMusicList");

        // The hosting activity must be a MusicListTabActivity, or this cast throws
        // ClassCastException.
        MusicListTabActivity activity = (MusicListTabActivity)getActivity();
        ArrayList<Item> retList = new ArrayList<Item>();

        //全音楽リストから指定されたジャンルの音楽リストを作成
        ArrayList<Item> allMusicList = activity.getMusicList();
        int cnt = allMusicList.size();
        // A single pass keeps the full list's order, and the argument is compared with getAlbumId.
        // Example: album ids 3, 5, 3 and an argument of 3 return the first and third tracks; an id
        // matching nothing returns an empty list.
        for(int i=0; i<cnt; i++) {
            //ジャンルのIDが指定したIDと等しい音楽を抽出
            if (allMusicList.get(i).getAlbumId() == genreId) {
                retList.add(allMusicList.get(i));
            }
        }
        return retList;
    }

    @Override
    public ArrayList<GroupItem> getDispMusicListForGenre() {
        Log.d(TAG, "getMusicListForGenre");

        ArrayList<GroupItem> retList = new ArrayList<GroupItem>();

        DBHelper helper = new DBHelper(getActivity().getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();

        String columnId = "album_id";
        String columnName = "album";
        String table = "MusicList";

        // One row per album_id with its row count. Example: rows with album_id 7, 7, 9 give (7,
        // name, 2) and (9, name, 1), then ordered by album text. SQLite takes the bare album
        // column of each group from one of its rows.
        String sql = "SELECT " + columnId + ", " + columnName + ", " +
                "COUNT(" + columnId + ") FROM " + table + " GROUP BY " + columnId +
                " ORDER BY " + columnName +" ASC";

        Cursor c = db.rawQuery(sql, null);

        if (c != null) {
            boolean hasRow = c.moveToFirst();

            while (hasRow) {
                // The count is read by position 2 because the COUNT expression has no alias to
                // look up; id and name are found by column name.
                GroupItem item = new GroupItem(c.getInt(c.getColumnIndex(columnId)),
                        c.getString(c.getColumnIndex(columnName)), c.getInt(2), false);
                retList.add(item);
                hasRow = c.moveToNext();
            }

            // Cursor and database are closed only after every row has been copied, and the
            // returned list is empty when the table has no rows.
            c.close();
            db.close();

            return retList;
        }
        // Reached only when rawQuery gives no cursor, so callers must handle a null result as well
        // as an empty list.
        return null;
    }

}
