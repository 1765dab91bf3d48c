/* Stand-in for the test-environment library: it answers the cloud-config signature key of the
 * test environment, which a test or the start sets as the system property
 * "heytap.testenv.cloudconfig.key" (empty when unset). */
package com.heytap.env;

public final class TestEnv {
    private TestEnv() {
    }

    public static String cloudConfigSignatureKey() {
        return System.getProperty("heytap.testenv.cloudconfig.key", "");
    }
}
