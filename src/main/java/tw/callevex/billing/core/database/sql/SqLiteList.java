/*
 * ArrayList of SqLiteObject rows whose table name is its runtime class's simple name, such as
 * "SqLiteList".
 */
package tw.callevex.billing.core.database.sql;

import java.util.ArrayList;

public class SqLiteList<E extends SqLiteObject> extends ArrayList<E> {

    public final String getTableName() {
        return getClass().getSimpleName();
    }
}
