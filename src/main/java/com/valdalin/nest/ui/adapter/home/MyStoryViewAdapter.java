/*
 * Keeps a fixed number of story slots for one user and draws them into a single inflated layout.
 * Callers fill slots with the public SetMyStory, which only stores data, and then call UpdateData.
 * UpdateData walks every slot and either hides it or pushes its text, time and emotion into the
 * views whose IDs end in the slot number plus one. When slot 0 is empty, a placeholder is drawn
 * instead. Whether the viewed user is the signed-in user decides which buttons show, and button
 * clicks are forwarded to the parent controller chosen by the layout type.
 */
package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.MyStoryInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.FriendInfoLayoutController;
import com.valdalin.nest.ui.main.HomeLayoutController;
import com.valdalin.nest.ui.main.MainLayoutController;

public class MyStoryViewAdapter extends SingleViewAdapter 
{
	/**
	 * Number of slots, fixed at construction and used as the bound for every index check.
	 */
	private int					_totalCount;
	/**
	 * True only when the constructor finds the viewed user ID equal to the signed-in user's ID; it
	 * picks the write and small more buttons over the big more button, and the wording of the
	 * placeholder.
	 */
	private boolean				_isMyStory;
	private String				_userID;
	/**
	 * One entry per slot, all created up front so rendering never meets a null entry; an entry
	 * whose index field is 0 is treated as empty.
	 */
	private MyStoryInfo[]		_myStoryInfoList;
	
	private MainLayoutController				_superLayoutController;
	/**
	 * Decides which controller class _superLayoutController is cast to when a button is clicked.
	 */
	private MainLayoutController.LayoutType		_layoutType;
	
