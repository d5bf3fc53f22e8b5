package com.nsoftware.ipworks3ds.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's settings for initialize: named values in groups, where the null group holds the
 * single parameters. Built with ConfigParameters.Builder.
 */
public class ConfigParameters {
    private final Map<String, Map<String, String>> groups;

    ConfigParameters(Map<String, Map<String, String>> groups) {
        this.groups = groups;
    }

    /**
     * Null when the group or the parameter is not set.
     */
    public String getParamValue(String group, String paramName) {
        Map<String, String> params = groups.get(group);
        return params == null ? null : params.get(paramName);
    }

    /**
     * The names in the order they were added; empty when the group is not set.
     */
    public List<String> getParamNamesInGroup(String group) {
        Map<String, String> params = groups.get(group);
        return params == null ? new ArrayList<>() : new ArrayList<>(params.keySet());
    }

    /**
     * A copy of the group's names and values; empty when the group is not set.
     */
    public Map<String, String> getGroup(String group) {
        Map<String, String> params = groups.get(group);
        return params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
    }

    public static class Builder {
        public static final String GROUP_CLIENT_CONFIG = "GROUP_CLIENT_CONFIG";
        public static final String GROUP_DIRECTORY_SERVER_KEY = "GROUP_DIRECTORY_SERVER_KEY";
        public static final String GROUP_DIRECTORY_SERVER_CA = "GROUP_DIRECTORY_SERVER_CA";
        public static final String GROUP_DEVICE_PARAMETER_BLACK_LIST = "GROUP_DEVICE_PARAMETER_BLACK_LIST";
        public static final String GROUP_TRUSTED_APP_STORES = "GROUP_TRUSTED_APP_STORES";
        public static final String GROUP_MALICIOUS_APPS = "GROUP_MALICIOUS_APPS";
        public static final String RUNTIME_LICENSE = "RUNTIME_LICENSE";
        public static final String APP_SIGNATURE = "APP_SIGNATURE";
        public static final String APP_SHA256_HASH_VALUE = "APP_SHA256_HASH_VALUE";

        private final Map<String, Map<String, String>> groups = new LinkedHashMap<>();

        /**
         * group null adds a single parameter. A name added again keeps its place and takes the new
         * value.
         */
        public Builder addParam(String group, String paramName, String paramValue) {
            Map<String, String> params = groups.get(group);
            if (params == null) {
                params = new LinkedHashMap<>();
                groups.put(group, params);
            }
            params.put(paramName, paramValue);
            return this;
        }

        public ConfigParameters build() {
            Map<String, Map<String, String>> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, String>> group : groups.entrySet()) {
                copy.put(group.getKey(), new LinkedHashMap<>(group.getValue()));
            }
            return new ConfigParameters(copy);
        }
    }
}
