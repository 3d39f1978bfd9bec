/*
 * Sends mail over a plain SMTP socket as a javabean: callers set string, int and boolean
 * properties, may register reply listeners, then call sendMail. sendMail first builds the whole
 * DATA text in message(). It then opens a connection if none is held, greets and optionally logs
 * in, and walks through MAIL FROM, RCPT TO and DATA by way of command(), which writes each line
 * and reads the reply. The socket, reader and stream are shared fields. They stay open across
 * calls while multipleSend is true, and disconnect drops them after QUIT or on any failure, so the
 * next call reconnects.
 */
package com.lorvemex.ezsmtp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * EzSMTP javabean sends E-Mail using the SMTP protocol.
 * to, cc, bcc and attachedFile hold one or more items separated by commas or semicolons.
 */
public class EzSMTP
{
    /**
     * helo is sent after EHLO or HELO. to, cc, bcc and attachedFile are split by list() at send
     * time, so an empty string yields no items.
     */
    private String about = "EzSMTP", version = "1.0", serialKey = "", to = "", subject = "", from = "", helo = "localhost";
    private String mailServer = "localhost", body = "", cc = "", bcc = "", attachedFile = "", username = "", password = "";
    /**
     * timeout is in milliseconds and bounds both the connect and every read. priority is written
     * as it is into the X-Priority header.
     */
    private int mailPort = 25, priority = 3, timeout = 30000;
    /**
     * authLogin switches the greeting to EHLO and adds AUTH LOGIN. htmlContent picks text/html
     * over text/plain. multipleSend keeps the connection open after a send instead of sending
     * QUIT.
     */
    private boolean authLogin, htmlContent, multipleSend;

    /**
     * Copy-on-write, so a listener can add or remove listeners while command() iterates, without a
     * ConcurrentModificationException.
     */
    private final List<EzSMTPEventListener> listeners = new CopyOnWriteArrayList<>();
    /* Open connection, kept between two sendMail calls while multipleSend is true. */
    private Socket socket;
    /**
     * These are only meaningful while socket is non-null: disconnect nulls socket alone, and the
     * next connect replaces both.
     */
    private BufferedReader in;
    private OutputStream out;

    public EzSMTP()
    {
    }

