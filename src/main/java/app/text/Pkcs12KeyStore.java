/*
 * Reads a PKCS#12 store. Certificate bags become candidates in the inherited entries list and key
 * bags become references in entries2; lookups and private-key rebuilding then work from these two
 * lists. loadStore records the passphrase and type, unwraps armored or text input, and hands the
 * DER to parseContent. parseContent walks the content sequence, decrypts encrypted bag groups
 * through decryptEntry and passes each group to parseBags. Later calls such as getPrivateKey,
 * size, containsAlias and load need loadStore to have run first. decryptEntry and decryptBytes
 * share the passphrase field, which decryptEntry swaps briefly while retrying an empty password.
 */
package app.text;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Vector;

public class Pkcs12KeyStore extends PkcsKeyStore
{
	/**
	 * Key bag references, one per shrouded or plain key bag found by parseBags. In each one, name
	 * comes from the key-id attribute and value comes from the friendly-name attribute.
	 */
	public Vector /* of ResourceRef */ entries2 = new Vector();
	/**
	 * When true, findEntry returns the first key reference if no name matches. containsAlias then
	 * answers true for any alias once one key exists.
	 */
	public boolean fallbackToFirst = false;
	/**
	 * Key-type OID of the bag most recently read by size or getPrivateKey; it stays empty until
	 * one of them runs.
	 */
	public String algorithm = "";
	
	/**
	* Constructor. Creates a new Pkcs12KeyStore object.
	*
	* @param fallbackToFirst Whether first entry should be used in the absense of requested entry.
	*/
	public Pkcs12KeyStore(boolean fallbackToFirst)
	{
		this.fallbackToFirst = fallbackToFirst;
	}

	/**
	 * Same as passing false: lookups by key id must match exactly.
	 */
	public Pkcs12KeyStore()
	{
		fallbackToFirst = false;
	}

	@Override
	public String encrypt(String signingCertificateAlias, byte[] dataToSign)
	{
		Candidate cand = null;
		
		// Every entry is scanned with no early exit, so when several match, the last one wins;
		// with "*" that is the last entry. An alias matches when, after
		// KeyCodec.normalizeTokenString is applied to both sides, it appears anywhere in the entry
		// name. An entry whose encoded certificate equals dataToSign byte for byte also matches.
		for (int i = 0; i < this.entries.size(); i++)
		{
			Candidate current = (Candidate)this.entries.get(i);
			
			// locate entry with matching alias
			if (signingCertificateAlias.equals("*") ||
				(KeyCodec.normalizeTokenString(
						PkcsKeyStore.getEntryName(current.node))
							.indexOf(KeyCodec.normalizeTokenString(signingCertificateAlias)) > -1))
			{
				cand = current;
			}
			
			// or entry with matching DER
			byte[] certVal = getEncodedCertificate(current.node);
			if (HexUtil.bytesEqual(dataToSign, certVal))
			{
				cand = current;
			}
		}
		
		// Returns the chosen certificate's subject public key info, decoded as a string.
		return KeyCodec.decodeStringValue(
			cand.node.sequenceBranch.tbsCertificate.subjectPublicKeyInfo);
	}
	
	@Override
	public void load(ProtocolClient client) throws Exception
	{
		// Registers each certificate candidate with the client. It passes the certificate wrapped
		// in markers, its decoded subject, its issuer, its serial number, and whether a key
		// reference answers to its key id.
		for (int i = 0; i < this.entries.size(); i++)
		{
			Candidate cand = (Candidate)this.entries.get(i);				
			client.cacheHeader(
				HexUtil.wrapWithMarkers(
					this.getEncodedCertificate(cand.node), ConstantBytes.format(715, 11, 103)),
				KeyCodec.decodeStringValue(cand.node.sequenceBranch.tbsCertificate.subject),
				this.getIssuerName(cand.node),
				this.getSerialNumber(cand.node),
				this.containsAlias(cand.keyId));
		}
	}

