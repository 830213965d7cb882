package com.valdalin.nest.data;

/**
 * Plain holder for one article category; fields are set directly, with no checks.
 */
public class ArticleCategoryInfo
{
	public String	index;	// category ID
	public String	title;	// category name
	public int		type;	// category type
}
