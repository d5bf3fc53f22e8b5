/*
 * Declares no members, so all its behavior comes from ObjectIdentifierCodec.
 */
package app.text;

public class Reader2
  extends ObjectIdentifierCodec
{
}
