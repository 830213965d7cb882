/*
 * Base for screens shown inside a shared main frame: a subclass inflates its own view into the
 * frame's content area, and this class binds the frame's navigation bar (title, optional back
 * button, loading spinner) and runs the screen's show, hide, push and pop transitions. Create
 * registers the screen as a UT_Main event observer, finds the navigation views in _parentLayout
 * and loads the four animations. Destroy undoes all of this. Each transition freezes the screen
 * while it runs, and its listener later unfreezes, shows, hides, starts data loading or destroys
 * the screen. _parentLayout must be assigned before Create or SetLayoutInfo, since both search it
 * for views.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class MainLayoutController extends LayoutController implements
		EventObserver {
	/**
	 * Identifies each concrete screen; subclasses override GetLayoutType, and the base returns
	 * None.
	 */
	public enum LayoutType {
		Home, Option, UserInfo, UserPage, EditInfo, InterNumber, Friends, AddFriend, AddNestFriend, FriendInfo, FriendList, AddFriends, Games, GameInfo, MoreGameInfo, GameLeaderBoards, GameList, Leaderboard, BoardsNMsg, MyStory, MyStoryWriter, Secession, News, Web, None
	};

	protected LayoutStackController _layoutStackController = null;
	protected String _title = null;
	protected int _navLayoutID = 0;
	protected int _navTitleID = 0;

	public ViewGroup _parentLayout = null;
	public static final int MAX_TITLE_LENGTH = 18;

	protected RelativeLayout _navLayout = null;
	protected TextView _navTitleTextView = null;
	protected TextView _navShadowTextView = null;
	protected OverwrappedImageButton _backButton = null;
	private Bitmap _backButtonBitmap;

	protected ProgressBar _loadingIndicator = null;

	public ViewGroup _contentLayout = null;
	/**
	 * True while a transition animation runs; the back button ignores taps while it is set.
	 */
	protected boolean _freezing = false;
	/**
	 * Remembers whether the spinner should be visible, so OnShow can restore it after the screen
	 * is hidden and shown again.
	 */
	protected boolean _loading = false;
	private Animation _showAnimation = null;
	private Animation _hideAnimation = null;
	private Animation _pushAnimation = null;
	private Animation _popAnimation = null;

	protected boolean _isLoaded = false;

	/**
	 * Only stores its arguments; no view is looked up until Create, so the navigation IDs need not
	 * resolve yet.
	 */
	public MainLayoutController(Activity aActivity,
			LayoutStackController aController, String title,
			int navLayoutID, int navTitleID) {
		super(aActivity);

		_layoutStackController = aController;
		_title = title;
		_navLayoutID = navLayoutID;
		_navTitleID = navTitleID;

	}

	@Override
	public void finalize() {
		NestDebug.Log("finalize... " + this.getClass().getName());
	}

	@Override
	public void Clear() {
	}

	@Override
	public void Create() {
		// From here until Destroy removes the observer, Update receives UT_Main events.
		EventSubject.SharedInstance().registerObserver(AndroidUIController.UIType.UT_Main, this);

		// Must run before AddBackButton or AddLoadingIndicator, which add views to _navLayout;
		// subclasses call super.Create first for this reason.
		SetNavigation();
		SetAnimation();

		_isLoaded = true;
	}

	@Override
	public void Destroy() {
		// Frees the back button's pixels before the button is detached below.
		if (_backButtonBitmap != null) {
			_backButtonBitmap.recycle();
			_backButtonBitmap = null;
		}
		EventSubject.SharedInstance().removeObserver(AndroidUIController.UIType.UT_Main, this);
		
		// Detaches this screen's inflated view from the shared content area so it does not stay
		// under the next screen.
		_contentLayout.removeView(_layout);

		// The navigation bar outlives the screen, so its button and spinner must be taken off it;
		// this must happen before _navLayout is cleared below.
		RemoveBackButton();
		RemoveLoadingIndicator();
		_layoutStackController = null;
		_title = null;

		_navLayout = null;
		_navTitleTextView = null;
		
		_isLoaded = false;
	}

	@Override
	public void InitData() {

	}

	/**
	 * The base ignores every event; subclasses filter by event type and request ID.
	 */
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer,
			long requestID) {

	}

	public void SetClickAble(boolean isClick) {

	}

	/**
	 * Needs _layout from SetLayoutInfo for its context and _navLayout from SetNavigation as its
	 * parent, so it runs after both.
	 */
	protected void AddBackButton() {
		_backButton = new OverwrappedImageButton(_layout.getContext());
		int px50 = JCustomFunction.GetPixel(50);
		int px30 = JCustomFunction.GetPixel(30);
		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(px50,
				px30);
		leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		_backButton.setLayoutParams(leftLayoutParams);

		int rID = JCustomFunction.GetResourceID("nest_btn_back_normal",
				"drawable");
		_backButtonBitmap = BitmapFactory.decodeResource(
				_activity.getResources(), rID);
		_backButton.SetContent(_backButtonBitmap,
				JCustomFunction.JGetString("ui_back_button"));
		_backButton.SetTextColor(Color.WHITE);
		_backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps during a transition are dropped, so a second pop cannot start while an
				// animation is still running.
				if (IsFreezing() == false) {
					_layoutStackController.PopLayoutController();
				}
			}
		});

		_navLayout.addView(_backButton);
	}

	/**
	 * The spinner is added hidden and right-aligned; StartLoading shows it.
	 */
	protected void AddLoadingIndicator() {
		_loadingIndicator = new ProgressBar(_layout.getContext());
		int loadingPX = JCustomFunction.GetPixel(25);
		RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
				loadingPX, loadingPX);
		loadingLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		loadingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		_loadingIndicator.setLayoutParams(loadingLayoutParams);
		_loadingIndicator.setVisibility(View.GONE);

		_navLayout.addView(_loadingIndicator);
	}

	protected void RemoveLoadingIndicator() {
		if (_loadingIndicator != null) {
			_navLayout.removeView(_loadingIndicator);
			_loadingIndicator = null;
		}
	}

	protected void RemoveBackButton() {
		if (_backButton != null) {
			_navLayout.removeView(_backButton);
			_backButton = null;
		}
	}

	/**
	 * Inflating with a null root means the layout's root XML layout params are not applied. The
	 * view is then added to the frame's content container found by the resource name
	 * "nest_main_content".
	 */
	protected void SetLayoutInfo(int layoutID) {
		LayoutInflater inflaterMain = null;
		inflaterMain = (LayoutInflater) _activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		_layout = (ViewGroup) inflaterMain.inflate(layoutID, null);

		int contentID = JCustomFunction.GetResourceID("nest_main_content",
				"id");
		_contentLayout = (ViewGroup) _parentLayout.findViewById(contentID);
		_contentLayout.addView(_layout);
	}

	protected void SetNavigation() {
		_navLayout = (RelativeLayout) _parentLayout.findViewById(_navLayoutID);

		_navTitleTextView = (TextView) _parentLayout.findViewById(_navTitleID);
		// Applies the title stored by the constructor or by an earlier SetNavigationTitle.
		SetNavigationTitle(_title);
	}

	protected void SetNavigationTitle(String title) {
		_title = title;
		_navTitleTextView.setText(_title);
	}

	/**
	 * Each animation is loaded once; the null checks make later calls reuse the existing objects
	 * and listeners.
	 */
	protected void SetAnimation() {
		if (_showAnimation == null) {
			int animID = JCustomFunction.GetResourceID(
					"nest_mainlayout_translate_show", "anim");
			_showAnimation = AnimationUtils.loadAnimation(_activity, animID);
			_showAnimation.setAnimationListener(new Animation.AnimationListener() {
				// The show transition shows the screen as it starts and unfreezes it when it ends.
				public void onAnimationEnd(Animation animation) {
					Freeze(false);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
					Show(true);
				}
			});
		}

		if (_hideAnimation == null) {
			int animID = JCustomFunction.GetResourceID(
					"nest_mainlayout_translate_hide", "anim");
			_hideAnimation = AnimationUtils.loadAnimation(_activity, animID);
			_hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				// The hide transition never unfreezes, so a hidden screen stays frozen until a
				// later show or push animation ends.
				public void onAnimationEnd(Animation animation) {
					Show(false);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
		}

		if (_pushAnimation == null) {
			int animID = JCustomFunction.GetResourceID(
					"nest_mainlayout_translate_push", "anim");
			_pushAnimation = AnimationUtils.loadAnimation(_activity, animID);
			_pushAnimation.setAnimationListener(new Animation.AnimationListener() {
				// Data loading starts only after the slide-in completes, via the subclass's
				// InitData.
				public void onAnimationEnd(Animation animation) {
					InitData();
					Freeze(false);
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationStart(Animation animation) {

				}
			});
		}

		if (_popAnimation == null) {
			int animID = JCustomFunction.GetResourceID(
					"nest_mainlayout_translate_pop", "anim");
			_popAnimation = AnimationUtils.loadAnimation(_activity, animID);
			_popAnimation.setAnimationListener(new Animation.AnimationListener() {
				// A popped screen is hidden and destroyed, so it cannot be shown again afterwards.
				public void onAnimationEnd(Animation animation) {
					Show(false);
					Destroy();
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationStart(Animation animation) {

				}
			});
		}
	}

	/**
	 * Posted to the UI thread so it can be called from any thread; freezing first blocks the back
	 * button for the whole animation.
	 */
	public void ShowAnimation() {
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				Freeze(true);
				_layout.startAnimation(_showAnimation);
			}
		});
	}

	public void HideAnimation() {
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				Freeze(true);
				_layout.startAnimation(_hideAnimation);
				System.gc();
			}
		});
	}

	public void PushAnimation() {
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				Freeze(true);
				_layout.startAnimation(_pushAnimation);
			}
		});
	}

	public void PopAnimation() {
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				Freeze(true);
				_layout.startAnimation(_popAnimation);
			}
		});
	}

	public boolean IsFreezing() {
		return _freezing;
	}

	public void Freeze(boolean freeze) {
		_freezing = freeze;
	}

	/**
	 * Does nothing when no spinner was added. _loading is set at once, while the visibility change
	 * runs later on the UI thread.
	 */
	public void StartLoading() {
		if (_loadingIndicator != null) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					// Checked again because RemoveLoadingIndicator may clear the field before the
					// posted runnable runs.
					if (_loadingIndicator != null) {
						_loadingIndicator.setVisibility(View.VISIBLE);
					}
				}
			});
			_loading = true;
		}
	}

	public void EndLoading() {
		if (_loadingIndicator != null) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					if (_loadingIndicator != null) {
						_loadingIndicator.setVisibility(View.GONE);
					}
				}
			});
			_loading = false;
		}
	}

	/**
	 * The navigation bar is shared between screens, so a screen shown again puts back its own
	 * title and shows its own button and spinner, and hides them when it is hidden.
	 */
	@Override
	protected void OnShow(boolean value) {
		if (value) {
			SetNavigationTitle(_title);
			if (_backButton != null)
				_backButton.setVisibility(View.VISIBLE);

			if (_loading && _loadingIndicator != null) {
				_loadingIndicator.setVisibility(View.VISIBLE);
			}
		} else {
			if (_backButton != null)
				_backButton.setVisibility(View.GONE);

			if (_loading && _loadingIndicator != null) {
				_loadingIndicator.setVisibility(View.GONE);
			}
		}
	}

	public LayoutType GetLayoutType() {
		return LayoutType.None;
	}

	public int GetNavLayoutID() {
		return _navLayoutID;
	}

	public int GetNavTitleID() {
		return _navTitleID;
	}

	public ViewGroup GetParentLayout() {
		return _parentLayout;
	}

}
