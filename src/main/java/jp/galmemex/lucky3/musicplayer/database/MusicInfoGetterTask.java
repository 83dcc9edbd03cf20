/*
 * Copies audio entries from the Android MediaStore into the app's MusicList table in the
 * background while a horizontal progress dialog is shown. onPreExecute builds and shows the dialog
 * on the UI thread. doInBackground first has Util check the rows already stored, then re-reads the
 * table and inserts each MediaStore track whose id is not yet stored and whose file exists on
 * disk. onPostExecute dismisses the dialog. All these steps share the dialog field, so the task
 * must be started through execute, which runs onPreExecute before the background work.
 */
package jp.galmemex.lucky3.musicplayer.database;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import jp.galmemex.lucky3.musicplayer.Util;
import jp.galmemex.lucky3.musicplayer.musiclist.base.Item;

import utility.Log;

public class MusicInfoGetterTask extends AsyncTask<String, Integer, Long> {

	private static final String TAG = "MusicInfoGetterTask";

	/**
	 * Created in onPreExecute and used by the background import and by progress updates; it is
	 * null until the task starts.
	 */
	private ProgressDialog mDialog;
	private Context mContext;

	public MusicInfoGetterTask(Context context) {
		Log.d(TAG, "MusicInfoGetterTask");
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG, "onPreExecute");
		super.onPreExecute();

		// ダイアログ表示
		mDialog = new ProgressDialog(mContext);
		mDialog.setTitle("音楽情報取得中");
		mDialog.setMessage("Please wait...");
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setProgress(0);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	/**
	 * Order matters: the stored rows are checked first and that copy is cleared, and the import
	 * reads the table again, so it compares against the rows left after Util's check rather than
	 * the earlier copy.
	 */
	@Override
	protected Long doInBackground(String... params) {
		Log.d(TAG, "doInBackground");
		// データベース情報取得
		ArrayList<Item> list = Util.getMusicInfoFromDatabase(mContext);

		// データ有効性チェック
		Util.checkDataInDatabase(mContext, list);

		// 終了処理
		list.clear();

		// 曲情報取り出し
		getMusicInfoFromMediaStoreAudio();

		// The result is always null; onPostExecute only closes the dialog.
		return null;
	}

	@Override
	protected void onPostExecute(Long result) {
		Log.d(TAG, "onPostExecute");
		super.onPostExecute(result);

		mDialog.dismiss();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.d(TAG, "onProgressUpdate");
		super.onProgressUpdate(values);
		// values[0] is the cursor position passed to publishProgress, measured against the max set
		// from the cursor's row count.
		mDialog.setProgress(values[0]);
	}

