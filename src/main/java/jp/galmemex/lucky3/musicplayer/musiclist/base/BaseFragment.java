package jp.galmemex.lucky3.musicplayer.musiclist.base;

import android.app.Fragment;
import android.widget.ListView;

import java.util.ArrayList;

import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;
import jp.galmemex.lucky3.musicplayer.player.MiniMusicPlayerFragment;

/**
 * Shared state for the music list tabs; subclasses fill the list, adapter and launch mode from the
 * hosting MusicListTabActivity.
 */
public class BaseFragment extends Fragment {

	protected MusicListTabActivity mActivity = null;
	protected MiniMusicPlayerFragment mMiniPlayerFragment;

	protected ListView mListView = null;

	protected ItemAdapter mAdapter = null;
	protected ArrayList<Item> mDispList = null;

	protected int mModeActivity;

	public BaseFragment(){
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The mini player sits in this view, so it goes with it; a new one is added by onCreateView.
		if(mMiniPlayerFragment != null)
		{
			getFragmentManager().beginTransaction().remove(mMiniPlayerFragment).commitAllowingStateLoss();
		}
	}

}