    public String getAbout() { return about; }
    public void setAbout(String about) { this.about = about; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getSerialKey() { return serialKey; }
    public void setSerialKey(String serialKey) { this.serialKey = serialKey; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public int getMailPort() { return mailPort; }
    public void setMailPort(int mailPort) { this.mailPort = mailPort; }
    public String getHelo() { return helo; }
    public void setHelo(String helo) { this.helo = helo; }
    public String getMailServer() { return mailServer; }
    public void setMailServer(String mailServer) { this.mailServer = mailServer; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getCc() { return cc; }
    public void setCc(String cc) { this.cc = cc; }
    public String getBcc() { return bcc; }
    public void setBcc(String bcc) { this.bcc = bcc; }
    public String getAttachedFile() { return attachedFile; }
    public void setAttachedFile(String attachedFile) { this.attachedFile = attachedFile; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public boolean isAuthLogin() { return authLogin; }
    public void setAuthLogin(boolean authLogin) { this.authLogin = authLogin; }
    public boolean isHtmlContent() { return htmlContent; }
    public void setHtmlContent(boolean htmlContent) { this.htmlContent = htmlContent; }
    public boolean isMultipleSend() { return multipleSend; }
    public void setMultipleSend(boolean multipleSend) { this.multipleSend = multipleSend; }
    /** X-Priority of the mail: 1 highest to 5 lowest, 3 normal. */
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    /** Milliseconds to open the connection and to wait for each reply. */
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }

    public void addEzSMTPEventListener(EzSMTPEventListener listener)
    {
        listeners.add(listener);
    }

    public void removeEzSMTPEventListener(EzSMTPEventListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Sends the mail, over the connection left open by the last call when multipleSend was true.
     * Any failure closes the connection.
     */
    public void sendMail() throws EzSMTPException
    {
        try
        {
            // The message is built before connecting, so an unreadable attachment fails without
            // opening any connection.
            String message = message();
            // A null socket means no open connection: the first call, the call after a send
            // without multipleSend, or any call after a failure.
            if (socket == null)
            {
                socket = new Socket();
                // The timeout bounds the connect. setSoTimeout then bounds each readLine in
                // command(), and an expired read throws a SocketTimeoutException that lands in the
                // catch below.
                socket.connect(new InetSocketAddress(mailServer, mailPort), timeout);
                socket.setSoTimeout(timeout);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                out = socket.getOutputStream();
                // No command is sent for the greeting, because the server speaks first with 220.
                command(null, "220");
                command((authLogin ? "EHLO " : "HELO ") + helo, "250");
                if (authLogin)
                {
                    // Username and password are each sent base64-encoded in answer to a 334
                    // prompt. A 235 confirms the login, while a reply such as 535 throws with that
                    // reply as its message.
                    command("AUTH LOGIN", "334");
                    command(base64(username), "334");
                    command(base64(password), "235");
                }
            }
            command("MAIL FROM:<" + from + ">", "250");
            // The envelope recipients merge to, cc and bcc. bcc appears only here and never in the
            // headers built by message().
            List<String> recipients = list(to);
            recipients.addAll(list(cc));
            recipients.addAll(list(bcc));
            for (String recipient : recipients)
                command("RCPT TO:<" + recipient + ">", "25"); // 250, or 251 when forwarded
            command("DATA", "354");
            // The terminating dot is added after dotted() has run, so it stays single and ends the
            // DATA text.
            command(message + "\r\n.", "250");
            // With multipleSend set, the session stays open after the 250 reply, and the next call
            // starts directly at MAIL FROM.
            if (!multipleSend)
            {
                command("QUIT", "221");
                disconnect();
            }
        }
        catch (IOException | EzSMTPException e)
        {
            disconnect();
            // An IOException becomes an EzSMTPException carrying its class and message, which for
            // a refused connection contains "Connection refused", so callers catch a single type.
            throw e instanceof EzSMTPException ? (EzSMTPException) e : new EzSMTPException(e.toString());
        }
    }

    /* The DATA text: headers, body and attachments, with CRLF line ends and leading dots doubled. */
    private String message() throws IOException
    {
        // This part header is used either as the only content type or as the first part of a
        // multipart message. It ends with the blank line that separates headers from body.
        String type = "Content-Type: text/" + (htmlContent ? "html" : "plain") + "; charset=UTF-8\r\n\r\n";
        // The To header joins the trimmed items with ", ", so "a@x; b@x" becomes "a@x, b@x".
        StringBuilder text = new StringBuilder("From: " + from + "\r\nTo: " + String.join(", ", list(to)) + "\r\n");
        String copies = String.join(", ", list(cc));
        // An empty cc, or one made only of separators, yields no Cc header.
        if (!copies.isEmpty())
            text.append("Cc: " + copies + "\r\n");
        text.append("Subject: " + subject + "\r\nDate: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now())
            + "\r\nX-Priority: " + priority + "\r\nMIME-Version: 1.0\r\n");
        List<String> files = list(attachedFile);
        if (files.isEmpty())
            return dotted(text.append(type + body));
        // nanoTime gives each message its own boundary string.
        String boundary = "EzSMTP-" + System.nanoTime();
        text.append("Content-Type: multipart/mixed; boundary=\"" + boundary + "\"\r\n\r\n--" + boundary + "\r\n" + type + body);
        for (String file : files)
        {
            // Only the file name goes into the part headers; the full path is used to read the
            // bytes.
            String name = new File(file).getName();
            // The MIME encoder wraps the base64 text at 76 characters with CRLF line ends.
            text.append("\r\n--" + boundary + "\r\nContent-Type: application/octet-stream; name=\"" + name
                + "\"\r\nContent-Disposition: attachment; filename=\"" + name + "\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
                + Base64.getMimeEncoder().encodeToString(Files.readAllBytes(Paths.get(file))));
        }
        // The closing delimiter carries two trailing dashes to end the multipart body.
        return dotted(text.append("\r\n--" + boundary + "--"));
    }

    private static String dotted(StringBuilder text)
    {
        // Line ends become CRLF first, then a dot at the start of any line is doubled: "Line
        // one\n.dot line" becomes "Line one\r\n..dot line", which the server turns back into a
        // single dot.
        return text.toString().replaceAll("\r?\n", "\r\n").replaceAll("(?m)^\\.", "..");
    }

    /* Sends the command line (none for the greeting), hands each reply line to the listeners and
     * checks that the last one starts with the expected code. */
    private void command(String line, String expected) throws IOException, EzSMTPException
    {
        if (line != null)
        {
            out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        String reply;
        // Multiline replies mark continuation with '-' as the fourth character, e.g. "250-SIZE"
        // then "250 OK". Every line goes to the listeners, but only the last one is checked.
        do
        {
            reply = in.readLine();
            // A null read means the stream ended, so the session cannot continue.
            if (reply == null)
                throw new EzSMTPException("The SMTP server closed the connection");
            for (EzSMTPEventListener listener : listeners)
                listener.serverReply(new EzSMTPServerReplyEvent(this, reply));
        }
        while (reply.length() > 3 && reply.charAt(3) == '-');
        // expected is a prefix, so "25" accepts any 25x code.
        if (!reply.startsWith(expected))
            throw new EzSMTPException(reply);
    }

    private void disconnect()
    {
        try
        {
            // Close errors are ignored, so the failure that led here is the one thrown.
            if (socket != null)
                socket.close();
        }
        catch (IOException e)
        {
        }
        socket = null;
    }

    private static String base64(String text)
    {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> list(String items)
    {
        List<String> list = new ArrayList<>();
        // The input is split on commas and semicolons, each item is trimmed and blanks are
        // dropped: " a@x;;b@x, " gives [a@x, b@x], and "" gives an empty list.
        for (String item : items.split("[,;]"))
            if (!item.trim().isEmpty())
                list.add(item.trim());
        return list;
    }
}
