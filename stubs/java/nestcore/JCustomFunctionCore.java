package nestcore;

import com.valdalin.nest.core.JCustomFunction;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.core.JCustomFunction (see README):
 * libNest (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class JCustomFunctionCore
{
	/** The core starts with the device language (JRequestProcedure.SetLanguageCode changes it). */
	public static void nativeInit()
	{
		Server.LanguageCode = JCustomFunction.GetLanguageCode();
	}
}
