package tw.callevex.billing.libs.utils;

/**
 * Loads SQLCipher's native library once per process, before any database is opened.
 */
public class SqlcipherLoader {

    private static boolean isLoaded;

    public static synchronized void ensureLoaded() {
        if (!isLoaded) {
            System.loadLibrary("sqlcipher");
            isLoaded = true;
        }
    }
}
