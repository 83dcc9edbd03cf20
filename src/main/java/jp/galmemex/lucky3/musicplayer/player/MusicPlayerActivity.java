/*
 * Screen that plays one song at a time from a list of song ids and shows its artwork, tags,
 * elapsed time and total time, with buttons for pause, previous, next, shuffle and repeat.
 * onCreate fills the id list and position either from the launching intent or from values it saved
 * to its preferences in onDestroy, keeps an unshuffled copy, draws the current song and, for the
 * intent path, starts it. changeMusic moves the position with wraparound, reloads the song info
 * and hands it to startMusic, which skips missing files in the same direction; onCompletion drives
 * this according to the repeat mode. A Task rescheduled in onResume and onClick and cancelled in
 * onPause and pauseMusic copies the player position to the SeekBar every 300 ms on the UI thread.
 */
package jp.galmemex.lucky3.musicplayer.player;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import jp.galmemex.lucky3.musicplayer.R;
import jp.galmemex.lucky3.musicplayer.Util;
import jp.galmemex.lucky3.musicplayer.musiclist.base.Item;

import org.json.JSONArray;
import org.json.JSONException;

import utility.KUtil;
import utility.Log;

/**
 * Acts as its own click handler for every button and as the completion listener of the player, so
 * user taps and song ends both flow into changeMusic or startMusic.
 */
