/*
 * Hosts the main tabbed screen with four tabs: home, friends, add-friends and games. Each tab has
 * a content view, a root layout controller and its own LayoutStackController. onCreate wires the
 * views, builds the controllers and opens the starting tab. It can also push one screen chosen by
 * the "params" intent extra, and may then run the account checks in CheckVerification. Once
 * loaded, the activity registers as an event observer and refreshes the tab badges from native
 * user data. It also runs the flow that captures or picks a photo, crops it, scales it and uploads
 * it as a user picture.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.LayoutStackController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements EventObserver {

	/**
	 * Root controller for each tab; built in MakeLayoutControllers and nulled in onDestroy.
	 */
	private HomeLayoutController _homeLayoutController;
	private FriendsLayoutController _friendsLayoutController;
	private AddFriendsLayoutController _addFriendsLayoutController;
	private GamesLayoutController _gamesLayoutController;

	/**
	 * One navigation stack per tab; pushed screens use the matching root controller's
	 * _parentLayout as their parent.
	 */
	private LayoutStackController _homeLayoutStackController;
	private LayoutStackController _friendsLayoutStackController;
	private LayoutStackController _addFriendsLayoutStackController;
	private LayoutStackController _gamesLayoutStackController;

	private ImageButton _hometabButton;
	private ImageButton _friendstabButton;
	private ImageButton _addFriendstabButton;
	private ImageButton _gamestabButton;

	/**
	 * Badge containers on the tab bar; only the home and friends badges are ever updated.
	 */
	private ViewGroup _homeBadgeView;
	private ViewGroup _friendsBadgeView;
	private ViewGroup _addFriendsBadgeView;
	private ViewGroup _gamesBadgeView;

	/**
	 * Per-tab content containers; SetCurrentTab makes exactly one of these visible.
	 */
	private ViewGroup _homeContentView;
	private ViewGroup _friendsContentView;
	private ViewGroup _addFriendsContentView;
	private ViewGroup _gamesContentView;

	/**
	 * Gates Update so that events are ignored until onCreate has finished, and again once
	 * onDestroy starts.
	 */
	private boolean _isLoaded = false;
	

	/**
	 * Holds the camera output file only while a camera capture is pending; an album pick sets it
	 * to null, so the crop handler deletes only capture files.
	 */
	private Uri _imageCaptureUri;

	/**
	 * Picture slot used by UploadImage and later by ChangeUserAvator on ET_OnImageUploaded, so it
	 * must not change between an upload and its event.
	 */
	public int _currentPictureIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int rid;

        // The layout must be set before any findViewById below; resources are looked up by name,
        // not through R constants.
        rid = JCustomFunction.GetResourceID("nest_main", "layout");
        setContentView(rid);
        
        // Shares this instance through a static field; onDestroy does not clear it.
        MainUIController._mainActivity = this;
        
        // Views must be bound before MakeLayoutControllers, which hands the content views to the
        // controllers as parents, and before SetCurrentTab, which toggles them.
        SetTabButtons();
        SetContentViewGroup();
        
        rid = JCustomFunction.GetResourceID("nest_main_ibt_exit", "id");
        ImageButton exitButton = (ImageButton) findViewById(rid);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closing goes through JNestManager rather than finish(); the Back key takes the
                // same route in onKeyDown.
                JNestManager.ShowMainDlg(false);
            }
        });

        MakeLayoutControllers();

        // Restored to _superActivity in onDestroy.
        JCustomFunction._currentActivity = this;

        Intent intent = getIntent();
        // Values 0 to 3 pick a tab (2 is games and 3 is add-friends); any other value leaves every
        // tab unselected and every content view as laid out.
        int tabIndex = intent.getIntExtra("tabindex", 0);
        // Element 1 names the screen to open and element 2, when needed, its argument; element 0
        // is never read here.
        ArrayList<String> showParams = intent.getStringArrayListExtra("params");

		// The tab follows "tabindex" alone, so a screen pushed below onto another tab's stack is
		// only seen once that tab is chosen.
		SetCurrentTab(tabIndex);

        // Without params no screen is pushed and CheckVerification is skipped.
        if (showParams != null) {

            //SHOW USERINFO
            if (showParams.size() >= 3 && showParams.get(1).compareTo("friendinfo") == 0) {

                FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(this, _friendsLayoutStackController,
                        showParams.get(2), JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"), JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
                
                // Pushed screens draw into the tab's root content view, so the parent is copied
                // from the root controller before Create.
                friendInfolayoutController._parentLayout = _friendsLayoutController._parentLayout;
                friendInfolayoutController.Create();
                _friendsLayoutStackController.PushLayoutController(friendInfolayoutController, false);
                
                // Verification runs after the push, so any screen it adds lands on the home stack
                // and switches to the home tab.
                CheckVerification();
            }
            //TERMS & CASH POLICY
            else if (showParams.size() >= 2 && showParams.get(1).compareTo("agreement") == 0) {

                WebLayoutController webLayoutController = new WebLayoutController(this, _homeLayoutStackController, JCustomFunction.JGetString("ui_entry_termsncashpolicy_button"),
                        JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"), JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"), "http://portal.example/regist/agreement.aspx");
                
                webLayoutController._parentLayout = _homeLayoutController._parentLayout;
                webLayoutController.Create();
                _homeLayoutStackController.PushLayoutController(webLayoutController);
            }

            //LEADERBOARDS
            else if (showParams.size() >= 2 && showParams.get(1).compareTo("leaderboards") == 0) {

                // Uses the current game's code and the signed-in user's ID for the leaderboard
                // query.
                GameInfo gameInfo = JData.GetCurrentGameInfo();

                GameLeaderboardsLayoutController gameLeaderboardslayoutController = new GameLeaderboardsLayoutController(this, _homeLayoutStackController, gameInfo.code, JData.GetUserID(),
                        JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"), JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
                
                gameLeaderboardslayoutController._parentLayout = _homeLayoutController._parentLayout;
                gameLeaderboardslayoutController.Create();
                _homeLayoutStackController.PushLayoutController(gameLeaderboardslayoutController);
            }

            //FOLLOWERLIST
            else if (showParams.size() >= 2 && showParams.get(1).compareTo("followerlist") == 0) {

                // No screen is built here; the friends root controller opens its follower view
                // itself.
                _friendsLayoutController.Follower();
            }

            //MESSAGE
            else if (showParams.size() >= 3 && showParams.get(1).compareTo("message") == 0) {

                // Recipient of the new message, taken from element 2.
                String userID = showParams.get(2);

                CommWriterLayoutController commWriterLayoutController = new CommWriterLayoutController(this, _homeLayoutStackController, CommWriterLayoutController.Type.Messages,
                        JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"), JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"), userID);

                commWriterLayoutController._parentLayout = _homeLayoutController._parentLayout;
                commWriterLayoutController.Create();
                _homeLayoutStackController.PushLayoutController(commWriterLayoutController, false);

                CheckVerification();
            }

            else
            {
                // Unknown actions still run the account checks; the agreement, leaderboards and
                // followerlist branches do not.
                CheckVerification();
            }
        }

        // Registered only after setup, and _isLoaded is set last, so Update never touches
        // half-built views or controllers.
        EventSubject.SharedInstance().registerObserver(AndroidUIController.UIType.UT_Main, this);

        _isLoaded = true;
    }

	/**
	 * Reacts to events only after onCreate has finished; badge refreshes are posted to the UI
	 * thread by the helpers it calls.
	 */
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {

		if (_isLoaded) {

			if (eventType == JTypes.EventType.ET_OnImageUploaded) {
				// Second step of the photo flow: after onActivityResult uploads the bytes, this
				// event sets that picture slot as the avatar.
				JRequestProcedure.ChangeUserAvator(_currentPictureIndex);
			}
			else if (eventType == JTypes.EventType.ET_OnReceiveUserInfo && paramContainer[0].compareTo(JData.GetUserID()) == 0) {
				UpdateMessageCount();
			} else if (eventType == JTypes.EventType.ET_OnNotifiedNewFollowerCount) {
				UpdateNewFollowerCount();
			}
			else if (eventType == JTypes.EventType.ET_OnRenewUserNews ||
					 eventType == JTypes.EventType.ET_OnNewBDComment  ||
					 eventType == JTypes.EventType.ET_OnConfirmNewBDComment) {
				UpdateMessageCount();
			}
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared before removing the observer, so an event that arrives during teardown is
        // ignored.
        _isLoaded = false;

        EventSubject.SharedInstance().removeObserver(AndroidUIController.UIType.UT_Main, this);

        JCustomFunction.ClearImageMap();
        JCustomFunction._currentActivity = JCustomFunction._superActivity;

        // Every stack is emptied before the root controllers are dropped, so pushed screens do not
        // outlive the activity.
        _homeLayoutStackController.PopAllLayoutControllers();
        _friendsLayoutStackController.PopAllLayoutControllers();
        _addFriendsLayoutStackController.PopAllLayoutControllers();
        _gamesLayoutStackController.PopAllLayoutControllers();

        _homeLayoutController = null;
        _friendsLayoutController = null;
        _addFriendsLayoutController = null;
        _gamesLayoutController = null;

        JCustomFunction.ClearImageMap();


        System.gc();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // The network loop runs only while the activity is in the foreground and is paused again
        // in onPause.
        JRequestProcedure.OnNetworkLoop(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        JRequestProcedure.OnNetworkLoop(false);
    }
    
	/**
	 * Back closes the main dialog through JNestManager and returns false without calling super, so
	 * Activity's default Back handling in onKeyDown is bypassed; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			JNestManager.ShowMainDlg(false);

			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private void UpdateMessageCount() {

		// View changes must run on the UI thread, so the refresh is posted there.
		runOnUiThread(new Runnable() {
			public void run() {

				int rid = JCustomFunction.GetResourceID("nest_main_tab_badge_home_number", "id");
				TextView textView = (TextView) _homeBadgeView.findViewById(rid);

				// Home badge shows unread messages plus unread comments; each call to the native
				// lookup reads the current detail.
				int count = GetUserInfoDetail(JData.GetUserID()).newMsgCount + GetUserInfoDetail(JData.GetUserID()).newCommentCount;
				textView.setText(Integer.toString(count));

				// Single digits use the narrow background and two or more digits the wide one; for
				// example 7 + 5 = 12 picks nest_bg_number02.
				if (count < 10) {
					rid = JCustomFunction.GetResourceID("nest_bg_number01", "drawable");
					_homeBadgeView.setBackgroundResource(rid);
				} else {
					rid = JCustomFunction.GetResourceID("nest_bg_number02", "drawable");
					_homeBadgeView.setBackgroundResource(rid);
				}

				// A count of 0 hides the badge entirely with GONE.
				if (count != 0) {
					_homeBadgeView.setVisibility(View.VISIBLE);

				} else {
					_homeBadgeView.setVisibility(View.GONE);
				}

			}
		});
	}
	
	private void UpdateNewFollowerCount() {

		runOnUiThread(new Runnable() {
			public void run() {

				int rid = JCustomFunction.GetResourceID("nest_main_tab_badge_friends_number", "id");
				TextView textView = (TextView) _friendsBadgeView.findViewById(rid);

				// One native lookup feeds the text, the background choice and the visibility
				// together.
				UserInfoDetail userInfoDetail = GetUserInfoDetail(JData.GetUserID());
				
				textView.setText(Integer.toString(userInfoDetail.newFollowerCount));

				// Same width rule as the home badge, so 9 followers picks nest_bg_number01 and 10
				// picks nest_bg_number02.
				if (userInfoDetail.newFollowerCount < 10) {
					rid = JCustomFunction.GetResourceID("nest_bg_number01", "drawable");
					_friendsBadgeView.setBackgroundResource(rid);
				} else {
					rid = JCustomFunction.GetResourceID("nest_bg_number02", "drawable");
					_friendsBadgeView.setBackgroundResource(rid);
				}

				if (userInfoDetail.newFollowerCount != 0) {
					_friendsBadgeView.setVisibility(View.VISIBLE);

				} else {
					_friendsBadgeView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Binds the four tab buttons and their badges, and gives each button localized normal and
	 * pressed images.
	 */
	private void SetTabButtons() {

		int rid;

		rid = JCustomFunction.GetResourceID("nest_main_tab_bt_home", "id");
		_hometabButton = (ImageButton) findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_tab_bt_friends", "id");
		_friendstabButton = (ImageButton) findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_tab_bt_addfriends", "id");
		_addFriendstabButton = (ImageButton) findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_tab_bt_games", "id");
		_gamestabButton = (ImageButton) findViewById(rid);

		// The selected state is what SetCurrentTab toggles; these selectors supply the images for
		// it.
		_hometabButton.setImageDrawable(JCustomFunction.LocalizingButtonSelector("nest_home_tab_icon", "nest_home_tab_icon_hit", "nest_home_tab_icon_hit"));
		_friendstabButton.setImageDrawable(JCustomFunction.LocalizingButtonSelector("nest_friends_tab_icon", "nest_friends_tab_icon_hit", "nest_friends_tab_icon_hit"));
		_addFriendstabButton.setImageDrawable(JCustomFunction.LocalizingButtonSelector("nest_addfriends_tab_icon", "nest_addfriends_tab_icon_hit", "nest_addfriends_tab_icon_hit"));
		_gamestabButton.setImageDrawable(JCustomFunction.LocalizingButtonSelector("nest_games_tab_icon", "nest_games_tab_icon_hit", "nest_games_tab_icon_hit"));

		rid = JCustomFunction.GetResourceID("nest_main_tab_badge_home", "id");
		_homeBadgeView = (ViewGroup) findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_tab_badge_friends", "id");
		_friendsBadgeView = (ViewGroup) findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_tab_badge_addfriends", "id");
		_addFriendsBadgeView = (ViewGroup) findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_tab_badge_games", "id");
		_gamesBadgeView = (ViewGroup) findViewById(rid);


		_hometabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the active home tab pops its stack to the root; tapping it while
				// inactive only switches tabs.
				if(_hometabButton.isSelected())
				{
					_homeLayoutStackController.PopToTop();
				}
				else
				{
					SetCurrentTab(0);
				}
			}
		});

		_friendstabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The other tabs pop to the root when already active and then call SetCurrentTab
				// in every case, which is harmless when that tab is already shown.
				if(_friendstabButton.isSelected())
				{
					_friendsLayoutStackController.PopToTop();
				}

				SetCurrentTab(1);
			}
		});

		_addFriendstabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_addFriendstabButton.isSelected())
				{
					_addFriendsLayoutStackController.PopToTop();
				}

				// Add-friends is tab index 3, not 2; the index order differs from the button
				// order.
				SetCurrentTab(3);
			}
		});

		_gamestabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_gamestabButton.isSelected())
				{
					_gamesLayoutStackController.PopToTop();
				}

				SetCurrentTab(2);
			}
		});
	}

	private void SetContentViewGroup() {

		int rid;

		rid = JCustomFunction.GetResourceID("nest_main_home", "id");
		_homeContentView = (ViewGroup) findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_friends", "id");
		_friendsContentView = (ViewGroup) findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_addfriends", "id");
		_addFriendsContentView = (ViewGroup) findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_games", "id");
		_gamesContentView = (ViewGroup) findViewById(rid);
	}

    /**
     * Marks one tab button as selected and shows only its content view; the indexes are 0 home, 1
     * friends, 2 games and 3 add-friends. Other values change nothing.
     */
    public void SetCurrentTab(int index)
	{
		switch (index) {
		case 0:
			_hometabButton.setSelected(true);
			_friendstabButton.setSelected(false);
			_addFriendstabButton.setSelected(false);
			_gamestabButton.setSelected(false);

			_homeContentView.setVisibility(View.VISIBLE);
			_friendsContentView.setVisibility(View.GONE);
			_addFriendsContentView.setVisibility(View.GONE);
			_gamesContentView.setVisibility(View.GONE);

			break;

		case 1:
			_hometabButton.setSelected(false);
			_friendstabButton.setSelected(true);
			_addFriendstabButton.setSelected(false);
			_gamestabButton.setSelected(false);

			_homeContentView.setVisibility(View.GONE);
			_friendsContentView.setVisibility(View.VISIBLE);
			_addFriendsContentView.setVisibility(View.GONE);
			_gamesContentView.setVisibility(View.GONE);

			break;

		case 2:
			_hometabButton.setSelected(false);
			_friendstabButton.setSelected(false);
			_addFriendstabButton.setSelected(false);
			_gamestabButton.setSelected(true);

			_homeContentView.setVisibility(View.GONE);
			_friendsContentView.setVisibility(View.GONE);
			_addFriendsContentView.setVisibility(View.GONE);
			_gamesContentView.setVisibility(View.VISIBLE);

			break;

		case 3:
			_hometabButton.setSelected(false);
			_friendstabButton.setSelected(false);
			_addFriendstabButton.setSelected(true);
			_gamestabButton.setSelected(false);

			_homeContentView.setVisibility(View.GONE);
			_friendsContentView.setVisibility(View.GONE);
			_addFriendsContentView.setVisibility(View.VISIBLE);
			_gamesContentView.setVisibility(View.GONE);

			break;
		}
	}

	/**
	 * Each stack is created before its root controller, and the parent layout is set before
	 * Create, which builds into it. The content views must already be bound by
	 * SetContentViewGroup.
	 */
	private void MakeLayoutControllers() {

		_homeLayoutStackController = new LayoutStackController(this);
		_homeLayoutController = new HomeLayoutController(this, _homeLayoutStackController);
		_homeLayoutController._parentLayout = _homeContentView;
		_homeLayoutController.Create();

		_friendsLayoutStackController = new LayoutStackController(this);
		_friendsLayoutController = new FriendsLayoutController(this, _friendsLayoutStackController);
		_friendsLayoutController._parentLayout = _friendsContentView;
		_friendsLayoutController.Create();

		_addFriendsLayoutStackController = new LayoutStackController(this);
		_addFriendsLayoutController = new AddFriendsLayoutController(this, _addFriendsLayoutStackController);
		_addFriendsLayoutController._parentLayout = _addFriendsContentView;
		_addFriendsLayoutController.Create();

		_gamesLayoutStackController = new LayoutStackController(this);
		_gamesLayoutController = new GamesLayoutController(this, _gamesLayoutStackController);
		_gamesLayoutController._parentLayout = _gamesContentView;
		_gamesLayoutController.Create();
	}

	/**
	 * Runs the photo flow: a capture or a pick goes to a 90x90 square crop, and the crop result is
	 * scaled, encoded and uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap photo;
		ByteArrayOutputStream photoOS;

		// 8923: camera capture, 8924: album pick, 8925: crop result
		if (requestCode == 8923) {
			if (resultCode == RESULT_OK) {

				// Crops the file the camera wrote to _imageCaptureUri; the cropped bitmap comes
				// back inline because of "return-data".
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(_imageCaptureUri, "image/*");
				intent.putExtra("outputX", 90);
				intent.putExtra("outputY", 90);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 8925);
			}
		} else if (requestCode == 8924) {

			if (resultCode == RESULT_OK) {

				// The picked picture is cropped where it is. The field is cleared, as the crop
				// result deletes the file it names, which must be a camera capture only.
				Uri pickedUri = data.getData();
				// A null result URI ends the flow with no crop and no upload.
				_imageCaptureUri = null;

				if (pickedUri != null) {
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(pickedUri, "image/*");
					intent.putExtra("outputX", 90);
					intent.putExtra("outputY", 90);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("scale", true);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 8925);
				}
			}
		} else if (requestCode == 8925) {
			// A cancelled crop may give null data, and then nothing is uploaded or deleted.
			if (data != null) {

				final Bundle extras = data.getExtras();

				if (extras != null) {
					photo = (Bitmap) extras.get("data");
					// The 90x90 crop is scaled down to 64x64 before encoding.
					photo = JCustomFunction.GetScaledImage(photo, 64, 64);

					photoOS = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect; the bitmap is
					// recycled once its bytes are in the stream.
					photo.compress(Bitmap.CompressFormat.PNG, 100, photoOS);
					photo.recycle();

					byte[] photoByte = photoOS.toByteArray();

					// The result arrives later as ET_OnImageUploaded in Update, which reads the
					// same _currentPictureIndex.
					JRequestProcedure.UploadImage(_currentPictureIndex, photoByte, photoByte.length);
				}

				// Deletes the tmp_ capture file made for the camera; an album pick leaves none.
				if (_imageCaptureUri != null) {
					File f = new File(_imageCaptureUri.getPath());
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item IDs 2 and 3 are the ones itemCallback switches on: 2 picks from the album and 3
		// uses the camera.
		menu.add(Menu.NONE, 2, Menu.NONE, JCustomFunction.JGetString("ui_select_photo_choose"));
		menu.add(Menu.NONE, 3, Menu.NONE, JCustomFunction.JGetString("ui_select_photo_usecamera"));
		
		return super.onCreateOptionsMenu(menu);
	}

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The menu depends only on the home stack's top screen, whichever tab is showing; the cast
		// assumes that screen is a MainLayoutController.
		MainLayoutController topLayoutController = (MainLayoutController) _homeLayoutStackController.GetTopLayoutController();
		MainLayoutController.LayoutType layoutType = topLayoutController.GetLayoutType();

		// Returning false keeps the photo menu from opening on any other screen.
		if (layoutType == MainLayoutController.LayoutType.UserInfo || layoutType == MainLayoutController.LayoutType.UserPage) {
			return true;
		}
		else {
			return false;
		}
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// itemCallback always returns false, so super.onOptionsItemSelected is called even after a
		// handled item.
		return itemCallback(item) || super.onOptionsItemSelected(item);
	}

	private boolean itemCallback(MenuItem item) {
		switch (item.getItemId()) {
			
		case 2: {
				// Album pick; its result comes back under request code 8924.
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, 8924);

				break;
			}
		case 3: {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A millisecond timestamp names the capture file, and the crop handler deletes it
				// by this URI afterwards.
				String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				_imageCaptureUri = Uri.fromFile(new File(JCustomFunction.GetExternalDir(), fileName));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, _imageCaptureUri);

				startActivityForResult(intent, 8923);

				break;
			}
		}
		return false;
	}
	
	/**
	 * Runs only for accounts where IsFMate is false. The checks run in order: no password set,
	 * then missing email, then unverified email. At most one prompt is shown; it switches to the
	 * home tab and pushes an editing screen onto the home stack.
	 */
	private void CheckVerification(){

		if(!JData.IsFMate())
		{
			if(!JData.GetActivateInfo().isSetPassword)
			{
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("pwd_havetoset"), JTypes.OK_STRING, null, null);
				
				SetCurrentTab(0);
				UserPageLayoutController userPageLayoutController = new UserPageLayoutController(this, _homeLayoutStackController, true);
				userPageLayoutController._parentLayout = _homeLayoutController._parentLayout;
				userPageLayoutController.Create();
				_homeLayoutStackController.PushLayoutController(userPageLayoutController);
			}
			else
			{
				// An empty email leads to the edit screen only when CheckEmail allows the prompt.
				if(GetUserInfoDetail(JData.GetUserID()).email.length() == 0) 
				{
					if(JCustomFunction.CheckEmail())
					{
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("reqmsg_email"), JTypes.OK_STRING, null, null);
						
						SetCurrentTab(0);
						EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(this, _homeLayoutStackController);
						editInfoLayoutController._parentLayout = _homeLayoutController._parentLayout;
						editInfoLayoutController.Create();
						_homeLayoutStackController.PushLayoutController(editInfoLayoutController);
					}
				}
				else
				{
					// An email that is present but unverified is prompted only when CheckEmailVeri
					// allows it.
					if(JData.GetActivateInfo().isSetEmail == false && JCustomFunction.CheckEmailVeri())
					{
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("reqmsg_emailveri"), JTypes.OK_STRING, null, null);
						
						SetCurrentTab(0);
						EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(this, _homeLayoutStackController);
						editInfoLayoutController._parentLayout = _homeLayoutController._parentLayout;
						editInfoLayoutController.Create();
						_homeLayoutStackController.PushLayoutController(editInfoLayoutController);
					}
				}
			}
		}
	}
	
	/**
	 * Implemented in native code; it returns the stored detail for a user ID, and the badge and
	 * email checks read its fields without a null check.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);

}
