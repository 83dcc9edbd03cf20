package jp.galmemex.lucky3.musicplayer.musiclist;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows one fragment class per action-bar tab: the fragment is added under its tag the first time
 * the tab is selected, then attached and detached as the tab is selected and left.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {

	private Fragment mFragment;
	private final Activity mActivity;
	private final String mTag;
	private final Class<T> mClass;

	public TabListener(Activity activity, String tag, Class<T> clz) {
		mActivity = activity;
		mTag = tag;
		mClass = clz;
		// A recreated activity gets the fragment back from the saved state: it is detached until its
		// tab is selected, so that no second one is added.
		mFragment = activity.getFragmentManager().findFragmentByTag(tag);
		if (mFragment != null && !mFragment.isDetached()) {
			activity.getFragmentManager().beginTransaction().detach(mFragment).commit();
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The first selection creates the fragment from its class name and adds it under mTag, the
		// tag the constructor looks up after the activity is recreated.
		if (mFragment == null) {
			mFragment = Fragment.instantiate(mActivity, mClass.getName());
			ft.add(android.R.id.content, mFragment, mTag);
		} else {
			ft.attach(mFragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// A tab can be left before it was ever selected, and then it has no fragment to detach.
		if (mFragment != null) {
			ft.detach(mFragment);
		}
	}

	/**
	 * Reselecting leaves the shown fragment as it is.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
