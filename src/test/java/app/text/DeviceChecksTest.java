package app.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The device reads behind EnvironmentGuard's emulator and integrity checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceChecksTest {

    @Test
    public void emulatorBuildsAreTold() {
        ShadowBuild.setFingerprint("google/oriole/oriole:15/AP4A/1:user/release-keys");
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setProduct("oriole");
        assertFalse(DeviceInspector.isEmulator());
        ShadowBuild.setHardware("ranchu");
        assertTrue(DeviceInspector.isEmulator());
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:15/AE3A/1:userdebug/dev-keys");
        assertTrue(DeviceInspector.isEmulator());
    }

    @Test
    public void testKeyBuildsFailIntegrity() {
        ShadowBuild.setTags("release-keys");
        assertFalse(DeviceInspector.isSafetyNetFailed(RuntimeEnvironment.getApplication(), false));
        ShadowBuild.setTags("test-keys");
        assertTrue(DeviceInspector.isSafetyNetFailed(RuntimeEnvironment.getApplication(), false));
    }
}
