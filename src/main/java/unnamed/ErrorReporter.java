/*
 * Static logging helpers. Warnings go to the Android log under the Torque class name. Throwables
 * go to CrashReporter as non-critical, and any failure inside CrashReporter is swallowed. A shared
 * static counter hands out sequential thread names.
 */
package unnamed;

import android.util.Log;

import org.soltetec.torque.Torque;

public abstract class ErrorReporter {
   public static boolean debugEnabled = false;
   public static int threadCounter = 1;

   public static final void noRemoveDebug(String message) {
      Log.w(Torque.class.getCanonicalName(), message);
   }

   public static final void logWithMessage(String message, Throwable throwable) {
      try {
         CrashReporter.logNonCritical(message, throwable);
      } catch (Throwable ignored) {
         ;
      }
   }

   public static final void logThrowable(Throwable throwable) {
      try {
         CrashReporter.logNonCritical((String)null, throwable);
      } catch (Throwable ignored) {
         ;
      }
   }

   public static final String nextThreadName() {
      StringBuilder builder = new StringBuilder("Thread-");
      // Post-increment, so the first call returns Thread-1 and the next returns Thread-2.
      int number = threadCounter++;
      builder.append(number);
      return builder.toString();
   }
}
