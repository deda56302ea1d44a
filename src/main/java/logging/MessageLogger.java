/*
 * Joins two strings in a fresh builder and logs the result under the tag.
 */
package logging;

import util.Logger;

public final class MessageLogger {

  public static void logConcatenated(String part1, String part2, String tag){
    StringBuilder sb = new StringBuilder(part1);
    sb.append(part2);
    Logger.logDebugTag(tag, sb.toString());
  }

}
