/*
 * Lists the songs of one playlist and starts the player at a tapped song, passing the ids of the
 * whole list. The songs are reloaded on each resume using the playlist id in the fragment
 * arguments, and the scroll position saved in onPause is restored afterwards. mDispList and
 * mIdList are rebuilt together, so a row position also indexes the id list.
 */
package jp.galmemex.lucky3.musicplayer.playlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.galmemex.lucky3.musicplayer.R;
import jp.galmemex.lucky3.musicplayer.Util;
import jp.galmemex.lucky3.musicplayer.musiclist.base.BaseFragment;
import jp.galmemex.lucky3.musicplayer.musiclist.base.Item;
import jp.galmemex.lucky3.musicplayer.musiclist.base.ItemAdapter;
import jp.galmemex.lucky3.musicplayer.player.MediaPlayerEx;
import jp.galmemex.lucky3.musicplayer.player.MusicPlayerActivity;

import utility.KUtil;
import utility.Log;

public class PlaylistMusiclistFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final String PLAYLIST_ID = "playlist_id";
    public static final String PLAYLIST_TITLE = "playlist_title";
    private static final String TAG = "PlaylistMusiclistFragment";

    private ArrayList<Item> mDispList = null;

    private ArrayList<Integer> mIdList = null;

    private View mView = null;
    private ListView mListView = null;
    private ItemAdapter mAdapter = null;
    /**
     * Scroll state saved in onPause; onDestroyView does not reset these two, so the position also
     * carries over to a recreated view.
     */
    private int mPosition = 0;
    private int mYoffset = 0;

    public PlaylistMusiclistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
                
        mDispList = new ArrayList<Item>();
        
        // Starts empty; onResume swaps in the loaded songs.
        mAdapter = new ItemAdapter(getActivity(), R.layout.item, 0, mDispList);
        mView = inflater.inflate(R.layout.music_list, container, false);
        mListView = (ListView) mView.findViewById(R.id.listView1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        KUtil.setAds(getActivity(), mView,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                R.id.container);
        return mView;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The arguments must hold the id; getInt returns 0 if the key is absent.
        final int playlistId = getArguments().getInt(PLAYLIST_ID);
        mDispList = Util.getMusicInfoForPlayList(getActivity(), playlistId);
        // Derived from mDispList right after it loads, so both lists have the same order.
        mIdList = Util.getMusicPlayerIdList(mDispList);
        mAdapter = new ItemAdapter(getActivity(), R.layout.item, 0, mDispList);
        mListView.setAdapter(mAdapter);
        // Example: if row 5 was first when paused and its top sat 20 pixels above the list, this
        // gets (5, -20) and shows the same partial row.
        mListView.setSelectionFromTop(mPosition, mYoffset);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        mPosition = mListView.getFirstVisiblePosition();
        View firstChild = mListView.getChildAt(0);
        // An empty list has no child, so the offset falls back to 0.
        mYoffset = (firstChild == null) ? 0 : firstChild.getTop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Log.d(TAG, "onItemClick");
        final Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
        intent.putExtra("player_activity_mode", MusicPlayerActivity.LAUNCH_MODE_ACTIVITY_NORMAL);
        // Position is both the tapped row and the index into the id list sent with it.
        intent.putExtra("play_music_position", position);
        intent.putIntegerArrayListExtra("play_music_id_list", mIdList);
        intent.putExtra("place", MediaPlayerEx.PLACE_PLAYLIST);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        Log.d(TAG, "onItemLongClick");
        // Returning false leaves the long press unconsumed, so nothing happens for it here.
        return false;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        
        // drop references held by this fragment's view
        mDispList = null;
        mIdList = null;
        mView = null;
        // The adapter is detached before the field is cleared; swapping these two lines would
        // dereference null.
        mListView.setAdapter(null);
        mListView = null;
        mAdapter = null;
    }

}
