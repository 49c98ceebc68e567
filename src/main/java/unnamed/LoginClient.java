package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.widgets.app.WidgetApp;

/**
 * HTTP GETs through the MIDP Connector, with the credentials set last sent as request headers.
 * An answer other than 200 OK is an IOException that names it.
 */
public final class LoginClient
{
    private static String username = "";
    private static String password = "";

    /** A client for the app's requests; the credentials are the ones set last, for any client. */
    public LoginClient(final WidgetApp app) {
    }

    public static void setCredentials(final String username, final String password) {
        LoginClient.username = username;
        LoginClient.password = password;
    }

    public static InputStream openStream(final String url) throws IOException {
        final HttpConnection connection = (HttpConnection) Connector.open(url);
        // On success the connection stays open for the stream, which closes it.
        try {
            if (LoginClient.username.length() > 0) {
                connection.setRequestProperty("Username", LoginClient.username);
                connection.setRequestProperty("Password", LoginClient.password);
            }
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException(new StringBuffer().append("HTTP ").append(connection.getResponseCode()).append(" ").append(connection.getResponseMessage()).toString());
            }
            return connection.openInputStream();
        } catch (IOException e) {
            connection.close();
            throw e;
        }
    }

    /** Gets the URL and hands the answer to the parser. */
    public final void send(final String url, final ResponseParser parser) throws IOException {
        final InputStream stream = openStream(url);
        try {
            parser.parse(stream);
        } finally {
            stream.close();
        }
    }
}
