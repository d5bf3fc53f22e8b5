package za.co.d6.relay;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow makes LinkMovementMethod.getInstance() return a new object on every
 * call, where Android returns one shared instance. HTMLTextView sets that instance in setText, and
 * TextView.setMovementMethod calls setText again whenever the method changes, so under the default
 * shadow the two call each other forever. This shadow keeps Android's behaviour (robolectric.properties).
 */
@Implements(LinkMovementMethod.class)
public class ShadowSharedLinkMovementMethod {
    private static MovementMethod instance;

    @Implementation
    protected static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementMethod();
        }
        return instance;
    }
}
