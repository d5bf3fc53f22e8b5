/*
 * Checks the Android device for debug access, a failed DeviceInspector.isSafetyNetFailed check,
 * root, an attached debugger and emulation, and records each hit in a static bit set. Each
 * recorded hit is reported through ThreeDsServiceImpl.INSTANCE2. For root, debugger or emulator,
 * the calling thread is blocked until a GuardTask thread finishes.
 */
package app.text;

import android.content.Context;
import android.os.Debug;
import android.provider.Settings;

public class EnvironmentGuard {

    /**
     * Bits stay set across calls, so a hit is reported again on every later call.
     */
    public static int flags = 0;

    public EnvironmentGuard() {
    }

    public static void checkEnvironment(int checkModes) {
        // Zero requests every check.
        if (checkModes == 0)
            checkModes = 0xffffffff;
        boolean isCompromised = false;
        ThreeDsServiceImpl messageImpl = ThreeDsServiceImpl.INSTANCE2;
        Context context = messageImpl.context;
        if ((checkModes & 2) > 0) {
            boolean flag = Settings.Global.getInt(
                    context.getContentResolver(), "adb_enabled", 0) == 1;
            // Bit 2 of ApplicationInfo.flags marks a debuggable app.
            boolean flag1 = (context.getApplicationInfo().flags & 2) != 0;
            if (flag || flag1)
                flags |= 2;
        }
        // This check is skipped once its bit is already set.
        if ((checkModes & 0x10) > 0 && (flags & 0x10) == 0 && DeviceInspector.isSafetyNetFailed(context, false))
            flags |= 0x10;
        // Root, debugger and emulator form an else-if chain, so testing stops at the first of them
        // that fires in a call.
        if ((checkModes & 8) > 0 && DeviceInspector.isRooted())
            flags |= 8;
        else if ((checkModes & 4) > 0 && Debug.isDebuggerConnected())
            flags |= 4;
        else if ((checkModes & 1) > 0 && DeviceInspector.isEmulator())
            flags |= 1;
        if ((flags & 2) != 0) {
            messageImpl.raiseSecurityEvent(1, 7);
        }
        if ((flags & 0x10) != 0) {
            messageImpl.raiseSecurityEvent(3, 1);
        }
        if ((flags & 8) != 0) {
            messageImpl.raiseSecurityEvent(3, 5);
            isCompromised = true;
        }
        if ((flags & 4) != 0) {
            messageImpl.raiseSecurityEvent(2, 6);
            isCompromised = true;
        }
        if ((flags & 1) != 0) {
            messageImpl.raiseSecurityEvent(3, 4);
            isCompromised = true;
        }
        // Block the caller for as long as the guard task runs
        if (isCompromised) {
            Thread thread = new Thread(new GuardTask());
            thread.start();
            // Interrupts are ignored, so the caller keeps waiting until the task ends.
            while (thread.isAlive()) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException _ex) {
                }
            }
        }
    }
}
