/*
 * Builds the row of two sort buttons on the friends screen, one for social score and one for
 * recent order. The constructor prepares a localized selector drawable for each button. SetContent
 * attaches the drawables and the click listeners, and takes the current sort type from the
 * FriendsLayoutController. It also gives each listener a reference to the opposite button. Because
 * SetContent reads the listener fields and the controller without null checks, callers must set
 * all three before the view content is built. Destroy drops those references.
 */
package com.valdalin.nest.ui.adapter.friends;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.FriendsLayoutController;

import java.util.Map;

public class SortingFilterViewAdapter extends SingleViewAdapter {

	public Map<String, String> 			_snsNameMap;

	public FriendsLayoutController.SocialScoreSortingCellOnClickListener 		_socialScoreButtonListener;
	public FriendsLayoutController.RecentlySortingCellOnClickListener 		_recentlyButtonListener;

	public FriendsLayoutController 		_friendsLayoutController;
	
	public StateListDrawable 	_socialFilter;
	public StateListDrawable	_recentlyFilter;
	// ------------------------------------------------------
	public SortingFilterViewAdapter(Context context)
	{
		super(context);
		// _context is not declared here, so this assigns the field inherited from
		// SingleViewAdapter.
		_context   			= context;
		// The second and third image names are the same, so two of the three selector states share
		// one image.
		_socialFilter 		= JCustomFunction.LocalizingButtonSelector("nest_social_score_btn", "nest_social_score_btn_c", "nest_social_score_btn_c");
		_recentlyFilter 	= JCustomFunction.LocalizingButtonSelector("nest_recently_btn", "nest_recently_btn_c", "nest_recently_btn_c");
	}

	@Override
	public void Destroy() {
		super.Destroy();
		_socialScoreButtonListener	= null;
		_recentlyButtonListener			= null;
		_friendsLayoutController 	= null;
		_snsNameMap 				= null;
		_context  					= null;
	}

	@Override
	protected int GetViewID() {
		int id = JCustomFunction.GetResourceID("nest_socialfilterlayout", "layout");
		return id;
	}

	@Override
	protected void SetContent(View view) {
		//----- Get Content Button
		int resID 	 						= JCustomFunction.GetResourceID("nest_socialfilterlayout_socialbt", "id");
		OverwrappedImageButton socialbt 	= (OverwrappedImageButton) view.findViewById(resID);
		socialbt.SetClickImageButton(_socialFilter);
		socialbt.SetContent(null, "");
		socialbt.setOnClickListener(_socialScoreButtonListener);

		resID 								= JCustomFunction.GetResourceID("nest_socialfilterlayout_recentlybt", "id");
		OverwrappedImageButton rebt 		= (OverwrappedImageButton) view.findViewById(resID);
		rebt.SetClickImageButton(_recentlyFilter);
		rebt.SetContent(null, "");
		rebt.setOnClickListener(_recentlyButtonListener);
		// Each listener gets the other button, not its own, so a listener can reach the opposite
		// button when its own is tapped.
		_socialScoreButtonListener._recentlyOIB = rebt;
		_recentlyButtonListener._socialScoreOIB = socialbt;
		// Exactly one button is selected. Recently selects the recent button, and any other sort
		// type, including the default, selects the social score button.
		rebt.SetSelected(_friendsLayoutController._sortingType == FriendsLayoutController.SortingType.Recently ? true : false);
		socialbt.SetSelected(_friendsLayoutController._sortingType == FriendsLayoutController.SortingType.Recently ? false : true);
	}
}
