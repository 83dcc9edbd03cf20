package jp.galmemex.lucky3.musicplayer.musiclist.list;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import jp.galmemex.lucky3.musicplayer.musiclist.base.Item;
import jp.galmemex.lucky3.musicplayer.musiclist.base.ItemListFragment;

/**
 * Tab that lists every track with no filtering.
 */
public class AllListFragment extends ItemListFragment {

    /** ログ用タグ. */
    private static final String TAG = "AllListFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        mFragment = this;

        super.onCreate(savedInstanceState);
    }

    /**
     * 現状全音楽を返す。
     *
     * @param list 全音楽リスト
     * @return 全音楽リスト
     */
    @Override
    public ArrayList<Item> getDispMusicList(ArrayList<Item> list) {
        Log.d(TAG, "getDispMusicList");

        // Returns a shallow copy, so changing the returned list does not reorder the caller's
        // list, but both lists share the same Item objects.
        return (ArrayList<Item>)list.clone();
    }
}
