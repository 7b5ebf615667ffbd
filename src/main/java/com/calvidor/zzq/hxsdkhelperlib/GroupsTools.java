/*
 * Orders chat groups by the time of the last message in each group's conversation, newest first,
 * using the chat SDK's conversation store.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

import java.util.Arrays;
import java.util.List;

public class GroupsTools
{

	public static List<EMGroup> getSortGroupsData(List<EMGroup> grouplist)
	{
		EMGroup[] array = sort(grouplist);
		// Arrays.asList gives a fixed-size list, so add or remove on the result throws.
		return Arrays.asList(array);

	}

	private static long getMessageTime(EMGroup group)
	{
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(group.getUsername());
		EMMessage message = conversation.getLastMessage();
		// A group with no last message gets time 0, so it sorts after any group with messages.
		return message == null ? 0 : message.getMsgTime();
	}

	// 按最后一条消息的时间从新到旧排序
	private static EMGroup[] sort(List<EMGroup> group)
	{
		EMGroup[] array = toArray(group);
		for (int i = 1; i < array.length; i++)
		{
			for (int j = 1; j < array.length; j++)
			{
				long time_pre = getMessageTime(array[j - 1]);
				long time_current = getMessageTime(array[j]);
				if (time_pre < time_current)
				{
					EMGroup temp = array[j - 1];
					array[j - 1] = array[j];
					array[j] = temp;
				}
			}
		}
		return array;
	}

	private static EMGroup[] toArray(List<EMGroup> group)
	{
		if (group == null)
		{
			return null;
		}
		else
		{
			EMGroup[] array = new EMGroup[group.size()];
			for (int i = 0; i < group.size(); i++)
			{
				array[i] = group.get(i);
			}
			return array;
		}
	}

}
