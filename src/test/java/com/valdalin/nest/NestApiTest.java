/*
 * Exercises the Nest managers through helpers shared from NestCallerExample. start initializes
 * Nest on a fresh activity, and join and login drive the core's request procedures. deliver pumps
 * queued results so the Game responsor appends one line per callback to calls. Each test clears
 * calls after its setup, then checks the sequence of responsor lines, the getters on NestUser,
 * NestSocial and NestLeaderBoards, the intents started for the views, or the static Server fields.
 * NestManager is one shared instance, so its state carries from test to test.
 */
package com.valdalin.nest;

import static com.valdalin.nest.NestCallerExample.calls;
import static com.valdalin.nest.NestCallerExample.deliver;
import static com.valdalin.nest.NestCallerExample.join;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.location.JLocationManager;
import com.valdalin.nest.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import nestcore.Server;

/**
 * The Nest caller API as a game uses it (NestCallerExample), and the rules under it: score batching
 * and the Error twins of failed requests. The core stand-in keeps its accounts for the run, so each
 * test signs up its own players.
 */
@RunWith( RobolectricTestRunner.class )
public class NestApiTest
{
	/**
	 * The same shared manager that start initializes; tests read its state after each deliver.
	 */
	static NestManager nest = NestManager.SharedInstance();

	static void login( String userID )
	{
		// The password is "pw" plus the ID, matching what join signed the user up with.
		JRequestProcedure.Login( userID, "pw" + userID );
		deliver();
	}

	static Intent started( Activity game )
	{
		// Removes the next started activity from the shadow's queue, so each view call is read
		// exactly once.
		return Shadows.shadowOf( game ).getNextStartedActivity();
	}

	@Test
	public void managerSignsInShowsTheMainViewAndReportsTheServer()
	{
		Activity game = NestCallerExample.start();
		// Both values come from the arguments that start passed to Initialize.
		assertEquals( "Challenge", JNestManager.GetFunctionString() );
		assertTrue( JNestManager.IsSocialScoring() );
		// The login asked for in start() put the entry UI over the game.
		assertTrue( game.findViewById( JCustomFunction.GetResourceID( "nest_entry_layout_login_start", "id" ) ) != null );
		join( "mgrA", "" );
		// A join reports OnJoin, then OnLogin with bFirsted true. A later login of the same user
		// reports false, as the last check shows.
		assertEquals( Arrays.asList( "OnJoin mgrA mgrA mgrA@mail.test", "OnLogin mgrA mgrA true" ), calls );

		nest.ShowMainView();
		deliver();
		// ShowMainView asks the game to start MainActivity, and open builds it from that intent.
		MainActivity main = NestCallerExample.open( game );
		assertTrue( nest.IsShowMainView() );
		nest.HideMainView();
		deliver();
		// HideMainView finishes the activity it showed.
		assertTrue( main.isFinishing() );
		assertFalse( nest.IsShowMainView() );
		JRequestProcedure.Logout( "mgrA" );
		deliver();
		// ServerChecking and ServerError are static switches on Server. Each is reset right after
		// its login so later logins in the run succeed.
		Server.ServerChecking = true;
		login( "mgrA" );
		Server.ServerChecking = false;
		Server.ServerError = true;
		login( "mgrA" );
		Server.ServerError = false;
		// The two join lines sit at indices 0 and 1, so indices 2 to 6 cover show, close, logout
		// and the two refused logins.
		assertEquals( Arrays.asList( "OnShow", "OnClosed", "OnLogout mgrA", "OnServerChecking", "OnServerError" ), calls.subList( 2, 7 ) );
		login( "mgrA" );
		assertEquals( "OnLogin mgrA mgrA false", calls.get( 7 ) );
	}

