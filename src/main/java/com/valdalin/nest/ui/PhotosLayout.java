/*
 * Shows the current user's four photo slots and lets a click on a slot either start filling it or
 * make its picture the avatar. Each constructor inflates the layout and binds the buttons, then
 * attaches the listeners, then fills the slots. That order is required, because the listeners and
 * the fill step both use the button fields set during inflation. Slot contents come from one
 * native privacy fetch per update. An empty slot shows the default avatar image.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.data.PictureInfo;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.ui.main.MainActivity;

/***************************************************************************
 * Photo Layout
 ***************************************************************************/
public class PhotosLayout extends RelativeLayout
{
	/**
	 * Slot number, 1 to 4, of the last empty slot that was clicked. It is also copied into the
	 * MainActivity field of the same name.
	 */
	public int _currentPictureIndex;
	
	/**
	 * Never assigned in this class, so the owner must set it before any click. The click path
	 * calls openOptionsMenu on it before casting it to MainActivity. A non-MainActivity therefore
	 * opens the menu and then throws ClassCastException.
	 */
	public Activity _activity; 
	/**
	 * Buttons 1 to 4 are tied to PictureInfo index values 1 to 4, not to array positions.
	 */
	private OverwrappedImageButton _photoButton1;
	private OverwrappedImageButton _photoButton2;
	private OverwrappedImageButton _photoButton3;
	private OverwrappedImageButton _photoButton4;
	
	public PhotosLayout(Context context ) {
		super( context );
		SetResource( context );
		SetButtonListeners();
		UpdateData();
	}
	
	public PhotosLayout( Context context, AttributeSet as ) {
		super( context, as );
		SetResource( context );
		SetButtonListeners();
		UpdateData();
	}

	//--------------------------------------------------------------------
	// Layout Resources
	//
	private void SetResource( Context context )
	{
		int rid;
		// Inflating with a null root means the XML root's own layout attributes are not applied.
		// The tree is attached by addView at the end of this method.
		LayoutInflater vi = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		rid = JCustomFunction.GetResourceID( "nest_photoslayout", "layout" );
		ViewGroup viewgroup = (ViewGroup)vi.inflate( rid, null );
		
		// Initialize TextView
		TextView tv1, tv2;
		rid = JCustomFunction.GetResourceID( "nest_photoslayout_tv_photos", "id" );
		tv1 = (TextView)viewgroup.findViewById( rid );
		rid = JCustomFunction.GetResourceID( "nest_photoslayout_tv_photos2", "id" );
		tv2 = (TextView)viewgroup.findViewById( rid );
		// Both text views receive the same localized label.
		String labelString = JCustomFunction.JGetString("ui_userinfo_photos");
		tv1.setText( labelString );
		tv2.setText( labelString );
		
		// Initialize ImageButtons
		rid = JCustomFunction.GetResourceID( "nest_photoslayout_oib_photo1", "id" );
		_photoButton1 = (OverwrappedImageButton)viewgroup.findViewById( rid );
		rid = JCustomFunction.GetResourceID( "nest_photoslayout_oib_photo2", "id" );
		_photoButton2 = (OverwrappedImageButton)viewgroup.findViewById( rid );
		rid = JCustomFunction.GetResourceID( "nest_photoslayout_oib_photo3", "id" );
		_photoButton3 = (OverwrappedImageButton)viewgroup.findViewById( rid );
		rid = JCustomFunction.GetResourceID( "nest_photoslayout_oib_photo4", "id" );
		_photoButton4 = (OverwrappedImageButton)viewgroup.findViewById( rid );
	
		addView(viewgroup);
	}
	
  //--------------------------------------------------------------------
  // C/C++ Functions
  //
  private native UserInfoPrivacy GetUserInfoPrivacy( String userID );
  
  /**
   * Linear search on each record's index field, returning the first match. It returns null when no
   * record matches or the array is empty. For example, records with indices {2, 4} and index 3
   * give null. A null array or a null element throws NullPointerException.
   */
  private PictureInfo GetPictureInfo( int index, PictureInfo[] pictureInfoContainer )
  {
  	for( int i=0; i<pictureInfoContainer.length; i++ )
  	{
  		if( pictureInfoContainer[i].index == index )
  			return pictureInfoContainer[i];
  	}
  	
  	return null;
  }
  
  /**
   * A null record maps to the default avatar, which is how empty slots get their placeholder.
   */
  private Bitmap GetPicture( PictureInfo pictureInfo )
  {
  	return (pictureInfo!=null)? JCustomFunction.GetImage( pictureInfo.file ) : JCustomFunction.GetDefaultAvatarImage();
  }
  
