/*
 * Drives a screen that switches between a web-rendered board and a paged list of private messages.
 * Board mode loads category pages into a WebView, and page script calls back through a bridge to
 * open profile and comment screens. Message mode asks JRequestProcedure for message IDs, and when
 * Update receives the reply it turns them into list rows. The request-id fields are nonzero while
 * a reply is pending and are matched against the requestID that Update receives, so unrelated
 * replies are ignored. Create must run before InitData, because InitData and SetMode use the views
 * that Create looks up.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.ArticleCategoryInfo;
import com.valdalin.nest.data.MessageInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;
import com.valdalin.nest.ui.adapter.boardnmsg.BoardMsgGroupViewAdapter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

public class BoardsNMsgLayoutController extends MainLayoutController {

	/**
	 * Board mode shows the category controls and the web view; message mode shows only the message
	 * list, as applied in SetMode.
	 */
	private enum Mode {
		Boards, Messages
	}

	private TextView _titleTextView;

	private ViewGroup _badgeView;

	private ImageButton _boardsButton;
	private ImageButton _msgsButton;
	private WebView _articleWebView;
	private ListView _messageListView;
	private ImageButton _writeButton;
	private TextView _categoryTextView;
	private ImageButton _categoryButton;

	// adapter
	private BoardMsgGroupViewAdapter _messageGroupViewAdapter;
	/**
	 * Holds a spacer section followed by the message section; its notifyDataSetChanged is what
	 * refreshes the list after _messageDataArray changes.
	 */
	private SeparatedListAdapter _messageListAdapter;
	/**
	 * Backing rows for the message adapter: one row per loaded message, in the same order as
	 * _messageIDContainer, plus at most one trailing more-messages row.
	 */
	private ArrayList<BoardMsgGroupViewAdapter.Data> _messageDataArray;

	// reuqest id
	public long _articleRequestID = 0;
	/**
	 * Each request id is nonzero while its reply is outstanding and is reset to zero once handled;
	 * the tab handlers refuse new work while the article or message id is nonzero.
	 */
	public long _messageRequestID = 0;
	/**
	 * Stays nonzero until a fetch yields at least one category, and IsValidCategory treats any
	 * nonzero value as blocking every board action.
	 */
	public long _categoryRequestID = 0;
	
	/**
	 * Set from the final flag of a message-read reply; decides whether UpdateMsgsData appends the
	 * more-messages row.
	 */
	private boolean _moreMessage = false;
	/**
	 * Below the category count this is a server category; count + 1 means my-posts and other
	 * values at or above count mean my-comments. It stays -1 until the first ChangeCategory.
	 */
	private int _currentCategoryIndex = -1;

	/**
	 * Page size sent with every MessageRead request.
	 */
	public static int MESSAGE_COUNT_PER_PAGE = 25;
	/**
	 * Passed to UpdateMsgsData when no row should be removed.
	 */
	public static int INVALID_ARRAY_INDEX = -1;

	// container index
	private Vector<Integer> _messageIDContainer = new Vector<Integer>();

	// group view
	private Vector<View> _messageViewGroupContainer = new Vector<View>();

	// special group names
	public static final String MYPOST_CODE = "mypost";
	public static final String MYCOMMENT_CODE = "mycomment";

	public BoardsNMsgLayoutController(Activity activity,
			LayoutStackController layoutStackController) {
		// Hands the localized title and the navigation bar's layout and title view ids to
		// MainLayoutController.
		super(activity, layoutStackController, JCustomFunction
				.JGetString("ui_boardnmsgtitle"), JCustomFunction
				.GetResourceID("nest_main_layout_homenav", "id"),
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle",
						"id"));
	}

	@Override
	public void Create() {
		super.Create();

		int layoutID = JCustomFunction.GetResourceID("nest_main_boardsnmsg",
				"layout");
		SetLayoutInfo(layoutID);

		AddBackButton();
		AddLoadingIndicator();
		// SetResources runs before SetFilterButtonData because the tab handlers use _writeButton.
		// SetBadge runs before UpdateNewMessage because that method reads _badgeView.
		SetResources();
		SetFilterButtonData();
		SetBadge();

		UpdateNewMessage();
	}

	@Override
	public void Clear() {
	}

	@Override
	public void Destroy() {
		super.Destroy();
	}

	/**
	 * Both sections share one SeparatedListAdapter. The message adapter receives this controller
	 * and the layout stack through its fields.
	 */
	private void SetListView() {
		VerticalSpaceViewAdapter spaceAdapter = new VerticalSpaceViewAdapter(
				_activity);
		_messageDataArray = new ArrayList<BoardMsgGroupViewAdapter.Data>();
		_messageGroupViewAdapter = new BoardMsgGroupViewAdapter(_activity, 0,
				_messageDataArray);
		_messageGroupViewAdapter._mainLayoutController = this;
		_messageGroupViewAdapter._layoutStackController = _layoutStackController;

		int headerID = JCustomFunction.GetResourceID(
				"nest_seperatedlist_header", "layout");
		_messageListAdapter = new SeparatedListAdapter(_layout.getContext(),
				headerID);
		_messageListAdapter.clear();
		_messageListAdapter.addSection(" -space", spaceAdapter);
		_messageListAdapter.addSection(" -message", _messageGroupViewAdapter);

		int listID = JCustomFunction.GetResourceID(
				"nest_main_boardnmsg_lv_message", "id");
		_messageListView = (ListView) _layout.findViewById(listID);
		_messageListView.setDivider(null);
		_messageListView.setAdapter(_messageListAdapter);
		_messageListAdapter.notifyDataSetChanged();
	}

	@Override
	public void InitData() {

		// set name
		int titleID = JCustomFunction.GetResourceID(
				"nest_main_boardsnmsg_tv_bartitle", "id");
		_titleTextView = (TextView) _layout.findViewById(titleID);
		_titleTextView.setText(GetArticleTitle());

		// Starts in board mode. With no cached categories it fetches them, and the ET_OnBDCategory
		// branch of Update later calls ChangeCategory(0); otherwise category 0 loads at once.
		SetMode(Mode.Boards);

		if (JData.GetArticleCategoryCount() == 0) {
			_categoryRequestID = JRequestProcedure.GetBoardCategory();
		} else {
			ChangeCategory(0);
		}
	}

	@Override
	public MainLayoutController.LayoutType GetLayoutType() {
		return MainLayoutController.LayoutType.BoardsNMsg;
	}

	public void OffAllEditButton() {
		// not available

	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainers,
						long requestID) {
		// Events that arrive before the screen is loaded are dropped, since the handlers touch
		// views.
		if (!_isLoaded)
			return;

		if (eventType == JTypes.EventType.ET_OnReceiveUserInfo) {
			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					UpdateNewMessage();
				}

			});

		} else if (eventType == JTypes.EventType.ET_OnBDWrite) {

			// After a post is written, the current category is reloaded so the new post can
			// appear.
			ChangeCategory(_currentCategoryIndex);

		} else if (eventType == JTypes.EventType.ET_OnMsgRead
				&& _messageRequestID == requestID) {

			// 0, ... , n-1 : message index
			// n : moreMessage

			// isMore ?
			int last = paramContainers.length - 1;
			// The reply's last entry is the more flag and the rest are message IDs. For example,
			// {"12","15","true"} appends 12 and 15 and sets _moreMessage. IDs are appended, so a
			// later page extends the earlier one.
			if (paramContainers[last].compareTo("true") == 0)
				_moreMessage = true;
			else
				_moreMessage = false;

			// save data
			for (int i = 0; i < last; ++i)
				_messageIDContainer.add(Integer
						.parseInt(paramContainers[i]));
			// Clearing the id lets the tab buttons accept clicks again.
			_messageRequestID = 0;

			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					UpdateMsgsData(INVALID_ARRAY_INDEX);
					EndLoading();
					UpdateNewMessage();
				}
			});

		} else if (eventType == JTypes.EventType.ET_OnMsgSend) {
			// A sent message restarts the list from the first page: IDs are cleared here and
			// RequestMsg(null) drops the rows.
			CleanMessageData();
			RequestMsg(null);

			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					StartLoading();
				}
			});

		} else if (eventType == JTypes.EventType.ET_OnMsgDel) {

			if (_messageRequestID == requestID) {
				// A message's position in _messageIDContainer is also its row position in
				// _messageDataArray, so the same index is removed from both. If the ID is not
				// found, index stays INVALID_ARRAY_INDEX and no row is removed.
				int messageID = Integer.parseInt(paramContainers[0]);
				int index = INVALID_ARRAY_INDEX;

				// erase message
				for (int i = 0; i < _messageIDContainer.size(); ++i)
					if (_messageIDContainer.get(i) == messageID) {
						_messageIDContainer.remove(i);
						index = i;
						break;
					}

				_messageRequestID = 0;

				_activity.runOnUiThread(new UpdateMsgDataRunnable(index));
			}
		} else if (eventType == JTypes.EventType.ET_OnBDCategory
				&& _categoryRequestID == requestID) {

			int count = JData.GetArticleCategoryCount();
			// With no categories the request id is left set, so IsValidCategory keeps blocking
			// board actions.
			if (count == 0)
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME,
						JCustomFunction
								.JGetString("ui_boardcategory_invalid"),
						JTypes.OK_STRING, null, null);
			else {

				_categoryRequestID = 0;
				ChangeCategory(0);
			}
		} else if (eventType == JTypes.EventType.ET_OnWrongResponseCode
				&& (_articleRequestID == requestID
						|| _messageRequestID == requestID)) {

			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					EndLoading();
				}

			});

			// Only the matching id is cleared; any other pending request stays tracked.
			if (_articleRequestID == requestID)
				_articleRequestID = 0;
			else
				_messageRequestID = 0;

		} else if (eventType == JTypes.EventType.ET_OnRenewUserNews) {

			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					UpdateNewMessage();

				}
			});
		}

	}

	/**
	 * True only when no category fetch is pending.
	 */
	private boolean IsValidCategory() {
		// 추가 예외처리로 에러가 날 경우 이걸 수정하면 된다.
		return _categoryRequestID == 0;
	}

	private void SetMode(Mode mode) {
		// The write button is not handled here; the tab click handlers set its visibility.
		int visibility = (mode == Mode.Boards ? View.VISIBLE : View.GONE);
		_categoryButton.setVisibility(visibility);
		_categoryTextView.setVisibility(visibility);
		_articleWebView.setVisibility(visibility);
		_messageListView
				.setVisibility(mode == Mode.Messages ? View.VISIBLE : View.GONE);
		_boardsButton.setSelected(mode == Mode.Boards);
		_msgsButton.setSelected(mode == Mode.Messages);
	}

	// request
	private void RequestBoard(final String boardCode) {

		if (!IsValidCategory())
			return;

		StartLoading();

		// The two special codes load the user's own posts or comments, both scoped to the first
		// category's index. Any other code is treated as a board index and loaded from the list
		// URL.
		if (boardCode.compareTo(MYPOST_CODE) == 0) {

			ArticleCategoryInfo info = new ArticleCategoryInfo();
			JData.FillArticleCategoryInfo(0, info);
			_articleWebView.loadUrl(JCustomFunction.JGetWebMyListBoardUrl(
					JData.GetUserID(), info.index));

		} else if (boardCode.compareTo(MYCOMMENT_CODE) == 0) {

			ArticleCategoryInfo info = new ArticleCategoryInfo();
			JData.FillArticleCategoryInfo(0, info);
			_articleWebView.loadUrl(JCustomFunction.JGetWebMyCommentBoardUrl(
					JData.GetUserID(), info.index));

		} else
			_articleWebView.loadUrl(JCustomFunction.JGetWebListBoardUrl(
					JData.GetUserID(), boardCode));

	}

	// request recent message
	private void RequestMsg(Integer index) {
		// A null index means the first page: offset 0 is sent and existing rows are dropped.
		// Otherwise index is the starting offset, sent with the same page size.
		_moreMessage = false;
		_messageRequestID = JRequestProcedure.MessageRead(JData.GetUserID(),
				index == null ? 0 : index, MESSAGE_COUNT_PER_PAGE);
		if (index == null)
			_messageDataArray.clear();
	}

	private void SetBadge() {
		int badgeID = JCustomFunction.GetResourceID(
				"nest_main_boardsnmsg_filter_badge", "id");

		_badgeView = (ViewGroup) _layout.findViewById(badgeID);
		// Stays hidden until UpdateNewMessage finds a nonzero count.
		_badgeView.setVisibility(View.GONE);
	}

	private void SetFilterButtonData() {
		int textID = JCustomFunction.GetResourceID(
				"nest_main_boardsnmsg_tv_boards", "id");
		TextView boardsTextView = (TextView) _layout.findViewById(textID);

		textID = JCustomFunction.GetResourceID("nest_main_boardsnmsg_tv_msg",
				"id");
		TextView msgTextView = (TextView) _layout.findViewById(textID);

		boardsTextView.setText(JCustomFunction
				.JGetString("ui_boardnmsg_boardfilter"));
		msgTextView.setText(JCustomFunction.JGetString("ui_boardnmsg_msgfilter"));

		// buttons
		int buttonID = JCustomFunction.GetResourceID(
				"nest_main_boardsnmsg_bt_boards", "id");
		_boardsButton = (ImageButton) _layout.findViewById(buttonID);
		_boardsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View button) {
				// Ignored while an article or message request is pending.
				if (_messageRequestID != 0 || _articleRequestID != 0)
					return;

				CleanArticleData();

				SetMode(Mode.Boards);
				_writeButton.setVisibility(View.VISIBLE);
				_titleTextView.setText(GetArticleTitle());
				// Reloads only once categories are known; otherwise the pending fetch loads
				// category 0 when it arrives.
				if (IsValidCategory()) {

					ChangeCategory(_currentCategoryIndex);
					StartLoading();
				}

			}
		});

		// buttons
		buttonID = JCustomFunction.GetResourceID(
				"nest_main_boardsnmsg_bt_message", "id");
		_msgsButton = (ImageButton) _layout.findViewById(buttonID);
		_msgsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View button) {
				if (_messageRequestID != 0 || _articleRequestID != 0)
					return;

				// Switching to messages always restarts from the first page, hides the write
				// button and shows the user ID as the title.
				CleanMessageData();

				RequestMsg(null);
				SetMode(Mode.Messages);
				StartLoading();
				_writeButton.setVisibility(View.GONE);
				_titleTextView.setText(JData.GetUserID());
			}
		});
	}

	private void CleanMessageData() {
		_messageIDContainer.clear();
		_messageViewGroupContainer.clear();
	}

	private void CleanArticleData() {
	}

	// insert new message
	private void UpdateMsgsData(int removeIndex) {

		// First removes the deleted message's row, at the index matched in _messageIDContainer;
		// then the last row is dropped as the more-messages row.
		if (removeIndex != INVALID_ARRAY_INDEX)
			_messageDataArray.remove(removeIndex);

		// remove moreMessage
		if (_messageDataArray.size() != 0)
			_messageDataArray.remove(_messageDataArray.size() - 1);

		// The loop starts at the row count, so only newly appended IDs become rows. For example,
		// 25 rows and 50 IDs after a second page give i from 25 to 49. An ID whose info cannot be
		// filled is skipped.
		for (int i = _messageDataArray.size(); i < _messageIDContainer.size(); ++i) {
			// gather data
			Integer newID = _messageIDContainer.get(i);
			MessageInfo info = new MessageInfo();
			if (JData.FillMessageInfo(newID, info) == false)
				continue;

			// add message
			String time = JCustomFunction.GetTimeString(info.time);
			BoardMsgGroupViewAdapter.Data data = new BoardMsgGroupViewAdapter.Data(
					info.senderID, info.message, info.index, time,
					info.isNew == 1, (info.isRecv == 1),
					BoardThumbnailLayout.Type.Messages, 0, false);

			_messageDataArray.add(data);
		}

		// add moreMessage
		if (_moreMessage) {
			// This row carries the last loaded message's index. It is added only when the reply
			// reported more messages and that message's info can be filled.
			MessageInfo info = new MessageInfo();
			if (_messageIDContainer.size() != 0
					&& JData.FillMessageInfo(_messageIDContainer.lastElement(), info)) {

				BoardMsgGroupViewAdapter.Data data = new BoardMsgGroupViewAdapter.Data(
						"", "", info.index, "", false, false,
						BoardThumbnailLayout.Type.MoreMessage, 0, false);

				_messageDataArray.add(data);
			}
		}

		_messageListAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the unread count from the native user detail. Counts under 10 use one background and
	 * 10 or more use the other; zero hides the badge.
	 */
	private void UpdateNewMessage() {
		int badgeNumberID = JCustomFunction.GetResourceID(
				"nest_main_boardsnmsg_badge_number", "id");

		TextView number = (TextView) _badgeView.findViewById(badgeNumberID);

		String strNum = Integer
				.toString(GetUserInfoDetail(JData.GetUserID()).newMsgCount);

		number.setText(strNum);

		int backgroundID;

		// set number
		if (GetUserInfoDetail(JData.GetUserID()).newMsgCount < 10) {
			backgroundID = JCustomFunction.GetResourceID("nest_bg_number01",
					"drawable");
			_badgeView.setBackgroundResource(backgroundID);

		} else {
			backgroundID = JCustomFunction.GetResourceID("nest_bg_number02",
					"drawable");
			_badgeView.setBackgroundResource(backgroundID);
		}

		// hide or show
		if (GetUserInfoDetail(JData.GetUserID()).newMsgCount == 0)
			_badgeView.setVisibility(View.GONE);
		else
			_badgeView.setVisibility(View.VISIBLE);

	}

	/**
	 * Implemented in native code and called three times per refresh in UpdateNewMessage.
	 */
	private native UserInfoDetail GetUserInfoDetail(String id);

	private void SetResources() {

		int writeID = JCustomFunction.GetResourceID(
				"nest_main_boardsnmsg_butt_write", "id");
		_writeButton = (ImageButton) _layout.findViewById(writeID);
		_writeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!IsValidCategory())
					return;
				if (IsFreezing())
					return;
				if (JCustomFunction.IsBoardPostable() == false) {
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME,
							JCustomFunction.JGetString("msg_postrepeated"),
							JTypes.OK_STRING, null, null);
				} else {

					// postIndex stays -1 for category 0 and for the my-posts and my-comments
					// views. For example, with 5 categories index 3 passes 3 and index 6 passes
					// -1.
					int postIndex = -1;
					if (_currentCategoryIndex != 0
							&& _currentCategoryIndex < JData
									.GetArticleCategoryCount())
						postIndex = _currentCategoryIndex;

					CommWriterLayoutController commWriterLayoutController = new CommWriterLayoutController(
							_activity, _layoutStackController,
							CommWriterLayoutController.Type.Boards,
							_navLayoutID, _navTitleID, postIndex);
					// The writer shares this screen's parent layout and is pushed onto the stack
					// after its Create.
					commWriterLayoutController._parentLayout = _parentLayout;
					commWriterLayoutController.Create();
					_layoutStackController
							.PushLayoutController(commWriterLayoutController);
				}

			}

		});

		// resources
		int categoryID = JCustomFunction.GetResourceID(
				"nest_main_boardsnmsg_tv_category", "id");

		_categoryTextView = (TextView) _layout.findViewById(categoryID);
		categoryID = JCustomFunction.GetResourceID(
				"nest_main_boardsnmsg_butt_category", "id");

		_categoryButton = (ImageButton) _layout.findViewById(categoryID);
		_categoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (IsFreezing())
					return;

				if (!IsValidCategory())
					return;

				// Builds a two-section dialog: the server categories, then the two fixed views for
				// the user's own posts and comments, with item 0 checked at first.
				int count = JData.GetArticleCategoryCount();

				// list dialog
				Vector<String> strings = new Vector<String>();
				for (int i = 0; i < count; ++i) {
					ArticleCategoryInfo info = new ArticleCategoryInfo();
					JData.FillArticleCategoryInfo(i, info);
					strings.add(info.title);
				}

				// SEPARATED !!!!
				ArrayList<String> categoryContainer = new ArrayList<String>();
				int textCellId = JCustomFunction.GetResourceID(
						"nest_textcell", "layout");
				ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(
						_activity, textCellId, categoryContainer);
				for (String category : strings)
					categoryContainer.add(category);

				ArrayList<String> specialContainer = new ArrayList<String>();
				ArrayAdapter<String> specialAdapter = new ArrayAdapter<String>(
						_activity, textCellId, specialContainer);

				// SPECIAL
				specialContainer.add(JCustomFunction
						.JGetString("ui_boardcategory_mypost"));
				specialContainer.add(JCustomFunction
						.JGetString("ui_boardcategory_mycomment"));

				int headerID = JCustomFunction.GetResourceID(
						"nest_seperatedlist_header_alertview", "layout");
				SeparatedListAdapter listAdapter = new SeparatedListAdapter(
						_layout.getContext(), headerID);
				listAdapter.addSection(" -category", categoryAdapter);
				listAdapter
						.addSection(
								"--------------------------------------------------",
								specialAdapter);

				AlertDialog.Builder alert = new AlertDialog.Builder(
						JCustomFunction._currentActivity)
						.setTitle(JCustomFunction.JGetString("")).setSingleChoiceItems(
								listAdapter, 0, new ShowCategoryList());
				alert.show();

			}
		});

		// web view
		int webViewID = JCustomFunction.GetResourceID(
				"nest_main_boardnmsg_wv_article", "id");
		_articleWebView = (WebView) _layout.findViewById(webViewID);

		// Clearing the cache makes board pages load fresh each time the screen is built.
		_articleWebView.clearCache(true);
		_articleWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// java scrip
		final WebSettings webSettings = _articleWebView.getSettings();
		// JavaScript must be on for page script to reach the NestBoard bridge.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Page script reaches AndroidBridge under the name NestBoard.
		_articleWebView.addJavascriptInterface(new AndroidBridge(),
				"NestBoard");

		_articleWebView.setWebViewClient(new MyWebViewClient());
		// Both dialog hooks defer to the default chrome behaviour.
		_articleWebView.setWebChromeClient(new WebChromeClient()
        {
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result)
			{
				return super.onJsAlert(view, url, message, result);
			}

			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result)
			{
				return super.onJsConfirm(view, url, message, result);
			}
        });

		SetListView();
	}

	/**
	 * Passes which - 1 to ChangeCategory, which reads values below the category count as boards,
	 * count + 1 as my-posts and any other value at or above count as my-comments.
	 */
	public class ShowCategoryList implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			CleanArticleData();

			ChangeCategory(which - 1);
			dialog.dismiss();
		}

	};

	// web view clinet
	private class MyWebViewClient extends WebViewClient {
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 나타낼 webUrl: 서버의 페이지만 이 뷰에서 열고, 다른 곳은 브라우저로 넘긴다
			if (url.startsWith(JCustomFunction.BASE_URL + "/"))
				view.loadUrl(url);
			else
				_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			
			// Returning true stops the WebView from loading the URL itself; server pages were
			// already loaded above and the rest went to an external viewer.
			return true;
		}

		// loaded
		public void onPageFinished(WebView view, String url) {

			// Finishing the my-posts page for the first category triggers GetNewCommentConfirm;
			// the loading indicator ends after every page.
			ArticleCategoryInfo info = new ArticleCategoryInfo();
			JData.FillArticleCategoryInfo(0, info);

			if (url.compareTo(JCustomFunction.JGetWebMyListBoardUrl(
					JData.GetUserID(), info.index)) == 0) {
				JRequestProcedure.GetNewCommentConfirm();
			}
			EndLoading();
		}

	}

	/**
	 * Does nothing while categories are still being fetched. Otherwise it records the index, sets
	 * the category label and loads the matching board.
	 */
	private void ChangeCategory(final int index) {
		if (!IsValidCategory())
			return;

		_currentCategoryIndex = index;

		int count = JData.GetArticleCategoryCount();
		// For example, with 5 categories index 2 loads board 2, index 6 loads my-posts and index 7
		// loads my-comments.
		if (index < count) {
			ArticleCategoryInfo info = new ArticleCategoryInfo();

			// set category data
			JData.FillArticleCategoryInfo(_currentCategoryIndex, info);
			String categoryTitle = info.title;

			_categoryTextView.setText(categoryTitle);
			// start category
			RequestBoard(info.index);
		} else {

			String categoryTitle;
			if (index == count + 1)
				categoryTitle = JCustomFunction
						.JGetString("ui_boardcategory_mypost");
			else
				categoryTitle = JCustomFunction
						.JGetString("ui_boardcategory_mycomment");

			String boardCode = (index == count + 1) ? MYPOST_CODE
					: MYCOMMENT_CODE;

			_categoryTextView.setText(categoryTitle);
			RequestBoard(boardCode);
		}

	}

	/**
	 * Builds the game name followed by the language name in parentheses. The code "tw" is mapped
	 * to "zh" so Locale can name it, and the name is given in the device's default language.
	 */
	private String GetArticleTitle() {
		String languageCode = JCustomFunction.GetLanguageCode();
		if (languageCode.compareTo("tw") == 0)
			languageCode = "zh";

		Locale locale = new Locale(languageCode, "");
		String languageName = locale.getDisplayLanguage();

		return JData.GetCurrentGameInfo().name + "(" + languageName + ")";
	}
	
	/**
	 * Carries the deleted row's index onto the UI thread for UpdateMsgsData, then ends the loading
	 * indicator.
	 */
	public class UpdateMsgDataRunnable implements Runnable {

		private int _index;

		UpdateMsgDataRunnable(int index) {
			_index = index;
		}

		@Override
		public void run() {
			UpdateMsgsData(_index);
			EndLoading();
		}
	};
	
	
	/**
	 * Page script calls these methods through the NestBoard interface. The WebView calls them on a
	 * background thread, so each one posts its screen change to the UI thread.
	 */
	private class AndroidBridge {
		
		public void UserAvatar(final String arg) {
			_activity.runOnUiThread(new Runnable(){
				public void run() {
		
					String userId = arg;
					// When IsFMate is set, the id from the page goes through JDecodeWebBoardString
					// before use.
					if(JData.IsFMate()){
						userId = JCustomFunction.JDecodeWebBoardString(arg);
					}					
					FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(_activity, _layoutStackController, userId, _navLayoutID, _navTitleID);
					
					friendInfoLayoutController._parentLayout = _parentLayout;

					friendInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(friendInfoLayoutController);
				
				}
			});
		}
		
		/**
		 * Opens the comment screen for the category and article given as strings by the page,
		 * sharing this screen's parent layout.
		 */
		public void CommentView(final String categoryIndex, final String articleID ) {
			_activity.runOnUiThread(new Runnable(){
				public void run() {
					
					CommentLayoutController commentLayoutController = new CommentLayoutController(_activity, _layoutStackController, categoryIndex, articleID);
					
					commentLayoutController._parentLayout = _parentLayout;
					commentLayoutController.Create();
					_layoutStackController.PushLayoutController(commentLayoutController);
					
				}
			});
		}

		
	
	};
	

}
