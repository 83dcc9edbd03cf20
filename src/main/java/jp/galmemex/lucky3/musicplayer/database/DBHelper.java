/*
 * Defines and creates the app's SQLite schema: four tables for the music library, playlists,
 * playlist membership and play history. It also holds public name constants that other code uses
 * to address those tables and columns. The helper opens a database named from Constants.APP_PATH
 * at schema version 1. SQLiteOpenHelper calls onCreate once, when that database does not exist
 * yet, to build all four tables in one pass.
 */
package jp.galmemex.lucky3.musicplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.galmemex.lucky3.musicplayer.Constants;

import utility.Log;

/**
 * Other code creates an instance, opens a database through it, and closes both when done; the
 * helper itself keeps no state besides what SQLiteOpenHelper holds.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper";

	// データベース
	private static final String DB_NAME = Constants.APP_PATH + "MusicPlayer.db";

	// テーブル：MusicList
	public static final String TABLE_MUSIC_LIST = "MusicList";
	/**
	 * The create statement in onCreate spells these column names as literals rather than using the
	 * constants, so renaming a constant without editing that SQL makes queries name a column that
	 * does not exist.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_FILE_NAME = "file_name";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_ARTIST_ID = "artist_id";
	public static final String COLUMN_ARTIST = "artist";
	public static final String COLUMN_ALBUM_ID = "album_id";
	public static final String COLUMN_ALBUM = "album";
	public static final String COLUMN_DURATION = "duration";
	public static final String COLUMN_DATA = "data";
	public static final String COLUMN_FILE_SIZE = "file_size";
	public static final String COLUMN_DATE_ADDED = "date_added";
	public static final String COLUMN_DATE_MODIFIED = "date_modified";
	public static final String COLUMN_REPEAT_NUM = "repeat_num";
	public static final String COLUMN_RATING = "rating";
	public static final String COLUMN_COMMENT = "comment";
	public static final String[] COLUMNS_MUSIC_LIST = { //
	COLUMN_ID, //
			COLUMN_FILE_NAME, //
			COLUMN_TITLE, //
			COLUMN_ARTIST_ID, //
			COLUMN_ARTIST, //
			COLUMN_ALBUM_ID, //
			COLUMN_ALBUM, //
			COLUMN_DURATION, //
			COLUMN_DATA, //
			COLUMN_FILE_SIZE, //
			COLUMN_DATE_ADDED, //
			COLUMN_REPEAT_NUM, //
			COLUMN_RATING, //
			COLUMN_COMMENT //
	};

	// テーブル：Playlist
	public static final String TABLE_PLAYLIST = "Playlist";
	public static final String C_PL_ID = "id";
	public static final String C_PL_NAME = "name";
	public static final String C_PL_COUNT = "count";
	public static final String C_PL_LAST_MODIFIED = "last_modified";
	public static final String[] COLUMNS_PLAYLIST = { //
	C_PL_ID, //
			C_PL_NAME, //
			C_PL_COUNT, //
			C_PL_LAST_MODIFIED //
	};

	// テーブル：Playlist_music
	public static final String TABLE_PLAYLIST_MUSIC = "Playlist_music";
	/**
	 * Playlist_music pairs a playlist id with a music id, one row per pair; the table has no key
	 * or unique constraint, so inserting the same pair twice stores two rows.
	 */
	public static final String C_PM_PLAYLIST_ID = "playlist_id";
	public static final String C_PM_MUSIC_ID = "music_id";

	// テーブル：Play_history
	public static final String TABLE_PLAY_HISTORY = "Play_history";
	/**
	 * Here id is a plain integer column, not a primary key, so SQLite neither assigns it nor keeps
	 * it unique.
	 */
	public static final String C_HI_ID = "id";
	public static final String C_HI_MUSIC_ID = "music_id";
	public static final String C_HI_PLAY_PERCENT = "play_percent";
	public static final String C_HI_PLAY_METHOD = "play_method";
	public static final String C_HI_PLAY_PLACE = "play_place";
	public static final String C_HI_PLAY_DATE = "play_date";

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public DBHelper(Context context) {
		// The null selects the default cursor factory; the last argument is the schema version,
		// and raising it makes SQLiteOpenHelper call onUpgrade on an existing database instead of
		// onCreate.
		super(context, DB_NAME, null, 1);
		Log.d(TAG, "DBHelper");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate");
		// integer primary key makes id an alias of the SQLite rowid, so each MusicList id is
		// unique; MusicInfoGetterTask stores MediaStore _id values here, and an insert with an id
		// already present fails and returns -1 rather than adding a second row.
		db.execSQL("create table " + TABLE_MUSIC_LIST + "("
				+ "id integer primary key not null, "
				+ "file_name text, "
				+ "title text, "
				+ "artist_id integer, "
				+ "artist text, "
				+ "album_id integer, "
				+ "album text, "
				+ "duration integer, "
				+ "data text, "
				+ "file_size integer, "
				+ "date_added integer, "
				+ "date_modified integer, "
				+ "repeat_num integer, "
				+ "rating integer, "
				+ "comment text"
				+ " );");
		db.execSQL("create table "
				+ TABLE_PLAYLIST
				+ "(id integer primary key not null, name text, count integer, last_modified integer);");
		db.execSQL("create table " + TABLE_PLAYLIST_MUSIC + "("
				+ "playlist_id integer,"
				+ "music_id integer );");
		db.execSQL("create table " + TABLE_PLAY_HISTORY + "(" + "id integer, "
				+ "music_id integer, " + "play_percent integer, "
				+ "play_method integer, " + "play_place integer, "
				+ "play_date text);");

	}

	/**
	 * Makes no schema change, so if the version is raised, an existing database keeps exactly the
	 * tables onCreate built at version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade");
	}

}
