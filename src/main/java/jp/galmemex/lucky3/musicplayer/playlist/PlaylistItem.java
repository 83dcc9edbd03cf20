/*
 * Holds one playlist's id, title, song count and last-modified time as plain mutable values; the
 * list screen reads them to build each row and to pass the id and title on when a playlist is
 * opened.
 */
package jp.galmemex.lucky3.musicplayer.playlist;

public class PlaylistItem {
    private int mId;
    private String mPlaylistTitle;
    private int mCount;
    /**
     * Shown by passing it to Date as milliseconds.
     */
    private long mLastModify;

    public PlaylistItem(int id, String playlistTitle, int count, long lastModify) {
        mId = id;
        mPlaylistTitle = playlistTitle;
        mCount = count;
        mLastModify = lastModify;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getPlaylistTitle() {
        return mPlaylistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.mPlaylistTitle = playlistTitle;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public long getLastModify() {
        return mLastModify;
    }

    public void setLastModify(long lastModify) {
        this.mLastModify = lastModify;
    }
}
