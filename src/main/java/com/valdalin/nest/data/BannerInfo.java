package com.valdalin.nest.data;

/**
 * Plain holder for one banner; weight is stored as given, without any range check.
 */
public class BannerInfo
{
	public String	imageUrl;	// image URL
	public String	linkUrl;	// link URL
	public int		weight;		// the weight of the banner object
}
