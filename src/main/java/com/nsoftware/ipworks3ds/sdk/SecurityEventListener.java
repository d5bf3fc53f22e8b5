package com.nsoftware.ipworks3ds.sdk;

/**
 * Told of each security finding about the device or the app, with its severity.
 */
public interface SecurityEventListener {
    enum Severity { LOW, MEDIUM, HIGH }

    enum SecurityEvent { ROOT, TAMPERED, INSTALLED_FROM_UNTRUSTED_STORE, HOOK, EMULATOR, DEBUGGING, DEBUG_ENABLED }

    void alarm(Severity severity, SecurityEvent securityEvent);
}
