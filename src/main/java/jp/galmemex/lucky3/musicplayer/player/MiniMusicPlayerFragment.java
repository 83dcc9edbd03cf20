/*
 * Small player view holding one seek bar and one play/pause button, driving the shared
 * MediaPlayerEx singleton. onCreate takes and resets the player and registers this fragment for
 * completion. startMusic loads a file, enables the bar and starts a Timer that pushes the play
 * position onto the bar on the main thread. The button toggles pause and resume. Completion
 * disables the bar, and onDestroy cancels the Timer and resets the player.
 */
package jp.galmemex.lucky3.musicplayer.player;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.galmemex.lucky3.musicplayer.R;
import jp.galmemex.lucky3.musicplayer.Util;

public class MiniMusicPlayerFragment extends Fragment implements MediaPlayer.OnCompletionListener,
                                                        View.OnClickListener{

    /** ログ用タグ. */
    private static final String TAG = "MiniMusicPlayerFragment";

    /**
     * The same instance that MediaPlayerEx.getInstance returns everywhere else, so a reset here
     * affects every user of it.
     */
    private MediaPlayerEx mPlayer = null;
    private SeekBar mSeekBar = null;
    private ImageButton mBtnControlMusic = null;
    private Timer mTimer = null;

    /**
     * Created when the fragment object is built, so its posts run on that thread's looper; the UI
     * updates in Task rely on this.
     */
    Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                                    Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_mini_music_player, container, false);

        mSeekBar = (SeekBar) view.findViewById(R.id.mini_music_player);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromTouch){}

            public void onStartTrackingTouch(SeekBar seekBar){}

            // Seeks only when the user lets go of the bar; progress values are in milliseconds
            // because the bar's max is the track duration.
            public void onStopTrackingTouch(SeekBar seekBar){
                int seekBarPosition = seekBar.getProgress();
                mPlayer.seekTo(seekBarPosition);
            }
        });
        // Stays disabled until a track is loaded, and the button's resume branch checks this.
        mSeekBar.setEnabled(false);

        mBtnControlMusic = (ImageButton) view.findViewById(R.id.control_music);
        mBtnControlMusic.setClickable(false);
        mBtnControlMusic.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        // Resetting here drops whatever the shared player held before, and the completion listener
        // set here replaces any earlier one on that instance.
        mPlayer = MediaPlayerEx.getInstance();
        mPlayer.reset();
        mPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Runs after the Timer is cancelled, so no polling tick is still reading a player being
        // cleared.
        mPlayer.reset();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears the bar and disables it, which also stops the play button from resuming until
        // startMusic loads a track again.
        mSeekBar.setProgress(0);
        mSeekBar.setEnabled(false);
        mPlayer.reset();
    }

    public void startMusic(String path, int duration) {
        Log.d(TAG, "startMusic");

        // A missing file shows a toast and leaves the player and bar as they were.
        boolean isExist = Util.isExistFile(path);

        if (!isExist) {
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.toast_no_file, Toast.LENGTH_LONG).show();

        } else {
            try {
                // Any state the player is in is cleared first so that setDataSource is accepted.
                mPlayer.reset();
                mPlayer.setDataSource(path);
                mPlayer.prepare();
                mPlayer.start();

                //シークバーの設定
                mSeekBar.setMax(duration);
                // duration must be in milliseconds to match getCurrentPosition. Example: with
                // 180000, a position of 90000 puts the bar at half.
                mSeekBar.setEnabled(true);
                mSeekBar.setProgress(0);
                mBtnControlMusic.setImageResource(R.drawable.media_pause);
                Task task = new Task();
                // The position is polled every 500 ms. Each call replaces the previous Timer, and
                // onDestroy cancels the last one; updates go on after the track ends.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                mTimer.schedule(task, 0, 500);

            } catch (IllegalArgumentException e) {
                // Each load failure is only printed; the bar and button keep the state they had
                // before the call.
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");

        switch (v.getId()) {
            case R.id.control_music:
                // Reads the shared player's state, so a pause made by another user of the
                // singleton is seen here too.
                boolean isPlay = mPlayer.isPlayerStatus();
                if (isPlay) {
                    mPlayer.pauseMusic();
                    mBtnControlMusic.setImageResource(R.drawable.media_play);
                } else if (mSeekBar.isEnabled()) {
                    // The bar is enabled only while a track is loaded, so an idle player is not started.
                    mPlayer.startMusicFromPause();
                    mBtnControlMusic.setClickable(true);
                    mBtnControlMusic.setImageResource(R.drawable.media_pause);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Runs on the Timer thread every 500 ms; it starts a short thread that posts the position read
     * onto mHandler, so the bar is touched only from the handler's thread.
     */
    private class Task extends TimerTask {
        @Override
        public void run() {
            new Thread(new Runnable() {
                public void run() {
                    mHandler.post(new Runnable() {
                        public void run() {
                            int nowTime = mPlayer.getCurrentPosition();
                            mSeekBar.setProgress(nowTime);
                        }
                    });
                }
            }).start();
        }
    }
}
