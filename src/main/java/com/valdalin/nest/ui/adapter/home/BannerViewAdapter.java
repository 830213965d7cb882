/*
 * Shows one banner image, loaded asynchronously while a progress bar is visible, and opens the
 * banner's link with a VIEW intent when the banner is tapped. The banner is chosen by
 * _bannerIndex, which callers set and then apply by calling Update. SetContent finds the views,
 * installs the click handler and runs a first Update. Both the click handler and Update read the
 * banner data again from JData each time, so they follow the current index.
 */
package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.BannerInfo;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.utility.NestDebug;

public class BannerViewAdapter extends SingleViewAdapter {
	private ProgressBar 	 	_indicator;
	private ImageView 		 	_imageView;

	/**
	 * -1 means no banner is assigned. Clicks and Update both do nothing while the index is -1.
	 */
	public int     			 	_bannerIndex = -1;
	/**
	 * This private field hides the _context of the same name in SingleViewAdapter. The click
	 * handler starts its activity through this copy.
	 */
	private Context 		 	_context;
	//----- Main Function
	public BannerViewAdapter(Context context)
	{
		super(context);
		_context = context;
	}

	@Override
	protected int GetViewID() {
		int viewID = JCustomFunction.GetResourceID("nest_banner", "layout");
		return viewID;
	}

	@Override
	protected void SetContent(View view) {

		//----- Get Resource ID
		int resID   = JCustomFunction.GetResourceID("nest_banner_pb", "id");
		_indicator 	= (ProgressBar) view.findViewById(resID);

		resID  		= JCustomFunction.GetResourceID("nest_banner_iv", "id");
		_imageView 	= (ImageView)   view.findViewById(resID);

		resID  	   = JCustomFunction.GetResourceID("nest_banner_ib", "id");
		ImageButton ib = (ImageButton)  view.findViewById(resID);

		//----- Set On Image Button Click Listener
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			public void onClick(View v) {
				if (_bannerIndex != -1) {
					// Any exception, such as a failure from startActivity when nothing handles the
					// URI, is caught and only logged, so a bad link never crashes the tap.
					try {
						//----- Get Exec Url
						BannerInfo info   = new BannerInfo();
						JData.FillBannerInfo(_bannerIndex, info);
						String 		execUrl	  = info.linkUrl;
						Intent 		intent    = new Intent("android.intent.action.VIEW");
						Uri    		uri       = Uri.parse(execUrl);
						intent.setData(uri);
						_context.startActivity(intent);
					} catch (Exception e) {
						NestDebug.Log("Can't Open Tstore");
					}
				}
			}
		};
		ib.setOnClickListener(clickListener);
		// Update is called last because it needs _indicator and _imageView, which are set a few
		// lines above.
		Update();
	}

	@Override
	protected void Destroy() {
		if (_view != null) {
			int resID 	  = JCustomFunction.GetResourceID("nest_banner_iv", "id");
			ImageView iv  = (ImageView)_view.findViewById(resID);
			iv.destroyDrawingCache();
		}

		super.Destroy();
	}

	public void Update() {
		// A null _indicator means SetContent has not run yet, so an Update called before the view
		// exists is skipped.
		if (_bannerIndex != -1 && _indicator != null) {
			BannerInfo info  	= new BannerInfo();
			JData.FillBannerInfo(_bannerIndex, info);

			//	For Async Banner
			String imgURL = info.imageUrl;
			JCustomFunction.SetAvatarImageAsync(_imageView, _indicator, imgURL, false);
		}
	}
}
