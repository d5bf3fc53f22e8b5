package app.text;

import java.util.Vector;

/**
 * Extends RecordBuilder with a modeIndex that selects one of fourteen fixed name constants, plus a
 * flags bit set. collectFields always adds the mode name as a field. For bits 1, 2 and 4 it can
 * build a certificate chain from the sink's text into tempNames. It then uses those names for the
 * issuer (bit 1), notes (bit 2) and contacts (bit 4). Bit 8 always ends in a CodecException. The
 * constructor calls reset5, which clears the base record, modeIndex, flags and sink.
 */
public class TransportFilter extends RecordBuilder {

  public int getFlags() {
    return flags;
  }

  public TransportFilter() {
    reset5();
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getModeName() {
    String retVal;
    // Values 0 through 13 each return their constant; any other modeIndex yields an empty string.
    switch (modeIndex) {
      case 0:
        retVal = MODE_NAME_0;
        break;
      case 13:
        retVal = MODE_NAME_13;
        break;
      case 1:
        retVal = MODE_NAME_1;
        break;
      case 2:
        retVal = MODE_NAME_2;
        break;
      case 3:
        retVal = MODE_NAME_3;
        break;
      case 4:
        retVal = MODE_NAME_4;
        break;
      case 5:
        retVal = MODE_NAME_5;
        break;
      case 6:
        retVal = MODE_NAME_6;
        break;
      case 7:
        retVal = MODE_NAME_7;
        break;
      case 8:
        retVal = MODE_NAME_8;
        break;
      case 9:
        retVal = MODE_NAME_9;
        break;
      case 10:
        retVal = MODE_NAME_10;
        break;
      case 11:
        retVal = MODE_NAME_11;
        break;
      case 12:
        retVal = MODE_NAME_12;
        break;
      default:
        retVal = "";
        break;
    }
    return retVal;
  }
                
  public static final String
      MODE_NAME_0 = AlgoNames.formatIntTriple18(0, 5, 24),
      MODE_NAME_1 = AlgoNames.formatIntTriple18(5, 5, 54),
      MODE_NAME_2 = AlgoNames.formatIntTriple18(10, 5, 45),
      MODE_NAME_3 = AlgoNames.formatIntTriple18(15, 5, 50),
      MODE_NAME_4 = AlgoNames.formatIntTriple18(20, 5, 97),
      MODE_NAME_5 = AlgoNames.formatIntTriple18(25, 5, 87),
      MODE_NAME_6 = AlgoNames.formatIntTriple18(30, 5, 116),
      MODE_NAME_7 = AlgoNames.formatIntTriple18(35, 5, 16),
      MODE_NAME_8 = AlgoNames.formatIntTriple18(40, 5, 70),
      MODE_NAME_9 = AlgoNames.formatIntTriple18(45, 5, 95),
      MODE_NAME_10 = AlgoNames.formatIntTriple18(50, 5, 100),
      MODE_NAME_11 = AlgoNames.formatIntTriple18(55, 5, 84),
      MODE_NAME_12 = AlgoNames.formatIntTriple18(60, 4, 92),
      MODE_NAME_13 = AlgoNames.formatIntTriple18(64, 6, 83);



      public void reset5() {
        // The base reset runs first, and then this class's own mode, flags and sink text are
        // cleared.
        reset();
        modeIndex = 0;
        flags = 0;
        sink.reset();
      }

      public void collectFields(Vector fields) {
        RecordBuilder.addFieldTo(fields, AlgoNames.formatIntTriple18(70, 3, 34), getModeName(), 2);
        // The chain is rebuilt only when some flag is set and the mode is type A or B.
        if ((flags != 0) && ((isTypeB()) || (isTypeA()))) {
          boolean condition1 = (flags & 1) != 0;
          boolean condition2 = (flags & 2) != 0;
          boolean condition3 = (flags & 4) != 0;
          // Bits 1, 2 and 4 need a parent profile that is not self-signed and a non-blank key id;
          // otherwise CodecException 205 is thrown before any names are collected. Bit 8 alone
          // skips this check.
          if (condition1 || condition2 || condition3) {
            if (((parent.profile != null) && parent.profile.selfSigned) || (HexUtil.isBlank(parent.getKeyId()))) {
              throw new CodecException(205, AlgoNames.formatIntTriple18(73, 91, 78));
            }
          }
          tempNames.clear();
          Vector attributes = new Vector();
          // The chain is built from the sink's text. The key data of each resulting Attribute,
          // converted to a string, becomes one entry in tempNames, in chain order.
          KeyCodec.buildCertificateChain(parent, sink.getText(), attributes);
          for (int i = 0; i < attributes.size(); i++) {
            String key = HexUtil.bytesToString(((Attribute) attributes.get(i)).getKeyData());
            tempNames.items.addElement(key);
          }
        }
        // When the rebuild above is skipped, list still holds whatever tempNames contained before
        // this call.
        StringList list = tempNames;
        // Builds a bracketed, comma-separated list of quoted names, so names a and b give
        // ["a","b"]. Each name has two fixed substrings and CRLF removed and is trimmed. An empty
        // list gives empty text to addIssuer.
        if (((flags & 1) != 0) && ((isTypeA()) || (isTypeB()))) {
          ByteSink sb = new ByteSink();
          if (list.size() != 0) {
            ByteSink sb2 = new ByteSink();
            sb.appendChar('[');
            for (int i = 0; i < list.size(); i++) {
              if (i > 0) {
                sb.appendChar(',');
              }
              sb.appendChar('"');
              sb2.setText(list.getItem(i));
              sb2.replace(IntFormatter2.formatTripleSpaced(141, 27, 78), "");
              sb2.replace(IntFormatter2.formatTripleSpaced(168, 25, 115), "");
              sb2.replace("\r\n", "");
              sb2.trim();
              sb.appendText(sb2.getText());
              sb.appendChar('"');
            }
            sb.appendChar(']');
          }
          addIssuer(sb.getText());
        }
        if ((flags & 2) != 0) {
          // Bits 2 and 4 use only the first collected name, and they act regardless of mode type.
          Attribute attribute = new Attribute(7, list.getItem(0), "", "*");
          encodeTo(attribute.profile.displayName, notes);
        }
        if ((flags & 4) != 0) {
          Attribute attribute = new Attribute(7, list.getItem(0), "", "*");
          encodeTo(attribute.profile.email, contacts);
        }
        // Bit 8 is checked last, so any issuer, notes or contacts work for bits 1, 2 and 4 is
        // already done when this exception is thrown.
        if ((flags & 8) != 0) {
          throw new CodecException(206, AlgoNames.formatIntTriple18(164, 56, 17));
        }
      }

      public boolean isTypeA() {
        // Types A and B are disjoint, so modes 0, 1, 2 and 12 are in neither; modeIndex 13, for
        // example, is type B only.
        return (modeIndex == 3) || (modeIndex == 4) || (modeIndex == 5) || (modeIndex == 9) || (modeIndex == 10) || (modeIndex == 11);
      }

      public boolean isTypeB() {
        return (modeIndex == 6) || (modeIndex == 7) || (modeIndex == 8) || (modeIndex == 13);
      }

      /**
       * Holds the text that collectFields passes to buildCertificateChain; reset5 clears it.
       */
      public ByteSink sink = new ByteSink();

      public int flags;
      public int modeIndex;

}
