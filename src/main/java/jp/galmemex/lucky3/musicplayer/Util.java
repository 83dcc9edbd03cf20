/*
 * Static helpers over the SQLite data reached through DBHelper: MusicList holds songs, Playlist
 * holds playlists, Playlist_music links them, and Play_history records plays. The database helpers
 * open a fresh database per call and close it before returning, or inside the dialog callback that
 * does the writing, so no connection is shared between calls. Playback history takes two calls in
 * order: registHistoryWhenMusicStart returns a row ID that updateHistoryWhenMusicEnd later fills
 * in. Other helpers check files on disk, find a cover image beside a song, and turn Item lists
 * into ID lists.
 */
package jp.galmemex.lucky3.musicplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.galmemex.lucky3.musicplayer.database.DBHelper;
import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;
import jp.galmemex.lucky3.musicplayer.musiclist.base.Item;
import jp.galmemex.lucky3.musicplayer.playlist.PlaylistFragment;
import jp.galmemex.lucky3.musicplayer.playlist.PlaylistItem;

import utility.KUtil;
import utility.Log;

public class Util
{
	private static final String TAG = "Util";
	
	
	/**
	 * Reads every MusicList row, sorted by title ascending, into Items whose selection flag starts
	 * false; an empty table gives an empty list, not null.
	 */
	public static ArrayList<Item> getMusicInfoFromDatabase(Context context)
	{
		Log.d(TAG, "getMusicInfoFromDatabase");
		ArrayList<Item> list = new ArrayList<Item>();
		
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("MusicList", DBHelper.COLUMNS_MUSIC_LIST, null, null, null, null, "title ASC");
		// moveToFirst returns false on an empty cursor, so the loop body never runs in that case.
		boolean hasRow = c.moveToFirst();
		
		while(hasRow)
		{
			Item item = new Item(
					c.getInt(c.getColumnIndex("id")),
					c.getString(c.getColumnIndex("title")),
					c.getInt(c.getColumnIndex("artist_id")),
					c.getString(c.getColumnIndex("artist")),
					c.getInt(c.getColumnIndex("album_id")),
					c.getString(c.getColumnIndex("album")),
					c.getInt(c.getColumnIndex("duration")),
					c.getString(c.getColumnIndex("data")),
					false);
			list.add(item);
			hasRow = c.moveToNext();
		}
		
		c.close();
		db.close();
		return list;
	}
	
	
	/**
	 * 楽曲情報の取得
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static ContentValues getMusicInfo(Context context, int id)
	{
		Log.d(TAG, "getMusicInfo");
		ContentValues retValues = new ContentValues();
		
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// The result of moveToFirst is not checked, so a row with this id must exist for the
		// column reads below to work.
		Cursor c = db.query("MusicList", DBHelper.COLUMNS_MUSIC_LIST, "id = " + id, null, null, null, null);
		c.moveToFirst();
		
		// Copies every MusicList column, including file_name, file_size, date_added, repeat_num,
		// rating and comment, none of which an Item carries.
		retValues.put("id",         c.getInt(c.getColumnIndex("id")));
		retValues.put("file_name",  c.getString(c.getColumnIndex("file_name")));
		retValues.put("title",      c.getString(c.getColumnIndex("title")));
		retValues.put("artist_id",  c.getInt(c.getColumnIndex("artist_id")));
		retValues.put("artist",     c.getString(c.getColumnIndex("artist")));
		retValues.put("album_id",   c.getInt(c.getColumnIndex("album_id")));
		retValues.put("album",      c.getString(c.getColumnIndex("album")));
		retValues.put("duration",   c.getInt(c.getColumnIndex("duration")));
		retValues.put("data",       c.getString(c.getColumnIndex("data")));
		retValues.put("file_size",  c.getInt(c.getColumnIndex("file_size")));
		retValues.put("date_added", c.getString(c.getColumnIndex("date_added")));
		retValues.put("repeat_num", c.getInt(c.getColumnIndex("repeat_num")));
		retValues.put("rating",     c.getInt(c.getColumnIndex("rating")));
		retValues.put("comment",    c.getString(c.getColumnIndex("comment")));
		
		c.close();
		db.close();
		return retValues;
	}
	
	
	/**
	 * 楽曲情報の更新
	 * 
	 * @param context
	 * @param id
	 * @param values
	 */
	public static void updateMusicInfo(Context context, int id, ContentValues values)
	{
		Log.d(TAG, "updateMusicInfo");
		
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only the columns present in values change on the row with this id; the other columns
		// keep their values.
		db.update("MusicList", values, "id = " + id, null);
		
		db.close();
		helper.close();
	}
	
	
	/**
	 * プレイリストの取得
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<PlaylistItem> getPlaylist(Context context)
	{
		Log.d(TAG, "getPlaylist");
		ArrayList<PlaylistItem> retList = new ArrayList<PlaylistItem>();
		
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Newest playlists first.
		Cursor c = db.query("Playlist", DBHelper.COLUMNS_PLAYLIST, null, null, null, null, "last_modified DESC");
		boolean hasRow = c.moveToFirst();
		
		while(hasRow)
		{
			// count is the song count stored when the playlist was saved, and last_modified is the
			// long timestamp that the query sorts on.
			PlaylistItem item = new PlaylistItem(
					c.getInt(c.getColumnIndex("id")),
					c.getString(c.getColumnIndex("name")),
					c.getInt(c.getColumnIndex("count")),
					c.getLong(c.getColumnIndex("last_modified")));
			
			retList.add(item);
			hasRow = c.moveToNext();
		}
		
		c.close();
		db.close();
		return retList;
	}
	
	
	/**
	 * プレイリスト入力ダイアログを開く
	 * 
	 * @param context
	 * @param activity
	 * @param list 楽曲リスト
	 * @param playlistId プレイリストのID（新規の場合は-1）
	 */
	public static void showPlaylistSaveDialog(final Context context, final Activity activity, final ArrayList<Item> list, final int playlistId)
	{
		Log.d(TAG, "showPlaylistSaveDialog");
		
		// playlistId is passed unchanged to createPlaylist, which treats PLAYLIST_ID_ERROR as a
		// new playlist and any other value as replacing that playlist.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		final EditText editText = new EditText(context);
		dialog.setTitle(R.string.playlist_dlg_title);
		dialog.setView(editText);
		
		// ポジティブ
		dialog.setPositiveButton(R.string.playlist_dlg_positive, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only items whose selection flag is set are collected, in list order, and their
				// IDs become the playlist's songs.
				ArrayList<Integer> idList = new ArrayList<Integer>(); 
				for(int i = 0; i < list.size(); ++i)
				{
					if(list.get(i).getSelection())
					{
						idList.add(list.get(i).getId());
					}
				}
				
				// With nothing selected, a toast appears, nothing is written, and the calling
				// activity stays open.
				if(idList.size() <= 0)
				{
					Toast.makeText(context, R.string.playlist_toast_no_regist_music, Toast.LENGTH_LONG).show();
				}
				else
				{
					String playlistName = editText.getText().toString();
					Util.createPlaylist(context, playlistName, idList, playlistId);
					// The calling activity is closed only after the playlist has been written.
					activity.finish();
				}
			}
		});
		
		// ネガティブ
		dialog.setNegativeButton(R.string.playlist_dlg_negative, null);
		
		// ダイアログ表示
		dialog.show();
	}
	
	
	/**
	 * プレイリストの中に含まれる楽曲の情報を取得
	 * 
	 * @param context
	 * @param playlistId
	 * @return
	 */
	public static ArrayList<Item> getMusicInfoForPlayList(Context context, int playlistId)
	{
		Log.d(TAG, "getMusicInfoForPlayList");
		ArrayList<Item> retList = new ArrayList<Item>();
		
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("Playlist_music", new String[]{"music_id"}, "playlist_id = " + playlistId, null, null, null, null);
		
		// The array is sized from the row count in advance, so cnt fills it exactly, one slot per
		// linked song.
		String[] ids = new String[c.getCount()];
		boolean hasRow = c.moveToFirst();
		int cnt = 0;
		
		while(hasRow)
		{
			ids[cnt] = c.getString(c.getColumnIndex("music_id"));
			++cnt;
			hasRow = c.moveToNext();
		}
		
		// WHERE句作成
		String sql = "SELECT * FROM MusicList WHERE id IN(";
		
		// A comma follows every ID except the last. For example, IDs "3", "7" and "12" build
		// "SELECT * FROM MusicList WHERE id IN(3,7,12) ORDER BY title". With no linked rows the
		// clause stays "IN()".
		for(int i = 0; i < ids.length; ++i)
		{
			sql += ids[i];
			if(i + 1 != ids.length)
			{
				sql += ",";
			}
		}
		
		sql += ")";
		sql += " ORDER BY title";
		
		// The first cursor is closed before it is replaced.
		c.close();
		c = db.rawQuery(sql, null);
		hasRow = c.moveToFirst();
		
		while(hasRow)
		{
			// Songs come back in title order, not in the order in which they were linked to the
			// playlist.
			Item item = new Item(
					c.getInt(c.getColumnIndex("id")),
					c.getString(c.getColumnIndex("title")),
					c.getInt(c.getColumnIndex("artist_id")),
					c.getString(c.getColumnIndex("artist")),
					c.getInt(c.getColumnIndex("album_id")),
					c.getString(c.getColumnIndex("album")),
					c.getInt(c.getColumnIndex("duration")),
					c.getString(c.getColumnIndex("data")),
					false);
			retList.add(item);
			hasRow = c.moveToNext();
		}
		
		c.close();
		db.close();
		return retList;
	}
	
	
	/**
	 * プレイリスト作成
	 * 
	 * @param context
	 * @param playlistName
	 * @param idList
	 * @param playlistId
	 */
	public static void createPlaylist(Context context, String playlistName, ArrayList<Integer> idList, int playlistId)
	{
		Log.d(TAG, "createPlaylist");
		
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		int id = 0;
		ContentValues values = new ContentValues();
		
		// A new ID is the highest existing ID plus one, because the DESC sort puts the largest
		// first. For example, IDs 1, 2 and 5 give 6, and an empty table leaves id at 0.
		if(playlistId == MusicListTabActivity.PLAYLIST_ID_ERROR) // 新規
		{
			String[] columns = {"id"};
			Cursor c = db.query("Playlist", columns, null, null, null, null, "id DESC");
			
			if(c.getCount() > 0)
			{
				c.moveToFirst();
				id = c.getInt(c.getColumnIndex("id")) + 1;
			}
			c.close();
		}
		else // 更新
		{
			// An update replaces rather than edits: the playlist row and all its links are
			// deleted, then written again below under the same ID, so the name, count,
			// last_modified and song set are all renewed.
			id = playlistId;
			String temp = String.valueOf(id);
			db.delete("Playlist", "id = " + temp, null);
			db.delete("Playlist_music", "playlist_id = " + temp, null);
		}
		
		Log.d(TAG, "プレイリストID:" + id);
		Log.d(TAG, "プレイリスト名:" + playlistName);
		
		// 現在時
		Date date = new Date();
		// last_modified is stored in epoch milliseconds, and getPlaylist sorts on it newest first.
		long lDate = date.getTime();
		
		values.put("id", id);
		values.put("name", playlistName);
		values.put("count", idList.size());
		values.put("last_modified", lDate);
		db.insert("Playlist", null, values);
		
		// After clear, playlist_id is set once and music_id is overwritten on each pass, giving
		// one Playlist_music row per entry; a duplicated ID in idList gives duplicate rows.
		values.clear();
		values.put("playlist_id", id);
		
		// 関連テーブルに情報を設定
		for(int i = 0; i < idList.size(); ++i)
		{
			values.put("music_id", idList.get(i));
			db.insert("Playlist_music", null, values);
		}
		
		db.close();
		helper.close();
	}
	
	
	/**
	 * プレイリスト削除
	 * 
	 * @param context
	 * @param playlistId
	 */
	public static void deletePlaylist(Context context, int playlistId)
	{
		Log.d(TAG, "deletePlaylist");
		
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		// Both the playlist row and its links are removed, while the songs in MusicList are left
		// untouched.
		db.delete("Playlist", "id = " + playlistId, null);
		db.delete("Playlist_music", "playlist_id = " + playlistId, null);
		
		db.close();
		helper.close();
	}
	
	
	/**
	 * プレイリストの編集
	 * 
	 * @param context
	 * @param fragment
	 * @param playlistId
	 */
	public static void editPlaylistName(final Context context, final PlaylistFragment fragment, final int playlistId)
	{
		Log.d(TAG, "editPlaylistName");
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		final EditText editText = new EditText(context);
		dialog.setTitle(R.string.playlist_dlg_title);
		dialog.setView(editText);

		dialog.setPositiveButton(R.string.dialog_playlist_name_edit_positive, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String playlistName = editText.getText().toString();
				// A name that KUtil.isEmpty rejects shows a toast; nothing is written and the list
				// is not refreshed.
				if(KUtil.isEmpty(playlistName))
				{
					Toast.makeText(context, R.string.error_empty_str, Toast.LENGTH_LONG).show();
				}
				else
				{
					DBHelper helper = new DBHelper(context);
					SQLiteDatabase db = helper.getReadableDatabase();
					ContentValues values = new ContentValues();
					values.put("name", playlistName);
					values.put("last_modified", KUtil.getTimeNow());
					// Only the name and last_modified change; the song links and count stay as
					// they were.
					db.update("Playlist", values, "id = " + playlistId, null);
					
					db.close();
					helper.close();
					
					// The refresh runs after the write has closed, so the fragment reads the new
					// name.
					fragment.updateList();
				}
			}
		});
		
		dialog.setNegativeButton(R.string.playlist_dlg_negative, null);
		dialog.show();
	}
	
	
	/**
	 * 音楽再生時の履歴登録
	 */
	public static int registHistoryWhenMusicStart(Context context, int musicId, int method, int place)
	{
		Log.d(TAG, "registHistoryWhenMusicStart");
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("Play_history", null, null, null, null, null, null);
		// The new ID is the current row count plus one; for example, 4 history rows give 5. The
		// caller keeps it to pass to updateHistoryWhenMusicEnd when playback ends, and that call
		// is the only one that sets play_percent.
		int historyUniId = c.getCount() + 1; // 履歴ユニークID
		c.close();
		String date = getCurrentDate();
		
		ContentValues values = new ContentValues();
		values.put("id",           historyUniId); // ID
		values.put("music_id",     musicId);      // 音楽ID
		values.put("play_method",  method); // 再生方法
		values.put("play_place",   place); // 再生場所
	    values.put("play_date",    date); // 再生日時
		
		db.insert("Play_history", null, values);
		
		db.close();
		helper.close();
		
		return historyUniId;
	}
	
	
	/**
	 * 音楽再生終了時に履歴を更新
	 * 
	 * @param context
	 * @param historyUniId
	 * @param duration 楽曲の再生時間
	 * @param currentTime 現在の再生時間
	 */
	public static void updateHistoryWhenMusicEnd(Context context, int historyUniId, int duration, int currentTime)
	{
		Log.d(TAG, "updateHistoryWhenMusicEnd");
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// The share played is truncated to a whole percent; for example, currentTime 45000 with
		// duration 180000 gives 25. Results over 100 are clamped. With a duration of 0 the float
		// division gives Infinity, which casts to Integer.MAX_VALUE and is then clamped to 100, or
		// NaN when currentTime is also 0, which casts to 0.
		int percent = (int)((float)currentTime / (float)duration * 100.0f);
		if(percent > 100)
		{
			percent = 100;
		}
		Log.d(TAG, "percent:" + percent);
		
		ContentValues values = new ContentValues();
		values.put("play_percent", percent); // 再生割合
		db.update("Play_history", values, "id = " + historyUniId, null);
		
		db.close();
		helper.close();
	}



	/**
	 * DBに登録されているデータがファイルとして存在するかを確認。なければDBからも削除
	 * 
	 * @param context
	 * @param list 楽曲リスト
	 */
	public static void checkDataInDatabase(Context context, ArrayList<Item> list)
	{
		Log.d(TAG, "checkDataInDatabase");
		
		if(list != null)
		{
			for(int i = 0; i < list.size(); ++i)
			{
				Item item = list.get(i);
				File file = new File(item.getData());
				// Only rows whose file is missing are deleted from MusicList, one database open
				// per missing file. The passed list itself is not changed, and a null list does
				// nothing.
				if(file.exists() == false)
				{
					DBHelper helper = new DBHelper(context);
					SQLiteDatabase db = helper.getReadableDatabase();
					
					db.delete("MusicList", "id = " + item.getId(), null);
					
					db.close();
				}
			}
		}
	}


	/**
	 * ファイルの存在チェック
	 * 
	 * @param path フルパス
	 * @return
	 */
	public static boolean isExistFile(String path)
	{
		File file = new File(path);
		return file.exists();
	}


	/**
	 * 現在日時の取得（年-月-日 時:分:秒）
	 * 
	 * @return
	 */
	public static String getCurrentDate()
	{
		Log.d(TAG, "getCurrentDate");
		Date date = new Date();
		// HH gives a 24-hour clock; registHistoryWhenMusicStart stores this string as play_date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		return sdf.format(date);
	}
	
	
	/**
	 * 音楽ファイルと同じ場所に存在するJPG, PNGなどのイメージファイルを取得
	 * 
	 * @param activity
	 * @param musicFullPath
	 * @return
	 */
	public static Bitmap getMusicImage(Activity activity, String musicFullPath)
	{
		Log.d(TAG, "getMusicImage");
		
		if(activity == null && musicFullPath == null)
		{
			return null;
		}
		else
		{
			Bitmap bitmap = null;
			// The greedy pattern runs from the first slash to the last, which yields the folder
			// with its trailing slash: "/sdcard/Music/a.mp3" gives "/sdcard/Music/". A path with
			// fewer than two slashes does not match and falls through to the default image.
			String regex = "/.*/";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(musicFullPath);
			
			if(m.find())
			{
				String s = m.group();
				File dir = new File(s);
				File[] files = dir.listFiles();
				
				// A folder that can't be listed gives null, and no image.
				for(int i = 0; files != null && i < files.length; ++i)
				{
					File file = files[i];
					// The first listed file whose name ends in .jpg, .jpeg or .png is decoded.
					p = Pattern.compile(".*\\.jpg|.*\\.jpeg|.*\\.png");
					// matches() tests the whole name case-sensitively, so "cover.JPG" is not
					// chosen. Which image wins depends on listFiles order, which Java does not
					// guarantee.
					m = p.matcher(file.getName());
					if(m.matches())
					{
						bitmap = BitmapFactory.decodeFile(file.getPath());
						break;
					}
				}
			}
			
			// No matching file, an unreadable folder, or a file that BitmapFactory cannot decode
			// all lead to the app icon resource.
			if(bitmap == null)
			{
				bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon);
			}
			
			return bitmap;
		}
	}
	
	
	/**
	 * ArrayList<Item>から楽曲IDを抽出し、ArrayList<Integer>を生成
	 * 
	 * @param list
	 * @return
	 */
	public static ArrayList<Integer> getMusicPlayerIdList(ArrayList<Item> list)
	{
		Log.d(TAG, "getMusicPlayerIdList");
		
		if(list != null)
		{
			ArrayList<Integer> retList = new ArrayList<Integer>();
			
			for(int i = 0; i < list.size(); ++i)
			{
				retList.add(list.get(i).getId());
			}
			
			// An empty list gives null just as a null list does, so callers must check for null
			// rather than emptiness. Otherwise the IDs keep the list's order.
			if(retList.size() <= 0)
			{
				retList = null;
			}
			
			return retList;
		}
		else
		{
			return null;
		}
	}
}
