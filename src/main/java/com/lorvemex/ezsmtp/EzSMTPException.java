/*
 * Checked exception for EzSMTP failures, optionally carrying a text description.
 */
package com.lorvemex.ezsmtp;

public class EzSMTPException extends Exception{

    public EzSMTPException(){
        super();
    }

    public EzSMTPException(String description){
        super(description);
    }

}
