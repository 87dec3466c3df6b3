/*
 * Checks that the conversation settings screen, opened without extras, lists its rows from the
 * group details down to 删除聊天记录.
 */
package com.garmenia.luoduoduo.ui.conversation;

import static org.junit.Assert.assertTrue;

import com.garmenia.luoduoduo.ui.chat.ChatTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The conversation settings screen (ActDialogueSet with FraDialogueSet). */
public class DialogueSettingsTest extends ChatTestCase {

	@Test
	public void theScreenShowsTheConversationsSettings() throws Exception {
		signIn("10001", "t10001", "张三");
		ActDialogueSet screen = Robolectric.buildActivity(ActDialogueSet.class).setup().get();
		settle();
		String text = screenText(screen);
		// The screen text is passed as the message, so a failure shows what the screen actually
		// holds.
		assertTrue(text, text.startsWith("返回\n详细资料\n群名称\n所在地区\n群简介\n群相册\n群主\n群成员\n"));
		assertTrue(text, text.contains("新消息提醒\n") && text.endsWith("置顶会话\n删除聊天记录\n"));
	}
}