	@Test
	public void userGettersRequestsAndUserView()
	{
		Activity game = NestCallerExample.start();
		join( "usrC", "" );
		// The location is stored for the logged-in usrC and later read back through usrB's user
		// object.
		JLocationManager.DidUpdatedToLocation( 37.5f, 127.0f );
		JRequestProcedure.TodayWrite( "usrC", 2, "hi all" );
		join( "usrB", "" );
		calls.clear();
		// This profile change, with false, shows up as Gender "1" in the joined string below.
		JRequestProcedure.ChangeProfile( "usrB@mail.test", "+82 1012345678", "1990", "5", "17", false, "Bora", "Kim" );
		JRequestProcedure.ChangeGreeting( "hello" );
		JRequestProcedure.TodayWrite( "usrB", 5, "first win" );
		JRequestProcedure.AddFriend( "usrC" );
		deliver();
		NestUser user = nest.GetUser();
		assertEquals( "usrB Bora Kim 1990 5 17 1 +82 1012345678 usrB@mail.test hello 5 first win",
				String.join( " ", user.UserID(), user.FirstName(), user.LastName(), user.BirthYear(), user.BirthMonth(), user.BirthDay(),
						user.Gender(), user.PhoneNumber(), user.Email(), user.GreetingMessage(), "" + user.MyStoryEmotionID(), user.MyStoryMessage() ) );
		// usrC's story and location, written while usrC was logged in, are looked up by ID.
		assertEquals( "hi all", user.GetRecentMyStoryMessage( "usrC" ) );
		assertEquals( 2, user.GetRecentMyStoryEmotionID( "usrC" ) );
		assertEquals( 37.5f, user.GetUserLatitude( "usrC" ), 0 );

		// Logged in as usrC. The three requests are answered in request order.
		login( "usrC" );
		calls.clear();
		user.RequestToRenewUserNews();
		user.RequestToGetNewBoardCommentCount();
		user.RequestToGetUserAvatarFilePath( "usrB" );
		deliver();
		assertEquals( Arrays.asList( "OnRenewedUserNews 1 0", "OnReceivedNewBoardCommentCount 0" ), calls.subList( 0, 2 ) );
		// The avatar line is "OnReceivedUserAvatarFilePath usrB path", so word 2 is a path that
		// must name an existing file.
		assertTrue( new File( calls.get( 2 ).split( " " )[2] ).isFile() );

		user.ShowUserView( "usrB" );
		Intent intent = started( game );
		assertEquals( 1, intent.getIntExtra( "tabindex", 0 ) );
		assertEquals( Arrays.asList( "show", "friendinfo", "usrB" ), intent.getStringArrayListExtra( "params" ) );
	}

	@Test
	public void socialScoresFriendListsAndViews()
	{
		Activity game = NestCallerExample.start();
		join( "socA", "" );
		// socB joins with socA as recommender, which GetRecommenderID returns.
		join( "socB", "socA" );
		calls.clear();
		JRequestProcedure.AddFriend( "socA" );
		deliver();
		NestSocial social = nest.GetSocial();
		// After AddFriend, socB follows socA. RemoveFriend later turns this into FT_None.
		assertEquals( NestType.FollowerInfo.FT_FollowTo, social.GetFollowType( "socA" ) );
		assertEquals( "socA", social.GetRecommenderID() );
		NestType.FollowerInfo follower = new NestType.FollowerInfo();
		assertTrue( social.FillFollowerInfo( "socA", follower ) );
		assertEquals( "socA", follower.userID );

		// The score is only queued here and is sent by RequestToSendSocialScores. After that,
		// FillSocialScore finds 120.
		social.PushSocialScore( "KEY100", "socB", 120 );
		social.RequestToSendSocialScores();
		social.RequestToRenewSocialScore();
		social.RequestToGetFriendList( "KEY100", true );
		social.RequestToGetGameFriendList( "KEY100" );
		JRequestProcedure.RemoveFriend( "socA" );
		deliver();
		// The same one-entry list comes back both as the friend list and as the game friend list.
		String socA = "[{\"userID\":\"socA\",\"firstName\":\"\",\"lastName\":\"\",\"followType\":2}]";
		assertEquals( Arrays.asList( "OnAddedFriend socA", "OnSentSocialScores", "OnRenewedSocialScore", "OnReceivedFriendList " + socA + " " + socA,
				"OnReceivedGameFriendList " + socA, "OnRemovedFriend socA" ), calls );
		NestType.SocialScore score = new NestType.SocialScore();
		assertTrue( social.FillSocialScore( "KEY100", score ) );
		assertEquals( 120, score.socialScore );
		assertEquals( NestType.FollowerInfo.FT_None, social.GetFollowType( "socA" ) );

		login( "socA" );
		// As socA, the recommendee list names socB, who joined with socA as recommender.
		social.RequestToGetRecommendeeIDList( "recommend" );
		deliver();
		assertEquals( "OnReceivedRecommendeeIDList socB", calls.get( calls.size() - 1 ) );
		social.ShowFriendView();
		// started pops each view's intent, so each assert reads only the view just shown.
		assertEquals( 1, started( game ).getIntExtra( "tabindex", 0 ) );
		social.ShowFollowerView();
		assertEquals( "followerlist", started( game ).getStringArrayListExtra( "params" ).get( 1 ) );
		social.ShowPostingMessageView( "socB", 0, 0 );
		assertEquals( Arrays.asList( "show", "message", "socB" ), started( game ).getStringArrayListExtra( "params" ) );
	}

