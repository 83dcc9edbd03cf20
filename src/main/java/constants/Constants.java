/*
 * Holds two fixed server addresses: one for access logging and one for the latest-version XML
 * file.
 */
package constants;

public class Constants
{
	public static final String URI_AccessLog = "http://app-data.example/0_SystemData/Android/accessLog.php";
	public static final String URL_LatestVersion = "http://app-data.example/0_SystemData/Android/latestVersion.xml";
}
