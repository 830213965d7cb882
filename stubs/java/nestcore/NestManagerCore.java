package nestcore;

import com.valdalin.nest.ui.main.MainUIController;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.NestManager (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class NestManagerCore
{
	public static void NestInitialize( boolean useLandscape, String openCommandMessage, String gameCode, String gameKey, boolean canScoringAfterJoin, boolean isForcingLogin, int marketType )
	{
		Server.UseLandscape = useLandscape;
		Server.FunctionString = openCommandMessage;
		Server.GameCode = gameCode;
		Server.GameKey = gameKey;
		Server.SocialScoring = canScoringAfterJoin;
		Server.ForcedLogin = isForcingLogin;
		Server.MarketType = marketType;
	}

	/** While paused, the core's network loop delivers nothing (JRequestProcedureCore.AnalyzeResult). */
	public static void Pause()
	{
		Server.Paused = true;
	}

	public static void Resume()
	{
		Server.Paused = false;
	}

	public static void Login()
	{
		JNestManagerCore.Login();
	}

	public static void ShowMainView()
	{
		JNestManagerCore.ShowMainDlg(true);
	}

	public static void HideMainView()
	{
		JNestManagerCore.ShowMainDlg(false);
	}

	public static boolean IsShowMainView()
	{
		return MainUIController.IsShow();
	}
}
