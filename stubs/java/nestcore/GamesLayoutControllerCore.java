/*
 * Returns user detail records from Server.
 */
package nestcore;

/**
 * Stands in for the Nest native core/server behind com.valdalin.nest.ui.main.GamesLayoutController (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class GamesLayoutControllerCore
{
	public static com.valdalin.nest.data.UserInfoDetail GetUserInfoDetail( String p_userID )
	{
		return Server.DetailOf(p_userID);
	}
}
