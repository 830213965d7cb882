/*
 * Shows a game's complete use of the Nest API and provides the helpers NestApiTest reuses. Game
 * implements every responsor interface and turns each callback into one line in the static calls
 * list. start creates an activity, initializes the shared NestManager with Game, sets the server
 * and connection, asks for login and clears calls. Requests only produce callbacks once deliver
 * runs AnalyzeResult and idles the looper, so each step in run calls deliver before its results
 * are read.
 */
package com.valdalin.nest;

import android.app.Activity;
import android.content.Intent;

import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * A game's use of the Nest caller API: it initializes Nest with its own responsors and makes the
 * calls a game makes (sign-up and login, the user's data, social scores and friend lists,
 * leaderboard scores, the main view, device info and settings). Every responsor call is printed.
 * Run: mvn -q test -Dtest=NestCallerExample
 * The helpers below are shared with NestApiTest.
 */
@RunWith( RobolectricTestRunner.class )
public class NestCallerExample
{
	/** The responsor calls so far, one line each, e.g. "OnLogin amy amy true". */
	static final ArrayList<String> calls = new ArrayList<String>();

	/**
	 * One object answers for all four managers. start registers it on each, so callbacks from any
	 * manager land in the one calls list in delivery order.
	 */
	static class Game implements NestManager.Responsor, NestUser.Responsor, NestSocial.Responsor, NestLeaderBoards.Responsor
	{
		/**
		 * Printing lets run show the flow, and recording lets the tests assert it.
		 */
		void Call( String line ) { calls.add( line ); System.out.println( "responsor: " + line ); }

		/**
		 * Callbacks keep only the fields tests compare. Request IDs are always dropped, so lines
		 * match whatever ID the core assigns.
		 */
		public void OnLogin( String userId, String nickname, boolean bFirsted ) { Call( "OnLogin " + userId + " " + nickname + " " + bFirsted ); }
		public void OnLoginCancelled() { Call( "OnLoginCancelled" ); }
		public void OnJoin( String userId, String nickname, String email ) { Call( "OnJoin " + userId + " " + nickname + " " + email ); }
		public void OnLogout( String userId ) { Call( "OnLogout " + userId ); }
		public void OnShow() { Call( "OnShow" ); }
		public void OnClosed() { Call( "OnClosed" ); }
		public void OnServerChecking() { Call( "OnServerChecking" ); }
		public void OnServerError() { Call( "OnServerError" ); }
		public void OnAvatarChanged() { Call( "OnAvatarChanged" ); }
		public void OnReceivedInvalidData() { Call( "OnReceivedInvalidData" ); }
		public void OnUserCancelLoginConnectionRetry() { Call( "OnUserCancelLoginConnectionRetry" ); }
		public void OnFriendActionButton( String actionData ) { Call( "OnFriendActionButton " + actionData ); }

		public void OnReceivedUserAvatarFilePath( long requestID, String userID, String filePath ) { Call( "OnReceivedUserAvatarFilePath " + userID + " " + filePath ); }
		public void OnRenewedUserNews( long requestID, int users, int news ) { Call( "OnRenewedUserNews " + users + " " + news ); }
		public void OnReceivedNewBoardCommentCount( long requestID, int count ) { Call( "OnReceivedNewBoardCommentCount " + count ); }
		public void ErrorReceivedUserAvatarFilePath( long requestID ) { Call( "ErrorReceivedUserAvatarFilePath" ); }
		public void ErrorRenewedUserNews( long requestID ) { Call( "ErrorRenewedUserNews" ); }
		public void ErrorReceivedNewBoardCommentCount( long requestID ) { Call( "ErrorReceivedNewBoardCommentCount" ); }

		public void OnSentSocialScores( long requestID ) { Call( "OnSentSocialScores" ); }
		public void ErrorSentSocialScores( long requestID ) { Call( "ErrorSentSocialScores" ); }
		public void OnReceivedFriendList( long requestID, String jsonFriendList, String jsonGameFriendList ) { Call( "OnReceivedFriendList " + jsonFriendList + " " + jsonGameFriendList ); }
		public void ErrorReceivedFriendList( long requestID ) { Call( "ErrorReceivedFriendList" ); }
		public void OnRenewedSocialScore( long requestID ) { Call( "OnRenewedSocialScore" ); }
		public void ErrorRenewedSocialScore( long requestID ) { Call( "ErrorRenewedSocialScore" ); }
		public void OnReceivedGameFriendList( long requestID, String jsonGameFriendList ) { Call( "OnReceivedGameFriendList " + jsonGameFriendList ); }
		public void ErrorReceivedGameFriendList( long requestID ) { Call( "ErrorReceivedGameFriendList" ); }
		public void OnReceivedRecommendeeIDList( long requestID, String recommendeeIDList ) { Call( "OnReceivedRecommendeeIDList " + recommendeeIDList ); }
		public void ErrorReceivedRecommendeeIDList( long requestID ) { Call( "ErrorReceivedRecommendeeIDList" ); }
		public void OnAddedFriend( String userID ) { Call( "OnAddedFriend " + userID ); }
		public void OnRemovedFriend( String userID ) { Call( "OnRemovedFriend " + userID ); }

