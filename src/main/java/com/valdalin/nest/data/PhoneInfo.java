/*
 * Plain data holder for one phone number, with code and number kept together in one string.
 */
package com.valdalin.nest.data;

public class PhoneInfo
{
	public String	number;		// "<international code> <number>"
}
