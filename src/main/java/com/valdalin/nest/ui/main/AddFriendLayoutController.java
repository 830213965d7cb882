/*
 * Lets the user add friends through four buttons: a search for other users of this app, a Facebook
 * friend list, a Facebook wall post and the phone's contacts. Create inflates the screen and wires
 * the buttons. The first two push a new controller onto the shared layout stack, and the Facebook
 * post button runs a login-then-ask flow through FBListener. The contacts flow reads the user's
 * stored phone number from the native GetUserInfoPrivacy call and, if there is none, shows a
 * PhonePopup whose OnOK sends a ChangePhone request. Update matches server events to that request
 * by _requestID, and SetClickAble turns the buttons off while the contacts flow is waiting.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.sns.facebook.FacebookFriendData;
import com.valdalin.nest.sns.facebook.FacebookLib;
import com.valdalin.nest.sns.facebook.FacebookLibListener;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PhonePopup;

import java.util.Locale;
import java.util.Vector;

public class AddFriendLayoutController extends MainLayoutController implements PhonePopup.Event
{
	/**
	 * Receives FacebookLib callbacks. OnLogin is the only one with a body: it reports the login to
	 * JNestManager and then asks the publish-to-wall question, so a login started from the post
	 * button ends at the same question as an existing session.
	 */
	public class FBListener extends FacebookLibListener
	{
		@Override
		public void OnCancel( )
		{
		}

		@Override
		public void OnLogin( String token )
		{
			// The event is passed as its enum ordinal, not as the enum value.
			JNestManager.OnEvent( JTypes.EventType.CET_OnFacebookLogin.ordinal( ) );

			_listener = new DialogInterface.OnClickListener( )
			{
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
				}
			};

			JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, JCustomFunction.JGetString( "question_publishtowall" ), JTypes.NO_STRING, JTypes.YES_STRING, null, _listener );
		}

		@Override
		public void OnPosted( )
		{
		}

		@Override
		public void OnReceiveFriendList( Vector<FacebookFriendData> container )
		{
		}
	}

	/**
	 * ID of the pending ChangePhone request, or 0 for none. Update ignores any event whose request
	 * ID differs from it.
	 */
	private long							_requestID 		= 0;
	/**
	 * Count parsed from the first parameter of ET_OnFoundPhoneFriend. The UI-thread Runnable reads
	 * it, and a value of 0 shows no message box.
	 */
	private int								_addedCount;
	/**
	 * Replaced each time a message box is shown, so it holds only the listener of the latest box.
	 */
	private DialogInterface.OnClickListener _listener;
	Button									_nestButton;
	Button									_fbButton;
	Button									_fbPostButton;
	Button									_contactButton;
	private PhonePopup						_phonePopup;

	/**
	 * Field initializers run after the superclass constructor returns, so _activity here is
	 * whatever that constructor set.
	 */
	private FacebookLib _facebookLib = new FacebookLib( _activity, new FBListener( ) );

	public AddFriendLayoutController( Activity activity,
									  LayoutStackController layoutStackController )
	{
		super( activity, layoutStackController, JCustomFunction.JGetString( "ui_findfriendstitle" ), JCustomFunction.GetResourceID( "nest_main_layout_friendsnav", "id" ), JCustomFunction.GetResourceID( "nest_main_friends_tv_navtitle", "id" ) );
		_facebookLib.Initialize( "YOUR_FACEBOOK_APP_ID" );
	}

	@Override
	public void Clear( )
	{
	}

	@Override
	public void Create( )
	{
		// The base Create runs first. Everything below then reads _layout, which is only read
		// after SetLayoutInfo.
		super.Create( );
		
        int resourceID = JCustomFunction.GetResourceID( "nest_main_friends_addfriend", "layout" );
        SetLayoutInfo( resourceID );
        AddBackButton( );        
        AddLoadingIndicator( );
        
        resourceID = JCustomFunction.GetResourceID( "nest_friends_addfriend_phone", "id" );
        _phonePopup	= ( PhonePopup )_layout.findViewById( resourceID );
        // Hidden until the contacts button finds no stored phone number.
        _phonePopup.setVisibility( View.GONE );

        resourceID = JCustomFunction.GetResourceID( "nest_main_friends_addfriend_bt_nest", "id" );
        _nestButton = ( Button )_layout.findViewById( resourceID );
        resourceID = JCustomFunction.GetResourceID( "nest_main_friends_addfriend_bt_facebook", "id" );
        _fbButton = ( Button )_layout.findViewById( resourceID );
        resourceID = JCustomFunction.GetResourceID( "nest_main_friends_addfriend_bt_fbpost", "id" );
        _fbPostButton = ( Button )_layout.findViewById( resourceID );
        resourceID = JCustomFunction.GetResourceID( "nest_main_friends_addfriend_bt_contact", "id" );
        _contactButton = ( Button )_layout.findViewById( resourceID );
        
        _nestButton.setText( JCustomFunction.JGetString( "ui_findfriends_nestuser" ) );
        _fbButton.setText( JCustomFunction.JGetString( "ui_findfriends_fbfriends" ) );
        _fbPostButton.setText( JCustomFunction.JGetString( "ui_findfriends_fbpost" ) );
        // The contacts label's format takes the platform name as its one argument.
        _contactButton.setText( String.format( JCustomFunction.JGetString( "ui_findfriends_contacts" ), "Android" ) );

        _nestButton.setOnClickListener( new View.OnClickListener( )
        {
			@Override
			public void onClick( View v )
			{
				// Taps are ignored while the controller is freezing. The new controller is created
				// before it is pushed onto the stack.
				if( IsFreezing( ) == false )
				{
					NestFriendLayoutController layoutController = new NestFriendLayoutController(	_activity,
																									_layoutStackController,
																									_navLayoutID,
																									_navTitleID );
					
	                layoutController._parentLayout	= _parentLayout;
	                layoutController.Create( );
	        		_layoutStackController.PushLayoutController( layoutController );
				}
			}
        } );

        _fbButton.setOnClickListener( new View.OnClickListener( )
        {
			@Override
			public void onClick( View v )
			{
				if( IsFreezing( ) == false )
				{
					SocialFriendsLayoutController layoutController	= new SocialFriendsLayoutController( 	_activity,
																											_layoutStackController,
																											SocialFriendsLayoutController.SocialType.Facebook );
	                layoutController._parentLayout					= _parentLayout;
	                // It shows in this screen's navigation bar, not the add-friends tab's.
	                layoutController._navLayoutID					= _navLayoutID;
	                layoutController._navTitleID					= _navTitleID;
	                layoutController.Create( );
	        		_layoutStackController.PushLayoutController( layoutController );
				}
			}
        } );
        
        _fbPostButton.setOnClickListener( new View.OnClickListener( )
        {
			@Override
			public void onClick( View v )
			{
				if( IsFreezing( ) == false )
				{
					// With no valid session, the user first confirms a notice whose OK starts
					// Login. FBListener.OnLogin then asks the publish question. With a session,
					// the question is asked at once.
					if( _facebookLib.IsSessionValid( ) == false )
					{
						_listener = new DialogInterface.OnClickListener( )
						{
							@Override
							public void onClick( DialogInterface dialog, int which )
							{
								_facebookLib.Login( );
							}
						};

						JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, JCustomFunction.JGetString( "before_fbauth" ), JTypes.OK_STRING, null, _listener );
					}
					else
					{
						_listener = new DialogInterface.OnClickListener( )
						{
							@Override
							public void onClick( DialogInterface dialog, int which )
							{
							}
						};

						JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, JCustomFunction.JGetString( "question_publishtowall" ), JTypes.NO_STRING, JTypes.YES_STRING, null, _listener );
					}
				}
			}
        } );

        _contactButton.setOnClickListener( new View.OnClickListener( )
        {
			@Override
			public void onClick( View v )
			{
				// A number counts as stored only when phoneContainer is non-null and non-empty and
				// its first entry has a non-empty number. Entries after the first are never
				// checked.
				UserInfoPrivacy userInfoPrivacy = GetUserInfoPrivacy( JData.GetUserID( ) );
				if( userInfoPrivacy.phoneContainer == null || userInfoPrivacy.phoneContainer.length == 0 || userInfoPrivacy.phoneContainer[ 0 ].number.length() == 0 )
				{
					_phonePopup.Initialize( _activity, AddFriendLayoutController.this, _layoutStackController, _parentLayout, _navLayoutID, _navTitleID );
					_phonePopup.setVisibility( View.VISIBLE );
					_phonePopup._eventHandler = AddFriendLayoutController.this;
					// The country name is shown in English (en-US display locale), and the dialing
					// code is looked up from the device locale's ISO country code.
					_phonePopup.SetCountryCode( _activity.getResources().getConfiguration().locale.getDisplayCountry( new Locale( "en", "US" ) ), JCustomFunction.JGetPhoneCountryNumber( _activity.getResources().getConfiguration().locale.getCountry() ) );
				}
				else
				{
					FindPhoneFriend( );
				}

				// Buttons are disabled in both branches. OnOK, OnCancel or a matching Update event
				// turns them back on.
				SetClickAble( false );
			}
        } );

        // FMate users never see the contacts button. Update also skips ET_OnChangedPhone for them.
        if( JData.IsFMate( ) == true )
        {
        	_contactButton.setVisibility( View.GONE );
        } 
	}

	@Override
	public void Destroy( )
	{
		super.Destroy( );
		
		// Pairs with AddBackButton in Create.
		RemoveBackButton( );
	}

	@Override
	public void InitData( )
	{
	}

	@Override
	public void Update( JTypes.EventType eventType, String[] paramContainer, long requestID )
	{
		// Events that arrive before the screen is loaded are dropped.
		if( _isLoaded == true )
		{
			if( JData.IsFMate( ) == false )
			{
				if( eventType == JTypes.EventType.ET_OnChangedPhone && _requestID == requestID )
				{
					FindPhoneFriend( );
				}
			}

			if( eventType == JTypes.EventType.ET_OnFoundPhoneFriend && _requestID == requestID )
			{
				// A non-numeric first parameter makes parseInt throw NumberFormatException.
				_addedCount = Integer.parseInt( paramContainer[ 0 ] );
				
				// The dialog and view changes are posted to the UI thread.
				_activity.runOnUiThread( 
						new Runnable( )
						{
							@Override
							public void run( )
							{
								if( _addedCount != 0 )
								{
									// For example, with 3 friends found, the first format gets
									// "Contact List" and the second gets 3, and the two lines are
									// joined by a newline.
									String message = String.format( JCustomFunction.JGetString( "added_friends" ), "Contact List" );
									String countMessage = String.format( JCustomFunction.JGetString( "added_count" ), _addedCount );
									JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, message + "\n" + countMessage, JTypes.OK_STRING, null, null, null );
								}
								
								SetClickAble( true );
								
								EndLoading( );
								
								// Reset last, marking the request as done.
								_requestID = 0L;
							}
						}	);
			}
			else if( eventType == JTypes.EventType.ET_OnWrongResponseCode &&
					_requestID == requestID )
			{
				SetClickAble( true );
			}
		}
	}

	@Override
	public LayoutType GetLayoutType( )
	{
		return LayoutType.AddFriend;		
	}

	@Override
	public void SetClickAble( boolean isClickAble )
	{
        // Applies the same state to all four buttons.
        _nestButton.setClickable( isClickAble );
        _fbButton.setClickable( isClickAble );
        _fbPostButton.setClickable( isClickAble );
        _contactButton.setClickable( isClickAble );
	}
	
	@Override
	public void OnOK( )
	{
		// The returned ID becomes _requestID, so the later ET_OnChangedPhone event can be matched
		// to this request.
		_requestID = JRequestProcedure.ChangePhone( _phonePopup.GetPhoneNumber( ) );
		SetClickAble( true );
	}

	@Override
	public void OnCancel( )
	{
		SetClickAble( true );
	}
	
	private void FindPhoneFriend( )
	{
	}

	/**
	 * Declared native, so its body is in a native library.
	 */
	private native UserInfoPrivacy GetUserInfoPrivacy( String userID );
}
