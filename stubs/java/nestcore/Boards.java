package nestcore;

import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.ArticleCategoryInfo;
import com.valdalin.nest.data.MessageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Stands in for the Nest server's messages and game board (see README): the messages between
 * accounts, the board categories, posts and comments. The board pages themselves are web pages
 * (JCustomFunction's board URLs); posts and comments are kept here so the new-comment counts follow
 * from them. Categories and blocks are set by a test's seeding calls (the board's admin, the
 * receiver's block list); everything else comes from requests.
 */
public class Boards
{
	public static class Message
	{
		public int index;
		public String owner;		// whose box it is in
		public String other;		// sender of a received message, receiver of a sent one
		public String text;
		public long time;
		public boolean isNew;
		public boolean isRecv;
	}

	/** A post (parent null) or a comment on the post parent. */
	public static class Article
	{
		public String id;
		public String parent;
		public String category;
		public String userID;
		public String text;
		public long time;
	}

	private static int _lastIndex = 0;
	public static final ArrayList<Message> Messages = new ArrayList<Message>();
	/** The messages as the client last read them (JData.FillMessageInfo). */
	private static final HashMap<Integer, Message> _read = new HashMap<Integer, Message>();
	/** "receiver/sender": the receiver blocks messages of the sender. */
	public static final HashSet<String> Blocks = new HashSet<String>();

	public static final ArrayList<ArticleCategoryInfo> Categories = new ArrayList<ArticleCategoryInfo>();
	/** The categories as the client last fetched them (GetBoardCategory). */
	private static final ArrayList<ArticleCategoryInfo> _categories = new ArrayList<ArticleCategoryInfo>();
	public static final ArrayList<Article> Articles = new ArrayList<Article>();

	/** Forgets everything (a test's clean start). */
	public static void Reset()
	{
		_lastIndex = 0;
		Messages.clear();
		_read.clear();
		Blocks.clear();
		Categories.clear();
		_categories.clear();
		Articles.clear();
	}

	public static void AddCategory(String index, String title)
	{
		ArticleCategoryInfo info = new ArticleCategoryInfo();
		info.index = index;
		info.title = title;
		Categories.add(info);
	}

	// -------------------------------------------------------------------------------
	// Messages

	/** The box of adid from the newest, older than start (0 = from the newest), count at most. */
	public static long MessageRead(String adid, int start, int count)
	{
		long id = Events.NewRequest();
		ArrayList<Integer> box = new ArrayList<Integer>();
		for(Message m : Messages)
			if(m.owner.equals(adid))
				box.add(m.index);
		String[] params = Stories.OlderPage(box, start, count);
		List<String> read = Arrays.asList(params);
		for(Message m : Messages)
		{
			if(!m.owner.equals(adid) || !read.contains(Integer.toString(m.index)))
				continue;
			_read.put(m.index, Copy(m));
			if(m.isNew)
			{
				m.isNew = false;
				Server.Find(adid).newMsgCount--;
			}
		}
		Events.Post(EventType.ET_OnMsgRead, params, id);
		return id;
	}

	public static long MessageSend(String adid, String receiver, String text)
	{
		long id = Events.NewRequest();
		Server.Account r = Server.Find(receiver);
		if(r == null)
			Events.Post(EventType.ET_OnQuitUserID, new String[] { receiver }, id);
		else if(Blocks.contains(receiver + "/" + adid))
			Events.Post(EventType.ET_OnBlockUserID, new String[] { receiver }, id);
		else
		{
			Add(adid, receiver, text, false);
			Add(receiver, adid, text, true);
			r.newMsgCount++;
			Events.Post(EventType.ET_OnMsgSend, new String[] { receiver }, id);
		}
		return id;
	}

	public static long MessageDel(String adid, int index)
	{
		long id = Events.NewRequest();
		for(Message m : Messages)
		{
			if(m.index == index && m.owner.equals(adid))
			{
				Messages.remove(m);
				if(m.isNew)
					Server.Find(adid).newMsgCount--;
				Events.Post(EventType.ET_OnMsgDel, new String[] { Integer.toString(index) }, id);
				return id;
			}
		}
		Events.PostError("no message", id);
		return id;
	}

	public static boolean FillMessageInfo(int index, MessageInfo info)
	{
		Message m = _read.get(index);
		if(m == null || info == null)
			return false;
		info.index = m.index;
		info.senderID = m.other;
		info.message = m.text;
		info.time = m.time;
		info.isNew = m.isNew ? 1 : 0;
		info.isRecv = m.isRecv ? 1 : 0;
		return true;
	}

	private static void Add(String owner, String other, String text, boolean isRecv)
	{
		Message m = new Message();
		m.index = ++_lastIndex;
		m.owner = owner;
		m.other = other;
		m.text = text;
		m.time = System.currentTimeMillis();
		m.isNew = isRecv;
		m.isRecv = isRecv;
		Messages.add(m);
	}

	private static Message Copy(Message m)
	{
		Message c = new Message();
		c.index = m.index;
		c.owner = m.owner;
		c.other = m.other;
		c.text = m.text;
		c.time = m.time;
		c.isNew = m.isNew;
		c.isRecv = m.isRecv;
		return c;
	}

	// -------------------------------------------------------------------------------
	// Board

	public static long GetBoardCategory()
	{
		long id = Events.NewRequest();
		_categories.clear();
		_categories.addAll(Categories);
		Events.Post(EventType.ET_OnBDCategory, null, id);
		return id;
	}

	public static int GetArticleCategoryCount()
	{
		return _categories.size();
	}

	public static boolean FillArticleCategoryInfo(int index, ArticleCategoryInfo info)
	{
		if(index < 0 || index >= _categories.size() || info == null)
			return false;
		info.index = _categories.get(index).index;
		info.title = _categories.get(index).title;
		info.type = _categories.get(index).type;
		return true;
	}

	public static long WriteBoard(String category, String text)
	{
		long id = Events.NewRequest();
		boolean known = false;
		for(ArticleCategoryInfo c : Categories)
			known |= c.index.equals(category);
		if(known)
		{
			AddArticle(null, category, text);
			Events.Post(EventType.ET_OnBDWrite, null, id);
		}
		else
			Events.Post(EventType.ET_OnBDWriteError, null, id);
		return id;
	}

	/** A comment on articleID; its writer gets a new comment unless they wrote it themselves. */
	public static long WriteComment(String articleID, String category, String text)
	{
		long id = Events.NewRequest();
		Article parent = null;
		for(Article a : Articles)
			if(a.id.equals(articleID))
				parent = a;
		if(parent == null)
		{
			Events.Post(EventType.ET_OnBDWriteError, null, id);
			return id;
		}
		AddArticle(articleID, category, text);
		if(!parent.userID.equals(Server.CurrentUserID) && Server.Find(parent.userID) != null)
			Server.Find(parent.userID).newCommentCount++;
		Events.Post(EventType.ET_OnBDCommentWrite, null, id);
		return id;
	}

	public static long GetNewCommentCount()
	{
		long id = Events.NewRequest();
		Events.Post(EventType.ET_OnNewBDComment, new String[] { Integer.toString(Server.Current().newCommentCount) }, id);
		return id;
	}

	public static long GetNewCommentConfirm()
	{
		long id = Events.NewRequest();
		Server.Current().newCommentCount = 0;
		Events.Post(EventType.ET_OnConfirmNewBDComment, null, id);
		return id;
	}

	private static void AddArticle(String parent, String category, String text)
	{
		Article a = new Article();
		a.id = Integer.toString(Articles.size() + 1);
		a.parent = parent;
		a.category = category;
		a.userID = Server.CurrentUserID;
		a.text = text;
		a.time = System.currentTimeMillis();
		Articles.add(a);
	}
}
