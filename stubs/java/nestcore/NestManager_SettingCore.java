package nestcore;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.NestManager.Setting (see README):
 * libNest (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class NestManager_SettingCore
{
	public static void ChangeConnectionSetting( int connectionType, int maxChunkSize, int socketTimeout )
	{
		Server.ConnectionType = connectionType;
		Server.MaxChunkSize = maxChunkSize;
		Server.SocketTimeout = socketTimeout;
	}

	public static void SetServerType( String serverType )
	{
		Server.ServerType = serverType;
	}
}
