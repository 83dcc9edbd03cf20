/*
 * Shows the music library in action-bar tabs and, depending on the launch mode passed in the
 * intent, either browses it or builds a playlist from selections. onCreate reads the mode and sets
 * the title. It then loads every stored track into mList and, when editing, marks the playlist's
 * existing tracks as selected before the tabs are built. mList is a single list handed out
 * unchanged by getMusicList, so the selection flags set through setSelection are what the save
 * menu passes to the playlist dialog. In normal mode the menu instead offers a shortcut that opens
 * the player.
 */
package jp.galmemex.lucky3.musicplayer.musiclist;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

import jp.galmemex.lucky3.musicplayer.R;
import jp.galmemex.lucky3.musicplayer.Util;
import jp.galmemex.lucky3.musicplayer.musiclist.base.Item;
import jp.galmemex.lucky3.musicplayer.musiclist.list.AlbumListFragment;
import jp.galmemex.lucky3.musicplayer.musiclist.list.AllListFragment;
import jp.galmemex.lucky3.musicplayer.musiclist.list.ArtistListFragment;
import jp.galmemex.lucky3.musicplayer.musiclist.list.SelectedListFragment;
import jp.galmemex.lucky3.musicplayer.player.MusicPlayerActivity;

import utility.Log;

/**
 * 音楽一覧表示アクティビティ.
 */
public class MusicListTabActivity extends Activity {

	private static final String TAG = "MusicListTabActivity";

	/** Saveプレイリスト */
	private static final int MENU_ID_SAVE_PLAYLIST = 1;

	/** プレイリストID不正 */
	public static final int PLAYLIST_ID_ERROR = -1;
	/**
	 * The playlist being edited; it stays -1 in normal and create modes and is passed to the save
	 * dialog as it is.
	 */
	int mPlaylistId = PLAYLIST_ID_ERROR;
	/** プレイリストID */
	public static final String PLAYLIST_ID = "playlist_id";

	/** 画面起動種別 */
	public static final String LAUNCH_MODE_ACTIVITY = "activity_mode";
	/**
	 * Values read from the LAUNCH_MODE_ACTIVITY intent extra; any other value sets no title, adds
	 * no menu items and no Selected tab.
	 */
	public static final int LAUNCH_MODE_ACTIVITY_NORMAL = 0;
	public static final int LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST = 1;
	public static final int LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST = 2;
	/** 画面起動種別 */
	private int mModeActivity = LAUNCH_MODE_ACTIVITY_NORMAL;

	/** リスト */
	private ArrayList<Item> mList = null;

	/**
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// 使われ方確認
		Intent intent = getIntent();
		// A missing extra means normal browsing.
		mModeActivity = intent.getIntExtra(LAUNCH_MODE_ACTIVITY,
				LAUNCH_MODE_ACTIVITY_NORMAL);
		switch (mModeActivity) {
		case LAUNCH_MODE_ACTIVITY_NORMAL:
			setTitle(R.string.title_musiclist_normal);
			break;
		case LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST:
			setTitle(R.string.title_musiclist_playlist_create);
			break;
		case LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST:
			setTitle(R.string.title_musiclist_playlist_edit);
			break;
		}

		// リスト取得
		mList = Util.getMusicInfoFromDatabase(getApplicationContext());

		// プレイリスト編集の場合
		if (mModeActivity == LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST) {
			// A missing PLAYLIST_ID extra leaves -1, which is still passed to
			// Util.getMusicInfoForPlayList.
			mPlaylistId = intent.getIntExtra(PLAYLIST_ID, PLAYLIST_ID_ERROR);

			// プレイリストIDからリスト取得
			ArrayList<Item> list = Util.getMusicInfoForPlayList(
					getApplicationContext(), mPlaylistId);
			ArrayList<Integer> idList = Util.getMusicPlayerIdList(list);
			// This must run after mList is loaded, because setSelection walks mList; ids with no
			// match in mList change nothing.
			for (int i = 0; i < idList.size(); i++) {
				setSelection(idList.get(i), true);
			}
		}

		// Tabs are added after the list and selections are ready, because adding the first tab
		// selects it and its listener runs at once.
		initTab();
	}

	/**
	 * アクションバーにタブを設定する
	 */
	private void initTab() {
		Log.d(TAG, "initTab");
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab()
				.setText(R.string.tab_name_song)
				.setTabListener(
						new TabListener<AllListFragment>(this, "all",
								AllListFragment.class)));
		actionBar.addTab(actionBar.newTab()
				.setText(R.string.tab_name_artist)
				.setTabListener(
						new TabListener<ArtistListFragment>(this, "artist",
								ArtistListFragment.class)));
		actionBar.addTab(actionBar.newTab()
				.setText(R.string.tab_name_album)
				.setTabListener(
						new TabListener<AlbumListFragment>(this, "album",
								AlbumListFragment.class)));

