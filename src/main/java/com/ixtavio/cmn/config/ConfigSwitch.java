package com.ixtavio.cmn.config;

/**
 * Strict start-up check switch; see com.ixtavio.cmn.env.EnvChecker.
 */
public class ConfigSwitch extends com.ixtavio.cmn.env.EnvChecker {
}
