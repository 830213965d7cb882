/*
 * Reports the FMate flag and device ID; CheckDeviceID reflectively invokes JNest's nonDeviceID
 * when the ID is missing.
 */
package nestcore;

import android.app.Activity;
import android.provider.Settings;

import com.valdalin.nest.JNest;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;

import java.lang.reflect.Method;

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

	/** On a device without an ID the core calls JNest's nonDeviceID, as the native core does through JNI. */
	static void CheckDeviceID()
	{
		if(!JTypes.NO_DEVICE_ID.equals(GetNoDeviceID()))
			return;
		try
		{
			Method nonDeviceID = JNest.class.getDeclaredMethod("nonDeviceID", Activity.class);
			nonDeviceID.setAccessible(true);
			nonDeviceID.invoke(JNest.SharedInstance(), JCustomFunction._superActivity);
		}
		catch(ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
