package app.text;

import android.os.Debug;

/**
 * Run by EnvironmentGuard on a compromised device, which blocks until it ends: it holds the
 * caller while a debugger stays attached.
 */
public class GuardTask implements Runnable {
    @Override
    public void run() {
        while (Debug.isDebuggerConnected()) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