		// 選択中
		if ((mModeActivity == LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST)
				|| (mModeActivity == LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST)) {
			// The Selected tab exists only while a playlist is being created or edited.
			actionBar.addTab(actionBar
					.newTab()
					.setText(R.string.tab_name_selected)
					.setTabListener(
							new TabListener<SelectedListFragment>(this,
									"selected", SelectedListFragment.class)));
		}
	}

	/**
	 * 音楽リストを返す
	 * 
	 * @return
	 */
	public ArrayList<Item> getMusicList() {
		Log.d(TAG, "getMusicList");
		// Returns the list object itself, not a copy, so a caller that changes it also changes
		// what the save menu passes on.
		return mList;
	}

	/**
	 * Sets the flag on every item with this id, not only the first: two entries with id 5 would
	 * both change.
	 */
	public void setSelection(int musicId, boolean isSelection) {
		Log.d(TAG, "setSelection");
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId() == musicId) {
				mList.get(i).setSelection(isSelection);
			}
		}
	}

	/**
	 * 起動Activity種別を返す
	 * 
	 * @return
	 */
	public int getLaunchModeActivity() {
		Log.d(TAG, "getLaunchModeActivity");
		return mModeActivity;
	}

	/**
	 * オプションメニュー.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(TAG, "onCreateOptionsMenu");
		switch (mModeActivity) {
		case LAUNCH_MODE_ACTIVITY_NORMAL:
			// This item gets no explicit id and is recognised later only by its title text, so
			// both strings must stay identical.
			MenuItem item = menu.add("somewhere player");
			item.setIcon(R.drawable.somewhere_player);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			break;
		case LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST:
		case LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST:
			// プレイリスト保存
			menu.add(Menu.NONE, MENU_ID_SAVE_PLAYLIST, Menu.NONE,
					R.string.menu_save_playlist);
			break;
		}
		return true;
	}

	/**
	 * オプションメニュー選択.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "onOptionsItemSelected");
		int id = item.getItemId();
		switch (id) {
		case MENU_ID_SAVE_PLAYLIST:
			// A null or empty list shows a toast and opens no dialog.
			if (mList == null) {
				Toast.makeText(this, R.string.playlist_toast_null_list,
						Toast.LENGTH_LONG).show();
				break;
			}

			if (mList.size() <= 0) {
				Toast.makeText(this, R.string.playlist_toast_no_music,
						Toast.LENGTH_LONG).show();
				break;
			}
			// The whole list is passed with its selection flags, together with the playlist id,
			// which is -1 when creating.
			Util.showPlaylistSaveDialog(this, this, mList, mPlaylistId);
			break;
		}

		// somewhere playerの場合
				if (item.getTitle().equals("somewhere player")) {
					// Runs after the switch for any item whose title is the shortcut text, and
					// opens the player in its somewhere mode.
					Intent intent = new Intent(this, MusicPlayerActivity.class);
					intent.putExtra("player_activity_mode", MusicPlayerActivity.LAUNCH_MODE_ACTIVITY_SOMEWHERE);
			startActivity(intent);
				}
		// Returns false for every item, handled ones included.
		return false;
	}
}
