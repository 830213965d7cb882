package nestcore;

/**
 * Stands in for the Nest native core/server behind com.valdalin.nest.NestProj (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class NestProjCore
{
	public static String entry()
	{
		return null;
	}

	public static com.valdalin.nest.data.UserInfoDetail GetUserInfoDetail( String userID )
	{
		return Server.DetailOf( userID );
	}

	public static com.valdalin.nest.data.UserInfoPrivacy GetUserInfoPrivacy( String userID )
	{
		return Server.PrivacyOf( userID );
	}
}
