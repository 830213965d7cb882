/*
 * Stands in for libNest, the Nest native core (see README). It only forwards: every `native`
 * method declared under com.valdalin.nest (and com.valdalin.nest.JNestManager) that the code or a
 * host calls goes to the static Java method of the same name and signature in
 * nestcore.<DeclaringClass>Core (stubs/java/nestcore; a nested class Outer.Inner maps to
 * Outer_InnerCore; an instance native drops its `this`).
 * Generated from the Java declarations, less the natives that nothing calls.
 */
#include <jni.h>

/* Looks the core method up once; FindClass uses the loader of the class whose native runs. */
static int Bind( JNIEnv *env, jclass *cls, jmethodID *mid, const char *core, const char *name, const char *sig )
{
	jclass c;
	jmethodID id;
	if( *mid != NULL )
		return 1;
	c = (*env)->FindClass( env, core );
	if( c == NULL )
		return 0;
	id = (*env)->GetStaticMethodID( env, c, name, sig );
	if( id == NULL )
		return 0;
	*cls = (jclass)(*env)->NewGlobalRef( env, c );
	*mid = id;
	return 1;
}

#define ARGS( n ) static jclass c; static jmethodID m; jvalue v[n];
#define BIND( core, name, sig, fail ) if( !Bind( env, &c, &m, "nestcore/" core, name, sig ) ) return fail
#define CALL( T ) (*env)->CallStatic##T##MethodA( env, c, m, v )

JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_JNest_DefinedFMate( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "JNestCore", "DefinedFMate", "()Z", 0 ); return CALL( Boolean ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_JNest_GetNoDeviceID( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "JNestCore", "GetNoDeviceID", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_OnEvent( JNIEnv *env, jclass s, jint a0 )
{ ARGS( 1 ) v[0].i = a0; BIND( "JNestManagerCore", "OnEvent", "(I)V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_OnEventS( JNIEnv *env, jclass s, jint a0, jobject a1, jlong a2 )
{ ARGS( 3 ) v[0].i = a0; v[1].l = a1; v[2].j = a2; BIND( "JNestManagerCore", "OnEventS", "(ILjava/lang/String;J)V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_CheckAvatarFileManagementEvent( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JNestManagerCore", "CheckAvatarFileManagementEvent", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_StopAvatarFileManagement( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JNestManagerCore", "StopAvatarFileManagement", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_Login( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JNestManagerCore", "Login", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_LoginUsingAuthInfo( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JNestManagerCore", "LoginUsingAuthInfo", "()V",  ); CALL( Void ); }
JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_JNestManager_ForcedLogin( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JNestManagerCore", "ForcedLogin", "()Z", 0 ); return CALL( Boolean ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_ShowMainDlg( JNIEnv *env, jclass s, jboolean a0 )
{ ARGS( 1 ) v[0].z = a0; BIND( "JNestManagerCore", "ShowMainDlg", "(Z)V",  ); CALL( Void ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_JNestManager_GetFunctionString( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JNestManagerCore", "GetFunctionString", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_OnFunction( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JNestManagerCore", "OnFunction", "(Ljava/lang/String;)V",  ); CALL( Void ); }
JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_JNestManager_IsSocialScoring( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JNestManagerCore", "IsSocialScoring", "()Z", 0 ); return CALL( Boolean ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_NotifyNewFollowerInfo( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JNestManagerCore", "NotifyNewFollowerInfo", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_JNestManager_UpdateNewFollowerInfo( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JNestManagerCore", "UpdateNewFollowerInfo", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestLeaderBoards_Initialize( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestLeaderBoardsCore", "Initialize", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestLeaderBoards_ShowLeaderBoardsView( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestLeaderBoardsCore", "ShowLeaderBoardsView", "()V",  ); CALL( Void ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestLeaderBoards_RequestToChangeLeaderBooardScore( JNIEnv *env, jobject s, jobject a0, jobject a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].l = a1; v[2].i = a2; BIND( "NestLeaderBoardsCore", "RequestToChangeLeaderBooardScore", "(Ljava/lang/String;Ljava/lang/String;I)J", 0 ); return CALL( Long ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestLeaderBoards_PushLeaderBoardScore( JNIEnv *env, jobject s, jobject a0, jobject a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].l = a1; v[2].i = a2; BIND( "NestLeaderBoardsCore", "PushLeaderBoardScore", "(Ljava/lang/String;Ljava/lang/String;I)V",  ); CALL( Void ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestLeaderBoards_RequestToSendLeaderBoardScores( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestLeaderBoardsCore", "RequestToSendLeaderBoardScores", "()J", 0 ); return CALL( Long ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestManager_NestInitialize( JNIEnv *env, jobject s, jboolean a0, jobject a1, jobject a2, jobject a3, jboolean a4, jboolean a5, jint a6 )
{ ARGS( 7 ) v[0].z = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].z = a4; v[5].z = a5; v[6].i = a6; BIND( "NestManagerCore", "NestInitialize", "(ZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;ZZI)V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestManager_Pause( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManagerCore", "Pause", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestManager_Resume( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManagerCore", "Resume", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestManager_Login( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManagerCore", "Login", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestManager_ShowMainView( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManagerCore", "ShowMainView", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestManager_HideMainView( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManagerCore", "HideMainView", "()V",  ); CALL( Void ); }
JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_NestManager_IsShowMainView( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManagerCore", "IsShowMainView", "()Z", 0 ); return CALL( Boolean ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestManager_00024DeviceInfo_CountryCode( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManager_DeviceInfoCore", "CountryCode", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestManager_00024DeviceInfo_LanguageCode( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManager_DeviceInfoCore", "LanguageCode", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jfloat JNICALL Java_com_valdalin_nest_NestManager_00024DeviceInfo_Latitude( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManager_DeviceInfoCore", "Latitude", "()F", 0 ); return CALL( Float ); }
JNIEXPORT jfloat JNICALL Java_com_valdalin_nest_NestManager_00024DeviceInfo_Longitude( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestManager_DeviceInfoCore", "Longitude", "()F", 0 ); return CALL( Float ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestManager_00024Setting_ChangeConnectionSetting( JNIEnv *env, jobject s, jint a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].i = a0; v[1].i = a1; v[2].i = a2; BIND( "NestManager_SettingCore", "ChangeConnectionSetting", "(III)V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestManager_00024Setting_SetServerType( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestManager_SettingCore", "SetServerType", "(Ljava/lang/String;)V",  ); CALL( Void ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestProj_entry( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestProjCore", "entry", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestProj_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestProjCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestProj_GetUserInfoPrivacy( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestProjCore", "GetUserInfoPrivacy", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoPrivacy;", 0 ); return CALL( Object ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestSocial_Initialize( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestSocialCore", "Initialize", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestSocial_PushSocialScore( JNIEnv *env, jobject s, jobject a0, jobject a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].l = a1; v[2].i = a2; BIND( "NestSocialCore", "PushSocialScore", "(Ljava/lang/String;Ljava/lang/String;I)V",  ); CALL( Void ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_NestSocial_GetFollowType( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestSocialCore", "GetFollowType", "(Ljava/lang/String;)I", 0 ); return CALL( Int ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestSocial_RequestToSendSocialScores( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestSocialCore", "RequestToSendSocialScores", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestSocial_GetRecommenderID( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestSocialCore", "GetRecommenderID", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestSocial_ShowFriendView( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestSocialCore", "ShowFriendView", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestSocial_ShowFollowerView( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestSocialCore", "ShowFollowerView", "()V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestSocial_ShowPostingMessageView( JNIEnv *env, jobject s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "NestSocialCore", "ShowPostingMessageView", "(Ljava/lang/String;II)V",  ); CALL( Void ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestSocial_RequestToRenewSocialScore( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestSocialCore", "RequestToRenewSocialScore", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestSocial_RequestToGetFriendList( JNIEnv *env, jobject s, jobject a0, jboolean a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].z = a1; BIND( "NestSocialCore", "RequestToGetFriendList", "(Ljava/lang/String;Z)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestSocial_RequestToGetGameFriendList( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestSocialCore", "RequestToGetGameFriendList", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestSocial_RequestToGetRecommendeeIDList( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestSocialCore", "RequestToGetRecommendeeIDList", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_NestSocial_FillSocialScore( JNIEnv *env, jobject s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "NestSocialCore", "FillSocialScore", "(Ljava/lang/String;Lcom/valdalin/nest/NestType$SocialScore;)Z", 0 ); return CALL( Boolean ); }
JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_NestSocial_FillFollowerInfo( JNIEnv *env, jobject s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "NestSocialCore", "FillFollowerInfo", "(Ljava/lang/String;Lcom/valdalin/nest/NestType$FollowerInfo;)Z", 0 ); return CALL( Boolean ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestUser_Initialize( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "Initialize", "()V",  ); CALL( Void ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_UserID( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "UserID", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_FirstName( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "FirstName", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_LastName( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "LastName", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_BirthYear( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "BirthYear", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_BirthMonth( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "BirthMonth", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_BirthDay( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "BirthDay", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_Gender( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "Gender", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_PhoneNumber( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "PhoneNumber", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_Email( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "Email", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_GreetingMessage( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "GreetingMessage", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_NestUser_MyStoryEmotionID( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "MyStoryEmotionID", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_MyStoryMessage( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "MyStoryMessage", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestUser_MyStoryTime( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "MyStoryTime", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_GetMyStoryEmotionPath( JNIEnv *env, jobject s, jint a0 )
{ ARGS( 1 ) v[0].i = a0; BIND( "NestUserCore", "GetMyStoryEmotionPath", "(I)Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jfloat JNICALL Java_com_valdalin_nest_NestUser_GetUserLatitude( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestUserCore", "GetUserLatitude", "(Ljava/lang/String;)F", 0 ); return CALL( Float ); }
JNIEXPORT jfloat JNICALL Java_com_valdalin_nest_NestUser_GetUserLongitude( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestUserCore", "GetUserLongitude", "(Ljava/lang/String;)F", 0 ); return CALL( Float ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_NestUser_GetRecentMyStoryID( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestUserCore", "GetRecentMyStoryID", "(Ljava/lang/String;)I", 0 ); return CALL( Int ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestUser_GetRecentMyStoryTime( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestUserCore", "GetRecentMyStoryTime", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_GetRecentMyStoryMessage( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestUserCore", "GetRecentMyStoryMessage", "(Ljava/lang/String;)Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_NestUser_GetRecentMyStoryEmotionID( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestUserCore", "GetRecentMyStoryEmotionID", "(Ljava/lang/String;)I", 0 ); return CALL( Int ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_NestUser_ShowUserView( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestUserCore", "ShowUserView", "(Ljava/lang/String;)V",  ); CALL( Void ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestUser_RequestToRenewUserNews( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "RequestToRenewUserNews", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestUser_RequestToGetUserAvatarFilePath( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "NestUserCore", "RequestToGetUserAvatarFilePath", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_NestUser_DefaultAvatarPath( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "DefaultAvatarPath", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_NestUser_RequestToGetNewBoardCommentCount( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "NestUserCore", "RequestToGetNewBoardCommentCount", "()J", 0 ); return CALL( Long ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_core_JCustomFunction_nativeInit( JNIEnv *env, jobject s )
{ ARGS( 1 ) BIND( "JCustomFunctionCore", "nativeInit", "()V",  ); CALL( Void ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetStatus( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetStatus", "()Lcom/valdalin/nest/data/Status;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetUserID( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetUserID", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetGameLeaderBoards( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetGameLeaderBoards", "(Ljava/lang/String;)[Lcom/valdalin/nest/data/LeaderBoardInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetMaxIDLength( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetMaxIDLength", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetMinIDLength( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetMinIDLength", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetMaxNameLength( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetMaxNameLength", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetMaxPhoneLength( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetMaxPhoneLength", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetMinPhoneLength( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetMinPhoneLength", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetMaxPwdLength( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetMaxPwdLength", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetMinPwdLength( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetMinPwdLength", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetMaxGreetingLength( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetMaxGreetingLength", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetAuthKey( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetAuthKey", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetUserInfo( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetUserInfo", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetSocialScore( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetSocialScore", "(Ljava/lang/String;)Lcom/valdalin/nest/data/SocialScore;", 0 ); return CALL( Object ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetFriendCount( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetFriendCount", "(Ljava/lang/String;)I", 0 ); return CALL( Int ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetFriendInfoFromIndex( JNIEnv *env, jclass s, jobject a0, jint a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].i = a1; BIND( "JDataCore", "GetFriendInfoFromIndex", "(Ljava/lang/String;I)Lcom/valdalin/nest/data/FollowerInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_core_JData_FillArticleCategoryInfo( JNIEnv *env, jclass s, jint a0, jobject a1 )
{ ARGS( 2 ) v[0].i = a0; v[1].l = a1; BIND( "JDataCore", "FillArticleCategoryInfo", "(ILcom/valdalin/nest/data/ArticleCategoryInfo;)Z", 0 ); return CALL( Boolean ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetArticleCategoryCount( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetArticleCategoryCount", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_core_JData_FillMessageInfo( JNIEnv *env, jclass s, jint a0, jobject a1 )
{ ARGS( 2 ) v[0].i = a0; v[1].l = a1; BIND( "JDataCore", "FillMessageInfo", "(ILcom/valdalin/nest/data/MessageInfo;)Z", 0 ); return CALL( Boolean ); }
JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_core_JData_FillBannerInfo( JNIEnv *env, jclass s, jint a0, jobject a1 )
{ ARGS( 2 ) v[0].i = a0; v[1].l = a1; BIND( "JDataCore", "FillBannerInfo", "(ILcom/valdalin/nest/data/BannerInfo;)Z", 0 ); return CALL( Boolean ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetBannerInfoCount( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetBannerInfoCount", "()I", 0 ); return CALL( Int ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetActivateInfo( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetActivateInfo", "()Lcom/valdalin/nest/data/ActivateInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetFollowType( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetFollowType", "(Ljava/lang/String;)I", 0 ); return CALL( Int ); }
JNIEXPORT jboolean JNICALL Java_com_valdalin_nest_core_JData_FillMyStoryInfo( JNIEnv *env, jclass s, jint a0, jobject a1 )
{ ARGS( 2 ) v[0].i = a0; v[1].l = a1; BIND( "JDataCore", "FillMyStoryInfo", "(ILcom/valdalin/nest/data/MyStoryInfo;)Z", 0 ); return CALL( Boolean ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetCurrentUserInfo( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetCurrentUserInfo", "()Lcom/valdalin/nest/data/UserInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetCurrentGameInfo( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetCurrentGameInfo", "()Lcom/valdalin/nest/data/GameInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetCurrentBasicUserInfo( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetCurrentBasicUserInfo", "()Lcom/valdalin/nest/data/BasicUserInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetAllGameNewsID( JNIEnv *env, jclass s, jint a0 )
{ ARGS( 1 ) v[0].i = a0; BIND( "JDataCore", "GetAllGameNewsID", "(I)[Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetGameNews( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetGameNews", "(Ljava/lang/String;)[Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetNewsInfo( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetNewsInfo", "(Ljava/lang/String;)Lcom/valdalin/nest/data/NewsInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetGameCodeContainer( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetGameCodeContainer", "()[Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetGameInfo( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetGameInfo", "(Ljava/lang/String;)Lcom/valdalin/nest/data/GameInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetGameFriends( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetGameFriends", "(Ljava/lang/String;)Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jint JNICALL Java_com_valdalin_nest_core_JData_GetRankingCategoryIndex( JNIEnv *env, jclass s, jint a0 )
{ ARGS( 1 ) v[0].i = a0; BIND( "JDataCore", "GetRankingCategoryIndex", "(I)I", 0 ); return CALL( Int ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetLastweekRankings( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetLastweekRankings", "()[Lcom/valdalin/nest/data/RankingInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetCountryRankings( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetCountryRankings", "()[Lcom/valdalin/nest/data/RankingInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetRankings( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetRankings", "(Ljava/lang/String;)[Lcom/valdalin/nest/data/RankingInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetFriendsRanking( JNIEnv *env, jclass s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "JDataCore", "GetFriendsRanking", "(Ljava/lang/String;Ljava/lang/String;)[Lcom/valdalin/nest/data/RankingInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetUserRankingInfo( JNIEnv *env, jclass s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "JDataCore", "GetUserRankingInfo", "(Ljava/lang/String;Ljava/lang/String;)Lcom/valdalin/nest/data/RankingInfo;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetGameKey( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JDataCore", "GetGameKey", "()Ljava/lang/String;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_core_JData_GetBasicUserInfo( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JDataCore", "GetBasicUserInfo", "(Ljava/lang/String;)Lcom/valdalin/nest/data/BasicUserInfo;", 0 ); return CALL( Object ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_core_JData_FillBasicUserInfo( JNIEnv *env, jclass s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "JDataCore", "FillBasicUserInfo", "(Ljava/lang/String;Lcom/valdalin/nest/data/BasicUserInfo;)V",  ); CALL( Void ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_core_JRequestProcedure_OnNetworkLoop( JNIEnv *env, jclass s, jboolean a0 )
{ ARGS( 1 ) v[0].z = a0; BIND( "JRequestProcedureCore", "OnNetworkLoop", "(Z)V",  ); CALL( Void ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_AutoLogin( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JRequestProcedureCore", "AutoLogin", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_Login( JNIEnv *env, jclass s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "JRequestProcedureCore", "Login", "(Ljava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_Logout( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "Logout", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_CheckID( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "CheckID", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_Join( JNIEnv *env, jclass s, jobject a0, jobject a1, jobject a2, jobject a3, jobject a4, jobject a5, jobject a6, jobject a7, jobject a8, jobject a9, jobject a10, jint a11, jobject a12 )
{ ARGS( 13 ) v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].l = a5; v[6].l = a6; v[7].l = a7; v[8].l = a8; v[9].l = a9; v[10].l = a10; v[11].i = a11; v[12].l = a12; BIND( "JRequestProcedureCore", "Join", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[BILjava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_UserInfo( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "UserInfo", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_CheckEmail( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "CheckEmail", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_ChangeProfile( JNIEnv *env, jclass s, jobject a0, jobject a1, jobject a2, jobject a3, jobject a4, jboolean a5, jobject a6, jobject a7 )
{ ARGS( 8 ) v[0].l = a0; v[1].l = a1; v[2].l = a2; v[3].l = a3; v[4].l = a4; v[5].z = a5; v[6].l = a6; v[7].l = a7; BIND( "JRequestProcedureCore", "ChangeProfile", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZLjava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_ChangePhone( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "ChangePhone", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_ChangeEmail( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "ChangeEmail", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_ChangePassword( JNIEnv *env, jclass s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "JRequestProcedureCore", "ChangePassword", "(Ljava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_ChangeGender( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "ChangeGender", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_ChangeGreeting( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "ChangeGreeting", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_ChangeUserAvator( JNIEnv *env, jclass s, jint a0 )
{ ARGS( 1 ) v[0].i = a0; BIND( "JRequestProcedureCore", "ChangeUserAvator", "(I)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_UploadImage( JNIEnv *env, jclass s, jint a0, jobject a1, jint a2 )
{ ARGS( 3 ) v[0].i = a0; v[1].l = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "UploadImage", "(I[BI)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_SearchUser( JNIEnv *env, jclass s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "SearchUser", "(Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_FindPhoneFriend( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "FindPhoneFriend", "([Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_FindSNSFriend( JNIEnv *env, jclass s, jint a0, jobject a1 )
{ ARGS( 2 ) v[0].i = a0; v[1].l = a1; BIND( "JRequestProcedureCore", "FindSNSFriend", "(I[Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_AddFriend( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "AddFriend", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_RemoveFriend( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "RemoveFriend", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetFriendScore( JNIEnv *env, jclass s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "JRequestProcedureCore", "GetFriendScore", "(Ljava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetSimpleFollowerListOnly( JNIEnv *env, jclass s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "GetSimpleFollowerListOnly", "(Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetSimpleFriendListOnly( JNIEnv *env, jclass s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "GetSimpleFriendListOnly", "(Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetFriendListOnly( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "GetFriendListOnly", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetGameFriendListN( JNIEnv *env, jclass s, jobject a0, jobject a1, jint a2, jint a3 )
{ ARGS( 4 ) v[0].l = a0; v[1].l = a1; v[2].i = a2; v[3].i = a3; BIND( "JRequestProcedureCore", "GetGameFriendListN", "(Ljava/lang/String;Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetLeaderBoardList( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "GetLeaderBoardList", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetScore( JNIEnv *env, jclass s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "JRequestProcedureCore", "GetScore", "(Ljava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetRankings( JNIEnv *env, jclass s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "GetRankings", "(Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetCountryRankings( JNIEnv *env, jclass s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "GetCountryRankings", "(Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetLastweekRankings( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "GetLastweekRankings", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_FindNearbyUser( JNIEnv *env, jclass s, jint a0 )
{ ARGS( 1 ) v[0].i = a0; BIND( "JRequestProcedureCore", "FindNearbyUser", "(I)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_MessageRead( JNIEnv *env, jclass s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "MessageRead", "(Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_MessageSend( JNIEnv *env, jclass s, jobject a0, jobject a1, jobject a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].l = a1; v[2].l = a2; BIND( "JRequestProcedureCore", "MessageSend", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_MessageDel( JNIEnv *env, jclass s, jobject a0, jint a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].i = a1; BIND( "JRequestProcedureCore", "MessageDel", "(Ljava/lang/String;I)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_TodayRead( JNIEnv *env, jclass s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "TodayRead", "(Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_TodayWrite( JNIEnv *env, jclass s, jobject a0, jint a1, jobject a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].l = a2; BIND( "JRequestProcedureCore", "TodayWrite", "(Ljava/lang/String;ILjava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_TodayDel( JNIEnv *env, jclass s, jobject a0, jint a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].i = a1; BIND( "JRequestProcedureCore", "TodayDel", "(Ljava/lang/String;I)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_TodayChg( JNIEnv *env, jclass s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "TodayChg", "(Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_RecomEquivalentLevelUser( JNIEnv *env, jclass s, jint a0 )
{ ARGS( 1 ) v[0].i = a0; BIND( "JRequestProcedureCore", "RecomEquivalentLevelUser", "(I)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_RecomHighLevelUser( JNIEnv *env, jclass s, jint a0 )
{ ARGS( 1 ) v[0].i = a0; BIND( "JRequestProcedureCore", "RecomHighLevelUser", "(I)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_RecomOtherOppositeUser( JNIEnv *env, jclass s, jint a0 )
{ ARGS( 1 ) v[0].i = a0; BIND( "JRequestProcedureCore", "RecomOtherOppositeUser", "(I)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_SendInvitingEmail( JNIEnv *env, jclass s, jobject a0, jobject a1, jobject a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].l = a1; v[2].l = a2; BIND( "JRequestProcedureCore", "SendInvitingEmail", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetGameNews( JNIEnv *env, jclass s, jobject a0, jint a1, jint a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].i = a1; v[2].i = a2; BIND( "JRequestProcedureCore", "GetGameNews", "(Ljava/lang/String;II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetGameList( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JRequestProcedureCore", "GetGameList", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetGameInfoView( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "GetGameInfoView", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetBoardCategory( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JRequestProcedureCore", "GetBoardCategory", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetNewCommentCount( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JRequestProcedureCore", "GetNewCommentCount", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_GetNewCommentConfirm( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JRequestProcedureCore", "GetNewCommentConfirm", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_WriteBoard( JNIEnv *env, jclass s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "JRequestProcedureCore", "WriteBoard", "(Ljava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_WriteComment( JNIEnv *env, jclass s, jobject a0, jobject a1, jobject a2 )
{ ARGS( 3 ) v[0].l = a0; v[1].l = a1; v[2].l = a2; BIND( "JRequestProcedureCore", "WriteComment", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_core_JRequestProcedure_AnalyzeResult( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JRequestProcedureCore", "AnalyzeResult", "()V",  ); CALL( Void ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_NestBanner( JNIEnv *env, jclass s, jint a0, jint a1 )
{ ARGS( 2 ) v[0].i = a0; v[1].i = a1; BIND( "JRequestProcedureCore", "NestBanner", "(II)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_EcertPassword( JNIEnv *env, jclass s, jobject a0, jobject a1 )
{ ARGS( 2 ) v[0].l = a0; v[1].l = a1; BIND( "JRequestProcedureCore", "EcertPassword", "(Ljava/lang/String;Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_EcertResend( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "EcertResend", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_EcertSendQuit( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JRequestProcedureCore", "EcertSendQuit", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_InvitingInfo( JNIEnv *env, jclass s )
{ ARGS( 1 ) BIND( "JRequestProcedureCore", "InvitingInfo", "()J", 0 ); return CALL( Long ); }
JNIEXPORT jlong JNICALL Java_com_valdalin_nest_core_JRequestProcedure_CheckExistID( JNIEnv *env, jclass s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "JRequestProcedureCore", "CheckExistID", "(Ljava/lang/String;)J", 0 ); return CALL( Long ); }
JNIEXPORT void JNICALL Java_com_valdalin_nest_location_JLocationManager_DidUpdatedToLocation( JNIEnv *env, jclass s, jfloat a0, jfloat a1 )
{ ARGS( 2 ) v[0].f = a0; v[1].f = a1; BIND( "JLocationManagerCore", "DidUpdatedToLocation", "(FF)V",  ); CALL( Void ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_FriendInfoLayout_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "FriendInfoLayoutCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_FriendInfoLayout_GetUserInfoPrivacy( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "FriendInfoLayoutCore", "GetUserInfoPrivacy", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoPrivacy;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_PhotosLayout_GetUserInfoPrivacy( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "PhotosLayoutCore", "GetUserInfoPrivacy", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoPrivacy;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_UserInfoLayout_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "UserInfoLayoutCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_adapter_home_UserProfileViewAdapter_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "UserProfileViewAdapterCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_adapter_userinfo_UserInfoHeaderViewAdapter_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "UserInfoHeaderViewAdapterCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_AddFriendLayoutController_GetUserInfoPrivacy( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "AddFriendLayoutControllerCore", "GetUserInfoPrivacy", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoPrivacy;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_AddFriendsLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "AddFriendsLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_AddFriendsLayoutController_GetUserInfoPrivacy( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "AddFriendsLayoutControllerCore", "GetUserInfoPrivacy", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoPrivacy;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_BoardsNMsgLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "BoardsNMsgLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_EditInfoLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "EditInfoLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_EditInfoLayoutController_GetUserInfoPrivacy( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "EditInfoLayoutControllerCore", "GetUserInfoPrivacy", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoPrivacy;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_FriendInfoLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "FriendInfoLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_FriendsLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "FriendsLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_GameListLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "GameListLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_GamesLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "GamesLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_HomeLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "HomeLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_MainActivity_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "MainActivityCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_UserInfoLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "UserInfoLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_UserPageLayoutController_GetUserInfoDetail( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "UserPageLayoutControllerCore", "GetUserInfoDetail", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoDetail;", 0 ); return CALL( Object ); }
JNIEXPORT jobject JNICALL Java_com_valdalin_nest_ui_main_UserPageLayoutController_GetUserInfoPrivacy( JNIEnv *env, jobject s, jobject a0 )
{ ARGS( 1 ) v[0].l = a0; BIND( "UserPageLayoutControllerCore", "GetUserInfoPrivacy", "(Ljava/lang/String;)Lcom/valdalin/nest/data/UserInfoPrivacy;", 0 ); return CALL( Object ); }
