/*
 * Builds a grid of sixteen emotion buttons inside a view the parent controller owns, giving each
 * its emotion image and a click handler that reports the choice back to that controller. Create
 * reads _parentLayout, _parentType and _mainLayoutController, so all three must be set before it
 * runs. The "_w" suffix picks the writer view's copy of the layout and button ids. In the list
 * view, a tap sends the story index stored by SetIndexAndShow along with the emotion ID, then
 * closes the selector. In the writer view, a tap sends only the emotion ID.
 */
package com.valdalin.nest.ui.mystory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.main.MainLayoutController;
import com.valdalin.nest.ui.main.MyStoryLayoutController;
import com.valdalin.nest.ui.main.MyStoryWriterLayoutController;

public class EmotionSelectorLayoutController extends LayoutController {
	public enum ParentType {
		NONE, MyStoryListView, MyStoryWriteView
	};
	
	private final int EMOTION_COUNT_PER_SET = 4;
	private final int EMOTION_SET_COUNT = 4;
	/**
	 * Four sets of four gives 16, which sizes _emotionButton.
	 */
	private int _emotionTotalCount = EMOTION_COUNT_PER_SET * EMOTION_SET_COUNT;

	private OverwrappedImageButton[] _emotionButton = new OverwrappedImageButton[_emotionTotalCount];
	public ViewGroup _parentLayout;
	public MainLayoutController _mainLayoutController;
	public ParentType _parentType;
	/**
	 * Read only by the list-view click handler, so it must be set through SetIndexAndShow before
	 * the selector is shown.
	 */
	private int _myStoryIndex;

	public EmotionSelectorLayoutController(Activity activity) {
		super(activity);
	}

	@Override
	public void Create() {
		String idName = "nest_main_mystory_emosel_layout";
		if (_parentType == ParentType.MyStoryWriteView)
			idName = idName + "_w";
		int rid = JCustomFunction.GetResourceID(idName, "id");
		_layout = (ViewGroup) _parentLayout.findViewById(rid);

		String buttonIDName = "nest_main_mystory_emosel";
		if (_parentType == ParentType.MyStoryWriteView)
			buttonIDName = buttonIDName + "_w";
		for (int i = 0; i < EMOTION_SET_COUNT; ++i) {
			for (int j = 0; j < EMOTION_COUNT_PER_SET; ++j) {
				// Emotion IDs are 1-based and the array is 0-based: for i = 2 and j = 3, emoID is
				// 2*4 + 4 = 12, stored at slot 11 and found by the id suffix "_3_4".
				final int emoID = i * EMOTION_COUNT_PER_SET + (j + 1);
				int buttonRID = JCustomFunction.GetResourceID(buttonIDName + "_" + (i + 1) + "_" + (j + 1), "id");
				_emotionButton[emoID - 1] = (OverwrappedImageButton) _parentLayout.findViewById(buttonRID);

				Bitmap bitmap = JCustomFunction.GetMyStoryEmotionImage(emoID);
				_emotionButton[emoID - 1].SetContent(bitmap, null);
				_emotionButton[emoID - 1].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each case casts _mainLayoutController to the controller type that
						// matches _parentType; NONE does nothing.
						switch (_parentType) {
						case MyStoryListView:
							((MyStoryLayoutController) _mainLayoutController).ModifyEmotion(_myStoryIndex, emoID);
							((MyStoryLayoutController) _mainLayoutController).ToggleEmotionSelector(-1);
							break;
						case MyStoryWriteView:
							((MyStoryWriterLayoutController) _mainLayoutController).ModifyEmotion(emoID);
							((MyStoryWriterLayoutController) _mainLayoutController).ToggleEmotionSelector();
							break;
						default:
							break;
						}
					}
				});
			}
		}
	}

	@Override
	public void InitData() {
	}

	@Override
	public void Clear() {
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
	}

	@Override
	protected void OnShow(boolean show) {
	}
	
	public void SetIndexAndShow(int index, boolean show) {
		// Stored before showing so that the next tap reports the emotion for this story.
		_myStoryIndex = index;
		SetShow(show);
	}

	public void SetShow(boolean show) {
		Show(show);
	}
}
