/*
 * Pairs a key with a time value; equality and hash code use only the key, so two timers with the
 * same key and different times count as the same entry in sets and maps.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;

public class Timer implements Serializable {
  private String key;
  private long timeMills;

  private Timer() {
  }

  public long getTimeMills() {
    return timeMills;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Timer) {
      Timer target = (Timer) obj;
      return target.key.equals(key);
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return key == null ? 0 : key.hashCode();
  }

  public static Timer create(String key) {
    return create(key, 0);
  }

  public static Timer create(String key, long timeMills) {
    final Timer timer = new Timer();
    timer.key = key;
    timer.timeMills = timeMills;
    return timer;
  }
}
