/*
 * Sort directions whose constant names are written directly after ORDER BY.
 */
package tw.callevex.billing.core.database.enums;

public enum Sort {
    DESC,
    ASE
}
