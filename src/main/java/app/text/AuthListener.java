package app.text;

import java.util.EventListener;

/**
 * The listener type that ValidationListener's reports belong to.
 */
public interface AuthListener extends EventListener {
}
