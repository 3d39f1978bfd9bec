/*
 * Checks that standard bean introspection of EzSMTP picks up the descriptors, event set, icons and
 * about editor supplied by EzSMTPBeanInfo and AboutEditor.
 */
package com.lorvemex.ezsmtp;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class EzSMTPBeanInfoTest
{
    @Test
    void beanToolSeesPropertiesEventsIconsAndAboutPanel() throws Exception
    {
        // Stopping at Object leaves out the class property, so exactly the 20 getter and setter
        // pairs of EzSMTP remain.
        BeanInfo info = Introspector.getBeanInfo(EzSMTP.class, Object.class);
        Map<String, PropertyDescriptor> properties = new HashMap<>();
        for (PropertyDescriptor property : info.getPropertyDescriptors())
            properties.put(property.getName(), property);
        PropertyDescriptor[] given = new EzSMTPBeanInfo().getPropertyDescriptors();
        assertEquals(20, given.length);
        assertEquals(20, properties.size());
        for (PropertyDescriptor property : given)
            assertEquals(property.getShortDescription(), properties.get(property.getName()).getShortDescription());
        assertEquals(AboutEditor.class, properties.get("about").getPropertyEditorClass());
        assertEquals("Version of EzSMTP", properties.get("version").getShortDescription());
        assertEquals(EzSMTPEventListener.class, info.getEventSetDescriptors()[0].getListenerType());
        // The loop runs over the four BeanInfo icon kinds, colour and mono at 16 and 32 pixels.
        for (int type = BeanInfo.ICON_COLOR_16x16; type <= BeanInfo.ICON_MONO_32x32; type++)
            assertNotNull(new EzSMTPBeanInfo().getIcon(type));
        JPanel panel = (JPanel) new AboutEditor().getCustomEditor();
        // The about panel's first component is a label whose icon is 500 pixels wide.
        assertEquals(500, ((JLabel) panel.getComponent(0)).getIcon().getIconWidth());
    }
}
