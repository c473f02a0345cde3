package tw.callevex.billing.core.database.sql;

import android.content.ContentValues;
import android.database.SQLException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The type Sq lite object.
 */
public abstract class SqLiteObject implements Serializable {

    /**
     * Gets table name.
     *
     * @return the table name
     */
    public final String getTableName() {
        // The runtime subclass's simple name is the table name, so renaming a subclass points it
        // at a different table.
        return getClass().getSimpleName();
    }

    /**
     * To content value maps hash map.
     *
     * @return the hash map
     * @throws SQLException the sQL exception
     */
    public final HashMap<String, List<ContentValues>> toContentValueMaps() throws SQLException {
        return SqliteCommand.parseToMaps(this);
    }
}