	@Override
	public int size()
	{
		// -1 when no key bag was found.
		if (this.entries2.size() <= 0) { return -1; }

		// get first ResourceRef
		ResourceRef entry =
			(ResourceRef)entries2.get(0);

		// Only the first key reference is read. Its encrypted content is decrypted with the stored
		// passphrase before the bag is parsed to get its type OID.
		byte[] bytes = decryptEntry(entry.owner.content.payload,
									entry.owner.tag.headerDecoder.oid,
									entry.owner.tag.bodyDecoder);

		// decode and find algorithm
		RecordPacket bag = new RecordPacket();
		bag.parse(bytes);
		algorithm = bag.bodyCodec.headerDecoder.oid;

		// Maps the OID to a code: 1 for the type built as an RSA CRT key in getPrivateKey, 2 for
		// the type built as a DSA key, 3 for the other parameterized type, 4 for either
		// elliptic-curve agreement name, and -1 otherwise. The OID is also kept in algorithm.
		if (algorithm.equals(KeyTypeNames.KEY_WITHOUT_PARAMS))
			return 1;
		else if (algorithm.equals(KeyTypeNames.KEY_WITH_PARAMS))
			return 2;
		else if (algorithm.equals(KeyTypeNames.OTHER_KEY_WITH_PARAMS))
			return 3;
		else if (algorithm.equals(KeyTypeNames.ECDHAlgName) ||
				 algorithm.equals(KeyTypeNames.ECMQVAlgName))
			return 4;
		
		// unsupported
		return -1;
	}

	@Override
	public PublicKey getPublicKey(String alias, byte[] rawCertData)
	{
		Candidate cand = null;

		// sort entries
		KeyCodec.quicksort(entries);

		// Entries are sorted in place first, which also changes the order later scans see. As in
		// encrypt, the last match wins. Here, though, the alias is matched as a raw substring of
		// the entry name, without normalization.
		for (int i = 0; i < this.entries.size(); i++)
		{
			// select by alias
			Candidate current = (Candidate)this.entries.get(i);
			String buf = PkcsKeyStore.getEntryName(current.node);
			if (alias.equals("*") ||
				(buf.indexOf(alias) > -1))
			{
				cand = current;
			}

			// or by content equality
			byte[] certVal = getEncodedCertificate(current.node);
			if (HexUtil.bytesEqual(rawCertData, certVal))
			{
				cand = current;
			}				
		}

		// No entry matched either the alias or the certificate bytes.
		if (cand == null) { return null; }

		return getPublicKey(cand.node);
	}

	@Override
	public boolean containsAlias(String alias)
	{
		// Matches by exact key-id string, or matches any entry when fallbackToFirst is set.
		return (this.findEntry(alias) != null);
	}

	@Override
	public String getAliasOf(String alias)
	{
		// Looks up by key id and returns the entry's friendly name, or "" when nothing matches.
		ResourceRef entryRef = findEntry(alias);
		if (entryRef == null) { return ""; }
		return entryRef.value;
	}

