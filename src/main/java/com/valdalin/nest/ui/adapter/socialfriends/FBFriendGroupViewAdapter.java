/*
 * Binds one row of a friend list built from social-network contacts. Each row's data._info is cast
 * to SNSUserInfo. A row with a userID gets an "Add" button that sends JRequestProcedure.AddFriend
 * for that ID. A row without one gets an "Invite" button tied to the contact's snsID. For rows
 * with info, the displayed name is looked up in _snsNameMap by snsID. Rows without info show
 * data._text and get no button setup. The row thumbnail is hidden when the row has no bitmap.
 */
package com.valdalin.nest.ui.adapter.socialfriends;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.data.SNSUserInfo;
import com.valdalin.nest.sns.facebook.FacebookLib;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;
import java.util.Map;

public class FBFriendGroupViewAdapter extends OneLineGroupViewAdapter
{
	/**
	 * Maps snsID to display name; the caller must set it before any row with user info is bound,
	 * or the lookup throws a NullPointerException.
	 */
	public Map<String, String> _snsNameMap;
	public FacebookLib _facebookLib;

	public FBFriendGroupViewAdapter(Context context, int textViewResourceId, ArrayList<OneLineGroupViewAdapter.Data> items)
	{
		super(context, textViewResourceId, items);
	}

	@Override
	protected int GetBackgroundID()
	{
		return JCustomFunction.GetResourceID("nest_fbthumbnail_iv_bg", "id");
	}

	@Override
	protected int GetViewID()
	{
		return JCustomFunction.GetResourceID("nest_fbnest_fbthumbnailthumbnail_iv_bg", "layout");
	}

	@Override
	protected void SetContent(View view, OneLineGroupViewAdapter.Data data)
	{
		// A null entry leaves the recycled view as it was and only logs.
		if (data == null)
		{
			NestDebug.Log("One-line grouplist view data is null");
			return;
		}

		// Throws ClassCastException if _info holds some other type; a null _info skips the button
		// block.
		SNSUserInfo snsUserInfo = (SNSUserInfo) data._info;
		if( snsUserInfo != null )
		{
			int rid = JCustomFunction.GetResourceID("nest_fbthumbnail_oib", "id");
			OverwrappedImageButton ib = (OverwrappedImageButton) view.findViewById(rid);
			// userID decides the branch. For example, info with userID set gets Add and
			// AddFriend(userID), while info with only snsID gets Invite.
			if( snsUserInfo.userID != null )
			{
				ib.SetContent(null, "Add");
				ib.setOnClickListener(new NestFriendCellOnClickListener(snsUserInfo.userID));
				
				rid = JCustomFunction.GetResourceID("nest_fbfriend_selector_add", "drawable");
				ib.SetClickImageButton(rid);
			}
			else
			{
				ib.SetContent(null, "Invite");
				rid = JCustomFunction.GetResourceID("nest_fbfriend_selector_invite", "drawable");
				ib.SetClickImageButton(rid);
				ib.setOnClickListener(new FBFriendCellOnClickListener(snsUserInfo.snsID));
			}
		}
		
		int rid = JCustomFunction.GetResourceID("nest_fbthumbnail_tv_info", "id");
		TextView infoText = (TextView) view.findViewById(rid);
		// A snsID missing from the map yields null, which TextView shows as empty text. A row
		// without user info shows its own text.
		infoText.setText(snsUserInfo != null ? _snsNameMap.get(snsUserInfo.snsID) : data._text);
		rid = JCustomFunction.GetResourceID("nest_fbthumbnail_iv_image", "id");
		ImageView img = (ImageView)view.findViewById(rid);
		img.setImageBitmap(data._image);
		// Visibility is set in both branches, so the result does not depend on what the view
		// showed for an earlier row.
		if( data._image == null )
			img.setVisibility(View.GONE);
		else
			img.setVisibility(View.VISIBLE);
		ResizeImage(img);
	}

	/**
	 * Non-static inner class that captures the userID when the row is bound; a click sends the
	 * request with that ID.
	 */
	class NestFriendCellOnClickListener implements View.OnClickListener
	{
		private String _userID;

		NestFriendCellOnClickListener(String userID)
		{
			_userID = userID;
		}

		public void onClick(View v)
		{
			JRequestProcedure.AddFriend(_userID);
		}
	}

	/**
	 * Captures the row's snsID when the row is bound.
	 */
	class FBFriendCellOnClickListener implements View.OnClickListener
	{
		private String _snsID;

		FBFriendCellOnClickListener(String snsID)
		{
			_snsID = snsID;
		}

		public void onClick(View v)
		{
		}
	}
}
