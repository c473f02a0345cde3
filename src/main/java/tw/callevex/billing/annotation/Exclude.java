/*
 * Field-only marker retained at runtime, so reflection can detect fields carrying it.
 */
package tw.callevex.billing.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD) @Retention(RetentionPolicy.RUNTIME) public @interface Exclude {
}
