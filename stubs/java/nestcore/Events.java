package nestcore;

import com.valdalin.nest.NestLeaderBoards;
import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestSocial;
import com.valdalin.nest.NestUser;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stands in for the request queue of the Nest native core (see README): each request gets a fresh
 * id at once; its result is queued with Post and handed on by JRequestProcedureCore.AnalyzeResult()
 * (on the UI thread) to the project's own dispatch, AndroidUIController (entry UI and EventSubject
 * UT_Main), and to the host's responsors (NestManager, NestUser, NestSocial, NestLeaderBoards).
 */
public class Events
{
	private static class Item
	{
		EventType type;
		String[] params;
		long requestID;
		Runnable action;
	}

	private static long _lastRequestID = 0;
	private static long _lastFailedRequestID = 0;
	private static final ArrayList<Item> _queue = new ArrayList<Item>();
	/** Requests made through the host API (NestUser/NestSocial/NestLeaderBoards): answered through the responsors. */
	/** Each with its success event, so a failure (ET_OnWrongResponseCode) reaches the right Error twin. */
	private static final HashMap<Long, EventType> _hostRequests = new HashMap<Long, EventType>();

	public static synchronized long NewRequest()
	{
		return ++_lastRequestID;
	}

	/** A request of the host API whose result type is successType. */
	public static synchronized long NewHostRequest(EventType successType)
	{
		long id = NewRequest();
		_hostRequests.put(id, successType);
		return id;
	}

	public static void Post(EventType type, String[] params, long requestID)
	{
		if(requestID != 0 && (Server.ServerChecking || Server.ServerError))
		{
			// The server is not answering: the request fails once, whatever it would have sent.
			synchronized(Events.class)
			{
				if(requestID == _lastFailedRequestID)
					return;
				_lastFailedRequestID = requestID;
			}
			Post(Server.ServerChecking ? EventType.ET_OnUnderTheConstruction : EventType.ET_OnServerError, null, 0);
			type = EventType.ET_OnWrongResponseCode;
			params = new String[] { "server" };
		}
		Item item = new Item();
		item.type = type;
		item.params = params == null ? new String[0] : params;
		item.requestID = requestID;
		synchronized(_queue)
		{
			_queue.add(item);
		}
	}

	/** A failed request: the server's wrong response code, [0] = reason. */
	public static void PostError(String reason, long requestID)
	{
		Post(EventType.ET_OnWrongResponseCode, new String[] { reason }, requestID);
	}

	/** Runs action in queue order, when the events before it have been delivered. */
	public static void PostAction(Runnable action)
	{
		Item item = new Item();
		item.action = action;
		synchronized(_queue)
		{
			_queue.add(item);
		}
	}

	/** Delivers everything queued so far; what the handlers queue meanwhile waits for the next call. */
	public static void Drain()
	{
		ArrayList<Item> items;
		synchronized(_queue)
		{
			items = new ArrayList<Item>(_queue);
			_queue.clear();
		}
		for(Item item : items)
		{
			if(item.action != null)
				item.action.run();
			else
				Dispatch(item.type, item.params, item.requestID);
		}
	}

	private static void Dispatch(EventType type, String[] p, long requestID)
	{
		AndroidUIController.OnEvent(type, p, requestID);
		ToManagerResponsor(type, p);
		EventType successType;
		synchronized(Events.class)
		{
			successType = _hostRequests.remove(requestID);
		}
		if(successType == null)
			return;
		if(type == EventType.ET_OnWrongResponseCode)
			ToErrorTwin(successType, requestID);
		else
			ToHostResponsor(type, p, requestID);
	}

