/*
 * Sends one plain-text e-mail over SMTP using settings given through the setters, and logs
 * connection and delivery events as the transport's own listener. The setters must run before
 * sendTestMail, which checks the required fields, probes the server, builds the session properties
 * and recipient list, then hands off to go to compose, connect and send. The public username and
 * password fields carry the decoded credentials to both the authenticator and the explicit connect
 * call. go returns false when a MessagingException is caught or a pause is interrupted, and true
 * otherwise.
 */
package plugins;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/*
 * sendTestMail: collects the mail settings and sends the external e-mail
 */

public class AlertActionEmail implements ConnectionListener, TransportListener  {


    /**
     * Filled only when both credential byte arrays are set; once filled they keep their values
     * into later calls even if the arrays are later set to null, because sendTestMail never resets
     * them.
     */
    public String username = "";

    public String password = "";

    private String m_serverName = null;

    private String m_auth = null;

    private String m_sender = null;

    /**
     * Holds String addresses; each element is cast to String when the recipient list is joined.
     */
    private ArrayList m_target = null;

    /**
     * Kept as raw bytes and decoded with the platform charset only at send time.
     */
    private byte[] m_userName = null;

    private byte[] m_password = null;

    private String m_mailSubject = "";

    private String m_mailBody = "";

    public boolean sendTestMail(){

        // The JVM-wide system properties are the defaults; the puts below go to this call's own
        // table, so auth settings made for a "basic" call are not set on a later "none" call.
        Properties props = new Properties(System.getProperties());

        // Server, sender and at least one recipient are required; authentication mode and
        // credentials are optional.
        if (m_serverName == null ||
            m_sender     == null ||
            m_target     == null || m_target.isEmpty() ){
            System.out.println("email fields are null so can't send a e-mail");
            return false;
        }

        //check subnet reach ability
        try{
            // Resolves the name and probes it for up to 3000 ms; an unknown host, an I/O error or
            // no answer returns false before any mail property is set.
            InetAddress iad =  InetAddress.getByName(m_serverName);
            boolean isAlive = iad.isReachable(3000);
            System.out.println("AlertActionEmail.sendTestMail() Status of SMTP server: server Alive " + isAlive);
            if (!isAlive){
                return false;
            }
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Both arrays must be present; trim drops leading and trailing characters at or below
        // space, so bytes spelling "admin" followed by three NUL bytes become "admin".
        if (m_userName != null && m_password != null)
        {
            username = new String(m_userName).trim();
            password = new String(m_password).trim();
        }

        InternetAddress[] address =  null;
        InternetAddress from = null;
        // Turns on the JavaMail protocol trace for this session.
        boolean debug = true;
        String rcptlist = "";

        props.put("mail.smtp.host", m_serverName);

        // "basic" turns on SMTP AUTH and leaves LOGIN as the only allowed mechanism. Any other
        // value, or none set, only logs, and sending goes ahead without auth properties.
        if ("basic".equalsIgnoreCase(m_auth)){
            System.out.println("AlertActionEmail.sendTestMail()Inside authentication");
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.auth.login.disable", "false");
            props.put("mail.smtp.auth.plain.disable", "true");
            props.put("mail.smtp.auth.digest-md5.disable", "true");
            props.put("mail.smtp.auth.ntlm.disable", "true");
        }
        else if ("none".equalsIgnoreCase(m_auth)){
            System.out.println("AlertActionEmail.sendTestMail() authentication none");
        }
        else {
            System.out.println("AlertActionEmail.sendTestMail() invalid char in aut tag = " + m_auth);
        }

        System.out.println("ServerName = " + m_serverName);

        try{
            // Separators go only between entries, so ["a@x", "b@y"] becomes "a@x, b@y" with no
            // trailing comma.
            for (int iter=0; iter< m_target.size(); iter ++){
                //build the rcpt list
                //if more than one rcpt then separate the comma and white
                rcptlist+=(String)m_target.get(iter);
                if (iter < m_target.size() - 1){
                    rcptlist+=", ";
                }
            }

            System.out.println("Rcpt = " + rcptlist);
            // Non-strict parsing of the joined list; a malformed entry or sender raises
            // AddressException, which returns false before any session is made.
            address = InternetAddress.parse(rcptlist, false);
            from    = new InternetAddress(m_sender);
            System.out.println("From = " + from);
        }
        catch(AddressException a){
            System.out.println("Invalid Address");
            a.printStackTrace();
            return false;
        }

        // An authenticator is attached in every mode; with no credentials it hands back empty
        // strings.
        Session session =  Session.getInstance(props, new MyPasswordAuthenticator(username, password));
        session.setDebug(debug);

        return go(session, address, from);
    }

    /**
     * Builds the message, connects, sends and always closes the transport; the sender must already
     * be reachable and address must hold at least one recipient.
     */
    public boolean go(Session session, InternetAddress address[], InternetAddress from) {
        Transport transport = null;
        boolean flag = true;

        System.out.println("Inside go method");
        try {
            // create a message
            Message msg = new MimeMessage(session);

            msg.setFrom(from);
            msg.setRecipients(Message.RecipientType.TO, address);
            msg.setSubject(m_mailSubject);
            msg.setSentDate(new Date());
            msg.setContent(m_mailBody, "text/plain");
            msg.saveChanges();

            // The transport is chosen from the type of the first recipient's address.
            transport = session.getTransport(address[0]);

//          Now sending the message
            transport.addConnectionListener(this);
            transport.addTransportListener(this);

            try
            {
                // Tries an explicit connect with host and credentials; on any exception it retries
                // with the no-argument connect, which reads the host from the session properties,
                // and a failure there goes to the MessagingException handler.
                transport.connect(m_serverName, username, password);
            }
            catch(Exception e)
            {
                System.out.println("Exception @ transport connect: " + e);
                transport.connect();
            }

            transport.sendMessage(msg, address);

            try
            {
                // An interrupt during this 5 ms pause makes the result false even though the
                // message was already sent.
                Thread.sleep(5L);
            }
            catch (InterruptedException e)
            {
                flag = false;
            }
        }
        catch (MessagingException e) {
            try
            {
                Thread.sleep(5L);
            }
            catch (InterruptedException ey)
            {
                flag = false;
            }

            System.out.println("Sending failed with exception:");
            e.printStackTrace();
            System.out.println();

            // Walks the chain of nested exceptions through getNextException, printing the invalid,
            // valid-unsent and valid-sent groups of each SendFailedException met on the way.
            Exception ex = e;
            do {
                if (ex instanceof SendFailedException) {
                    SendFailedException sfex = (SendFailedException) ex;

                    Address[] invalid = sfex.getInvalidAddresses();
                    if (invalid != null) {
                        System.out.println("    ** Invalid Addresses");
                        if (invalid != null) {
                            for (int iter = 0; iter < invalid.length; iter++)
                            {
                                System.out.println("         " + invalid[iter]);
                            }
                        }
                    }
                    Address[] validUnsent = sfex.getValidUnsentAddresses();

                    if (validUnsent != null) {
                        System.out.println("    ** ValidUnsent Addresses");
                        if (validUnsent != null) {
                            for (int iter = 0; iter < validUnsent.length; iter++){
                                System.out.println("         " + validUnsent[iter]);
                            }
                        }
                    }
                    Address[] validSent = sfex.getValidSentAddresses();

                    if (validSent != null) {
                        System.out.println("    ** ValidSent Addresses");
                        if (validSent != null) {
                            for (int iter = 0; iter < validSent.length; iter++){
                                System.out.println("         " + validSent[iter]);
                            }
                        }
                    }
                }
                System.out.println();

                if (ex instanceof MessagingException){
                    ex = ((MessagingException) ex).getNextException();
                    if (ex != null){
                        System.out.println("AlertActionEmail.go() inside Exception handling - Excetion = " + ex.getMessage());
                    }
                }
                else{
                    // A chained exception that is not a MessagingException has no further link, so
                    // the walk stops here.
                    ex = null;
                }

            } while (ex != null);
            // Any MessagingException, whatever its chain held, makes the result false.
            flag = false;
        }
        finally {
            // Errors from close are ignored so they cannot change the result already decided
            // above.
            try {
                if (transport != null)
                {
                    transport.close();
                }
            }
            catch (MessagingException ex) {

            }
        }

        return flag;
    }

    public void opened(ConnectionEvent e) {
        System.out.println(">>> ConnectionListener.opened()");
    }

    /**
     * Disconnection events are accepted but not logged.
     */
    public void disconnected(ConnectionEvent e) {
    }

    public void closed(ConnectionEvent e) {
        System.out.println(">>> ConnectionListener.closed()");
    }

//  TransportListener interface methods...
    public void messageDelivered(TransportEvent e) {
        System.out.println(">>> TransportListener.messageDelivered().");

        System.out.println(" Valid Addresses:");

        // Either address group on the event may be null, hence the null checks before each loop.
        Address[] valid = e.getValidSentAddresses();
        if (valid != null) {
            for (int i = 0; i < valid.length; i++)
            {
                System.out.println("    " + valid[i]);
            }
        }

    }

    /**
     * Logs only the invalid addresses reported for an undelivered message.
     */
    public void messageNotDelivered(TransportEvent e) {
        System.out.println(">>> TransportListener.messageNotDelivered().");

        System.out.println(" Invalid Addresses:");

        Address[] invalid = e.getInvalidAddresses();
        if (invalid != null) {
            for (int i = 0; i < invalid.length; i++)
            {
                System.out.println("    " + invalid[i]);
            }
        }
    }

    /**
     * Logs all three address groups, since a partial delivery can have sent, unsent and rejected
     * recipients at once.
     */
    public void messagePartiallyDelivered(TransportEvent e) {
        System.out.println(">>> TransportListener.messagePartiallyDelivered().");

        System.out.println(" Valid Addresses:");

        Address[] valid = e.getValidSentAddresses();
        if (valid != null) {
            for (int i = 0; i < valid.length; i++)
            {
                System.out.println("    " + valid[i]);
            }
        }

        System.out.println(" Valid Unsent Addresses:");

        Address[] validUnsent = e.getValidUnsentAddresses();
        if (validUnsent != null) {
            for (int i = 0; i < validUnsent.length; i++)
            {
                System.out.println("    " + validUnsent[i]);
            }
        }

        System.out.println(" Invalid Addresses:");

        Address[] invalid = e.getInvalidAddresses();
        if (invalid != null) {
            for (int i = 0; i < invalid.length; i++) {
                System.out.println("    " + invalid[i]);
            }
        }
    }

    /**
     * The same name is used for the reachability probe, the mail.smtp.host property and the
     * explicit connect.
     */
    public void setServerName(String serverName)
    {
        this.m_serverName = serverName;
    }

    public void setSenderName(String senderName)
    {
        this.m_sender = senderName;
    }

    /**
     * Stores the caller's list itself, so changes made to it before sending show up in the
     * recipients.
     */
    public void setTargetName(ArrayList targetName)
    {
        this.m_target = targetName;
    }

    /**
     * Matched case-insensitively against "basic" and "none" at send time.
     */
    public void setAuthentication(String auth)
    {
        this.m_auth = auth;
    }

    /**
     * The array is kept as given; decoding and trimming happen only in sendTestMail.
     */
    public void setUserName(byte[] uName)
    {
        this.m_userName = uName;
    }

    public void setPassword(byte[] pwd)
    {
        this.m_password = pwd;
    }

    public void setMailBody(String mEventText)
    {
        this.m_mailBody = mEventText;
    }

    public void setMailSubject(String mailSub)
    {
        this.m_mailSubject = mailSub;
    }

    /**
     * Supplies the same fixed user name and password pair whenever the session asks for
     * credentials.
     */
    private static class MyPasswordAuthenticator extends Authenticator {
    String user;
    String pw;

    public MyPasswordAuthenticator (String user, String pw) {
        super();
        this.user = user;
        this.pw = pw;
    }

    public PasswordAuthentication
    getPasswordAuthentication() {
        return new PasswordAuthentication(user, pw);
    }
}

} //end of AlertActionEmail
