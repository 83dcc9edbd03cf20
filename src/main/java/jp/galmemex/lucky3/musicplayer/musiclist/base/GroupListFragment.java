/*
 * Shows a two-level list in one ListView: first the groups, then, after a tap, the items of that
 * group. The subclass supplies the groups, the items for a group id and the group adapter through
 * the abstract methods, which are called on mFragment. mModeList records which level is showing
 * and decides what a tap does. The back button returns to the groups and restores the scroll spot
 * saved when the group was opened. The playlist create and edit modes add a select-all box and a
 * mini player; normal mode adds an ad instead.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.galmemex.lucky3.musicplayer.R;
import jp.galmemex.lucky3.musicplayer.Util;
import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;
import jp.galmemex.lucky3.musicplayer.player.MediaPlayerEx;
import jp.galmemex.lucky3.musicplayer.player.MiniMusicPlayerFragment;
import jp.galmemex.lucky3.musicplayer.player.MusicPlayerActivity;

import utility.KUtil;
import utility.Log;

public abstract class GroupListFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
		, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "GroupListFragment";

	/**
	 * These values record which level the single ListView shows; onResume, the back button and a
	 * group tap switch between them.
	 */
	private static final int MODE_GENRE_LIST = 0;
	private static final int MODE_LIST = 1;

	/**
	 * The abstract calls go to this fragment, so it has to be set before onCreateView, which
	 * already calls getGenreAdapter through it.
	 */
	protected GroupListFragment mFragment = null;
	private int mModeList = MODE_GENRE_LIST;

	private int mGenreId;
	private ArrayList<GroupItem> mDispGenreList = null;
	private GroupItemAdapter mGenreAdapter = null;
	private LinearLayout mLayout = null;

	private CheckBox mCheckBox = null;
	/**
	 * Scroll spot of the group list, saved when a group is opened and handed to
	 * setSelectionFromTop on back.
	 */
	private int mPosition = 0;
	private int mYoffset = 0;
	private TextView mTextView = null;

	public GroupListFragment()
	{
	}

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

		mDispGenreList = new ArrayList<GroupItem>();
		// The group list starts empty; the real groups are loaded in onResume.
		mGenreAdapter = mFragment.getGenreAdapter(mDispGenreList);

		View view = inflater.inflate(R.layout.music_list, container, false);

		mListView = (ListView)view.findViewById(R.id.listView1);
		mListView.setAdapter(mGenreAdapter); // ジャンルリスト
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		//ジャンル名
		mTextView = (TextView)view.findViewById(R.id.text_genre_title);

		//「戻る」「全選択/解除」レイアウト
		mLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
		ImageButton button = (ImageButton)view.findViewById(R.id.button_back);
		button.setOnClickListener(this);

		// The select-all box is found and shown only in the playlist modes, so mCheckBox stays
		// null otherwise; every use of it is behind the same mode test or reachable only from the
		// box's own click.
		if(mModeActivity == MusicListTabActivity.LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST
				|| mModeActivity == MusicListTabActivity.LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST)
		{
			//全選択
			mCheckBox = (CheckBox)view.findViewById(R.id.check_all);
			mCheckBox.setVisibility(View.VISIBLE);
			mCheckBox.setOnClickListener(this);
		}

		FragmentManager fm = getFragmentManager();

		// R.id.container gets an ad in normal mode or a new mini player in the playlist modes;
		// BaseFragment.onDestroyView removes that player again.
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
		super.onResume();

		// Each resume reloads the groups and returns to the group level with the back bar hidden,
		// so a group that was open is closed when the fragment comes back.
		mDispGenreList = getDispMusicListForGenre();
		mGenreAdapter = mFragment.getGenreAdapter(mDispGenreList);
		mListView.setAdapter(mGenreAdapter); // ジャンルリスト
		mLayout.setVisibility(View.GONE);
		mModeList = MODE_GENRE_LIST;
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG,"onDestroyView");

		// super must run first, because BaseFragment removes the mini player through
		// mMiniPlayerFragment, which is cleared only afterwards.
		super.onDestroyView();
		mDispGenreList = null;
		mListView.setAdapter(null);
		mListView = null;
		mAdapter = null;
		mMiniPlayerFragment = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG,"onItemClick");

		switch(mModeList)
		{
		case MODE_GENRE_LIST:
			// If row 12 is the first visible row and 30 pixels of it are scrolled off, this saves
			// mPosition 12 and mYoffset -30, so back can put the group list where it was.
			mPosition = mListView.getFirstVisiblePosition();
			mYoffset = mListView.getChildAt(0).getTop();

			// The group id is kept so that select-all can fetch this group's items again later.
			mGenreId = mDispGenreList.get(position).getId();

			mDispList = mFragment.getDispMusicList(mGenreId);
			mAdapter = new ItemAdapter(getActivity(), R.layout.item, 0, mDispList, mModeActivity);
			mListView.setAdapter(mAdapter);

			mLayout.setVisibility(View.VISIBLE);
			mTextView.setText(mDispGenreList.get(position).getStr());
			if(mModeActivity == MusicListTabActivity.LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST
					|| mModeActivity == MusicListTabActivity.LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST)
			{
				// Each newly opened group starts with the select-all box cleared.
				mCheckBox.setChecked(false);
			}
			mModeList = MODE_LIST;
			break;

		case MODE_LIST:
			// At the item level a tap plays the item in the mini player in the playlist modes, or
			// in normal mode opens the full player with the tapped index.
			if(mModeActivity == MusicListTabActivity.LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST
					|| mModeActivity == MusicListTabActivity.LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST)
			{
				Item item = mDispList.get(position);
				mMiniPlayerFragment.startMusic(item.getData(), item.getDuration());
			}
			else if(mModeActivity == MusicListTabActivity.LAUNCH_MODE_ACTIVITY_NORMAL)
			{
				ArrayList<Integer> list = Util.getMusicPlayerIdList(mDispList);
				// Nothing is launched if no id list could be built from the shown items.
				if(list != null && list.size() > 0)
				{
					Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
					intent.putExtra("player_activity_mode", MusicPlayerActivity.LAUNCH_MODE_ACTIVITY_NORMAL);
					intent.putExtra("play_music_position", position);
					intent.putIntegerArrayListExtra("play_music_id_list", list);
					intent.putExtra("place", MediaPlayerEx.PLACE_ALL);
					startActivity(intent);
				}
			}

			break;
		}
	}

	// 派生先で実装
	abstract public ArrayList<GroupItem> getDispMusicListForGenre();
	/**
	 * Returns the items of the group with this id; it is also called again to refresh the rows
	 * after select-all.
	 */
	abstract public ArrayList<Item> getDispMusicList(int id);
	abstract public GroupItemAdapter getGenreAdapter(ArrayList<GroupItem> list);


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG,"onItemLongClick");

		return false;
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG,"onClick");

		int id = v.getId();

		switch(id)
		{
		case R.id.button_back:
			// Back puts the saved group adapter back and restores its scroll spot; the item
			// adapter stays unused until the next group tap.
			mLayout.setVisibility(View.GONE);
			mListView.setAdapter(mGenreAdapter); // ジャンルリスト
			mListView.setSelectionFromTop(mPosition, mYoffset);
			mModeList = MODE_GENRE_LIST;
			break;

		case R.id.check_all:
			boolean check = mCheckBox.isChecked();
			Log.d(TAG, check);
			// Select-all writes the box's state for each shown item into the activity, then
			// fetches the group again and builds a new adapter, so the rows are drawn from the new
			// items.
			for(int i = 0; i < mDispList.size(); i++)
			{
				mActivity.setSelection(mDispList.get(i).getId(), check);
			}
			mDispList = mFragment.getDispMusicList(mGenreId);
			mAdapter = new ItemAdapter(getActivity(), R.layout.item, 0, mDispList, mModeActivity);
			mListView.setAdapter(mAdapter);
			break;
		}
	}

}
