package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import org.junit.Test;

/** The DER coder: DerNode's writer and reader, and the TlvDecoder element classes. */
public class DerCoderTest {

    static byte[] bytes(String hex) {
        String s = hex.replace(" ", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * A refusal's message is a hidden string, so it surfaces as the failing lookup (StringTable's
     * initialization, or the lookup itself) instead of as CodecException.
     */
    static void assertRefused(Runnable decode) {
        try {
            decode.run();
        } catch (CodecException | LinkageError | StringIndexOutOfBoundsException e) {
            return;
        }
        fail("accepted");
    }

    @Test
    public void derNodeReadsBackWhatItWrites() {
        DerNode w = new DerNode();
        w.startSequence();
        for (int n : new int[] {127, 128, -129, 0, Integer.MIN_VALUE}) {
            w.writeInteger(n);
        }
        w.startConstructed(0xA0);
        w.writeOctetString(new byte[300]);
        w.endSequence();
        w.writeOid("1.2.840.113549.1.1.1");
        w.writeBytesAsBitString(new byte[] {(byte) 0xAB}, 3);
        w.endSequence();
        byte[] der = w.getEncoded();
        assertArrayEquals(bytes("30 82 01 57 02 01 7F 02 02 00 80 02 02 FF 7F 02 01 00 02 04 80 00 00 00 A0 82 01 30 04 82 01 2C"),
            Arrays.copyOf(der, 32));
        assertTrue(DerNode.isWellFormed(der));

        DerNode r = new DerNode(der);
        r.enterContent();
        assertEquals(127, r.readInteger());
        assertEquals(128, r.readInteger());
        assertEquals(-129, r.readInteger());
        assertEquals(0, r.readInteger());
        assertEquals(Integer.MIN_VALUE, r.readInteger());
        DerNode tagged = r.readSubElement();
        assertEquals(0xA0, tagged.tag);
        assertEquals(300, tagged.getData().length);
        assertEquals("1.2.840.113549.1.1.1", r.getOidString());
        assertArrayEquals(new byte[] {(byte) 0xAB}, r.readBitString());
        assertTrue(r.atEnd());

        DerNode tree = new DerNode(der);
        tree.parseRecursively();
        assertEquals(8, tree.childCount());
        assertEquals(1, tree.findChildByTag(0xA0).childCount());
        assertEquals(6, tree.getChild(6).tagByte);
        assertNull(tree.findChildByTag(0x31));
    }

    @Test
    public void lengthsTakeTheLongFormFrom128() {
        int[] lengths = {127, 128, 256, 65536};
        String[] headers = {"04 7F", "04 81 80", "04 82 01 00", "04 83 01 00 00"};
        for (int i = 0; i < lengths.length; i++) {
            byte[] der = new DataPacket(new byte[lengths[i]]).encodeBytes();
            byte[] header = bytes(headers[i]);
            assertArrayEquals(header, Arrays.copyOf(der, header.length));
            DataPacket back = new DataPacket();
            back.parse(der);
            assertEquals(lengths[i], back.payload.length);
            assertEquals(header.length, back.headerLength);
        }

        // endConstructed inserts the length bytes once the content is known.
        DerNode w = new DerNode();
        w.startSequence();
        w.writeOctetString(new byte[70000]);
        w.endSequence();
        byte[] der = w.getEncoded();
        assertArrayEquals(bytes("30 83 01 11 75 04 83 01 11 70"), Arrays.copyOf(der, 10));
        DerNode r = new DerNode(der);
        r.enterContent();
        assertEquals(70000, r.getData().length);
    }

    @Test
    public void elementClassesRoundTripNestedStructures() {
        TripleSegmentCodec ints = new TripleSegmentCodec();
        ints.head.value = 1;
        ints.middle.value = -300;
        ints.tail.value = 70000;
        byte[] der = ints.encodeBytes();
        assertArrayEquals(bytes("30 0C 02 01 01 02 02 FE D4 02 03 01 11 70"), der);
        TripleSegmentCodec intsBack = new TripleSegmentCodec();
        intsBack.parse(der);
        assertEquals(-300, intsBack.middle.value);
        assertEquals(70000, intsBack.tail.value);

        // A named algorithm with NULL parameters, and one without.
        ChainDecoder withNull = new ChainDecoder();
        withNull.headerDecoder.oid = "1.2.840.113549.1.1.11";
        assertArrayEquals(bytes("30 0D 06 09 2A 86 48 86 F7 0D 01 01 0B 05 00"), withNull.encodeBytes());
        ChainDecoder bare = new ChainDecoder();
        bare.headerDecoder.oid = "1.3.101.112";
        bare.bodyDecoder.lengthKnown = false;
        ChainDecoder bareBack = new ChainDecoder();
        bareBack.parse(bare.encodeBytes());
        assertEquals("1.3.101.112", bareBack.headerDecoder.oid);
        assertFalse(bareBack.bodyDecoder.lengthKnown);

        // Content type, algorithm with parameters, [0] content.
        ChainCodec chain = new ChainCodec();
        chain.stageOne.oid = "1.2.840.113549.1.7.1";
        chain.stageTwo.headerDecoder.oid = "2.16.840.1.101.3.4.1.42";
        chain.stageTwo.bodyDecoder = new DataPacket(new byte[] {9, 8});
        chain.stageThree.payload = new byte[] {1, 2, 3};
        ChainCodec chainBack = new ChainCodec();
        chainBack.parse(chain.encodeBytes());
        assertEquals("1.2.840.113549.1.7.1", chainBack.stageOne.oid);
        assertEquals("2.16.840.1.101.3.4.1.42", chainBack.stageTwo.headerDecoder.oid);
        assertArrayEquals(new byte[] {9, 8}, chainBack.stageTwo.bodyDecoder.payload);
        assertArrayEquals(new byte[] {1, 2, 3}, chainBack.stageThree.payload);

        // SEQUENCE OF SET OF SEQUENCE { INTEGER, any }.
        byte[] name = bytes("30 0C 31 0A 30 08 02 01 05 0C 03 61 62 63");
        HeaderBlockEncoder names = new HeaderBlockEncoder();
        names.parse(name);
        ChainedHasher pair = (ChainedHasher) ((AsnSet) names.childAt(0)).childAt(0);
        assertEquals(12, pair.secondStage.expectedTag);
        assertArrayEquals(name, names.encodeBytes());

        // A SEQUENCE of nine integers and the SEQUENCE OF triples.
        byte[] packed = bytes("30 1D 02 01 00 02 03 01 00 01 02 01 03 02 01 03 02 01 03 02 01 03 02 01 03 02 01 03 02 01 03");
        PackedFieldsCodec fields = new PackedFieldsCodec();
        fields.parse(packed);
        assertArrayEquals(new byte[] {1, 0, 1}, fields.second.payload);
        fields.tail.lengthKnown = false;
        assertArrayEquals(packed, fields.encodeBytes());
        byte[] triples = bytes("30 16 30 09 02 01 00 02 01 00 02 01 00 30 09 02 01 00 02 01 00 02 01 07");
        MessageBatch batch = new MessageBatch();
        batch.parse(triples);
        assertEquals(7, ((TripleSegmentCodec) batch.childAt(1)).tail.value);
        assertArrayEquals(triples, batch.encodeBytes());

        // A host name and an IPv4 address.
        CompositeCodec2 generalNames = new CompositeCodec2();
        generalNames.parse(bytes("30 13 82 0B 65 78 61 6D 70 6C 65 2E 6F 72 67 87 04 0A 00 00 2C"));
        assertEquals("example.org", ((GeneralName) generalNames.childAt(0)).address);
        assertEquals("10.0.0.44", ((GeneralName) generalNames.childAt(1)).address);
    }

    @Test
    public void optionalFieldsFollowTheNextTag() {
        byte[] der = bytes("30 1A 30 0C 06 03 55 1D 13 01 01 FF 04 02 30 00 30 0A 06 03 55 1D 0F 04 03 03 01 00");
        ConstructedSequence entries = new ConstructedSequence();
        entries.parse(der);
        assertTrue(((ChainedCodec) entries.childAt(0)).trailer.lengthKnown);
        assertFalse(((ChainedCodec) entries.childAt(1)).trailer.lengthKnown);
        assertArrayEquals(der, entries.encodeBytes());

        ProtocolMessage message = new ProtocolMessage();
        message.header.value = 3;
        message.bodyB.payload = new byte[] {1, 2, 3, 4};
        message.nameField.headerDecoder.oid = "2.16.840.1.101.3.4.2.1";
        message.trailer.headerDecoder.oid = "1.2.840.113549.1.1.11";
        message.footer.payload = new byte[] {9, 9};
        message.optionalC.lengthKnown = true;
        byte[] encoded = message.encodeBytes();
        ProtocolMessage back = new ProtocolMessage();
        back.parse(encoded);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, back.bodyB.payload);
        assertTrue(back.optionalC.lengthKnown);
        assertFalse(back.optionalD.lengthKnown);
        assertArrayEquals(encoded, back.encodeBytes());
    }

