/*
 * Shows one row of a message list, either a message to or from a user (Messages) or a row that
 * loads the next page (MoreMessage). The constructors inflate the row once through SetResource.
 * FillContent can then be called again and again to refill the same views for any item. Taps and a
 * rightward swipe are handled in onTouchEvent and the button listeners. Those handlers either push
 * a new controller onto the LayoutStackController or send a request, storing its ID in fields of
 * the owning controller. For those requests the owner must be a BoardsNMsgLayoutController, or the
 * casts throw ClassCastException.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

public class BoardThumbnailLayout extends RelativeLayout
{
    /**
     * Messages rows show a user's message and can be swiped to delete. A MoreMessage row replaces
     * the avatar with the "more" text and loads a page when tapped.
     */
    public enum Type
    {
    	Messages,
    	MoreMessage
    }

    /**
     * Minimum rightward drag in pixels that reveals the delete button. For example, a touch down
     * at x=100 and a move to x=171 gives a gap of 71, which shows it, while a move to x=170 gives
     * 70, which does not.
     */
    public static final int REMOVEABLE_GAP = 70;
    
    /**
     * Root of the inflated row. SetBackground paints this view, not the outer layout.
     */
    public ViewGroup _mainView;
    private OverwrappedImageButton _iconImageButton;
    private TextView _time;
    private TextView _contentTextView;
    private TextView _titleTextView;
    private TextView _moreTextView;
    private MainLayoutController _layoutController;
    private Activity _activity;
    private LayoutStackController _layoutStackController;
    private ViewGroup _parentLayout;
    private int _navLayoutID;
    private int _navTitleID;
    
    /**
     * Passed to MessageDel for a Messages row, and as the second argument of MessageRead for a
     * MoreMessage row.
     */
    private int _index;
    private Type _type;
    
    private OverwrappedImageButton _deleteButton;
    private OverwrappedImageButton _msgButton;
    
    /**
     * Only x is used: where the touch went down, moved forward each time the delete button is
     * revealed.
     */
    private Point _oldPoint = new Point( );
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, so the page load fires only for a touch that
     * started on this row.
     */
    private boolean _onTouch = false;
    
    /**
     * Set only by Messages rows. A MoreMessage refill leaves the earlier value in place.
     */
    private String _userID;
    private ProgressBar _pbLoading;
    private ImageView _outlineImageView;
    
    private ViewGroup _newViewGroup;

    /**
     * The two constructors differ only in the AttributeSet. Both inflate the child views at once,
     * so FillContent can run right after construction.
     */
    public BoardThumbnailLayout( 	Context											  context,
    								AttributeSet									  atts,
    								MainLayoutController							  layoutController,
    								Activity 										  activity,
    								LayoutStackController 							  layoutStackController,
    								ViewGroup 										  parentLayout,
    								int 											  navLayoutID,
    								int 											  navTitleID
    								)
    {
        super( context, atts );
        _layoutController		= layoutController;
        _activity 				= activity;
        _layoutStackController 	= layoutStackController;
        _parentLayout 			= parentLayout;
        _navLayoutID 			= navLayoutID;
        _navTitleID 			= navTitleID;
        
        SetResource( getContext( ) );
    }

    public BoardThumbnailLayout( 	Context											  context,
									MainLayoutController							  layoutController,
									Activity 										  activity,
									LayoutStackController 							  layoutStackController,
									ViewGroup 										  parentLayout,
									int 											  navLayoutID,
									int 											  navTitleID
									)
    {
        super( context );
        _layoutController		= layoutController;
        _activity 				= activity;
        _layoutStackController 	= layoutStackController;
        _parentLayout 			= parentLayout;
        _navLayoutID 			= navLayoutID;
        _navTitleID 			= navTitleID;
        
        SetResource( getContext( ) );
    }

    /**
     * Every call resets the message button to invisible and hides the delete button before
     * filling, so a reused row never keeps the previous item's buttons.
     */
    public void FillContent( String userID, String content, String time, boolean isNew, boolean isRecv, int index, Type type )
    {
    	_index = index;

    	this._type = type;
    	
    	_msgButton.setVisibility( View.INVISIBLE );
        OffEditButton( );
    	
    	if ( _type == Type.MoreMessage )
    	{
    		_titleTextView.setText( userID );
    		_iconImageButton.setVisibility( View.GONE );
    		_pbLoading.setVisibility( View.GONE );
    		_outlineImageView.setVisibility( View.GONE );
        	_moreTextView.setVisibility( View.VISIBLE );
    		_moreTextView.setText( JTypes.MORE_STRING );
    	}
    	else
    	{
    		_moreTextView.setVisibility( View.GONE );
    		
    		if( isRecv == true )
    		{
    			_titleTextView.setText( "From " + userID );
    		}
    		else
    		{
    			_titleTextView.setText( "To " + userID );
    		}
    		
    		_userID = userID;
    		
    		// The message button appears only when the follow type equals the FT_Friend ordinal.
    		_msgButton.setVisibility( JData.GetFollowType( userID ) == JTypes.FollowType.FT_Friend.ordinal( ) ? View.VISIBLE : View.INVISIBLE );
    		
    		_outlineImageView.setVisibility( View.VISIBLE );
    		// The default avatar is set first. It stays in place when there is no picture, and it
    		// shows until the async load finishes.
    		Bitmap bitmap = JCustomFunction.GetDefaultAvatarImage( );
			_iconImageButton.SetContent( bitmap, null );

    		UserInfo userInfo = JData.GetUserInfo( userID );
    		String avatarPicture;
    		// A received message shows the sender's avatar, and a sent one shows the current
    		// user's.
    		if( isRecv == true )
    		{
    			avatarPicture = userInfo.avatarPicture;
    		}
    		else
    		{
    			avatarPicture = JData.GetCurrentUserInfo( ).avatarPicture;
    		}
    		
    		// An empty picture string skips the async load and hides the loading indicator.
    		if( avatarPicture.length( ) != 0 )
    		{
    			_pbLoading.setVisibility( View.VISIBLE );
    			JCustomFunction.SetAvatarImageAsync( _iconImageButton.GetUnderImageView( ), _pbLoading, avatarPicture );
    		}
    		else
    		{
    			_pbLoading.setVisibility( View.GONE );
    		}
    		_iconImageButton.setVisibility( View.VISIBLE );
    	}

    	_contentTextView.setText( content );
    	_time.setText( time );
		_newViewGroup.setVisibility( isNew == true ? View.VISIBLE : View.GONE );
    }
    
    public void OffEditButton( )
    {
        _deleteButton.setVisibility( View.GONE );
    }

    // private
    private void SetResource(	Context context )
    {
        // inflate
        LayoutInflater vi 	= ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        int resourceID 		= JCustomFunction.GetResourceID( "nest_boardthumbnail", "layout" );
        // Inflated without a parent, so the layout's own root layout parameters are not applied.
        // The row is attached by addView at the end of this method.
        ViewGroup ll 		= ( ViewGroup )vi.inflate( resourceID, null );
        
        resourceID 			= JCustomFunction.GetResourceID( "nest_boardthumbnail_bt_avartar", "id" );
        _iconImageButton 	= ( OverwrappedImageButton )ll.findViewById( resourceID );
        resourceID 			= JCustomFunction.GetResourceID( "nest_boardthumbnail_tv_time", "id" );
        _time 				= ( TextView )ll.findViewById( resourceID );
        resourceID 			= JCustomFunction.GetResourceID( "nest_boardthumbnail_tv_title", "id" );
        _titleTextView 		= ( TextView )ll.findViewById( resourceID );
        resourceID 			= JCustomFunction.GetResourceID( "nest_boardthumbnail_tv_content", "id" );
        _contentTextView 	= ( TextView )ll.findViewById( resourceID );
        resourceID 			= JCustomFunction.GetResourceID( "nest_boardthumbnail_tv_more", "id" );
        _moreTextView 		= ( TextView )ll.findViewById( resourceID );
        resourceID			= JCustomFunction.GetResourceID( "nest_main_boardthumbnail_bt_msg", "id" );
        _msgButton			= ( OverwrappedImageButton )ll.findViewById( resourceID );
        resourceID			= JCustomFunction.GetResourceID( "nest_main_boardthumbnail_bt_delete", "id" );
        _deleteButton		= ( OverwrappedImageButton )ll.findViewById( resourceID );
        resourceID			= JCustomFunction.GetResourceID( "nest_boardthumbnail_layout_new", "id" );
        _newViewGroup		= ( ViewGroup )ll.findViewById( resourceID );
        resourceID			= JCustomFunction.GetResourceID( "nest_boardthumbnail_pb_loading", "id" );
        _pbLoading			= ( ProgressBar )ll.findViewById( resourceID );
        resourceID			= JCustomFunction.GetResourceID( "nest_boardthumbnail_iv_outline", "id" );
        _outlineImageView	= ( ImageView )ll.findViewById( resourceID );
        
        _iconImageButton.setOnClickListener( new OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				// Taps are ignored while the owner is freezing and on rows whose user is the
				// current user. Otherwise a MoreMessage row requests a page, and a Messages row
				// opens that user's profile screen.
				if( _layoutController.IsFreezing( ) == false )
				{
					if( _userID.compareTo( JData.GetUserID( ) ) != 0 )
					{
						if( _type == Type.MoreMessage )
						{
							((BoardsNMsgLayoutController)_layoutController)._messageRequestID = JRequestProcedure.MessageRead( JData.GetUserID( ), _index, BoardsNMsgLayoutController.MESSAGE_COUNT_PER_PAGE );
							_layoutController.StartLoading( );
						}
						else
						{
							FriendInfoLayoutController layoutController 	= new FriendInfoLayoutController( 	_activity,
																												_layoutStackController,
																												_userID,
																												_navLayoutID,
																												_navTitleID
																												);
							layoutController._parentLayout					= _parentLayout;
			                layoutController.Create( );
			                _layoutStackController.PushLayoutController( layoutController );
						}
					}
				}
			}
		} );
        
        _msgButton.setOnClickListener( new OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				if( _layoutController.IsFreezing( ) == false )
				{
					// Opens a message writer addressed to this row's user.
					CommWriterLayoutController layoutController 	= new CommWriterLayoutController( 	_activity,
																										_layoutStackController,
																										CommWriterLayoutController.Type.Messages,
																										_navLayoutID,
																										_navTitleID,
																										_userID
																										);
					layoutController._parentLayout					= _parentLayout;
					layoutController.Create( );
	                _layoutStackController.PushLayoutController( layoutController );
				}
			}
		} );

        // Labels the delete button in white text and hides it until a swipe reveals it.
        _deleteButton.SetContent( null, JCustomFunction.JGetString( "ui_boardnmsg_delete" ) );
        _deleteButton.SetTextColor( Color.WHITE );
        _deleteButton.setVisibility( View.GONE );
        _deleteButton.setOnClickListener( new OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				if( _layoutController.IsFreezing( ) == false )
				{
					if( _type == Type.Messages )
					{
						// A delete is sent only when no request is pending. Its ID replaces
						// _messageRequestID.
						if( ((BoardsNMsgLayoutController)_layoutController)._articleRequestID == 0 &&
							((BoardsNMsgLayoutController)_layoutController)._messageRequestID == 0 )
						{
							((BoardsNMsgLayoutController)_layoutController)._messageRequestID = JRequestProcedure.MessageDel( JData.GetUserID( ), _index );
							_layoutController.StartLoading( );
						}
					}

					// The button is hidden after any tap while the owner is not freezing, even
					// when no delete was sent because a request was pending.
					_deleteButton.setVisibility( View.GONE );
				}
			}
		} );

        _mainView = ll;
        addView( ll );
    }

    public void SetBackground( Drawable drawable )
    {
        // Sets the background on the inflated child, not on this layout.
        _mainView.setBackgroundDrawable( drawable );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
    	// Always returns true, which is what lets the view receive the ACTION_MOVE and ACTION_UP
    	// events that follow ACTION_DOWN.
    	switch( event.getAction( ) )
    	{
    		case MotionEvent.ACTION_DOWN:
    		{
    			// A new touch hides a delete button that an earlier swipe had revealed.
    			OffEditButton( );
    			
    			_onTouch = true;
    			_oldPoint.x = ( int )event.getX( );
    		}
    			break;
    		case MotionEvent.ACTION_UP:
    		{
    			if( _onTouch )
        		{
        			_onTouch = false;
        			
        			// Any touch that ends on a MoreMessage row loads the page, but only when no
        			// message request is pending.
        			if( _type == Type.MoreMessage )
        			{
        				if( ((BoardsNMsgLayoutController)_layoutController)._messageRequestID == 0 )
        				{
	    					((BoardsNMsgLayoutController)_layoutController)._messageRequestID = JRequestProcedure.MessageRead( JData.GetUserID( ), _index, BoardsNMsgLayoutController.MESSAGE_COUNT_PER_PAGE );
	    					_layoutController.StartLoading( );
        				}
        			}
        		}
    		}
    			break;
    		case MotionEvent.ACTION_MOVE:
    		{
    			if( _type == Type.Messages )
        		{
    				// Only a rightward drag gives a positive gap. A leftward drag never reveals
    				// the button.
    				int gap = ( ( int )event.getX( ) ) - _oldPoint.x;
            		if( REMOVEABLE_GAP < gap )
            		{
        				_deleteButton.setVisibility( View.VISIBLE );
            			// Moving the baseline means the gap is measured again from here after the
            			// button appears.
            			_oldPoint.x = ( int )event.getX( );
            		}
	        	}
    		}
    			break;
    		default:
				break;
    	}
    	
    	return true;
    }
    
}
