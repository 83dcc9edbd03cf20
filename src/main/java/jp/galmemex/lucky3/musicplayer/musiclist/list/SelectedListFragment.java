/*
 * Shows only the tracks marked as selected, by overriding the ItemListFragment hook that turns the
 * full track list into the displayed one.
 */
package jp.galmemex.lucky3.musicplayer.musiclist.list;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import jp.galmemex.lucky3.musicplayer.musiclist.base.Item;
import jp.galmemex.lucky3.musicplayer.musiclist.base.ItemListFragment;

public class SelectedListFragment extends ItemListFragment {

    /** ログ用タグ. */
    private static final String TAG = "SelectedListFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        mFragment = this;

        super.onCreate(savedInstanceState);
    }

    /**
     * 選択されている音楽を返す
     *
     * @param list 全音楽リスト
     * @return 選択されている音楽リスト
     */
    @Override
    public ArrayList<Item> getDispMusicList(ArrayList<Item> list) {
        Log.d(TAG, "getDispMusicList");

        ArrayList<Item> retList = new ArrayList<Item>();

        // Copies each item whose getSelection is true, keeping order; with nothing selected the
        // result is an empty list, never null.
        for(int i =0; i<list.size(); i++) {
            if (list.get(i).getSelection()){
                retList.add(list.get(i));
            }
        }

        return retList;
    }

}
