/*
 * Holds one row of a group list: an id that GroupListFragment passes to getDispMusicList to fetch
 * that group's items, a string shown as the group heading, a count, and a selection flag, each
 * with a getter and setter.
 */
package jp.galmemex.lucky3.musicplayer.musiclist.base;

public class GroupItem {

	private int mId;
	private String mStr;
	private int mCount;
	private boolean mSelection;

	public GroupItem(int id, String str, int count, boolean selection){
		this.mId = id;
		this.mStr = str;
		this.mCount = count;
		this.mSelection = selection;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getStr() {
		return mStr;
	}

	public void setStr(String mStr) {
		this.mStr = mStr;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int mCount) {
		this.mCount = mCount;
	}

	public boolean getSelection() {
		return mSelection;
	}

	public void setSelection(boolean mSelection) {
		this.mSelection = mSelection;
	}

}
