/*
 * Single, lazily created background looper. The constructor starts a HandlerThread and then builds
 * a Handler on its Looper, and post forwards each runnable to that Handler, so posted work runs
 * one item at a time on that thread in posting order.
 */
package ads.session;

import android.os.Handler;
import android.os.HandlerThread;

public class CallbackThread extends Thread {
     private static CallbackThread instance;
     private LooperThread looperThread = new LooperThread(getClass().getSimpleName());
     
     private CallbackThread() {
          this.looperThread.start();
          // Must follow start, because getLooper returns null for a thread that is not yet alive;
          // after start it waits until the looper is prepared.
          this.looperThread.initHandler();
     }
     
     public static synchronized CallbackThread getInstance() {
          if (instance == null) {
               instance = new CallbackThread();
          }
          return instance;
     }
     
     public synchronized void post(Runnable runnable) {
          if (this.looperThread != null) {
               Handler handler = this.looperThread.getHandler();
               // If the handler is missing, post does nothing and the runnable is dropped rather
               // than throwing.
               if (handler != null) {
                    handler.post(runnable);
               }
          } 
     }
     
     private class LooperThread extends HandlerThread {
          private Handler handler;
          
          LooperThread(String name) {
               super(name);
               // Exceptions that escape posted runnables on this thread go to this handler.
               setUncaughtExceptionHandler(new com.ironsource.mediationsdk.logger.f_2());
          }
          
          void initHandler() {
               this.handler = new Handler(getLooper());
          }
          
          Handler getHandler() {
               return this.handler;
          }
     }
}
