/*
 * Builds numbered parameter sets and uses them to pack and unpack tagged byte blocks. Each set
 * holds seven byte arrays (keyPart1 to keyPart7) plus integer mode, status, level and variant
 * fields. The static create method fills a fresh set from text constants that
 * IntFormatter2.formatTriple3 produces at class initialization, and the static block stores the
 * sets for indices 0, 1, 2, 3, 4, 7, 10, 12 and 14 in the shared registry table. resolveIndex
 * compares a set built from raw arrays against those registry entries and, on a match, copies the
 * registered values in. encodeBlock and decodeBlock size their fields with byteLength, which
 * depends on mode and on keyPart1 or levelA, so a set must be fully built before either is called.
 */
package app.text;

import java.util.Hashtable;

/**
 * Every field is public and mutable, so callers can change keyPart arrays, levels or mode
 * directly. Doing so bypasses setLevelA to setLevelD and setEncoded, which keep keyPart1 and the
 * levels in step while mode is 24578, and it does not reset cachedIndex.
 */
public class ParamSet {

    /**
     * Maps Integer indices to the ParamSet that create built for them; the static block below
     * fills it once and resolveIndex reads it. Because it is a public static Hashtable, any entry
     * can be replaced or removed from outside, which changes what resolveIndex can match. It is
     * declared before the constants and the static block, so it already exists when the block
     * runs.
     */
    public static Hashtable registry = new Hashtable();
    /**
     * Shared zero-length array that decodeBlock stores in both output slots for a tag-0 block. A
     * zero-length array has no elements to change, so sharing one instance across callers carries
     * no state between them.
     */
    public static byte [] emptyBytes = new byte[0];

