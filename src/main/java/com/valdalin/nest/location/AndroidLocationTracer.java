/*
 * Start first tries the cached fix of each enabled provider and reports the first one it finds.
 * Only when no provider has a cached fix does it register for live updates on every enabled
 * provider. onLocationChanged unregisters before forwarding, so each Start reports at most one
 * fix, from whichever provider answers first.
 */
package com.valdalin.nest.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * Takes one location fix from Android's LocationManager on each Start and reports it to
 * JLocationManager.
 */
public class AndroidLocationTracer implements LocationListener
{
	private LocationManager _locationManager;

	public AndroidLocationTracer(Activity activity)
	{
		_locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	public void Start()
	{
		// Drops any registration left by an earlier Start, so repeated calls never stack
		// listeners.
		_locationManager.removeUpdates(this);

		List<String> providers = _locationManager.getProviders(true);
		for(String provider : providers)
		{
			Location last = _locationManager.getLastKnownLocation(provider);
			if(last != null)
			{
				onLocationChanged(last);
				return;
			}
		}
		// Zero time and distance thresholds deliver the first fix as soon as any provider has one,
		// and callbacks arrive on the main looper.
		for(String provider : providers)
			_locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
	}

	@Override
	public void onLocationChanged(Location location)
	{
		_locationManager.removeUpdates(this);
		JLocationManager.DidUpdatedToLocation((float) location.getLatitude(), (float) location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onProviderDisabled(String provider) {}
}
