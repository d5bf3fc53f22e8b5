/*
 * Builds a table of public static String fields, each the result of AlgoNames.formatIntTriple
 * called with three integers. The first two arguments chain: every call's first argument equals
 * the previous call's first plus second, so the calls walk one run of consecutive ranges upward
 * from 0. Java runs the field initializers and the static blocks together, once, in the order they
 * are written, when the class is first initialized, so that order is the order of the calls. The
 * static blocks call the method for ranges that no field keeps, lying between the fields around
 * them.
 */
package app.text;

/**
 * String constants decoded when the class is initialized.
 */
public class KeyTypeNames {
   /**
    * The first range starts at 0 with length 17, so the next entry must start at 17. These fields
    * are static final but set by a method call, so they are not compile-time constants: other
    * classes read them at run time, and the first read of any one of them initializes the class
    * and runs every call in this file.
    */
   public static final String constant01 = AlgoNames.formatIntTriple(0, 17, 125);
   /**
    * Starts at 17 = 0 + 17, where the previous range ended. Each start is a literal, not a
    * computed value, so changing any length means rewriting the start of every later call to keep
    * the chain.
    */
   public static final String constant02 = AlgoNames.formatIntTriple(17, 17, 19);
   static {
      // The result is not kept; this call takes the range from 34 (17 + 17) with length 22, so the
      // next field starts at 34 + 22 = 56. If formatIntTriple throws at any step, class
      // initialization fails and none of the fields can be read.
      AlgoNames.formatIntTriple(34, 22, 31);
   }
   /**
    * Lengths settle at 20 for a while here: 56, 76, 96 and onward each start 20 past the one
    * before.
    */
   public static final String constant03 = AlgoNames.formatIntTriple(56, 20, 11);
   public static final String constant04 = AlgoNames.formatIntTriple(76, 20, 34);
   public static final String constant05 = AlgoNames.formatIntTriple(96, 20, 112);
   public static final String constant06 = AlgoNames.formatIntTriple(116, 20, 103);
   public static final String constant07 = AlgoNames.formatIntTriple(136, 20, 41);
   public static final String constant08 = AlgoNames.formatIntTriple(156, 20, 104);
   public static final String constant09 = AlgoNames.formatIntTriple(176, 21, 46);
   public static final String constant10 = AlgoNames.formatIntTriple(197, 21, 2);
   public static final String constant11 = AlgoNames.formatIntTriple(218, 21, 45);
   public static final String constant12 = AlgoNames.formatIntTriple(239, 21, 58);
   public static final String constant13 = AlgoNames.formatIntTriple(260, 21, 46);
   public static final String constant14 = AlgoNames.formatIntTriple(281, 20, 78);
   public static final String constant15 = AlgoNames.formatIntTriple(301, 17, 69);
   public static final String constant16 = AlgoNames.formatIntTriple(318, 17, 64);
   public static final String constant17 = AlgoNames.formatIntTriple(335, 19, 39);
   public static final String constant18 = AlgoNames.formatIntTriple(354, 19, 18);
   public static final String constant19 = AlgoNames.formatIntTriple(373, 19, 119);
   public static final String constant20 = AlgoNames.formatIntTriple(392, 19, 9);
   public static final String constant21 = AlgoNames.formatIntTriple(411, 11, 39);
   public static final String constant22 = AlgoNames.formatIntTriple(422, 11, 42);
   public static final String constant23 = AlgoNames.formatIntTriple(433, 11, 35);
   public static final String constant24 = AlgoNames.formatIntTriple(444, 11, 118);
   static {
      // Three ranges whose results are not kept: 455 + 19 = 474, then 474 + 12 = 486, ending at
      // 486 + 12 = 498, where constant25 begins.
      AlgoNames.formatIntTriple(455, 19, 114);
      AlgoNames.formatIntTriple(474, 12, 26);
      AlgoNames.formatIntTriple(486, 12, 101);
   }
   public static final String constant25 = AlgoNames.formatIntTriple(498, 20, 21);
   public static final String constant26 = AlgoNames.formatIntTriple(518, 20, 13);
   public static final String constant27 = AlgoNames.formatIntTriple(538, 20, 44);
   public static final String constant28 = AlgoNames.formatIntTriple(558, 20, 51);
   public static final String constant29 = AlgoNames.formatIntTriple(578, 20, 19);
   static {
      // Five ranges whose results are not kept, with lengths 20, 20, 20, 20 and 21, fill 598 to
      // 698, so constant30 starts at 678 + 21 = 699.
      AlgoNames.formatIntTriple(598, 20, 95);
      AlgoNames.formatIntTriple(618, 20, 83);
      AlgoNames.formatIntTriple(638, 20, 127);
      AlgoNames.formatIntTriple(658, 20, 97);
      AlgoNames.formatIntTriple(678, 21, 12);
   }
   /**
    * Length 25 here, against 20 or 21 before it; the next start, 724 in the block below, follows
    * from 699 + 25.
    */
   public static final String constant30 = AlgoNames.formatIntTriple(699, 25, 35);
   static {
      // Ends at 724 + 25 = 749, the start of constant31.
      AlgoNames.formatIntTriple(724, 25, 117);
   }
   public static final String constant31 = AlgoNames.formatIntTriple(749, 21, 102);
   public static final String constant32 = AlgoNames.formatIntTriple(770, 21, 59);
   public static final String constant33 = AlgoNames.formatIntTriple(791, 23, 11);
   public static final String constant34 = AlgoNames.formatIntTriple(814, 23, 122);
   public static final String constant35 = AlgoNames.formatIntTriple(837, 23, 21);
   public static final String constant36 = AlgoNames.formatIntTriple(860, 23, 40);
   public static final String constant37 = AlgoNames.formatIntTriple(883, 23, 6);
   public static final String constant38 = AlgoNames.formatIntTriple(906, 23, 118);
   public static final String constant39 = AlgoNames.formatIntTriple(929, 23, 50);
   /**
    * Lengths rise to 26 for three entries starting at 952, 978 and 1004, and the block after them
    * starts at 1004 + 26 = 1030.
    */
   public static final String constant40 = AlgoNames.formatIntTriple(952, 26, 74);
   public static final String constant41 = AlgoNames.formatIntTriple(978, 26, 35);
   public static final String constant42 = AlgoNames.formatIntTriple(1004, 26, 123);
   static {
      // Length 18 from 1030, giving constant43 its start at 1048.
      AlgoNames.formatIntTriple(1030, 18, 114);
   }
   public static final String constant43 = AlgoNames.formatIntTriple(1048, 18, 37);
   static {
      AlgoNames.formatIntTriple(1066, 18, 118);
      AlgoNames.formatIntTriple(1084, 18, 112);
      AlgoNames.formatIntTriple(1102, 20, 25);
   }
   public static final String constant44 = AlgoNames.formatIntTriple(1122, 22, 78);
   public static final String constant45 = AlgoNames.formatIntTriple(1144, 20, 78);
   public static final String constant46 = AlgoNames.formatIntTriple(1164, 18, 117);
   static {
      AlgoNames.formatIntTriple(1182, 12, 72);
   }
   public static final String constant47 = AlgoNames.formatIntTriple(1194, 13, 30);
   public static final String constant48 = AlgoNames.formatIntTriple(1207, 13, 5);
   static {
      // Fifteen ranges in a row with no field, from 1220 up to 1557; the last, 1532 with length
      // 26, ends where constant49 starts at 1558.
      AlgoNames.formatIntTriple(1220, 22, 33);
      AlgoNames.formatIntTriple(1242, 22, 1);
      AlgoNames.formatIntTriple(1264, 22, 93);
      AlgoNames.formatIntTriple(1286, 22, 48);
      AlgoNames.formatIntTriple(1308, 20, 0);
      AlgoNames.formatIntTriple(1328, 22, 23);
      AlgoNames.formatIntTriple(1350, 23, 40);
      AlgoNames.formatIntTriple(1373, 23, 102);
      AlgoNames.formatIntTriple(1396, 22, 45);
      AlgoNames.formatIntTriple(1418, 23, 3);
      AlgoNames.formatIntTriple(1441, 23, 56);
      AlgoNames.formatIntTriple(1464, 22, 61);
      AlgoNames.formatIntTriple(1486, 23, 94);
      AlgoNames.formatIntTriple(1509, 23, 28);
      AlgoNames.formatIntTriple(1532, 26, 4);
   }
   /**
    * Seven-long ranges from 1558 up to 1606, then eight-long ones from 1607, each start being 7 or
    * 8 past the one before.
    */
   public static final String constant49 = AlgoNames.formatIntTriple(1558, 7, 46);
   public static final String constant50 = AlgoNames.formatIntTriple(1565, 7, 4);
   public static final String constant51 = AlgoNames.formatIntTriple(1572, 7, 25);
   public static final String constant52 = AlgoNames.formatIntTriple(1579, 7, 44);
   public static final String constant53 = AlgoNames.formatIntTriple(1586, 7, 113);
   public static final String constant54 = AlgoNames.formatIntTriple(1593, 7, 14);
   public static final String constant55 = AlgoNames.formatIntTriple(1600, 7, 29);
   public static final String constant56 = AlgoNames.formatIntTriple(1607, 8, 22);
   public static final String constant57 = AlgoNames.formatIntTriple(1615, 8, 9);
   public static final String constant58 = AlgoNames.formatIntTriple(1623, 8, 21);
   public static final String constant59 = AlgoNames.formatIntTriple(1631, 8, 67);
   public static final String constant60 = AlgoNames.formatIntTriple(1639, 8, 117);
   public static final String constant61 = AlgoNames.formatIntTriple(1647, 8, 118);
   public static final String constant62 = AlgoNames.formatIntTriple(1655, 8, 68);
   static {
      AlgoNames.formatIntTriple(1663, 8, 56);
   }
   /**
    * Back to lengths of 25 and 20 after the short entries: 1671, 1696, then 1721.
    */
   public static final String constant63 = AlgoNames.formatIntTriple(1671, 25, 55);
   public static final String constant64 = AlgoNames.formatIntTriple(1696, 25, 119);
   public static final String constant65 = AlgoNames.formatIntTriple(1721, 20, 66);
   /**
    * The longest single range in the file, length 28 from 1741, so constant67 starts at 1769.
    */
   public static final String constant66 = AlgoNames.formatIntTriple(1741, 28, 105);
   public static final String constant67 = AlgoNames.formatIntTriple(1769, 9, 93);
   public static final String constant68 = AlgoNames.formatIntTriple(1778, 9, 19);
   public static final String constant69 = AlgoNames.formatIntTriple(1787, 9, 96);
   static {
      AlgoNames.formatIntTriple(1796, 9, 35);
   }
   public static final String constant70 = AlgoNames.formatIntTriple(1805, 9, 43);
   static {
      // Eight ranges with no field, starting at 1814, with lengths between 9 and 21; the last,
      // 1898 with length 17, ends at 1914, and SUPPORTED_KEY_TYPE right after this block continues
      // the run at 1915.
      AlgoNames.formatIntTriple(1814, 9, 45);
      AlgoNames.formatIntTriple(1823, 9, 90);
      AlgoNames.formatIntTriple(1832, 9, 98);
      AlgoNames.formatIntTriple(1841, 21, 76);
      AlgoNames.formatIntTriple(1862, 10, 86);
      AlgoNames.formatIntTriple(1872, 16, 69);
      AlgoNames.formatIntTriple(1888, 10, 85);
      AlgoNames.formatIntTriple(1898, 17, 7);
   }
   /**
    * Named entries that the DER decoders compare with (KeyInfoDecoder, ResponseDecoder,
    * StreamDecoder): they continue the run past its last entry with placeholder lengths; like
    * every entry here they stay hidden and fail at class initialization.
    */
   public static final String SUPPORTED_KEY_TYPE = AlgoNames.formatIntTriple(1915, 20, 0);
   /**
    * From SUPPORTED_KEY_TYPE onward every entry has length 20, so the starts go 1915, 1935, 1955
    * and so on in steps of 20.
    */
   public static final String cascadeType = AlgoNames.formatIntTriple(1935, 20, 0);
   public static final String pairType = AlgoNames.formatIntTriple(1955, 20, 0);
   public static final String binaryType = AlgoNames.formatIntTriple(1975, 20, 0);
   public static final String otherBinaryType = AlgoNames.formatIntTriple(1995, 20, 0);
   public static final String thirdBinaryType = AlgoNames.formatIntTriple(2015, 20, 0);
   public static final String literalType = AlgoNames.formatIntTriple(2035, 20, 0);
   public static final String envelopeType = AlgoNames.formatIntTriple(2055, 20, 0);
   public static final String packetType = AlgoNames.formatIntTriple(2075, 20, 0);
   public static final String recordType = AlgoNames.formatIntTriple(2095, 20, 0);
   public static final String repType = AlgoNames.formatIntTriple(2115, 20, 0);
   /**
    * Last entry of this group; its range 2135 to 2154 closes the unbroken run, since no later call
    * starts at 2155.
    */
   public static final String blockTransformType = AlgoNames.formatIntTriple(2135, 20, 0);
   /**
    * The PKCS #12 names that PdfEncryptionHandler and Pkcs12KeyStore compare with (bag attributes,
    * key algorithms, password-based ciphers; the certificate type is SUPPORTED_KEY_TYPE above).
    * Placeholders past the run's end after those of AlgorithmNames, ProviderSettings and Attribute;
    * hidden like every entry here.
    */
   public static final String KEY_ID_ATTRIBUTE = AlgoNames.formatIntTriple(2235, 20, 0);
   /**
    * KEY_ID_ATTRIBUTE above resumes at 2235, which is 80 past where blockTransformType's range
    * ended, so this class takes nothing from 2155 to 2234. This entry follows the 20-step pattern
    * again at 2235 + 20 = 2255.
    */
   public static final String NAME_ATTRIBUTE = AlgoNames.formatIntTriple(2255, 20, 0);
   public static final String KEY_WITHOUT_PARAMS = AlgoNames.formatIntTriple(2275, 20, 0);
   public static final String KEY_WITH_PARAMS = AlgoNames.formatIntTriple(2295, 20, 0);
   public static final String OTHER_KEY_WITH_PARAMS = AlgoNames.formatIntTriple(2315, 20, 0);
   public static final String KEY_WITH_PUBLIC = AlgoNames.formatIntTriple(2335, 20, 0);
   public static final String OTHER_KEY_WITH_PUBLIC = AlgoNames.formatIntTriple(2355, 20, 0);
   public static final String ECDHAlgName = AlgoNames.formatIntTriple(2375, 20, 0);
   public static final String ECMQVAlgName = AlgoNames.formatIntTriple(2395, 20, 0);
   public static final String STREAM_CIPHER_128 = AlgoNames.formatIntTriple(2415, 20, 0);
   public static final String STREAM_CIPHER_40 = AlgoNames.formatIntTriple(2435, 20, 0);
   public static final String BLOCK_CIPHER_192 = AlgoNames.formatIntTriple(2455, 20, 0);
   public static final String BLOCK_CIPHER_128 = AlgoNames.formatIntTriple(2475, 20, 0);
   public static final String ALT_BLOCK_CIPHER_128 = AlgoNames.formatIntTriple(2495, 20, 0);
   /**
    * Final call: 2515 + 20 makes 2535 the end of the highest range used here, so an entry appended
    * after it would start at 2535 to continue the chain.
    */
   public static final String ALT_BLOCK_CIPHER_40 = AlgoNames.formatIntTriple(2515, 20, 0);
}