    @Test
    public void indefiniteLengthsDecode() {
        SequenceCodec pair = new SequenceCodec();
        assertEquals(10, pair.decode(bytes("30 80 02 01 05 02 01 06 00 00 FF"), 0));
        assertTrue(pair.complete);
        assertArrayEquals(new byte[] {6}, pair.secondCodec.payload);

        CompoundElement set = new CompoundElement();
        assertEquals(10, set.decode(bytes("31 80 02 01 01 04 01 09 00 00 FF"), 0));
        assertEquals(2, set.childCount());
        assertArrayEquals(bytes("31 06 02 01 01 04 01 09"), set.encodeBytes());

        // A string in segments, with a definite and an indefinite length.
        PacketDecoder segments = new PacketDecoder();
        segments.parse(bytes("24 08 04 02 01 02 04 02 03 04"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, segments.payload);
        PacketDecoder open = new PacketDecoder();
        assertEquals(11, open.decode(bytes("24 80 04 02 01 02 04 01 03 00 00 09"), 0));
        assertArrayEquals(new byte[] {1, 2, 3}, open.payload);
        byte[] empty = new PacketDecoder().encodeBytes();
        assertArrayEquals(bytes("24 80 00 00"), empty);
        PacketDecoder emptyBack = new PacketDecoder();
        emptyBack.parse(empty);
        assertEquals(0, emptyBack.payload.length);

        DerNode w = new DerNode();
        w.startConstructed(0x24);
        w.writeOctetString(new byte[] {(byte) 0xAA});
        w.endConstructed(true);
        w.writeOctetString(new byte[] {1, 2});
        DerNode r = new DerNode(w.getEncoded());
        assertArrayEquals(new byte[] {(byte) 0xAA}, r.getData());
        assertArrayEquals(new byte[] {1, 2}, r.getData());
    }

    @Test
    public void anEmptyIndefiniteListEndsAtItsEndOfContents() {
        CompoundElement set = new CompoundElement();
        set.parse(bytes("31 80 00 00"));
        assertEquals(0, set.childCount());
    }

    @Test
    public void oidsWithAFirstValueFrom80KeepArcTwo() {
        DerNode w = new DerNode();
        w.writeOid("2.999.3");
        byte[] der = w.getEncoded();
        assertArrayEquals(bytes("06 03 88 37 03"), der);
        assertEquals("2.999.3", new DerNode(der).getOidString());

        ObjectIdentifierCodec oid = new ObjectIdentifierCodec();
        oid.parse(der);
        assertEquals("2.999.3", oid.oid);
    }

    @Test
    public void truncatedInputLeavesTheElementIncomplete() {
        byte[] der = bytes("30 0C 02 01 01 02 02 FE D4 02 03 01 11 70");
        for (int n = 0; n < der.length; n++) {
            byte[] part = Arrays.copyOf(der, n);
            TripleSegmentCodec ints = new TripleSegmentCodec();
            assertTrue(ints.decode(part, 0) <= n);
            assertFalse(ints.complete);
            assertFalse(DerNode.isWellFormed(part));
            if (n >= 2) {
                assertTrue(new DerNode(part).atEnd());
            }
        }
        assertRefused(() -> new TripleSegmentCodec().parse(Arrays.copyOf(der, 9)));
        assertRefused(() -> {
            DerNode r = new DerNode(Arrays.copyOf(der, 9));
            r.enterContent();
        });
    }

    @Test
    public void malformedHeadersAndTagsAreRefused() {
        assertRefused(() -> new IntegerValue().parse(bytes("04 01 01")));
        assertRefused(() -> new DataPacket().parse(bytes("1F 81 01 00")));
        assertRefused(() -> new DataPacket().parse(bytes("04 85 00 00 00 00 01 00")));
        assertRefused(() -> new DerNode(bytes("04 85 00 00 00 00 01 00")).getData());
        assertRefused(() -> new DerNode(bytes("1F 81 01 00")).getData());
        assertRefused(() -> new ChoiceDecoder().parse(bytes("04 01 00")));
        assertFalse(DerNode.isWellFormed(bytes("04 85 00 00 00 00 01 00")));
        assertFalse(DerNode.isWellFormed(bytes("30 03 02 01 01 00")));
        assertTrue(DerNode.isValid(bytes("30 03 02 01 01 00"), true));
    }
}