	@Test
	public void leaderBoardScoresShowInTheRankings()
	{
		Activity game = NestCallerExample.start();
		join( "lbdA", "" );
		calls.clear();
		NestLeaderBoards boards = nest.GetLeaderBoards();
		// 5000 goes out in the batch. The change request then sets 4200, and the rankings show
		// 4200.
		boards.PushLeaderBoardScore( "lbStage", "LBKEY", 5000 );
		boards.RequestToSendLeaderBoardScores();
		boards.RequestToChangeLeaderBooardScore( "lbStage", "LBKEY", 4200 );
		deliver();
		assertEquals( Arrays.asList( "OnSentLeaderBoardScores", "OnChangedLeaderBoardScore" ), calls );
		JRequestProcedure.GetRankings( "lbStage", 1, 20 );
		deliver();
		assertEquals( "lbdA 4200", JData.GetRankings( "lbStage" )[0].userID + " " + JData.GetRankings( "lbStage" )[0].score );
		boards.ShowLeaderBoardsView();
		assertEquals( "leaderboards", started( game ).getStringArrayListExtra( "params" ).get( 1 ) );
	}

	@Test
	public void deviceInfoAndSettings()
	{
		NestCallerExample.start();
		JLocationManager.DidUpdatedToLocation( 35.1f, 129.0f );
		NestManager.DeviceInfo device = nest.GetDeviceInfo();
		// Country and language follow the default locale, and latitude and longitude follow the
		// latest DidUpdatedToLocation.
		assertEquals( Locale.getDefault().getCountry() + " " + Locale.getDefault().getLanguage() + " 35.1 129.0",
				device.CountryCode() + " " + device.LanguageCode() + " " + device.Latitude() + " " + device.Longitude() );
		nest.GetSetting().SetServerType( "Real" );
		// The arguments land in Server's ConnectionType, MaxChunkSize and SocketTimeout, in that
		// order.
		nest.GetSetting().ChangeConnectionSetting( 1, 2048, 10 );
		assertEquals( "Real 1 2048 10", Server.ServerType + " " + Server.ConnectionType + " " + Server.MaxChunkSize + " " + Server.SocketTimeout );
	}

