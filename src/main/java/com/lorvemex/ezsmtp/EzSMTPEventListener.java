/*
 * Callback interface through which listeners receive each SMTP server reply as an event.
 */
package com.lorvemex.ezsmtp;

import java.util.EventListener;

public interface EzSMTPEventListener extends EventListener{

    public void serverReply(EzSMTPServerReplyEvent e);
}
