/*
 * Hosts the song list of one playlist. It reads the playlist id and title from its starting intent
 * and titles the screen with that name. On first creation it adds a PlaylistMusiclistFragment that
 * carries the id in its arguments. Its action bar also has a button that opens the player in a
 * separate launch mode.
 */
package jp.galmemex.lucky3.musicplayer.playlist;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import jp.galmemex.lucky3.musicplayer.R;
import jp.galmemex.lucky3.musicplayer.player.MusicPlayerActivity;

import utility.Log;

public class PlaylistMusiclistActivity extends Activity {
    public static final String TAG = "PlaylistMusiclistActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musiclist_for_playlist);

        final Intent intent = getIntent();
        // A missing id falls back to 0; a missing title makes getStringExtra return null.
        int playlistId = intent.getIntExtra(PlaylistMusiclistFragment.PLAYLIST_ID, 0);
        String playlistTitle = intent.getStringExtra(PlaylistMusiclistFragment.PLAYLIST_TITLE);
        setTitle(playlistTitle);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            initLayout(playlistId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        // The item has no id, so onOptionsItemSelected recognizes it by this exact title; both
        // strings must stay equal.
        MenuItem actionItem = menu.add("somewhere player");
        actionItem.setIcon(R.drawable.somewhere_player);
        actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected");
        if (item.getTitle().equals("somewhere player")) {
            final Intent intent = new Intent(this, MusicPlayerActivity.class);
            intent.putExtra("player_activity_mode", MusicPlayerActivity.LAUNCH_MODE_ACTIVITY_SOMEWHERE);
            startActivity(intent);
        }
        // The superclass result is returned even when this item was handled above.
        return super.onOptionsItemSelected(item);
    }

    private void initLayout(int playlistId) {
        Log.d(TAG, "initLayout");
        PlaylistMusiclistFragment fragment = new PlaylistMusiclistFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PlaylistMusiclistFragment.PLAYLIST_ID, playlistId);
        // The id goes into the arguments bundle so it survives fragment recreation; the fragment
        // reads it again in every onResume.
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction().add(R.id.fragment_musiclist_in_playlist, fragment)
                .commit();
    }
}
