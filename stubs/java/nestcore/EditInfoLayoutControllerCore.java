package nestcore;

/**
 * Stands in for the Nest native core/server behind com.valdalin.nest.ui.main.EditInfoLayoutController (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class EditInfoLayoutControllerCore
{
	public static com.valdalin.nest.data.UserInfoDetail GetUserInfoDetail( String sUserID )
	{
		return Server.DetailOf( sUserID );
	}

	public static com.valdalin.nest.data.UserInfoPrivacy GetUserInfoPrivacy( String sUserID )
	{
		return Server.PrivacyOf( sUserID );
	}
}
