/*
 * Builds the settings screen as one list of sections: notices (only when JData.IsFMate() is
 * false), SNS, terms and a footer with logout and secession actions. In the non-FMate case Create
 * requests the game news and shows a loading indicator; Update fills up to MAX_NEWSVIEW_COUNT
 * notice rows once the matching reply arrives, and forwards events to the password input, footer
 * and SNS adapters. Taps open a news article or a terms page by pushing a new layout controller
 * onto the shared stack. Section indexes depend on whether the notice section exists, so
 * SetListView and the click handler must agree on that order.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PasswordInputLayout;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.option.OptionFootterViewAdapter;
import com.valdalin.nest.ui.adapter.option.SnsViewAdapter;

import java.util.ArrayList;

public class OptionLayoutController extends MainLayoutController
{
	private SeparatedListAdapter _separatedListAdapter;
	
	private SnsViewAdapter	_snsAdapter;
	private OneLineGroupViewAdapter _newsViewAdapter;
	private OneLineGroupViewAdapter _termsViewAdapter;
	private OptionFootterViewAdapter _optionFootterAdapter;

	private ArrayList<OneLineGroupViewAdapter.Data> _newsArrayList;
	private ArrayList<OneLineGroupViewAdapter.Data> _termsArrayList;
	
	private ListView _listView;

	/**
	 * Footer action for leaving the service: asks for confirmation first, and only the Yes answer
	 * pushes the secession layout; No passes a null listener and just closes the box.
	 */
	public class SecessionClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					SecessionLayoutController secessionLayoutController = 
							new SecessionLayoutController(_activity, _layoutStackController);
					
					secessionLayoutController._parentLayout = _parentLayout;
					secessionLayoutController.Create();
					_layoutStackController.PushLayoutController(secessionLayoutController);
				}
			};
			
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_secession_warning"), 
					JTypes.NO_STRING, JTypes.YES_STRING, null, yesListener);
			
		}
		
	}
	private LogoutClickListener _logoutClickListener;
	private SecessionClickListener _secessionClickListener;
	
	private PasswordInputLayout _pwdInputLayout;
	
	/**
	 * Footer logout action; being static, it reaches the password input only through
	 * _pwdInputLayout, which Create assigns in the non-FMate case.
	 */
	static public class LogoutClickListener implements View.OnClickListener
	{
		public PasswordInputLayout _pwdInputLayout; 
		public void onClick(View v) 
		{
			// FMate users log out at once, with no account checks.
			if( JData.IsFMate() )
			{
				JRequestProcedure.Logout(JData.GetUserID());
			}
			else
			{
				// Without a password, logging out is refused: a warning is shown and the password
				// input is reset and revealed so one can be set.
				if( JData.GetActivateInfo().isSetPassword == false )
				{
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("logout_warn"), JTypes.OK_STRING, null, null);
					_pwdInputLayout.Initialize(false);
					_pwdInputLayout.setVisibility(View.VISIBLE);
				}
				else if( JData.GetActivateInfo().isSetEmail == false )
				{
					DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
						}};
					
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("logout_tip"), JTypes.OK_STRING, null, yesListener);
				}
				else
				{
					JRequestProcedure.Logout(JData.GetUserID());
				}
				
				
			}
			
		}
	}

	/**
	 * Upper bound on the notice rows taken from the game news list.
	 */
	public static final int MAX_NEWSVIEW_COUNT = 5;

	private Bitmap _newsIcon;
	
	public OptionLayoutController(Activity activity,
			LayoutStackController layoutStackController)
	{
		super(activity, layoutStackController, 
				JCustomFunction.JGetString("ui_settingtitle"),
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle","id"));
	}

	@Override
	public void Create() 
	{
		super.Create();
		
		int layoutID = JCustomFunction.GetResourceID("nest_main_option","layout");
		SetLayoutInfo(layoutID);
		
		AddBackButton();
		AddLoadingIndicator();
		
		_logoutClickListener = new LogoutClickListener();
		
		layoutID = JCustomFunction.GetResourceID("nest_notice_icon", "drawable");
		_newsIcon = BitmapFactory.decodeResource(_activity.getResources(), layoutID);
		
		layoutID = JCustomFunction.GetResourceID("nest_main_option_pil","id");
		_pwdInputLayout = (PasswordInputLayout)_layout.findViewById(layoutID);
		// Hidden until the logout action finds that no password is set.
		_pwdInputLayout.setVisibility(View.GONE);
		
		if( JData.IsFMate() == false )
		{
			_logoutClickListener._pwdInputLayout = _pwdInputLayout;
			_secessionClickListener = new SecessionClickListener();
			
			// The returned ID is matched in Update to recognise this reply.
			_requestID = JRequestProcedure.GetGameNews("0", 0, 0);
			StartLoading();
		}
		
		
		SetListView();
	}
	
	@Override
	public void Destroy() 
	{
		super.Destroy();
		RemoveBackButton();
		_optionFootterAdapter.Destroy();
		_pwdInputLayout.Destroy();
		
		// Nulled after Destroy so Update, which checks it, skips the password input.
		_pwdInputLayout = null;
		_secessionClickListener = null;
	}

	@Override
	public void InitData() 
	{
		;
	}

	/**
	 * ID of the pending news request, reset to 0 once its reply is handled.
	 */
	private long _requestID = 0;
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) 
	{
		if( _isLoaded == false)
		{
			return;
		}

		if( JData.IsFMate() == false )
		{
			// Only the reply to the request sent in Create fills the notice rows.
			if( eventType == JTypes.EventType.ET_OnReceivedSNSNews && _requestID == requestID )
			{
				_activity.runOnUiThread( new Runnable() 
				{
					public void run()
					{
						UpdateData();
						EndLoading();
					}
				});
				
				_requestID = 0;
			}

			if( _pwdInputLayout != null )
			{
				_pwdInputLayout.Update(eventType, paramContainer, _activity, requestID);	
			}
		}
		
		// The footer and SNS adapters receive every event once the layout is loaded, in either
		// FMate state.
		_optionFootterAdapter.Update(eventType, paramContainer, requestID);
		_snsAdapter.Update(eventType, paramContainer, requestID);
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.Option;
	}

	private void SetListView()
	{
		_snsAdapter = new SnsViewAdapter(_activity);
		_optionFootterAdapter = new OptionFootterViewAdapter(_activity);
		_optionFootterAdapter._logoutClickListener = _logoutClickListener;
		int headerViewID;
		
		
		_newsArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
		_newsViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArrayList);
		
		
		headerViewID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), headerViewID);
		_separatedListAdapter.clear();
		
		// The notice section is added first, making it section 0, only for non-FMate users; the
		// secession listener is wired only then too.
		if( JData.IsFMate() == false )
		{
			_optionFootterAdapter._secessionClickListener = _secessionClickListener;
			_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_setting_noticesection"), _newsViewAdapter);
		}
		
		_termsArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
		_termsViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _termsArrayList);
		_termsViewAdapter._cellHeight = 40;
		
		// The privacy policy row comes first in the terms section, so for non-FMate users the
		// terms row sits at position 1.
		if( JData.IsFMate() == false )
		{
			_termsArrayList.add(
					new OneLineGroupViewAdapter.Data(null, 
							JCustomFunction.JGetString("ui_entry_privacypolicy_button")));
			
		}
		
		_termsArrayList.add(
				new OneLineGroupViewAdapter.Data(null, 
						JCustomFunction.JGetString("ui_entry_termsncashpolicy_button")));
		
		
		// Final order is notices, SNS, terms, footer; without notices every later section index
		// drops by one.
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_setting_snssection"), _snsAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_setting_termssection"), _termsViewAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString(" -Footter"), _optionFootterAdapter);
		_separatedListAdapter.notifyDataSetChanged();
		
		int lvid = JCustomFunction.GetResourceID("nest_main_option_lv", "id");
		_listView = (ListView)_layout.findViewById(lvid);
		_listView.setDivider(null);

		_listView.setAdapter(_separatedListAdapter);
		
		_listView.setOnItemClickListener( new ListView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				if( IsFreezing() == false )
				{
					
					int positionInSection = _separatedListAdapter.getPositionInSection(position);
					int sectionIndex = _separatedListAdapter.getSectionIndex(position);
					
					// Without the notice section the terms section moves up by one
					int offset = 2;
					
					if( JData.IsFMate() )
					{
						offset = 1;
					}
				
						
					// Section 0 is the notice section only when there is one
					if( sectionIndex == 0 && JData.IsFMate() == false )
					{
						// A tapped notice at in-section position 2 opens the third ID from
						// JData.GetGameNews, the same list UpdateData read; a position equal to
						// MAX_NEWSVIEW_COUNT opens nothing.
						if( positionInSection != MAX_NEWSVIEW_COUNT )
						{
							NewsLayoutController newsInfoLayoutController = 
									 new NewsLayoutController(_activity, _layoutStackController, 
											 JData.GetGameNews("0")[positionInSection],
											 JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
											 JCustomFunction.GetResourceID("nest_main_home_tv_navtitle","id"));
							
							newsInfoLayoutController._parentLayout = _parentLayout;
							newsInfoLayoutController.Create();
							
							_layoutStackController.PushLayoutController(newsInfoLayoutController);
						}
					}
					else if( sectionIndex == offset )
					{
						WebLayoutController webLayoutController;
						
						String url;
						String title;
						
						// FMate users have a single terms row, so any tap in that section opens
						// the fixed agreement page.
						if ( JData.IsFMate() )
						{
							url = "http://sp.publisher.example/regist/agreement.aspx";
							title = JCustomFunction.JGetString("ui_entry_termsncashpolicy_button");
						}
						else if( positionInSection == 1 )
						{
							// Position 1 is the terms row; position 0 is the privacy policy row
							// added first in SetListView.
							url = JCustomFunction.JGetPolicyUrl("/terms/terms.html");
							title = JCustomFunction.JGetString("ui_entry_termsncashpolicy_button");
						}
						else
						{
							url = JCustomFunction.JGetPolicyUrl("/terms/privacypolicy.html");
							title = JCustomFunction.JGetString("ui_entry_privacypolicy_button");
						}
				
						webLayoutController = 
								 new WebLayoutController(_activity, 
										 _layoutStackController, 
										 title, 
										 JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
										 JCustomFunction.GetResourceID("nest_main_home_tv_navtitle","id"),
										 url);
						
						
						// The web page layout shares this screen's parent and is created before
						// being pushed.
						webLayoutController._parentLayout = _parentLayout;
						webLayoutController.Create();
						_layoutStackController.PushLayoutController(webLayoutController);							
						
					}

				}
			
			}
		});
		
	}
	
	private void UpdateData()
	{
		String[] newsIDs = JData.GetGameNews("0");
		int newsCount = newsIDs.length;
		
		// Caps the rows: with 8 news IDs only the first 5 become rows; with 3 all 3 do.
		if( newsCount > MAX_NEWSVIEW_COUNT )
		{
			newsCount = MAX_NEWSVIEW_COUNT;
		}
		
		for( int i = 0; i < newsCount; ++i )
		{
			NewsInfo newsInfo = JData.GetNewsInfo(newsIDs[i]);
			// Each row shows the notice icon decoded in Create next to the article title.
			_newsArrayList.add(
					new OneLineGroupViewAdapter.Data(_newsIcon, newsInfo.title));
		}
		
		// Only the notice adapter is told of the change.
		_newsViewAdapter.notifyDataSetChanged();
	}
	
		
}