	/**
	 * MediaStoreの曲情報のうち、データベースに無いものを登録する
	 */
	private void getMusicInfoFromMediaStoreAudio() {
		Log.d(TAG, "getMusicInfoFromMediaStoreAudio");
		// Snapshot of the stored rows, taken once; rows inserted by this loop are not added to it,
		// so matching relies on MediaStore ids being distinct within one query.
		final ArrayList<Item> list = Util
				.getMusicInfoFromDatabase(mContext);
		Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Newest-modified tracks come first, so they are imported and counted first.
		String sortOrder = "date_modified DESC";
		String[] columns = { //
				MediaStore.Audio.Media.DATA, //
				MediaStore.Audio.Media._ID, //
				MediaStore.Audio.Media.TITLE, //
				MediaStore.Audio.Media.ARTIST, //
				MediaStore.Audio.Media.ALBUM, //
				MediaStore.Audio.Media.TITLE_KEY, //
				MediaStore.Audio.Media.ALBUM_ID, //
				MediaStore.Audio.Media.ALBUM_KEY, //
				MediaStore.Audio.Media.ARTIST_ID, //
				MediaStore.Audio.Media.ARTIST_KEY, //
				MediaStore.Audio.Media.BOOKMARK, //
				MediaStore.Audio.Media.COMPOSER, //
				MediaStore.Audio.Media.DATE_ADDED, //
				MediaStore.Audio.Media.DATE_MODIFIED, //
				MediaStore.Audio.Media.DISPLAY_NAME, //
				MediaStore.Audio.Media.DURATION, //
				MediaStore.Audio.Media.IS_MUSIC, //
				MediaStore.Audio.Media.MIME_TYPE, //
				MediaStore.Audio.Media.SIZE, //
				MediaStore.Audio.Media.TITLE_KEY, //
				MediaStore.Audio.Media.TRACK, //
				MediaStore.Audio.Media.YEAR //
		};

		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(contentUri, columns, null, null, sortOrder);
		boolean hasRow = false;
		// One ContentValues is reused for every row; each pass puts the same keys, overwriting the
		// previous track, and repeat_num, rating and comment are never put, so inserted rows leave
		// them null.
		ContentValues values = new ContentValues();

		// An empty result keeps max at 1 so the bar has a nonzero range; moveToFirst then returns
		// false and the loop does not run.
		if (c.getCount() > 0) {
			mDialog.setMax(c.getCount());
		} else {
			mDialog.setMax(1);
		}

		hasRow = c.moveToFirst();

		DBHelper helper = new DBHelper(mContext);
		SQLiteDatabase db = helper.getReadableDatabase();
		boolean isExistInDatabase = false;

		while (hasRow) {
			// The MediaStore _id becomes the MusicList primary key; it is put as a string, and the
			// existence check below converts it back with getAsInteger.
			values.put(DBHelper.COLUMN_ID, c.getString(c.getColumnIndex("_id")));
			values.put(DBHelper.COLUMN_FILE_NAME,
					c.getString(c.getColumnIndex("_display_name")));
			values.put(DBHelper.COLUMN_TITLE,
					c.getString(c.getColumnIndex("title")));
			values.put(DBHelper.COLUMN_ARTIST_ID,
					c.getInt(c.getColumnIndex("artist_id")));
			values.put(DBHelper.COLUMN_ARTIST,
					c.getString(c.getColumnIndex("artist")));
			values.put(DBHelper.COLUMN_ALBUM_ID,
					c.getInt(c.getColumnIndex("album_id")));
			values.put(DBHelper.COLUMN_ALBUM,
					c.getString(c.getColumnIndex("album")));
			values.put(DBHelper.COLUMN_DURATION,
					c.getInt(c.getColumnIndex("duration")));
			values.put(DBHelper.COLUMN_DATA,
					c.getString(c.getColumnIndex("_data")));
			values.put(DBHelper.COLUMN_FILE_SIZE,
					c.getInt(c.getColumnIndex("_size")));
			values.put(DBHelper.COLUMN_DATE_ADDED,
					c.getLong(c.getColumnIndex("date_added")));
			values.put(DBHelper.COLUMN_DATE_MODIFIED,
					c.getLong(c.getColumnIndex("date_modified")));

			// Advancing before the check means progress reports the position of the next row: with
			// 3 rows it publishes 1 and 2, and the last row publishes nothing.
			hasRow = c.moveToNext();

			// 進捗
			if (hasRow) {
				publishProgress(c.getPosition());
			}

			// データベースに存在するか調べる
			isExistInDatabase = false;
			// A linear scan of the stored list for each MediaStore row, so the cost grows with
			// both counts.
			for (int i = 0; i < list.size(); i++) {
				if (values.getAsInteger("id").intValue() == list.get(i)
						.getId()) {
					isExistInDatabase = true;
					break;
				}
			}

			if (isExistInDatabase == false) {
				File file = new File(values.getAsString("data"));
				// Tracks whose data path is not present on disk are skipped and never enter the
				// table.
				if (file.exists()) {
					db.insert("MusicList", null, values);
				}
			}
		}
		c.close();
		db.close();
		helper.close();
	}

}
