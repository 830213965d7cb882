/*
 * A helper bound to a context: getLink wraps any context, isAvailableIntent asks the package
 * manager, and openKakaoAppLink builds the URI and starts it from the given activity.
 */
package com.callalin.mv.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Hands an app link to the messenger: every value goes into the query of one kakaolink:// URI,
 * which is opened with ACTION_VIEW. The messenger is available when an activity handles that URI.
 */
public class KakaoLink
{
	private static final String LINK_BASE = "kakaolink://sendurl";
	private Context _context;
	
	private KakaoLink( Context context )
	{
		_context = context;
	}
	
	public static KakaoLink getLink( Context context )
	{
		return new KakaoLink( context );
	}
	
	public boolean isAvailableIntent()
	{
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( LINK_BASE ) );
		
		// MATCH_DEFAULT_ONLY counts only activities that take an implicit intent, the kind
		// openKakaoAppLink sends; with none, starting that intent would throw
		// ActivityNotFoundException.
		return _context.getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY ).size() > 0;
	}
	
	public void openKakaoAppLink( Activity activity, String url, String message, String appId, String appVer, String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray )
	{
		try
		{
			JSONArray metaInfo = new JSONArray();
			// Each map becomes one JSON object, e.g. one map {k=v} ends up as
			// {"metainfo":[{"k":"v"}]}.
			for ( Map<String, String> info : metaInfoArray )
				metaInfo.put( new JSONObject( info ) );
			
			JSONObject meta = new JSONObject();
			meta.put( "metainfo", metaInfo );
			
			// The metainfo JSON is encoded as one value, so its braces and quotes travel as %7B,
			// %22 and so on; type is always app.
			String link = LINK_BASE
					+ "?msg=" + URLEncoder.encode( message, encoding )
					+ "&url=" + URLEncoder.encode( url, encoding )
					+ "&appid=" + URLEncoder.encode( appId, encoding )
					+ "&appver=" + URLEncoder.encode( appVer, encoding )
					+ "&appname=" + URLEncoder.encode( appName, encoding )
					+ "&type=app"
					+ "&metainfo=" + URLEncoder.encode( meta.toString(), encoding );
			
			activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( link ) ) );
		}
		catch ( UnsupportedEncodingException | JSONException e )
		{
			// An unknown encoding name ends the call with no link opened; only the stack trace
			// shows it.
			e.printStackTrace();
		}
	}
}
