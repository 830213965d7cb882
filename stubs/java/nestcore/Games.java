package nestcore;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.data.RankingInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stands in for the Nest server's games (see README): the game list, news (game code "0" = news of
 * Nest itself), the friends playing a game and the rankings of the leaderboards in
 * Server.LeaderBoards / Server.Scores. Games, news, boards and other players' scores are put here
 * by a test's seeding calls; the JData getters hand out what the client last fetched.
 */
public class Games
{
	public static final LinkedHashMap<String, GameInfo> List = new LinkedHashMap<String, GameInfo>();
	/** Latest last. */
	public static final ArrayList<NewsInfo> News = new ArrayList<NewsInfo>();

	// What the client last fetched.
	private static String[] _gameCodes = new String[0];
	private static String[] _allNews = new String[0];
	private static final HashMap<String, String[]> _gameNews = new HashMap<String, String[]>();
	private static final HashMap<String, String> _gameFriends = new HashMap<String, String>();
	private static final HashMap<EventType, RankingInfo[]> _rankings = new HashMap<EventType, RankingInfo[]>();

	/** Forgets everything (a test's clean start). */
	public static void Reset()
	{
		List.clear();
		News.clear();
		_gameCodes = _allNews = new String[0];
		_gameNews.clear();
		_gameFriends.clear();
		_rankings.clear();
	}

	/** The description page and the screenshot are on the base URL. */
	public static GameInfo AddGame(String code, String name, String company, String release)
	{
		GameInfo g = new GameInfo();
		g.code = code;
		g.name = name;
		g.company = company;
		g.release = release;
		g.screen = JCustomFunction.BASE_URL + "/game/screen?code=" + code;
		g.info = JCustomFunction.BASE_URL.replaceFirst("^http://", "") + "/game/info?code=" + code;
		List.put(code, g);
		return g;
	}

	public static String AddNews(String gameCode, String title)
	{
		NewsInfo n = new NewsInfo();
		n.newsID = Integer.toString(News.size() + 1);
		n.gameCode = gameCode;
		n.title = title;
		News.add(n);
		return n.newsID;
	}

	public static Server.LeaderBoard AddLeaderBoard(String gameCode, String code, String name)
	{
		Server.LeaderBoard b = new Server.LeaderBoard();
		b.gameCode = gameCode;
		b.code = code;
		b.name = name;
		Server.LeaderBoards.put(code, b);
		return b;
	}

	/** A score a player sent from a device of the locale country ("en_US"). */
	public static void AddScore(String board, String userID, int score, long time, String country)
	{
		Server.Score s = new Server.Score();
		s.board = board;
		s.userID = userID;
		s.score = score;
		s.time = time;
		s.country = country;
		Server.Scores.add(s);
	}

	// -------------------------------------------------------------------------------
	// Games and news

	public static long GetGameList()
	{
		long id = Events.NewRequest();
		_gameCodes = List.keySet().toArray(new String[List.size()]);
		Events.Post(EventType.ET_OnReceiveGameList, null, id);
		return id;
	}

	public static String[] GetGameCodeContainer()
	{
		return _gameCodes;
	}

	/** A game nobody seeded (e.g. the one the host initialized with) is known by its code only. */
	public static GameInfo GetGameInfo(String code)
	{
		GameInfo g = List.get(code);
		if(g == null)
		{
			g = new GameInfo();
			g.code = code == null ? "" : code;
			g.name = g.code;
			g.company = g.release = g.screen = g.info = "";
		}
		return g;
	}

	public static long GetGameInfoView(String code)
	{
		long id = Events.NewRequest();
		if(List.containsKey(code))
			Events.Post(EventType.ET_OnReceiveGameInfoView, new String[] { code }, id);
		else
			Events.PostError("no game", id);
		return id;
	}

