/*
 * Stores language; posts device check to main looper.
 */
package nestcore;

import android.os.Handler;
import android.os.Looper;

import com.valdalin.nest.core.JCustomFunction;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.core.JCustomFunction (see README):
 * libNest (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class JCustomFunctionCore
{
	/**
	 * The core starts with the device language, and checks the device once JNest.Initialize has
	 * copied the string files.
	 */
	public static void nativeInit()
	{
		Server.LanguageCode = JCustomFunction.GetLanguageCode();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				JNestCore.CheckDeviceID();
			}
		});
	}
}
