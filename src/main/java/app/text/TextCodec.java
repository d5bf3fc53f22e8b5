/*
 * Keeps two names for converting between text and bytes: encodingName for encoding and charsetName
 * for decoding, each falling back to a default conversion when empty. The constructor or setMode
 * applies a preset and rebuilds encodingList. setEncoding instead splits one slash-separated
 * string into both names.
 */
package app.text;

import java.util.Locale;
import java.util.Vector;

public class TextCodec extends HexUtil {
	 
      public String charsetName;
      public String encodingName;
      public Vector encodingList = new Vector();
      public int mode;
      
      public static Vector encodingNames = new Vector();
      static {
    	    encodingNames.addElement("");
    	    encodingNames.addElement(HexUtil.lineSeparator);
      }
      
	  /**
	   * With large false, neither name nor encodingList is set up and mode stays 0. With true,
	   * mode 1 is chosen only for locales equal to Locale.JAPAN or Locale.JAPANESE.
	   */
	  public TextCodec(boolean large) {
		    if (large) {
			    Locale locale = Locale.getDefault();
			    if ( !(locale.equals(Locale.JAPAN)|| locale.equals(Locale.JAPANESE))) { 
		            setMode(0);
			    } else {
			    		setMode(1);
			    }
		    }
     }
	
	  public void setMode(int mode) {
		if ( mode < 0 || mode >= 2 ) {  // out of range, fall back to mode 0
		    mode = 0;
		}    	
    	this.mode=mode;
    	encodingList = new Vector();
	    if ( mode == 0 ) {
		   this.encodingName=null; 
		   this.charsetName=null; 
		   encodingList.addElement("");
		   encodingList.addElement( HexUtil.lineSeparator);
		   
	    } else if ( mode == 1 ) {
		   
		   this.encodingName=HexUtil.delimiter;
		   this.charsetName="";
		   encodingList.addElement("");
		   encodingList.addElement(HexUtil.lineSeparator);
		   encodingList.addElement(HexUtil.delimiter);
	   }
	   
    }

	public byte[] encodeText2(String value) throws CodecException {
		    if (this.encodingName!=null && this.encodingName.length() > 0 ) {
		        return getBytesCharset(value,this.encodingName);
		    } else {
		        // getBytes without a charset uses the platform default charset.
		        return value.getBytes();
		    }
		  }
		
	public String getCharsetName() {
		    return this.charsetName==null ? "" : this.charsetName;
		  }

	public void setEncoding(String value) {

		    String _encodingName = value == null ? "" : value;
		    
		    // Splits at the first slash: "a/b/c" gives charsetName "a" and encodingName "b/c".
		    // With no slash both names get the whole value, and null gives empty names.
		    int ix = _encodingName.indexOf("/");
		    if ( ix == -1 ) {
		        this.charsetName = _encodingName;
		    } else {
		        this.charsetName = _encodingName.substring(0,ix);
		    }
		    
		    if (ix!=-1) _encodingName = _encodingName.substring(ix+1);
		    
		    this.encodingName = _encodingName;
     }
	
	public String decodeText(byte[] value) {
	    
	    if ( this.charsetName!=null && this.charsetName.length() > 0 ) {
	        return newStringCharset(value,0,value.length,this.charsetName);
	    } else {
	        return bytesToString(value);
	    }
	    
	}

}
