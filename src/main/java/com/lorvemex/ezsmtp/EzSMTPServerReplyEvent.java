/*
 * Event carrying one server reply string, with the EzSMTP instance as its source.
 */
package com.lorvemex.ezsmtp;

import java.util.EventObject;

public class EzSMTPServerReplyEvent extends EventObject{

    public String reply = "";

    public EzSMTPServerReplyEvent(EzSMTP source, String reply) {
        super(source);
        this.reply = reply;
    }
}
