/*
 * Stand-in for the OZ store in-app purchase SDK (com.feelingk.lguiab), which is not served: an item
 * record type that OZActivity's listener receives. OZActivity reads no member of it.
 */
package com.feelingk.lguiab.vo;

public class ProductItemInfo
{
}
