/*
 * Finds friends of the user on a social source and shows them in a sectioned list. The constructor
 * sets up FacebookLib with FBListener. For Facebook, Create either asks the user to log in or
 * requests the friend list right away. Facebook friend IDs are sent to the server in batches,
 * while the iPhone path sends phone numbers from InitData. Update gathers the returned user IDs.
 * When the event's request ID matches the last request sent, Update rebuilds the list on the UI
 * thread. Tapping a row opens that user's info screen.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.sns.facebook.FacebookFriendData;
import com.valdalin.nest.sns.facebook.FacebookLib;
import com.valdalin.nest.sns.facebook.FacebookLibListener;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SocialFriendsLayoutController extends MainLayoutController {
	/**
	 * The largest number of IDs sent in one FindSNSFriend request.
	 */
	private static final int MAX_SNSFRIEND_COUNT = 500;
	private static final String FACEBOOK_API_KEY = "YOUR_FACEBOOK_APP_ID";

	// enumerations
	public enum SocialType { Facebook, iPhone}
	
	// members
	private String _userID;
	/**
	 * Collects user IDs from every result event, and UpdateData builds the rows from all of them.
	 */
	private Vector<String> _friendIDContainer;
	/**
	 * Holds only the ID of the most recent request, which for Facebook is the last batch.
	 */
	private long _requestID;
	/**
	 * The calling code passed to ReturnPhoneNumbers. It is empty unless assigned before InitData
	 * runs.
	 */
	public String _phoneInterCode;

	// facebook
	private FacebookLib _facebookLib;
	private SocialType _socialType;
	private DialogInterface.OnClickListener _listener;
	
	// for friends display
	private ListView _listView;
	private SeparatedListAdapter 	_separatedListAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data> 		_friendArray;
	private TwoLineGroupViewAdapter	_friendGroupViewAdapter;
	
	// Facebook Listener
	public class FBListener extends FacebookLibListener {
	    @Override
		public void OnCancel(){}

		@Override
		public void OnLogin(String fullSessionKey)
		{
			// record
			JNestManager.OnEvent(JTypes.EventType.CET_OnFacebookLogin.ordinal());
			
			// Once logged in, the screen asks for the friend list straight away, and the list
			// comes back through OnReceiveFriendList.
			_facebookLib.GetFriendList();
		}
		
		@Override
		public void OnPosted()
		{
		}
		
		@Override
		public void OnReceiveFriendList(Vector<FacebookFriendData> userIDContainer) {
		    List<String> extractedUserIDContainer = new ArrayList<String>();
		    long tempRequestID = 0;
		    // For example, 1,234 friends are sent as batches of 500 and 500 inside the loop, and
		    // the remaining 234 are sent after it.
		    for( int i = 0; i < userIDContainer.size(); i++ ) {
		    	extractedUserIDContainer.add(userIDContainer.get(i).id);

		    	// send in batches of at most MAX_SNSFRIEND_COUNT ids
		    	if( extractedUserIDContainer.size() >= MAX_SNSFRIEND_COUNT ) {
		    		// fill
		    		String userIDs[] = new String[extractedUserIDContainer.size()];
		    		userIDs = extractedUserIDContainer.toArray(userIDs);

		    		tempRequestID = JRequestProcedure.FindSNSFriend(JTypes.SNSType.SNS_Facebook.ordinal(), userIDs);
		    		extractedUserIDContainer.clear();
		    	}
		    }
	    	// Sends the leftover batch. With an empty friend list no request is sent at all, and
	    	// _requestID becomes 0.
	    	if( extractedUserIDContainer.size() != 0 ) {
	    		// fill
	    		String userIDs[] = new String[extractedUserIDContainer.size()];
	    		userIDs = extractedUserIDContainer.toArray(userIDs);

	    		tempRequestID = JRequestProcedure.FindSNSFriend(JTypes.SNSType.SNS_Facebook.ordinal(), userIDs);	    		
	    	}
	    	// Only the last batch's ID is kept. Results from earlier batches are still added in
	    	// Update, but only the last one refreshes the list.
	    	_requestID = tempRequestID;
		}
	}

	// Constructor.
	public SocialFriendsLayoutController(Activity activity, LayoutStackController controller, SocialType socialType) {
		super(activity, controller, "Find Friends", JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav","id"), JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle","id"));
		
		// members
		_friendIDContainer = new Vector<String>();
		_requestID = 0;
		_phoneInterCode = "";
		
		// facebook
		_facebookLib = new FacebookLib(_activity, new FBListener());
		_facebookLib.Initialize(FACEBOOK_API_KEY);
		_socialType = socialType;
	}

	@Override
	public void Create() {
		super.Create();
    	int resID = JCustomFunction.GetResourceID("nest_main_friends_socialfriends", "layout");
        SetLayoutInfo(resID);
        AddBackButton();
       	SetListView();

        // Facebook
        if( _socialType == SocialType.Facebook ) {
        	// The Facebook flow starts here, while the iPhone flow starts in InitData.
        	FacebookProcess();
        }
        else if( _socialType == SocialType.iPhone ) {  
        }
	}

	@Override
	public void Destroy() {
		super.Destroy();
		RemoveBackButton();
		
		// facebook
		_facebookLib.Validate(false);
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.FriendInfo;
	}

	@Override
	public void InitData() {
		if( _socialType == SocialType.iPhone )
			FindPhoneFriend();
	}
	
	@Override
	public void Clear() {
		
	}

	@Override
	public void Update(JTypes.EventType type, String[] infoContainer, long requestID) {
		// Events that arrive before the base class marks the layout as loaded are dropped.
		if( _isLoaded )
		{
			if( type == JTypes.EventType.ET_OnSNSFindFriend || type == JTypes.EventType.ET_OnFoundPhoneFriend)
			{
				// The message box appears for every empty result event, including an empty reply
				// to a single batch.
				if( infoContainer.length == 0 ){
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_norecomuser_content"), JTypes.OK_STRING, null, null);
				}
				// IDs are appended whether or not the request ID matches, so every batch's results
				// reach the list.
				for( int i = 0; i < infoContainer.length; i++ )
					_friendIDContainer.add(infoContainer[i]);
				

				// The list is redrawn and loading ends only when the reply belongs to the stored
				// request.
				if( _requestID == requestID ) {
					_activity.runOnUiThread(new Runnable() {
						public void run() {
							UpdateData();
							EndLoading();
						}
					});
					
					_requestID = 0;
				}
			}
		}
	}
	
	//  Constructing Helper Functions
	
	// setup the list view
	private void SetListView() {
		// for users
		_friendArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		
		_friendGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendArray);
		_friendGroupViewAdapter._imgWidth = 43;
		_friendGroupViewAdapter._imgHeight = 43;
		_friendGroupViewAdapter._cellHeight = 58;
		
		int resID = JCustomFunction.GetResourceID("nest_main_friends_socialfriend_lv","id");
		_listView = (ListView)_layout.findViewById(resID);

		// make separated list for the friends
		resID = JCustomFunction.GetResourceID("nest_seperatedlist_header","layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(),resID);
		// Shows a single section that holds every friend row.
		_separatedListAdapter.addSection(" &" + "Facebook Friends", _friendGroupViewAdapter);
		
		_listView.setAdapter(_separatedListAdapter);
		_listView.setDivider(null);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the screen is freezing.
				if( !IsFreezing() ){
					// The item at this position is cast to a row; its _info field holds the user
					// ID that UpdateData set.
					TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
					FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
					friendInfoLayoutController._parentLayout = _parentLayout;
					friendInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(friendInfoLayoutController);}
		    }
		});
	}
	
	// Facebook

	private void FacebookProcess() {
	    if( !_facebookLib.IsSessionValid() ) {
			_listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					_facebookLib.Login();
				}
			};
            
        	// Login starts only after the user presses OK on the explanation dialog.
        	JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("before_fbauth"), JTypes.OK_STRING, null, _listener);
	    }
	    else {
	    	_facebookLib.GetFriendList();
	    }
	}
	
	private void UpdateData() {
		// The rows are rebuilt from scratch from every collected ID, so an ID that arrives twice
		// shows up as two rows.
		_friendArray.clear();
		
		for( int i = 0; i < _friendIDContainer.size(); i++ ) {
		    BasicUserInfo basicUserInfo = new BasicUserInfo();
			JData.FillBasicUserInfo(_friendIDContainer.get(i), basicUserInfo);
			// The user ID is the row's first line, and the first and last name joined by a space
			// is the second.
			String subDetail = basicUserInfo.firstName + " " + basicUserInfo.lastName;
		   
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(basicUserInfo.userID, subDetail);
		    data._avatarpath = basicUserInfo.avatarPicture;
			data._info = basicUserInfo.userID;
		    
		    _friendArray.add(data);
		}
		
		// The inner adapter is the one notified, because it owns _friendArray.
		_friendGroupViewAdapter.notifyDataSetChanged();
	}

	// iPhone
	private void FindPhoneFriend() {
		String phones[] = JCustomFunction.ReturnPhoneNumbers(_phoneInterCode);
		_requestID = JRequestProcedure.FindPhoneFriend(phones);
		// Loading starts after the request is sent and ends when Update receives the matching
		// result.
		StartLoading();
	}
}
