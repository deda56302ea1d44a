package logging;

import util.Logger;

/**
 * The caller's builder keeps the appended text after the call.
 */
public final class BuilderLogger {

  // Appends text to StringBuilder then logs its content with given tag
  public static void appendAndLog(StringBuilder sb, String text, String tag){
    sb.append(text);
    Logger.logDebugTag(tag, sb.toString());
  }

}
