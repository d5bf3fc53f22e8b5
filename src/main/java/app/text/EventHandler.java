/*
 * Listener contract with one handle overload per event type; the overload is chosen by the static
 * type of the argument.
 */
package app.text;

import java.util.EventListener;

public abstract interface EventHandler
  extends EventListener
{
  public abstract void handle(MessageEvent event);
  
  public abstract void handle(BinaryEvent event);
  
  public abstract void handle(ErrorEvent2 event);
  
  public abstract void handle(ErrorEvent event);
  
  public abstract void handle(RawEvent event);
  
  public abstract void handle(NotificationEvent event);
}
