/*
 * Plain data holder with a single flag, which is false until assigned.
 */
package com.valdalin.nest.data;

public class Status
{
	public boolean	didLogin;	// the current user has logged in before
}
