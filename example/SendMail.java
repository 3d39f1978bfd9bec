import com.lorvemex.ezsmtp.EzSMTP;
import com.lorvemex.ezsmtp.EzSMTPException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/**
 * Sends one mail with EzSMTP. Each bean property is given as a system property of the same name,
 * and set through the bean's property descriptors and the standard editors, as a bean tool does:
 * java -Dto=bob@localhost -DmailServer=127.0.0.1 ... -cp target/classes example/SendMail.java
 */
public class SendMail
{
    public static void main(String[] args) throws Exception
    {
        EzSMTP mail = new EzSMTP();
        for (PropertyDescriptor property : Introspector.getBeanInfo(EzSMTP.class).getPropertyDescriptors())
        {
            String value = System.getProperty(property.getName());
            if (value != null)
            {
                PropertyEditor editor = PropertyEditorManager.findEditor(property.getPropertyType());
                editor.setAsText(value);
                property.getWriteMethod().invoke(mail, editor.getValue());
            }
        }
        mail.addEzSMTPEventListener(e -> System.out.println(e.reply));
        try
        {
            mail.sendMail();
        }
        catch (EzSMTPException e)
        {
            System.out.println("Error: " + e.getMessage());
        }
    }
}
