/*
 * Builds the add-friends screen: a three-way segment control in the navigation bar switches
 * between a recommendation list, a find list and an invite panel, and tapping an item pushes
 * another layout controller onto the shared layout stack. Create must run first. It reads the
 * recommendation flag bits into _sectionToRecomType, which later maps list sections back to
 * recommendation kinds, then builds both sectioned lists and selects the Recommand tab. Update
 * refreshes the opposite-gender cell and forwards events to the invite panel. Location, GPS and
 * phone-number checks gate some find entries, showing dialogs instead of navigating.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JCustomFunction.LocationAgreementValue;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.location.AndroidLocationTracer;
import com.valdalin.nest.ui.InviteFriendLayout;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PhonePopup;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.addfriends.AddFriendsViewAdapter;
import com.valdalin.nest.ui.main.FriendListLayoutController.FriendListType;
import com.valdalin.nest.ui.main.SocialFriendsLayoutController.SocialType;

import java.util.Locale;
import java.util.Vector;

public class AddFriendsLayoutController extends MainLayoutController implements PhonePopup.Event {

	/**
	 * Maps a section index of the recommendation list to a RecomFriendSection ordinal, in
	 * ascending ordinal order, holding only the kinds whose flag bit is set; filled once in
	 * Create.
	 */
	private Vector<Integer> _sectionToRecomType;
	
	enum AddFriendType { Recommand, Find, Invite, None }
	/**
	 * Count is not a real section; its ordinal (3) bounds the flag-bit loop, so bit i of the
	 * recommendation flag enables the section with ordinal i.
	 */
	enum RecomFriendSection { EquivalentLevel, HighLevel, OppositeGender, Count };
	/**
	 * Section indices of the find list, matching the order of addSection calls in SetFindListView.
	 * When JData.IsFMate() is true the contact-list section is not added, so Facebook moves up to
	 * index 2 and shares that value with ContactList.
	 */
	private final int Near = 0, NestID = 1, ContactList = 2, Facebook = JData.IsFMate() ? 2 : 3;
	
	/**
	 * Id returned by the last ChangePhone request sent from OnOK; 0 until one is sent.
	 */
	private long _requestID;
	private TextView _subTitle;
	private AddFriendType _type;
	private RelativeLayout _segmentLayout;
	private InviteFriendLayout _inviteLayout;
	private ImageButton _recommandButton, _findButton, _inviteButton;
	private ListView _recommandListView, _findListView;
	private AddFriendsViewAdapter _oppositeGenderViewAdapter;
	private SeparatedListAdapter _recomSeparatedListAdapter, _findSeparatedListAdapter;
	private AndroidLocationTracer _locationTracer;
	
	/**
	 * Static, so the icons are decoded once by the first SetResources call and then shared by
	 * every instance of this controller.
	 */
	private static Bitmap _contactBitmap, _facebookBitmap, _friendsGirlBitmap, _friendsIntimateBitmap, _friendsManBitmap, _friendsSurroundingBitmap, _friendsTogetherBitmap, _nestBitmap;
	
	public AddFriendsLayoutController(Activity activity, LayoutStackController layoutStackController) {
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_newstitle"), JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav", "id"), JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle", "id"));
		_type = AddFriendType.None;
		_requestID = 0;
		_sectionToRecomType = new Vector<Integer>();
	}

	@Override
	public void Clear() {
	}

	@Override
	public void Create() {
		super.Create();
		
		// Collect the recommendation sections enabled in the recommendation flag bits
		for(int i = 0; i < RecomFriendSection.Count.ordinal(); ++i)
			if((JCustomFunction.JGetFriendRecomFlag() & 1 << i) != 0)
					_sectionToRecomType.add(new Integer(i));
		
		int rid = JCustomFunction.GetResourceID("nest_main_addfriends", "layout");
		// Order matters: SetResources loads the bitmaps and _inviteLayout used by the two list
		// builders, and SetFilterButtonData ends with ChangeType, which touches both list views,
		// _inviteLayout and _subTitle, so it must come last.
		SetLayoutInfo(rid);
		SetResources();
		SetRecommandListView();
		SetFindListView();
		SetFilterButtonData();
		
		// Pushed with false as the second argument, unlike the child controllers pushed from the
		// click handlers, which use the one-argument overload.
		_layoutStackController.PushLayoutController(this, false);
	}
	
	@Override
	public void Destroy() {
		super.Destroy();

		// Adapters, list views and the invite layout are released here and their fields set to
		// null, so SetClickAble, Update and the click handlers must not run after Destroy.
		_recomSeparatedListAdapter.clear();
		_findSeparatedListAdapter.clear();
		_recomSeparatedListAdapter = null;
		_findSeparatedListAdapter = null;
		_recommandListView = null;
		_findListView = null;
		_inviteLayout.Destroy();
		_inviteLayout = null;
	}

	@Override
	public void InitData() {
		
	}

	@Override
	public void Update(EventType eventType, String[] paramContainer, long requestID) {
		// Events are ignored until the layout has loaded, since the adapters and invite layout do
		// not exist before then.
		if(_isLoaded) {
			if(eventType == EventType.ET_OnChangedGender) {
				SetGenderRecomCell();
				_recomSeparatedListAdapter.notifyDataSetChanged();
			} else if(eventType == EventType.ET_OnReceiveUserInfo && paramContainer[0].compareTo(JData.GetUserID()) == 0) {
				_activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SetGenderRecomCell();
						_recomSeparatedListAdapter.notifyDataSetChanged();
					}
				});
			}
			
			// The invite panel gets every event that reaches a loaded controller, whatever branch
			// ran above.
			_inviteLayout.Update(eventType, paramContainer, requestID);
		}
	}

	@Override
	public LayoutType GetLayoutType() { return LayoutType.AddFriends; }

	@Override
	public void OnOK() {
		// Sends the number typed into the phone popup as a phone change request, then turns list
		// and invite clicks back on.
		_requestID = JRequestProcedure.ChangePhone(_phonePopup.GetPhoneNumber());
		SetClickAble(true);
	}

	@Override
	public void OnCancel() { SetClickAble(true); }

	@Override
	public void SetClickAble(boolean isClick) {
		_recommandListView.setClickable(isClick);
		_findListView.setClickable(isClick);
		_inviteLayout.setClickable(isClick);
	}
	
	@Override
	protected void OnShow(boolean show) {
		super.OnShow(show);
		// The segment control was added to the navigation layout rather than to _layout, so its
		// visibility has to follow OnShow separately.
		_segmentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Converts a recommendation list section index to its RecomFriendSection ordinal; with the [0,
	 * 2] example, section 1 returns 2 (OppositeGender). Throws if section is outside the vector.
	 */
	private int SectionToRecomType(int section) {
		return _sectionToRecomType.get(section).intValue();
	}
	
	private void SetResources() {
		int rid = JCustomFunction.GetResourceID("nest_main_addfriends_invite", "id");
		_inviteLayout = (InviteFriendLayout)_layout.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_main_addfriends_subtitle", "id");
		_subTitle= (TextView) _layout.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_addfriends_phonepopup", "id");
		_phonePopup = (PhonePopup) _layout.findViewById(rid);
		_phonePopup.setVisibility(View.GONE);
		// Uses the default locale's display name for the country here, while the contact-list
		// handler later resets it with the English display name.
		_phonePopup.SetCountryCode(_activity.getResources().getConfiguration().locale.getDisplayCountry(), JCustomFunction.JGetPhoneCountryNumber(_activity.getResources().getConfiguration().locale.getCountry()));
		
		if(_contactBitmap == null) { rid = JCustomFunction.GetResourceID("nest_icon_contact", "drawable"); _contactBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid); }
		if(_facebookBitmap == null) { rid = JCustomFunction.GetResourceID("nest_icon_facebook", "drawable"); _facebookBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid); }
		if(_friendsGirlBitmap == null) { rid = JCustomFunction.GetResourceID("nest_icon_friends_girl", "drawable"); _friendsGirlBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid); }
		if(_friendsIntimateBitmap == null) { rid = JCustomFunction.GetResourceID("nest_icon_friends_intimate", "drawable"); _friendsIntimateBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid); }
		if(_friendsManBitmap == null) { rid = JCustomFunction.GetResourceID("nest_icon_friends_man", "drawable"); _friendsManBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid); }
		if(_friendsSurroundingBitmap == null) { rid = JCustomFunction.GetResourceID("nest_icon_friends_surrounding", "drawable"); _friendsSurroundingBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid); }
		if(_friendsTogetherBitmap == null) { rid = JCustomFunction.GetResourceID("nest_icon_friends_together", "drawable"); _friendsTogetherBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid); }
		if(_nestBitmap == null) { rid = JCustomFunction.GetResourceID("nest_icon_nest", "drawable"); _nestBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid); }
	}
	
	private void SetRecommandListView() {
		int rid = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_recomSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(), rid);
		
		// Sections are added in _sectionToRecomType order, so the adapter's section index equals
		// the vector index that SectionToRecomType looks up.
		for(int i = 0; i < _sectionToRecomType.size(); ++i) {
			if(_sectionToRecomType.get(i) == RecomFriendSection.EquivalentLevel.ordinal()) {
				AddFriendsViewAdapter equivalentViewAdapter = new AddFriendsViewAdapter(_activity);
				equivalentViewAdapter.SetContent(_friendsTogetherBitmap, JCustomFunction.JGetString("ui_addfriends_recom_equivalent_content"));
				equivalentViewAdapter.SetColor(Color.BLACK);
				_recomSeparatedListAdapter.addSection(GetTitle(FriendListType.EquivalentLevelList), equivalentViewAdapter);
			} else if(_sectionToRecomType.get(i) == RecomFriendSection.HighLevel.ordinal()) {
				AddFriendsViewAdapter highViewAdapter = new AddFriendsViewAdapter(_activity);
				highViewAdapter.SetContent(_friendsIntimateBitmap, JCustomFunction.JGetString("ui_addfriends_recom_high_content"));
				highViewAdapter.SetColor(Color.BLACK);
				_recomSeparatedListAdapter.addSection(GetTitle(FriendListType.HighLevelList), highViewAdapter);
			} else if(_sectionToRecomType.get(i) == RecomFriendSection.OppositeGender.ordinal()) {
				// Kept in a field, unlike the other two adapters, because SetGenderRecomCell
				// rewrites its icon and text whenever the gender changes; it is only created when
				// the OppositeGender bit is set.
				_oppositeGenderViewAdapter = new AddFriendsViewAdapter(_activity);
				_oppositeGenderViewAdapter.SetColor(Color.BLACK);
				_recomSeparatedListAdapter.addSection(GetTitle(FriendListType.OppositeGenderList), _oppositeGenderViewAdapter);
			}
		}
		// Fills the opposite-gender cell's content, which is left unset in the loop above because
		// it depends on the user's gender.
		SetGenderRecomCell();
		
		rid = JCustomFunction.GetResourceID("nest_main_addfriends_recommand_lv", "id");
		_recommandListView = (ListView) _layout.findViewById(rid);
		_recommandListView.setDivider(null);
		_recommandListView.setAdapter(_recomSeparatedListAdapter);
		_recommandListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// IsFreezing ends the tap without any action while it returns true; the same guard
				// is used by the dialog callback and the find-list handler.
				if(IsFreezing())
					return;
				
				// Position becomes an adapter section index, then a RecomFriendSection ordinal, so
				// the branches below compare ordinals, not list positions.
				int section = SectionToRecomType(_recomSeparatedListAdapter.getSectionIndex(position));
				FriendListType friendListType = FriendListType.None;
				
				if(section == RecomFriendSection.EquivalentLevel.ordinal())
					friendListType = FriendListType.EquivalentLevelList;
				else if(section == RecomFriendSection.HighLevel.ordinal())
					friendListType = FriendListType.HighLevelList;
				else if(section == RecomFriendSection.OppositeGender.ordinal()) {
					// Gender "-1" means the user has not entered a gender yet
					if(GetUserInfoDetail(JData.GetUserID()).gender.compareTo("-1") == 0) {
						// Shows a prompt instead of opening the list; its positive button opens
						// the profile editor so a gender can be entered, and the early return
						// below keeps the opposite-gender list from opening.
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_gender_content"), 
								JCustomFunction.JGetString("msg_butt_input"), JCustomFunction.JGetString("msg_butt_later"), 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(IsFreezing())
											return;
										
										// The editor reuses this controller's navigation ids and
										// parent layout so it is shown in the same navigation bar.
										EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(_activity, _layoutStackController, _navLayoutID, _navTitleID);
										editInfoLayoutController._parentLayout = _parentLayout;
										editInfoLayoutController.Create();
										_layoutStackController.PushLayoutController(editInfoLayoutController);
									}
								});
						return;
					}

					friendListType = FriendListType.OppositeGenderList;
				}
				
				// Every recommendation kind opens the same FriendListLayoutController, differing
				// only in the list type and the title from GetTitle.
				FriendListLayoutController friendListLayoutController = 
						new FriendListLayoutController(_activity, _layoutStackController, JData.GetUserID(), JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav", "id"), 
								JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle", "id"), friendListType, GetTitle(friendListType));
				friendListLayoutController._parentLayout = _parentLayout;
				friendListLayoutController.Create();
				_layoutStackController.PushLayoutController(friendListLayoutController);
			}

		});
	}
	
	/**
	 * Finds the section index holding OppositeGender by scanning the vector; -1 means that kind is
	 * disabled and nothing is updated, which also keeps the null _oppositeGenderViewAdapter from
	 * being touched.
	 */
	private void SetGenderRecomCell() {
		int section = -1;
		for(int i = 0; i < _sectionToRecomType.size(); ++i) {
			if(_sectionToRecomType.get(i) == RecomFriendSection.OppositeGender.ordinal()) {
				section = i;
				break;
			}
		}
		
		if(section != -1) {
			_recomSeparatedListAdapter.changeSectionTitle(section, GetTitle(FriendListType.OppositeGenderList));
			// Gender "1" selects the man icon; any other value, including "-1", selects the girl
			// icon. UpdateData is called after SetContent so the adapter shows the new content.
			_oppositeGenderViewAdapter.SetContent(GetUserInfoDetail(JData.GetUserID()).gender.compareTo("1") == 0 ? _friendsManBitmap : _friendsGirlBitmap, JCustomFunction.JGetString("ui_addfriends_recom_otheropposite_content"));
			_oppositeGenderViewAdapter.UpdateData();
		}
	}
	
	/**
	 * Maps a list type to its localized title; types not tested here return "". The
	 * opposite-gender title formats a template with the boy string when gender is "1" and the girl
	 * string otherwise.
	 */
	private String GetTitle(FriendListType type) {
		return type == FriendListType.UserFriendList ? JCustomFunction.JGetString("ui_friendlisttitle") : 
				type == FriendListType.EquivalentLevelList ? JCustomFunction.JGetString("ui_addfriends_recom_equivalent") :	
				type == FriendListType.HighLevelList ? JCustomFunction.JGetString("ui_addfriends_recom_high") :
				type == FriendListType.OppositeGenderList ? 
						String.format(JCustomFunction.JGetString("ui_addfriends_recom_otheropposite"), 
								GetUserInfoDetail(JData.GetUserID()).gender.compareTo("1") == 0 ? JCustomFunction.JGetString("ui_addfriends_recom_gender_boy") : JCustomFunction.JGetString("ui_addfriends_recom_gender_girl")) :
				type == FriendListType.NearFriendList ? JCustomFunction.JGetString("ui_addfriends_find_near") : "";
	}
	
	private void SetFindListView() {
		
		int rid = JCustomFunction.GetResourceID("nest_main_addfriends_find_lv", "id");
		_findListView = (ListView) _layout.findViewById(rid);
		_findListView.setDivider(null);
		
		AddFriendsViewAdapter nearViewAdapter = new AddFriendsViewAdapter(_activity);
		AddFriendsViewAdapter nestIDViewAdapter = new AddFriendsViewAdapter(_activity);
		AddFriendsViewAdapter fbListViewAdapter = new AddFriendsViewAdapter(_activity);
		
		// The near, Facebook and contact-list texts are templates filled with the current game's
		// name.
		nearViewAdapter.SetContent(_friendsSurroundingBitmap, String.format(JCustomFunction.JGetString("ui_addfriends_find_near_content"), JData.GetCurrentGameInfo().name));
		nestIDViewAdapter.SetContent(_nestBitmap, JCustomFunction.JGetString("ui_addfriends_find_nestid"));
		fbListViewAdapter.SetContent(_facebookBitmap, String.format(JCustomFunction.JGetString("ui_addfriends_find_facebook_content"), JData.GetCurrentGameInfo().name));
		
		nearViewAdapter.SetColor(Color.BLACK);
		nestIDViewAdapter.SetColor(Color.BLACK);
		fbListViewAdapter.SetColor(Color.BLACK);
		
		rid = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_findSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(), rid);
		_findSeparatedListAdapter.addSection(" -near", nearViewAdapter);
		_findSeparatedListAdapter.addSection(" -nestID", nestIDViewAdapter);
		// The contact-list section only exists when JData.IsFMate() is false, which is why the
		// Facebook constant shifts from 3 to 2.
		if(!JData.IsFMate()) {
			AddFriendsViewAdapter contactListViewAdapter = new AddFriendsViewAdapter(_activity);
			contactListViewAdapter.SetContent(_contactBitmap, String.format(JCustomFunction.JGetString("ui_addfriends_find_contact_content"), JData.GetCurrentGameInfo().name));
			contactListViewAdapter.SetColor(Color.BLACK);
			_findSeparatedListAdapter.addSection(" -contactlist", contactListViewAdapter);
		}
		_findSeparatedListAdapter.addSection(" -facebook", fbListViewAdapter);
		
		rid = JCustomFunction.GetResourceID("nest_main_addfriends_find_lv", "id");
		_findListView = (ListView) _layout.findViewById(rid);
		_findListView.setDivider(null);
		_findListView.setAdapter(_findSeparatedListAdapter);
		_findListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(IsFreezing())
					return;

				// Here the adapter section index is used directly, compared against the Near,
				// NestID, ContactList and Facebook constants.
				int section = _findSeparatedListAdapter.getSectionIndex(position);
		
				if(section == Near) {
					// Location agreement is checked before GPS; each check shows its own dialog
					// and returns false, so the user has to tap the entry again after accepting or
					// turning GPS on.
					if(!CheckLocationAgreement() || !CheckGPS())
							return;

					FriendListLayoutController friendListLayoutController =
							new FriendListLayoutController(_activity, _layoutStackController, JData.GetUserID(), JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav", "id"),
									JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle", "id"), FriendListType.NearFriendList, GetTitle(FriendListType.NearFriendList));
					friendListLayoutController._parentLayout = _parentLayout;
					friendListLayoutController.Create();
					_layoutStackController.PushLayoutController(friendListLayoutController);
				} else if(section == NestID) {
					NestFriendLayoutController nestFriendLayoutController = 
							new NestFriendLayoutController(_activity, _layoutStackController);
					nestFriendLayoutController._parentLayout = _parentLayout;
					nestFriendLayoutController.Create();
					_layoutStackController.PushLayoutController(nestFriendLayoutController);
				} else if(section == Facebook) {
					if(IsFreezing())
						return;	
					
					SocialFriendsLayoutController fbFriendLayoutController =
							new SocialFriendsLayoutController(_activity, _layoutStackController, SocialType.Facebook);
					fbFriendLayoutController._parentLayout = _parentLayout;
					fbFriendLayoutController.Create();
					_layoutStackController.PushLayoutController(fbFriendLayoutController);
				} else if(section == ContactList) {
					UserInfoPrivacy userInfoPrivacy = GetUserInfoPrivacy(JData.GetUserID());
					// No phone number on record (no container, an empty one, or an empty first
					// number) opens the phone popup instead of the contact list; this controller
					// is registered as its event handler so OnOK and OnCancel come back here.
					if(userInfoPrivacy.phoneContainer == null || userInfoPrivacy.phoneContainer.length == 0 || userInfoPrivacy.phoneContainer[0].number.length() == 0)	{
						_phonePopup.Initialize(_activity, AddFriendsLayoutController.this, _layoutStackController, _parentLayout, _navLayoutID, _navTitleID);
						_phonePopup.setVisibility(View.VISIBLE);
						_phonePopup._eventHandler = AddFriendsLayoutController.this;
						
						_phonePopup.SetCountryCode(_activity.getResources().getConfiguration().locale.getDisplayCountry(new Locale("en", "US")), JCustomFunction.JGetPhoneCountryNumber(_activity.getResources().getConfiguration().locale.getCountry()));
						return;
					}
					
					if(IsFreezing())
						return;

					// The stored number is split on spaces and its first token passed on as the
					// international code; e.g. "12 3456" gives "12". A number without spaces
					// passes the whole string.
					String[] numbers = userInfoPrivacy.phoneContainer[0].number.split(" ");
					SocialFriendsLayoutController phoneFriendLayoutController = new SocialFriendsLayoutController(_activity, _layoutStackController, SocialType.iPhone);
					phoneFriendLayoutController._phoneInterCode = numbers[0];
					phoneFriendLayoutController._parentLayout = _parentLayout;
					phoneFriendLayoutController.Create();
					_layoutStackController.PushLayoutController(phoneFriendLayoutController);
				}
			}
		});
	}
	
	private void SetFilterButtonData() {
		int rid;

		LayoutInflater vi = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rid = JCustomFunction.GetResourceID("nest_threesegmentlayout", "layout");
		// The segment control is inflated with no parent and centered in the navigation layout,
		// not in this controller's own layout.
		_segmentLayout = (RelativeLayout)vi.inflate(rid, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		_segmentLayout.setLayoutParams(lp);
		_navLayout.addView(_segmentLayout);

		rid = JCustomFunction.GetResourceID("nest_threesegment_tv_left", "id");
		TextView recommandTextView = (TextView)_segmentLayout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_threesegment_tv_mid", "id");
		TextView findTextView = (TextView)_segmentLayout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_threesegment_tv_right", "id");
		TextView inviteTextView = (TextView)_segmentLayout.findViewById(rid);

		recommandTextView.setText(JCustomFunction.JGetString("ui_addfriends_seg_recommand"));
		findTextView.setText(JCustomFunction.JGetString("ui_addfriends_seg_find"));
		inviteTextView.setText(JCustomFunction.JGetString("ui_addfriends_seg_invite"));	
		
		rid = JCustomFunction.GetResourceID("nest_threesegment_bt_left", "id");
		_recommandButton = (ImageButton)_segmentLayout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_threesegment_bt_mid", "id");
		_findButton = (ImageButton)_segmentLayout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_threesegment_bt_right", "id");
		_inviteButton = (ImageButton)_segmentLayout.findViewById(rid);
		
		_recommandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View button) {
				ChangeType(AddFriendType.Recommand);
			}
		});

		_findButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View button) {
				ChangeType(AddFriendType.Find);
			}
		});
		
		_inviteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View button) {
				ChangeType(AddFriendType.Invite);
			}
		});

		// Starts on the Recommand tab, which also sets the subtitle for the first time.
		ChangeType(AddFriendType.Recommand);
	}
	
	/**
	 * Selection drives visibility: exactly one of the three panes is shown, based on each button's
	 * selected state. The list views become INVISIBLE but the invite panel becomes GONE.
	 */
	private void ChangeType(AddFriendType type) {
		_type = type;
		
		_recommandButton.setSelected(type == AddFriendType.Recommand);
		_findButton.setSelected(type == AddFriendType.Find);
		_inviteButton.setSelected(type == AddFriendType.Invite);
		
		_recommandListView.setVisibility(_recommandButton.isSelected() ? View.VISIBLE : View.INVISIBLE);
		_findListView.setVisibility(_findButton.isSelected() ? View.VISIBLE : View.INVISIBLE);
		_inviteLayout.setVisibility(_inviteButton.isSelected() ? View.VISIBLE : View.GONE);
		
		UpdateSubTitle();
	}
	
	/**
	 * Writes nothing for AddFriendType.None, which the constructor sets but ChangeType always
	 * replaces.
	 */
	private void UpdateSubTitle() {
		if(_type == AddFriendType.Recommand)
			_subTitle.setText(JCustomFunction.JGetString("ui_addfriends_subtitle_recom"));
		else if(_type == AddFriendType.Find)
			_subTitle.setText(JCustomFunction.JGetString("ui_addfriends_subtitle_find"));
		else if(_type == AddFriendType.Invite)
			_subTitle.setText(JCustomFunction.JGetString("ui_addfriends_subtitle_invite"));
	}
	
	/**
	 * Found in SetResources, shown by the contact-list handler and read in OnOK for the number to
	 * send.
	 */
	private PhonePopup _phonePopup;

	/**
	 * Returns true only when the GPS provider is enabled; otherwise it shows a dialog whose
	 * positive button opens the system location settings, and returns false at once without
	 * waiting for the user.
	 */
	private boolean CheckGPS() {
		LocationManager locationManager = (LocationManager) _activity.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!isGPS) {//gps off
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_gpsonoff_content"), JCustomFunction.JGetString("msg_activate_button"), JCustomFunction.JGetString("msg_butt_later"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					_activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
				}
			});
			return false;
		}
		return true;
	}

	private boolean CheckLocationAgreement() {
		LocationAgreementValue locAgreement = JCustomFunction.CheckLocationAgreement();
		// Any value other than Yes counts as not agreed. Accepting in the dialog stores the
		// agreement and starts a location tracer, kept in _locationTracer, but this call has
		// already returned false, so the near list opens only on a later tap.
		if(locAgreement != LocationAgreementValue.Yes) {
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_locationagreement_content"), JCustomFunction.JGetString("msg_activate_button"), JCustomFunction.JGetString("msg_butt_later"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JCustomFunction.SetLocationAgreement(true);
					_locationTracer = new AndroidLocationTracer(JCustomFunction._currentActivity);
					_locationTracer.Start();
				}
			});
			return false;
		}
		return true;
	}
	
	/**
	 * Looks up the user's details through JNI; the gender string read from the result drives the
	 * opposite-gender title, icon and prompt.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
	/**
	 * Looks up the user's privacy record through JNI; only its phoneContainer is read, by the
	 * contact-list handler.
	 */
	private native UserInfoPrivacy GetUserInfoPrivacy(String userID);
}
