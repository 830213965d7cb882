package nestcore;

/**
 * Stands in for the Nest native core/server behind com.valdalin.nest.ui.main.GameListLayoutController (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class GameListLayoutControllerCore
{
	public static com.valdalin.nest.data.UserInfoDetail GetUserInfoDetail( String userID )
	{
		return Server.DetailOf(userID);
	}
}
