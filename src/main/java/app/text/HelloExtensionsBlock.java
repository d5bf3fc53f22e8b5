package app.text;

/**
 * Decodes a set of extensions under tag 49, creating an ExtensionEntry for each child. writeTo
 * encodes every child into one new DerNode, tags it 49 and appends its encoding to the given node.
 * Any child of another type causes a CodecException.
 */
public class HelloExtensionsBlock extends ElementList {

  public HelloExtensionsBlock() {
    expectedTag = 49;
  }

  public TlvDecoder createChild() {
    return new ExtensionEntry();
  }

  public void writeTo(DerNode arg1) throws CodecException {
    DerNode ans = new DerNode();
    for (int i = 0; i < children.size(); i++) {
      if (!(children.get(i) instanceof ExtensionEntry)) {
        throw new CodecException(222, AlgoNames.formatIntTriple06(120, 39, 44));
      }
      ((ExtensionEntry) children.get(i)).writeTo(ans);
    }
    // The tag is set after all children are written and before encode, so the outer wrapper always
    // carries expectedTag.
    ans.tag = expectedTag;
    arg1.appendEncoding(ans.encode());
  }

}
