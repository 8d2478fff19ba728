/*
 * Callback interface that reports a single integer result code to a listener.
 */
package app.callback;

public interface ResultListener {
  void onResult(int resultCode);
}
