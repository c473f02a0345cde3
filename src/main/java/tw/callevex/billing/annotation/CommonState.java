/*
 * Source-only integer states: none (-1), success (0) and canceled (1).
 */
package tw.callevex.billing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 通用狀態(int) */
@Retention(RetentionPolicy.SOURCE) public @interface CommonState {
  int NONE = -1;
  int SUCCESS = 0;
  int CANCELED = 1;
}
