/*
 * Plain data holder with two public flags and no behaviour; both start false until assigned.
 */
package com.valdalin.nest.data;

public class ActivateInfo
{
	public boolean	isSetEmail;		// the e-mail is verified
	public boolean	isSetPassword;	// a password is set
}