	@Override
	public PrivateKey getPrivateKey(String alias)
	{
		PrivateKey key = null;

		// locate entry
		ResourceRef entry = findEntry(alias);

		// An unknown alias throws rather than returning null. Null is returned only for a bag
		// whose type OID none of the branches below handle.
		if (entry == null)
			throw new CodecException(289,
									 ConstantBytes.format(655, 27, 39));

		try
		{
			// decrypt bag data (with entry password)
			byte[] bytes = null;
			RecordPacket bag = null;
			// A shrouded key reference (owner set) is decrypted first. A plain one carries its
			// already parsed bag in parent, so bytes stays null.
			if (entry.owner != null)
			{
				bytes = decryptEntry(entry.owner.content.payload,
												 entry.owner.tag.headerDecoder.oid,
												 entry.owner.tag.bodyDecoder);
			}
			else
			{
				if (entry.parent != null)
					bag = entry.parent;
			}

			// decode bag (unless parent bag has been supplied)
			if (bag == null)
			{
				bag = new RecordPacket();
				bag.parse(bytes);
			}

			// The bag type OID picks the key builder below, and it is kept in algorithm whether or
			// not a key results.
			String bagType = bag.bodyCodec.headerDecoder.oid;

			// set OID (reset from any previous key type)
			algorithm = bagType;

			if (bagType.equals(KeyTypeNames.KEY_WITHOUT_PARAMS))
			{
				// The second through ninth fields supply, in RSAPrivateCrtKeySpec order, the
				// modulus, public exponent, private exponent, two primes, two prime exponents and
				// coefficient; the first field is not read. Each BigInteger uses signum 1, so a
				// leading byte at or above 0x80 is not taken as negative.
				PackedFieldsCodec rsaKeyDer = new PackedFieldsCodec();
				rsaKeyDer.parse(bag.trailerCodec.payload);

				BigInteger mod, pubExp, privExp, p, q, pExp, qExp, crt;
				mod = new BigInteger(1, rsaKeyDer.second.payload);
				pubExp = new BigInteger(1, rsaKeyDer.third.payload);
				privExp = new BigInteger(1, rsaKeyDer.fourth.payload);

				p = new BigInteger(1, rsaKeyDer.fifth.payload);
				q = new BigInteger(1, rsaKeyDer.sixth.payload);
				pExp = new BigInteger(1, rsaKeyDer.seventh.payload);
				qExp = new BigInteger(1, rsaKeyDer.eighth.payload);
				crt = new BigInteger(1, rsaKeyDer.ninth.payload);

				RSAPrivateCrtKeySpec rsaPriv =
					new RSAPrivateCrtKeySpec(mod, pubExp, privExp, p, q, pExp, qExp, crt);

				key = KeyCodec.getKeyFactory(ConstantBytes.format(682, 3, 13)).generatePrivate(rsaPriv);
			}
			else if (bagType.equals(KeyTypeNames.KEY_WITH_PARAMS))
			{
				// decode as ASN sequence
				PolymorphicAttribute dsaKeyDer = new PolymorphicAttribute();
				// p, q and g come from the algorithm parameters in the bag body. The trailer
				// payload supplies the value passed first to DSAPrivateKeySpec.
				dsaKeyDer.parse(bag.bodyCodec.bodyDecoder.encodeBytes());
				
				TlvDecoder dh = new ExtendedPairMessage();
				dh.parse(bag.trailerCodec.payload);
				
				BigInteger pub_key = new BigInteger(1, dh.payload);
				BigInteger p = new BigInteger(1, dsaKeyDer.headStage.payload);
				BigInteger q = new BigInteger(1, dsaKeyDer.bodyStage.payload);
				BigInteger g = new BigInteger(1, dsaKeyDer.tailStage.payload);
				
				DSAPrivateKeySpec dsaPriv =
					new DSAPrivateKeySpec(pub_key, p, q, g);

				key = KeyCodec.getKeyFactory(ConstantBytes.format(685, 3, 12)).generatePrivate(dsaPriv);
			}
			else if (bagType.equals(KeyTypeNames.OTHER_KEY_WITH_PARAMS))
			{
				// decode bag as ASN.1 structure
				KeyMessage ecKey = new KeyMessage();
				
				// Both elliptic-curve style branches decode the decrypted bytes with a type code
				// (3 here, 4 below), then build the key with the store password.
				KeyCodec.decodeKeyBlobWithType(
					ecKey, 3, bytes);

				key = KeyCodec.buildKeyObject(ecKey, password).state;
		   }
			else if (bagType.equals(KeyTypeNames.ECDHAlgName) ||
					 bagType.equals(KeyTypeNames.ECMQVAlgName))
			{
				// decode bag as ASN.1 structure
				KeyMessage ecKey = new KeyMessage();

				KeyCodec.decodeKeyBlobWithType(
					ecKey, 4, bytes);

				key = KeyCodec.buildKeyObject(ecKey, password).state;
		   }
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			// Any failure while decrypting, parsing or building the key is reported as this same
			// CodecException.
			throw new CodecException(289,
									 ConstantBytes.format(688, 27, 113));
		}
		
		return key;
	}

	@Override
	public void loadStore(int type, byte[] data, String pass)
	{
		// The passphrase is stored before parsing, because decryptEntry reads it while
		// parseContent runs.
		this.passphrase = pass;
		HexUtil.checkNotNull(data);
		this.storeType = type;
		// Type 2 input is armored text and is decoded to DER first. An empty result, or empty
		// input of any other type, returns without loading anything.
		if (type == 2)
		{
			data = KeyCodec.decodeArmored(HexUtil.bytesToString(data));
			if (data == null || data.length == 0)
			{
				return;
			}
		}
		else if (data.length == 0)
		{
			return;
		}

		// decode non-binary input before parsing
		byte[] der = !HexUtil.containsHighBytes(data) ? HexUtil.processRange(1, data, 0, data.length) : data;
		try
		{
			parseContent(der);
		}
		catch (CodecException ex)
		{
			// Parse errors are rethrown with the original exception attached.
			throw new CodecException(ex, ConstantBytes.format(0, 87, 7));
		}
	}

	public final ResourceRef findEntry(String alias)
	{
		// The whole key-id string is compared with equals and the first exact match wins, so a
		// later duplicate key id is never returned.
		for (int i = 0; i < entries2.size(); i++)
		{
			ResourceRef entry = (ResourceRef)entries2.get(i);
			if (entry.name.equals(alias)) { return entry; }
		}

		if (fallbackToFirst && (entries2.size() > 0))
		{
			return (ResourceRef)entries2.get(0); 
		}
		else
		{
			return null;
		}
	}