	//--------------------------------------------------------------------
	// UI Update Functions
	//
  public void UpdateData()
  {
    // One native fetch serves all four slots. A null result throws at the first pictureContainer
    // access.
    UserInfoPrivacy privacy = GetUserInfoPrivacy( JData.GetUserID() );

    // Each slot is looked up on its own, so any missing index affects only its own button. The
    // empty string is passed as each button's text.
    PictureInfo pictureInfo = GetPictureInfo( 4, privacy.pictureContainer );
  	_photoButton4.SetContent( GetPicture(pictureInfo), "" );
  	pictureInfo = GetPictureInfo( 3, privacy.pictureContainer );
  	_photoButton3.SetContent( GetPicture( pictureInfo ), "" );
  	pictureInfo = GetPictureInfo( 2, privacy.pictureContainer );
  	_photoButton2.SetContent( GetPicture( pictureInfo ), "" );
  	pictureInfo = GetPictureInfo( 1, privacy.pictureContainer );
  	_photoButton1.SetContent( GetPicture( pictureInfo ), "" );
  	
  	refreshDrawableState();
  }
	
	//--------------------------------------------------------------------
	// Button Listeners
	//
  private void SetButtonListeners()
  {
  	// The four listeners differ only in the slot number. Each fetches the privacy data again at
  	// click time instead of reusing what UpdateData showed.
  	_photoButton1.setOnClickListener( new View.OnClickListener()
  	{
  		@Override
  		public void onClick( View v )
  		{
  	    UserInfoPrivacy privacy = GetUserInfoPrivacy( JData.GetUserID() );
  	    
  	    PictureInfo pictureInfo = GetPictureInfo( 1, privacy.pictureContainer );
  	    if( pictureInfo==null )
  	    {
  	    	// Example: clicking button 1 when no record has index 1 sets this field and
  	    	// MainActivity._currentPictureIndex to 1, and the options menu opens.
  	    	_currentPictureIndex = 1;
  	      _activity.openOptionsMenu();
  	      MainActivity activity = (MainActivity)_activity;
  	    	activity._currentPictureIndex = _currentPictureIndex;
  	    }
  	    else
  	    {
  	      // The index passed equals this button's slot number, because the record was found by
  	      // that index.
  	      JRequestProcedure.ChangeUserAvator( pictureInfo.index );
  	    }
  		}
  	});
  	
  	_photoButton2.setOnClickListener( new View.OnClickListener()
  	{
  		@Override
  		public void onClick( View v )
  		{
  	    UserInfoPrivacy privacy = GetUserInfoPrivacy( JData.GetUserID() );
  	    
  	    PictureInfo pictureInfo = GetPictureInfo( 2, privacy.pictureContainer );
  	    if( pictureInfo==null)
  	    {
  	    	_currentPictureIndex = 2;
  	      _activity.openOptionsMenu();
  	      MainActivity activity = (MainActivity)_activity;
  	    	activity._currentPictureIndex = _currentPictureIndex;
  	    }
  	    else
  	    {
  	      JRequestProcedure.ChangeUserAvator( pictureInfo.index );
  	    }
  		}
  	});
  	
  	_photoButton3.setOnClickListener( new View.OnClickListener()
  	{
  		@Override
  		public void onClick( View v )
  		{
  		  UserInfoPrivacy privacy = GetUserInfoPrivacy( JData.GetUserID() );
  		  
  		  PictureInfo pictureInfo = GetPictureInfo( 3, privacy.pictureContainer );
  		  if( pictureInfo==null )
  		  {
  		  	_currentPictureIndex = 3;
  		  	_activity.openOptionsMenu();
  		  	MainActivity activity = (MainActivity)_activity;
  		  	activity._currentPictureIndex = _currentPictureIndex;
  		  }
  		  else
  		  {
  		    JRequestProcedure.ChangeUserAvator( pictureInfo.index );
  		  }
  		}
  	});
  	
  	_photoButton4.setOnClickListener( new View.OnClickListener()
  	{
  		@Override
  		public void onClick( View v )
  		{
  	    UserInfoPrivacy privacy = GetUserInfoPrivacy( JData.GetUserID() );
  	    
  	    PictureInfo pictureInfo = GetPictureInfo( 4, privacy.pictureContainer );
  	    if( pictureInfo==null)
  	    {
  	    	_currentPictureIndex = 4;
  	      _activity.openOptionsMenu();
  	      MainActivity activity = (MainActivity)_activity;
  	    	activity._currentPictureIndex = _currentPictureIndex;
  	    }
  	    else
  	    {
  	      JRequestProcedure.ChangeUserAvator( pictureInfo.index );
  	    }
  		}
  	});
  }
}
