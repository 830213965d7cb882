package nestcore;

/**
 * Stands in for the Nest native core/server behind com.valdalin.nest.ui.main.BoardsNMsgLayoutController (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class BoardsNMsgLayoutControllerCore
{
	public static com.valdalin.nest.data.UserInfoDetail GetUserInfoDetail( String id )
	{
		return Server.DetailOf(id);
	}
}
