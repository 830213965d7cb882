/*
 * Plain data holder that pairs an SNS identity with a Nest identity, which may be null.
 */
package com.valdalin.nest.data;

public class SNSUserInfo
{
	public String	userID;		// Nest user identity, null when the SNS user is not a Nest user
	public String	snsID;		// SNS identity
}
