/*
 * Native entry point; the tracer narrows its double coordinates to float before calling it.
 */
package com.valdalin.nest.location;

/**
 * Hands the device location to the Nest native core.
 */
public class JLocationManager
{
	public static native void DidUpdatedToLocation(float latitude, float longitude);
}