	@Test
	public void scoresWaitForTheirBatchWhichKeepsTheBestOrFailsWhole()
	{
		NestCallerExample.start();
		join( "batA", "" );
		calls.clear();
		NestSocial social = nest.GetSocial();
		NestLeaderBoards boards = nest.GetLeaderBoards();
		// Two pushes for one key before a send: the batch keeps the higher 50, and 30 ends up as
		// lastSocialScore.
		social.PushSocialScore( "KEY100", "batA", 30 );
		social.PushSocialScore( "KEY100", "batA", 50 );
		NestType.SocialScore score = new NestType.SocialScore();
		// Nothing can be filled until a batch has been sent.
		assertFalse( social.FillSocialScore( "KEY100", score ) );
		social.RequestToSendSocialScores();
		// The second send finds an empty batch and reports ErrorSentSocialScores.
		social.RequestToSendSocialScores();
		boards.PushLeaderBoardScore( "batStage", "BK", 900 );
		boards.RequestToSendLeaderBoardScores();
		// 300 is sent after 900, yet the server keeps the higher 900.
		boards.PushLeaderBoardScore( "batStage", "BK", 300 );
		boards.RequestToSendLeaderBoardScores();
		boards.PushLeaderBoardScore( "batStage", "BK", 950 );
		// The wrong key fails the whole batch, so 950 is not stored either and 900 remains.
		boards.PushLeaderBoardScore( "batStage", "WRONG", 999 );
		boards.RequestToSendLeaderBoardScores();
		deliver();
		assertEquals( Arrays.asList( "OnSentSocialScores", "ErrorSentSocialScores", "OnSentLeaderBoardScores", "OnSentLeaderBoardScores",
				"ErrorSentLeaderBoardScores" ), calls );
		assertTrue( social.FillSocialScore( "KEY100", score ) );
		assertEquals( 50 + " " + 30, score.socialScore + " " + score.lastSocialScore );
		assertEquals( 900, Server.FindScore( "batStage", "batA" ).score );
	}

	@Test
	public void failedRequestsReachTheErrorTwins()
	{
		NestCallerExample.start();
		join( "errA", "" );
		// Logged out, every request below fails and its Error twin is called, in request order.
		JRequestProcedure.Logout( "errA" );
		deliver();
		calls.clear();
		NestUser user = nest.GetUser();
		NestSocial social = nest.GetSocial();
		user.RequestToRenewUserNews();
		user.RequestToGetUserAvatarFilePath( "noSuchUser" );
		user.RequestToGetNewBoardCommentCount();
		social.PushSocialScore( "KEY100", "errA", 1 );
		social.RequestToSendSocialScores();
		social.RequestToRenewSocialScore();
		social.RequestToGetFriendList( "KEY100", false );
		social.RequestToGetGameFriendList( "KEY100" );
		social.RequestToGetRecommendeeIDList( "recommend" );
		nest.GetLeaderBoards().RequestToChangeLeaderBooardScore( "errStage", "EK", 1 );
		deliver();
		assertEquals( Arrays.asList( "ErrorRenewedUserNews", "ErrorReceivedUserAvatarFilePath", "ErrorReceivedNewBoardCommentCount",
				"ErrorSentSocialScores", "ErrorRenewedSocialScore", "ErrorReceivedFriendList", "ErrorReceivedGameFriendList",
				"ErrorReceivedRecommendeeIDList", "ErrorChangedLeaderBoardScore" ), calls );
	}

	@Test
	public void aDeviceWithoutAnIDIsToldAndTheGameHearsOfIt()
	{
		// A null ANDROID_ID makes start show the no-device-ID box.
		Settings.Secure.putString( RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null );
		NestCallerExample.start();
		assertEquals( JTypes.NO_DEVICE_ID, JNest.SharedInstance().GetNoDeviceID() );
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( JCustomFunction.JGetString( "msg_nodeviceid" ), Shadows.shadowOf( box ).getMessage().toString() );
		// Confirming the box reports OnReceivedInvalidData to the game.
		box.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		deliver();
		assertEquals( Arrays.asList( "OnReceivedInvalidData" ), calls );

		// A device with an ID gets no box.
		Settings.Secure.putString( RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5b1e0c7a93d2f468" );
		NestCallerExample.start();
		// The same latest dialog means this start showed no new box.
		assertEquals( box, ShadowAlertDialog.getLatestAlertDialog() );
	}
}
