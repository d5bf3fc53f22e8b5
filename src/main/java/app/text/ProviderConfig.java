/*
 * Builds a read-only settings object from a ConfigParameters instance. Five boolean flags are
 * parsed from named parameters, each with a fixed default. Name lists and key maps are taken from
 * parameter groups, and three string values are stored as read. The parameter key names are
 * decoded once, when the class loads. parseFlag is the only parsing step; everything else is kept
 * exactly as the parameters object returns it.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.ConfigParameters;

import java.util.List;
import java.util.Map;

public class ProviderConfig
{
    /**
     * These decoded strings are the parameter names passed to getParamValue below.
     */
    public static final String keyDebug = IntFormatter.decodeXorTripleE(0, 41, 127);
    public static final String keyVerbose = IntFormatter.decodeXorTripleE(41, 30, 40);
    public static final String keyCheckSig = IntFormatter.decodeXorTripleE(71, 22, 30);
    public static final String keyStrict = IntFormatter.decodeXorTripleE(93, 26, 122);
    public static final String keyAllowExpired = IntFormatter.decodeXorTripleE(119, 29, 112);
    public static final String keyLicense = IntFormatter.decodeXorTripleE(148, 16, 45);

	// Core flags
	public final boolean minimumDelayEnabled;
	/**
	 * When a parameter is missing or unrecognized, checkSignature and allowExpired default to true
	 * and the other three flags default to false.
	 */
	public final boolean verboseLogging;
	public final boolean checkSignature;
	public final boolean strictMode;
	public final boolean allowExpired;

	// Client config
	public final List<String> clientConfigNames;

	// Directory Server config
	public final Map<String, String> directoryServerKeys;
	/**
	 * Each map holds a whole group as returned by getGroup.
	 */
	public final Map<String, String> directoryServerCa;

	// Device config
	public final List<String> deviceBlackList;

	// Runtime env
	public final List<String> trustedAppStores;
	/**
	 * These lists hold only the parameter names in each group, not their values.
	 */
	public final List<String> maliciousApps;

	// App authorization
	public final String runtimeLicense;
	public final String appSignature;

	// Single free‑text property
	public final String primaryColor;

	/**
	 * Reads every parameter once. All fields are final, so nothing is reassigned after
	 * construction.
	 */
	public ProviderConfig(ConfigParameters cfg)
	{
		// -------------------------------------------------------------------
		// Core flags
		// -------------------------------------------------------------------
		this.minimumDelayEnabled = parseFlag(
			cfg.getParamValue(null, keyDebug), false);

		this.verboseLogging = parseFlag(
			cfg.getParamValue(null, keyVerbose), false);

		this.checkSignature = parseFlag(
			cfg.getParamValue(null, keyCheckSig), true);

		this.strictMode = parseFlag(
			cfg.getParamValue(null, keyStrict), false);

		this.allowExpired = parseFlag(
			cfg.getParamValue(null, keyAllowExpired), true);

		// -------------------------------------------------------------------
		// Client config
		// -------------------------------------------------------------------
		this.clientConfigNames = cfg.getParamNamesInGroup(
			ConfigParameters.Builder.GROUP_CLIENT_CONFIG);

		// -------------------------------------------------------------------
		// Directory server keys / CAs
		// -------------------------------------------------------------------
		this.directoryServerKeys = cfg.getGroup(
			ConfigParameters.Builder.GROUP_DIRECTORY_SERVER_KEY);

		this.directoryServerCa = cfg.getGroup(
			ConfigParameters.Builder.GROUP_DIRECTORY_SERVER_CA);

		// -------------------------------------------------------------------
		// Device parameter black list
		// -------------------------------------------------------------------
		this.deviceBlackList = cfg.getParamNamesInGroup(
			ConfigParameters.Builder.GROUP_DEVICE_PARAMETER_BLACK_LIST);

		// -------------------------------------------------------------------
		// Trusted app stores & malicious apps
		// -------------------------------------------------------------------
		this.trustedAppStores = cfg.getParamNamesInGroup(
			ConfigParameters.Builder.GROUP_TRUSTED_APP_STORES);

		this.maliciousApps = cfg.getParamNamesInGroup(
			ConfigParameters.Builder.GROUP_MALICIOUS_APPS);

		// -------------------------------------------------------------------
		// Authorization material
		// -------------------------------------------------------------------
		this.runtimeLicense = cfg.getParamValue(
			null, ConfigParameters.Builder.RUNTIME_LICENSE);

		this.appSignature = cfg.getParamValue(
			null, ConfigParameters.Builder.APP_SIGNATURE);

		// -------------------------------------------------------------------
		// Free‑text single property
		// -------------------------------------------------------------------
		this.primaryColor = cfg.getParamValue(null, keyLicense);

		// hash value is read but not stored
		cfg.getParamValue(null, ConfigParameters.Builder.APP_SHA256_HASH_VALUE);
	}

	/**
	 * Returns dflt for null or empty input. Otherwise it lowercases and trims the value, returns
	 * true for "1" or either of two other accepted words, and returns false for "0", "no" or one
	 * more word. Example: " No " becomes "no" and gives false. Any other value falls back to dflt.
	 */
	public final boolean parseFlag(String v, boolean dflt)
	{
		if (v == null || v.length() == 0) return dflt;
		v = v.toLowerCase().trim();
		if (v.equals(IntFormatter.decodeXorTripleE(164, 4, 48)) || v.equals("1") || v.equals(
            IntFormatter.decodeXorTripleE(168, 3, 50))) return true;
		if (v.equals(IntFormatter.decodeXorTripleE(171, 5, 17)) || v.equals("0") || v.equals("no")) return false;
		return dflt;
	}
}
