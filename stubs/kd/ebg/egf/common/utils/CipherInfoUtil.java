/*
 * Stand-in for the gateway framework (kd.ebg.egf): reads a stored encrypted file, "<cipherVersion>:<Base64 bytes>"
 * (as DesUtil.encryptProxyCert writes it).
 */
package kd.ebg.egf.common.utils;

import java.util.Base64;

import kd.ebg.egf.common.framework.security.manage.CipherInfo;

public class CipherInfoUtil {

    public static CipherInfo getCipherInfo(String stored) {
        int colon = stored.indexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("not an encrypted file");
        }
        return new CipherInfo(stored.substring(0, colon), Base64.getDecoder().decode(stored.substring(colon + 1)));
    }
}
