/*
 * Callback for UI parts; EventSubject calls Update on a copy of its observer list.
 */
package com.valdalin.nest.ui;

import com.valdalin.nest.core.JTypes;

/**
 * Receives the Nest events of the UI type it is registered for at EventSubject.
 */
public interface EventObserver
{
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID);
}
