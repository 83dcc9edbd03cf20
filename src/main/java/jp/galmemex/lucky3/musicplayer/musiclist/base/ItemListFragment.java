/*
 * Shows a single flat list of items in a music list tab. On each resume it takes the activity's
 * full music list and lets the subclass narrow it through getDispMusicList on mFragment. It then
 * binds a fresh adapter and restores the scroll spot saved in onPause. In normal mode a tap opens
 * the full player and an ad is shown. In the playlist create and edit modes a mini player is added
 * to the view instead, and a tap plays the item in it.
 */
package jp.galmemex.lucky3.musicplayer.musiclist.base;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;
import jp.galmemex.lucky3.musicplayer.player.MediaPlayerEx;
import jp.galmemex.lucky3.musicplayer.player.MiniMusicPlayerFragment;
import jp.galmemex.lucky3.musicplayer.player.MusicPlayerActivity;

import utility.KUtil;
import utility.Log;

public abstract class ItemListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private final static String TAG = "ItemListFragment";

	/**
	 * getDispMusicList is called on this fragment, so it must be set before onResume runs.
	 */
	protected ItemListFragment mFragment = null;

	/**
	 * Scroll spot saved by onPause and restored by onResume; both start at 0, so the first showing
	 * begins at the top.
	 */
	private int mPosition = 0;
	private int mYoffset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"onCreate");

		super.onCreate(savedInstanceState);
		mActivity = (MusicListTabActivity)getActivity();
		mModeActivity = mActivity.getLaunchModeActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG,"onCreateView");

		// The list starts empty; the data arrives in onResume, which runs after the view exists.
		mDispList = new ArrayList<Item>();
		mAdapter = new ItemAdapter(getActivity(), R.layout.item, 0, mDispList, mModeActivity);

		View view = inflater.inflate(R.layout.music_list, container, false);

		mListView = (ListView)view.findViewById(R.id.listView1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		FragmentManager fm = getFragmentManager();

		switch(mModeActivity)
		{
		case MusicListTabActivity.LAUNCH_MODE_ACTIVITY_NORMAL:
			//アドを追加
			KUtil.setAds(getActivity(),
					view,
					"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
					R.id.container);

			break;
		case MusicListTabActivity.LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST:
		case MusicListTabActivity.LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST:

			//プレイヤーを追加
			mMiniPlayerFragment = new MiniMusicPlayerFragment();

	        FragmentTransaction ft = fm.beginTransaction();

			ft.add(R.id.container, mMiniPlayerFragment);
	        ft.commit();

			break;
		}

		return view;
	}

	@Override
	public void onResume() {
		Log.d(TAG,"onResume");
		mDispList = mActivity.getMusicList();
		mDispList = mFragment.getDispMusicList(mDispList);
		mAdapter = new ItemAdapter(getActivity(), R.layout.item, 0, mDispList, mModeActivity);
		mListView.setAdapter(mAdapter);
		// If the list was left with row 12 first visible and 30 pixels scrolled off, it comes back
		// at row 12 with offset -30.
		mListView.setSelectionFromTop(mPosition, mYoffset);

		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d(TAG,"onPause");

		super.onPause();
		mPosition = mListView.getFirstVisiblePosition();
		View first = mListView.getChildAt(0);
		// With no rows shown, getChildAt(0) is null, so the offset falls back to 0.
		mYoffset = (first == null) ? 0 : first.getTop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG,"onItemClick");

		switch(mModeActivity)
		{
		case MusicListTabActivity.LAUNCH_MODE_ACTIVITY_NORMAL:

			// Normal mode passes the player an id list built from the shown items plus the tapped
			// index, and starts nothing if that list is null or empty.
			ArrayList<Integer> list = Util.getMusicPlayerIdList(mDispList);

			if(list != null && list.size() > 0)
			{
				Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
				// Like the group list, this passes an explicit player mode of 0.
				intent.putExtra("player_activity_mode", MusicPlayerActivity.LAUNCH_MODE_ACTIVITY_NORMAL);
				intent.putExtra("play_music_position", position);
				intent.putIntegerArrayListExtra("play_music_id_list", list);
				intent.putExtra("place", MediaPlayerEx.PLACE_ALL);
				startActivity(intent);
			}
			break;
		case MusicListTabActivity.LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST:
		case MusicListTabActivity.LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST:
			// In the playlist modes, mMiniPlayerFragment was created in onCreateView, so the
			// item's data and duration go straight to it.
			Item item = mDispList.get(position);
			mMiniPlayerFragment.startMusic(item.getData(), item.getDuration());
			break;
		}


	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG,"onItemLongClick");

		return false;
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG,"onDestroyView");

		// super runs before mMiniPlayerFragment is cleared, because BaseFragment needs it to
		// remove the mini player.
		super.onDestroyView();
		mDispList = null;
		mMiniPlayerFragment = null;
		mListView.setAdapter(null);
		mListView = null;
		mAdapter = null;
	}

	/**
	 * Narrows the activity's full list to what this tab shows; the result becomes mDispList.
	 */
	abstract public ArrayList<Item> getDispMusicList(ArrayList<Item> list);
}
