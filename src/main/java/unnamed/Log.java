package unnamed;

/**
 * Where the app reports what went wrong: the console.
 */
public final class Log
{
    public static void error(final String message) {
        System.err.println("Error: " + message);
    }
}
