/*
 * Shows up to four friends of the current game on the home screen, each with an avatar and a user
 * ID. Empty slots show a shared placeholder bitmap. UpdateData splits the game's space-separated
 * friend string into _socialFriendIDContainer and sorts it with UserCompare, so slot i shows
 * element i. Each avatar button's listener reads that same vector by its slot index at click time,
 * so a tap opens the friend currently shown there, or passes null for an empty slot.
 * _homeLayoutController must be set before any tap. Destroy detaches the listeners and empties the
 * vector.
 */
package com.valdalin.nest.ui.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.HomeLayoutController;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FriendsViewAdapter extends SingleViewAdapter {
	/**
	 * This is the number of slots. The switch statements and the four lookups in UpdateData are
	 * written for exactly four slots, so changing this value alone is not enough.
	 */
	private int		 								COUNT = 4;
	/**
	 * The placeholder is static, so it is decoded only once (see the null check in UpdateData) and
	 * shared by every instance.
	 */
	private static Bitmap 							_emptyAvatar;
	public HomeLayoutController 		 			_homeLayoutController;
	public LayoutStackController     				_layoutStackController;
	public ViewGroup 					 			_parentLayout;
	public Activity 							 	_activity;
	public Vector<String>				 			_socialFriendIDContainer;
	public FriendsViewAdapter(Context context) {
		super(context);
		_socialFriendIDContainer = new Vector<String>();
	}

	@Override
	public void Destroy() {
		_homeLayoutController 	= null;
		_parentLayout 			= null;
		_layoutStackController 	= null;
		_activity 			  	= null;
		
		// AvatarClickListener is a non-static inner class, so each listener holds this adapter.
		// Clearing the listeners drops those references from the buttons.
		if(_view != null)
		{
			//----- Event Listener
			int resID;
			resID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar1", "id");
			ImageButton ib_avatar1 = (ImageButton) _view.findViewById(resID);
			resID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar2", "id");
			ImageButton ib_avatar2 = (ImageButton) _view.findViewById(resID);
			resID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar3", "id");
			ImageButton ib_avatar3 = (ImageButton) _view.findViewById(resID);
			resID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar4", "id");
			ImageButton ib_avatar4 = (ImageButton) _view.findViewById(resID);
			if(ib_avatar1 != null)
				ib_avatar1.setOnClickListener(null);
			if(ib_avatar2 != null)
				ib_avatar2.setOnClickListener(null);
			if(ib_avatar3 != null)
				ib_avatar3.setOnClickListener(null);
			if(ib_avatar4 != null)
				ib_avatar4.setOnClickListener(null);
		}
		
		// The vector is set to null just below, so this check keeps a second Destroy call from
		// failing.
		if(_socialFriendIDContainer != null)
		{
			_socialFriendIDContainer.clear();
			_socialFriendIDContainer = null;
		}
		
		super.Destroy();
	}
	
	//------------------------------------------------------------------
	@Override
	protected int GetViewID() {
		int viewID = JCustomFunction.GetResourceID("nest_friendslayout", "layout");
		return viewID;
	}

	@Override
	protected void SetContent(View parentLayout) {
		SetResource();
		SetButtonListener();
		UpdateData();
	}
	
	private void SetResource()
	{
		return;
	}

	//-----------------------------------------------------------------------------------
	// Layout Data Update
	public void UpdateData() {
		if (_view != null) {

			int resID;

			resID = JCustomFunction.GetResourceID("nest_friendslayout_iv_avatar1", "id");
			ImageView iv_avatar1 = (ImageView) _view.findViewById(resID);

			resID = JCustomFunction.GetResourceID("nest_friendslayout_iv_avatar2", "id");
			ImageView iv_avatar2 = (ImageView) _view.findViewById(resID);

			resID = JCustomFunction.GetResourceID("nest_friendslayout_iv_avatar3", "id");
			ImageView iv_avatar3 = (ImageView) _view.findViewById(resID);

			resID = JCustomFunction.GetResourceID("nest_friendslayout_iv_avatar4", "id");
			ImageView iv_avatar4 = (ImageView) _view.findViewById(resID);
			
			//------ Get Second Row Content
			resID = JCustomFunction.GetResourceID("nest_friendslayout_tv_id1", "id");
			TextView tv_id1 = (TextView) _view.findViewById(resID);

			resID = JCustomFunction.GetResourceID("nest_friendslayout_tv_id2", "id");
			TextView tv_id2 = (TextView) _view.findViewById(resID);

			resID = JCustomFunction.GetResourceID("nest_friendslayout_tv_id3", "id");
			TextView tv_id3 = (TextView) _view.findViewById(resID);

			resID = JCustomFunction.GetResourceID("nest_friendslayout_tv_id4", "id");
			TextView tv_id4 = (TextView) _view.findViewById(resID);
			
			GameInfo gameInfo 	= JData.GetCurrentGameInfo();
			String gameFriends	= JData.GetGameFriends(gameInfo.code);
			// Java's "".split(" ") returns one empty element, so without this guard an empty
			// friend string would count as one friend with an empty ID. Example: "a b c" gives
			// three IDs, and "" gives none.
			String gameFriendContainer[] = new String[]{};
			if(gameFriends.length() != 0)
			{
				gameFriendContainer = gameFriends.split(" ");
			}
			
			_socialFriendIDContainer.clear();
			for (int i = 0; i < gameFriendContainer.length; i++) {
				_socialFriendIDContainer.add(gameFriendContainer[i]);
			}
			
			// Sorting must happen before the slots are filled and before any tap, because slot
			// indexes map directly to positions in this sorted vector.
			Collections.sort(_socialFriendIDContainer, new UserCompare());
			
			//------ Set Avatar
			int count = gameFriendContainer.length;
			if (count > COUNT) {
				count = COUNT;
			}

			BasicUserInfo	amBasicUserInfo;	
			Bitmap 			avatarImage;
			// The cases fall through on purpose. With a count of 3, slots 3, 2 and 1 are filled
			// from elements 2, 1 and 0 before the break.
			switch (count) {
				case 4:
					amBasicUserInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(3));
					avatarImage = JCustomFunction.GetAvatarImage(amBasicUserInfo.userID);
					iv_avatar4.setImageBitmap(avatarImage);
					tv_id4.setText(amBasicUserInfo.userID);
				case 3:
					amBasicUserInfo= JData.GetBasicUserInfo(_socialFriendIDContainer.get(2));
					avatarImage = JCustomFunction.GetAvatarImage(amBasicUserInfo.userID);
					iv_avatar3.setImageBitmap(avatarImage);
					tv_id3.setText(amBasicUserInfo.userID);

				case 2:
					amBasicUserInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(1));
					avatarImage = JCustomFunction.GetAvatarImage(amBasicUserInfo.userID);
					iv_avatar2.setImageBitmap(avatarImage);
					tv_id2.setText(amBasicUserInfo.userID);

				case 1:
					amBasicUserInfo = JData.GetBasicUserInfo(_socialFriendIDContainer.get(0));
					avatarImage = JCustomFunction.GetAvatarImage(amBasicUserInfo.userID);
					iv_avatar1.setImageBitmap(avatarImage);
					tv_id1.setText(amBasicUserInfo.userID);
					break;
				default:
					break;
			}
			
			if(_emptyAvatar == null)
			{
				resID 		 = JCustomFunction.GetResourceID("nest_emptyfriend", "drawable");
				_emptyAvatar = BitmapFactory.decodeResource(_context.getResources(), resID);
			}
			
			// This switch also falls through, clearing every slot after the filled ones. A count
			// of 1 clears slots 2 to 4. A count of 4 matches no case, so nothing is cleared.
			switch(count)
			{
				case 0:
					iv_avatar1.setImageBitmap(_emptyAvatar);
					tv_id1.setText("");
				case 1:
					iv_avatar2.setImageBitmap(_emptyAvatar);
					tv_id2.setText("");
				case 2:
					iv_avatar3.setImageBitmap(_emptyAvatar);
					tv_id3.setText("");
				case 3:
					iv_avatar4.setImageBitmap(_emptyAvatar);
					tv_id4.setText("");
					break;
			}
			_view.refreshDrawableState();
		
		}
	}

	/**
	 * This method reads _view without a check, so it may only run from SetContent, after the view
	 * exists.
	 */
	private void SetButtonListener() { 
		//----- ->  Friends Layout
		int resID;

		resID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar1", "id");
		ImageButton ib_avatar1 = (ImageButton) _view.findViewById(resID);

		resID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar2", "id");
		ImageButton ib_avatar2 = (ImageButton) _view.findViewById(resID);

		resID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar3", "id");
		ImageButton ib_avatar3 = (ImageButton) _view.findViewById(resID);

		resID = JCustomFunction.GetResourceID("nest_friendslayout_ib_avatar4", "id");
		ImageButton ib_avatar4 = (ImageButton) _view.findViewById(resID);

		ib_avatar1.setOnClickListener(new AvatarClickListener(0));
		ib_avatar2.setOnClickListener(new AvatarClickListener(1));
		ib_avatar3.setOnClickListener(new AvatarClickListener(2));
		ib_avatar4.setOnClickListener(new AvatarClickListener(3));
	}
	
	/**
	 * The slot index is fixed when the listener is created, but the ID is looked up at click time,
	 * so the listener always follows the latest UpdateData order.
	 */
	public class AvatarClickListener implements View.OnClickListener {
		private int _index;
		AvatarClickListener(int index) {
			_index = index;
		}

		public void onClick(View v) {
			String userID = null;
			// A tap on a slot beyond the current list leaves userID null, and that null is passed
			// on to GotoFriendLayoutController.
			if(_socialFriendIDContainer.size() > _index){
				userID = _socialFriendIDContainer.get(_index);
			}
			_homeLayoutController.GotoFriendLayoutController(userID);
		}
	}
	
	// Higher social score first, then later social time first
	public static class UserCompare implements Comparator<String> {
		public int compare(String user1, String user2) {
			// The default -1 covers both cases where user1 ranks first. Example: scores 10 and 5
			// give -1. Equal scores with times 200 and 100 also give -1. Equal scores and equal
			// times give 0.
			int returnValue = -1;
			SocialScore u1SocialScore = JData.GetSocialScore(user1);
			SocialScore u2SocialScore = JData.GetSocialScore(user2);

			if (u1SocialScore.socialScore < u2SocialScore.socialScore) {
				returnValue = 1;
			} else if (u1SocialScore.socialScore == u2SocialScore.socialScore) {
				if (u1SocialScore.socialTime < u2SocialScore.socialTime) {
					returnValue = 1;
				} else if (u1SocialScore.socialTime == u2SocialScore.socialTime) {
					returnValue = 0;
				}
			}
			return returnValue;
		}
	}	
}
