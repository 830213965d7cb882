/*
 * Plain data holder for one message; its two flags are ints holding 1 or 0 rather than booleans,
 * and every field starts at zero or null.
 */
package com.valdalin.nest.data;

public class MessageInfo
{
	public int		index;		// message index
	public String	senderID;	// sender identity
	public String	message;	// message text
	public long		time;		// sent time
	public int		isNew;		// 1 = not read yet
	public int		isRecv;		// 1 = received, 0 = sent
}
