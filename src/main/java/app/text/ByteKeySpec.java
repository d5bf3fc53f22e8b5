/*
 * A KeySpec built from a key byte array and a rounds parameter spec.
 */
package app.text;

import java.security.spec.KeySpec;

public class ByteKeySpec
	implements KeySpec
{


	public ByteKeySpec(byte[] key, RoundsParameterSpec rounds)
	{
	}

}
