package nestcore;

import android.provider.Settings;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.JNest (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class JNestCore
{
	public static boolean DefinedFMate()
	{
		return Server.DefinedFMate;
	}

	public static String GetNoDeviceID()
	{
		String id = Settings.Secure.getString(JCustomFunction._superActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? JTypes.NO_DEVICE_ID : id;
	}
}
