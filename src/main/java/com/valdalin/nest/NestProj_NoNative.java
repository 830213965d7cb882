/*
 * A demo activity that drives the Nest SDK entirely from Java. onCreate initializes JNest and then
 * NestManager with game parameters, selects the SandBox server, and installs responders for the
 * main, user, social and leaderboard callbacks. It then registers as the UT_Main observer and
 * wires the test layout's buttons to SDK screens and Android intents. EventSubject calls Update,
 * which for ET_OnReceiveUserInfo prints the basic user fields on the UI thread. Camera and gallery
 * results pass through onActivityResult into JCustomFunction and raise CET_OnUserImage. Pausing
 * and resuming toggle the network loop, and onDestroy stops the heap timer and unregisters the
 * observer.
 */
package com.valdalin.nest;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.entry.WebActivity;
import com.valdalin.nest.utility.NestDebug;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NestProj_NoNative extends Activity implements EventObserver {

	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	/**
	 * These codes are the only way onActivityResult tells the camera result from the gallery
	 * result, so they must differ.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int GALLERY_PIC_REQUEST = 1338; 

	private TextView _textView;
	/**
	 * The timer's thread exists from construction, but it runs nothing until onCreate schedules
	 * the heap logger; onDestroy cancels it.
	 */
	private Timer _memCheckTimer = new Timer();
	
	/**
	 * Every callback of NestManager.Responsor is implemented with an empty body. The object is
	 * passed to NestManager.Initialize, so login, logout, join, dialog and server notifications
	 * are received and ignored.
	 */
	private class MainResponsor implements NestManager.Responsor {
		public void OnLogin(String userID, String svcType, boolean isSuccessfulLogin){}
		public void OnLogout(String userID){}
		public void OnFriendActionButton(String userID){}
		public void OnJoin(String userID, String svcType, String joinUserID){}
		public void OnAvatarChanged(){}
		public void OnShow() {}
		public void OnClosed() {}
		public void OnUserCancelLoginConnectionRetry() {}
		public void OnReceivedInvalidData() {}
		public void OnServerChecking() {} 		
		public void OnServerError() {} 			
		public void OnLoginCancelled() {}		
	} 
	
	/**
	 * Handles social callbacks as empty bodies. Each method is identified by a long key and comes
	 * in an On/Error pair for friend lists, recommendee IDs and social score sends or renewals.
	 */
	private class SocialResponsor implements NestSocial.Responsor {
		public void OnAddedFriend(String userID){}
		public void OnRemovedFriend(String userID){}
		public void OnRenewedSocialScore(long key){}
		public void ErrorRenewedSocialScore(long key){}
		public void OnSentSocialScores(long key){}
		public void ErrorSentSocialScores(long key){}
		public void OnReceivedGameFriendList(long key, String friendID) {}
		public void ErrorReceivedGameFriendList(long key) {}
		public void OnReceivedFriendList(long key, String userID, String friendID) {}
		public void ErrorReceivedFriendList(long key) {}
		public void OnReceivedRecommendeeIDList(long key, String recommendeeIDContainer) {}
		public void ErrorReceivedRecommendeeIDList(long key) {}
	}

	
	/**
	 * Registered on NestLeaderBoards; score send and score change results, successful or failed,
	 * are all ignored.
	 */
	private class LeaderBoardResponsor implements NestLeaderBoards.Responsor {
		public void OnSentLeaderBoardScores(long key){}
		public void ErrorSentLeaderBoardScores(long key){}
		public void OnChangedLeaderBoardScore(long key){} 
		public void ErrorChangedLeaderBoardScore(long key){}
	}
	
	
	/**
	 * Registered on NestUser; news counts, comment counts and avatar path results are received and
	 * ignored.
	 */
	private class UserResponsor implements NestUser.Responsor {
		public void OnRenewedUserNews(long key, int newFollowerCount, int newCommentCount) {}
		public void ErrorRenewedUserNews(long key) {}
		public void OnReceivedNewBoardCommentCount(long key, int requestCount) {}
		public void ErrorReceivedNewBoardCommentCount(long key) {}
		public void OnReceivedUserAvatarFilePath(long key, String userID, String filePath) {}
		public void ErrorReceivedUserAvatarFilePath(long key) {}
	}
	
	/**
	 * Runs on the Timer thread rather than the UI thread, so it only logs heap usage and touches
	 * no views.
	 */
	private class MemCheckingThread extends TimerTask {
		public void run() {
			NestDebug.LogHeap();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is resolved by name at runtime; getIdentifier returns 0 when no layout named
		// test exists in the package.
		final int rid = getResources().getIdentifier("test", "layout", getPackageName());

		setContentView(rid);

		// -------------------------------------------------------------------------------
		// Nest
		{
			
			// JNest is given this activity before NestManager.Initialize below.
			JNest.SharedInstance().Initialize(this);
			// Named locals make the positional arguments of Initialize readable: social scoring
			// on, login not forced, Google store.
			boolean useSocialScoring=true;
			boolean forcedLogin=false;
			int marketType=NestType.MT_GoogleStore;
			// Besides this activity and the three named locals, it passes true, the MainResponsor
			// and three string arguments; the responsor receives NestManager's main callbacks.
			NestManager.SharedInstance().Initialize(this, true, new MainResponsor(), "0", "YOUR_GAME_KEY", "Nest Sample", useSocialScoring, forcedLogin, marketType);
			// -------------------------------------------------------------------------------
			// UI
			NestManager.SharedInstance().GetSetting().SetServerType("SandBox");	
			// Each sub-module gets its responder only after NestManager is initialized and its
			// server type is set to SandBox, so any callback those modules send before this point
			// is not delivered to these objects.
			NestManager.SharedInstance().GetUser().SetResponsor(new UserResponsor());
			NestManager.SharedInstance().GetSocial().SetResponsor(new SocialResponsor());
			NestManager.SharedInstance().GetLeaderBoards().SetResponsor(new LeaderBoardResponsor());
			
			final int rid_tvinfo = JCustomFunction.GetResourceID("test_main_tv_info", "id");
			_textView = (TextView) findViewById(rid_tvinfo);
			// Registering under UT_Main routes SDK events to Update, and onDestroy removes it
			// again.
			EventSubject.SharedInstance().registerObserver(AndroidUIController.UIType.UT_Main, this);
			
			final int rid_login = JCustomFunction.GetResourceID("test_main_butt_login", "id");
			Button loginButt = (Button) findViewById(rid_login);
			loginButt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NestManager.SharedInstance().Login();
				}
			});

			final int rid_logout = JCustomFunction.GetResourceID("test_main_butt_logout", "id");
			Button logoutButt = (Button) findViewById(rid_logout);
			logoutButt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Despite the button's name, a click opens the social follower view, and only
					// while a current user exists; with no user, the click does nothing.
					UserInfo userInfo = JData.GetCurrentUserInfo();
					if (userInfo != null) {
						NestManager.SharedInstance().GetSocial().ShowFollowerView();
					}
				}
			});


			final int rid_nest = JCustomFunction.GetResourceID("test_main_butt_nest", "id");
			Button nestButt = (Button) findViewById(rid_nest);
			nestButt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the SDK main dialog through JNestManager.
					JNestManager.ShowMainDlg(true);
				}
			});
			final int rid_facebook = JCustomFunction.GetResourceID("test_facebook_butt_nest", "id");
			Button facebookButt = (Button) findViewById(rid_facebook);
			facebookButt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    int rid = JCustomFunction.GetResourceID("test_main_iv_info", "id");
                    ImageView iv = (ImageView) findViewById(rid);
					// Shows the default avatar bitmap in the info image view without any request.
					Bitmap bitmap = JCustomFunction.GetDefaultAvatarImage();
					iv.setImageBitmap(bitmap);
				}
			});
			
	
			final int rid_camera = JCustomFunction.GetResourceID("test_camera_butt", "id");
			Button cameraButt = (Button) findViewById(rid_camera);
			cameraButt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Without an output Uri, the capture intent returns a small bitmap in the data
					// extra, which onActivityResult reads under CAMERA_PIC_REQUEST.
					startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
				}
			});
 
			final int rid_gallery = JCustomFunction.GetResourceID("test_gallery_butt", "id");
			Button galleryButt = (Button) findViewById(rid_gallery);
			galleryButt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, GALLERY_PIC_REQUEST);
				}
			});
			
			final int rid_webview1 = JCustomFunction.GetResourceID("test_webview1", "id");
			Button webviewButton1 = (Button) findViewById(rid_webview1);
			webviewButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context comes from JCustomFunction's stored activity, but the launch
					// comes from this one; the type extra chooses the privacy page, and the next
					// button's listener uses TERMS_TYPE instead.
					Intent intent = new Intent(JCustomFunction._superActivity, WebActivity.class);
                    intent.putExtra("type", WebActivity.PRIVACY_TYPE);
					NestProj_NoNative.this.startActivity(intent);
				}
			});
			final int rid_webview2 = JCustomFunction.GetResourceID("test_webview2", "id");
			Button webviewButton2 = (Button) findViewById(rid_webview2);
			webviewButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(JCustomFunction._superActivity, WebActivity.class);
                    intent.putExtra("type", WebActivity.TERMS_TYPE);
					NestProj_NoNative.this.startActivity(intent);
				}
			});
			
			// smart button
			final int rid_smart = JCustomFunction.GetResourceID("test_smart_butt", "id");
			Button smartButton = (Button) findViewById(rid_smart);
			smartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String phoneNo = "01000000000";
					String message = "Let's send SMS!";

					// opens the default messaging application with the text filled in
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.putExtra("address", phoneNo);
					sendIntent.putExtra("sms_body", message);
					// This MIME type sends the view intent to the messaging app, which prefills
					// the recipient and the text from the address and sms_body extras.
					sendIntent.setType("vnd.android-dir/mms-sms");
					NestProj_NoNative.this.startActivity(sendIntent);
				}
			});
		}

		// The first heap log comes after 1000 ms and the next ones every 2000 ms, at about 1 s, 3
		// s, 5 s and so on.
		_memCheckTimer.schedule(new MemCheckingThread(), 1000, 2000);
	
        NestDebug.Log("Version : " + Integer.toString(JCustomFunction.SDK_VERSION));

	}
	
	public void ShowToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * The report is built on the UI thread because it writes to _textView; other event types,
	 * paramContainer and requestID are ignored.
	 */
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		if (eventType == JTypes.EventType.ET_OnReceiveUserInfo) {
			runOnUiThread(new Runnable() {
				public void run() {
					UserInfo userInfo = JData.GetCurrentUserInfo();
					// With no current user, the view is left unchanged.
					if (userInfo != null) {
						String msg = JTypes.EventType.ET_OnReceiveUserInfo.toString() + "\n";

						msg += "*About UserInfo" + "\n";
						msg += "id : " + userInfo.userID + "\n";
						msg += "firstName : " + userInfo.firstName + "\n";
						msg += "lastName : " + userInfo.lastName + "\n";
						msg += "avatarPicture : " + userInfo.avatarPicture + "\n";
						msg += "latitude : " + userInfo.latitude + "\n";
						msg += "longitude : " + userInfo.longitude + "\n";

						_textView.setText(msg);
					}
				}
			});
		}
	}
	
    @Override
    public void onPause() {
        super.onPause();
        NestDebug.Log("onPause");
        // The network loop stops while paused and restarts in onResume; both calls must stay
        // paired.
        JRequestProcedure.OnNetworkLoop(false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        NestDebug.Log("onResume");
        JRequestProcedure.OnNetworkLoop(true);
    }

	public void onDestroy() {
		super.onDestroy();
		
		// The timer is cancelled first, then this activity leaves EventSubject's observer list so
		// no Update reaches it after destruction.
		_memCheckTimer.cancel();
		EventSubject.SharedInstance().removeObserver(AndroidUIController.UIType.UT_Main, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // A capture that was not RESULT_OK falls through both branches and changes nothing.
	  if (requestCode == CAMERA_PIC_REQUEST) {
		if (resultCode == RESULT_OK) {
		  final int rid_camera = JCustomFunction.GetResourceID("test_iv_camera", "id");
		  ImageView iv = (ImageView) findViewById(rid_camera);

		  Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
		  iv.setImageBitmap(thumbnail);

		  // The image is stored before CET_OnUserImage is raised, so listeners can read it; the
		  // event goes out as its ordinal int.
		  JCustomFunction.setUserImage(thumbnail);
		  JNestManager.OnEvent(JTypes.EventType.CET_OnUserImage.ordinal());
		}
	  }
	  else if (requestCode == GALLERY_PIC_REQUEST && resultCode == RESULT_OK) {
			Uri photoUri = data.getData();
			if (photoUri != null) {
				try {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
	
					String filePath;
					// Reads the MediaStore DATA column of the first row to get a file path for the
					// picked Uri; the cursor closes when the block exits.
					try (Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null)) {
						cursor.moveToFirst();
	
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						filePath = cursor.getString(columnIndex);
					}
	
					// The file is decoded at full size from that path.
					Bitmap bMap = BitmapFactory.decodeFile(filePath);
	
					final int rid_camera = JCustomFunction.GetResourceID("test_iv_camera", "id");
					ImageView iv = (ImageView) findViewById(rid_camera);
	
					iv.setImageBitmap(bMap);
					
					// The same store-then-notify order as in the camera branch.
					JCustomFunction.setUserImage(bMap);
					JNestManager.OnEvent(JTypes.EventType.CET_OnUserImage.ordinal());
	
				}
				catch (Exception e) {
					// Any failure in the lookup or the decode is only printed, and the previous
					// image stays on screen.
					e.printStackTrace();
				}
			}
	  	}	  
	}
	
	/**
	 * Deletes a named file in the app's internal files directory. A directory or a missing name is
	 * only reported on standard output.
	 */
	private void DeleteFile(String filename) {
		File myDir = getFilesDir();
		String path = myDir.getAbsolutePath();
		
		File f = new File(path + "/" + filename);
	    if (f.exists()) {  
			if (f.isFile()) {
				f.delete();
			}
			else {
				System.out.println("Not File : " + path + "/" + filename);
			}
	    }
	    else {
			System.out.println("Not Exist File : " + path + "/" + filename);
	    }
	}
	
}
