/*
 * Builds the signed-in user's profile page as one layout on the main layout stack. Create inflates
 * the layout, looks up the views, wires the click listeners and loads the four avatar slots.
 * Unless JData.IsFMate() is true, it also fills the name, phone and e-mail rows. Update receives
 * events, drops them until _isLoaded is set, and posts each view refresh through runOnUiThread.
 * The password panel's visibility is shared state: while it is shown, the edit button is ignored,
 * and so are the avatar buttons when not IsFMate. A gender click sends a request and disables both
 * gender buttons until ET_OnChangedGender arrives.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.PictureInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.PasswordInputLayout;

public class UserPageLayoutController extends MainLayoutController
{
	private ImageButton 				_editButton;
	private ImageButton					_chgPwdButton;
	private PasswordInputLayout			_pwdInputLayout;
	
	private OverwrappedImageButton 		_avatarImageButton1;
	private OverwrappedImageButton		_avatarImageButton2;
	private OverwrappedImageButton		_avatarImageButton3;
	private OverwrappedImageButton		_avatarImageButton4;
	
	
	private ImageButton 				_boyButton;
	private ImageButton 				_girlButton;
	private TextView 					_nameTextView;
	private TextView					_phoneTextView;
	private TextView					_emailTextView;
	private ViewGroup					_genderViewGroup;
	
	/**
	 * When true, Create opens the password panel straight away, initialised from
	 * JData.GetActivateInfo().isSetPassword.
	 */
	private boolean						_setPassword;
	/**
	 * Slot 1 to 4 of the last tapped avatar, or -1 before any tap. It is also copied into
	 * MainActivity's field of the same name before the options menu opens.
	 */
	private int							_currentPictureIndex = -1;
	
	/**
	 * Gender codes sent by ChangeGender and compared against the gender string from
	 * GetUserInfoDetail. A string matching neither "0" nor "1", e.g. "-1", leaves both buttons
	 * unselected.
	 */
	private final static String GENDER_GIRL = "1";
	private final static String GENDER_BOY = "0";
	private final static String GENDER_NONE = "-1";
	
	public UserPageLayoutController(Activity activity, LayoutStackController layoutStackController, boolean setPassword)
	{
		// The title comes from the "ui_userpagetitle" string. The nav layout and title IDs are the
		// same lookups passed to the WebLayoutController opened for password changes.
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_userpagetitle"),
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
		this._setPassword = setPassword;
	}

	@Override
	public void Clear()
	{
	}

	@Override
	public void Create()
	{
		super.Create();
		
		int rid = JCustomFunction.GetResourceID("nest_main_home_userpage", "layout");
		this.SetLayoutInfo(rid);
		this.AddLoadingIndicator();
		this.AddBackButton();
		
		SetResourceInfo();
		
		// SetButtonListener attaches to the avatar buttons stored by SetResourceInfo, so the two
		// calls must stay in this order.
		SetButtonListener();
		
		// false selects GetImage for the first load. After an upload, Update passes true to reload
		// with GetPngImage.
		this.UpdateAvatarImage(false);
		
		// Under IsFMate the name, phone and e-mail views are never looked up, so UpdateUserData
		// must not run there.
		if (!JData.IsFMate())
		{
			this.UpdateUserData();
		}
		
		// The panel starts GONE from SetResourceInfo. Showing it here also makes IsPasswordSetting
		// true, which blocks the edit button and, outside IsFMate, the avatar buttons.
		if (this._setPassword)
		{
			this._pwdInputLayout.Initialize(JData.GetActivateInfo().isSetPassword);
			this._pwdInputLayout.setVisibility(View.VISIBLE);			
		}
		SetText();
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	@Override
	public void InitData()
	{
		// Only the gender selection is refreshed here. User data is filled by Create and by the
		// ET_OnReceiveUserInfo and ET_OnChangedEmail events.
		this.UpdateGenderData();	
	}

	@Override
	public void StartLoading(){
		super.StartLoading();
		// Disabling both gender buttons blocks a second ChangeGender request until EndLoading
		// re-enables them on ET_OnChangedGender.
		this._boyButton.setEnabled(false);
		this._girlButton.setEnabled(false);
	}
	
	@Override
	public void EndLoading(){
		super.EndLoading();
		this._boyButton.setEnabled(true);
		this._girlButton.setEnabled(true);
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{		
		// Events that arrive before the page is loaded are dropped entirely.
		if (this._isLoaded)
		{
			if (eventType == JTypes.EventType.ET_OnImageUploaded)
			{
				// Events may arrive off the UI thread, so every view update below is posted to the
				// UI thread.
				this._activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						UserPageLayoutController.this.UpdateAvatarImage(true);
					}
				});
				
			}

			// Gender is refreshed before EndLoading re-enables the buttons, so the new selection
			// is visible when they become clickable.
			if (eventType == JTypes.EventType.ET_OnChangedGender) {
				this._activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						UserPageLayoutController.this.UpdateGenderData();
						UserPageLayoutController.this.EndLoading();
					}
				});
			}

			if (!JData.IsFMate()) {
				if (eventType == JTypes.EventType.ET_OnReceiveUserInfo) {
					// Only user-info events for the signed-in user, whose first parameter equals
					// JData.GetUserID(), refresh the page. paramContainer must hold at least one
					// element here.
					if (paramContainer[0].compareTo(JData.GetUserID()) == 0) {
						this._activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UserPageLayoutController.this.UpdateUserData();
							}
						});
					}
				} else if (eventType == JTypes.EventType.ET_OnChangedEmail) {
					this._activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UserPageLayoutController.this.UpdateUserData();
						}
					});
				}
				
				// Every event, not only the ones matched above, is forwarded to the password
				// panel, but only when not IsFMate.
				this._pwdInputLayout.Update(eventType, paramContainer, this._activity, requestID);
			}
		}
	}

	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.UserPage;
	}
	
	/**
	 * The IsFMate branches decide which fields stay null. Under IsFMate, _nameTextView,
	 * _phoneTextView, _emailTextView and _editButton are never assigned and the user-info group is
	 * hidden. Otherwise the gender group is hidden.
	 */
	public void SetResourceInfo()
	{
		int rid = JCustomFunction.GetResourceID("nest_main_userpage_oib_photo1", "id");
		this._avatarImageButton1 = (OverwrappedImageButton)this._layout.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_main_userpage_oib_photo2", "id");
		this._avatarImageButton2 = (OverwrappedImageButton)this._layout.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_main_userpage_oib_photo3", "id");
		this._avatarImageButton3 = (OverwrappedImageButton)this._layout.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_main_userpage_oib_photo4", "id");
		this._avatarImageButton4 = (OverwrappedImageButton)this._layout.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_main_userpage_pil", "id");
		this._pwdInputLayout = (PasswordInputLayout)this._layout.findViewById(rid);
		// The panel starts hidden, so IsPasswordSetting stays false until a button or the
		// constructor flag shows it.
		this._pwdInputLayout.setVisibility(View.GONE);
		
		if (!JData.IsFMate()) {
			rid = JCustomFunction.GetResourceID("nest_main_userpage_tv_namedata", "id");
			this._nameTextView = (TextView) this._layout.findViewById(rid);

			rid = JCustomFunction.GetResourceID("nest_main_userpage_tv_phonedata", "id");
			this._phoneTextView = (TextView) this._layout.findViewById(rid);
			
			rid = JCustomFunction.GetResourceID("nest_main_userpage_tv_emaildata", "id");
			this._emailTextView = (TextView) this._layout.findViewById(rid);
			
			rid = JCustomFunction.GetResourceID("nest_main_userpage_ib_edit", "id");
			this._editButton = (ImageButton) this._layout.findViewById(rid);
		} else {
			rid = JCustomFunction.GetResourceID("nest_userpage_userinfo", "id");
			ViewGroup userInfoLayout = (ViewGroup) this._layout.findViewById(rid);
			userInfoLayout.setVisibility(View.GONE);
		}

		rid = JCustomFunction.GetResourceID("nest_main_userpage_ib_chgpwd",	"id");
		this._chgPwdButton = (ImageButton) this._layout.findViewById(rid);

		this._chgPwdButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Under IsFMate, a password change opens a web page in a WebLayoutController
				// pushed onto the stack, instead of showing the in-page panel.
				if (JData.IsFMate()) {
					WebLayoutController layoutController = new WebLayoutController(
							UserPageLayoutController.this._activity, 
							UserPageLayoutController.this._layoutStackController, 
							"", 
							JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"), 
							JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"),
							"https://portal.example/support/modifypass.aspx?game=demo");
					// The child shares this page's parent layout and is created before it is
					// pushed.
					layoutController._parentLayout = UserPageLayoutController.this._parentLayout;
					layoutController.Create();
					
					UserPageLayoutController.this._layoutStackController.PushLayoutController(layoutController);
					
					return;
				}

				// Initialize runs only when the panel is hidden, so a panel that is already open
				// is not reset.
				if (!UserPageLayoutController.this.IsPasswordSetting())
				{
					UserPageLayoutController.this._pwdInputLayout.Initialize(JData.GetActivateInfo().isSetPassword);
					UserPageLayoutController.this._pwdInputLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		if (!JData.IsFMate()) {
			this._editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
					if (UserPageLayoutController.this.IsFreezing())
					{
						return;
					}
					
					// The editor opens only when the page is not frozen and the password panel is
					// hidden.
					if (!UserPageLayoutController.this.IsPasswordSetting())
					{
						EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(
								UserPageLayoutController.this._activity,
								UserPageLayoutController.this._layoutStackController);
						
						editInfoLayoutController._parentLayout = UserPageLayoutController.this._parentLayout;
						editInfoLayoutController.Create();
						
						UserPageLayoutController.this._layoutStackController.PushLayoutController(editInfoLayoutController);
					}
				}
			});
		}
		
		rid = JCustomFunction.GetResourceID("nest_main_home_userpage_ib_boy", "id");
		this._boyButton = (ImageButton) this._layout.findViewById(rid);

		this._boyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection does not change here. It changes only when ET_OnChangedGender
				// triggers UpdateGenderData.
				JRequestProcedure.ChangeGender(GENDER_BOY);
				UserPageLayoutController.this.StartLoading();
			}
		});

		rid = JCustomFunction.GetResourceID("nest_main_home_userpage_ib_girl", "id");
		this._girlButton = (ImageButton) this._layout.findViewById(rid);

		this._girlButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JRequestProcedure.ChangeGender(GENDER_GIRL);
				UserPageLayoutController.this.StartLoading();
			}
		});
		
		rid = JCustomFunction.GetResourceID("nest_main_userpage_layout_gender", "id");
		this._genderViewGroup = (ViewGroup) this._layout.findViewById(rid);
		
		// The gender row shows only under IsFMate, mirroring the user-info group hidden in the
		// other branch.
		if (!JData.IsFMate()) {
			this._genderViewGroup.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Performs a linear search for the entry whose index field equals index, not the array
	 * position. For entries with indexes {1, 3}, asking for 2 returns null. A null array or a null
	 * element throws NullPointerException.
	 */
	private PictureInfo GetPictureInfo(int index, PictureInfo[] pictureInfoContainer) {

		for (int i = 0; i < pictureInfoContainer.length; ++i) {
			if (pictureInfoContainer[i].index == index) {
				return pictureInfoContainer[i];
			}
		}

		return null;
	}
	
	/**
	 * Null info means an empty slot and yields the default avatar. Otherwise pngImage chooses
	 * between the PNG loader and the generic loader for the same file.
	 */
	private Bitmap GetPicture(PictureInfo pictureInfo, boolean pngImage)
	{
		if (pictureInfo == null) {
			return JCustomFunction.GetDefaultAvatarImage();
		} else {
			return pngImage ? JCustomFunction.GetPngImage(pictureInfo.file)
					: JCustomFunction.GetImage(pictureInfo.file);
		}
	}
	
	/**
	 * Fills slots 4 down to 1 from the privacy record's picture list. A slot with no matching
	 * entry falls back to the default avatar.
	 */
	private void UpdateAvatarImage(boolean pngImage) {
		UserInfoPrivacy currentUserInfoPrivacy = GetUserInfoPrivacy(JData.GetUserID());
		
		PictureInfo pictureInfo = GetPictureInfo(4, currentUserInfoPrivacy.pictureContainer);
		this._avatarImageButton4.SetContent(GetPicture(pictureInfo, pngImage), "");
		
		pictureInfo = GetPictureInfo(3, currentUserInfoPrivacy.pictureContainer);
		this._avatarImageButton3.SetContent(GetPicture(pictureInfo, pngImage), "");
		
		pictureInfo = GetPictureInfo(2, currentUserInfoPrivacy.pictureContainer);
		this._avatarImageButton2.SetContent(GetPicture(pictureInfo, pngImage), "");
		
		pictureInfo = GetPictureInfo(1, currentUserInfoPrivacy.pictureContainer);
		this._avatarImageButton1.SetContent(GetPicture(pictureInfo, pngImage), "");
	}
	
	private void UpdateUserData()
	{
		UserInfo userInfo = JData.GetCurrentUserInfo();
		// Only the first phone entry is shown. An empty phoneContainer throws
		// ArrayIndexOutOfBoundsException.
		String userPhone = GetUserInfoPrivacy(JData.GetUserID()).phoneContainer[0].number;
		
		// The first and last names are joined with one space, e.g. "Jo" and "Ree" give "Jo Ree".
		this._nameTextView.setText(userInfo.firstName + " " + userInfo.lastName);
		this._phoneTextView.setText(userPhone);
		
		UserInfoDetail userInfoDetail = GetUserInfoDetail(JData.GetUserID());
		this._emailTextView.setText(userInfoDetail.email);
	}
	
	private void UpdateGenderData()
	{
		String gender = GetUserInfoDetail(JData.GetUserID()).gender;
				
		// "0" selects only the boy button, "1" selects only the girl button, and any other code
		// selects neither.
		this._boyButton.setSelected(gender.compareTo(GENDER_BOY) == 0);
		this._girlButton.setSelected(gender.compareTo(GENDER_GIRL) == 0);
	}
	
	/**
	 * The four listeners differ only in the slot number they record.
	 */
	private void SetButtonListener(){
		this._avatarImageButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Under IsFMate the panel check is skipped, so the avatars respond even while the
				// panel is shown.
				if(!JData.IsFMate()&&UserPageLayoutController.this.IsPasswordSetting())
				{
					return;
				}
				
				// The cast below requires the hosting activity to be a MainActivity, or it throws
				// ClassCastException.
				UserPageLayoutController.this._currentPictureIndex = 1;
				((MainActivity)UserPageLayoutController.this._activity)._currentPictureIndex = UserPageLayoutController.this._currentPictureIndex ;
				UserPageLayoutController.this._activity.openOptionsMenu();
			}
		});
		
		this._avatarImageButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!JData.IsFMate()&&UserPageLayoutController.this.IsPasswordSetting())
				{
					return;
				}
				
				UserPageLayoutController.this._currentPictureIndex = 2;
				((MainActivity)UserPageLayoutController.this._activity)._currentPictureIndex = UserPageLayoutController.this._currentPictureIndex ;
				UserPageLayoutController.this._activity.openOptionsMenu();
			}
		});
		
		this._avatarImageButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!JData.IsFMate()&&UserPageLayoutController.this.IsPasswordSetting())
				{
					return;
				}
				
				UserPageLayoutController.this._currentPictureIndex = 3;
				((MainActivity)UserPageLayoutController.this._activity)._currentPictureIndex = UserPageLayoutController.this._currentPictureIndex ;
				UserPageLayoutController.this._activity.openOptionsMenu();
			}
		});
		
		this._avatarImageButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!JData.IsFMate()&&UserPageLayoutController.this.IsPasswordSetting())
				{
					return;
				}
				
				UserPageLayoutController.this._currentPictureIndex = 4;
				((MainActivity)UserPageLayoutController.this._activity)._currentPictureIndex = UserPageLayoutController.this._currentPictureIndex ;
				UserPageLayoutController.this._activity.openOptionsMenu();
			}
		});
	}
	
	/**
	 * Any visibility other than GONE, including INVISIBLE, counts as the panel being open.
	 */
	private boolean IsPasswordSetting()
	{
		return this._pwdInputLayout.getVisibility() != View.GONE;
	}
	
	/**
	 * Fills static labels from JGetString keys. Under IsFMate the account, name, e-mail and phone
	 * labels are hidden instead, matching the rows hidden in SetResourceInfo. The password and
	 * gender labels are filled in both modes.
	 */
	private void SetText()
	{
		int rid = JCustomFunction.GetResourceID("nest_userpage_tv_photos1", "id");
		TextView photoAlbum1 = (TextView)this._layout.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_userpage_tv_photos2", "id");
		TextView photoAlbum2 = (TextView)this._layout.findViewById(rid);
		
		photoAlbum1.setText(JCustomFunction.JGetString("ui_userpage_photoalbum"));
		photoAlbum2.setText(JCustomFunction.JGetString("ui_userpage_photoalbum"));
		
		rid = JCustomFunction.GetResourceID("nest_userpage_tv_myacc1",	"id");
		TextView myAccount1 = (TextView) _layout.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_userpage_tv_myacc2", "id");
		TextView myAccount2 = (TextView) _layout.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_userpage_tv_name", "id");
		TextView name = (TextView) _layout.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_userpage_tv_email", "id");
		TextView email = (TextView) _layout.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_userpage_tv_phone", "id");
		TextView phone = (TextView) _layout.findViewById(rid);
		
		if (!JData.IsFMate()) {
			
			myAccount1.setText(JCustomFunction.JGetString("ui_userpage_myaccount"));
			myAccount2.setText(JCustomFunction.JGetString("ui_userpage_myaccount"));
			name.setText(JCustomFunction.JGetString("ui_userpage_name"));
			email.setText(JCustomFunction.JGetString("ui_userpage_email"));
			phone.setText(JCustomFunction.JGetString("ui_userpage_phone"));
		} else {
			myAccount1.setVisibility(View.GONE);
			myAccount2.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			phone.setVisibility(View.GONE);
		}

		rid = JCustomFunction.GetResourceID("ui_userpage_chgpwd1", "id");
		TextView chgPwd1 = (TextView) _layout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("ui_userpage_chgpwd2", "id");
		TextView chgPwd2 = (TextView) _layout.findViewById(rid);
		chgPwd1.setText(JCustomFunction.JGetString("ui_userpage_changepwd_button"));
		chgPwd2.setText(JCustomFunction.JGetString("ui_userpage_changepwd_button"));

		rid = JCustomFunction.GetResourceID("nest_main_home_userpage_tv_gender", "id");
		TextView genderTextView = (TextView) this._layout.findViewById(rid);
		genderTextView.setText(JCustomFunction.JGetString("ui_editing_gender"));

		rid = JCustomFunction.GetResourceID("nest_main_home_userpage_tv_boy", "id");
		TextView boyTextView = (TextView) this._layout.findViewById(rid);
		boyTextView.setText(JCustomFunction.JGetString("ui_editing_boy"));

		rid = JCustomFunction.GetResourceID("nest_main_home_userpage_tv_girl", "id");
		TextView girlTextView = (TextView) this._layout.findViewById(rid);
		girlTextView.setText(JCustomFunction.JGetString("ui_editing_girl"));
	}
	
	/**
	 * These native lookups are keyed by user ID, and their results are used above without null
	 * checks.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
	private native UserInfoPrivacy GetUserInfoPrivacy(String userID);
}
