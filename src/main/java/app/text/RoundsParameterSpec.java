/*
 * Parameter spec holding a round count; the constructor accepts only 3 to 6 and throws
 * CodecException for any other value.
 */
package app.text;

import java.io.Serializable;
import java.security.spec.AlgorithmParameterSpec;

public class RoundsParameterSpec implements AlgorithmParameterSpec, Serializable
{
	public RoundsParameterSpec(int count)
	{
		if ((count != 3) && (count != 4) && (count != 5) && (count != 6))
			throw new CodecException(280, StringTable.joinInts(19751, 24, 92));

		rounds = count;
	}

	public int rounds;
}
