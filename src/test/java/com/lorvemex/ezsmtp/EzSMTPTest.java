/*
 * Runs EzSMTP against an in-process GreenMail SMTP server on a free port and checks what arrives:
 * recipients and headers, HTML with attachments, AUTH LOGIN, reuse of one connection, and
 * failures. mail() builds a bean aimed at that server, with a body holding a leading-dot line, and
 * records every server reply in replies. The tests then read those replies for greeting, login and
 * QUIT codes.
 */
package com.lorvemex.ezsmtp;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

class EzSMTPTest
{
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

    /**
     * The list is fresh for each test under JUnit's default per-method lifecycle, so the counts
     * see only this test's replies.
     */
    private final List<String> replies = new ArrayList<>();

    private EzSMTP mail(String to)
    {
        EzSMTP mail = new EzSMTP();
        mail.setMailServer("127.0.0.1");
        mail.setMailPort(greenMail.getSmtp().getPort());
        mail.setFrom("me@localhost");
        mail.setTo(to);
        mail.setSubject("Hello");
        // The second line starts with a dot to exercise dot doubling in DATA.
        mail.setBody("Line one\n.dot line");
        mail.addEzSMTPEventListener(e -> replies.add(e.reply));
        return mail;
    }

    @Test
    void sendsToEveryRecipientWithoutBccHeader() throws Exception
    {
        EzSMTP mail = mail("a@localhost, b@localhost");
        mail.setCc("c@localhost");
        mail.setBcc("d@localhost");
        mail.sendMail();
        MimeMessage[] received = greenMail.getReceivedMessages();
        // The server stores one message per RCPT, so four recipients give four stored copies from
        // one send.
        assertEquals(4, received.length);
        for (String box : new String[] {"a", "b", "c", "d"})
            assertEquals(1, greenMail.getManagers().getImapHostManager()
                .getInbox(greenMail.getUserManager().getUserByEmail(box + "@localhost")).getMessageCount());
        MimeMessage message = received[0];
        assertEquals("a@localhost, b@localhost", message.getHeader("To", ","));
        assertEquals("c@localhost", message.getHeader("Cc", ","));
        // The bcc address reaches its inbox only through RCPT TO, never as a header.
        assertNull(message.getHeader("Bcc"));
        assertEquals("3", message.getHeader("X-Priority", ","));
        assertTrue(message.getContentType().startsWith("text/plain"));
        // The server undoes the doubled dot, and the lone \n comes back as CRLF.
        assertEquals("Line one\r\n.dot line", GreenMailUtil.getBody(message));
        // The last reply is the 221 answer to QUIT, since multipleSend is off.
        assertTrue(replies.get(replies.size() - 1).startsWith("221"));
    }

    @Test
    void sendsHtmlWithPriorityAndAttachments(@TempDir Path dir) throws Exception
    {
        Path first = Files.write(dir.resolve("one.txt"), "first file".getBytes());
        Path second = Files.write(dir.resolve("two.bin"), new byte[] {0, 1, 2, (byte) 255});
        EzSMTP mail = mail("a@localhost");
        mail.setHtmlContent(true);
        mail.setBody("<b>Hi</b>");
        mail.setPriority(1);
        // A semicolon separates the two paths. The binary file holds bytes 0 and 255 to check the
        // base64 round trip.
        mail.setAttachedFile(first + ";" + second);
        mail.sendMail();
        MimeMessage message = greenMail.getReceivedMessages()[0];
        assertEquals("1", message.getHeader("X-Priority", ","));
        MimeMultipart parts = (MimeMultipart) message.getContent();
        assertTrue(parts.getContentType().startsWith("multipart/mixed"));
        assertTrue(parts.getBodyPart(0).getContentType().startsWith("text/html"));
        assertEquals("<b>Hi</b>", parts.getBodyPart(0).getContent());
        assertEquals("one.txt", parts.getBodyPart(1).getFileName());
        assertArrayEquals(Files.readAllBytes(first), parts.getBodyPart(1).getInputStream().readAllBytes());
        assertEquals("two.bin", parts.getBodyPart(2).getFileName());
        assertArrayEquals(Files.readAllBytes(second), parts.getBodyPart(2).getInputStream().readAllBytes());
    }

    @Test
    void logsInWithAuthLogin() throws Exception
    {
        greenMail.setUser("joe@localhost", "joe", "secret");
        EzSMTP mail = mail("a@localhost");
        mail.setAuthLogin(true);
        mail.setUsername("joe");
        mail.setPassword("wrong");
        // A wrong password throws with the server's 535 reply as its message and closes the
        // connection, so the next call connects and logs in again.
        EzSMTPException error = assertThrows(EzSMTPException.class, mail::sendMail);
        assertTrue(error.getMessage().startsWith("535"), error.getMessage());
        mail.setPassword("secret");
        mail.sendMail();
        assertTrue(replies.stream().anyMatch(reply -> reply.startsWith("235")));
        assertEquals(1, greenMail.getReceivedMessages().length);
    }

    @Test
    void sendsSeveralMailsOverOneConnection() throws Exception
    {
        EzSMTP mail = mail("a@localhost");
        mail.setMultipleSend(true);
        mail.sendMail();
        mail.setMultipleSend(false);
        mail.sendMail();
        assertEquals(2, greenMail.getReceivedMessages().length);
        // A single 220 greeting shows that the second mail reused the first connection. Turning
        // multipleSend off makes that send end with QUIT.
        assertEquals(1, replies.stream().filter(reply -> reply.startsWith("220")).count());
        assertTrue(replies.get(replies.size() - 1).startsWith("221"));
    }

    @Test
    void failsOnRefusedConnectionAndMissingFile() throws Exception
    {
        EzSMTP mail = mail("a@localhost");
        // The port is freed when the try block closes the socket, so nothing listens there and the
        // connect is refused.
        try (ServerSocket free = new ServerSocket(0))
        {
            mail.setMailPort(free.getLocalPort());
        }
        assertTrue(assertThrows(EzSMTPException.class, mail::sendMail).getMessage().contains("Connection refused"));
        mail = mail("a@localhost");
        mail.setAttachedFile("no-such-file.txt");
        // The missing file fails while the message is built, before any connection, and the
        // exception text names the path.
        assertTrue(assertThrows(EzSMTPException.class, mail::sendMail).getMessage().contains("no-such-file.txt"));
        // Neither failure delivers any message.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
