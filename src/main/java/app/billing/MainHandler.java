/*
 * Creates Handlers that post work to the Android main thread.
 */
package app.billing;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {

  public static final Handler createMainHandler() {
    return new Handler(Looper.getMainLooper());
  }
}