		public void OnChangedLeaderBoardScore( long requestNum ) { Call( "OnChangedLeaderBoardScore" ); }
		public void OnSentLeaderBoardScores( long requestNum ) { Call( "OnSentLeaderBoardScores" ); }
		public void ErrorChangedLeaderBoardScore( long requestNum ) { Call( "ErrorChangedLeaderBoardScore" ); }
		public void ErrorSentLeaderBoardScores( long requestNum ) { Call( "ErrorSentLeaderBoardScores" ); }
	}

	/** The game's activity, with Nest initialized the way a game does it and its login asked for. */
	static Activity start()
	{
		Activity game = Robolectric.buildActivity( Activity.class ).setup().get();
		Game responsor = new Game();
		NestManager nest = NestManager.SharedInstance();
		// Initialize takes the responsor for manager events. The user, social and leaderboard
		// managers get the same object through their own SetResponsor below.
		nest.Initialize( game, false, responsor, "G100", "KEY100", "Challenge", true, false, NestType.MT_GoogleStore );
		nest.GetUser().SetResponsor( responsor );
		nest.GetSocial().SetResponsor( responsor );
		nest.GetLeaderBoards().SetResponsor( responsor );
		// deviceInfoAndSettings shows these values land in Server's static fields.
		nest.GetSetting().SetServerType( "SandBox" );
		nest.GetSetting().ChangeConnectionSetting( 0, 4096, 30 );
		// Login puts the entry UI over the game. Clearing calls afterwards leaves only what the
		// caller does next.
		nest.Login();
		deliver();
		calls.clear();
		return game;
	}

	/** Hands over what the core has queued, as JNest's 500 ms timer does. */
	static void deliver()
	{
		// Three rounds, so results whose handling queues further work also arrive in one deliver.
		// An example is a join followed by its login.
		for( int i = 0; i < 3; i++ )
		{
			JRequestProcedure.AnalyzeResult();
			ShadowLooper.idleMainLooper();
		}
	}

	/** Signs userID up as the sign-up screen does; the entry UI then signs it in. */
	static void join( String userID, String recommender )
	{
		JRequestProcedure.Join( userID, "pw" + userID, "", "", "", "", "", "", userID + "@mail.test", "", null, 0, recommender );
		deliver();
	}

	/** Starts MainActivity as Android would when the game was asked to start it. */
	static MainActivity open( Activity game )
	{
		// The intent the game last started, replayed as Android would launch it.
		Intent intent = Shadows.shadowOf( game ).getNextStartedActivity();
		return Robolectric.buildActivity( MainActivity.class, intent ).setup().get();
	}

	@Test
	public void run()
	{
		Activity game = start();
		NestManager nest = NestManager.SharedInstance();
		NestUser user = nest.GetUser();
		NestSocial social = nest.GetSocial();
		NestLeaderBoards boards = nest.GetLeaderBoards();

		// Sign-up and login: two players, the second recommended by the first and following them.
		join( "amyEx", "" );
		// amyEx logs out so kimEx can join and be signed in.
		JRequestProcedure.Logout( "amyEx" );
		deliver();
		join( "kimEx", "amyEx" );
		// kimEx now follows amyEx, and amyEx is kimEx's recommender, both printed below.
		JRequestProcedure.AddFriend( "amyEx" );
		deliver();
		System.out.println( "user " + user.UserID() + " " + user.Email() + ", recommender " + social.GetRecommenderID()
				+ ", follow type of amyEx " + social.GetFollowType( "amyEx" ) );

		// Scores.
		social.PushSocialScore( "KEY100", "kimEx", 120 );
		social.PushSocialScore( "KEY100", "amyEx", 80 );
		social.RequestToSendSocialScores();
		boards.PushLeaderBoardScore( "stage1", "S1KEY", 5000 );
		boards.PushLeaderBoardScore( "stage2", "S2KEY", 700 );
		boards.RequestToSendLeaderBoardScores();
		// Changes stage1's score after the batch sent 5000.
		boards.RequestToChangeLeaderBooardScore( "stage1", "S1KEY", 4200 );
		deliver();
		NestType.SocialScore score = new NestType.SocialScore();
		System.out.println( "social score filled " + social.FillSocialScore( "KEY100", score ) + ": " + score.socialScore );

		// Lists and news.
		social.RequestToGetFriendList( "KEY100", true );
		social.RequestToGetGameFriendList( "KEY100" );
		user.RequestToRenewUserNews();
		user.RequestToGetUserAvatarFilePath( "amyEx" );
		user.RequestToGetNewBoardCommentCount();
		social.RequestToRenewSocialScore();
		JRequestProcedure.Logout( "kimEx" );
		// Switching to amyEx before asking for recommendees, so the list names kimEx, who joined
		// with amyEx as recommender.
		JRequestProcedure.Login( "amyEx", "pwamyEx" );
		deliver();
		social.RequestToGetRecommendeeIDList( "recommend" );
		deliver();

		// The main view, device info and settings.
		nest.ShowMainView();
		deliver();
		// Builds the MainActivity that ShowMainView asked the game to start.
		open( game );
		System.out.println( "main view shown " + nest.IsShowMainView() );
		nest.HideMainView();
		deliver();
		NestManager.DeviceInfo device = nest.GetDeviceInfo();
		System.out.println( "device " + device.CountryCode() + " " + device.LanguageCode() + " " + device.Latitude() + "," + device.Longitude() );
	}
}
