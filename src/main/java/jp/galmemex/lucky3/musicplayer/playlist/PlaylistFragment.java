/*
 * Shows every playlist in a list and routes taps on it: a tap opens the playlist's songs, and a
 * long press offers rename, edit and delete. The list is rebuilt from Util.getPlaylist on each
 * resume and after a delete. mList is set together with each new adapter, so positions from click
 * callbacks index straight into the list being shown.
 */
package jp.galmemex.lucky3.musicplayer.playlist;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.galmemex.lucky3.musicplayer.R;
import jp.galmemex.lucky3.musicplayer.Util;
import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;

import utility.Log;

public class PlaylistFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private static final String TAG = "PlaylistFragment";

    private ArrayList<PlaylistItem> mList = null;
    private ListView mListView = null;
    private PlaylistAdapter mAdapter = null;

    public PlaylistFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_play_list, container, false);
        // Starts empty; real contents arrive in onResume through updateList, which depends on
        // mListView being set here.
        mList = new ArrayList<PlaylistItem>();
        mListView = (ListView) rootView.findViewById(R.id.listView1);
        mAdapter = new PlaylistAdapter(getActivity(), R.layout.item_playlist, 0, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        updateList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Log.d(TAG, "onItemClick");
        final PlaylistItem item = mList.get(position);
        final int playlistId = item.getId();
        final String playlistTitle = item.getPlaylistTitle();
        final Intent intent = new Intent(getActivity(), PlaylistMusiclistActivity.class);
        // Both id and title are sent so the next screen can load the songs and set its title.
        intent.putExtra(PlaylistMusiclistFragment.PLAYLIST_ID, playlistId);
        intent.putExtra(PlaylistMusiclistFragment.PLAYLIST_TITLE, playlistTitle);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
            long id) {
        Log.d(TAG, "onItemLongClick");
        Resources r = getResources();
        
        // The order of these labels fixes the which index handled in onClickForDialog: 0 is
        // rename, 1 is edit and 2 is delete.
        String[] items = new String[] {
                r.getString(R.string.dialog_menu_name_edit),
                r.getString(R.string.dialog_menu_edit),
                r.getString(R.string.dialog_menu_delete),
        };
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        dlg.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position is captured as final so the dialog acts on the row that was
                // long-pressed when it opened.
                onClickForDialog(dialog, which, position);
            }
        });
        dlg.show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
    
    private void onClickForDialog(DialogInterface dialog, int which, int position) {
        Log.d(TAG, "onClickForDialog");
        final PlaylistItem item = mList.get(position);
        final int playlistId = item.getId();
        switch (which) {
        case 0:
            // rename the playlist
            Util.editPlaylistName(getActivity(), this, playlistId);
            break;
            
        case 1:
            // open the music list in playlist edit mode
            final Intent intent = new Intent(getActivity().getApplicationContext(), MusicListTabActivity.class);
            intent.putExtra("activity_mode", MusicListTabActivity.LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST);
            intent.putExtra(PlaylistMusiclistFragment.PLAYLIST_ID, playlistId);
            startActivity(intent);
            break;
            
        case 2:
            Util.deletePlaylist(getActivity(), playlistId);
            // Reloads so the deleted playlist's row goes away and mList matches the new adapter
            // again.
            updateList();
            break;
        }
    }

    /**
     * Replaces both the list and the adapter rather than changing the old list in place; mListView
     * must already exist, so this must not be called before onCreateView.
     */
    public void updateList() {
        Log.d(TAG, "updateList");
        mList = Util.getPlaylist(getActivity());
        mAdapter = new PlaylistAdapter(getActivity(), R.layout.item_playlist, 0, mList);
        mListView.setAdapter(mAdapter);
    }

}