	public final void parseBags(final byte[] bytes)
	{
		SequenceNode outer = new SequenceNode();
		outer.parse(bytes);

		// Each bag's inner content decides its kind. A ResponseDecoder with the supported type OID
		// becomes a Candidate, and one with any other type is skipped. A TaggedNode is kept as an
		// encrypted key reference, and a DefaultBuffer as a plain key bag. Any other kind is
		// dropped.
		for (int i = 0; i < outer.childCount(); i++)
		{
			TlvNode bag = (TlvNode)outer.childAt(i);
			TlvDecoder seq = bag.content.inner;

			if (seq instanceof ResponseDecoder)
			{
				ResponseDecoder taggedCert = (ResponseDecoder)seq;
				if (!taggedCert.decoder.oid.equals(KeyTypeNames.SUPPORTED_KEY_TYPE))
				{
					continue;
				}

				ChoiceDecoder cachedCert = new ChoiceDecoder();
				// The certificate is parsed from the inner payload of the tagged value.
				cachedCert.parse(((DecodeContext)taggedCert.buffer.inner).payload);

				Candidate cand = new Candidate();
				cand.keyId = getAttributeValue(bag.attributes.children, KeyTypeNames.KEY_ID_ATTRIBUTE);
				cand.description = getAttributeValue(bag.attributes.children, KeyTypeNames.NAME_ATTRIBUTE);
				cand.node = cachedCert;
				entries.add(cand);
			}
			else if (seq instanceof TaggedNode)
			{
				ResourceRef entry = new ResourceRef();
				entry.name = getAttributeValue(bag.attributes.children, KeyTypeNames.KEY_ID_ATTRIBUTE);
				entry.value = getAttributeValue(bag.attributes.children, KeyTypeNames.NAME_ATTRIBUTE);
				entry.owner = (TaggedNode)bag.content.inner;
				entries2.add(entry);
			}
			else if (seq instanceof DefaultBuffer)
			{
				ResourceRef entry = new ResourceRef();
				entry.name = getAttributeValue(bag.attributes.children, KeyTypeNames.KEY_ID_ATTRIBUTE);
				entry.value = getAttributeValue(bag.attributes.children, KeyTypeNames.NAME_ATTRIBUTE);
				entry.parent = (DefaultBuffer)bag.content.inner;
				entries2.add(entry);
			}
		}
	}

	public final void parseContent(final byte[] bytes) throws CodecException
	{
		// decode PFX
		HeaderFilter pfx = new HeaderFilter();
		pfx.parse(bytes);

		// decode as two-element sequence
		SequenceList data = new SequenceList();
		// Only a PacketDecoder body is parsed; otherwise data stays empty and no bags are loaded.
		TlvDecoder obj = pfx.headerCoder.matchDecoder.inner;
		if (obj instanceof PacketDecoder)
		{
			data.parse(((PacketDecoder)obj).payload);
		}

		// visit each bag in content sequence
		for (int i = 0; i < data.childCount(); i++)
		{
			// Plain content is parsed directly. Encrypted content is first decrypted with the
			// algorithm OID and parameters from stageTwo, then parsed.
			TlvDecoder itm = ((StreamDecoder)data.childAt(i)).matchDecoder.inner;

			// extract raw bags
			if (itm instanceof PacketDecoder)
			{
				parseBags(((PacketDecoder)itm).payload);
			}
			else if (itm instanceof RepCodec)
			{
				RepCodec wrappedBags = (RepCodec)itm;
				
				// decrypt bag data as necessary
				byte[] encrypted = wrappedBags.chain.stageThree.payload;
				byte[] bagData = decryptEntry(
					encrypted,
					wrappedBags.chain.stageTwo.headerDecoder.oid,
					wrappedBags.chain.stageTwo.bodyDecoder);

				// parse bags
				parseBags(bagData);
			}
			// else we ignore types we don't recognize
		}
	}

