package nestcore;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;

import java.util.ArrayList;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.NestLeaderBoards (see README):
 * libNest (stubs/native/nest.c) forwards each of its natives here; state lives in Server. The first
 * score sent to a leaderboard ID makes that board for the current game, with the key it came with;
 * later scores need the same key. Requests answer through NestLeaderBoards.Responsor.
 */
public class NestLeaderBoardsCore
{
	public static void Initialize()
	{
	}

	public static void ShowLeaderBoardsView()
	{
		JNestManagerCore.ShowMain(0, new String[] { "show", "leaderboards" });
	}

	/** Sets the signed-in user's score on the board, lower or higher. */
	public static long RequestToChangeLeaderBooardScore( String leaderboardID, String leaderboardKey, int score )
	{
		long id = Events.NewHostRequest(EventType.ET_OnChangedLeaderBoardScore);
		ArrayList<String[]> one = new ArrayList<String[]>();
		one.add(new String[] { leaderboardID, leaderboardKey, Integer.toString(score) });
		if(Apply(one, false))
			Events.Post(EventType.ET_OnChangedLeaderBoardScore, null, id);
		else
			Events.PostError("leaderboard", id);
		return id;
	}

	/** Kept until RequestToSendLeaderBoardScores sends every pushed score at once. */
	public static void PushLeaderBoardScore( String leaderboardID, String leaderboardKey, int score )
	{
		synchronized(Server.PendingLeaderBoardScores)
		{
			Server.PendingLeaderBoardScores.add(new String[] { leaderboardID, leaderboardKey, Integer.toString(score) });
		}
	}

	/** Each board keeps the user's best score; the batch fails whole (nothing kept) on a wrong key. */
	public static long RequestToSendLeaderBoardScores()
	{
		long id = Events.NewHostRequest(EventType.ET_OnSentLeaderBoardScoreBatch);
		ArrayList<String[]> batch;
		synchronized(Server.PendingLeaderBoardScores)
		{
			batch = new ArrayList<String[]>(Server.PendingLeaderBoardScores);
			Server.PendingLeaderBoardScores.clear();
		}
		if(!batch.isEmpty() && Apply(batch, true))
			Events.Post(EventType.ET_OnSentLeaderBoardScoreBatch, null, id);
		else
			Events.PostError("leaderboard", id);
		return id;
	}

	private static boolean Apply( ArrayList<String[]> scores, boolean keepBest )
	{
		if(Server.Current() == null)
			return false;
		for(String[] s : scores)
		{
			Server.LeaderBoard board = Server.LeaderBoards.get(s[0]);
			if(board != null && board.key != null && !board.key.equals(s[1]))
				return false;
		}
		long now = System.currentTimeMillis();
		for(String[] s : scores)
		{
			if(!Server.LeaderBoards.containsKey(s[0]))
				Games.AddLeaderBoard(Server.GameCode, s[0], s[0]).key = s[1];
			int value = Integer.parseInt(s[2]);
			Server.Score score = Server.FindScore(s[0], Server.CurrentUserID);
			if(score == null)
				Games.AddScore(s[0], Server.CurrentUserID, value, now, JCustomFunction.GetLocaleCode());
			else if(!keepBest || value > score.score)
			{
				score.score = value;
				score.time = now;
			}
		}
		return true;
	}
}
