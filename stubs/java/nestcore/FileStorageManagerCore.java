package nestcore;

/**
 * Stands in for the Nest native core/server behind com.valdalin.nest.utility.FileStorageManager (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class FileStorageManagerCore
{
	public static void NativeInit()
	{
	}
}