public class MusicPlayerActivity
                extends Activity
                implements View.OnClickListener ,MediaPlayer.OnCompletionListener{

    private static final String TAG = "MusicPlayerActivity";
    /**
     * The list is read with getIntegerArrayListExtra, so callers must put an ArrayList of Integer
     * under this key.
     */
    public static final String PLAY_MUSIC_ID_LIST = "play_music_id_list";
    /**
     * Index into that id list; onCreate falls back to 0, the first id, when the extra is absent.
     */
    public static final String PLAY_MUSIC_POSITION = "play_music_position";
    /** Activityの起動モード */
    public static final String LAUNCH_MODE_ACTIVITY = "player_activity_mode";
    /** Notificationからの起動 */
    public static final int LAUNCH_MODE_ACTIVITY_NORMAL = 0;
    /** プレイリストからの起動 */
    public static final int LAUNCH_MODE_ACTIVITY_SOMEWHERE = 1;
    /** Activity起動エラー */
    public static final int LAUNCH_MODE_ACTIVITY_ERROR = -1;
    /** シャッフルOFF */
    private static final int SHUFFLE_OFF = 0;
    /** シャッフルON */
    private static final int SHUFFLE_ON = 1;
    /** リピートOFF */
    private static final int REPEAT_OFF = 0;
    /** リピート(全体) */
    private static final int REPEAT_ON_ALL = 1;
    /** リピート(1曲) */
    private static final int REPEAT_ON_ONE = 2;
    /** シャッフル状態保存用キー */
    private static final String STATUS_SHUFFLE = "shuffle";
    /** リピート状態保存用キー */
    private static final String STATUS_REPEAT = "repeat";
    /** 曲移動(前曲) */
    private static final int STATUS_MUSIC_CHANGE_PREVIOUS =   0;
    /** 曲移動(次曲) */
    private static final int STATUS_MUSIC_CHANGE_NEXT =  1;
    /** プレイヤーの現在の「Activityから起動」変数保存用 */
    private static final String SOMEWHERE_PLAYER_POSITION = "somewhere_player_position";
    /**
     * The list is saved as the text of ArrayList.toString, such as "[5, 12, 3]", which onCreate
     * reads back as a JSON array.
     */
    private static final String SOMEWHERE_PLAYER_LIST = "somewhere_player_list";

    /** 再生楽曲ポジション */
    int mIdPosition;
    /** 現在の動作モード */
    int mStatusMethod;
    /** 現在のプレイスモード **/
    int mStatusPlace;
    /** 現在のリピートモード */
    int mStatusRepeat;
    /** 現在のシャッフルモード */
    int mStatusShuffle;
    /** プレイヤー再生リスト取得用 */
    ArrayList<Integer> mIdList = null;
    /** バックアップ用 */
    ArrayList<Integer> mIdBackupList = null;
    /** 続けて飛ばした曲数と、その向き */
    int mSkipCount = 0;
    /**
     * mSkipMethod holds the direction of the last changeMusic call so startMusic can keep skipping
     * the same way; mSkipCount counts missing files passed in a row.
     */
    int mSkipMethod = STATUS_MUSIC_CHANGE_NEXT;
    /** 1曲分の情報 */
    ContentValues mValues = null;
    /** コントロール用オブジェクト */
    MediaPlayerEx mPlayer;
    /** Seekbar */
    Timer mSeekBarTimer = new Timer();
    /**
     * Task currently scheduled on mSeekBarTimer; a TimerTask cannot be scheduled twice, so each
     * resume or play builds a new one.
     */
    Task mSeekBarTask = null;
    /** UIスレッド上の処理をするためのHandler */
    Handler mHandler = new Handler();
    /** ステータス保存用プリファレンス */
    SharedPreferences mPref = null;
    /** ヘッドセットの抜き差しを検出するレシーバー */
    HeadSetReceiver mReceiver = null;

    /*
     * MusicPlayerActivity上で必要となる変数の定義
     */
    /** アルバム写真 */
    private ImageView mAlbumImage = null;
    /** 音楽タイトル */
    private TextView mTitle = null;
    /** アルバムアーティスト */
    private TextView mArtist = null;
    /** アルバム名 */
    private TextView mAlbum = null;
    /** コメント */
    private TextView mComment = null;
    /** 曲の評価 */
    private ArrayList<ImageView> mRatingList = null;
    /** リピートカウント */
    private TextView mRepeatCount = null;
    /** 再生時間(経過) */
    private TextView mCurrentTime = null;
    /** 再生時間(合計) */
    private TextView mDuration = null;
    /** 再生/ポーズ*/
    private ImageButton mBtnControlMusic = null;
    /** シャッフル */
    private ImageButton mBtnShuffle = null;
    /** リピート */
    private ImageButton mBtnRepeat = null;
    /** SeekBar */
    private SeekBar mSeekBar = null;

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Runs the first update at once and then every 300 ms until the task is cancelled.
        mSeekBarTask = new Task();
        mSeekBarTimer.schedule(mSeekBarTask,0,300);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Only the task is cancelled, so the Timer stays usable for the next onResume; onDestroy
        // cancels the Timer itself.
        mSeekBarTask.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        // 広告を設定する
        KUtil.setAds(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",R.id.ad_container);
        //インテントの取得
        Intent intent = getIntent();
        //再生モードの取り出し
        int launchMode = intent.getIntExtra(LAUNCH_MODE_ACTIVITY, LAUNCH_MODE_ACTIVITY_ERROR);
        // Only the two known modes set mIdList, mIdPosition and mStatusPlace; any other value
        // leaves them as they were.
        switch(launchMode){
            case LAUNCH_MODE_ACTIVITY_NORMAL:
                //再生IDリストと再生ポジションの取り出し
                mIdList            = intent.getIntegerArrayListExtra(PLAY_MUSIC_ID_LIST);
                mIdPosition        = intent.getIntExtra(PLAY_MUSIC_POSITION, 0);
                // The place value is not used here except to be passed on to the player in every
                // startMusic call.
                mStatusPlace       = intent.getIntExtra("place", MediaPlayerEx.PLACE_ERROR);
                break;

            case LAUNCH_MODE_ACTIVITY_SOMEWHERE:
                //プリファレンスの取得
                mPref      = getPreferences(MODE_PRIVATE);
                //選曲場所の取り出し
                mIdPosition        = mPref.getInt(SOMEWHERE_PLAYER_POSITION, 0);
                // Reads the same "place" key that onDestroy writes.
                mStatusPlace        = mPref.getInt("place", MediaPlayerEx.PLACE_ERROR);
                //全選曲リストを以前開いていたやつで取得
                String idListStr  = mPref.getString(SOMEWHERE_PLAYER_LIST, null);
                //リストインスタンス生成
                mIdList = new ArrayList<Integer>();
                // No saved list, as on the first launch of this mode, so the ids are built from
                // the music database.
                if(idListStr == null){
                    //DBのリストを設定
                    ArrayList<Item> list = Util.getMusicInfoFromDatabase(getApplicationContext());
                    mIdList = Util.getMusicPlayerIdList(list);
                }else{
                    //JSON文字列をリストデータに設定
                    try {
                        // Saved text like "[5, 12, 3]" parses as a JSON array; each element is
                        // taken as a string and turned into an Integer, and if parsing fails the
                        // ids read so far are kept.
                        JSONArray jsonArray = new JSONArray(idListStr);
                        int count = jsonArray.length();
                        for(int i = 0; i < count; i++){
                            mIdList.add(Integer.valueOf(jsonArray.optString(i)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case LAUNCH_MODE_ACTIVITY_ERROR:
            default:
                break;
        }
        //シャッフル/リピート情報のためにバックアップを取っておく
        mIdBackupList      = (ArrayList<Integer>) mIdList.clone();
        //ContentValues取得
        mValues            = Util.getMusicInfo(this,mIdList.get(mIdPosition));
        //プリファレンス
        mPref              = getPreferences(MODE_PRIVATE);
        //シャッフル
        mStatusShuffle     = mPref.getInt(STATUS_SHUFFLE, SHUFFLE_ON);
        // Shuffle defaults to on when nothing was saved; mValues was already taken from the
        // unshuffled list, so the first song shown is the chosen one and only later moves follow
        // the shuffled order.
        if(mStatusShuffle == SHUFFLE_ON){
            Collections.shuffle(mIdList);
        }
        //リピート
        mStatusRepeat      = mPref.getInt(STATUS_REPEAT, REPEAT_ON_ALL);
        //ヘッドセット切断検出レシーバー登録
        mReceiver = new HeadSetReceiver();
        // Registered here and unregistered in onDestroy, so the two must stay paired.
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // 各Viewの初期設定を行う
        initLayout();
        //インスタンスの取得
        mPlayer            = MediaPlayerEx.getInstance();
        //再生終了時のリスナを設定
        mPlayer.setOnCompletionListener(this);
        //各自のレイアウトにそれぞれの情報をセットする
        setMusicInfoOnLayout(mValues);
        //音楽再生 ミュージックリストからの呼び出し時のみ再生
        switch(launchMode){
            // Only an intent launch starts playback; the restored path only shows the saved song.
            case LAUNCH_MODE_ACTIVITY_NORMAL:   startMusic(getApplicationContext(), mValues, STATUS_MUSIC_CHANGE_NEXT, mStatusPlace);break;
            default: break;
        }
    }
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        // Every button shares this handler, so the view id picks the action.
        switch(v.getId()){
            case R.id.control_music:
                // Toggles on the player's own state rather than on the icon, so the button follows
                // the player even if the icon is stale.
                boolean isPlay = mPlayer.isPlayerStatus();
                if(isPlay){
                    //再生中ならポーズをかける
                    pauseMusic();
                } else {
                    // 再開地点からならば、動作を再開
                    // SeekBarのタイマーを開始
                    // The task from pauseMusic or onResume is cancelled first, so only one Task
                    // moves the SeekBar and onPause can stop it.
                    mSeekBarTask.cancel();
                    mSeekBarTask = new Task();
                    mSeekBarTimer.schedule(mSeekBarTask,0,300);
                    //再生を再開
                    mPlayer.startMusicFromPause();
                    //ポーズアイコンに変更
                    mBtnControlMusic.setImageResource(R.drawable.media_pause);
                }
                break;
            case R.id.previous:
                changeMusic(STATUS_MUSIC_CHANGE_PREVIOUS);
                break;
            case R.id.next:
                changeMusic(STATUS_MUSIC_CHANGE_NEXT);
                break;
            case R.id.shuffle:
                SharedPreferences.Editor editor = mPref.edit();
                // Turning shuffle on shuffles the current list in place; turning it off replaces
                // it with a copy of the backup, so the backup itself is never reordered.
                // mIdPosition is left as is, so the next move reads the new order at the same
                // index.
                switch(mStatusShuffle){
                    case SHUFFLE_OFF:
                        mStatusShuffle = SHUFFLE_ON;
                        mBtnShuffle.setImageResource(R.drawable.media_shuffle_on);
                        editor.putInt(STATUS_SHUFFLE, SHUFFLE_ON);
                        Toast.makeText(this, R.string.toast_shuffle_on, Toast.LENGTH_SHORT).show();
                        Collections.shuffle(mIdList);
                        break;
                    case SHUFFLE_ON:
                        mStatusShuffle = SHUFFLE_OFF;
                        mBtnShuffle.setImageResource(R.drawable.media_shuffle_off);
                        editor.putInt(STATUS_SHUFFLE, SHUFFLE_OFF);
                        Toast.makeText(this, R.string.toast_shuffle_off, Toast.LENGTH_SHORT).show();
                        mIdList = (ArrayList<Integer>) mIdBackupList.clone();
                        break;
                }
                // The saved mode is what the next onCreate reads as its default.
                editor.commit();
                break;
            case R.id.repeat:
                SharedPreferences.Editor editor0 = mPref.edit();
                // Each tap moves one step in the cycle OFF to ALL to ONE and back to OFF, updating
                // icon, preference and toast together.
                switch(mStatusRepeat){
                    case REPEAT_OFF:
                        mStatusRepeat = REPEAT_ON_ALL;
                        mBtnRepeat.setImageResource(R.drawable.media_repeat_on_all);
                        editor0.putInt(STATUS_REPEAT, REPEAT_ON_ALL);
                        Toast.makeText(this, R.string.toast_repeat_on_all, Toast.LENGTH_SHORT).show();
                        break;
                    case REPEAT_ON_ALL:
                        mStatusRepeat = REPEAT_ON_ONE;
                        mBtnRepeat.setImageResource(R.drawable.media_repeat_on_one);
                        editor0.putInt(STATUS_REPEAT, REPEAT_ON_ONE);
                        Toast.makeText(this, R.string.toast_repeat_on_one, Toast.LENGTH_SHORT).show();
                        break;
                    case REPEAT_ON_ONE:
                        mStatusRepeat = REPEAT_OFF;
                        mBtnRepeat.setImageResource(R.drawable.media_repeat_off);
                        editor0.putInt(STATUS_REPEAT, REPEAT_OFF);
                        Toast.makeText(this, R.string.toast_repeat_off, Toast.LENGTH_SHORT).show();
                        break;
                }
                editor0.commit();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // mPref is set on every path of onCreate, so the position, list and place can always be
        // saved here for a later restore launch.
        SharedPreferences.Editor editor = mPref.edit();
        //ポジションと全選曲リストを設定
        editor.putInt(SOMEWHERE_PLAYER_POSITION, mIdPosition);
        // Saves the list in its current, possibly shuffled order; on restore that order becomes
        // the new backup.
        editor.putString(SOMEWHERE_PLAYER_LIST, mIdList.toString());
        editor.putInt("place", mStatusPlace);
        editor.commit();
        unregisterReceiver(mReceiver);
        // Cancels the Timer for good, so no Task can be scheduled on it afterwards.
        mSeekBarTimer.cancel();
    }

    //終了イベント
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
        // With repeat off playback stops after the song; ALL moves to the next song and wraps from
        // the last to the first; ONE starts mValues again.
        switch(mStatusRepeat){
            case REPEAT_OFF:
                break;
            case REPEAT_ON_ALL:
                changeMusic(STATUS_MUSIC_CHANGE_NEXT);
                break;
            case REPEAT_ON_ONE:
                startMusic(getApplicationContext(), mValues, STATUS_MUSIC_CHANGE_PREVIOUS, mStatusPlace);
                break;

        }
    }

    /**
     *
     *  一時停止する
     *  その際 TimerTask.cancel()も一緒に設置すること
     */
    public void pauseMusic(){
        //Seekバーの処理をキャンセルする
        mSeekBarTask.cancel();
        //コントローラーで一時停止してもらう
        mPlayer.pauseMusic();
        //再生アイコンに変更
        mBtnControlMusic.setImageResource(R.drawable.media_play);
    }

    /* ------------------------------------------------------------
     * プライベートメソッドブロック
     */

    /**
     *
     *  いろいろレイアウトの初期設定をする
     */
    private void initLayout(){
        // Must run after mStatusShuffle and mStatusRepeat are read, because the button icons are
        // chosen from them.
        Log.d(TAG, "initLayout");
        //アルバムイメージ
        mAlbumImage = (ImageView) findViewById(R.id.image);
        //ミュージックタイトル
        mTitle      = (TextView) findViewById(R.id.playlist_title);
        //アーティスト
        mArtist     = (TextView) findViewById(R.id.artist);
        //アルバム名
        mAlbum      = (TextView) findViewById(R.id.album);
        //現在の時間
        mCurrentTime = (TextView) findViewById(R.id.current_time);
        //再生時間
        mDuration   = (TextView) findViewById(R.id.duration);
        //再生/ポーズ
        mBtnControlMusic = (ImageButton) findViewById(R.id.control_music);
        mBtnControlMusic.setOnClickListener(this);
        //次へ
        ImageButton next = (ImageButton) findViewById(R.id.next);
        next.setOnClickListener(this);
        //前へ
        ImageButton previous = (ImageButton) findViewById(R.id.previous);
        previous.setOnClickListener(this);
        //シャッフル
        mBtnShuffle      = (ImageButton) findViewById(R.id.shuffle);
        mBtnShuffle.setOnClickListener(this);
        // Picks the shuffle icon from the saved mode so the button matches the restored state.
        switch(mStatusShuffle){
            case SHUFFLE_OFF:
                mBtnShuffle.setImageResource(R.drawable.media_shuffle_off);
                break;
            case SHUFFLE_ON:
                mBtnShuffle.setImageResource(R.drawable.media_shuffle_on);
                break;
        }
        //リピート
        mBtnRepeat       = (ImageButton) findViewById(R.id.repeat);
        mBtnRepeat.setOnClickListener(this);
        // Same for repeat: one icon for each of the three modes.
        switch(mStatusRepeat){
            case REPEAT_OFF:
                mBtnRepeat.setImageResource(R.drawable.media_repeat_off);
                break;
            case REPEAT_ON_ALL:
                mBtnRepeat.setImageResource(R.drawable.media_repeat_on_all);
                break;
            case REPEAT_ON_ONE:
                mBtnRepeat.setImageResource(R.drawable.media_repeat_on_one);
                break;
        }
        //シークバー
        mSeekBar         = (SeekBar) findViewById(R.id.seekBar1);
        // The listener only acts when the user lets go of the bar.
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
    }

    /**
     *
     *  Layoutに音楽の各種情報を書き出す
     *  @param values Activityに渡された楽曲情報
     */
    private void setMusicInfoOnLayout(ContentValues values){
        Log.d(TAG, "setMusicInfoOnLayout");
        //バイナリデータでアルバム写真を取得
        Bitmap bitmap = Util.getMusicImage(this,values.getAsString("data"));
        // Artwork is loaded from the song's file path held under "data".
        mAlbumImage.setImageBitmap(bitmap);
        mTitle.setText(values.getAsString("title"));
        mArtist.setText(values.getAsString("artist"));
        mAlbum.setText(values.getAsString("album"));
        //再生時間合計
        mCurrentTime.setText("0:00");
        // Duration is read from mValues, not from the parameter; every caller passes mValues, so
        // the two agree.
        int length  = mValues.getAsInteger("duration");
        String time = getTimeStr(length);
        //そしてLayoutへ
        mDuration.setText(time);
        //Seekbarの長さはタイムと連結させる
        mSeekBar.setMax(length);
    }

    /**
     *
     *  音楽の再生
     */
    private void startMusic(Context context, ContentValues values, int method, int place){
        // A missing file is not played; instead the code moves to a neighbouring song.
        Log.d(TAG, "startMusic");
        //ファイルの存在チェック
        String filename = values.getAsString("data");
        boolean isExist = Util.isExistFile(filename);
        //存在しなければ次の曲へ、存在するならば再生
        if(!isExist){
            // When the file is gone, the code moves on in the last move's direction instead of
            // playing it, and stops once every song of the list has been skipped.
            if(++mSkipCount < mIdList.size()){
                // Example with three ids all missing: the counter goes to 1 and 2 with a skip each
                // time, then reaches 3, is reset, and nothing plays.
                changeMusic(mSkipMethod);
            }else{
                mSkipCount = 0;
            }
        }else{
            // A file that exists ends any skip run, so the next missing file starts counting from
            // zero.
            mSkipCount = 0;
            // The pause icon is shown only when the player reports that it started.
            boolean isSuccess = mPlayer.startMusic(this,values,method,place);
            //Controllerの動作が実行されればポーズアイコンを表示
            if(isSuccess){
                mBtnControlMusic.setImageResource(R.drawable.media_pause);
            }
        }
    }
    /**
     *
     * ミリ秒を 分:秒 の文字列に変換するメソッド　1:00とか、2:15 とかそんなの
     * @param msec ミリ秒データが入っているのでそれを秒にしてつかう
     * @return String  分:秒のフォーマットの文字列ができる
     */
    private String getTimeStr(int msec){
        // Example: 135500 ms gives 135 s, minutes "2" and seconds "15", so "2:15"; 65000 ms gives
        // "1:05" after padding; there is no hour part, so 3725000 ms gives "62:05".
        int sec = msec / 1000;
        String min = String.valueOf(sec/60);
        String second = String.valueOf(sec%60);
        //秒が1桁なら0つける
        if(second.length() == 1){
            second = "0"+second;
        }

        return (min + ":" + second);
    }
    /**
     * 音楽を前後に移動するメソッド
     * @param method STATUS_MUSIC_CHANGE_PREVIOUS or STATUS_MUSIC_CHANGE_NEXT
     */
    private void changeMusic(int method){
        Log.d(TAG, "changeMusic");
        // Remembered so that startMusic skips missing files in this same direction.
        mSkipMethod = method;
        //最初かどうかの判定
        switch(method){
            // Previous from index 0 wraps to the last index; for a list of four, 0 becomes 3.
            case STATUS_MUSIC_CHANGE_PREVIOUS:
                if(mIdPosition == 0){
                    mIdPosition = mIdList.size() - 1;
                }else{
                    mIdPosition--;
                }
                break;
            case STATUS_MUSIC_CHANGE_NEXT:
                //最後は0に戻してループ
                if(mIdPosition == mIdList.size() - 1){
                    mIdPosition = 0;
                }else{
                    mIdPosition++;
                }
                break;
        }
        //Idから再生する曲情報を取得
        mValues = Util.getMusicInfo(this, mIdList.get(mIdPosition));
        setMusicInfoOnLayout(mValues);
        //再生
        startMusic(getApplicationContext(),mValues,STATUS_MUSIC_CHANGE_PREVIOUS, mStatusPlace);
    }
    /**
     *  音楽のSeekBarを管理するタイマーと１リクエスト毎のタスク設定をするクラス。
     *  プレイヤーが保持する再生位置を見てSeekBarと経過時間に反映する。
     */
    private class Task extends TimerTask{
        @Override
        public void run(){
            // TimerTask runs on the Timer's thread; the work is posted to mHandler, made on the UI
            // thread when the activity was built, so the views are only touched on the main
            // thread.
            new Thread(new Runnable(){
                public void run(){
                    mHandler.post(new Runnable(){
                        @Override
                        public void run(){
                            //プレイヤーからその時間を取得してそれを反映させる
                            int nowTime = mPlayer.getCurrentPosition();
                            mSeekBar.setProgress(nowTime);
                            mCurrentTime.setText(getTimeStr(nowTime));

                        }
                    });
                }
            }).start();
        }
    }

    /**
     * SeekBarのイベントハンドラ
     */
    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        /***
         * イベント終了
         * @param seekBar
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            //プレイヤーに現在のポジション情報を渡してやる。 
            int position = seekBar.getProgress();
            // The player is moved once, when the touch ends, not on every change during the drag.
            mPlayer.changePosition(position);
        }
        /**
         * イベント開始
         * @param seekBar
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        /***
         *
         * イベント処理中
         * @param seekBar Seekbar
         * @param progress 変更情報
         * @param flag フラグ
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,boolean flag) {
        }
    }

}