    /**
     * These constants are computed by IntFormatter2.formatTriple3 when the class initializes, in
     * declaration order, and create hands them to hexToBytes, setEncoded or
     * StringBuilders.writeValue. Java runs static field initializers and static blocks in textual
     * order, so every constant is ready before the static block further down calls create; moving
     * that block above this list would make create read null strings.
     */
    public static final String encodedString001 = IntFormatter2.formatTriple3(129, 28, 18);
    /**
     * Shared by cases 5 and 6 of create, which both hand it to StringBuilders.writeValue before
     * building their remaining parts from different strings.
     */
    public static final String encodedString002 = IntFormatter2.formatTriple3(157, 32, 77);
    /**
     * Shared by cases 7 and 9. Case 7 parses it with hexToBytes and passes the bytes to
     * setEncoded, while case 9 hands the text itself to StringBuilders.writeValue.
     */
    public static final String encodedString003 = IntFormatter2.formatTriple3(189, 40, 48);
    public static final String encodedString004 = IntFormatter2.formatTriple3(229, 40, 57);
    public static final String encodedString005 = IntFormatter2.formatTriple3(269, 48, 47);
    /**
     * encodedString006, 008 and 010 to 017 are read by setStatus, one for each accepted status
     * code from 24833 to 24842, rather than by create directly.
     */
    public static final String encodedString006 = IntFormatter2.formatTriple3(317, 48, 2);
    public static final String encodedString007 = IntFormatter2.formatTriple3(365, 56, 76);
    public static final String encodedString008 = IntFormatter2.formatTriple3(421, 56, 101);
    public static final String encodedString009 = IntFormatter2.formatTriple3(477, 64, 66);
    public static final String encodedString010 = IntFormatter2.formatTriple3(541, 64, 84);
    public static final String encodedString011 = IntFormatter2.formatTriple3(605, 96, 127);
    public static final String encodedString012 = IntFormatter2.formatTriple3(701, 132, 16);
    public static final String encodedString013 = IntFormatter2.formatTriple3(833, 42, 3);
    public static final String encodedString014 = IntFormatter2.formatTriple3(875, 60, 34);
    public static final String encodedString015 = IntFormatter2.formatTriple3(935, 72, 106);
    public static final String encodedString016 = IntFormatter2.formatTriple3(1007, 104, 122);
    public static final String encodedString017 = IntFormatter2.formatTriple3(1111, 144, 53);
    /**
     * encodedString018 to 023 fill case 78 of create and 024 to 029 fill case 79; both cases first
     * hand encodedString001 to StringBuilders.writeValue.
     */
    public static final String encodedString018 = IntFormatter2.formatTriple3(1255, 28, 10);
    public static final String encodedString019 = IntFormatter2.formatTriple3(1283, 28, 50);
    public static final String encodedString020 = IntFormatter2.formatTriple3(1311, 28, 51);
    public static final String encodedString021 = IntFormatter2.formatTriple3(1339, 28, 62);
    public static final String encodedString022 = IntFormatter2.formatTriple3(1367, 28, 78);
    public static final String encodedString023 = IntFormatter2.formatTriple3(1395, 40, 82);
    public static final String encodedString024 = IntFormatter2.formatTriple3(1435, 28, 102);
    public static final String encodedString025 = IntFormatter2.formatTriple3(1463, 28, 33);
    public static final String encodedString026 = IntFormatter2.formatTriple3(1491, 28, 121);
    public static final String encodedString027 = IntFormatter2.formatTriple3(1519, 28, 50);
    public static final String encodedString028 = IntFormatter2.formatTriple3(1547, 28, 30);
    public static final String encodedString029 = IntFormatter2.formatTriple3(1575, 40, 107);
    /**
     * encodedString030 to 035 supply keyPart2, keyPart3, keyPart6, keyPart4, keyPart5 and keyPart7
     * for case 5, in that order; 036 to 041 do the same for case 6.
     */
    public static final String encodedString030 = IntFormatter2.formatTriple3(1615, 32, 39);
    public static final String encodedString031 = IntFormatter2.formatTriple3(1647, 32, 123);
    public static final String encodedString032 = IntFormatter2.formatTriple3(1679, 32, 35);
    public static final String encodedString033 = IntFormatter2.formatTriple3(1711, 32, 88);
    public static final String encodedString034 = IntFormatter2.formatTriple3(1743, 32, 110);
    public static final String encodedString035 = IntFormatter2.formatTriple3(1775, 40, 60);
    public static final String encodedString036 = IntFormatter2.formatTriple3(1815, 32, 63);
    public static final String encodedString037 = IntFormatter2.formatTriple3(1847, 32, 76);
    public static final String encodedString038 = IntFormatter2.formatTriple3(1879, 32, 50);
    public static final String encodedString039 = IntFormatter2.formatTriple3(1911, 32, 26);
    public static final String encodedString040 = IntFormatter2.formatTriple3(1943, 32, 57);
    public static final String encodedString041 = IntFormatter2.formatTriple3(1975, 40, 110);
    public static final String encodedString042 = IntFormatter2.formatTriple3(2015, 42, 116);
    public static final String encodedString043 = IntFormatter2.formatTriple3(2057, 40, 44);
    public static final String encodedString044 = IntFormatter2.formatTriple3(2097, 40, 9);
    public static final String encodedString045 = IntFormatter2.formatTriple3(2137, 40, 8);
    public static final String encodedString046 = IntFormatter2.formatTriple3(2177, 40, 5);
    public static final String encodedString047 = IntFormatter2.formatTriple3(2217, 42, 38);
    public static final String encodedString048 = IntFormatter2.formatTriple3(2259, 40, 100);
    public static final String encodedString049 = IntFormatter2.formatTriple3(2299, 40, 91);
    public static final String encodedString050 = IntFormatter2.formatTriple3(2339, 40, 110);
    public static final String encodedString051 = IntFormatter2.formatTriple3(2379, 40, 84);
    public static final String encodedString052 = IntFormatter2.formatTriple3(2419, 40, 3);
    public static final String encodedString053 = IntFormatter2.formatTriple3(2459, 42, 110);
    public static final String encodedString054 = IntFormatter2.formatTriple3(2501, 40, 21);
    public static final String encodedString055 = IntFormatter2.formatTriple3(2541, 40, 23);
    public static final String encodedString056 = IntFormatter2.formatTriple3(2581, 40, 120);
    public static final String encodedString057 = IntFormatter2.formatTriple3(2621, 48, 23);
    public static final String encodedString058 = IntFormatter2.formatTriple3(2669, 48, 15);
    public static final String encodedString059 = IntFormatter2.formatTriple3(2717, 48, 88);
    public static final String encodedString060 = IntFormatter2.formatTriple3(2765, 48, 73);
    public static final String encodedString061 = IntFormatter2.formatTriple3(2813, 48, 35);
    public static final String encodedString062 = IntFormatter2.formatTriple3(2861, 48, 3);
    public static final String encodedString063 = IntFormatter2.formatTriple3(2909, 48, 62);
    public static final String encodedString064 = IntFormatter2.formatTriple3(2957, 48, 82);
    public static final String encodedString065 = IntFormatter2.formatTriple3(3005, 40, 73);
    public static final String encodedString066 = IntFormatter2.formatTriple3(3045, 58, 113);
    public static final String encodedString067 = IntFormatter2.formatTriple3(3103, 56, 123);
    public static final String encodedString068 = IntFormatter2.formatTriple3(3159, 56, 90);
    public static final String encodedString069 = IntFormatter2.formatTriple3(3215, 56, 114);
    public static final String encodedString070 = IntFormatter2.formatTriple3(3271, 56, 19);
    public static final String encodedString071 = IntFormatter2.formatTriple3(3327, 56, 32);
    public static final String encodedString072 = IntFormatter2.formatTriple3(3383, 56, 27);
    public static final String encodedString073 = IntFormatter2.formatTriple3(3439, 56, 76);
    public static final String encodedString074 = IntFormatter2.formatTriple3(3495, 40, 90);
    public static final String encodedString075 = IntFormatter2.formatTriple3(3535, 64, 14);
    public static final String encodedString076 = IntFormatter2.formatTriple3(3599, 64, 115);
    public static final String encodedString077 = IntFormatter2.formatTriple3(3663, 64, 25);
    /**
     * encodedString078 to 083 belong to case 0, 084 to 089 to case 1 and 090 to 095 to case 2.
     * Each of these cases takes its strings in the same slot order: keyPart2, keyPart3, keyPart6,
     * keyPart4, keyPart5, keyPart7.
     */
    public static final String encodedString078 = IntFormatter2.formatTriple3(3727, 64, 49);
    public static final String encodedString079 = IntFormatter2.formatTriple3(3791, 64, 113);
    public static final String encodedString080 = IntFormatter2.formatTriple3(3855, 64, 96);
    public static final String encodedString081 = IntFormatter2.formatTriple3(3919, 64, 88);
    public static final String encodedString082 = IntFormatter2.formatTriple3(3983, 64, 15);
    public static final String encodedString083 = IntFormatter2.formatTriple3(4047, 40, 101);
    public static final String encodedString084 = IntFormatter2.formatTriple3(4087, 96, 1);
    public static final String encodedString085 = IntFormatter2.formatTriple3(4183, 96, 63);
    public static final String encodedString086 = IntFormatter2.formatTriple3(4279, 96, 46);
    public static final String encodedString087 = IntFormatter2.formatTriple3(4375, 96, 71);
    public static final String encodedString088 = IntFormatter2.formatTriple3(4471, 96, 122);
    public static final String encodedString089 = IntFormatter2.formatTriple3(4567, 40, 17);
    public static final String encodedString090 = IntFormatter2.formatTriple3(4607, 132, 82);
    public static final String encodedString091 = IntFormatter2.formatTriple3(4739, 132, 127);
    public static final String encodedString092 = IntFormatter2.formatTriple3(4871, 132, 127);
    public static final String encodedString093 = IntFormatter2.formatTriple3(5003, 132, 75);
    public static final String encodedString094 = IntFormatter2.formatTriple3(5135, 132, 82);
    public static final String encodedString095 = IntFormatter2.formatTriple3(5267, 40, 91);
    /**
     * encodedString096 to 101 and 102 to 107 hold the parts for cases 15 and 16, whose keyPart1
     * comes from the level setters rather than from a string.
     */
    public static final String encodedString096 = IntFormatter2.formatTriple3(5307, 30, 120);
    public static final String encodedString097 = IntFormatter2.formatTriple3(5337, 30, 16);
    public static final String encodedString098 = IntFormatter2.formatTriple3(5367, 30, 72);
    public static final String encodedString099 = IntFormatter2.formatTriple3(5397, 30, 60);
    public static final String encodedString100 = IntFormatter2.formatTriple3(5427, 30, 4);
    public static final String encodedString101 = IntFormatter2.formatTriple3(5457, 40, 31);
    public static final String encodedString102 = IntFormatter2.formatTriple3(5497, 30, 108);
    public static final String encodedString103 = IntFormatter2.formatTriple3(5527, 30, 3);
    public static final String encodedString104 = IntFormatter2.formatTriple3(5557, 30, 30);
    public static final String encodedString105 = IntFormatter2.formatTriple3(5587, 30, 113);
    public static final String encodedString106 = IntFormatter2.formatTriple3(5617, 30, 126);
    public static final String encodedString107 = IntFormatter2.formatTriple3(5647, 40, 15);
    public static final String encodedString108 = IntFormatter2.formatTriple3(5687, 34, 95);
    public static final String encodedString109 = IntFormatter2.formatTriple3(5721, 34, 28);
    public static final String encodedString110 = IntFormatter2.formatTriple3(5755, 34, 61);
    public static final String encodedString111 = IntFormatter2.formatTriple3(5789, 34, 61);
    public static final String encodedString112 = IntFormatter2.formatTriple3(5823, 34, 37);
    public static final String encodedString113 = IntFormatter2.formatTriple3(5857, 40, 0);
    public static final String encodedString114 = IntFormatter2.formatTriple3(5897, 34, 44);
    public static final String encodedString115 = IntFormatter2.formatTriple3(5931, 34, 6);
    public static final String encodedString116 = IntFormatter2.formatTriple3(5965, 34, 60);
    public static final String encodedString117 = IntFormatter2.formatTriple3(5999, 34, 127);
    public static final String encodedString118 = IntFormatter2.formatTriple3(6033, 34, 78);
    public static final String encodedString119 = IntFormatter2.formatTriple3(6067, 40, 44);
    public static final String encodedString120 = IntFormatter2.formatTriple3(6107, 42, 119);
    public static final String encodedString121 = IntFormatter2.formatTriple3(6149, 42, 80);
    public static final String encodedString122 = IntFormatter2.formatTriple3(6191, 42, 88);
    public static final String encodedString123 = IntFormatter2.formatTriple3(6233, 42, 9);
    public static final String encodedString124 = IntFormatter2.formatTriple3(6275, 42, 109);
    public static final String encodedString125 = IntFormatter2.formatTriple3(6317, 42, 93);
    public static final String encodedString126 = IntFormatter2.formatTriple3(6359, 42, 7);
    public static final String encodedString127 = IntFormatter2.formatTriple3(6401, 42, 82);
    public static final String encodedString128 = IntFormatter2.formatTriple3(6443, 40, 86);
    public static final String encodedString129 = IntFormatter2.formatTriple3(6483, 42, 67);
    public static final String encodedString130 = IntFormatter2.formatTriple3(6525, 42, 20);
    public static final String encodedString131 = IntFormatter2.formatTriple3(6567, 42, 126);
    public static final String encodedString132 = IntFormatter2.formatTriple3(6609, 40, 113);
    public static final String encodedString133 = IntFormatter2.formatTriple3(6649, 40, 5);
    public static final String encodedString134 = IntFormatter2.formatTriple3(6689, 50, 64);
    public static final String encodedString135 = IntFormatter2.formatTriple3(6739, 50, 15);
    public static final String encodedString136 = IntFormatter2.formatTriple3(6789, 50, 76);
    public static final String encodedString137 = IntFormatter2.formatTriple3(6839, 50, 103);
    public static final String encodedString138 = IntFormatter2.formatTriple3(6889, 50, 127);
    public static final String encodedString139 = IntFormatter2.formatTriple3(6939, 40, 82);
    public static final String encodedString140 = IntFormatter2.formatTriple3(6979, 50, 74);
    public static final String encodedString141 = IntFormatter2.formatTriple3(7029, 50, 92);
    public static final String encodedString142 = IntFormatter2.formatTriple3(7079, 50, 29);
    public static final String encodedString143 = IntFormatter2.formatTriple3(7129, 50, 70);
    public static final String encodedString144 = IntFormatter2.formatTriple3(7179, 50, 86);
    public static final String encodedString145 = IntFormatter2.formatTriple3(7229, 40, 70);
    public static final String encodedString146 = IntFormatter2.formatTriple3(7269, 58, 126);
    public static final String encodedString147 = IntFormatter2.formatTriple3(7327, 60, 23);
    public static final String encodedString148 = IntFormatter2.formatTriple3(7387, 60, 69);
    public static final String encodedString149 = IntFormatter2.formatTriple3(7447, 58, 21);
    public static final String encodedString150 = IntFormatter2.formatTriple3(7505, 60, 123);
    public static final String encodedString151 = IntFormatter2.formatTriple3(7565, 58, 111);
    public static final String encodedString152 = IntFormatter2.formatTriple3(7623, 60, 3);
    public static final String encodedString153 = IntFormatter2.formatTriple3(7683, 40, 103);
    public static final String encodedString154 = IntFormatter2.formatTriple3(7723, 60, 69);
    public static final String encodedString155 = IntFormatter2.formatTriple3(7783, 60, 58);
    public static final String encodedString156 = IntFormatter2.formatTriple3(7843, 60, 96);
    public static final String encodedString157 = IntFormatter2.formatTriple3(7903, 72, 99);
    public static final String encodedString158 = IntFormatter2.formatTriple3(7975, 72, 109);
    public static final String encodedString159 = IntFormatter2.formatTriple3(8047, 72, 12);
    public static final String encodedString160 = IntFormatter2.formatTriple3(8119, 72, 88);
    public static final String encodedString161 = IntFormatter2.formatTriple3(8191, 72, 110);
    public static final String encodedString162 = IntFormatter2.formatTriple3(8263, 72, 46);
    public static final String encodedString163 = IntFormatter2.formatTriple3(8335, 72, 12);
    public static final String encodedString164 = IntFormatter2.formatTriple3(8407, 40, 119);
    public static final String encodedString165 = IntFormatter2.formatTriple3(8447, 104, 77);
    public static final String encodedString166 = IntFormatter2.formatTriple3(8551, 104, 87);
    public static final String encodedString167 = IntFormatter2.formatTriple3(8655, 104, 93);
    public static final String encodedString168 = IntFormatter2.formatTriple3(8759, 104, 83);
    public static final String encodedString169 = IntFormatter2.formatTriple3(8863, 104, 48);
    public static final String encodedString170 = IntFormatter2.formatTriple3(8967, 104, 58);
    public static final String encodedString171 = IntFormatter2.formatTriple3(9071, 104, 113);
    public static final String encodedString172 = IntFormatter2.formatTriple3(9175, 40, 5);
    public static final String encodedString173 = IntFormatter2.formatTriple3(9215, 144, 83);
    public static final String encodedString174 = IntFormatter2.formatTriple3(9359, 144, 17);
    public static final String encodedString175 = IntFormatter2.formatTriple3(9503, 144, 86);
    public static final String encodedString176 = IntFormatter2.formatTriple3(9647, 144, 109);
    public static final String encodedString177 = IntFormatter2.formatTriple3(9791, 144, 73);
    public static final String encodedString178 = IntFormatter2.formatTriple3(9935, 144, 2);
    public static final String encodedString179 = IntFormatter2.formatTriple3(10079, 144, 72);
    public static final String encodedString180 = IntFormatter2.formatTriple3(10223, 40, 123);
    /**
     * encodedString181 to 185 belong to case 58, where 182 goes through setEncoded and 181 becomes
     * keyPart3, out of numeric order.
     */
    public static final String encodedString181 = IntFormatter2.formatTriple3(10263, 64, 22);
    public static final String encodedString182 = IntFormatter2.formatTriple3(10327, 64, 68);
    public static final String encodedString183 = IntFormatter2.formatTriple3(10391, 64, 40);
    public static final String encodedString184 = IntFormatter2.formatTriple3(10455, 64, 49);
    public static final String encodedString185 = IntFormatter2.formatTriple3(10519, 64, 83);
    public static final String encodedString186 = IntFormatter2.formatTriple3(10583, 64, 118);
    public static final String encodedString187 = IntFormatter2.formatTriple3(10647, 64, 61);
    public static final String encodedString188 = IntFormatter2.formatTriple3(10711, 64, 40);
    public static final String encodedString189 = IntFormatter2.formatTriple3(10775, 64, 101);
    public static final String encodedString190 = IntFormatter2.formatTriple3(10839, 64, 124);
    public static final String encodedString191 = IntFormatter2.formatTriple3(10903, 64, 123);
    public static final String encodedString192 = IntFormatter2.formatTriple3(10967, 64, 30);
    public static final String encodedString193 = IntFormatter2.formatTriple3(11031, 64, 38);
    public static final String encodedString194 = IntFormatter2.formatTriple3(11095, 64, 93);
    public static final String encodedString195 = IntFormatter2.formatTriple3(11159, 64, 56);
    public static final String encodedString196 = IntFormatter2.formatTriple3(11223, 64, 69);
    public static final String encodedString197 = IntFormatter2.formatTriple3(11287, 64, 110);
    public static final String encodedString198 = IntFormatter2.formatTriple3(11351, 4, 9);
    public static final String encodedString199 = IntFormatter2.formatTriple3(11355, 64, 34);
    public static final String encodedString200 = IntFormatter2.formatTriple3(11419, 64, 74);
    public static final String encodedString201 = IntFormatter2.formatTriple3(11483, 64, 54);
    public static final String encodedString202 = IntFormatter2.formatTriple3(11547, 64, 113);
    public static final String encodedString203 = IntFormatter2.formatTriple3(11611, 64, 93);
    public static final String encodedString204 = IntFormatter2.formatTriple3(11675, 64, 58);
    public static final String encodedString205 = IntFormatter2.formatTriple3(11739, 64, 86);
    public static final String encodedString206 = IntFormatter2.formatTriple3(11803, 64, 107);
    public static final String encodedString207 = IntFormatter2.formatTriple3(11867, 64, 87);
    public static final String encodedString208 = IntFormatter2.formatTriple3(11931, 64, 127);
    public static final String encodedString209 = IntFormatter2.formatTriple3(11995, 4, 101);
    public static final String encodedString210 = IntFormatter2.formatTriple3(11999, 64, 63);
    public static final String encodedString211 = IntFormatter2.formatTriple3(12063, 64, 24);
    public static final String encodedString212 = IntFormatter2.formatTriple3(12127, 64, 31);
    public static final String encodedString213 = IntFormatter2.formatTriple3(12191, 64, 24);
    public static final String encodedString214 = IntFormatter2.formatTriple3(12255, 40, 115);
    public static final String encodedString215 = IntFormatter2.formatTriple3(12295, 40, 41);
    public static final String encodedString216 = IntFormatter2.formatTriple3(12335, 40, 93);
    public static final String encodedString217 = IntFormatter2.formatTriple3(12375, 40, 116);
    public static final String encodedString218 = IntFormatter2.formatTriple3(12415, 40, 100);
    public static final String encodedString219 = IntFormatter2.formatTriple3(12455, 40, 25);
    public static final String encodedString220 = IntFormatter2.formatTriple3(12495, 40, 37);
    public static final String encodedString221 = IntFormatter2.formatTriple3(12535, 40, 48);
    public static final String encodedString222 = IntFormatter2.formatTriple3(12575, 40, 75);
    public static final String encodedString223 = IntFormatter2.formatTriple3(12615, 40, 124);
    public static final String encodedString224 = IntFormatter2.formatTriple3(12655, 40, 0);
    public static final String encodedString225 = IntFormatter2.formatTriple3(12695, 40, 53);
    public static final String encodedString226 = IntFormatter2.formatTriple3(12735, 48, 56);
    public static final String encodedString227 = IntFormatter2.formatTriple3(12783, 48, 15);
    public static final String encodedString228 = IntFormatter2.formatTriple3(12831, 48, 113);
    public static final String encodedString229 = IntFormatter2.formatTriple3(12879, 48, 102);
    public static final String encodedString230 = IntFormatter2.formatTriple3(12927, 48, 28);
    public static final String encodedString231 = IntFormatter2.formatTriple3(12975, 48, 6);
    public static final String encodedString232 = IntFormatter2.formatTriple3(13023, 48, 13);
    public static final String encodedString233 = IntFormatter2.formatTriple3(13071, 48, 0);
    public static final String encodedString234 = IntFormatter2.formatTriple3(13119, 48, 6);
    public static final String encodedString235 = IntFormatter2.formatTriple3(13167, 48, 103);
    public static final String encodedString236 = IntFormatter2.formatTriple3(13215, 48, 78);
    public static final String encodedString237 = IntFormatter2.formatTriple3(13263, 48, 6);
    public static final String encodedString238 = IntFormatter2.formatTriple3(13311, 56, 95);
    public static final String encodedString239 = IntFormatter2.formatTriple3(13367, 56, 2);
    public static final String encodedString240 = IntFormatter2.formatTriple3(13423, 56, 106);
    public static final String encodedString241 = IntFormatter2.formatTriple3(13479, 56, 52);
    public static final String encodedString242 = IntFormatter2.formatTriple3(13535, 56, 117);
    public static final String encodedString243 = IntFormatter2.formatTriple3(13591, 56, 102);
    public static final String encodedString244 = IntFormatter2.formatTriple3(13647, 56, 96);
    public static final String encodedString245 = IntFormatter2.formatTriple3(13703, 56, 40);
    public static final String encodedString246 = IntFormatter2.formatTriple3(13759, 56, 33);
    public static final String encodedString247 = IntFormatter2.formatTriple3(13815, 56, 47);
    public static final String encodedString248 = IntFormatter2.formatTriple3(13871, 56, 51);
    public static final String encodedString249 = IntFormatter2.formatTriple3(13927, 56, 93);
    public static final String encodedString250 = IntFormatter2.formatTriple3(13983, 64, 45);
    public static final String encodedString251 = IntFormatter2.formatTriple3(14047, 64, 15);
    public static final String encodedString252 = IntFormatter2.formatTriple3(14111, 64, 73);
    public static final String encodedString253 = IntFormatter2.formatTriple3(14175, 64, 125);
    public static final String encodedString254 = IntFormatter2.formatTriple3(14239, 64, 77);
    public static final String encodedString255 = IntFormatter2.formatTriple3(14303, 64, 0);
    public static final String encodedString256 = IntFormatter2.formatTriple3(14367, 64, 88);
    public static final String encodedString257 = IntFormatter2.formatTriple3(14431, 64, 112);
    public static final String encodedString258 = IntFormatter2.formatTriple3(14495, 64, 127);
    public static final String encodedString259 = IntFormatter2.formatTriple3(14559, 64, 33);
    public static final String encodedString260 = IntFormatter2.formatTriple3(14623, 64, 105);
    public static final String encodedString261 = IntFormatter2.formatTriple3(14687, 64, 19);
    public static final String encodedString262 = IntFormatter2.formatTriple3(14751, 80, 3);
    public static final String encodedString263 = IntFormatter2.formatTriple3(14831, 80, 47);
    public static final String encodedString264 = IntFormatter2.formatTriple3(14911, 80, 90);
    public static final String encodedString265 = IntFormatter2.formatTriple3(14991, 80, 104);
    public static final String encodedString266 = IntFormatter2.formatTriple3(15071, 80, 124);
    public static final String encodedString267 = IntFormatter2.formatTriple3(15151, 80, 50);
    public static final String encodedString268 = IntFormatter2.formatTriple3(15231, 80, 83);
    public static final String encodedString269 = IntFormatter2.formatTriple3(15311, 80, 115);
    public static final String encodedString270 = IntFormatter2.formatTriple3(15391, 80, 38);
    public static final String encodedString271 = IntFormatter2.formatTriple3(15471, 80, 33);
    public static final String encodedString272 = IntFormatter2.formatTriple3(15551, 80, 61);
    public static final String encodedString273 = IntFormatter2.formatTriple3(15631, 80, 108);
    public static final String encodedString274 = IntFormatter2.formatTriple3(15711, 96, 0);
    public static final String encodedString275 = IntFormatter2.formatTriple3(15807, 96, 95);
    public static final String encodedString276 = IntFormatter2.formatTriple3(15903, 96, 94);
    public static final String encodedString277 = IntFormatter2.formatTriple3(15999, 96, 24);
    public static final String encodedString278 = IntFormatter2.formatTriple3(16095, 96, 22);
    public static final String encodedString279 = IntFormatter2.formatTriple3(16191, 96, 80);
    public static final String encodedString280 = IntFormatter2.formatTriple3(16287, 96, 2);
    public static final String encodedString281 = IntFormatter2.formatTriple3(16383, 96, 122);
    public static final String encodedString282 = IntFormatter2.formatTriple3(16479, 96, 30);
    public static final String encodedString283 = IntFormatter2.formatTriple3(16575, 96, 39);
    public static final String encodedString284 = IntFormatter2.formatTriple3(16671, 96, 4);
    public static final String encodedString285 = IntFormatter2.formatTriple3(16767, 96, 51);
    public static final String encodedString286 = IntFormatter2.formatTriple3(16863, 128, 97);
    public static final String encodedString287 = IntFormatter2.formatTriple3(16991, 128, 46);
    public static final String encodedString288 = IntFormatter2.formatTriple3(17119, 128, 58);
    public static final String encodedString289 = IntFormatter2.formatTriple3(17247, 128, 34);
    public static final String encodedString290 = IntFormatter2.formatTriple3(17375, 128, 91);
    public static final String encodedString291 = IntFormatter2.formatTriple3(17503, 128, 12);
    public static final String encodedString292 = IntFormatter2.formatTriple3(17631, 128, 19);
    public static final String encodedString293 = IntFormatter2.formatTriple3(17759, 128, 3);
    public static final String encodedString294 = IntFormatter2.formatTriple3(17887, 128, 20);
    public static final String encodedString295 = IntFormatter2.formatTriple3(18015, 128, 106);
    public static final String encodedString296 = IntFormatter2.formatTriple3(18143, 128, 7);
    public static final String encodedString297 = IntFormatter2.formatTriple3(18271, 128, 41);
    /**
     * encodedString298 to 303 are read by case 3 of create. 300 goes to StringBuilders.writeValue
     * first, and 298, 299, 301, 302 and 303 become keyPart2, keyPart3, keyPart6, keyPart4 and
     * keyPart5.
     */
    public static final String encodedString298 = IntFormatter2.formatTriple3(18399, 64, 111);
    public static final String encodedString299 = IntFormatter2.formatTriple3(18463, 64, 28);
    public static final String encodedString300 = IntFormatter2.formatTriple3(18527, 64, 125);
    public static final String encodedString301 = IntFormatter2.formatTriple3(18591, 64, 47);
    public static final String encodedString302 = IntFormatter2.formatTriple3(18655, 64, 64);
    public static final String encodedString303 = IntFormatter2.formatTriple3(18719, 64, 3);
    /**
     * encodedString304 to 307 are read by case 4. 305 goes to writeValue, 304 becomes keyPart2,
     * 306 keyPart6 and 307 keyPart5, while keyPart3 and keyPart4 come from the literals "01" and
     * "05".
     */
    public static final String encodedString304 = IntFormatter2.formatTriple3(18783, 6, 65);
    public static final String encodedString305 = IntFormatter2.formatTriple3(18789, 112, 0);
    public static final String encodedString306 = IntFormatter2.formatTriple3(18901, 112, 43);
    public static final String encodedString307 = IntFormatter2.formatTriple3(19013, 112, 124);

