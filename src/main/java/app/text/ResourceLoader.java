/*
 * Loads a bundle of certificates from bytes or a file into entries, then looks one up and fills a
 * CertProfile from it. setKeyEntry unwraps text-armoured input into binary, parses it, and
 * requires an Envelope root. It then orders that root's children along their issuer links using
 * findNeighbor. getEntry picks a candidate by name or by encoded bytes and, as a side effect,
 * records currentName and certData.
 */
package app.text;

import java.io.File;
import java.util.Vector;

public class ResourceLoader extends PkcsKeyStore implements KeyStoreHandle
{
	@Override
	public void setKeyEntry(int cipherId, byte[] data, String password)
	{
		// Cipher id 11 means data holds a file path rather than key material; a missing file
		// raises 303 and an unreadable one raises 305.
		if (cipherId == 11)
		{
			String path = HexUtil.toStringTrimNul(data);
			File f = new File(path);
			if (!f.exists()) {
				throw new CodecException(303,
						IntFormatter4.formatTripleAlt(0, 21, 2) + f.getName() + ").");
			}
			try
			{
				data = KeyCodec.readFileBytes(path);
			}
			catch (Exception ex)
			{
				throw new CodecException(305,
						IntFormatter4.formatTripleAlt(21, 21, 51) + f.getName() + ").");
			}
		}

		boolean isetk = false;
		byte[] stKeyData = HexUtil.getBytesUtf8(IntFormatter4.formatTripleAlt(42, 21, 60));
		byte[] enKeyData = HexUtil.getBytesUtf8(IntFormatter4.formatTripleAlt(63, 19, 37));
		int moff = 0;
		int plen = stKeyData.length;

		// isetk is true only when data begins with the start marker, byte for byte; null or
		// shorter data leaves it false.
		if (data != null && (stKeyData.length - 0) >= plen && (data.length - moff) >= plen) {
			isetk = true;
			for (int index = 0; index < plen; ++index) {
				if (stKeyData[0 + index] != data[moff + index]) {
					isetk = false;
					break;
				}
			}
		}

		if (isetk) {
			// skip line breaks after the start marker
			moff = stKeyData.length;
			// moff ends just past the marker and any CR or LF bytes after it; for example, a
			// 5-byte marker followed by CRLF gives moff = 7.
			while (moff < data.length && (data[moff] == '\r' || data[moff] == '\n'))
				++moff;
			// search the end marker from the back
			int innerOffset = data.length - 1 - (enKeyData.length - 1);
			if (innerOffset >= 0) {
				byte first = enKeyData[0];
				while (innerOffset > -1) {
					if (data[innerOffset] == first) {
						boolean fd = true;
						for (int i = 1; i < enKeyData.length; ++i) {
							if (data[innerOffset + i] != enKeyData[i]) {
								fd = false;
								break;
							}
						}
						if (fd)
							break;
					}
					--innerOffset;
				}
			}
			if (innerOffset < 0)
				throw new CodecException(0, IntFormatter4.formatTripleAlt(82, 50, 74));

			// end steps back from the byte before the end marker over CR and LF, so the slice
			// moff..end holds only the body between the markers.
			int end = innerOffset - 1;
			while (end >= 0 && (data[end] == '\r' || data[end] == '\n'))
				--end;
			data = HexUtil.processWithMode(1, HexUtil.subArray(data, moff, end - moff + 1));
		} 
		else if (HexUtil.isAscii(data))
		{
			// Unmarked ASCII input is searched for an opening text and a closing text after it.
			// Whitespace between them is removed before conversion, and a conversion failure
			// leaves data unchanged.
			String pasoData = HexUtil.toStringTrimNul(data);
			int idx = pasoData.indexOf(IntFormatter4.formatTripleAlt(132, 35, 22));
			if (idx >= 0) {
				int iDA = pasoData.indexOf(IntFormatter4.formatTripleAlt(167, 33, 0), idx);

				if (iDA > idx) {
					pasoData = pasoData.substring(idx + IntFormatter4.formatTripleAlt(200, 35, 61).length(), iDA);

					pasoData = pasoData.replace("\r", "");
					pasoData = pasoData.replace("\n", "");
					pasoData = pasoData.replace("\t", "");
					pasoData = pasoData.replace(" ", "");
				
				    try
					{
						data = HexUtil.processWithMode(1, HexUtil.getBytesDefault(pasoData));
					}
					catch (Exception e) {}

				}

			}
		}

		StreamDecoder seq = new StreamDecoder();
		seq.parse(data);
		TlvDecoder root = seq.matchDecoder.inner;

		// Only an Envelope root is accepted, and every child of its sequenceBuilder becomes a
		// candidate.
		if (!(root instanceof Envelope)) 
			throw new CodecException (271, IntFormatter4.formatTripleAlt(235, 38, 126));
		
		Envelope sd = (Envelope)root;
		
		// Each child is cast to ChoiceDecoder, and its subjectDn is computed once here for later
		// use in getEntry.
		for (int f = 0; f < sd.sequenceBuilder.childCount(); f++) {
			Candidate entry = new Candidate();
			entry.node = (ChoiceDecoder) sd.sequenceBuilder.childAt(f);
			entry.subjectDn = getEntryName(entry.node);
			entries.add(entry);
		}
		

		// order the entries along the issuer chain
		if (entries.size() > 1) {

			// Issuers found from the first entry are prepended, then entries issued down from the
			// first entry are appended. Anything linked to neither chain is dropped when entries is
			// rebuilt.
			Vector<Candidate> lev = new Vector<Candidate>();
			Candidate entry = (Candidate) entries.get(0);
			// Removing the start entry, and each match as it is found, keeps findNeighbor from
			// returning the same candidate twice and ensures both loops end.
			entries.removeElementAt(0);
			lev.add(entry);
			

			while ((entry = findNeighbor(entry, entries, true)) != null)
			{
				lev.insertElementAt(entry, 0);
			}
			
			
			// The last element of lev is the original first entry, since the issuers were inserted
			// at the front.
			entry = lev.get(lev.size() - 1);
			
			while ((entry = findNeighbor(entry, entries, false)) != null)
				lev.add(entry);
			
			entries.clear();
			for (int f = 0; f < lev.size(); f++)
				entries.add(lev.get(f));
		}
	}