	/**
	 * Decrypts with the current passphrase. If that passphrase is "" or "\0" and the output is not
	 * well-formed DER, it retries once with the other of the two, keeping the retry only if its
	 * output is well formed. Example: passphrase "" gives bad output, so "\0" is tried, and the
	 * field is set back to "" afterward.
	 */
	public final byte[] decryptEntry(byte[] encryptedData, String algOID, TlvDecoder encParams)
	{
		// decrypt with supplied password
		byte[] decrypted = decryptBytes(encryptedData, algOID, encParams);

	   // if empty password unsuccessful, try decrypting key with null terminator
		if ((this.passphrase.equals("") || this.passphrase.equals("\0")) &&
			   !DerNode.isWellFormed(decrypted))
		{
			// try temporary alternate empty password
			String originalPw = passphrase;
			try
			{
				this.passphrase = originalPw.equals("") ? "\0" : "";
				byte[] retried = decryptBytes(encryptedData, algOID, encParams);

				// keep the result only if it is correctly encoded
				if (DerNode.isWellFormed(retried))
				{
					decrypted = retried;
				}
				
			}
			catch (Exception e)
			{
				// key decryption unsuccessful - fail silently
				return decrypted;
			}
			finally
			{
				// Restoring in finally keeps the swapped password from leaking into later
				// decryptions. If the retry throws, the result of the first attempt is returned.
				this.passphrase = originalPw;
			}
		}

		return decrypted;
	}

	/**
	 * Picks one of two schemes by algOID. The first branch reads key-derivation and cipher
	 * parameters from encParams and delegates to KeyCodec.processCipher. The other branch derives
	 * the key and IV with PbeKeyDeriver and runs a stream or block cipher.
	 */
	public final byte[] decryptBytes(byte[] encryptedData, String algOID, TlvDecoder encParams)
	{
		int keySize = 0;
		byte[] result;

		if (algOID.equals(ConstantBytes.format(95, 21, 84)))
		{
			DerNode nd = new DerNode(encParams.payload);

			// derive PBE params
			DerNode kdf = nd.readElementAt(0).readElementAt(1);
			// The parameter tree is read by position. Element 1 of element 0 holds the salt,
			// iteration count and PRF OID; element 1 holds the cipher OID and its IV.
			byte[] salt = kdf.getData();
			int iter = kdf.readInteger();
			String prf = kdf.readSubElement().getOidString();

			// derive cipher parameters
			DerNode enc = nd.readElementAt(1);
			String oid1 = enc.getOidString();
			byte[] iv1 = enc.getData();

			// validate prf
			if (!prf.equals(ConstantBytes.format(116, 18, 1)))
			{
				// Only one PRF OID is accepted; any other throws with that OID appended to the
				// message.
				throw new CodecException(271,
										ConstantBytes.format(144, 92, 107) + prf);
			}
			String prfAlg = ConstantBytes.format(134, 10, 18);

			// validate and translate inner encryption OID
			String encAlg;
			// Three cipher OIDs are translated to cipher names; anything else throws with the OID
			// appended.
			if (oid1.equals(ConstantBytes.format(236, 23, 85)))
			{
				encAlg = ConstantBytes.format(259, 11, 95);
			}
			else if (oid1.equals(ConstantBytes.format(270, 22, 88)))
			{
				encAlg = ConstantBytes.format(292, 11, 58);
			}
			else if (oid1.equals(ConstantBytes.format(303, 18, 16)))
			{
				encAlg = ConstantBytes.format(321, 12, 111);
			}
			else
			{
				throw new CodecException(271,
										ConstantBytes.format(333, 98, 63) + oid1);
			}
			
			return KeyCodec.processCipher(
				encryptedData,		/* encrypted */
				passphrase,			/* password */
				encAlg,				/* enc. alg */
				salt,				/* salt */
				false,
				prfAlg,				/* PRF algorithm */
				iter,				/* iteration */
				iv1);				/* IV */
		}
		else
		{
			// map OID to key size
			if (algOID.equals(KeyTypeNames.ALT_BLOCK_CIPHER_40)) {
				// An OID outside this list leaves keySize at 0, which ends in the empty result
				// below.
				keySize = 40;
			} else if (algOID.equals(KeyTypeNames.STREAM_CIPHER_40)) {
				keySize = 40;
			} else if (algOID.equals(KeyTypeNames.BLOCK_CIPHER_192)) {
				keySize = 192;
			} else if (algOID.equals(KeyTypeNames.ALT_BLOCK_CIPHER_128) ||
						algOID.equals(KeyTypeNames.BLOCK_CIPHER_128)) {
				keySize = 128;
			} else if (algOID.equals(KeyTypeNames.STREAM_CIPHER_128)) {
				keySize = 128;
			}

			byte[] encParamsBytes = encParams.encodeBytes();

			// parse PBE params
			PbeParams pbeParams = new PbeParams();
			pbeParams.parse(encParamsBytes);

			PbeKeyDeriver pbeGen = new PbeKeyDeriver();
			pbeGen.salt = pbeParams.header.payload;
			pbeGen.hashName = ConstantBytes.format(431, 4, 60);
			pbeGen.password = passphrase;

			// The key is keySize / 8 bytes long, so 128 gives 16 bytes and 40 gives 5. The IV is
			// always 8 bytes. Both are derived with the iteration count in pbeParams.body.value.
			try
			{
				// derive key and IV
				byte[] keyBits = pbeGen.deriveKey(pbeParams.body.value, keySize / 8);
				byte[] iv = pbeGen.deriveIv(pbeParams.body.value, 8);

				// decrypt
				if (algOID.equals(KeyTypeNames.STREAM_CIPHER_128) ||
					(algOID.equals(KeyTypeNames.STREAM_CIPHER_40)))
				{
					// Stream cipher decryption is refused while RuntimeConfig.strongMode is set.
					if (RuntimeConfig.strongMode)
					{
						throw new CryptoException(ConstantBytes.format(435, 63, 76));
					}
					else
						return IntFormatter.decrypt(encryptedData, keyBits);
				}
				else if (algOID.equals(KeyTypeNames.BLOCK_CIPHER_192) ||
						 algOID.equals(KeyTypeNames.BLOCK_CIPHER_128))
				{
					AbstractBitCipher tripleDes;
						// Both block cipher variants use mode 2 and padding 2. The alternate
						// variant also sets the key length explicitly, so the 40-bit size takes
						// effect.
						tripleDes = DigestRegistry.parseKey(ConstantBytes.format(498, 4, 39));
						tripleDes.mode = 2;
						tripleDes.padding = 2;
					 result = tripleDes.encryptBlock(keyBits, iv).transform(encryptedData, 0, encryptedData.length);
				}
				else if ((algOID.equals(KeyTypeNames.ALT_BLOCK_CIPHER_128)) ||
						 (algOID.equals(KeyTypeNames.ALT_BLOCK_CIPHER_40)))
				{
					AbstractBitCipher tripleDes;
					tripleDes = DigestRegistry.parseKey(ConstantBytes.format(502, 3, 84));
					tripleDes.padding = 2;
					tripleDes.mode = 2;
					tripleDes.setKeyLength(keySize);
					result = tripleDes.encryptBlock(keyBits, iv).transform(encryptedData, 0, encryptedData.length);
				}
				else
				{
					// An unmapped OID yields an empty result, not an exception.
					result = RuntimeConfig.EMPTY_BYTES;
				}
			}
			catch (Exception e)
			{
				// Any failure in key derivation or decryption becomes a CodecException with code
				// 271, with the cause passed along.
				throw new CodecException(e, 271,
										 ConstantBytes.format(505, 69, 113));
			}
		}

		return result;
	}

