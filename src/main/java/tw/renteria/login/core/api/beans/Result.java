package tw.renteria.login.core.api.beans;

/**
 * Only built through create. Callers get success plus the remaining response fields.
 */
public class Result {

    private boolean isSuccess;
    private String[] values;

    /**
     * Is success boolean.
     *
     * @return the boolean
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Gets values.
     *
     * @return the values
     */
    public String[] getValues() {
        // Never returns null. A missing array becomes an empty one.
        return values == null ? new String[0] : values;
    }

    /**
     * Find value string.
     *
     * @param index the index
     * @return the string
     */
    public String findValue(int index) {
        // An index past the end returns null instead of throwing. A negative index still throws.
        if (values == null || values.length <= index) {
            return null;
        }

        return values[index];
    }

    /**
     * Create result.
     *
     * @param isSuccess the is success
     * @param values    the values
     * @return the result
     */
    public static Result create(boolean isSuccess, String[] values) {
        Result result = new Result();

        result.isSuccess = isSuccess;
        result.values = values;

        return result;
    }
}
