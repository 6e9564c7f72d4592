/*
 * Checks that BaseAction.saveInfoForRequest moves the messages pending in the session into the
 * request's message list before adding the new one. It also removes them from the session, so the
 * second call has nothing to move.
 */
package com.belnerel.framework.web.struts.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Iterator;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class BaseActionTest {

	@Test
	public void savesMessageAfterPendingOnesAndMovesSessionMessagesOnce() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		ActionMessages pending = new ActionMessages();
		pending.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("old"));
		request.getSession().setAttribute(Globals.MESSAGE_KEY, pending);
		// An empty anonymous subclass is enough, because saveInfoForRequest is inherited.
		BaseAction action = new BaseAction() {
		};

		action.saveInfoForRequest("saved", "user", request);
		assertNull(request.getSession().getAttribute(Globals.MESSAGE_KEY));
		action.saveInfoForRequest("saved", "again", request);

		ActionMessages saved = (ActionMessages) request.getAttribute(Globals.MESSAGE_KEY);
		// One moved message plus two saved gives 3. old comes first; the added message's key is
		// the first argument, and its only value is the second.
		assertEquals(3, saved.size());
		Iterator it = saved.get(ActionMessages.GLOBAL_MESSAGE);
		assertEquals("old", ((ActionMessage) it.next()).getKey());
		ActionMessage added = (ActionMessage) it.next();
		assertEquals("saved", added.getKey());
		assertArrayEquals(new Object[]{"user"}, added.getValues());
	}
}
