/*
 * A plain holder for one track: the constructor sets every field. Only the selection flag can
 * change afterwards, through setSelection, while the ids, texts, duration and path stay as built.
 */
package jp.galmemex.lucky3.musicplayer.musiclist.base;

/**
 * One track row of MusicList: ids, display text, duration in milliseconds, file path and a
 * selection flag used by the playlist modes.
 */
public class Item {

	private int mId;
	private String mTitle;
	private int mArtistId;
	private String mArtist;
	private int mAlbumId;
	private String mAlbum;
	private int mDuration;
	private String mData;
	/**
	 * Read and written through getSelection and setSelection. The playlist modes can therefore
	 * mark or unmark a row in place without building a new Item.
	 */
	private boolean mSelection;

	public Item(int id, String title, int artistId, String artist, int albumId, String album,
			int duration, String data, boolean selection){
		this.mId = id;
		this.mTitle = title;
		this.mArtistId = artistId;
		this.mArtist = artist;
		this.mAlbumId = albumId;
		this.mAlbum = album;
		this.mDuration = duration;
		this.mData = data;
		this.mSelection = selection;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getArtistId() {
		return mArtistId;
	}

	public String getArtist() {
		return mArtist;
	}

	public int getAlbumId() {
		return mAlbumId;
	}

	public int getDuration() {
		return mDuration;
	}

	public String getData() {
		return mData;
	}

	public boolean getSelection() {
		return mSelection;
	}

	/**
	 * The parameter shadows nothing, since the field is reached through this. A call with false
	 * clears the mark that the constructor or an earlier call set.
	 */
	public void setSelection(boolean mSelection) {
		this.mSelection = mSelection;
	}

}
