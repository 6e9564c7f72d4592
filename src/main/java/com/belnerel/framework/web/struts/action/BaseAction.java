/*
 * Base for Struts dispatch actions that adds a global message to whatever messages are already
 * pending. saveInfoForRequest gets those messages through getMessages, appends one, and stores the
 * whole collection back in the request.
 */
package com.belnerel.framework.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

public abstract class BaseAction extends DispatchAction {

    protected void saveInfoForRequest(String global, String content, HttpServletRequest request) {
        ActionMessages messages = getMessages(request);
        // The content string becomes the single replacement value for the message key passed as
        // global.
        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(global, content));
        this.saveMessages(request, messages);
    }

    // Takes pending messages from the request, or moves them over from the session
    protected ActionMessages getMessages(HttpServletRequest request) {
        ActionMessages am = null;
        HttpSession session = request.getSession();
        if (request.getAttribute(Globals.MESSAGE_KEY) != null) {
            am = (ActionMessages) request.getAttribute(Globals.MESSAGE_KEY);
            this.saveMessages(request, am);
        } else if (session.getAttribute(Globals.MESSAGE_KEY) != null) {
            am = (ActionMessages) session.getAttribute(Globals.MESSAGE_KEY);
            this.saveMessages(request, am);
            // Removing the session copy after moving it into the request means the same messages
            // appear on only one request.
            session.removeAttribute(Globals.MESSAGE_KEY);
        } else {
            am = new ActionMessages();
        }
        return am;
    }

}
