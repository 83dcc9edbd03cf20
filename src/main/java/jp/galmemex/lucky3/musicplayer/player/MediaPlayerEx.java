/*
 * A single shared MediaPlayer that also keeps a play history. startMusic closes the history row of
 * the track that was playing, then loads and starts the new file and opens a new history row. It
 * keeps the current track's values and that row's number in instance fields between calls. The
 * other methods pass pause, resume, seek and playing state through to the same instance.
 */
package jp.galmemex.lucky3.musicplayer.player;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

import jp.galmemex.lucky3.musicplayer.Util;

import utility.Log;

public class MediaPlayerEx extends MediaPlayer {

    /** ログ用タグ. */
    private static final String TAG = "MediaPlayerEx";

    /**
     * Values of the track now playing; its duration is used to close that track's history row on
     * the next startMusic.
     */
    ContentValues mValues = null;
    /**
     * Number returned by Util.registHistoryWhenMusicStart for the current track; it is 0 until the
     * first successful start.
     */
    int mHistoryNum;

    public static final String PLAY_METHOD = "method";
    public static final String PLAY_PLACE = "place";

    public static final int METHOD_AUTO = 0;
    public static final int METHOD_MANUAL = 1;
    public static final int METHOD_ERROR = -1;

    public static final int PLACE_ALL = 0;
    public static final int PLACE_PLAYLIST = 1;
    public static final int PLACE_ERROR = -1;

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach a player.
     */
    private static MediaPlayerEx mPlayer = new MediaPlayerEx();

    private MediaPlayerEx(){
        super();
    }

    public static MediaPlayerEx getInstance(){
        Log.d(TAG, "getInstance");

        return mPlayer;
    }

    public void endMusic() {

    }

    public boolean startMusic(Context context, ContentValues values, int method, int place) {
        Log.d(TAG, "startMusic");
        boolean isSuccess = true;

        // The previous track's row is closed with its own duration; the first call has none.
        ContentValues previous = (mValues == null) ? values : mValues;
        mValues = values;
        // The file path is read from the data key; duration and id keys must also be present,
        // because unboxing a missing Integer throws NullPointerException.
        String path = values.getAsString("data");

        try {

            // On the first call this duration and the position come from the new track itself, and
            // the history number is still 0.
            int duration = previous.getAsInteger("duration");
            int currentTime = this.getCurrentPosition();

            //いったん履歴の更新を以前に再生していた曲に対して行う。
            Util.updateHistoryWhenMusicEnd(context, mHistoryNum, duration, currentTime);

            //TODO 管理してる値をリセットしてるけど、それで大丈夫か確認
            mPlayer.reset();
            // reset is needed before setDataSource can be called again on a player that already
            // holds a track.
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();

            //履歴への登録
            int musicId = values.getAsInteger("id");
            // Registered only after start succeeds, so a failed load keeps the previous row
            // number.
            mHistoryNum = Util.registHistoryWhenMusicStart(context, musicId, method, place);

        } catch (IOException e) {
            // An IOException from setDataSource or prepare makes the method return false, but
            // mValues already holds the new track.
            e.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

    public void pauseMusic() {
        Log.d(TAG, "pauseMusic");
        mPlayer.pause();
    }

    public void startMusicFromPause() {
        Log.d(TAG, "startMusicFromPause");
        mPlayer.start();
    }

    public void changePosition(int position) {
        Log.d(TAG, "changePosition");
        mPlayer.seekTo(position);
    }

    @Override
    public int getCurrentPosition() {
        return super.getCurrentPosition();
    }

    /**
     * Plain wrapper over isPlaying on the shared player: true while playing, false when paused,
     * stopped or reset.
     */
    public boolean isPlayerStatus() {
        Log.d(TAG, "getPlayerStatus");

        boolean isPlay = false;

        if (mPlayer.isPlaying()) {
            isPlay = true;
        }

        return isPlay;
    }

}