    /**
     * keyPart1 is the reference array of a set. create pads keyPart2 to keyPart5 to its length,
     * and byteLength returns its length in mode 24577. rebuildEncoded and setEncoded rewrite it,
     * and encodeBlock and decodeBlock load it into a BigNumber. It starts null, so byteLength in
     * mode 24577, or any padding step run before something assigns keyPart1, throws
     * NullPointerException.
     */
    public byte[] keyPart1 = null;
    /**
     * keyPart2 and keyPart3 are loaded by decodeBlock into the BigNumbers passed as the third and
     * fourth arguments to BitCodec2.verifyBlockA or verifyBlock, zero-extended to keyPart1's word
     * count. create pads both to keyPart1's length.
     */
    public byte[] keyPart2 = null;
    public byte[] keyPart3 = null;
    /**
     * keyPart4 and keyPart5 are padded to keyPart1's length like keyPart2 and keyPart3, while
     * keyPart6 and keyPart7 are parsed with minimum length 0 and keep whatever length their hex
     * text gives. resolveIndex compares keyPart1 to keyPart6 but not keyPart7, although it copies
     * keyPart7 on a match.
     */
    public byte[] keyPart4 = null;
    public byte[] keyPart5 = null;
    public byte[] keyPart6 = null;
    public byte[] keyPart7 = null;

