/*
 * Builds the screen for composing either a board post or a direct message, chosen by Type at
 * construction. Create inflates the layout, and SetResource wires the views. The send button
 * passes the adjusted text to JRequestProcedure and keeps the returned id in _requestID. Update
 * later matches server events against that id to stop loading, show a result dialog and pop the
 * screen. For boards, a category list filtered from JData feeds a picker dialog whose choice sets
 * _currentCategoryIndex. A non-zero _requestID also acts as the guard against sending twice.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.ArticleCategoryInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

import java.util.Vector;

//게시물 보내기와 메시지 보내기 레이아웃
public class CommWriterLayoutController extends MainLayoutController {
	/**
	 * Selects which behaviour applies: boards need a category, and messages need a receiver ID.
	 */
	public static enum Type {
		Boards, Messages
	};

	/**
	 * Newline count at which AdjustString turns every remaining line break into a space.
	 */
	private static final int MAX_RETURNCOUNT = 5;
	private Type _type;	
	private String _receiverID;
	/**
	 * Index into _categoryTable, the filtered list rather than JData's list; -1 means no category
	 * is chosen yet, which blocks sending a board post.
	 */
	private int _currentCategoryIndex = -1;
	private OverwrappedImageButton _sendButton;
	private EditText _editText;
	private TextView _limitTextView;
	private TextView _infoTextView;
	private ImageButton _categoryButton;
	private TextView _categoryTextView;
	/**
	 * Holds only categories whose numeric index is 10 or higher; it is filled once in SetResource.
	 */
	private Vector<ArticleCategoryInfo> _categoryTable = new Vector<ArticleCategoryInfo>();
	/**
	 * Id of the pending request; 0 means none is pending, and the send button only acts when it is
	 * 0.
	 */
	private long _requestID = 0;
	
	/**
	 * param must be a String receiver ID for Messages or an Integer category index for Boards; any
	 * other type makes the cast throw ClassCastException. The title key is chosen from the type as
	 * well.
	 */
	public CommWriterLayoutController(Activity activity,
			LayoutStackController layoutStackController, Type type,			
			int navLayoutID, int navTitleID, Object param) {
		super(activity, layoutStackController, JCustomFunction.JGetString(
				type == Type.Boards ? "ui_commwritertitle_board" : "ui_commwritertitle_message"), navLayoutID, navTitleID);		
		_type = type;
		if(_type == Type.Messages) 
			_receiverID = (String)param;
		else
			_currentCategoryIndex = (Integer)param;
	}

	@Override
	public void Clear() {
	}

	@Override
	public void Create() {
		super.Create();
		int rid;
		// SetLayoutInfo must run first because SetResource looks up every view through _layout.
		rid = JCustomFunction.GetResourceID("nest_main_commwriter", "layout");
		SetLayoutInfo(rid);
		SetResource();
		AddBackButton();	
		AddLoadingIndicator();
	}

	@Override
	public void Destroy() {		
		super.Destroy();
	}

	@Override
	public void InitData() {		
	}

	@Override
	protected void OnShow(boolean isShow){
		super.OnShow(isShow);
		// _editText is assigned in SetResource, so this relies on Create having run before the
		// screen is shown.
		HideSoftKeyboard();
	}	
	
	@Override
	public void Update(EventType eventType, String[] paramContainer, long requestID) {
		// Events that arrive before the layout is loaded are ignored entirely.
		if(!_isLoaded) return;
		
		if(eventType == EventType.ET_OnBDWrite) {
			// Only the response to this screen's own request is handled, and events for other ids
			// fall through. _requestID is not reset here, so the send button stays inert until the
			// screen is popped.
			if(requestID == _requestID) {				
				// 게시물 올려진 시간을 기록한다
				JCustomFunction.SetBoardPostingTick();				
				
				// The work is posted to the activity's UI thread because it stops the loading
				// indicator and opens a dialog.
				_activity.runOnUiThread(new Runnable() {	

					@Override
					public void run() {						
						EndLoading();		
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_msguploaded"), 
								JTypes.OK_STRING, null, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// The screen is left only after the user confirms the dialog.
									_layoutStackController.PopLayoutController();
									HideSoftKeyboard();
								}
							});						
					}
				});	
			}
		} else if(eventType == EventType.ET_OnMsgSend) {			
			if(requestID == _requestID) {
				// 메시지를 보냈을 때
				_activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_msgsent"), 
								JTypes.OK_STRING, null, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									_layoutStackController.PopLayoutController();
									HideSoftKeyboard();
								}
							});
						EndLoading();
					}
				});				
			}			
		} else if(eventType == EventType.ET_OnBDWriteError) {					
			if(requestID == _requestID) {
				// Clearing the id re-enables the send button, and the typed text is kept so it can
				// be sent again.
				_requestID = 0;
				
				_activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						EndLoading();				
					}
				});
			}			
		} else if(eventType == EventType.ET_OnWrongResponseCode) {
			if(requestID == _requestID) {
				_requestID = 0;
				
				_activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						EndLoading();			
					}
				});				
			}
		} else if(eventType == EventType.ET_OnQuitUserID) {
			if(_requestID == requestID) {
				_requestID = 0;
				_activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_cantsendtoquituser"), JTypes.OK_STRING, 
						null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The screen is popped only when IsFreezing reports false.
								if(!IsFreezing())
									_layoutStackController.PopLayoutController();
							}
						});
						EndLoading();	
					}
				});
			}
		} else if(eventType == EventType.ET_OnBlockUserID) {
			if(_requestID == requestID) {
				_requestID = 0;
				_activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_cantsendtoblockuser"), JTypes.OK_STRING, 
						null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if(!IsFreezing())
									_layoutStackController.PopLayoutController();
							}
						});
						EndLoading();	
					}
				});
			}
		}
	}
	
	private void ChangeCategoryTitle(){
		// Throws if _currentCategoryIndex is -1 or outside _categoryTable, so callers check it
		// before calling.
		_categoryTextView.setText(_categoryTable.get(_currentCategoryIndex).title);
	}	

	private void SetResource() {
		int rid;
		rid = JCustomFunction.GetResourceID("nest_main_commwriter_bt_send", "id");
		_sendButton = (OverwrappedImageButton)_layout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_main_commwriter_et_edit", "id");
		_editText = (EditText)_layout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_main_commwriter_tv_limit", "id");
		_limitTextView = (TextView)_layout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_main_commwriter_tv_info", "id");
		_infoTextView = (TextView)_layout.findViewById(rid);
		if(_type == Type.Boards) {
			_infoTextView.setText(JCustomFunction.JGetString("ui_board_choose_category"));
			// Copies each category from JData by position and keeps it only if its index string
			// parses to 10 or more; for example, indexes "3" and "12" leave a table holding just
			// "12". A non-numeric index makes parseInt throw NumberFormatException.
			final int count = JData.GetArticleCategoryCount();
			for(int i = 0; i < count; i++) {
				ArticleCategoryInfo articleCategoryInfo = new ArticleCategoryInfo();
				JData.FillArticleCategoryInfo(i, articleCategoryInfo);
				if(Integer.parseInt(articleCategoryInfo.index) >= 10)
					_categoryTable.add(articleCategoryInfo);
			}	
		} else {
			_infoTextView.setText(String.format(JCustomFunction.JGetString("ui_commwriter_message_subtitle"), _receiverID));
		}
		
		_sendButton.SetContent(null, JCustomFunction.JGetString("ui_commwriter_send"));
		_sendButton.SetTextColor(Color.WHITE);
		_sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends only when nothing is pending and the text is neither empty nor only
				// spaces.
				if(_requestID == 0 &&  _editText.getText().toString().length() != 0 &&
						!JCustomFunction.IsOnlySpaceString(_editText.getText().toString())) 
				{
					if(_type == Type.Messages) {
						_requestID = JRequestProcedure.MessageSend(JData.GetUserID(), _receiverID, AdjustString(_editText.getText().toString()));	
					} else if(_type == Type.Boards) {
						// A board post needs a category, so the send stops here before any request
						// id is taken, and no loading indicator starts.
						if(_currentCategoryIndex == -1) {
							JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("ui_board_msg_choose_category"), JTypes.OK_STRING, 
							null, null);
							return;
						}
						// The server receives the category's own index string, not its position in
						// the table.
						_requestID = JRequestProcedure.WriteBoard(_categoryTable.get(_currentCategoryIndex).index, AdjustString(_editText.getText().toString()));
					}
					StartLoading();
				}
			}
		});
		
		rid = JCustomFunction.GetResourceID("nest_main_commwriter_bt_category", "id");
		_categoryButton = (ImageButton)_layout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_main_commwriter_tv_category", "id");
		_categoryTextView = (TextView)_layout.findViewById(rid);
		
		if(_type == Type.Boards) {
			// -1 shows the no-category label; any other value shows the title of the preselected
			// entry.
			if(_currentCategoryIndex == -1)
				_categoryTextView.setText(JCustomFunction.JGetString("ui_board_noncategory"));
			else
				ChangeCategoryTitle();
			_categoryButton.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					if(!IsFreezing()) {
						Vector<String> categoryVector = new Vector<String>();
						final int count = _categoryTable.size();
						// The picker starts at table position 1, so entry 0 of _categoryTable is
						// never offered. Dialog row 0 therefore stands for table position 1, and
						// ShowCategoryList adds 1 to match.
						for(int i = 1; i < count; i++) {
							categoryVector.add(_categoryTable.get(i).title);
						}
												
						String[] items = new String[categoryVector.size()];
						items = categoryVector.toArray(items);
				
						new AlertDialog.Builder(JCustomFunction._currentActivity)
						.setTitle(JCustomFunction.JGetString("")) /*list title*/
						.setItems(items, new ShowCategoryList())
						.show();
					}
				}
			});
		} else {
			_categoryButton.setVisibility(View.GONE);
			_categoryTextView.setVisibility(View.GONE);
		}
		
		// The length filter caps the text at JTypes.MAX_MESSAGE_LETTERCOUNT letters, so the field
		// never holds more.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(JTypes.MAX_MESSAGE_LETTERCOUNT);
		_editText.setFilters(filterArray);
		
		_editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				// Shows the letters remaining; for example, with a limit of L and 30 letters
				// typed, it shows L - 30.
				_limitTextView.setText(Integer.toString(JTypes.MAX_MESSAGE_LETTERCOUNT - _editText.getText().toString().length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Warns when the text is already at the limit as a change begins, because the
				// length filter drops extra letters without any feedback.
				if(_editText.getText().toString().length() >= JTypes.MAX_MESSAGE_LETTERCOUNT) {
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_over140err"), null, 
							JTypes.OK_STRING, null);
				}				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	/**
	 * Uses the edit field's window token, so it needs _editText to be set.
	 */
	private void HideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_editText.getWindowToken(),0);		
	}
	
	private String AdjustString(String msg) {
		// Every run of two or more newlines is first collapsed into one; for example, "a\n\n\nb"
		// becomes "a\nb".
		String adjustedString = msg.replaceAll("\n{2,}", "\n");	
		int count = 0;
		// Counting stops once MAX_RETURNCOUNT is reached, because any total beyond that leads to
		// the same result.
		for(int i = 0; i < adjustedString.length(); i++) {
			if(adjustedString.charAt(i) == '\n') {
				count++;
				if(count >= MAX_RETURNCOUNT) break;
			}
		}
		// With 5 or more newlines left after collapsing, all of them become spaces, so
		// "1\n2\n3\n4\n5\n6" becomes "1 2 3 4 5 6". A text with 4 newlines keeps them.
		if(count >= MAX_RETURNCOUNT) {
			adjustedString = adjustedString.replaceAll("\n", " ");
		}
		return adjustedString;
	}
	
	private void ChangeCategory(int index) {		
		// Choosing the current category again does nothing, and nothing changes when JData reports
		// no categories.
		if(_currentCategoryIndex != index) {
			if(JData.GetArticleCategoryCount() == 0) return;
			
			_currentCategoryIndex = index;
			ChangeCategoryTitle();			
		}
	}
	
	public class ShowCategoryList implements DialogInterface.OnClickListener {
		// category 리스트에서 선택했을 때
		public void onClick(DialogInterface dialog, int which) {			
			// The picker list left out table position 0, so row 0 maps back to _categoryTable
			// position 1.
			ChangeCategory(which + 1);
		}
	}
}