	private static void ToManagerResponsor(EventType type, String[] p)
	{
		NestManager.Responsor r = NestManager.SharedInstance().GetResponsor();
		NestSocial.Responsor social = NestManager.SharedInstance().GetSocial().GetResponsor();
		switch(type)
		{
		case ET_OnLogin:		if(r != null) r.OnLogin(p[0], p[1], "true".equals(p[2])); break;
		case ET_OnLoginCancelled:	if(r != null) r.OnLoginCancelled(); break;
		case ET_OnJoin:			if(r != null && p.length >= 3) r.OnJoin(p[0], p[1], p[2]); break;
		case ET_OnLogout:		if(r != null) r.OnLogout(p[0]); break;
		case ET_OnShow:			if(r != null) r.OnShow(); break;
		case ET_OnClosed:		if(r != null) r.OnClosed(); break;
		case ET_OnUnderTheConstruction:	if(r != null) r.OnServerChecking(); break;
		case ET_OnServerError:		if(r != null) r.OnServerError(); break;
		case ET_OnChangedAvatar:	if(r != null) r.OnAvatarChanged(); break;
		case ET_OnInvalidData:		if(r != null) r.OnReceivedInvalidData(); break;
		case ET_OnUserCancelLoginConnectionRetry:	if(r != null) r.OnUserCancelLoginConnectionRetry(); break;
		case ET_OnFunction:		if(r != null) r.OnFriendActionButton(p[0]); break;
		case ET_OnFollowerAdded:	if(social != null) social.OnAddedFriend(p[0]); break;
		case ET_OnFollowerRemoved:	if(social != null) social.OnRemovedFriend(p[0]); break;
		default:
			break;
		}
	}

	private static void ToHostResponsor(EventType type, String[] p, long id)
	{
		NestManager m = NestManager.SharedInstance();
		NestUser.Responsor user = m.GetUser().GetResponsor();
		NestSocial.Responsor social = m.GetSocial().GetResponsor();
		NestLeaderBoards.Responsor boards = m.GetLeaderBoards().GetResponsor();
		switch(type)
		{
		case ET_OnRenewUserNews:	if(user != null) user.OnRenewedUserNews(id, Integer.parseInt(p[0]), Integer.parseInt(p[1])); break;
		case ET_OnReceivedUserAvatar:	if(user != null) user.OnReceivedUserAvatarFilePath(id, p[0], p[1]); break;
		case ET_OnNewBDComment:		if(user != null) user.OnReceivedNewBoardCommentCount(id, Integer.parseInt(p[0])); break;
		case ET_OnSentSocialScoreBatch:	if(social != null) social.OnSentSocialScores(id); break;
		case ET_OnUpdatedSocialScore:	if(social != null) social.OnRenewedSocialScore(id); break;
		case ET_OnReceiveFriendList:	if(social != null) social.OnReceivedFriendList(id, p[0], p[1]); break;
		case ET_OnReceiveGameFriendList:	if(social != null) social.OnReceivedGameFriendList(id, p[0]); break;
		case ET_OnRecommendeeList:	if(social != null) social.OnReceivedRecommendeeIDList(id, p[0]); break;
		case ET_OnSentLeaderBoardScoreBatch:	if(boards != null) boards.OnSentLeaderBoardScores(id); break;
		case ET_OnChangedLeaderBoardScore:	if(boards != null) boards.OnChangedLeaderBoardScore(id); break;
		default:
			break;
		}
	}

	private static void ToErrorTwin(EventType successType, long id)
	{
		NestManager m = NestManager.SharedInstance();
		NestUser.Responsor user = m.GetUser().GetResponsor();
		NestSocial.Responsor social = m.GetSocial().GetResponsor();
		NestLeaderBoards.Responsor boards = m.GetLeaderBoards().GetResponsor();
		switch(successType)
		{
		case ET_OnRenewUserNews:	if(user != null) user.ErrorRenewedUserNews(id); break;
		case ET_OnReceivedUserAvatar:	if(user != null) user.ErrorReceivedUserAvatarFilePath(id); break;
		case ET_OnNewBDComment:		if(user != null) user.ErrorReceivedNewBoardCommentCount(id); break;
		case ET_OnSentSocialScoreBatch:	if(social != null) social.ErrorSentSocialScores(id); break;
		case ET_OnUpdatedSocialScore:	if(social != null) social.ErrorRenewedSocialScore(id); break;
		case ET_OnReceiveFriendList:	if(social != null) social.ErrorReceivedFriendList(id); break;
		case ET_OnReceiveGameFriendList:	if(social != null) social.ErrorReceivedGameFriendList(id); break;
		case ET_OnRecommendeeList:	if(social != null) social.ErrorReceivedRecommendeeIDList(id); break;
		case ET_OnSentLeaderBoardScoreBatch:	if(boards != null) boards.ErrorSentLeaderBoardScores(id); break;
		case ET_OnChangedLeaderBoardScore:	if(boards != null) boards.ErrorChangedLeaderBoardScore(id); break;
		default:
			break;
		}
	}
}
