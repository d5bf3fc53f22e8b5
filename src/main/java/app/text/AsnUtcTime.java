/*
 * Holds an ASN.1 time as its raw string, decoding UTCTime (tag 0x17) or GeneralizedTime (tag 0x18)
 * and giving either in a four-digit-year form.
 */
package app.text;

public class AsnUtcTime extends TlvDecoder {
public String value = "";

public AsnUtcTime() {
this.expectedTag = 0x17;
// With tag checking off, both time tags are accepted; parseValue then records the tag actually
// read.
this.checkTag = false;
}

public String getDateString() {
String s;

if (this.expectedTag == 0x17 && this.value.length() == 13) {
int year = Integer.parseInt(HexUtil.substringRange(this.value, 0, 2));

// Two-digit years below 50 become 20xx and the rest 19xx, so "491231235959Z" gives
// "20491231235959Z" and "991231235959Z" gives "19991231235959Z".
if (year < 50) {
s = StringBuilders.newBuilder("20").append(this.value).toString();
}
else {
s = StringBuilders.newBuilder("19").append(this.value).toString();
}
}
else if (this.expectedTag == 0x18 && this.value.length() == 15) {
s = this.value;
}
else {
// Any other tag and length pairing, such as a 0x17 value of 11 characters, throws a
// CodecException.
throw new CodecException(StringTable.decodeTitle(304, 47 - 16, 0));
}

// Strip leading and trailing 'Z' characters; a value made only of them is kept whole.
if (s.endsWith("")) {
char[] trimChars = {'Z'};

if (HexUtil.isBlank(s)) {
return "";
}

int start = 0;
while (start < s.length()) {
boolean trimmed = false;
for (char c : trimChars) {
if (s.charAt(start) == c) {
trimmed = true;
break;
}
}
if (!trimmed) {
break;
}
start++;
}
if (start >= s.length()) {
start = 0;
}

int end = s.length() - 1;
for (int j = s.length() - 1; j >= 0; j--) {
boolean trimmed = false;
for (char c : trimChars) {
if (s.charAt(j) == c) {
trimmed = true;
break;
}
}
if (!trimmed) {
end = j;
break;
}
}

// For "20491231235959Z", the leading scan stops at index 0 and the trailing scan at the last
// digit, so the result is "20491231235959".
return s.substring(start, end + 1);
}

return s;
}

@Override
public void writeTo(DerNode derNode) throws CodecException {
byte[] value = HexUtil.getBytesDefault(this.value);

derNode.writeTagged(value, this.expectedTag);
}

/**
 * Parses the value field.
 */
@Override
public void parseValue() {
this.value = HexUtil.bytesToString(this.payload);
// The tag byte that was read replaces expectedTag, so getDateString picks the UTCTime or
// GeneralizedTime branch.
this.expectedTag = this.tagByte;
}

public AsnUtcTime(String value) {
this.expectedTag = 0x17;
this.value = value;
this.checkTag = false;
}
}
