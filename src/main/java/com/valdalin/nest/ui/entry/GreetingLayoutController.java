/*
 * Shows a welcome banner with the user's ID and avatar and animates it. The constructor loads
 * three animations, Create finds the banner views inside _parentLayout and hides the banner,
 * setUser fills the text and image, and ShowAnimation plays slide-in, hold and slide-out in
 * sequence before hiding the banner again. _parentLayout must therefore be assigned before Create,
 * and setUser needs Create to have run because it writes to the views Create looks up.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.utility.NestDebug;

public class GreetingLayoutController extends LayoutController {
	
	public ViewGroup _parentLayout;	

	private ImageView _memberImage;
	private TextView _greetingMessage;
	
	/**
	 * Loaded once per controller; ShowAnimation chains them through their listeners, so the same
	 * instances are reused on every greeting.
	 */
	Animation _slideInAnimation, _holdAnimation, _slideOutAnimation;
	
	
	public GreetingLayoutController(Activity mActivity){
		super(mActivity);
		
		int tempID = JCustomFunction.GetResourceID( "nest_greeting_translate", "anim" );
		_slideInAnimation = AnimationUtils.loadAnimation( mActivity, tempID );

		tempID = JCustomFunction.GetResourceID( "nest_greeting_translate_none", "anim" );
		_holdAnimation = AnimationUtils.loadAnimation( mActivity, tempID );

		tempID = JCustomFunction.GetResourceID( "nest_greeting_translate_out", "anim" );
		_slideOutAnimation = AnimationUtils.loadAnimation( mActivity, tempID );
	
	}
	
	public void finalize() throws Throwable{
		NestDebug.Log("GreetingLayoutController finalize!!!");
	}
	
	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController => Create");
		int tempID = JCustomFunction.GetResourceID( "greeting_layout", "id" );
		_layout = (ViewGroup)_parentLayout.findViewById( tempID );
		
		tempID = JCustomFunction.GetResourceID( "greeting_message", "id" );
		_greetingMessage = (TextView)_parentLayout.findViewById( tempID );

		tempID = JCustomFunction.GetResourceID( "greeting_member_image", "id" );
		_memberImage = (ImageView)_parentLayout.findViewById( tempID );
		
		Show( false );
	
	}

	public void setUser(){
		
		NestDebug.Log("Greeting => Set User");
		
		// The localized template takes the user ID as its format argument, e.g. a template
		// "Welcome, %s" and ID "player1" give "Welcome, player1".
		_greetingMessage.setText( String.format(JCustomFunction.JGetString("ui_entry_greetings"), JData.GetUserID() ));
		_memberImage.setImageBitmap( JCustomFunction.GetAvatarImage() );
	}
	
	public void ShowAnimation(){
		
		// Each call re-registers all three listeners, replacing those from any earlier call, so
		// repeated calls do not stack handlers.
		Show( true );
		_layout.startAnimation( _slideInAnimation );

		// slide in, hold, slide out, then hide
		_slideInAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				_layout.startAnimation( _holdAnimation );
			}
		});
		
		_holdAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				_layout.startAnimation( _slideOutAnimation );
			}
		});
		
		_slideOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Last step of the chain; nothing restarts it, so the banner stays hidden until
				// ShowAnimation is called again.
				Show( false );
			}
		});
	}
	
	@Override
	public void Clear() {
		_greetingMessage.setText( "" );
		// Clearing also drops _parentLayout, so Create cannot run again after Clear without
		// reassigning it.
		_parentLayout = null;
	}

	@Override
	protected void OnShow(boolean flag) {
		
	}

	@Override
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		NestDebug.Log("EntryLayoutController update => "+eventType.toString());
		
	}

	@Override
	public void Destroy() {
		// Detaches any animation still attached to the banner and forces it GONE before the base
		// teardown; a banner with no animation keeps its visibility.
		if( _layout != null ){
			if( _layout.getAnimation() != null ){
				_layout.setAnimation( null );
				_layout.setVisibility( View.GONE );
			}
		}
		super.Destroy();
		
		_parentLayout = null;
	}
	
	private void HideSoftKeyboard(){
		InputMethodManager inputManager = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}	

}
