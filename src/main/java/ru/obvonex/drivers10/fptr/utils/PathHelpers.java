/*
 * Builds absolute paths under the app's external files directory "drivers10", creating directories
 * on demand so callers get paths that exist. Directory results end with a separator, so file names
 * can be appended directly.
 */
package ru.obvonex.drivers10.fptr.utils;

import android.content.Context;

import java.io.File;

public class PathHelpers {

  /**
   * Directory where the platform placed the app's native libraries.
   */
  public static String nativeLibraryPath (Context context) {
    return context.getApplicationInfo().nativeLibraryDir;
  }

  public static String homeDirectory (Context context) {
    File root = context.getExternalFilesDir("drivers10");
    root.mkdirs();
    return root.getAbsolutePath() + File.separator;
  }

  public static String configFile (Context context) {
    return  homeDirectory(context) + "/fptr10_log.properties";
  }

  public static String logsDirectory (Context context) {
    File dir = new File(homeDirectory(context), "logs");
    dir.mkdirs();
    return dir.getAbsolutePath() + File.separator;
  }

  public static String tablesDirectory (Context context) {
    File dir = new File(homeDirectory(context), "tables");
    dir.mkdirs();
    return dir.getAbsolutePath() + File.separator;
  }

}
