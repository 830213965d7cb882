package nestcore;

import java.util.Locale;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.NestManager.DeviceInfo (see README):
 * libNest (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class NestManager_DeviceInfoCore
{
	public static String CountryCode()
	{
		return Locale.getDefault().getCountry();
	}

	public static String LanguageCode()
	{
		return Server.LanguageCode != null ? Server.LanguageCode : Locale.getDefault().getLanguage();
	}

	public static float Latitude()
	{
		return Server.Latitude;
	}

	public static float Longitude()
	{
		return Server.Longitude;
	}
}
