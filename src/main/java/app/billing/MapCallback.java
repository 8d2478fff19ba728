/*
 * Callback interface that receives a map of string keys to string values.
 */
package app.billing;

import java.util.Map;

public interface MapCallback {
  void onValues(Map<String, String> values);
}