    /**
     * variant is set to 1, 2, 4 or 8 by create and copied by resolveIndex. It has no link to the
     * local variable of the same name in encodeBlock, which holds the tag byte.
     */
    public int variant = 1;
    /**
     * levelA to levelD are the four integers handed to BitCodec2.initBits by rebuildEncoded and
     * read back by BitCodec2.readParams in setEncoded; both happen only while mode is 24578.
     * levelA alone also sets byteLength whenever mode is not 24577: for example, levelA 131 gives
     * (131 + 7) >>> 3 = 17 bytes.
     */
    public int levelA = 0;
    public int levelB = 0;
    public int levelC = 0;
    public int levelD = 0;

    /**
     * rounds holds the last status code accepted by setStatus, a value from 24832 to 24842,
     * although it starts at 24576, which setStatus does not accept. encodeBlock passes it to
     * BitCodec2.modExpSign, and decodeBlock passes it to verifyBlockA or verifyBlock.
     */
    public int rounds = 24576;
    /**
     * mode picks the arithmetic path. 24577 (0x6001) makes byteLength use keyPart1's length and
     * takes the sign bit from the last byte of the second field. 24578 (0x6002) makes the level
     * setters rebuild keyPart1 and routes blocks through BitCodec2. The starting value 24576
     * matches neither, so until setMode or setStatus changes it, encodeBlock with sign set throws
     * and decodeBlock rejects tag 2 and 3 blocks.
     */
    public int mode = 24576;

    /**
     * cachedIndex is -1 until an index is known. create sets it to the requested index, and
     * resolveIndex sets it to the matched registry key or to 80 when nothing matches. Once it is
     * not -1, resolveIndex returns it without comparing again, and none of the setters reset it.
     */
    public int cachedIndex = -1;

    static {
        // Each create call below can throw CryptoException. The catch sits outside all nine calls,
        // so a failure at one index skips that index and every later one, leaving the registry
        // with only the entries stored before it, while class initialization still completes.
        try {
            int i = 0;
            // mapPut receives the boxed index as key, which matches the Integer cast that
            // resolveIndex applies to keys read back from the registry cursor.
            IntFormatter.mapPut(registry, Integer.valueOf(i), create(i));
            IntFormatter.mapPut(registry, Integer.valueOf(i = 1), create(i));
            IntFormatter.mapPut(registry, Integer.valueOf(i = 2), create(i));
            IntFormatter.mapPut(registry, Integer.valueOf(i = 3), create(i));
            IntFormatter.mapPut(registry, Integer.valueOf(i = 4), create(i));
            // The indices jump from 4 to 7, 10, 12 and 14, so the other indices create accepts are
            // never in the registry and resolveIndex cannot return them. A set built through
            // create for such an index still carries that index in cachedIndex.
            IntFormatter.mapPut(registry, Integer.valueOf(i = 7), create(i));
            IntFormatter.mapPut(registry, Integer.valueOf(i = 10), create(i));
            IntFormatter.mapPut(registry, Integer.valueOf(i = 12), create(i));
            IntFormatter.mapPut(registry, Integer.valueOf(i = 14), create(i));
        } catch (CryptoException ignored) {}
    }

    /**
     * Leaves every field at its declared default: null arrays, variant 1, zero levels, mode and
     * rounds 24576, and cachedIndex -1. byteLength returns 0 for such a set, since mode 24576
     * takes the levelA path with levelA 0.
     */
    public ParamSet() {}