	/**
	 * The controller passed in must match the layout type, since it is cast to that type's
	 * controller class; any other layout type makes the click do nothing.
	 */
	private void GotoMyStoryList()
	{
		switch (_layoutType) {
		case Home:
			((HomeLayoutController)_superLayoutController).GotoMyStoryView(_isMyStory);
			break;
		case FriendInfo:
			((FriendInfoLayoutController)_superLayoutController).GotoMyStoryView(_isMyStory);
			break;
		default:
			break;
		}
	}
	/**
	 * Only the Home layout opens the writer; in any other layout a write click is ignored.
	 */
	private void GotoMyStoryWrite()
	{
		switch (_layoutType) {
		case Home:
			((HomeLayoutController)_superLayoutController).GotoMyStoryWrite();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ignores the passed view and draws through UpdateData, which works on _view.
	 */
	@Override
	protected void SetContent(View view) 
	{
		UpdateData();
	}
	
	/**
	 * maxCount sets the slot count; with 0 the list is empty and UpdateData draws nothing, not
	 * even the placeholder.
	 */
	public MyStoryViewAdapter(Context context, int maxCount, MainLayoutController superLayout, MainLayoutController.LayoutType layoutType, String userID) {
		super(context);
		
		_totalCount = maxCount;
		_myStoryInfoList = new MyStoryInfo[_totalCount];
		for (int i = 0; i < _totalCount; i++) {
			_myStoryInfoList[i] = new MyStoryInfo();
			// Only time is reset here; the index field keeps whatever MyStoryInfo gives it, and
			// that is the field UpdateData tests for emptiness.
			_myStoryInfoList[i].time = 0;
		}
		
		_layoutType = layoutType;
		_superLayoutController = superLayout;
		_userID = userID;
		
		if (JData.GetUserID().equals(_userID)) {
			_isMyStory = true;
		}
	}
	
	/**
	 * Stores one slot without touching any view, so a later UpdateData is needed to show it; an
	 * index outside 0 to _totalCount - 1 is dropped silently, and innerIndex 0 marks the slot
	 * empty.
	 */
	public void SetMyStory(int index, int innerIndex, String word, long time, int emotionID)
	{
		if (index >= 0 && index < _totalCount) {
			_myStoryInfoList[index].index = innerIndex;
			_myStoryInfoList[index].words = word;
			_myStoryInfoList[index].time = time;
			_myStoryInfoList[index].emotionID = emotionID;
		}
	}
	
	public void UpdateData()
	{
		// Before the layout exists nothing can be drawn; the stored slots stay and are drawn when
		// SetContent runs.
		if (_view == null) return;
		
		for (int i = 0; i < _totalCount; i++) {
			
			// Example with three slots where only slot 0 holds a story: slot 0 is drawn into the
			// views ending in 1, slots 1 and 2 hide the layouts ending in 2 and 3, and no
			// placeholder is shown.
			if (_myStoryInfoList[i].index == 0) {
				SetVisibleMyStory(i, false);
				// Only an empty slot 0 means there is no story at all.
				if (i == 0) ShowNoStory();
			} else {
				String timeString = JCustomFunction.GetTimeString(_myStoryInfoList[i].time);
				SetMyStory(i, _myStoryInfoList[i].words, timeString, _myStoryInfoList[i].emotionID);
				SetVisibleMyStory(i, true);
			}
		}
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	/**
	 * Reuses slot 0 and its views ending in 1 as the placeholder. It clears the stored slot and
	 * makes its layout visible, then hides the story parts and shows the no-story text formatted
	 * with _userID. For the signed-in user's own stories it also shows the big write button.
	 */
	public void ShowNoStory()
	{
		// This clears slot 0's stored data, so after a placeholder the story in slot 0 is gone
		// until it is set again.
		SetMyStory(0, 0, "", 0, 0);
		SetVisibleMyStory(0, true);
		
		if (_view == null) return;
		
		int rid;
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_button_rl", "id");
		final RelativeLayout buttonLayout = (RelativeLayout) _view.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_bg", "id");
		final RelativeLayout bgLayout = (RelativeLayout) _view.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_nostory", "id");
		final TextView tv = (TextView) _view.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_home_mystory_iv_avatar1", "id");
		final ImageView avatar = (ImageView) _view.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_home_mystory_iv_outline1", "id");
		final ImageView outline = (ImageView) _view.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_home_mystory_eiv_emotion1", "id");
		final ImageView emotion = (ImageView) _view.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_home_mystory_contents_tv_id1", "id");
		final TextView wordtv = (TextView) _view.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_home_mystory_tv_time1", "id");
		final TextView timetv = (TextView) _view.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_home_mystory_id1", "id");
		final RelativeLayout layout = (RelativeLayout) _view.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_write_btn_big", "id");
		final OverwrappedImageButton writeBig = (OverwrappedImageButton)_view.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_v_padding", "id");
		View paddingView = _view.findViewById(rid);
		
		// The placeholder uses the selector background, while a drawn story uses nest_bg_mystory,
		// so each path sets its own background.
		layout.setBackgroundColor(Color.TRANSPARENT);
		rid = JCustomFunction.GetResourceID("nest_mystory_selector", "drawable");
		bgLayout.setBackgroundResource(rid);

		if (_isMyStory) {
			buttonLayout.setVisibility(View.VISIBLE);
			
			writeBig.setVisibility(View.VISIBLE);
			writeBig.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_write"));
			writeBig.SetTextColor(Color.GRAY);
			writeBig.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GotoMyStoryWrite();
				}
			});
			
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
		avatar.setVisibility(View.GONE);
		outline.setVisibility(View.GONE);
		emotion.setVisibility(View.GONE);
		wordtv.setVisibility(View.GONE);
		timetv.setVisibility(View.GONE);
		paddingView.setVisibility(View.GONE);

		tv.setVisibility(View.VISIBLE);
		if (_isMyStory) {
			tv.setText(String.format(JCustomFunction.JGetString("ui_mystory_nostory_mine"), _userID));
		} else {
			tv.setText(String.format(JCustomFunction.JGetString("ui_mystory_nostory_friend"), _userID));
		}
		tv.setTextColor(Color.BLACK);
	}
	
	
	@Override
	protected int GetViewID() {
		
		int rid = JCustomFunction.GetResourceID("nest_main_mystory", "layout");
		return rid;
	}
	
	/**
	 * Finds one slot's views by building IDs from index + 1, so slot 0 uses names ending in 1. The
	 * placeholder text, background, padding and the four buttons are shared rather than per slot,
	 * and they are set again for every drawn slot.
	 */
	private void SetMyStory(int index, String word, String time, final int emotionID)
	{
		final int realIndex = index + 1;

		
		// Only an index of -1 reaches this return.
		if (realIndex == 0) {
			return;
		}
		
		int rid;
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_nostory", "id");
		final TextView noStory = (TextView) _view.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_bg", "id");
		final RelativeLayout bgLayout = (RelativeLayout)_view.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_iv_avatar"+ realIndex +"", "id");
		final ImageView avatar = (ImageView)_view.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_home_mystory_iv_outline"+ realIndex +"", "id");
		final ImageView outline = (ImageView)_view.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_home_mystory_v_padding", "id");
		final View paddingView = _view.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_home_mystory_eiv_emotion"+ realIndex +"", "id");
		final ImageView emotion = (ImageView)_view.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_contents_tv_id"+ realIndex +"", "id");
		final TextView wordtv = (TextView)_view.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_home_mystory_tv_time"+ realIndex +"", "id");
		final TextView timetv = (TextView)_view.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_home_mystory_id"+ realIndex +"", "id");
		final RelativeLayout layout = (RelativeLayout)_view.findViewById(rid);

		// Returns early, leaving the slot as it was, if the layout lacks this slot's main views.
		if (noStory == null || avatar == null || wordtv == null || timetv == null || layout == null) {
			return;
		}
		
		noStory.setVisibility(View.GONE);
		// ShowNoStory may have hidden these views before the story came.
		avatar.setVisibility(View.VISIBLE);
		outline.setVisibility(View.VISIBLE);
		emotion.setVisibility(View.VISIBLE);
		wordtv.setVisibility(View.VISIBLE);
		timetv.setVisibility(View.VISIBLE);
		paddingView.setVisibility(View.VISIBLE);

		// The default avatar is set first so the view shows it while the async load runs; an empty
		// avatarPicture keeps the default.
		Bitmap bitmap = JCustomFunction.GetDefaultAvatarImage();
		avatar.setImageBitmap(bitmap);

		UserInfo userInfo = JData.GetUserInfo(_userID);
		String avatarPicture = userInfo.avatarPicture;
		if (avatarPicture.length() != 0) {
			JCustomFunction.SetAvatarImageAsync(avatar, null, avatarPicture);
		}
		
		
		Bitmap emoBitmap = JCustomFunction.GetMyStoryEmotionImage(emotionID);
		emotion.setImageBitmap(emoBitmap);
		
		// Long story text is cut off for the preview
		final int maxLen = 67;
		// A text of exactly 67 characters is also cut: it keeps its 67 characters and gains "...",
		// 70 in all, while 66 characters pass unchanged.
		if (word.length() >= maxLen) word = word.substring(0, maxLen) + "...";
		wordtv.setText(word);
		
		timetv.setText(time);

		layout.setBackgroundColor(Color.TRANSPARENT);
		rid = JCustomFunction.GetResourceID("nest_bg_mystory", "drawable");
		bgLayout.setBackgroundResource(rid);
		
		
		int big_more_rid = JCustomFunction.GetResourceID("nest_home_mystory_more_btn_big", "id");
		final OverwrappedImageButton bigmoreButton = (OverwrappedImageButton)_view.findViewById(big_more_rid);
		int big_write_rid = JCustomFunction.GetResourceID("nest_home_mystory_write_btn_big", "id");
		final OverwrappedImageButton bigwriteButton = (OverwrappedImageButton)_view.findViewById(big_write_rid);

		int more_rid = JCustomFunction.GetResourceID("nest_home_mystory_more_btn", "id");
		final OverwrappedImageButton moreButton = (OverwrappedImageButton)_view.findViewById(more_rid);
		int write_rid = JCustomFunction.GetResourceID("nest_home_mystory_write_btn", "id");
		final OverwrappedImageButton writeButton = (OverwrappedImageButton)_view.findViewById(write_rid);

		// All four buttons are hidden first because the same layout may still show the big write
		// button from ShowNoStory, or another set from an earlier call.
		bigmoreButton.setVisibility(View.GONE);
		bigwriteButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		writeButton.setVisibility(View.GONE);

		// Another user's stories get only the big more button; the signed-in user's own stories
		// get the small more and write buttons.
		if (!_isMyStory) {
			bigmoreButton.setVisibility(View.VISIBLE);
			bigmoreButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_more"));
			bigmoreButton.SetTextColor(Color.GRAY);
			bigmoreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GotoMyStoryList();			
				}
			});
			
		} else {
			moreButton.setVisibility(View.VISIBLE);
			moreButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_more"));
			moreButton.SetTextColor(Color.GRAY);
			moreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GotoMyStoryList();			
				}
			});

			writeButton.setVisibility(View.VISIBLE);
			writeButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_write"));
			writeButton.SetTextColor(Color.GRAY);
			writeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GotoMyStoryWrite();			
				}
			});
		}
	}
	
	/**
	 * Shows or hides the whole layout of a slot, using the same plus-one ID suffix; a slot with no
	 * such layout is skipped.
	 */
	private void SetVisibleMyStory(int index, boolean bVisible)
	{
		if (_view == null) return;

		index = index + 1;
		int rid = JCustomFunction.GetResourceID("nest_home_mystory_id"+index, "id");
		final RelativeLayout layout = (RelativeLayout)_view.findViewById(rid);
				
		if (layout == null) return;

		if (bVisible) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}
}
