package app.text;

import java.util.Vector;

/**
 * Holds what open reads. fieldNames, fieldValues and decryptedValues share indexes, as do
 * filterNames, filterValues and ownerObjects; lookupField depends on index i meaning the same
 * entry in each list.
 */
public class PdfEncryptionHandler {
	public Vector ownerObjects = new Vector();
	public Vector filterNames = new Vector();
	public Vector filterValues = new Vector();
	public Vector decryptedValues = new Vector();
	public Vector fieldNames = new Vector();
	public Vector fieldValues = new Vector();
	public SessionHolder securityHandler = null;
	public KeyMessage error = null;
	public String password = "";
	public String cryptMethod = "";
	/**
	 * Null or empty data returns quietly with nothing read. Lists are never cleared, so a second
	 * call adds to the first call's results.
	 */
	public void open(byte[] data, String password) throws CodecException {
		if (data == null || data.length == 0)
			return;
		// Only input with no high bytes goes through processRange before parsing; other input is
		// parsed as given.
		if (!HexUtil.containsHighBytes(data))
			data = HexUtil.processRange(1, data, 0, data.length);
		// Must be set before any decryption, because decryptData reads this field rather than a
		// parameter.
		this.password = password;
		HeaderFilter headerFilter = new HeaderFilter();
		headerFilter.parse(data);
		SequenceList elements = new SequenceList();
		TlvDecoder rootTlv = headerFilter.headerCoder.matchDecoder.inner;
		// If the root is not a PacketDecoder, nothing is read and the missing owner object makes
		// the call throw below.
		if (rootTlv instanceof PacketDecoder)
			elements.parse(((PacketDecoder)rootTlv).payload);
		for (int i = 0; i < elements.childCount(); ++i) {
			StreamDecoder element = (StreamDecoder)elements.childAt(i);
			TlvDecoder currentTlv = element.matchDecoder.inner;
			if (currentTlv instanceof PacketDecoder)
				readObjects(((PacketDecoder)currentTlv).payload);
			else if (currentTlv instanceof RepCodec) {
				ChainCodec chainCodec = ((RepCodec)currentTlv).chain;
				ChainDecoder tagChainDecoder = chainCodec.stageTwo;
				String contentName = tagChainDecoder.headerDecoder.oid;
				TlvDecoder contentDecoder = tagChainDecoder.bodyDecoder;
				byte[] rawBytes = chainCodec.stageThree.payload;
				byte[] objectData = decryptWithFallback(rawBytes, contentName, contentDecoder);
				readObjects(objectData);
			}
		}
		// Only the first owner object backs securityHandler; any later ones are kept but unused.
		securityHandler = (ownerObjects.size() == 0) ? null : new SessionHolder((ChoiceDecoder)ownerObjects.get(0));
		if (securityHandler == null)
			throw new CodecException(StringTable.joinInts(17730, 5, 76));
		// Runs after every readObjects call so all fields are known. Only the first filter name
		// with a non-blank field value sets error.
		for (int i = 0; i < filterNames.size(); ++i) {
			if (!HexUtil.isBlank(lookupField((String)filterNames.get(i)))) {
				error = new KeyMessage();
				String value = lookupField((String)filterNames.get(i));
				KeyCodec.importKey(error, value);
				break;
			}
		}
	}
	// Retries with the other empty-password form when the first result is not well-formed.
	public final byte[] decryptWithFallback(byte[] data, String name, TlvDecoder decoder) {
		byte[] result;
		CodecException firstError = null;
		try {
			result = decryptData(data, name, decoder);
		} catch (CodecException ex) {
			if (!(password.equals("") || password.equals("\0")))
				throw ex;
			firstError = ex;
			result = null;
		}
		if ((password.equals("") || password.equals("\0")) && (result == null || !DerNode.isWellFormed(result))) {
			// The field is swapped because decryptData reads it. The finally block restores it
			// even if the retry throws, and a throwing retry keeps the first result.
			String original = password;
			try {
				password = original.equals("") ? "\0" : "";
				byte[] alternate = decryptData(data, name, decoder);
				if (DerNode.isWellFormed(alternate))
					result = alternate;
			} catch (Exception ignored) {
			} finally {
				password = original;
			}
		}
		if (firstError != null && result == null)
			throw firstError;
		return result;
	}
	public final void readObjects(byte[] bytes) {
		SequenceNode node = new SequenceNode();
		node.parse(bytes);
		for (int i = 0; i < node.childCount(); ++i) {
			TlvNode obj = (TlvNode)node.childAt(i);
			TlvDecoder tlv = obj.content.inner;
			if (tlv instanceof ResponseDecoder) {
				ResponseDecoder respDec = (ResponseDecoder)tlv;
				if (respDec.decoder.oid.equals(KeyTypeNames.SUPPORTED_KEY_TYPE)) {
					ChoiceDecoder dec = new ChoiceDecoder();
					dec.parse(((DecodeContext)respDec.buffer.inner).payload);
					// These three are appended together so their indexes stay matched.
					filterNames.add(findValue(obj.attributes.children, KeyTypeNames.KEY_ID_ATTRIBUTE));
					filterValues.add(findValue(obj.attributes.children, KeyTypeNames.NAME_ATTRIBUTE));
					ownerObjects.add(dec);
				}
			} else if (tlv instanceof TaggedNode) {
				fieldNames.add(findValue(obj.attributes.children, KeyTypeNames.KEY_ID_ATTRIBUTE));
				fieldValues.add(findValue(obj.attributes.children, KeyTypeNames.NAME_ATTRIBUTE));
				TaggedNode tagged = (TaggedNode)obj.content.inner;
				byte[] keyBytes = null;
				byte[] plain = tagged != null ? decryptWithFallback(tagged.content.payload, tagged.tag.headerDecoder.oid, tagged.tag.bodyDecoder) : null;
				RecordPacket keyInfo = new RecordPacket();
				try {
					keyInfo.parse(plain);
				} catch (Exception ex) {
					// Any parse failure becomes code 500, and the original exception is not kept.
					throw new CodecException(500, StringTable.joinInts(18170, 32, 51));
				}
				// Re-encode the key structure according to its algorithm.
				if ((cryptMethod = keyInfo.bodyCodec.headerDecoder.oid).equals(KeyTypeNames.KEY_WITHOUT_PARAMS)) {
					byte[] keyData = HexUtil.copyOf(keyInfo.trailerCodec.payload);
					RecordPacket rebuilt = new RecordPacket();
					rebuilt.headerCodec.value = 0;
					rebuilt.bodyCodec.headerDecoder.oid = cryptMethod;
					rebuilt.trailerCodec.payload = keyData;
					keyBytes = HexUtil.copyOf(rebuilt.encodeBytes());
				} else if (cryptMethod.equals(KeyTypeNames.KEY_WITH_PARAMS)) {
					byte[] keyData = HexUtil.copyOf(keyInfo.trailerCodec.payload);
					RecordPacket rebuilt = new RecordPacket();
					rebuilt.headerCodec.value = 0;
					rebuilt.bodyCodec = keyInfo.bodyCodec;
					rebuilt.trailerCodec.payload = keyData;
					keyBytes = HexUtil.copyOf(rebuilt.encodeBytes());
				} else if (cryptMethod.equals(KeyTypeNames.OTHER_KEY_WITH_PARAMS)) {
					byte[] keyData = HexUtil.copyOf(keyInfo.trailerCodec.payload);
					RecordPacket rebuilt = new RecordPacket();
					rebuilt.headerCodec.value = 0;
					rebuilt.bodyCodec = keyInfo.bodyCodec;
					rebuilt.trailerCodec.payload = keyData;
					keyBytes = HexUtil.copyOf(rebuilt.encodeBytes());
				} else if (cryptMethod.equals(KeyTypeNames.KEY_WITH_PUBLIC) || cryptMethod.equals(KeyTypeNames.OTHER_KEY_WITH_PUBLIC)) {
					byte[] keyData = HexUtil.copyOf(keyInfo.trailerCodec.payload);
					RecordPacket rebuilt = new RecordPacket();
					// Version 1 here, where the other branches write 0.
					rebuilt.headerCodec.value = 1;
					rebuilt.bodyCodec = keyInfo.bodyCodec;
					rebuilt.trailerCodec.payload = keyData;
					byte[] publicKey = keyInfo.payload3;
					if (publicKey == null || publicKey.length == 0) {
						// Derive the missing public key from the private key.
						KeyParams params = new KeyParams();
						params.setTypeName(keyInfo.bodyCodec.headerDecoder.oid);
						params.encodedKey = new DerNode(keyData).getData();
						params.generatePublicKey();
						DerNode encoder = new DerNode();
						// 129 is 0x81, the DER context-specific primitive tag [1].
						encoder.writeTagged(params.signature, 129);
						keyInfo.payload3 = encoder.getEncoded();
					}
					rebuilt.payload3 = keyInfo.payload3;
					keyBytes = HexUtil.copyOf(rebuilt.encodeBytes());
				}
				decryptedValues.add(HexUtil.newStringDefault(HexUtil.wrapWithMarkers(keyBytes, StringTable.joinInts(17735, 11, 23))));
			}
		}
	}
	/**
	 * Returns the first attribute of the given type whose tag fits. A key id needs tag 4 and comes
	 * back as decimal text. A name needs tag 30 and loses trailing NULs, so "ab\0\0" becomes "ab".
	 * Returns "" when nothing matches.
	 */
	public final String findValue(Vector nodes, String type) {
		for (int i = 0; i < nodes.size(); ++i) {
			BagAttribute valueNode = (BagAttribute)nodes.get(i);
			if (valueNode.type.oid.equals(type)) {
				TlvDecoder tlv = valueNode.values.childAt(0);
				byte[] bytes = tlv.payload;
				if (type.equals(KeyTypeNames.KEY_ID_ATTRIBUTE) && tlv.expectedTag == 4)
					return "" + HexUtil.readInt(bytes, 0, bytes.length);
				if (type.equals(KeyTypeNames.NAME_ATTRIBUTE) && tlv.expectedTag == 30) {
					String value = HexUtil.newStringWithCharset(bytes, StringTable.joinInts(17746, 8, 5));
					while (value.length() > 0 && value.charAt(value.length() - 1) == '\0')
						value = value.substring(0, value.length() - 1);
					return value;
				}
			}
		}
		return "";
	}
	/**
	 * Chooses a path by name. The first path reads salt, iteration count, PRF and IV from nested
	 * DER and rejects an unknown PRF or cipher with code 271.
	 */
	public final byte[] decryptData(byte[] data, String name, TlvDecoder decoder) {
		String passphrase = password;
		byte[] result = null;
		if (name.equals(StringTable.joinInts(17754, 21, 20))) {
			DerNode node = new DerNode(decoder.payload);
			DerNode ksNode = node.readElementAt(0);
			DerNode kdNode = ksNode.readElementAt(1);
			byte[] salt = kdNode.getData();
			int iter = kdNode.readInteger();
			DerNode prfNode = kdNode.readSubElement();
			String prfOID = prfNode.getOidString();
			DerNode cipherNode = node.readElementAt(1);
			String cipherOID = cipherNode.getOidString();
			byte[] iv = cipherNode.getData();
			if (!prfOID.equals(StringTable.joinInts(17775, 18, 122)))
				throw new CodecException(271, StringTable.joinInts(17803, 92, 12) + prfOID);
			String hmacAlg = StringTable.joinInts(17793, 10, 31);
			String cipher = null;
			if (cipherOID.equals(StringTable.joinInts(17895, 23, 73)))
				cipher = StringTable.joinInts(17918, 11, 16);
			else if (cipherOID.equals(StringTable.joinInts(17929, 22, 93)))
				cipher = StringTable.joinInts(17951, 11, 69);
			else if (cipherOID.equals(StringTable.joinInts(17962, 18, 60)))
				cipher = StringTable.joinInts(17980, 12, 78);
			else
				throw new CodecException(271, StringTable.joinInts(17992, 98, 77) + cipherOID);
			result = KeyCodec.processCipher(data, passphrase, cipher, salt, false, hmacAlg, iter, iv);
		} else {
			int keySizeBits = 0;
			// A name matching none of these leaves keySizeBits at 0, and the result is
			// EMPTY_BYTES.
			if (name.equals(KeyTypeNames.STREAM_CIPHER_128))
				keySizeBits = 128;
			else if (name.equals(KeyTypeNames.STREAM_CIPHER_40))
				keySizeBits = 40;
			else if (name.equals(KeyTypeNames.BLOCK_CIPHER_192))
				keySizeBits = 192;
			else if (name.equals(KeyTypeNames.BLOCK_CIPHER_128) || name.equals(KeyTypeNames.ALT_BLOCK_CIPHER_128))
				keySizeBits = 128;
			else if (name.equals(KeyTypeNames.ALT_BLOCK_CIPHER_40))
				keySizeBits = 40;
			byte[] raw = (decoder).encodeBytes();
			PbeParams param = new PbeParams();
			param.parse(raw);
			PbeKeyDeriver keygen = new PbeKeyDeriver();
			keygen.salt = param.header.payload;
			keygen.hashName = StringTable.joinInts(18090, 4, 19);
			keygen.password = passphrase;
			try {
				// Key length is bits / 8: 128 gives 16 bytes, 40 gives 5 and 192 gives 24.
				byte[] key = keygen.deriveKey(param.body.value, keySizeBits / 8);
				byte[] iv = keygen.deriveIv(param.body.value, 8);
				if (name.equals(KeyTypeNames.STREAM_CIPHER_128) || name.equals(KeyTypeNames.STREAM_CIPHER_40))
					result = IntFormatter.decrypt(data, key);
				else if (name.equals(KeyTypeNames.BLOCK_CIPHER_192) || name.equals(KeyTypeNames.BLOCK_CIPHER_128)) {
					AbstractBitCipher sk = DigestRegistry.parseKey(StringTable.joinInts(18094, 4, 65));
					sk.padding = 2;
					sk.mode = 2;
					result = sk.encryptBlock(key, iv).transform(data, 0, data.length);
				} else if (name.equals(KeyTypeNames.ALT_BLOCK_CIPHER_128) || name.equals(KeyTypeNames.ALT_BLOCK_CIPHER_40)) {
					AbstractBitCipher sk = DigestRegistry.parseKey(StringTable.joinInts(18098, 3, 113));
					sk.padding = 2;
					sk.mode = 2;
					// Only this cipher is told its key length, since it is reached with either 40
					// or 128 bits.
					sk.setKeyLength(keySizeBits);
					result = sk.encryptBlock(key, iv).transform(data, 0, data.length);
				} else
					result = RuntimeConfig.EMPTY_BYTES;
			} catch (Exception ex) {
				throw new CodecException(ex, 271, StringTable.joinInts(18101, 69, 107));
			}
		}
		return result;
	}
	/**
	 * Returns the decrypted value at the first matching index, or "" when the name is absent.
	 */
	public String lookupField(String fieldName) {
		for (int i = 0; i < fieldNames.size(); ++i) {
			if (((String)fieldNames.get(i)).equals(fieldName))
				return (String)decryptedValues.get(i);
		}
		return "";
	}
}
