/*
 * Wraps native leaderboard calls behind a Java object and holds the Responsor that receives their
 * results. The request methods return a long, and each Responsor callback receives a long request
 * number for success or error.
 */
package com.valdalin.nest;

public class NestLeaderBoards {

	private Responsor _responsor;

	public void SetResponsor(Responsor responsor) {
		_responsor = responsor;
	}

	public Responsor GetResponsor() {
		return _responsor;
	}

	public native void Initialize();
	
	public native void ShowLeaderBoardsView();
	
	public native long RequestToChangeLeaderBooardScore(String leaderboardID, String leaderboardKey, int score);
	public native void PushLeaderBoardScore(String leaderboardID, String leaderboardKey, int score);
	public native long RequestToSendLeaderBoardScores();
	
	public interface Responsor {
		void OnChangedLeaderBoardScore(long requestNum);
		void OnSentLeaderBoardScores(long requestNum);
		
		void ErrorChangedLeaderBoardScore(long requestNum);
		void ErrorSentLeaderBoardScores(long requestNum);
	}
}
