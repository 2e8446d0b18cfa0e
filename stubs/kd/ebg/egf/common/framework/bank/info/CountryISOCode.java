/*
 * Stand-in for the gateway framework (kd.ebg.egf): a country of the country table, its ISO code and name.
 */
package kd.ebg.egf.common.framework.bank.info;

public class CountryISOCode {

    private final String code;

    private final String name;

    public CountryISOCode(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
