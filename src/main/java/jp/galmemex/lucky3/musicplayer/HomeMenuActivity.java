/*
 * Home screen activity. On creation it shows the rating dialog and the ad through KUtil, starts
 * MusicInfoGetterTask on the first launch only, and on a fresh start places MenuFragment and
 * PlaylistFragment in their containers. An int preference records whether the first launch has
 * already happened. The action bar's single item opens MusicPlayerActivity in its "somewhere" mode
 * with no playlist.
 */
package jp.galmemex.lucky3.musicplayer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import jp.galmemex.lucky3.musicplayer.database.MusicInfoGetterTask;
import jp.galmemex.lucky3.musicplayer.player.MusicPlayerActivity;
import jp.galmemex.lucky3.musicplayer.playlist.PlaylistFragment;

import utility.KUtil;
import utility.Log;

public class HomeMenuActivity extends Activity
{
	private static final String TAG = "HomeMenuActivity";
	
	private static final String FIRST_START_UP = "first_start_up";
	
	private static final int FIRST = 0;
	private static final int NO_FIRST = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_menu);
		
		// アプリの評価ダイアログ表示
		KUtil.showRateDialog(this, 5);
		
		// 広告の設定
		KUtil.setAds(this, Constants.AD_UNIT_ID, R.id.ad_container);
		
		// 初回起動チェック
		// MusicDBの作成
		int cnt = KUtil.getPrefInt(this, FIRST_START_UP, FIRST);
		// The preference defaults to FIRST, so a missing key means a first launch. Because
		// NO_FIRST is written straight after, every later onCreate skips the task, including a
		// recreation after rotation.
		if(cnt == FIRST)
		{
			MusicInfoGetterTask task = new MusicInfoGetterTask(this);
			task.execute("");   // MusicInfoGetterTaskのdoInBackgroundへ引数を渡す
		}
		// Written on every onCreate, before the task has run, so the flag does not depend on the
		// task's outcome.
		KUtil.setPrefInt(this, FIRST_START_UP, NO_FIRST);
		
		// A recreated activity gets its fragments back from the saved state.
		if(savedInstanceState == null)
		{
			initLayout();
		}
	} // onCreate
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		Log.d(TAG, "onCreateOptionsMenu");
		// The title text is also the item's identity, since onOptionsItemSelected switches on this
		// exact string; change both together.
		MenuItem actionItem = menu.add("somewhere player");
		actionItem.setIcon(R.drawable.somewhere_player);
		actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.d(TAG, "onOptionsItemSelected");
				
		switch((String)item.getTitle())
		{
			case "somewhere player": // ミュージックプレイヤーへ（プレイリスト情報無し）
				Intent intent = new Intent(this, MusicPlayerActivity.class);
				intent.putExtra("player_activity_mode", MusicPlayerActivity.LAUNCH_MODE_ACTIVITY_SOMEWHERE);
				startActivity(intent);
				break;
			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * レイアウトの初期化
	 */
	private void initLayout()
	{
		Log.d(TAG, "initLayout");
		FragmentManager fm = getFragmentManager();
		// Each fragment goes into its own container and is committed in a separate transaction.
		fm.beginTransaction().add(R.id.fragment_menu, new MenuFragment()).commit();
		fm.beginTransaction().add(R.id.fragment_playlist, new PlaylistFragment()).commit();
	}
}