    /**
     * Every case follows one order. First setMode, setStatus, setEncoded,
     * StringBuilders.writeValue or the level setters establish mode and keyPart1. Then keyPart2 to
     * keyPart5 are parsed with keyPart1's length as minimum, and keyPart6 and keyPart7 with
     * minimum 0. Parsing a padded part before keyPart1 exists throws NullPointerException, and
     * parsing it before a later change to keyPart1 would pad to a stale length. Indices 0 to 32
     * and 58 to 79 are accepted; any other index throws CryptoException from the inner default.
     */
    public static ParamSet create(int index) throws CryptoException {
        ParamSet ps =  new ParamSet();
        // Builds the predefined parameter set for the given index.
        switch (index) {
            // setStatus(24835) sets mode to 24577 and passes encodedString010 with this set to
            // StringBuilders.writeValue. keyPart1.length is read on the next lines, so keyPart1
            // must be non-null by then. hexToBytes only pads: if a hex string holds more bytes
            // than keyPart1, the part keeps the longer length instead of being cut. Variant is 1,
            // with keyPart7 from encodedString083.
            case 0: {
                ps.setStatus(24835);
                String encoded = encodedString078;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                String encoded2 = encodedString079;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded3 = encodedString080;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded3, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded4 = ParamSet.encodedString081;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded5 = encodedString082;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded6 = encodedString083;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded6, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Same layout as case 0, but status 24836 routes encodedString011 to writeValue and
            // the parts come from encodedString084 to 089. Holding the status in a local before
            // the call gives the same result as passing the literal.
            case 1: {
                int i = 24836;
                ps.setStatus(i);
                String encoded = encodedString084;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                String encoded2 = encodedString085;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded3 = encodedString086;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded3, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded4 = encodedString087;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded5 = ParamSet.encodedString088;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded6 = ParamSet.encodedString089;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded6, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Status 24837 routes encodedString012 to writeValue. The rest mirrors case 0 using
            // encodedString090 to 095 with variant 1, and all seven parts are set.
            case 2: {
                int i = 24837;
                ps.setStatus(i);
                String encoded = encodedString090;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                String encoded2 = encodedString091;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded3 = encodedString092;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded3, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded4 = encodedString093;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded5 = encodedString094;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded6 = ParamSet.encodedString095;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded6, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // setMode(24577) has to be called here because status 24832 leaves mode untouched in
            // setStatus. keyPart1 then comes from encodedString300 through writeValue. Variant 8
            // is set only by this case, and keyPart7 stays null.
            case 3: {
                ps.setMode(24577);
                ps.setStatus(24832);
                String encoded = encodedString300;
                StringBuilders.writeValue(false, encoded, 0, ps);
                String encoded2 = encodedString298;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                String encoded3 = encodedString299;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded4 = encodedString301;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded4, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 8;
                String encoded5 = encodedString302;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded5, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded6 = encodedString303;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded6, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Mode 0x6001 equals 24577 and status 0x6100 equals 24832, the same pair as case 3
            // written in hex. keyPart3 is the single byte 0x01 and keyPart4 the single byte 0x05,
            // each left-padded with zero bytes to keyPart1's length; with a 32-byte keyPart1,
            // keyPart3 would be 31 zero bytes followed by 0x01. Variant is 4 and keyPart7 stays
            // null.
            case 4: {
                ps.setMode(0x6001);
                ps.setStatus(0x6100);
                String encoded = encodedString305;
                StringBuilders.writeValue(false, encoded, 0, ps);
                String encoded2 = encodedString304;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded2 = "01";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded3 = encodedString306;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded3, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 4;
                encoded3 = "05";
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString307;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Here setStatus runs before setMode, unlike cases 3 and 4. Status 0x6100 (24832) does
            // not touch mode, so the result is the same, and mode is 24577 before writeValue
            // receives encodedString002. Variant is 1 and all seven parts are set.
            case 5: {
                ps.setStatus(0x6100);
                ps.setMode(0x6001);
                String encoded = encodedString002;
                StringBuilders.writeValue(false, encoded, 0, ps);
                String encoded2 = encodedString030;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                String encoded3 = encodedString031;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded4 = encodedString032;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded4, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded5 = encodedString033;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded5, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded6 = encodedString034;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded6, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded7 = encodedString035;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded7, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Identical to case 5 up to writeValue and sharing encodedString002, so both sets take
            // keyPart1 from the same text. They differ in the later parts, encodedString036 to
            // 041, and in variant, which is 4 here.
            case 6: {
                ps.setStatus(0x6100);
                ps.setMode(0x6001);
                String encoded = encodedString002;
                StringBuilders.writeValue(false, encoded, 0, ps);
                String encoded2 = encodedString036;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                String encoded3 = ParamSet.encodedString037;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded4 = encodedString038;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded4, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 4;
                String encoded5 = encodedString039;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded5, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded6 = encodedString040;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded6, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded7 = encodedString041;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded7, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Instead of writeValue, the hex of encodedString003 is parsed with minimum length 0
            // and handed to setEncoded. Because mode is already 24577, setEncoded only stores the
            // copy and leaves the levels alone unless the bytes are empty. keyPart2 and keyPart3
            // are the literals "00" and "07" padded to keyPart1's length, and keyPart7 stays null.
            case 7: {
                ps.setStatus(0x6100);
                ps.setMode(0x6001);
                String encoded = encodedString003;
                Boolean.valueOf(false);
                ps.setEncoded(hexToBytes(encoded, 0));
                encoded = "00";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "07";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString042;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded3 = encodedString043;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString044;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Like case 5, but encodedString004 goes to writeValue and encodedString045 to 050
            // supply the six remaining parts, with variant 1.
            case 8: {
                ps.setStatus(0x6100);
                ps.setMode(0x6001);
                String encoded = encodedString004;
                StringBuilders.writeValue(false, encoded, 0, ps);
                String encoded2 = encodedString045;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                String encoded3 = encodedString046;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded4 = encodedString047;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded4, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded5 = encodedString048;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded5, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded6 = ParamSet.encodedString049;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded6, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded7 = encodedString050;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded7, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Passes encodedString003, the same text case 7 parses for setEncoded, to writeValue
            // instead, then adds parts from encodedString051 to 056, including keyPart7. The
            // variable encoded2 is reused for keyPart3, but each hexToBytes call builds a new
            // array, so the parts share no storage.
            case 9: {
                ps.setStatus(0x6100);
                ps.setMode(0x6001);
                String encoded = encodedString003;
                StringBuilders.writeValue(false, encoded, 0, ps);
                String encoded2 = encodedString051;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded2 = encodedString052;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded3 = encodedString053;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded3, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded4 = encodedString054;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded5 = ParamSet.encodedString055;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded6 = encodedString056;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded6, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Follows the case 7 pattern. encodedString005 goes through setEncoded, keyPart2 comes
            // from the literal "00" and keyPart3 from "03", encodedString057 to 059 give keyPart6,
            // keyPart4 and keyPart5, and keyPart7 stays null.
            case 10: {
                ps.setStatus(0x6100);
                ps.setMode(0x6001);
                String encoded = encodedString005;
                Boolean.valueOf(false);
                ps.setEncoded(hexToBytes(encoded, 0));
                encoded = "00";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "03";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString057;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded3 = encodedString058;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString059;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Calls only setStatus(0x6101), which is 24833. setStatus itself sets mode 24577 and
            // passes encodedString006 to writeValue, so no separate setMode is needed. All seven
            // parts come from encodedString060 to 065.
            case 11: {
                ps.setStatus(0x6101);
                String encoded = encodedString060;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString061;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                encoded = encodedString062;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded2 = encodedString063;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded3 = encodedString064;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded4 = ParamSet.encodedString065;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded4, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Case 7 pattern again: encodedString007 goes through setEncoded, keyPart2 comes from
            // "00" and keyPart3 from "05", the remaining parts come from encodedString066 to 068,
            // and there is no keyPart7.
            case 12: {
                ps.setStatus(0x6100);
                ps.setMode(0x6001);
                String encoded = encodedString007;
                Boolean.valueOf(false);
                ps.setEncoded(hexToBytes(encoded, 0));
                encoded = "00";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "05";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString066;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded3 = encodedString067;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString068;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Status 0x6102 (24834) sets mode 24577 and routes encodedString008 through
            // writeValue. The parts come from encodedString069 to 074, and all seven are set.
            case 13: {
                ps.setStatus(0x6102);
                String encoded = encodedString069;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString070;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                encoded = encodedString071;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded2 = encodedString072;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded3 = encodedString073;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded4 = encodedString074;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded4, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // encodedString009 goes through setEncoded, and keyPart2 and keyPart3 come from "00"
            // and "07" as in case 7. The other parts come from encodedString075 to 077, with no
            // keyPart7.
            case 14: {
                ps.setStatus(0x6100);
                ps.setMode(0x6001);
                String encoded = encodedString009;
                Boolean.valueOf(false);
                ps.setEncoded(hexToBytes(encoded, 0));
                encoded = "00";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "07";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString075;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 1;
                String encoded3 = encodedString076;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString077;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Mode 0x6002 (24578) must be set before the levels, because only in that mode does
            // each of setLevelA to setLevelD call rebuildEncoded. keyPart1 is rebuilt four times,
            // and the last rebuild, after setLevelD, reflects all of 113, 9, 0 and 0. If setMode
            // came after the level setters, no rebuild would run and keyPart1 would still be null
            // when the padding reads its length. byteLength for this set is (113 + 7) >>> 3 = 15.
            case 15: {
                ps.setMode(0x6002);
                ps.setStatus(0x6100);
                ps.setLevelA(113);
                ps.setLevelB(9);
                ps.setLevelC(0);
                ps.setLevelD(0);
                String encoded = encodedString096;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString097;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString098;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded3 = encodedString099;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString100;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded5 = ParamSet.encodedString101;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded5, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Same mode and levels as case 15 (113, 9, 0, 0), so both sets give BitCodec2.initBits
            // identical inputs. Only the parts from encodedString102 to 107 differ.
            case 16: {
                ps.setMode(0x6002);
                ps.setStatus(0x6100);
                ps.setLevelA(113);
                ps.setLevelB(9);
                ps.setLevelC(0);
                ps.setLevelD(0);
                String encoded = encodedString102;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString103;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString104;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded3 = encodedString105;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString106;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded5 = ParamSet.encodedString107;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded5, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Levels 131, 2, 3 and 8 feed rebuildEncoded, and setLevelC and setLevelD each trigger
            // another rebuild because their values pass the non-negative check. byteLength gives
            // (131 + 7) >>> 3 = 17 bytes, while the padding below uses keyPart1's actual length as
            // produced by rebuildEncoded.
            case 17: {
                ps.setMode(0x6002);
                ps.setStatus(0x6100);
                ps.setLevelA(131);
                ps.setLevelB(2);
                ps.setLevelC(3);
                ps.setLevelD(8);
                String encoded = encodedString108;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString109;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString110;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded3 = encodedString111;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = ParamSet.encodedString112;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded5 = ParamSet.encodedString113;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded5, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Same mode and levels as case 17, differing only in the parts taken from
            // encodedString114 to 119.
            case 18: {
                ps.setMode(0x6002);
                ps.setStatus(0x6100);
                ps.setLevelA(131);
                ps.setLevelB(2);
                ps.setLevelC(3);
                ps.setLevelD(8);
                String encoded = encodedString114;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString115;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString116;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded3 = encodedString117;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString118;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded5 = encodedString119;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded5, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Status 0x6106 (24838) makes setStatus set mode 0x6002 and pass encodedString013 to
            // writeValue; no level setter runs here. keyPart2 and keyPart3 are both the byte 0x01
            // padded to keyPart1's length, keyPart6, keyPart4 and keyPart5 come from
            // encodedString120 to 122, and keyPart7 stays null.
            case 19: {
                ps.setStatus(0x6106);
                String encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString120;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded3 = ParamSet.encodedString121;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                encoded3 = encodedString122;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Same status as case 19, so keyPart1 also comes from encodedString013. Every part
            // here is read from encodedString123 to 128, and keyPart7 is set.
            case 20: {
                ps.setStatus(0x6106);
                String encoded = encodedString123;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString124;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                encoded = encodedString125;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded2 = encodedString126;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded3 = encodedString127;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded4 = encodedString128;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded4, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Third set on status 0x6106. keyPart2 is the padded byte 0x01, and the other parts
            // come from encodedString129 to 133, keyPart7 included.
            case 21: {
                ps.setStatus(0x6106);
                String encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                String encoded2 = encodedString129;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                encoded2 = encodedString130;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded3 = encodedString131;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString132;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded5 = ParamSet.encodedString133;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded5, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Mode 24578 with levels 193, 15, 0 and 0, using the same rebuild sequence as case 15.
            // byteLength gives (193 + 7) >>> 3 = 25 bytes.
            case 22: {
                ps.setMode(0x6002);
                ps.setStatus(0x6100);
                ps.setLevelA(193);
                ps.setLevelB(15);
                ps.setLevelC(0);
                ps.setLevelD(0);
                String encoded = encodedString134;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString135;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString136;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded3 = encodedString137;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString138;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded5 = encodedString139;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded5, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Same levels as case 22, with parts from encodedString140 to 145.
            case 23: {
                ps.setMode(0x6002);
                ps.setStatus(0x6100);
                ps.setLevelA(193);
                ps.setLevelB(15);
                ps.setLevelC(0);
                ps.setLevelD(0);
                String encoded = encodedString140;
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString141;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString142;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded3 = encodedString143;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString144;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded5 = encodedString145;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded5, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Status 0x6107 (24839) sets mode 0x6002 and hands encodedString014 to writeValue.
            // keyPart2 comes from the literal "00" and keyPart3 from "01", variant is 4, and
            // keyPart7 stays null.
            case 24: {
                ps.setStatus(0x6107);
                String encoded = "00";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString146;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 4;
                String encoded3 = encodedString147;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                encoded3 = encodedString148;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Same status as case 24. keyPart2 comes from "01" and the other parts from
            // encodedString149 to 153, with variant 2 and keyPart7 set.
            case 25: {
                ps.setStatus(0x6107);
                String encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString149;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = ParamSet.encodedString150;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded3 = encodedString151;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString152;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded5 = encodedString153;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded5, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Mode 24578 with levels 239 and 158 and the last two at 0, so byteLength gives (239 +
            // 7) >>> 3 = 30 bytes. keyPart2 and keyPart3 come from the literals "00" and "01",
            // variant is 4, and there is no keyPart7.
            case 26: {
                ps.setMode(0x6002);
                ps.setStatus(0x6100);
                ps.setLevelA(239);
                ps.setLevelB(158);
                ps.setLevelC(0);
                ps.setLevelD(0);
                String encoded = "00";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString154;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 4;
                String encoded3 = ParamSet.encodedString155;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString156;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Status 0x6108 (24840) routes encodedString015 through writeValue. The layout matches
            // case 24, with parts from encodedString157 to 159.
            case 27: {
                ps.setStatus(0x6108);
                String encoded = "00";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString157;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 4;
                String encoded3 = encodedString158;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString159;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Same status as case 27. The layout matches case 25: keyPart2 comes from "01", the
            // other parts from encodedString160 to 164, and variant is 2.
            case 28: {
                ps.setStatus(0x6108);
                String encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString160;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                encoded = encodedString161;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded2 = encodedString162;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded3 = encodedString163;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded4 = encodedString164;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded4, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Status 0x6109 (24841) routes encodedString016. The layout matches case 27, with
            // parts from encodedString165 to 167.
            case 29: {
                ps.setStatus(0x6109);
                String encoded = "00";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString165;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 4;
                String encoded3 = encodedString166;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString167;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Status 0x6109 again, with the layout of case 28 and parts from encodedString168 to
            // 172.
            case 30: {
                ps.setStatus(0x6109);
                String encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString168;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                encoded = encodedString169;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded2 = encodedString170;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded3 = encodedString171;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded4 = encodedString172;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded4, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Status 0x610a (24842), the highest code setStatus accepts, routes encodedString017.
            // The layout matches case 29, with parts from encodedString173 to 175.
            case 31: {
                ps.setStatus(0x610a);
                String encoded = "00";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                String encoded2 = encodedString173;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded2, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 4;
                String encoded3 = encodedString174;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded4 = encodedString175;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                break;
            }
            // Status 0x610a again, with the layout of case 30 and parts from encodedString176 to
            // 180. This is the last index of the outer switch.
            case 32: {
                ps.setStatus(0x610a);
                String encoded = "01";
                Boolean.valueOf(false);
                byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart2 = keyPart2;
                encoded = encodedString176;
                Boolean.valueOf(false);
                byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                ps.keyPart3 = keyPart3;
                encoded = encodedString177;
                Boolean.valueOf(false);
                byte[] keyPart6 = hexToBytes(encoded, 0);
                ps.keyPart6 = keyPart6;
                ps.variant = 2;
                String encoded2 = encodedString178;
                Boolean.valueOf(false);
                byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                ps.keyPart4 = keyPart4;
                String encoded3 = encodedString179;
                Boolean.valueOf(false);
                byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                ps.keyPart5 = keyPart5;
                String encoded4 = ParamSet.encodedString180;
                Boolean.valueOf(false);
                byte[] keyPart7 = hexToBytes(encoded4, 0);
                ps.keyPart7 = keyPart7;
                break;
            }
            // Indices outside 0 to 32 land here and go through a second switch for 58 to 79.
            // Anything else, including negatives and 33 to 57, throws CryptoException, so create
            // returns no set at all for an index it does not know.
            default: {
                // The nested switch holds indices 58 to 79, and the break after it hands control
                // to the common cachedIndex assignment.
                switch (index) {
                    // Mode 24577 and status 24832 are the decimal forms of 0x6001 and 0x6100.
                    // keyPart1 is set through setEncoded from encodedString182, and every padded
                    // part below depends on it. keyPart2 is the padded byte 0x07, and keyPart3
                    // comes from encodedString181, parsed after keyPart1 so it is padded to
                    // keyPart1's length. Variant is 2, with no keyPart7.
                    case 58: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString182;
                        Boolean.valueOf(false);
                        ps.setEncoded(hexToBytes(encoded, 0));
                        encoded = "07";
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        encoded = encodedString181;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        encoded = encodedString183;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 2;
                        encoded = encodedString184;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded = encodedString185;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // keyPart1 comes from encodedString187 through writeValue, and keyPart3 is the
                    // single byte 0xA6 left-padded to keyPart1's length. The other parts come from
                    // encodedString186 and 188 to 190, with variant 2.
                    case 59: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString187;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        String encoded2 = encodedString186;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        encoded2 = "A6";
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        encoded2 = encodedString188;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded2, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 2;
                        encoded2 = encodedString189;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded2 = encodedString190;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString193 goes to writeValue, then 191, 192, 194, 195 and 196 fill
                    // keyPart2, keyPart3, keyPart6, keyPart4 and keyPart5, with variant 2.
                    case 60: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString193;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString191;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString192;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString194;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 2;
                        String encoded4 = encodedString195;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded5 = encodedString196;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString199 goes to writeValue, and keyPart3 comes from
                    // encodedString198. Like every padded part, it is widened to keyPart1's length
                    // when its hex holds fewer bytes.
                    case 61: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString199;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        String encoded2 = encodedString197;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        encoded2 = encodedString198;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        encoded2 = encodedString200;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded2, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 2;
                        encoded2 = encodedString201;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded2 = encodedString202;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // Like case 59, keyPart3 is again the byte 0xA6 padded to keyPart1's length.
                    // writeValue is fed encodedString204, and the other parts come from 203, 205,
                    // 206 and 207.
                    case 62: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString204;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        String encoded2 = encodedString203;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        encoded2 = "A6";
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString205;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 2;
                        encoded3 = encodedString206;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded4 = encodedString207;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString210 goes to writeValue, keyPart2 and keyPart3 come from 208 and
                    // 209, and the rest come from 211 to 213, with variant 2.
                    case 63: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString210;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString208;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString209;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString211;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 2;
                        String encoded4 = encodedString212;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded5 = encodedString213;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // From here through case 77 every set uses variant 1. This one feeds
                    // encodedString216 to writeValue and takes its parts from 214, 215 and 217 to
                    // 219.
                    case 64: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString216;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString214;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString215;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString217;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        String encoded4 = encodedString218;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded5 = encodedString219;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString222 goes to writeValue; the parts come from 220, 221 and 223 to
                    // 225.
                    case 65: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString222;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString220;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString221;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString223;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        String encoded4 = encodedString224;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded5 = encodedString225;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString228 goes to writeValue. The variable encoded2 is reused for
                    // keyPart3 through keyPart5, and each parse creates its own array.
                    case 66: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString228;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString226;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString227;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        encoded2 = encodedString229;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded2, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        encoded2 = encodedString230;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded2 = encodedString231;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString234 goes to writeValue; the parts come from 232, 233 and 235 to
                    // 237.
                    case 67: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString234;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString232;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString233;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString235;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        String encoded4 = encodedString236;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded5 = encodedString237;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // Mode and status are written in hex (0x6001, 0x6100), the same values as the
                    // decimal 24577 and 24832 in neighbouring cases. encodedString240 goes to
                    // writeValue, and the parts come from 238, 239 and 241 to 243.
                    case 68: {
                        ps.setMode(0x6001);
                        ps.setStatus(0x6100);
                        String encoded = encodedString240;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString238;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString239;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString241;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        encoded3 = ParamSet.encodedString242;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded3 = encodedString243;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString246 goes to writeValue; the parts come from 244, 245 and 247 to
                    // 249.
                    case 69: {
                        ps.setMode(0x6001);
                        ps.setStatus(0x6100);
                        String encoded = encodedString246;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString244;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString245;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString247;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        String encoded4 = encodedString248;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded5 = encodedString249;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString252 goes to writeValue; the parts come from 250, 251 and 253 to
                    // 255.
                    case 70: {
                        ps.setMode(0x6001);
                        ps.setStatus(0x6100);
                        String encoded = encodedString252;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString250;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString251;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString253;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        String encoded4 = ParamSet.encodedString254;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded5 = ParamSet.encodedString255;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString258 goes to writeValue; the parts come from 256, 257 and 259 to
                    // 261.
                    case 71: {
                        ps.setMode(0x6001);
                        ps.setStatus(0x6100);
                        String encoded = encodedString258;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString256;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString257;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString259;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        String encoded4 = ParamSet.encodedString260;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded5 = encodedString261;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // Back to decimal 24577 and 24832. encodedString264 goes to writeValue, and
                    // the parts come from 262, 263 and 265 to 267.
                    case 72: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString264;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString262;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString263;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString265;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        String encoded4 = encodedString266;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded4, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        String encoded5 = encodedString267;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded5, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString270 goes to writeValue. One local string is reused for all five
                    // parts, and this shares nothing because hexToBytes builds a new array on each
                    // call.
                    case 73: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString270;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString268;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        encoded = encodedString269;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        encoded = encodedString271;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        encoded = encodedString272;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded = encodedString273;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString276 goes to writeValue; the parts come from 274, 275 and 277 to
                    // 279.
                    case 74: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString276;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString274;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString275;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        encoded2 = encodedString277;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded2, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        encoded2 = encodedString278;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded2 = encodedString279;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString282 goes to writeValue; the parts come from 280, 281 and 283 to
                    // 285.
                    case 75: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString282;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString280;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString281;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString283;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        encoded3 = encodedString284;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded3 = encodedString285;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString288 goes to writeValue; the parts come from 286, 287 and 289 to
                    // 291.
                    case 76: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString288;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString286;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString287;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        encoded2 = encodedString289;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded2, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        encoded2 = encodedString290;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded2 = encodedString291;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // encodedString294 goes to writeValue, and the parts come from 292, 293 and
                    // 295 to 297. Like every case from 58 on, keyPart7 stays null.
                    case 77: {
                        ps.setMode(24577);
                        ps.setStatus(24832);
                        String encoded = encodedString294;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString292;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString293;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString295;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        encoded3 = encodedString296;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded3 = encodedString297;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        break;
                    }
                    // Sets status before mode. Since status 24832 leaves mode alone, mode is still
                    // 24577 when writeValue receives encodedString001. All seven parts are set,
                    // with keyPart7 from encodedString023.
                    case 78: {
                        ps.setStatus(24832);
                        ps.setMode(24577);
                        String encoded = encodedString001;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString018;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString019;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString020;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 1;
                        encoded3 = encodedString021;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded3 = encodedString022;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        String encoded4 = encodedString023;
                        Boolean.valueOf(false);
                        byte[] keyPart7 = hexToBytes(encoded4, 0);
                        ps.keyPart7 = keyPart7;
                        break;
                    }
                    // Shares encodedString001 with case 78, so both start from the same writeValue
                    // input. This case uses encodedString024 to 029 and variant 4.
                    case 79: {
                        ps.setStatus(24832);
                        ps.setMode(24577);
                        String encoded = encodedString001;
                        StringBuilders.writeValue(false, encoded, 0, ps);
                        encoded = encodedString024;
                        Boolean.valueOf(false);
                        byte[] keyPart2 = hexToBytes(encoded, ps.keyPart1.length);
                        ps.keyPart2 = keyPart2;
                        String encoded2 = encodedString025;
                        Boolean.valueOf(false);
                        byte[] keyPart3 = hexToBytes(encoded2, ps.keyPart1.length);
                        ps.keyPart3 = keyPart3;
                        String encoded3 = encodedString026;
                        Boolean.valueOf(false);
                        byte[] keyPart6 = hexToBytes(encoded3, 0);
                        ps.keyPart6 = keyPart6;
                        ps.variant = 4;
                        encoded3 = encodedString027;
                        Boolean.valueOf(false);
                        byte[] keyPart4 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart4 = keyPart4;
                        encoded3 = encodedString028;
                        Boolean.valueOf(false);
                        byte[] keyPart5 = hexToBytes(encoded3, ps.keyPart1.length);
                        ps.keyPart5 = keyPart5;
                        encoded3 = encodedString029;
                        Boolean.valueOf(false);
                        byte[] keyPart7 = hexToBytes(encoded3, 0);
                        ps.keyPart7 = keyPart7;
                        break;
                    }
                    // The message text comes from IntFormatter2.formatTriple3, like the constants.
                    // The exception ends create before cachedIndex is set, and no set is returned.
                    default:
                        throw new CryptoException(IntFormatter2.formatTriple3(116, 13, 81));
                }
                break;
            }
        }
        // Recording the index lets resolveIndex return it at once for sets made by create, without
        // comparing parts against the registry, even for indices that are not registered.
        ps.cachedIndex = index;
        return ps;
    }

    /**
     * Negative values are dropped without error: the field keeps its old value and keyPart1 is not
     * rebuilt. Any non-negative value, zero included, is stored and, in mode 24578, triggers
     * rebuildEncoded, which may throw CryptoException after the field has already changed.
     */
    public void setLevelD(int levelD) throws CryptoException {
        if (levelD < 0) {
            return;
        }
        this.levelD = levelD;
        if (mode == 24578) {
            rebuildEncoded();
        }
    }

    /**
     * Same rule as setLevelD: negatives are dropped and other values stored, and in mode 24578
     * keyPart1 is rebuilt from all four levels at once.
     */
    public void setLevelC(int levelC) throws CryptoException {
        if (levelC < 0) {
            return;
        }
        this.levelC = levelC;
        if (mode == 24578) {
            rebuildEncoded();
        }
    }

    // Matches this set against the predefined ones and adopts the match; 80 when none matches.
    public int resolveIndex() {
        // Any value other than -1 is returned as it is, so a set from create, or one resolved
        // earlier, skips the search.
        int i = cachedIndex;
        if (i == -1) {
            // The cursor walks the registry keys in whatever order IntFormatter.keyIteratorOf
            // gives. If two registered sets both matched, the first one yielded would win.
            IteratorCursor keys = IntFormatter.keyIteratorOf(registry);
            while (true) {
                if (!keys.advance()) {
                    break;
                }
                // Keys are Integer because the static block stored Integer.valueOf values, and
                // get(idx) autoboxes idx back to an equal Integer.
                int idx = ((Integer) keys.current).intValue();
                ParamSet other = (ParamSet) registry.get(idx);
                // Only keyPart1 to keyPart6 are compared, each by sameMagnitude, so arrays that
                // differ only by leading zero bytes match, and two null arrays match. keyPart7,
                // the levels, mode and variant play no part in the comparison.
                if (sameMagnitude(other.keyPart1, this.keyPart1) &&
                        sameMagnitude(other.keyPart2, this.keyPart2) &&
                        sameMagnitude(other.keyPart3, this.keyPart3) &&
                        sameMagnitude(other.keyPart4, this.keyPart4) &&
                        sameMagnitude(other.keyPart5, this.keyPart5) &&
                        sameMagnitude(other.keyPart6, this.keyPart6)) {
                    // Cloning means later changes to this set's arrays cannot reach the registered
                    // set. Parts that are null in the registry entry are not copied, so this set
                    // keeps its own array in that slot, keyPart7 included.
                    if (other.keyPart1 != null) {
                        byte[] t = other.keyPart1;
                        this.keyPart1 = t.clone();
                    }
                    if (other.keyPart2 != null) {
                        byte[] t = other.keyPart2;
                        this.keyPart2 = t.clone();
                    }
                    if (other.keyPart3 != null) {
                        byte[] t = other.keyPart3;
                        this.keyPart3 = t.clone();
                    }
                    if (other.keyPart4 != null) {
                        byte[] t = other.keyPart4;
                        this.keyPart4 = t.clone();
                    }
                    if (other.keyPart5 != null) {
                        byte[] t = other.keyPart5;
                        this.keyPart5 = t.clone();
                    }
                    if (other.keyPart6 != null) {
                        byte[] t = other.keyPart6;
                        this.keyPart6 = t.clone();
                    }
                    if (other.keyPart7 != null) {
                        byte[] t = other.keyPart7;
                        this.keyPart7 = t.clone();
                    }
                    // Scalar fields are overwritten unconditionally. rounds and mode are assigned
                    // directly rather than through setStatus or setMode, so no writeValue call or
                    // rebuildEncoded runs here.
                    this.variant = other.variant;
                    this.levelA = other.levelA;
                    this.levelB = other.levelB;
                    this.levelC = other.levelC;
                    this.levelD = other.levelD;
                    this.rounds = other.rounds;
                    this.mode = other.mode;
                    int x = other.cachedIndex;
                    this.cachedIndex = idx;
                    return idx;
                }
            }
            // 80 marks a set that matched no registered one. It is stored, so later calls return
            // 80 without searching, even if the parts change.
            this.cachedIndex = 80;
            i = cachedIndex;
        }
        return i;
    }

    /**
     * Same guard as setLevelC and setLevelD: a negative level is dropped and anything else is
     * stored, with a rebuild in mode 24578.
     */
    public void setLevelB(int lb) throws CryptoException {
        if (lb < 0) return;
        this.levelB = lb;
        if (this.mode == 24578) rebuildEncoded();
    }

    /**
     * Unlike the other three level setters, this one stores a negative value too, and in mode
     * 24578 still passes it to rebuildEncoded. byteLength would then compute (levelA + 7) >>> 3
     * with an unsigned shift: levelA -20 gives -13 >>> 3 = 536870910.
     */
    public void setLevelA(int la) throws CryptoException {
        this.levelA = la;
        if (this.mode == 24578) rebuildEncoded();
    }

    /**
     * Only stores the value. Unlike setStatus it calls nothing and does not rebuild keyPart1, so
     * switching to 24578 after the levels are set leaves keyPart1 as it was until a level setter
     * or rebuildEncoded runs.
     */
    public void setMode(int m) {
        this.mode = m;
    }

    /**
     * Returns the field width used by encodeBlock and decodeBlock. In mode 24577 it is keyPart1's
     * length, so keyPart1 must be non-null then; in any other mode it is levelA rounded up to
     * whole bytes.
     */
    public int byteLength() {
        int bytes;
        if (this.mode == 24577) {
            bytes = this.keyPart1.length;
        } else {
            // (levelA + 7) >>> 3 is a ceiling division by 8: levelA 113 gives 120 >>> 3 = 15,
            // levelA 120 also gives 15, and levelA 121 gives 16.
            bytes = (this.levelA + 7) >>> 3;
        }
        return bytes;
    }

    /**
     * Counts bits from the highest set bit of the first non-zero byte down to the end, reading the
     * array as a big-endian unsigned number. Null and empty arrays give 0.
     */
    public static int bitLength(byte[] arr) {
        int bits;
        if (arr == null) {
            bits = 0;
        } else if (arr.length == 0) {
            bits = 0;
        } else {
            int i;
            // The loop stops at the last index even when every earlier byte is zero, so arr[i]
            // below is always in range.
            for (i = 0; i < arr.length - 1; ++i) {
                if (arr[i] != 0) break;
            }

            // Masking with 0xFF reads the byte as unsigned. Without it a byte such as 0x80 would
            // be negative, fail the v <= 0 test at once and add no bits.
            int v = arr[i] & 0xFF;
            int len = arr.length - i - 1;
            int bit = len << 3;

            // Each shift adds one bit until v is used up. For [0x00, 0x05, 0xFF], i is 1 and v is
            // 5; one byte follows, so bit starts at 8, and three shifts (5, 2, 1) end at 11.
            while (true) {
                if (v <= 0) {
                    bits = bit;
                    break;
                }
                ++bit;
                v >>= 1;
            }
        }
        return bits;
    }

    /**
     * Recomputes keyPart1 from the four levels. BitCodec2.initBits fills a new BigNumber from
     * them, and the number is written out as bytes sized to its bit length, replacing the old
     * array rather than changing it in place.
     */
    public final void rebuildEncoded() throws CryptoException {
        BigNumber n = new BigNumber();
        BitCodec2.initBits(n, this.levelA, this.levelB, this.levelC, this.levelD);

        int bitLen = BigNumber.bitLength(n);
        // Rounds the bit count up to whole bytes: 114 bits give (114 + 7) / 8 = 15 bytes, and
        // exactly 120 bits also give 15.
        int byteLen = (bitLen + 7) / 8;
        this.keyPart1 = CurveMath.toFixedBytes(n, byteLen);
    }

    /**
     * Returns the input array itself when it has no leading zero, and a new, shorter array
     * otherwise, so callers must not write into the result, since it may be their own array.
     * [0x00, 0x00, 0x05, 0x01] gives [0x05, 0x01]. A null array throws NullPointerException on
     * a.length.
     */
    public static byte[] stripLeadingZeros(byte[] a) {
        int i = 0;
        while (i < a.length && a[i] == 0) i++;
        if (i == 0) return a;
        byte[] out = new byte[a.length - i];
        System.arraycopy(a, i, out, 0, out.length);
        return out;
    }

    /**
     * Builds a set from seven raw arrays, each passed through HexUtil.copyOf, then tries to
     * recognise it as a registered set. Mode, status, levels and variant keep their defaults
     * unless a match copies them in.
     */
    public ParamSet(byte[] k0, byte[] k1, byte[] k2, byte[] k3, byte[] k4, byte[] k5, byte[] k6) {
        this.keyPart1 = HexUtil.copyOf(k0);
        this.keyPart2 = HexUtil.copyOf(k1);
        this.keyPart3 = HexUtil.copyOf(k2);
        this.keyPart4 = HexUtil.copyOf(k3);
        this.keyPart5 = HexUtil.copyOf(k4);
        this.keyPart6 = HexUtil.copyOf(k5);
        this.keyPart7 = HexUtil.copyOf(k6);
        // cachedIndex is still -1 at this point, so resolveIndex always searches. resolveIndex
        // also assigns cachedIndex itself, so this assignment stores the same value again.
        this.cachedIndex = resolveIndex();
    }

    /**
     * Accepts the eleven codes 24832 to 24842 (0x6100 to 0x610a). Every other value is rejected
     * with CryptoException before any field changes, so a rejected code leaves mode and rounds as
     * they were.
     */
    public void setStatus(int status) throws CryptoException {
        switch (status) {
            // 24832 changes nothing but rounds, which is why create pairs it with an explicit
            // setMode and its own source for keyPart1.
            case 24832:
                break;
            // Codes 24833 to 24837 set mode 24577 before calling StringBuilders.writeValue, so
            // whatever writeValue does with this set happens in that mode.
            case 24833:
                mode = 24577;
                StringBuilders.writeValue(false, encodedString006, 0, this);
                break;
            case 24834:
                mode = 24577;
                StringBuilders.writeValue(false, encodedString008, 0, this);
                break;
            case 24835:
                mode = 24577;
                StringBuilders.writeValue(false, encodedString010, 0, this);
                break;
            case 24836:
                mode = 24577;
                StringBuilders.writeValue(false, encodedString011, 0, this);
                break;
            case 24837:
                mode = 24577;
                StringBuilders.writeValue(false, encodedString012, 0, this);
                break;
            // Codes 24838 to 24842 set mode 0x6002, which is 24578, before writeValue. In that
            // mode the level setters and setEncoded keep keyPart1 and the levels linked.
            case 24838:
                mode = 0x6002;
                StringBuilders.writeValue(false, encodedString013, 0, this);
                break;
            case 24839:
                mode = 0x6002;
                StringBuilders.writeValue(false, encodedString014, 0, this);
                break;
            case 24840:
                mode = 0x6002;
                StringBuilders.writeValue(false, encodedString015, 0, this);
                break;
            case 24841:
                mode = 0x6002;
                StringBuilders.writeValue(false, encodedString016, 0, this);
                break;
            case 24842:
                mode = 0x6002;
                StringBuilders.writeValue(false, encodedString017, 0, this);
                break;
            // Any other code ends here, with a message built by IntFormatter2.formatTriple3.
            default:
                throw new CryptoException(IntFormatter2.formatTriple3(36, 13, 0));
        }
        // Reached only after an accepted case, so once setStatus has returned normally, rounds
        // holds a code from 24832 to 24842.
        this.rounds = status;
    }

    /**
     * Stores enc as keyPart1 through HexUtil.copyOf. In mode 24578 it also reads levelA to levelD
     * back out of those bytes through BitCodec2.readParams.
     */
    public void setEncoded(byte[] enc) throws CryptoException {
        this.keyPart1 = HexUtil.copyOf(enc);
        // An empty array resets all four levels to 0 and returns before the mode check, whatever
        // the mode.
        if (this.keyPart1.length == 0) {
            levelA = 0;
            levelB = 0;
            levelC = 0;
            levelD = 0;
            return;
        }
        // In other modes the levels are left untouched, so they may no longer describe keyPart1.
        if (this.mode == 24578) {
            BigNumber n = new BigNumber();
            BigNumber.setBytes(this.keyPart1, n);
            // Each level is wrapped in a one-element array so BitCodec2.readParams can hand back
            // new values. The current values go in first, so any slot readParams leaves unchanged
            // keeps its old value.
            int[] ia = new int[1]; ia[0] = levelA;
            int[] ib = new int[1]; ib[0] = levelB;
            int[] ic = new int[1]; ic[0] = levelC;
            int[] id = new int[1]; id[0] = levelD;
            BitCodec2.readParams(n, ia, ib, ic, id);
            levelA = ia[0];
            levelB = ib[0];
            levelC = ic[0];
            levelD = id[0];
        }
    }

    /**
     * Packs two fields into one block: a tag byte followed by one or two fields of byteLength
     * bytes each, right-aligned with zero fill. A null ps throws CryptoException, and a null left
     * or right throws NullPointerException when its length is read.
     */
    public static byte[] encodeBlock(byte[] left, byte[] right, ParamSet ps, boolean sign, boolean sym) throws CryptoException {
        if (ps == null) {
            throw new CryptoException(IntFormatter2.formatTriple3(49, 25, 108));
        }
        int bl = ps.byteLength();
        int lenLeft = left.length;
        int lenRight = right.length;
        // Both lengths must lie between 1 and bl. With bl 32, a 33-byte left or an empty right
        // goes to the CryptoException at the end.
        if (lenLeft > 0 && lenRight > 0 && lenLeft <= bl && lenRight <= bl) {
            int outSize;
            // Two fields are written unless sign is set without sym, giving 2 * bl + 1 bytes;
            // otherwise only left is written, giving bl + 1 bytes. With bl 32 that is 65 or 33
            // bytes.
            if (!sign || sym) {
                outSize = (bl << 1) + 1;
            } else {
                outSize = bl + 1;
            }

            int variant = 0;
            // The low bit of the tag is computed only when sign is set. In mode 24577 it comes
            // from right, in mode 24578 from BitCodec2.modExpSign, and any other mode throws.
            if (sign) {
                int mode = ps.mode;
                if (mode == 24577) {
                    // lenRight is at least 1 here because of the length check, so the index is in
                    // range, and & 0x01 takes the lowest bit of the last byte.
                    variant = right[lenRight - 1] & 0x01;
                } else if (mode == 24578) {
                    BigNumber cipher = new BigNumber();
                    BigNumber exp = new BigNumber();
                    BigNumber mod = new BigNumber();
                    BigNumber.setBytes(left, 0, left.length, cipher);
                    BigNumber.setBytes(right, 0, right.length, exp);
                    BigNumber.setBytes(ps.keyPart1, mod);
                    // left, right and keyPart1 are loaded into BigNumbers and passed with rounds
                    // to BitCodec2.modExpSign. Its return value is added to the tag base below
                    // unchanged.
                    variant = BitCodec2.modExpSign(cipher, exp, mod, ps.rounds);
                } else {
                    throw new CryptoException(IntFormatter2.formatTriple3(87, 29, 99));
                }
            }

            // Without sign the tag is 4. With sign and without sym it is 2 plus the bit, and with
            // both it is 6 plus the bit. In mode 24577, a right ending in 0x35 gives bit 1, so
            // sign alone gives tag 3 and a bl + 1 byte block, and sign with sym gives tag 7.
            if (!sign) {
                variant = 4;
            } else if (!sym) {
                variant += 2;
            } else {
                variant += 6;
            }

            byte[] out = new byte[outSize];
            // The cast keeps the low 8 bits of the tag; in mode 24577 the tag is always 2, 3, 4, 6
            // or 7.
            out[0] = (byte) variant;

            for (int i = 1; i < bl - lenLeft; ++i) {
                out[i] = 0;
            }

            // left is placed so its last byte lands at index bl. With bl 32 and a 30-byte left, it
            // fills out[3] to out[32], and out[1] and out[2] stay zero.
            System.arraycopy(left, 0, out, bl + 1 - lenLeft, lenLeft);

            // right is written only in the two-field layouts and ends at the last index of out.
            // With bl 32 and a 31-byte right, it fills out[34] to out[64], and out[33] stays zero.
            if (!sign || sym) {
                for (int i = 1; i <= bl - lenRight; ++i) {
                    out[bl + i] = 0;
                }
                System.arraycopy(right, 0, out, outSize - lenRight, lenRight);
            }
            return out;
        } else {
            throw new CryptoException(IntFormatter2.formatTriple3(74, 13, 20));
        }
    }

    /**
     * Reads a block in the encodeBlock layout that starts at data[offset] and spans length bytes,
     * returning false for any shape it does not accept. outA and outB are one-element holders. For
     * tags 4, 6 and 7 their first entries must already be arrays of at least bl bytes, since the
     * fields are copied into them; tags 0, 2 and 3 replace the entries.
     */
    public static boolean decodeBlock(byte[] data, int offset, int length, ParamSet ps, byte[][] outA, byte[][] outB) throws CryptoException {
        // ps is used before anything else, so a null ps throws NullPointerException even for an
        // empty block.
        int bl = ps.byteLength();
        if (length < 1) {
            return false;
        }
        // The tag is a signed byte widened to int, so tag bytes from 0x80 upward become negative
        // and fall through to false at the end.
        int tag = data[offset];
        // Tag 0 is accepted at any length of 1 or more: both outputs get emptyBytes, and the rest
        // of the block is not checked.
        if (tag == 0) {
            outB[0] = emptyBytes;
            outA[0] = emptyBytes;
            return true;
        }

        // Two-field tags need an odd length equal to 1 + 2 * bl, for example 65 for bl 32. An even
        // length or a different width returns false before anything is copied.
        if (tag == 4 || tag == 6 || tag == 7) {
            if ((length & 1) != 1) {
                return false;
            }
            int len = (length - 1) >>> 1;
            if (len != bl) {
                return false;
            }
            System.arraycopy(data, offset + 1, outA[0], 0, bl);
            System.arraycopy(data, offset + 1 + bl, outB[0], 0, bl);
            return true;
        }

        // One-field tags need a length of exactly bl + 1. The second field is not stored in the
        // block; BitCodec2 computes it from the first field, keyPart1, keyPart2, keyPart3, rounds
        // and the low tag bit, passed as tag - 2, which is 0 or 1.
        if (tag == 2 || tag == 3) {
            if ((length - 1) != bl) {
                return false;
            }

            int psMode = ps.mode;
            // In mode 24577 BitCodec2.verifyBlockA does the work, and in mode 24578 verifyBlock;
            // in any other mode the block is rejected.
            if (psMode == 24577) {
                BigNumber n = new BigNumber();
                BigNumber input = new BigNumber();
                BigNumber paramB = new BigNumber();
                BigNumber paramA = new BigNumber();
                BigNumber result = new BigNumber();
                // keyPart1 is loaded first with no reference, so its word count sets the size to
                // which loadBits zero-extends keyPart2, keyPart3 and the input.
                loadBits(ps.keyPart1, null, n);
                loadBits(ps.keyPart2, n, paramA);
                loadBits(ps.keyPart3, n, paramB);
                // length - 1 equals bl here because of the check above, so this array and the
                // bl-byte copy have the same size.
                byte[] block = new byte[length - 1];
                System.arraycopy(data, offset + 1, block, 0, bl);
                loadBits(block, n, input);
                // On success the result is written as a fixed bl-byte array into outB and a fresh
                // copy of the input field into outA. On failure both holders are left unchanged.
                if (BitCodec2.verifyBlockA(tag - 2, input, paramA, paramB, n, ps.rounds, result)) {
                    outB[0] = CurveMath.toFixedBytes(result, bl);
                    outA[0] = new byte[bl];
                    System.arraycopy(block, 0, outA[0], 0, bl);
                    return true;
                }
                return false;
            }

            // Same steps as the 24577 branch, except that BitCodec2.verifyBlock takes the place of
            // verifyBlockA.
            if (psMode == 24578) {
                BigNumber n = new BigNumber();
                BigNumber input = new BigNumber();
                BigNumber paramB = new BigNumber();
                BigNumber paramA = new BigNumber();
                BigNumber result = new BigNumber();
                loadBits(ps.keyPart1, null, n);
                loadBits(ps.keyPart2, n, paramA);
                loadBits(ps.keyPart3, n, paramB);
                byte[] block = new byte[bl];
                System.arraycopy(data, offset + 1, block, 0, bl);
                loadBits(block, n, input);
                if (BitCodec2.verifyBlock(tag - 2, input, paramA, paramB, n, ps.rounds, result)) {
                    outB[0] = CurveMath.toFixedBytes(result, bl);
                    outA[0] = new byte[bl];
                    System.arraycopy(block, 0, outA[0], 0, bl);
                    return true;
                }
                return false;
            }
        }

        // Reached for tags 1, 5 and 8 to 127, for negative tags, and for tag 2 or 3 when mode is
        // neither 24577 nor 24578.
        return false;
    }

    /**
     * Sets out from all of bytes through BigNumber.setBytes. When ref is given, it then clears
     * out.words from out's current size up to ref's size and sets out.size to ref.size, so both
     * have the same word count. If out is already larger than ref, the loop does nothing and
     * out.size shrinks to ref.size.
     */
    public static void loadBits(byte[] bytes, BigNumber ref, BigNumber out) throws CryptoException {
        BigNumber.setBytes(bytes, 0, bytes.length, out);
        if (ref != null) {
            int i = out.size;
            // out.words must have room for ref.size entries; otherwise this loop throws
            // ArrayIndexOutOfBoundsException.
            while (i < ref.size) {
                out.words[i] = 0;
                i++;
            }
            out.size = ref.size;
        }
    }

    // Parses hex text, left-padded with zero bytes to at least minLength bytes.
    public static byte[] hexToBytes(String hex, int minLength) {
            // An odd-length string gets a leading '0', so "7" reads as the single byte 0x07
            // instead of losing a digit. A null string throws NullPointerException here.
            if ((hex.length() & 1) != 0) {
                hex = "0" + hex;
            }
            int k = 0;
            byte[] out;
            int p;
            // When the hex already holds at least minLength bytes, the result has exactly the
            // hex's byte count, so minLength never truncates. minLength 0, which create uses for
            // keyPart6 and keyPart7, always gives the natural length.
            if (minLength <= hex.length() >>> 1) {
                out = new byte[hex.length() >>> 1];
                p = 0;
            } else {
                // Otherwise the front of out stays zero and k marks where the parsed bytes begin.
                // "0A0B" with minLength 4 gives k = 2 and the result [0x00, 0x00, 0x0A, 0x0B].
                out = new byte[minLength];
                for (p = 0; p < minLength - (hex.length() >>> 1); ++p) {
                    out[p] = 0;
                }
                k = p;
                p = 0;
            }

            // p steps through the string two characters at a time while pos steps through out one
            // byte at a time. Each pair goes to HexUtil.parseHexLong, and the cast to byte keeps
            // its low 8 bits.
            for(int pos = k; p < hex.length(); pos++) {
                out[pos] = (byte)HexUtil.parseHexLong(HexUtil.substringRange(hex, p, p + 2));
                p += 2;
            }

            return out;
    }

    /** Equality ignoring leading zeros. */
    public static boolean sameMagnitude(byte[] a, byte[] b) {
        // Identity is checked first, so null compared with null is equal; exactly one null is
        // unequal.
        if (a == b) return true;
        if (a == null || b == null) return false;
        // Both sides have their leading zero bytes removed before ByteBuilder.contentEquals
        // compares them, so [0x00, 0x07] and [0x07] count as equal.
        return ByteBuilder.contentEquals(stripLeadingZeros(a), stripLeadingZeros(b));
    }

}
