/*
 * Appends an exception's message to the caller's builder, then logs the builder's whole content.
 */
package logging;

import util.Logger;

public final class ExceptionLogger {

  /**
   * The caller's builder is changed in place, so any later use sees the appended message.
   */
  public static void logException(Exception e, StringBuilder stringBuilder, String tag){
    stringBuilder.append(e.getMessage());
    Logger.logDebugTag(tag, stringBuilder.toString());
  }

}
