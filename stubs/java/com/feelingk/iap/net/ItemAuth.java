/*
 * Stand-in for the T store in-app purchase SDK (com.feelingk.iap), which is not served: an item
 * record type that TSActivity's listener receives. TSActivity reads no member of it.
 */
package com.feelingk.iap.net;

public class ItemAuth
{
}
