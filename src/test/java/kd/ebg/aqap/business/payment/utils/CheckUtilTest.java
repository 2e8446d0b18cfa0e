/*
 * Checks that checkIlleageWords rejects 货款#1 and checkIlleageWordsExt rejects 货款(1), while both
 * accept 货款1; each returns false on a forbidden character and true otherwise.
 */
package kd.ebg.aqap.business.payment.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CheckUtilTest {

    @Test
    void aForbiddenCharacterAnywhereInTheTextIsFound() {
        assertFalse(CheckUtil.checkIlleageWords("货款#1"));
        assertFalse(CheckUtil.checkIlleageWordsExt("货款(1)"));
        assertTrue(CheckUtil.checkIlleageWords("货款1"));
        assertTrue(CheckUtil.checkIlleageWordsExt("货款1"));
    }
}
