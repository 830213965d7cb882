/*
 * A lazily created singleton keeps one observer list per UI type. registerObserver ignores an
 * observer already in the list, so each observer receives an event once per type. A list is
 * created on the first registration for its type and is never removed, so a type whose observers
 * have all left keeps an empty list.
 */
package com.valdalin.nest.ui;

import com.valdalin.nest.core.JTypes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands each event on to the observers registered for its UI type.
 */
public class EventSubject
{
	private static EventSubject _instance = null;
	private HashMap<AndroidUIController.UIType, ArrayList<EventObserver>> _observers = new HashMap<AndroidUIController.UIType, ArrayList<EventObserver>>();

	public static EventSubject SharedInstance()
	{
		if(_instance==null)
			_instance = new EventSubject();
		return _instance;
	}

	public void registerObserver(AndroidUIController.UIType uiType, EventObserver observer)
	{
		ArrayList<EventObserver> list = _observers.get(uiType);
		if(list==null)
		{
			list = new ArrayList<EventObserver>();
			_observers.put(uiType, list);
		}
		// contains compares with equals, so registering an equal observer twice leaves only one
		// entry.
		if(!list.contains(observer))
			list.add(observer);
	}

	public void removeObserver(AndroidUIController.UIType uiType, EventObserver observer)
	{
		ArrayList<EventObserver> list = _observers.get(uiType);
		// Removing from a type that was never registered, or removing an absent observer, does
		// nothing.
		if(list!=null)
			list.remove(observer);
	}

	/**
	 * Observers may register or remove themselves while handling an event, so a copy is walked.
	 */
	public void OnEvent(AndroidUIController.UIType uiType, JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		ArrayList<EventObserver> list = _observers.get(uiType);
		// A type with no registrations is skipped quietly rather than treated as an error.
		if(list==null)
			return;
		for(EventObserver observer : new ArrayList<EventObserver>(list))
			observer.Update(eventType, paramContainer, requestID);
	}
}
