package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a directory server's entries from the ProviderConfig: its CA certificates (PEM text,
 * ProtocolClient's in-memory store type 7) and the public key the AReq device data is sealed for.
 */
public class OptionParser {
    public final ProviderConfig config;

    public OptionParser(ProviderConfig config) {
        this.config = config;
    }

    /** The CA certificates configured for the directory server; none when it has no CA entry. */
    public List<ProtocolHolder> parseList(String directoryServerId) throws ErrorCodeException {
        List<ProtocolHolder> list = new ArrayList<>();
        String ca = config.directoryServerCa == null ? null : config.directoryServerCa.get(directoryServerId);
        if (ca != null && ca.length() > 0) {
            list.add(new ProtocolHolder(7, ca, "", "*"));
        }
        return list;
    }

    /** The directory server's key certificate, or null when none is configured. */
    public ProtocolHolder parseConfig(String directoryServerId) throws ErrorCodeException {
        String key = config.directoryServerKeys == null ? null : config.directoryServerKeys.get(directoryServerId);
        return key == null || key.length() == 0 ? null : new ProtocolHolder(7, key, "", "*");
    }
}
