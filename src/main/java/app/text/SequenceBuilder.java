/*
 * Element list with tag 49 that creates its children as ChoiceDecoder instances and encodes them
 * in order into one nested node.
 */
package app.text;

public class SequenceBuilder extends ElementList {

    public SequenceBuilder() {
    	super();
    	this.expectedTag = 49;
    }
    
    @Override
    public TlvDecoder createChild() {
        return new ChoiceDecoder();
    }

    @Override
    public void writeTo(DerNode encoding) throws CodecException {
    	
    	// The children are encoded into a separate node so its tag can be set to expectedTag
    	// before its bytes are written raw into the outer encoding.
    	DerNode seq = new DerNode();
    	for (int ix = 0; ix < this.children.size(); ix++) {
    		if ( !(this.children.get(ix) instanceof TlvDecoder) ) {
    		  throw new CodecException(222, AlgoNames.formatIntTriple15(0x227, 0x3d, 0x65 )); 
    		}
    		((ChoiceDecoder) this.children.get(ix)).writeTo(seq);
        }
    	
    	seq.tag = expectedTag;
        encoding.writeRaw(seq.getEncoded());
    	
    }

}
