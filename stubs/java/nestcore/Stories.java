package nestcore;

import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.MyStoryInfo;

import java.util.ArrayList;

/**
 * Stands in for the Nest server's my stories (see README): each account's stories are in
 * Server.Account.stories (latest last); an index names one story among all accounts.
 */
public class Stories
{
	/** The stories of adid from the newest, older than start (0 = from the newest), count at most. */
	public static long TodayRead(String adid, int start, int count)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Find(adid);
		if(a == null)
		{
			Events.PostError("no user", id);
			return id;
		}
		ArrayList<Integer> indices = new ArrayList<Integer>();
		for(Server.MyStory s : a.stories)
			indices.add(s.index);
		Events.Post(EventType.ET_OnTodayRead, OlderPage(indices, start, count), id);
		return id;
	}

	/**
	 * Of indices (oldest first), those older than start (0 = from the newest), newest first, count
	 * at most; then "true" when older ones are left, else "false".
	 */
	static String[] OlderPage(ArrayList<Integer> indices, int start, int count)
	{
		ArrayList<String> params = new ArrayList<String>();
		for(int i = indices.size() - 1; i >= 0 && params.size() <= count; i--)
			if(start == 0 || indices.get(i) < start)
				params.add(Integer.toString(indices.get(i)));
		boolean more = params.size() > count;
		if(more)
			params.remove(count);
		params.add(more ? "true" : "false");
		return params.toArray(new String[params.size()]);
	}

	/** Only the signed-in user writes, changes or deletes their own stories. */
	public static long TodayWrite(String adid, int emotionID, String words)
	{
		long id = Events.NewRequest();
		Server.Account a = Own(adid, id);
		if(a == null)
			return id;
		int index = 0;
		for(Server.Account other : Server.Accounts.values())
			for(Server.MyStory s : other.stories)
				index = Math.max(index, s.index);
		Server.MyStory s = new Server.MyStory();
		s.index = index + 1;
		s.emotionID = emotionID;
		s.words = words;
		s.time = System.currentTimeMillis();
		a.stories.add(s);
		Events.Post(EventType.ET_OnTodayWrite, new String[] { Integer.toString(s.index) }, id);
		return id;
	}

	public static long TodayDel(String adid, int index)
	{
		long id = Events.NewRequest();
		Server.Account a = Own(adid, id);
		Server.MyStory s = a == null ? null : Find(a, index, id);
		if(s != null)
		{
			a.stories.remove(s);
			Events.Post(EventType.ET_OnTodayDel, new String[] { Integer.toString(index) }, id);
		}
		return id;
	}

	public static long TodayChg(String adid, int index, int emotionID)
	{
		long id = Events.NewRequest();
		Server.Account a = Own(adid, id);
		Server.MyStory s = a == null ? null : Find(a, index, id);
		if(s != null)
		{
			s.emotionID = emotionID;
			Events.Post(EventType.ET_OnTodayChg, new String[] { Integer.toString(index) }, id);
		}
		return id;
	}

	public static boolean FillMyStoryInfo(int index, MyStoryInfo info)
	{
		for(Server.Account a : Server.Accounts.values())
			for(Server.MyStory s : a.stories)
				if(s.index == index && info != null)
				{
					info.index = s.index;
					info.userID = a.userID;
					info.words = s.words;
					info.time = s.time;
					info.emotionID = s.emotionID;
					return true;
				}
		return false;
	}

	private static Server.Account Own(String adid, long id)
	{
		Server.Account a = adid != null && adid.equals(Server.CurrentUserID) ? Server.Current() : null;
		if(a == null)
			Events.PostError("not the signed-in user", id);
		return a;
	}

	private static Server.MyStory Find(Server.Account a, int index, long id)
	{
		for(Server.MyStory s : a.stories)
			if(s.index == index)
				return s;
		Events.PostError("no story", id);
		return null;
	}
}