	/**
	 * "-1": the news of every game (not Nest's); "0": the news of Nest; otherwise the news of one game, all of
	 * them for (0, 0), else count of them from the start-th (1 = the newest).
	 */
	public static long GetGameNews(String code, int start, int count)
	{
		long id = Events.NewRequest();
		ArrayList<String> ids = new ArrayList<String>();
		for(int i = News.size() - 1; i >= 0; i--)
			if(code.equals("-1") ? !News.get(i).gameCode.equals("0") : News.get(i).gameCode.equals(code))
				ids.add(News.get(i).newsID);
		if(code.equals("-1"))
		{
			_allNews = ids.toArray(new String[ids.size()]);
			Events.Post(EventType.ET_OnReceivedAllNews, null, id);
			return id;
		}
		_gameNews.put(code, Page(ids, start, count).toArray(new String[0]));
		Events.Post(code.equals("0") ? EventType.ET_OnReceivedSNSNews : start == 0 && count == 0 ? EventType.ET_OnReceivedAllNews : EventType.ET_OnReceivedGameNews, new String[] { code }, id);
		return id;
	}

	/** newsCount 0 = all. */
	public static String[] GetAllGameNewsID(int newsCount)
	{
		if(newsCount <= 0 || newsCount >= _allNews.length)
			return _allNews;
		String[] ids = new String[newsCount];
		System.arraycopy(_allNews, 0, ids, 0, newsCount);
		return ids;
	}

	public static String[] GetGameNews(String code)
	{
		String[] ids = _gameNews.get(code);
		return ids == null ? new String[0] : ids;
	}

	public static NewsInfo GetNewsInfo(String newsID)
	{
		for(NewsInfo n : News)
			if(n.newsID.equals(newsID))
				return n;
		return null;
	}

	/** The friends of adid who play the game; the last param is the game code. */
	public static long GetGameFriendListN(String adid, String code, int start, int count)
	{
		long id = Events.NewRequest();
		ArrayList<String> ids = new ArrayList<String>();
		for(String friend : Server.FriendsOf(adid))
			if(Server.Find(friend) != null && Server.Find(friend).games.contains(code))
				ids.add(friend);
		ArrayList<String> params = new ArrayList<String>(Page(ids, start, count));
		_gameFriends.put(code, String.join(" ", params));
		params.add(code);
		Events.Post(EventType.ET_OnGameFriendListN, params.toArray(new String[params.size()]), id);
		return id;
	}

	/** Ids separated by spaces, "" = none. */
	public static String GetGameFriends(String code)
	{
		String ids = _gameFriends.get(code);
		return ids == null ? "" : ids;
	}

	/** count items from the start-th (1 = the first); count 0 = all of them. */
	static <T> List<T> Page(List<T> items, int start, int count)
	{
		int from = Math.min(Math.max(start - 1, 0), items.size());
		return items.subList(from, count <= 0 ? items.size() : Math.min(from + count, items.size()));
	}

	// -------------------------------------------------------------------------------
	// Leaderboards

	public static long GetLeaderBoardList(String gameCode)
	{
		long id = Events.NewRequest();
		Events.Post(EventType.ET_OnReceivedGameLeaderBoards, new String[] { gameCode }, id);
		return id;
	}

	public static LeaderBoardInfo[] GetGameLeaderBoards(String gameCode)
	{
		ArrayList<LeaderBoardInfo> list = new ArrayList<LeaderBoardInfo>();
		for(Server.LeaderBoard b : Server.LeaderBoards.values())
		{
			if(!b.gameCode.equals(gameCode))
				continue;
			LeaderBoardInfo info = new LeaderBoardInfo();
			info.code = b.code;
			info.name = b.name;
			info.icon = b.icon;
			list.add(info);
		}
		return list.toArray(new LeaderBoardInfo[list.size()]);
	}