	@Override
	public CertProfile getEntry(String aliasCert, byte[] serialNumber)
	{
		CertProfile result = new CertProfile();

		Candidate entry = null;

		// Every candidate is checked, and the last one to match by name or by encoded bytes is
		// chosen, so with * the last entry wins. Substring matches count only while nothing has
		// matched yet.
		for (int i = 0; i < entries.size(); i++)
		{
			Candidate entryi = (Candidate) entries.get(i);

			String an = getEntryName(entryi.node);
			if (aliasCert.equals("*")
					|| HexUtil.equalsIgnoreCase(an, aliasCert)
					|| KeyCodec.normalizeTokenString(an).equalsIgnoreCase(KeyCodec.normalizeTokenString(aliasCert))
					|| (entry == null
							&& (an.toLowerCase().indexOf(aliasCert.toLowerCase()) > -1
								|| KeyCodec.normalizeTokenString(an).toLowerCase()
									.indexOf(KeyCodec.normalizeTokenString(aliasCert.toLowerCase())) > -1))) {
				entry = entryi;
			}
			byte[] encoded = getEncodedCertificate(entryi.node);
			if (HexUtil.bytesEqual(serialNumber, encoded)) {
				entry = entryi;
			}

		}
		if (entry == null) {
			throw new CodecException (272, IntFormatter4.formatTripleAlt(286, 34, 11)); 
		}
		
		// currentName and certData keep the selected entry for the caller after this method
		// returns.
		currentName = getEntryName(entry.node);

		byte[] encoded = getEncodedCertificate(entry.node);
		result.setEncoded(encoded);
		result.validFrom      = getAuthorityKeyId(entry.node);
		result.validTo        = getSignature(entry.node);
		result.certificateList = getExtensionList(entry.node);
		result.keyId          = getIssuerName(entry.node);
		
		result.friendlyName   = KeyCodec.formatAttributes(entry.node.sequenceBranch.tbsCertificate.issuer.payload, true);
		
		result.subjectDn      = entry.subjectDn;
		result.subjectAlias   = getKeyId(entry.node);
		KeyCodec.formatValidity(entry.node.sequenceBranch.tbsCertificate.validity);
		
        result.serialNumber   = getSerialNumber(entry.node);
		result.issuerName     = KeyCodec.mapName(entry.node.sequenceBranch.signatureAlgorithm.headerDecoder.oid);		
		result.keyAlgorithm   = currentName;
		result.ocspAlias      = KeyCodec.formatAttributes(entry.node.sequenceBranch.tbsCertificate.subject.payload, true);

		KeyCodec.digestToString(IntFormatter4.formatTripleAlt(273, 3, 75), encoded);
		result.displayName  = KeyCodec.digestToString(IntFormatter4.formatTripleAlt(276, 4, 58), encoded);
		
		result.email = KeyCodec.digestToString(IntFormatter4.formatTripleAlt(280, 6, 18), encoded);
		
		getVersion(entry.node);
		
		
		result.description = entry.description;	
		
		certData  = result.encoded;
		
	    return result;
	}
	
	public final Candidate findNeighbor(Candidate entry, Vector entries, boolean childs)
	{
		// With childs true, returns the first remaining candidate whose entry name equals this
		// entry's issuer name; otherwise returns the first whose issuer name equals this entry's
		// name. The match is removed from entries, and null means there is no link.
		String entryName = PkcsKeyStore.getEntryName(entry.node);
		String issuerDn = getIssuerName(entry.node);
		if (childs)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				Candidate entryi = (Candidate) entries.get(i);
				String an = PkcsKeyStore.getEntryName(entryi.node);
				if (issuerDn.equals(an))
				{
					entries.removeElementAt(i);
					return entryi;
				}
			}

		} else
		{
			for (int i = 0; i < entries.size(); i++)
			{
				Candidate entryi = (Candidate) entries.get(i);
				String subjDn = getIssuerName(entryi.node);
				if (entryName.equals(subjDn))
				{
					entries.removeElementAt(i);
					return entryi;
				}
			}
		}
		return null;
	}
}
