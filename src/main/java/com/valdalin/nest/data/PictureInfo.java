/*
 * Plain data holder for one picture; nothing here keeps index inside its slot range.
 */
package com.valdalin.nest.data;

public class PictureInfo
{
	public int		index;		// picture slot, 1 to 4
	public String	file;		// picture file
}