	public final String getAttributeValue(Vector attribs, String oid)
	{	
		// Returns a value from the first attribute whose type OID matches and whose value has the
		// tag expected for that OID. An attribute with a matching OID but another tag is skipped
		// and the scan continues. "" is returned when nothing fits.
		for (int i = 0; i < attribs.size(); i++)
		{
			BagAttribute att = (BagAttribute)attribs.get(i);
			if (att.type.oid.equals(oid))
			{
				TlvDecoder rawVal = att.values.childAt(0);
				byte[] contentVal = rawVal.payload;
				// tag 4: OCTET STRING
				if (oid.equals(KeyTypeNames.KEY_ID_ATTRIBUTE) && (rawVal.expectedTag == 4))
				{
					// A key-id octet string is read as an integer and returned in decimal, which
					// is the form findEntry compares against.
					return StringBuilders.newBuilder("").append(HexUtil.readInt(contentVal, 0, contentVal.length)).toString();
				}
				// tag 30: BMPString
				else if (oid.equals(KeyTypeNames.NAME_ATTRIBUTE) && (rawVal.expectedTag == 30))
				{
					String val = HexUtil.newStringWithCharset(contentVal, ConstantBytes.format(87, 8, 73));

					// trim trailing null
					while ((val.length() > 0) && (val.charAt(val.length() - 1) == 0x00))
					{
						// Example: a decoded name "alias\0\0" becomes "alias".
						val = val.substring(0, val.length() - 1);
					}

					return val;
				}
			}
		}
		
		return "";
	}
}
