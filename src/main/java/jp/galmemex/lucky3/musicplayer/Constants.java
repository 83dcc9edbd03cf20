/*
 * Shared app constants: the ad unit ID, the headset-plug broadcast action string, and an app data
 * path built at class load from Environment.getDataDirectory() plus the package's folder.
 */
package jp.galmemex.lucky3.musicplayer;

import android.os.Environment;

public class Constants
{
	public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	public static final String ACTION_HEADSET_STATE = "android.intent.action.HEADSET_PLUG";
	
	public static final String APP_PATH = Environment.getDataDirectory() + "/data/jp.galmemex.lucky3.musicplayer/";
}
