/*
 * Lazily created, process-wide holder of one JSON object that collects key/value pairs, with every
 * accessor synchronized on the single instance.
 */
package ads.listener;

import java.util.Map;

import org.json.JSONObject;

public class ExtraDataStore {
  private static ExtraDataStore instance;
  
  private JSONObject data;
  
  private ExtraDataStore() {
    this.data = new JSONObject();
  }
  
  public static synchronized ExtraDataStore getInstance() {
    if (instance == null)
      instance = new ExtraDataStore(); 
    return instance;
  }
  
  public synchronized void putAll(Map<String, Object> data) {
    // A null map is ignored; each entry passes through put, replacing any value already stored
    // under that key.
    if (data != null)
      for (String s : data.keySet())
        put(s, data.get(s));  
  }
  
  public synchronized void put(String key, Object value) {
    try {
      // JSONObject.put throws for a null key or a non-finite number, and such entries are dropped
      // without notice.
      this.data.put(key, value);
    } catch (Exception e) {}
  }
  
  public synchronized JSONObject getData() {
     // Returns the live object itself, so callers can change it outside this lock.
     return this.data;
  }
}
