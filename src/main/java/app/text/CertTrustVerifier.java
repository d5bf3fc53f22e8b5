/*
 * Decides whether a certificate is trusted, either by matching it against a supplied certificate
 * list or by walking issuer names through a set of trusted issuer certificates. parseCertificates
 * runs a ProtocolClient over an attribute. When called, verifyCertificate records the subject,
 * issuer and status bits and may set trusted. If the status is still 0 and nothing matched,
 * findIssuerChain searches for the issuer. The trusted issuers live in a static Vector shared by
 * all instances, which loadIssuers fills from the platform's default trust manager or from a key
 * store path read from system properties.
 */
package app.text;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertTrustVerifier implements CertVerifier {

    /**
     * Result bit flags: 0 means accepted, and 32 (0x20) is set when no trusted issuer is found.
     */
    public int status = 0;

    public Hashtable cacheMap;

    /**
     * Option bits: 0x10 allows self-signed certificates, and 1 clears status bit 1.
     */
    public int options = 0;

    /**
     * Certificates to match against directly; when null, findIssuerChain falls back to the shared
     * trusted issuers.
     */
    public Vector certificates = null;

    /**
     * Once set, verifyCertificate ignores later certificates and parseCertificates skips the
     * issuer search.
     */
    public boolean trusted = false;

    public boolean loadingIssuers = false;

    public String subjectName = "", issuerName = "";

    public static final String dnAliasOne

    = IntFormatter4.joinThreeInts(0, 7, 111);

    public static final String dnAliasTwo

    = IntFormatter4.joinThreeInts(7, 7, 112);

    public static final String dnAliasThree

    = IntFormatter4.joinThreeInts(14, 7, 102);

    public static final String dnAliasFour

    = IntFormatter4.joinThreeInts(21, 7, 68);

    public static final String dnAliasFive

    = IntFormatter4.joinThreeInts(28, 7, 113);

    public static final String dnAliasSix

    = IntFormatter4.joinThreeInts(35, 7, 11);

    public static final String dnAliasSeven

    = IntFormatter4.joinThreeInts(42, 8, 15);

    public static final String dnAliasEight

    = IntFormatter4.joinThreeInts(50, 8, 18);

    public static final String dnAliasNine

    = IntFormatter4.joinThreeInts(58, 8, 104);

    public static final String dnAliasTen

    = IntFormatter4.joinThreeInts(66, 8, 11);

    static {
        IntFormatter4.joinThreeInts(74, 25, 72);
    }

    public static final String defaultIssuerName

    = IntFormatter4.joinThreeInts(99, 25, 70);

    public static final String anyIssuerName

    = IntFormatter4.joinThreeInts(124, 20, 76);

    public static final String anyIssuerAlias

    = IntFormatter4.joinThreeInts(144, 28, 45);

    public static final String rootIssuerName

    = IntFormatter4.joinThreeInts(172, 20, 9);

    public static final String rootIssuerAlias

    = IntFormatter4.joinThreeInts(192, 20, 5);

    /**
     * Guards the first load of trustedIssuers and the copy that findIssuerChain takes from it.
     */
    public static Object loadLock = new Object();

    /**
     * Shared across all instances and filled once; findIssuerChain copies it before removing
     * entries.
     */
    public static Vector trustedIssuers = null;

    public Hashtable issuerMap;

    public int parseCertificates(final Attribute attr, final String xmlMime,
      final int parseOptions) {

        options = parseOptions;

        final ProtocolClient pp = new ProtocolClient(this, this);

        // Names are cleared so values from an earlier call cannot reach the self-signed check in
        // findIssuerChain.
        subjectName = "";
        issuerName = "";

        pp.session = attr;
        pp.logBuffer = new StringBuffer();

        pp.setMode(3);

        pp.logBuffer.toString();

        // Nothing failed and no pinned certificate matched: walk the issuer chain
        if (status == 0) {
            if (!trusted) {
                // The search starts from the issuer recorded last, and an empty issuerName makes
                // it throw CodecException; a copy of certificates is passed because the search
                // removes entries as it goes.
                findIssuerChain(issuerName, certificates == null ? null : new Vector(certificates));
            }
        }

        return status;
    }

    public Vector loadIssuers() {

        String certValue, ext;

        ProtocolClient pp;

        // The maps and issuer sources are set up only on the first call; later calls just return
        // the values of cacheMap.
        if (cacheMap == null) {

            issuerMap = new Hashtable();
            issuerMap.put("", anyIssuerName);
            issuerMap.put("", anyIssuerAlias);
            issuerMap.put("", dnAliasOne);
            issuerMap.put("", dnAliasThree);
            issuerMap.put("", dnAliasFour);
            issuerMap.put("", dnAliasFive);
            issuerMap.put(IntFormatter4.joinThreeInts(265, 6, 29), 
              dnAliasSix);

            issuerMap.put("", dnAliasSeven);
            issuerMap.put("", dnAliasEight);
            issuerMap.put("", dnAliasNine);
            issuerMap.put(IntFormatter4.joinThreeInts(271, 10, 97), 
              dnAliasTen);

            issuerMap.put(IntFormatter4.joinThreeInts(281, 12, 117), 
              dnAliasTwo);

            issuerMap.put(IntFormatter4.joinThreeInts(293, 16, 47), 
              rootIssuerName);

            issuerMap.put(IntFormatter4.joinThreeInts(309, 19, 60), 
              rootIssuerName);

            pp = new ProtocolClient(this, this);

            cacheMap = new Hashtable();

            // Take the trusted issuers from the platform's default trust manager
            if (RuntimeConfig.osSpecific) {

                // The Vector is created only if absent, so a load here adds to any issuers already
                // present.
                if (trustedIssuers == null) {
                    trustedIssuers = new Vector();
                }

                try {

                    TrustManagerFactory tmf

                   = TrustManagerFactory.getInstance(TrustManagerFactory

                    .getDefaultAlgorithm());

                    // Passing a null KeyStore makes the factory use the platform's default trust
                    // store.
                    tmf.init((KeyStore) null);

                    TrustManager[] tms = tmf.getTrustManagers();

                    if (tms.length > 0) {

                        // Only the first trust manager is read, and it is cast to
                        // X509TrustManager; any exception, a failed cast included, returns an
                        // empty Vector.
                        X509TrustManager x509
                         = (X509TrustManager) tms[0];

                        X509Certificate[] certificates = x509
                         .getAcceptedIssuers();

                        for (int c = 0; c < certificates.length; c++) {
                            trustedIssuers.add(certificates[c]);
                        }
                    }
                } catch (Exception e) {
                    return new Vector();
                }
            } // Let the protocol client load the issuers from a key store file
            else {
                if (trustedIssuers == null) {
                    // loadingIssuers is true only while the key store is being read, and the
                    // finally block resets it on success or failure.
                    loadingIssuers = true;
                    trustedIssuers = new Vector();
                }

                try {

                    certValue = System
                     .getProperty(IntFormatter4.joinThreeInts(212, 24, 
                      118));

                    // When the first property is blank, the path is built from a second property
                    // and a fixed relative name.
                    if (HexUtil.isBlank(certValue)) {

                        ext = System
                         .getProperty(IntFormatter4.joinThreeInts(236, 9, 
                          50));

                        certValue = IntFormatter.resolvePath(ext, 
                          IntFormatter4.joinThreeInts(245, 20, 58));

                    }

                    byte[] src = HexUtil.getBytesUtf8(certValue);

                    pp.keyBytes = HexUtil.subArray(src, 0, src.length);

                    pp.protocolType = 4;

                    pp.logBuffer = new StringBuffer();

                    pp.setMode(2);

                    pp.logBuffer.toString();
                } catch (final Exception e) {
                    return new Vector();
                } finally {
                    loadingIssuers = false;
                }
            }
        }

        // Build the return Vector
        final Vector retval = new Vector();

        // The returned Vector holds the values of cacheMap in key-iteration order, not the
        // contents of trustedIssuers.
        final IteratorCursor it = IntFormatter.keyIteratorOf(cacheMap);

        while (it.advance()) {
            retval.add(cacheMap.get(it.current));
        }

        return retval;
    }

    public void verifyCertificate(final byte[] inp, final String subj, 
      final String issr, final String ser, final int stat, final int numCerts) {

        // Once trusted, later certificates change nothing
        if (trusted == false) {
            // These fields are overwritten on every call until a certificate becomes trusted.
            status = stat;
            issuerName = issr;
            subjectName = subj;

            // Self-signed certificates may be allowed by option
            if (((options & 0x10) == 16)
             && subj.equals(issr)) {

                // With options 0x11 and a self-signed certificate reported with status 0x21, this
                // clears 0x20 and the next step clears bit 1, leaving 0.
                status &= ~0x20;
            }

            if ((options & 1) == 1) {
                status &= ~1;
            }

            // A certificate equal to a known one, or issued by one, is trusted
            if (certificates != null) {
                if (trusted == false) {
                    // Each listed certificate is tried in order; an exception from one entry is
                    // swallowed and the loop moves on to the next.
                    for (int c = 0; c < certificates.size(); c++) {

                        final X509Certificate otherCert

                       = (X509Certificate) certificates.get(c);

                        try {

                            final String otherSubj
                             = otherCert.getSubjectDN().getName();

                            final String otherIssr
                             = otherCert.getIssuerDN().getName();

                            final String otherSerial = otherCert

                            .getSerialNumber().toString(16);

                            // An exact match needs equal subject, issuer, serial and encoding. The
                            // serial is compared as BigInteger.toString(16), which is lowercase
                            // hex without leading zeros, so serial 255 must arrive as "ff".
                            if ((subj.equals(otherSubj))
                             && (issr.equals(otherIssr))
                             && (ser.equals(otherSerial))
                             && (HexUtil
                              .bytesEqual(inp, otherCert.getEncoded()))) {

                                trusted = true;

                                status &= ~0x20;

                                return;
                            }

                            // The first entry whose subject names this certificate's issuer and
                            // whose key verifies its signature ends the loop, whether or not the
                            // self-signed check below passes.
                            if (otherCert.getSubjectDN().getName()

                            .equals(issr)
                             && KeyCodec
                              .verifySignature(inp, otherCert.getEncoded())) {

                                // A self-signed issuer must also verify itself
                                if (otherCert.getSubjectDN().getName()

                                .equals(otherCert.getIssuerDN()
                                 .getName())
                                  ? KeyCodec.verifySignature(otherCert.getEncoded(),
                                   otherCert.getEncoded())
                                  : true) {

                                    trusted = true;

                                    status &= ~0x20;
                                }

                                return;
                            }
                        } catch (final Exception e) {}
                    }
                }
            }
        }
    }

    /**
     * Events are ignored.
     */
    public void onEvent(final int type, final String buf, final String buf2) {}

    public final void findIssuerChain(String subjName, Vector certificates) {

        int x;

        X509Certificate currCert = null;

        String issuer, subject = null;

        // An empty name is rejected with CodecException code 32 before any lookup.
        if (subjName.length() == 0) {
            throw new CodecException(32, 
              IntFormatter4.joinThreeInts(328, 30, 115));

        }

        // Get a static reference and verify
        if (certificates == null) {

            // Only the first caller loads the shared issuers, and load failures are ignored. The
            // copy is taken under the same lock, so entries can be removed below without touching
            // the shared list.
            synchronized (loadLock) {

                if (trustedIssuers == null) {
                    try {
                        loadIssuers();
                    } catch (Exception e) {}

                }

                // Make a copy of the shared vector in order to be modified
                certificates = new Vector();

                certificates.addAll(trustedIssuers);
            }
        }

        for (x = 0; x < certificates.size(); x++) {

            currCert = (X509Certificate) certificates.get(x);

            subject = currCert.getSubjectDN().getName();

            // Subjects are compared ignoring case, and the first match wins.
            if (subject.equalsIgnoreCase(subjName)) {
                break;
            }
        }

        // When no issuer is found the chain fails with status 32, unless option 0x10 is set and
        // the recorded certificate is self-signed.
        if (x == certificates.size()) {
            // If we reached the end, then we have no trusted CA, return all bad

            // If allowed build our own, then return success for an unknown cert

            if (((options & 0x10) == 16)
             && subjectName.equals(issuerName)) {

                status = 0;

            } else {
                status = 32;
            }

        } else {

            issuer = currCert.getIssuerDN().getName();

            // A self-issued match ends the walk and leaves status unchanged.
            if (issuer.equalsIgnoreCase(subject)) {
                // We have a trusted certificate, return success
            } // We need to find the parent trusted certificate
            else {
                // Remove ourself to prevent infinite recursion
                certificates.remove(x);

                // Removing the entry before recursing shrinks the list at each step, so the walk
                // ends. For example, if B is issued by C and C is absent, B is removed and the
                // search for C sets status 32.
                findIssuerChain(issuer, certificates);
            }
        }
    }
}
