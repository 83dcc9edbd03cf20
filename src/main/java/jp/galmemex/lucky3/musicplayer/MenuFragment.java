/*
 * Home menu fragment with three image buttons, all handled by this fragment's onClick. The songs
 * and playlist buttons open MusicListTabActivity and differ only in the activity_mode extra they
 * pass. The renew button instead runs MusicInfoGetterTask and stays on the current screen.
 */
package jp.galmemex.lucky3.musicplayer;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import jp.galmemex.lucky3.musicplayer.database.MusicInfoGetterTask;
import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;

import utility.Log;

public class MenuFragment extends Fragment implements View.OnClickListener
{
	private static final String TAG = "MenuFragment";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		
		// 楽曲リストボタン
		ImageButton buttonSong = (ImageButton)view.findViewById(R.id.imageButton_songs);
		buttonSong.setOnClickListener(this);
		
		// プレイリストボタン
		ImageButton buttonPlaylist = (ImageButton)view.findViewById(R.id.imageButton_playlist);
		buttonPlaylist.setOnClickListener(this);
		
		// リニューアルボタン
		ImageButton buttonRenew = (ImageButton)view.findViewById(R.id.imageButton_renew);
		buttonRenew.setOnClickListener(this);
		
		return view;
	}
	
	
	@Override
	public void onClick(View v)
	{
		Log.d(TAG, "onClick");
		Intent intent = null;
		
		// Only the two list cases set intent. Renew, and any other view ID, leaves it null, so the
		// check after the switch starts no activity.
		switch(v.getId())
		{
			case R.id.imageButton_songs:  // 楽曲
				intent = new Intent(getActivity(), MusicListTabActivity.class);
				// The same activity serves both buttons; this extra is what selects normal
				// browsing over playlist creation.
				intent.putExtra("activity_mode", MusicListTabActivity.LAUNCH_MODE_ACTIVITY_NORMAL);
				break;
				
			case R.id.imageButton_playlist: // プレイリスト
				intent = new Intent(getActivity(), MusicListTabActivity.class);
				intent.putExtra("activity_mode", MusicListTabActivity.LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST);
				break;
				
			case R.id.imageButton_renew:  // リニューアル
				// The task gets the hosting activity as its context and runs without leaving the
				// menu.
				MusicInfoGetterTask task = new MusicInfoGetterTask(getActivity());
				task.execute("");   // MusicInfoGetterTaskのdoInBackgroundへ引数を渡す
				break;
		}
		
		if(intent != null)
		{
			startActivity(intent);
		}
	}
	
}
