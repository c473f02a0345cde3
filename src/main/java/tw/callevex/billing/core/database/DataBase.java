/*
 * Lazily creates one process-wide DataBase holding one DataBaseManager. edit is the only public
 * entry, and it hands every caller that shared manager.
 */
package tw.callevex.billing.core.database;

public class DataBase {

    /**
     * volatile, so the double-checked read in get sees a fully built instance.
     */
    private static volatile DataBase dataBase;

    private DataBaseManager dataBaseManager;

    private DataBase(DataBaseManager dataBaseManager)
    {
        this.dataBaseManager = dataBaseManager;
    }

    /**
     * As a static synchronized method it already holds the DataBase.class lock, so the inner block
     * locks the same monitor again.
     */
    private static synchronized DataBase get()
    {
        if (dataBase == null)
        {
            synchronized (DataBase.class)
            {
                if (dataBase == null)
                {
                    DataBaseManager dataBaseManager = new DataBaseManager();
                    dataBase = new DataBase(dataBaseManager);
                }
            }
        }
        return dataBase;
    }

    private DataBaseManager getDataBaseManager()
    {
        return dataBaseManager;
    }

    public static DataBaseManager edit()
    {
        return get().getDataBaseManager();
    }
}
