package utility;

/**
 * The project's debug log: hands each message on to android.util.Log.
 */
public class Log
{
	public static void d(String tag, String msg)
	{
		android.util.Log.d(tag, msg);
	}
	
	/**
	 * The boolean is logged as "true" or "false".
	 */
	public static void d(String tag, boolean value)
	{
		android.util.Log.d(tag, String.valueOf(value));
	}
}
