/*
 * Stores the location in Server and the signed-in account.
 */
package nestcore;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.location.JLocationManager (see
 * README): libNest (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class JLocationManagerCore
{
	/** The device location; the signed-in user is found there by others (nearby users). */
	public static void DidUpdatedToLocation( float latitude, float longitude )
	{
		Server.Latitude = latitude;
		Server.Longitude = longitude;
		Server.Account a = Server.Current();
		if(a != null)
		{
			a.latitude = latitude;
			a.longitude = longitude;
		}
	}
}
