/*
 * Cursor over a token list; hasMore is false while the list is null or fully read.
 */
package app.text;

import java.util.Vector;

public class TokenCursor {
	public Vector<String> tokens = null;
	public int index = 0;

	public boolean hasMore() {
		return tokens != null && index < tokens.size();
	}
}