	/**
	 * The rankings of one category: scores of the board from the highest, of users in only (null =
	 * everyone), sent at or after since (0 = ever) and before until, from a device of country
	 * (null = any); count of them from the start-th (count 0 = all).
	 */
	private static long Rankings(EventType type, String board, ArrayList<String> only, long since, long until, String country, int start, int count)
	{
		long id = Events.NewRequest();
		ArrayList<Server.Score> scores = new ArrayList<Server.Score>();
		for(Server.Score s : Server.Scores)
			if(s.board.equals(board) && (only == null || only.contains(s.userID)) && s.time >= since && s.time < until
					&& (country == null || country.equals(s.country)))
				scores.add(s);
		Collections.sort(scores, new Comparator<Server.Score>()
		{
			public int compare(Server.Score a, Server.Score b)
			{
				return Integer.compare(b.score, a.score);
			}
		});
		List<Server.Score> page = Page(scores, start, count);
		RankingInfo[] infos = new RankingInfo[page.size()];
		for(int i = 0; i < infos.length; i++)
			infos[i] = Ranking(page.get(i), scores.indexOf(page.get(i)) + 1);
		_rankings.put(type, infos);
		Events.Post(type, new String[] { board }, id);
		return id;
	}

	private static RankingInfo Ranking(Server.Score s, int ranking)
	{
		RankingInfo r = new RankingInfo();
		r.userID = s.userID;
		r.score = s.score;
		r.ranking = ranking;
		r.country = s.country == null ? "" : s.country;
		Server.Account a = Server.Find(s.userID);
		r.avatar = a == null ? "" : Server.AvatarOf(a);
		return r;
	}

	private static RankingInfo[] Got(EventType type)
	{
		RankingInfo[] r = _rankings.get(type);
		return r == null ? new RankingInfo[0] : r;
	}

	public static long GetRankings(String board, int start, int count)
	{
		return Rankings(EventType.ET_OnReceivedRankings, board, null, 0, Long.MAX_VALUE, null, start, count);
	}

	/** From the device's own country. */
	public static long GetCountryRankings(String board, int start, int count)
	{
		return Rankings(EventType.ET_OnReceivedCountryRankings, board, null, 0, Long.MAX_VALUE, JCustomFunction.GetLocaleCode(), start, count);
	}

	/** Scores sent in the week before this one. */
	public static long GetLastweekRankings(String board)
	{
		Calendar c = Midnight();
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		long until = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_MONTH, -7);
		return Rankings(EventType.ET_OnReceivedLastWeekRankings, board, null, c.getTimeInMillis(), until, null, 0, 0);
	}

	/** Of adid and the users adid follows. */
	public static long GetFriendScore(String adid, String board)
	{
		ArrayList<String> only = Server.FriendsOf(adid);
		only.add(adid);
		return Rankings(EventType.ET_OnReceivedFriendRankings, board, only, 0, Long.MAX_VALUE, null, 0, 0);
	}

	public static long GetScore(String adid, String board)
	{
		long id = Events.NewRequest();
		Events.Post(EventType.ET_OnReceivedScore, new String[] { adid, board }, id);
		return id;
	}

	public static RankingInfo[] GetRankings()
	{
		return Got(EventType.ET_OnReceivedRankings);
	}

	public static RankingInfo[] GetCountryRankings()
	{
		return Got(EventType.ET_OnReceivedCountryRankings);
	}

	public static RankingInfo[] GetLastweekRankings()
	{
		return Got(EventType.ET_OnReceivedLastWeekRankings);
	}

	public static RankingInfo[] GetFriendsRanking()
	{
		return Got(EventType.ET_OnReceivedFriendRankings);
	}

	/** The overall rank of adid on the board, null without a score. */
	public static RankingInfo GetUserRankingInfo(String adid, String board)
	{
		Server.Score mine = Server.FindScore(board, adid);
		if(mine == null)
			return null;
		int ranking = 1;
		for(Server.Score s : Server.Scores)
			if(s.board.equals(board) && s.score > mine.score)
				ranking++;
		return Ranking(mine, ranking);
	}

	private static Calendar Midnight()
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
