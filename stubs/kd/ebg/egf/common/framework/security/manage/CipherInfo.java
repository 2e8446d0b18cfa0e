/*
 * Stand-in for the gateway framework (kd.ebg.egf): a stored encrypted file, its bytes and the cipher version
 * they were encrypted with.
 */
package kd.ebg.egf.common.framework.security.manage;

public class CipherInfo {

    private final String cipherVersion;

    private final byte[] fileBytes;

    public CipherInfo(String cipherVersion, byte[] fileBytes) {
        this.cipherVersion = cipherVersion;
        this.fileBytes = fileBytes;
    }

    public String getCipherVersion() {
        return cipherVersion;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }
}
