/*
 * Builds a binary decoding trie from BitCodec's parallel code and character lists, so that each
 * code's bit path ends at a node holding its character.
 */
package app.text;

public class TrieBuilder
{
	public TrieNode root;

	public TrieBuilder()
	{
		this.root = new TrieNode(null, null, null);
		// codeList and charList are read at the same index, so entry i of each must describe one
		// symbol.
		for (int i = 0; i < BitCodec.codeList.size(); i++)
		{
			byte[] code = (byte[]) BitCodec.codeList.get(i);
			Character symbol = (Character) BitCodec.charList.get(i);
			TrieNode node = this.root;
			// Walk the code bits from the root: 1 goes right, anything else left
			for (int j = 0; j < code.length; j++)
			{
				if (code[j] != 1)
				{
					if (node.left == null)
					{
						// New children keep a link back to their parent.
						node.left = new TrieNode(node, null, null);
					}

					node = node.left;
				}
				else
				{
					if (node.right == null)
					{
						node.right = new TrieNode(node, null, null);
					}

					node = node.right;
				}
			}

			// A later identical code overwrites this symbol; an empty code labels the root itself.
			node.symbol = symbol.charValue();
		}
	}

}
