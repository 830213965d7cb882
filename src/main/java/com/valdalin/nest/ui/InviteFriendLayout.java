/*
 * Implements an invitation form with sender and receiver name fields, a phone or email channel
 * toggle and a send button. Pressing send validates the fields, disables the whole form, starts a
 * JRequestProcedure request and stores the request ID it returns. The owner must forward events to
 * Update, which compares each request ID against the stored ones. A matching reply re-enables the
 * form and then shows a result message or, for the phone channel, composes the SMS text and opens
 * a messaging app. In IsFMate mode the phone controls are hidden and email is preselected; Destroy
 * releases the button bitmap and any registered receivers.
 */
package com.valdalin.nest.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;

public class InviteFriendLayout extends RelativeLayout
{
	private TextView	_senderTextView;
	private EditText	_senderEditText;
	private TextView	_receiverTextView;
	private EditText	_receiverEditText;
	private Button		_phoneButton;
	private Button		_emailButton;
	private EditText	_phoneEditText;
	private EditText	_emailEditText;
	private OverwrappedImageButton _sendButton;
	/**
	 * Decoded by this layout and owned by it; Destroy recycles it, so the send button must not be
	 * drawn after that.
	 */
	private Bitmap		_sendButtonBitmap;
	private ProgressBar	_loadingIndicator;
	
	
	/**
	 * Written only by OnPhoneButtonClicked and OnEmailButtonClicked; it decides which contact
	 * field is validated and which request the send button starts.
	 */
	private boolean		_isPhoneSelected;
	
	/**
	 * Destroy unregisters each of these that is non-null and then clears it, so calling Destroy
	 * twice does not unregister twice.
	 */
	private BroadcastReceiver	_sentBR;
	private BroadcastReceiver	_deliveredBR;
	
	/**
	 * Zero until a request is sent, then the ID returned by JRequestProcedure; Update uses them to
	 * tell replies to this layout's requests from other events.
	 */
	private long		_sendInvitingEmailRequest;
	private long		_invitingInfoRequest;
	
	
	public InviteFriendLayout(Context context)
	{
		super(context);
		Initialize(context);
	}
	
	public InviteFriendLayout(Context context, AttributeSet atts)
	{
		super(context, atts);
		Initialize(context);
	}
	
	private void Initialize(Context context)
	{
		_sendInvitingEmailRequest = 0;
		_invitingInfoRequest = 0;
		
		SetResource(context);
	}
	
	public void InitData()
	{

	}
	
