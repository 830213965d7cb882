/*
 * A single row of a "my story" list. It inflates a row layout and looks up its child views by
 * resource name, then shows either one story entry or a set of "more" and "write" action buttons.
 * The constructor runs SetResource, which builds the views and attaches the click listeners.
 * FillContent must then be called to store the row's data and set which subviews are visible for
 * its Type. Clicks are passed to MyStoryLayoutController using the index from FillContent. The
 * write buttons push a new writer controller onto the LayoutStackController, and any touch that
 * reaches the row hides the emotion selector.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

public class MyStoryThumbnailLayout extends RelativeLayout {
	/**
	 * Root of the inflated row layout and this view's only child. It is assigned at the end of
	 * SetResource, so it is set once the constructor returns; SetBackground draws on it.
	 */
	public ViewGroup _mainView;

	private MainLayoutController _layoutController;
	private MyStoryLayoutController _myStoryLayoutController;
	private Activity _activity;
	private LayoutStackController _layoutStackController;
	private ViewGroup _parentLayout;
	private int _listIndex;
	/**
	 * Navigation layout and title ids are only passed on to each MyStoryWriterLayoutController
	 * that the write buttons create.
	 */
	private int _navLayoutID;
	private int _navTitleID;

	private RelativeLayout _contentLayout;
	private RelativeLayout _moreLayout;
	private OverwrappedImageButton _avatarImage;
	private TextView _contentText;
	private TextView _timeText;
	private OverwrappedImageButton _deleteButton;
	private ImageView _outlineImageView;
	private ImageView _emotionImage;
	private OverwrappedImageButton _bigwriteButton;
	private OverwrappedImageButton _bigmoreButton;
	private OverwrappedImageButton _moreButton;
	private OverwrappedImageButton _writeButton;
	
	private String _userID;
	private Type _type;
	/**
	 * Row position sent to the controller by the avatar and delete handlers. Only FillContent sets
	 * it, so a click before FillContent sends the int default of 0.
	 */
	private int _index;
	private int _emotionID;
	/**
	 * Result of EmotionList.fromInteger, which is null when the id is outside 1 to 16. The emotion
	 * image itself is looked up from _emotionID.
	 */
	private EmotionList _emotion;
	/**
	 * Read only by the MyStory branch of FillContent, so a change to it shows on screen only after
	 * the next FillContent call.
	 */
	private boolean _showDeleteBtn;
	
	
	/**
	 * Selects what FillContent shows. NONE hides both the content and the more area, MyStory shows
	 * the story content, and the other three show different sets of action buttons.
	 */
	public enum Type {
		NONE,
		MyStory,
		MoreMyStory,
		WriteMyStory,
		MoreWriteMyStory
	}
	
	
	public enum EmotionList {
		EN_EMO_NONE,
		EN_EMO_RABBIT_NORMAL,
		EN_EMO_RABBIT_SMILE,
		EN_EMO_RABBIT_SHOCK,
		EN_EMO_RABBIT_SAD,
		EN_EMO_CAT_NORMAL,
		EN_EMO_CAT_SMILE,
		EN_EMO_CAT_SHOCK,
		EN_EMO_CAT_SAD,
		EN_EMO_PANDA_NORMAL,
		EN_EMO_PANDA_SMILE,
		EN_EMO_PANDA_SHOCK,
		EN_EMO_PANDA_SAD,
		EN_EMO_DOG_NORMAL,
		EN_EMO_DOG_SMILE,
		EN_EMO_DOG_SHOCK,
		EN_EMO_DOG_SAD,
		EN_EMO_MAX,
		;
		
		/**
		 * Maps 1 to 16 onto four animals with four moods each: rabbit, then cat, panda and dog,
		 * each ordered normal, smile, shock, sad. For example, 6 gives EN_EMO_CAT_SMILE. Any other
		 * value, including 0 and 17, returns null, never EN_EMO_NONE or EN_EMO_MAX.
		 */
		public static EmotionList fromInteger(int x) {
			EmotionList ret = null;

			switch(x) {
			case 1:
				ret = EN_EMO_RABBIT_NORMAL;
				break;
			case 2:
				ret = EN_EMO_RABBIT_SMILE;
				break;
			case 3:
				ret = EN_EMO_RABBIT_SHOCK;
				break;
			case 4:
				ret = EN_EMO_RABBIT_SAD;
				break;
			case 5:
				ret = EN_EMO_CAT_NORMAL;
				break;
			case 6:
				ret = EN_EMO_CAT_SMILE;
				break;
			case 7:
				ret = EN_EMO_CAT_SHOCK;
				break;
			case 8:
				ret = EN_EMO_CAT_SAD;
				break;
			case 9:
				ret = EN_EMO_PANDA_NORMAL;
				break;
			case 10:
				ret = EN_EMO_PANDA_SMILE;
				break;
			case 11:
				ret = EN_EMO_PANDA_SHOCK;
				break;
			case 12:
				ret = EN_EMO_PANDA_SAD;
				break;
			case 13:
				ret = EN_EMO_DOG_NORMAL;
				break;
			case 14:
				ret = EN_EMO_DOG_SMILE;
				break;
			case 15:
				ret = EN_EMO_DOG_SHOCK;
				break;
			case 16:
				ret = EN_EMO_DOG_SAD;
				break;
			}

			return ret;
		}
		
		/**
		 * Joins prefix, animal, mood and a one-letter suffix that is chosen separately for each
		 * entry. For example, EN_EMO_CAT_SAD gives "nest_mystoryicon_cat_sad_b". EN_EMO_NONE and
		 * EN_EMO_MAX return null, and a null argument throws NullPointerException at the switch.
		 */
		public static String toFileName(EmotionList x) {
			String ret = null;
			String thumbStr = "nest_mystoryicon_";
			String catStr = "cat_";
			String dogStr = "dog_";
			String pandaStr = "panda_";
			String rabbitStr = "rabbit_";

			String normalStr = "normal_";
			String smileStr = "smile_";
			String shockStr = "shock_";
			String sadStr = "sad_";
			
			switch (x) {
			case EN_EMO_RABBIT_NORMAL:
				ret = thumbStr + rabbitStr + normalStr + "a";
				break;
			case EN_EMO_RABBIT_SMILE:
				ret = thumbStr + rabbitStr + smileStr + "b";
				break;
			case EN_EMO_RABBIT_SHOCK:
				ret = thumbStr + rabbitStr + shockStr + "b";
				break;
			case EN_EMO_RABBIT_SAD:
				ret = thumbStr + rabbitStr + sadStr + "a";
				break;
			case EN_EMO_CAT_NORMAL:
				ret = thumbStr + catStr + normalStr + "a";
				break;
			case EN_EMO_CAT_SMILE:
				ret = thumbStr + catStr + smileStr + "b";
				break;
			case EN_EMO_CAT_SHOCK:
				ret = thumbStr + catStr + shockStr + "b";
				break;
			case EN_EMO_CAT_SAD:
				ret = thumbStr + catStr + sadStr + "b";
				break;
			case EN_EMO_PANDA_NORMAL:
				ret = thumbStr + pandaStr + normalStr + "a";
				break;
			case EN_EMO_PANDA_SMILE:
				ret = thumbStr + pandaStr + smileStr + "b";
				break;
			case EN_EMO_PANDA_SHOCK:
				ret = thumbStr + pandaStr + shockStr + "b";
				break;
			case EN_EMO_PANDA_SAD:
				ret = thumbStr + pandaStr + sadStr + "a";
				break;
			case EN_EMO_DOG_NORMAL:
				ret = thumbStr + dogStr + normalStr + "a";
				break;
			case EN_EMO_DOG_SMILE:
				ret = thumbStr + dogStr + smileStr + "b";
				break;
			case EN_EMO_DOG_SHOCK:
				ret = thumbStr + dogStr + shockStr + "a";
				break;
			case EN_EMO_DOG_SAD:
				ret = thumbStr + dogStr + sadStr + "b";
				break;
			}

			return ret;
		}
	}


	/**
	 * Stores the collaborators before SetResource runs, because the click listeners it creates
	 * read these fields when they fire.
	 */
	public MyStoryThumbnailLayout(Context context, MainLayoutController layoutController, Activity activity, LayoutStackController layoutStackController, ViewGroup parentLayout,
		int nMenuLayoutID, int nMenuTitleID, MyStoryLayoutController myStoryLayoutController, int listIndex) {

		super(context);

		_layoutController = layoutController;
		_activity = activity;
		_layoutStackController = layoutStackController;
		_parentLayout = parentLayout;
		_navLayoutID = nMenuLayoutID;
		_navTitleID = nMenuTitleID;
		_myStoryLayoutController = myStoryLayoutController;
		_listIndex = listIndex;

		SetResource(getContext());
	}


	/**
	 * Stores the row data, then sets visibility for the given type. A null type throws
	 * NullPointerException at the switch.
	 */
	public void FillContent(String userID, String strContent, String strDate, int index, int emotionID, Type type, boolean bShowDeleteBtn) {
		_userID = userID;
		_type = type;
		_index = index;
		_emotion = EmotionList.fromInteger(emotionID);
		_emotionID = emotionID;
		_showDeleteBtn = bShowDeleteBtn;

		switch (_type) {
		case NONE:
			_moreLayout.setVisibility(View.GONE);
			_bigwriteButton.setVisibility(View.GONE);
			_bigmoreButton.setVisibility(View.GONE);
			_moreButton.setVisibility(View.GONE);
			_writeButton.setVisibility(View.GONE);
			_contentLayout.setVisibility(View.GONE);
			break;

		// This branch hides the more area but does not change the four action buttons, so they
		// keep the visibility set by an earlier call or by SetResource.
		case MyStory:
			_moreLayout.setVisibility(View.GONE);
			_contentLayout.setVisibility(View.VISIBLE);

			// Show the default avatar until the user's picture has loaded
			Bitmap bmp = JCustomFunction.GetDefaultAvatarImage();

			_avatarImage.SetContent(bmp, null);
			// The avatar path comes from the user record. If it is empty, the default bitmap set
			// just above stays in place; otherwise the picture loads asynchronously into the
			// button's inner ImageView.
			UserInfo info = JData.GetUserInfo(userID);
			String avatar = info.avatarPicture;
			if (avatar.length() != 0) {
				JCustomFunction.SetAvatarImageAsync(_avatarImage.GetUnderImageView(), null, avatar);
			}

			Bitmap emoBmp = JCustomFunction.GetMyStoryEmotionImage(_emotionID);
			_emotionImage.setImageBitmap(emoBmp);

			_contentText.setText(strContent);

			_timeText.setText(strDate);

			// Delete-button visibility follows the flag passed to this call or last set by
			// ShowDeleteButton.
			if (_showDeleteBtn) {
				_deleteButton.setVisibility(View.VISIBLE);
			} else {
				_deleteButton.setVisibility(View.GONE);
			}
			break;

		// Shows only the large "more" button.
		case MoreMyStory:
			_moreLayout.setVisibility(View.VISIBLE);
			_bigwriteButton.setVisibility(View.GONE);
			_bigmoreButton.setVisibility(View.VISIBLE);
			_moreButton.setVisibility(View.GONE);
			_writeButton.setVisibility(View.GONE);
			_contentLayout.setVisibility(View.GONE);
			break;

		// Shows only the large "write" button.
		case WriteMyStory:
			_moreLayout.setVisibility(View.VISIBLE);
			_bigwriteButton.setVisibility(View.VISIBLE);
			_bigmoreButton.setVisibility(View.GONE);
			_moreButton.setVisibility(View.GONE);
			_writeButton.setVisibility(View.GONE);
			_contentLayout.setVisibility(View.GONE);
			break;

		// Shows the small "more" and "write" buttons together in place of either large one.
		case MoreWriteMyStory:
			_moreLayout.setVisibility(View.VISIBLE);
			_bigwriteButton.setVisibility(View.GONE);
			_bigmoreButton.setVisibility(View.GONE);
			_moreButton.setVisibility(View.VISIBLE);
			_writeButton.setVisibility(View.VISIBLE);
			_contentLayout.setVisibility(View.GONE);
			break;
		}
	}

	
	/**
	 * Only records the flag. Visibility changes on the next FillContent call with Type.MyStory.
	 */
	public void ShowDeleteButton(boolean bShow) {
		_showDeleteBtn = bShow;
	}


	/**
	 * Looks up every layout and view id by name at run time through JCustomFunction.GetResourceID.
	 * The layout is inflated with no parent, so it is attached later by addView at the end of this
	 * method.
	 */
	private void SetResource(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int layout = JCustomFunction.GetResourceID("nest_mystorythumbnail", "layout");
		ViewGroup mainView = (ViewGroup)inflater.inflate(layout, null);

		int content_rl_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_rl_contents", "id");
		_contentLayout = (RelativeLayout)mainView.findViewById(content_rl_id);

		int more_rl_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_rl_more", "id");
		_moreLayout = (RelativeLayout)mainView.findViewById(more_rl_id);

		int avatar_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_iv_avatar", "id");
		_avatarImage = (OverwrappedImageButton)mainView.findViewById(avatar_id);

		int emotion_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_iv_emotion", "id");
		_emotionImage = (ImageView)mainView.findViewById(emotion_id);

		int content_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_contents_tv_id", "id");
		_contentText = (TextView)mainView.findViewById(content_id);

		int time_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_tv_time", "id");
		_timeText = (TextView)mainView.findViewById(time_id);

		int outline_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_iv_outline", "id");
		_outlineImageView = (ImageView)mainView.findViewById(outline_id);

		int delete_btn_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_bt_delete", "id");
		_deleteButton = (OverwrappedImageButton)mainView.findViewById(delete_btn_id);

		int moreBig_btn_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_more_btn_big", "id");
		_bigmoreButton = (OverwrappedImageButton)mainView.findViewById(moreBig_btn_id);

		int writeBig_btn_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_write_btn_big", "id");
		_bigwriteButton = (OverwrappedImageButton)mainView.findViewById(writeBig_btn_id);

		int more_btn_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_more_btn", "id");
		_moreButton = (OverwrappedImageButton)mainView.findViewById(more_btn_id);

		int write_btn_id = JCustomFunction.GetResourceID("nest_mystorythumbnail_write_btn", "id");
		_writeButton = (OverwrappedImageButton)mainView.findViewById(write_btn_id);

		// Tapping the avatar toggles the emotion selector for this row's index.
		_avatarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_myStoryLayoutController.ToggleEmotionSelector(_index);
			}
		});

		// The delete button starts hidden and appears only through FillContent for a MyStory row
		// with the flag set.
		_deleteButton.SetContent(null, JCustomFunction.JGetString("ui_boardnmsg_delete"));
		_deleteButton.SetTextColor(Color.WHITE);
		_deleteButton.setVisibility(View.GONE);
		_deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Confirming the dialog deletes the story at this row's index, which is read when
				// the button is pressed.
				DialogInterface.OnClickListener delListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						_myStoryLayoutController.DeleteMyStory(_index);
					}
				};
				
				// Cancelling does not delete anything and calls ToggleAllDeleteButton on the list
				// controller.
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						_myStoryLayoutController.ToggleAllDeleteButton();
					}
				};
				
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("ui_mystory_del_msg"), JCustomFunction.JGetString("ui_mystory_del_ok"), JCustomFunction.JGetString("ui_mystory_del_no"), delListener, cancelListener);
			}
		});

		// The four action buttons get gray labels and start hidden. FillContent then shows the
		// ones that match the row type.
		_writeButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_write"));
		_writeButton.SetTextColor(Color.GRAY);
		_writeButton.setVisibility(View.GONE);
		_bigwriteButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_write"));
		_bigwriteButton.SetTextColor(Color.GRAY);
		_bigwriteButton.setVisibility(View.GONE);

		// Both write buttons share this listener. It does nothing while the main layout controller
		// reports IsFreezing. Otherwise it builds a writer controller for this row's user, sets
		// its parent layout, calls Create, and only then pushes it onto the layout stack.
		View.OnClickListener writer_listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_layoutController.IsFreezing() == false) {
					MyStoryWriterLayoutController myStoryWriterLayoutController = new MyStoryWriterLayoutController(_activity, _layoutStackController, _navLayoutID, _navTitleID, _userID);
					myStoryWriterLayoutController._parentLayout = _parentLayout;
					myStoryWriterLayoutController.Create();
					_layoutStackController.PushLayoutController(myStoryWriterLayoutController);
				}
			}
		};

		_writeButton.setOnClickListener(writer_listener);
		_bigwriteButton.setOnClickListener(writer_listener);

		_moreButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_more"));
		_moreButton.SetTextColor(Color.GRAY);
		_moreButton.setVisibility(View.GONE);
		_bigmoreButton.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_more"));
		_bigmoreButton.SetTextColor(Color.GRAY);
		_bigmoreButton.setVisibility(View.GONE);

		// Both "more" buttons call MoreMyStory on the list controller, with no row index.
		View.OnClickListener more_listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_myStoryLayoutController.MoreMyStory();
			}
		};

		_moreButton.setOnClickListener(more_listener);
		_bigmoreButton.setOnClickListener(more_listener);

		// _mainView is assigned only after every lookup and listener is in place, and then it is
		// added as this RelativeLayout's child.
		_mainView = mainView;
		addView(mainView);
	}


	/**
	 * The background is applied to the inflated child, not to this RelativeLayout.
	 */
	public void SetBackground(Drawable drawable) {
		_mainView.setBackgroundDrawable(drawable);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch on the thumbnail closes an open emotion selector
		_myStoryLayoutController.HideEmotionSelector(-1);

		// Returning true consumes the touch, so it is not passed on to the parent view.
		// HideEmotionSelector gets -1 rather than this row's index.
		return true;
	}
}
