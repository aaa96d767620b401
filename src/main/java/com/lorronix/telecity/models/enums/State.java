/*
 * Lists fourteen regions, each carrying a display name that toString returns in place of the
 * constant name.
 */
package com.lorronix.telecity.models.enums;

public enum State {
    YANGON("Yangon"),
    MANDALAY("Mandalay"),
    KACHIN("Kachin"),
    KAYAH("Kayah"),
    KAYIN("Kayin"),
    CHIN("Chin"),
    MON("Mon"),
    RAKHINE("Rakhine"),
    SHAN("Shan"),
    BAGO("Bago"),
    MAGWE("Magwe"),
    SAGAING("Sagaing"),
    AYEYARWADDY("Ayeyarwaddy"),
    THANINTHAYI("Thaninthayi");

    private final String stateName;

    State(String stateName) {
        this.stateName = stateName;
    }

    /**
     * String conversion yields the display text, so AYEYARWADDY prints as Ayeyarwaddy, while
     * name() still gives the uppercase constant.
     */
    @Override
    public String toString() {
        return this.stateName;
    }

    public String getStateName() {
        return stateName;
    }

}