	/**
	 * Events are matched by the enum constant's name. Every handled branch calls
	 * SetClickAble(true), so the form unlocks after success, failure or a reconnect request. Only
	 * ET_OnHaveToReConnect unlocks without checking the request ID.
	 */
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if (eventType.toString().equals("ET_OnSentInvitingEmail") && requestID == _sendInvitingEmailRequest)
		{
			SetClickAble(true);
			String title	= JTypes.NEST_NAME;
			String message	= JCustomFunction.JGetString("invitation_msg_complete");
			String ok		= JTypes.OK_STRING;
			
			JCustomFunction.ShowMessageBox(title, message, ok, null, null);
		}
		else if (eventType.toString().equals("ET_OnInvitingInfo") && requestID == _invitingInfoRequest)
		{
			SetClickAble(true);
			
			// The first parameter is taken as the link; a value without the prefix gets it
			// prepended, and an empty container leaves only the prefix. A space is then appended
			// after the link.
			String urlPrefix	= "http://";
			String link			= "";
			if (paramContainer.length != 0)
				link			= paramContainer[0];
			
			if (!link.startsWith(urlPrefix))
				link			= urlPrefix + link;
			
			link				= link + ' ';	
			
			// The format string receives six arguments in this order: sender, game name, receiver,
			// user ID, game name again and the link.
			String message		=
				String.format
				(
					JCustomFunction.JGetString("invitation_sms_body"),
					_senderEditText.getText().toString(),
					JData.GetCurrentGameInfo().name,
					_receiverEditText.getText().toString(),
					JData.GetUserID(),
					JData.GetCurrentGameInfo().name,
					link
				);
			
			// The text is not sent from here; SendSMS hands the number and text to a messaging
			// app.
			SendSMS(_phoneEditText.getText().toString(), message);
		}
		else if (eventType.toString().equals("ET_OnWrongResponseCode"))
		{
			// The same error event covers both request kinds, and the stored IDs pick the message:
			// a network error for email and the SMS failure box for the info request.
			if (requestID == _sendInvitingEmailRequest)
			{
				SetClickAble(true);
				String title	= JTypes.NEST_NAME;
				String message	= JCustomFunction.JGetString("invitation_msg_erremailnet");
				String ok		= JTypes.OK_STRING;
				
				JCustomFunction.ShowMessageBox(title, message, ok, null, null);
			}
			else if (requestID == _invitingInfoRequest)
			{
				SetClickAble(true);
				ShowSMSErrorMessageBox();
			}
		}
		else if (eventType.toString().equals("ET_OnHaveToReConnect"))
		{
			SetClickAble(true);
		}
	}
	
	public void Destroy()
	{
		if (_sendButtonBitmap != null)
		{
			_sendButtonBitmap.recycle();
			_sendButtonBitmap = null;
		}
		
		if (_sentBR != null)
		{
			getContext().unregisterReceiver(_sentBR);
			_sentBR = null;
		}
		
		if (_deliveredBR != null)
		{
			getContext().unregisterReceiver(_deliveredBR);
			_deliveredBR = null;
		}
	}
	
	/**
	 * Each editor-action listener runs its field check and returns true when the check fails. That
	 * consumes the action, so the keyboard neither moves on nor closes while a message box is
	 * shown. When the check passes it returns false and the default action proceeds.
	 */
	private void SetResource(Context context)
	{
		LayoutInflater inflater =
		(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        int rid				= JCustomFunction.GetResourceID("nest_main_addfriends_invite", "layout");
        ViewGroup viewGroup	= (ViewGroup)inflater.inflate(rid, null);
        
		rid					= JCustomFunction.GetResourceID("invitation_sender_text", "id");
		_senderTextView		= (TextView)viewGroup.findViewById(rid);
		_senderTextView.setText(JCustomFunction.JGetString("invitation_sender"));
		
		rid					= JCustomFunction.GetResourceID("invitation_sender_edit", "id");
		_senderEditText		= (EditText)viewGroup.findViewById(rid);
		_senderEditText.setOnEditorActionListener
		(
			new TextView.OnEditorActionListener()
			{
			    @Override
			    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			    {
			        boolean handled = false;
			        
			        // Only the Next action is checked; any other action falls through as
			        // unhandled.
			        if (actionId == EditorInfo.IME_ACTION_NEXT)
			        {
			        	if(!CheckSender())
			        	{
			        		handled = true;
			        	}
			        	else
			        	{
			            	handled = false;
			        	}
			        }
			        
			        return handled;
			    }
			}
		);
		
		rid					= JCustomFunction.GetResourceID("invitation_receiver_text", "id");
		_receiverTextView	= (TextView)viewGroup.findViewById(rid);
		_receiverTextView.setText(JCustomFunction.JGetString("invitation_receiver"));
		
		rid					= JCustomFunction.GetResourceID("invitation_receiver_edit", "id");
		_receiverEditText	= (EditText)viewGroup.findViewById(rid);
		_receiverEditText.setOnEditorActionListener
		(
			new TextView.OnEditorActionListener()
			{
			    @Override
			    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			    {
			        boolean handled = false;
			        
			        if (actionId == EditorInfo.IME_ACTION_DONE)
			        {
			        	if(!CheckReceiver())
			        	{
			        		handled = true;
			        	}
			        	else
			        	{
			            	handled = false;
			        	}
			        }
			        
			        return handled;
			    }
			}
		);	
		
		rid				= JCustomFunction.GetResourceID("invitation_phone_button", "id");
		_phoneButton	= (Button)viewGroup.findViewById(rid);
		_phoneButton.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					OnPhoneButtonClicked();
				}
			}
		);
		
		rid				= JCustomFunction.GetResourceID("invitation_email_button", "id");
		_emailButton	= (Button)viewGroup.findViewById(rid);
		_emailButton.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					OnEmailButtonClicked();
				}
			}
		);
		
		rid				= JCustomFunction.GetResourceID("invitation_phone_edit", "id");
		_phoneEditText	= (EditText)viewGroup.findViewById(rid);
		_phoneEditText.setHint(JCustomFunction.JGetString("ui_editing_phone"));
		// Focusing the phone field selects the phone channel, the same as tapping the phone
		// button.
		_phoneEditText.setOnFocusChangeListener
		(
			new View.OnFocusChangeListener()
			{
			    public void onFocusChange(View v, boolean hasFocus)
			    {
			        if (hasFocus)
			        {
			        	OnPhoneButtonClicked();
			        }
			    }
			}
		);
		_phoneEditText.setOnEditorActionListener
		(
			new TextView.OnEditorActionListener()
			{
			    @Override
			    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			    {
			        boolean handled = false;
			        
			        if (actionId == EditorInfo.IME_ACTION_DONE)
			        {
			        	if(!CheckPhone())
			        	{
			        		handled = true;
			        	}
			        	else
			        	{
			            	handled = false;
			        	}
			        }
			        
			        return handled;
			    }
			}
		);
		
		rid				= JCustomFunction.GetResourceID("invitation_email_edit", "id");
		_emailEditText	= (EditText)viewGroup.findViewById(rid);
		_emailEditText.setHint(JCustomFunction.JGetString("ui_editing_email"));
		// Focusing the email field likewise selects the email channel.
		_emailEditText.setOnFocusChangeListener
		(
			new View.OnFocusChangeListener()
			{
			    public void onFocusChange(View v, boolean hasFocus)
			    {
			        if (hasFocus)
			        {
			        	OnEmailButtonClicked();
			        }
			    }
			}
		);
		_emailEditText.setOnEditorActionListener
		(
			new TextView.OnEditorActionListener()
			{
			    @Override
			    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			    {
			        boolean handled = false;

			        if (actionId == EditorInfo.IME_ACTION_DONE)
			        {
			            if(!CheckEmail())
			            {
			            	handled = true;
			            }
			            else
			            {
			            	handled = false;
			            }
			        }

			        return handled;
			    }
			}
		);
		
		_sendButtonBitmap
		= BitmapFactory.decodeResource
		(
			getResources(),
			JCustomFunction.GetResourceID("nest_forgot_password_btn", "drawable")
		);
		rid = JCustomFunction.GetResourceID("invitation_send_button", "id");
		_sendButton = (OverwrappedImageButton)viewGroup.findViewById(rid);
		_sendButton.SetContent(_sendButtonBitmap, JCustomFunction.JGetString("ui_commwriter_send"));

		_sendButton.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The checks short-circuit left to right, so only the first failing field
					// shows a message box. Sender and receiver are always checked, and then only
					// the contact field of the selected channel. The phone path first asks the
					// server for invitation info and builds the SMS when Update receives the
					// reply. The email path sends the three texts in one request.
					if(CheckSender() && CheckReceiver() &&
					   ((_isPhoneSelected && CheckPhone()) || 
					    (!_isPhoneSelected && CheckEmail())))
					{
						if (_isPhoneSelected)
						{
							SetClickAble(false);
							_invitingInfoRequest = JRequestProcedure.InvitingInfo();
						}
						else
						{
							SetClickAble(false);
							_sendInvitingEmailRequest =
							JRequestProcedure.SendInvitingEmail
							(
								_senderEditText.getText().toString(),
								_receiverEditText.getText().toString(),
								_emailEditText.getText().toString()
							);
						}
					}
				}
				
			}
		);
		
		// The channel is chosen before the views are shown, so the matching button background is
		// already set on first display.
		if (JData.IsFMate())
			OnEmailButtonClicked();
		else
			OnPhoneButtonClicked();
		
        addView(viewGroup);
        
        // Added after the content, so in this RelativeLayout the indicator is drawn above the
        // form.
        AddLoadingIndicator();
        
        // The phone button and field become GONE, so they can neither be tapped nor focused, and
        // the email channel chosen above stays selected.
        if (JData.IsFMate())
        {
        	_phoneButton.setVisibility(View.GONE);
        	_phoneEditText.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Both channel buttons reuse the gender selection drawables: the selected background for the
	 * active channel and the normal one for the other.
	 */
	private void OnPhoneButtonClicked()
	{
		_phoneButton.setBackgroundResource
		(JCustomFunction.GetResourceID("nest_btn_gender_select", "drawable"));
		_emailButton.setBackgroundResource
		(JCustomFunction.GetResourceID("nest_btn_gender_normal", "drawable"));
		_isPhoneSelected	= true;
	}
	private void OnEmailButtonClicked()
	{
		_phoneButton.setBackgroundResource
		(JCustomFunction.GetResourceID("nest_btn_gender_normal", "drawable"));
		_emailButton.setBackgroundResource
		(JCustomFunction.GetResourceID("nest_btn_gender_select", "drawable"));
		_isPhoneSelected	= false;
	}
	
	/**
	 * Each Check method shows its own message box and returns false when its field is empty or
	 * holds only spaces.
	 */
	private boolean CheckSender()
	{
		boolean result = true;
		if(IsOnlySpaceString(_senderEditText.getText().toString()))
		{
			result = false;
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("invitation_msg_sender"), JTypes.OK_STRING, null, null);
		}
		
		return result;
	}
	
	private boolean CheckReceiver()
	{
		boolean result = true;
		if(IsOnlySpaceString(_receiverEditText.getText().toString()))
		{
			result = false;
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("invitation_msg_receiver"), JTypes.OK_STRING, null, null);
		}
		
		return result;
	}
	
	private boolean CheckPhone()
	{
		boolean result = true;
		if(IsOnlySpaceString(_phoneEditText.getText().toString()))
		{
			result = false;
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("invitation_msg_phone"), JTypes.OK_STRING, null, null);
		}
		return result;
	}
	
	/**
	 * An empty field and a malformed address get different messages; with "a@b" the second message
	 * shows, since there is no dot.
	 */
	private boolean CheckEmail()
	{
		boolean result = true;
		if(IsOnlySpaceString(_emailEditText.getText().toString()))
		{
			result = false;
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("invitation_msg_email"), JTypes.OK_STRING, null, null);
		}
		
		else if (!IsEmailString(_emailEditText.getText().toString()))
		{
			result = false;
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("invitation_msg_erremailaddr"), JTypes.OK_STRING, null, null);
		}

				
		return result;
	}
	
	private boolean IsOnlySpaceString(String string)
	{
		// Only space characters are removed, so "   " counts as empty but a string holding a tab
		// does not.
		return string.replaceAll(" ", "").length() == 0;
	}
	
	private boolean IsEmailString(String string)
	{
		// Needs an '@' and a '.' anywhere in the text: "a.b@c" passes, while "ab@c" fails.
		return string.indexOf('@') != -1 && string.indexOf('.') != -1;
	}
	
	/**
	 * A 50-unit square converted by GetPixel, centred in the layout and hidden until StartLoading
	 * shows it.
	 */
	private void AddLoadingIndicator()
	{
		_loadingIndicator = new ProgressBar(getContext());
		int size = JCustomFunction.GetPixel(50);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		_loadingIndicator.setLayoutParams(lp);
		_loadingIndicator.setVisibility(View.GONE);
		this.addView(_loadingIndicator);
	}
	
	private void StartLoading()
	{
		if(_loadingIndicator != null)
		{
			_loadingIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	private void EndLoading()
	{
		if(_loadingIndicator != null)
		{
			_loadingIndicator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Focusability is toggled along with enabled, so disabled fields cannot take focus and trigger
	 * the channel-switching focus listeners. Buttons never take focus in touch mode, so one tap
	 * clicks them.
	 */
	private void SetClickAble(boolean isClickAble)
	{
		// Locking the form shows the loading indicator and unlocking hides it, so the indicator is
		// visible exactly while a request is pending.
		if(isClickAble)
		{
			EndLoading();
		}
		else
		{
			StartLoading();
		}
		
		_phoneEditText.setEnabled(isClickAble);
		_phoneEditText.setFocusable(isClickAble);
		_phoneEditText.setFocusableInTouchMode(isClickAble);
		_emailEditText.setEnabled(isClickAble);
		_emailEditText.setFocusable(isClickAble);
		_emailEditText.setFocusableInTouchMode(isClickAble);
		_senderEditText.setEnabled(isClickAble);
		_senderEditText.setFocusable(isClickAble);
		_senderEditText.setFocusableInTouchMode(isClickAble);
		_receiverEditText.setEnabled(isClickAble);
		_receiverEditText.setFocusable(isClickAble);
		_receiverEditText.setFocusableInTouchMode(isClickAble);
		
		_phoneButton.setEnabled(isClickAble);
		_phoneButton.setFocusable(isClickAble);
		_phoneButton.setFocusableInTouchMode(false);
		_emailButton.setEnabled(isClickAble);
		_emailButton.setFocusable(isClickAble);
		_emailButton.setFocusableInTouchMode(false);
		_sendButton.setEnabled(isClickAble);
		_sendButton.setFocusable(isClickAble);
		_sendButton.setFocusableInTouchMode(false);
	}
	
	private void SendSMS(String phoneNumber, String message)
	{
        // The mmsto URI carries the number, while the address and sms_body extras repeat the
        // number and carry the text for messaging apps that read them.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mmsto:" + phoneNumber));
        smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        smsIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        smsIntent.putExtra("address", phoneNumber);
        smsIntent.putExtra("exit_on_sent", false);
        smsIntent.putExtra("sms_body", message);
        try
        {
        	getContext().startActivity(smsIntent);
        }
        catch (ActivityNotFoundException e)
        {
        	// No messaging app on the device.
        	ShowSMSErrorMessageBox();
        }
	}
	
	/**
	 * Outside IsFMate mode the SMS error message also suggests trying email.
	 */
	private void ShowSMSErrorMessageBox()
	{
		if(!JData.IsFMate())
		{
        	JCustomFunction.ShowMessageBox
        	(JTypes.NEST_NAME,
        	JCustomFunction.JGetString("invitation_msg_errsms") + ' ' + JCustomFunction.JGetString("invitation_msg_tryemail"),
        	JTypes.OK_STRING, null, null);
		}
		else
		{
			JCustomFunction.ShowMessageBox
			(JTypes.NEST_NAME,
			JCustomFunction.JGetString("invitation_msg_errsms"),
			JTypes.OK_STRING, null, null);
		}
	}
}
