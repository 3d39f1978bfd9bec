/*
 * Describes the EzSMTP bean to builder tools through the JavaBeans BeanInfo mechanism. getIcon
 * maps the four standard icon kinds to bundled GIF resources. getPropertyDescriptors builds, once,
 * an array of twenty descriptors bound to EzSMTP's accessors, gives the about property a custom
 * editor and every property a short description. The array is cached in a static volatile field
 * shared by all instances, and the EzSMTP and AboutEditor Class objects are resolved lazily
 * through classForName and kept in static fields for reuse.
 */
package com.lorvemex.ezsmtp;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * EzSMTPBeanInfo class is for providing information about EzSMTP.
 *
 */
public class EzSMTPBeanInfo extends SimpleBeanInfo
{

	AboutEditor about=new AboutEditor();
	/**
	 * Shared cache for all instances; it stays null until a build succeeds, and being volatile
	 * means a thread that reads it non-null also sees the finished array.
	 */
	private static volatile PropertyDescriptor[] propertyDescriptors = null;


        /**
         *	Method which get the custom icon
         *	@param  type  the custom icon type (color/bw, 32/16).
         *	@return      	Returns the custom icon.
         *	@see             getPropertyDescriptors, getIcon
         *
         */
	public Image getIcon(int type)
	{
		// Each BeanInfo icon constant maps to one GIF; loadImage resolves the path as a resource
		// relative to this class and yields null if it cannot be read.
		switch (type)
	            {
	            case BeanInfo.ICON_COLOR_16x16:
	            	return loadImage ("img/Icon16Color.gif");
	            case BeanInfo.ICON_COLOR_32x32:
	               	return loadImage ("img/Icon32Color.gif");
	           	case BeanInfo.ICON_MONO_16x16:
	           		return loadImage ("img/Icon16BW.gif");
	            case BeanInfo.ICON_MONO_32x32:
	            	return loadImage ("img/Icon32BW.gif");
	            }
	        // Any other type value gets no icon.
	        return null;
	}

