/*
 * Pauses playback in a MusicPlayerActivity when a wired headset is pulled out, using a flag that
 * remembers whether the last plug event saw it plugged in.
 */
package jp.galmemex.lucky3.musicplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utility.Log;

public class HeadSetReceiver extends BroadcastReceiver {

    /** ログ用タグ. */
    private static final String TAG = "HeadSetReceiver";

    public static final String ACTION_HEAD_SET_OFF = "action_head_set_off";

    private boolean mIsPlugInFlag = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");

        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A missing state extra reads as 0, so it is handled like an unplug.
            int state = intent.getIntExtra("state", 0);
            // A pause happens only after an earlier event set the flag. Any other event, including
            // an unplug that arrives while the flag is false, just sets it.
            if (state <= 0 && mIsPlugInFlag) {
                //ヘッドセットが抜かれたら再生を一時停止する
                MusicPlayerActivity activity = (MusicPlayerActivity)context;
                activity.pauseMusic();
                mIsPlugInFlag = false;
            } else {
                mIsPlugInFlag = true;
            }
        }
    }
}
