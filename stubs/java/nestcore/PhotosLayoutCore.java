package nestcore;

/**
 * Stands in for the Nest native core/server behind com.valdalin.nest.ui.PhotosLayout (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class PhotosLayoutCore
{
	public static com.valdalin.nest.data.UserInfoPrivacy GetUserInfoPrivacy( String userID )
	{
		return Server.PrivacyOf( userID );
	}
}