        /**
         *	Method which get the property descriptors.
         *	@return      	Returns the property descriptors.
         *	@see             getPropertyDescriptors, getIcon
         *
         */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
	    // Built only while the cache is null; if two threads both see null, each builds an
	    // equivalent complete array and the one published last stays.
	    if(propertyDescriptors == null)
	    {
			try
			{
			    // Each PropertyDescriptor looks up a reader (getAbout, or isAbout for a boolean)
			    // and a setter (setAbout) on EzSMTP for the named property. If either is missing,
			    // the constructor throws IntrospectionException and nothing is cached. The first
			    // call stores ezSMTPClass and later ones reuse it.
			    PropertyDescriptor aboutProperty = new PropertyDescriptor("about", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
			    PropertyDescriptor versionProperty = new PropertyDescriptor("version", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
			    PropertyDescriptor serialKeyProperty = new PropertyDescriptor("serialKey", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
			    PropertyDescriptor toProperty = new PropertyDescriptor("to", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
			    PropertyDescriptor subjectProperty = new PropertyDescriptor("subject", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
			    PropertyDescriptor fromProperty = new PropertyDescriptor("from", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
			    // The bean property is named mailPort, so EzSMTP must expose getMailPort and
			    // setMailPort.
			    PropertyDescriptor portProperty = new PropertyDescriptor("mailPort", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
			    PropertyDescriptor heloProperty = new PropertyDescriptor("helo", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
			    PropertyDescriptor mailServerProperty = new PropertyDescriptor("mailServer", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
			    PropertyDescriptor bodyProperty = new PropertyDescriptor("body", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor ccProperty = new PropertyDescriptor("cc", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor bccProperty = new PropertyDescriptor("bcc", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor attachedFileProperty = new PropertyDescriptor("attachedFile", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor usernameProperty = new PropertyDescriptor("username", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor passwordProperty = new PropertyDescriptor("password", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor authLoginProperty = new PropertyDescriptor("authLogin", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor htmlContentProperty = new PropertyDescriptor("htmlContent", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor multipleSendProperty = new PropertyDescriptor("multipleSend", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor priorityProperty = new PropertyDescriptor("priority", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);
				PropertyDescriptor timeoutProperty = new PropertyDescriptor("timeout", ezSMTPClass==null ? (ezSMTPClass = classForName("com.lorvemex.ezsmtp.EzSMTP")) : ezSMTPClass);




			    // This order fixes the indexes used below: 0 is about, 6 is mailPort and 19 is
			    // timeout. Adding or moving a descriptor means renumbering every
			    // setShortDescription call.
			    PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[] {aboutProperty, versionProperty, serialKeyProperty, toProperty, subjectProperty, fromProperty, portProperty, heloProperty, mailServerProperty, bodyProperty, ccProperty, bccProperty, attachedFileProperty, usernameProperty, passwordProperty,authLoginProperty,htmlContentProperty,multipleSendProperty,priorityProperty,timeoutProperty};
		 		// Only the about property gets a custom editor, AboutEditor; the other nineteen
		 		// are left to default editors.
		 		propertyDescriptors[0].setPropertyEditorClass(aboutEditorClass==null ? (aboutEditorClass = classForName("com.lorvemex.ezsmtp.AboutEditor")) : aboutEditorClass);

			    propertyDescriptors[0].setShortDescription ("Information About EzSMTP");
				propertyDescriptors[1].setShortDescription ("Version of EzSMTP");
				propertyDescriptors[2].setShortDescription ("Serial Key");
				propertyDescriptors[3].setShortDescription ("Recipient(s) Address");
				propertyDescriptors[4].setShortDescription ("Mail Subject");
				propertyDescriptors[5].setShortDescription ("Mail of the sender");
				propertyDescriptors[6].setShortDescription ("Port of the mail server (Default is 25)");
				propertyDescriptors[7].setShortDescription ("Identity used when executing Smtp HELO command");
				propertyDescriptors[8].setShortDescription ("Address of the SMTP server");
				propertyDescriptors[9].setShortDescription ("Body of the electronic mail");
				propertyDescriptors[10].setShortDescription ("Cc");
				propertyDescriptors[11].setShortDescription ("Bcc");
				propertyDescriptors[12].setShortDescription ("Name of the file(s) to attach with the electronic mail.");
				propertyDescriptors[13].setShortDescription ("Username for SMTP Authentification");
				propertyDescriptors[14].setShortDescription ("User password for SMTP Authentification");
				propertyDescriptors[15].setShortDescription ("Set true if the SMTP server needs authentification");
				propertyDescriptors[16].setShortDescription ("Set true if the body of the mail containt HTML");
				propertyDescriptors[17].setShortDescription ("MultipleSend flag wich which determines whether to disconnect after sendMail() method called.");
				propertyDescriptors[18].setShortDescription ("Priority of the electronic mail");
				propertyDescriptors[19].setShortDescription ("Timeout to open the connection with SMTP Server");
				// Built in the local array above and shared only now, complete, so that a thread
				// calling at the same time never gets descriptors whose editor or text is not yet set.
				EzSMTPBeanInfo.propertyDescriptors = propertyDescriptors;


			}
			catch (IntrospectionException error)
			{
				// The array declared inside the try block is out of scope here, so this assigns
				// the static cache. SimpleBeanInfo returns null, which leaves the cache empty so
				// the next call retries the build, and this call returns null.
				propertyDescriptors = super.getPropertyDescriptors();
			}
	    }

	    // Returns the static cache, which holds either the built array or, after a failed build,
	    // null.
	    return propertyDescriptors;

	}


	 /**
	  * Lazily resolved Class objects, set by the ternaries above on first use. They are not
	  * volatile, so concurrent first calls may each resolve the class, which yields the same Class
	  * object.
	  */
	 static Class aboutEditorClass;  static Class ezSMTPClass;

	 /**
	  * Wraps ClassNotFoundException in NoClassDefFoundError, an Error the IntrospectionException
	  * handler does not catch. A missing EzSMTP or AboutEditor class therefore propagates out of
	  * getPropertyDescriptors instead of producing null.
	  */
	 static Class classForName(String className)
		 { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }


}
