package utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Helpers shared by the screens: the rate-this-app dialog, ad banners and default preferences.
 */
public class KUtil
{
	private static final String TAG = "KUtil";
	
	/** Preference key counting the app's starts for the rate dialog. */
	private static final String RATE_START_COUNT = "rate_start_count";
	
	
	/**
	 * Counts this start and, on the given start, asks the user to rate the app on its store page.
	 */
	public static void showRateDialog(final Activity activity, int count)
	{
		Log.d(TAG, "showRateDialog");
		// The start is counted and stored before the check, so every call adds one. The dialog
		// appears only on the call where the stored count equals count. For example, with count 5
		// it shows on the fifth start, and later starts go past 5 and skip it.
		int cnt = getPrefInt(activity, RATE_START_COUNT, 0) + 1;
		setPrefInt(activity, RATE_START_COUNT, cnt);
		if(cnt != count)
		{
			return;
		}
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("アプリの評価");
		dialog.setMessage("このアプリを評価していただけませんか？");
		dialog.setPositiveButton("評価する", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The market: scheme opens the app's page in the store app by package name.
				Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		// With a null listener the negative button only closes the dialog. The counter has already
		// passed count, so the dialog does not come back.
		dialog.setNegativeButton("後で", null);
		dialog.show();
	}
	
	
	/**
	 * Puts a banner for the ad unit into the activity's container with the given id.
	 */
	public static void setAds(Activity activity, String adUnitId, int containerId)
	{
		setAds(activity, activity.getWindow().getDecorView(), adUnitId, containerId);
	}
	
	
	/**
	 * Puts a banner for the ad unit into the container with the given id inside view.
	 */
	public static void setAds(Activity activity, View view, String adUnitId, int containerId)
	{
		Log.d(TAG, "setAds");
		AdView adView = new AdView(activity);
		adView.setAdUnitId(adUnitId);
		adView.setAdSize(AdSize.BANNER);
		((ViewGroup)view.findViewById(containerId)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	
	public static int getPrefInt(Context context, String key, int defValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}
	
	
	public static void setPrefInt(Context context, String key, int value)
	{
		// commit() writes synchronously, so the next getPrefInt already sees the value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
	
	
	/**
	 * Both null and "" count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}
	
	
	/**
	 * Now in epoch milliseconds, as Playlist.last_modified stores it.
	 */
	public static long getTimeNow()
	{
		return System.currentTimeMillis();
	}
}
