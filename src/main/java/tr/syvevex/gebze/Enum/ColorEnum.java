/*
 * Pairs two named constants with color resource ids; fromId scans every constant and returns null
 * when none holds the given id.
 */
package tr.syvevex.gebze.Enum;

import tr.syvevex.gebze.gebzeeczaneleri.R;

public enum ColorEnum {
    Red(R.color.colorPrimaryDark),
    White(R.color.colorBeyaz);

    private int mValue;

    ColorEnum(int value) {
        mValue = value;
    }

    public int id() { return mValue; }

    public static ColorEnum fromId(int value) {
        for (ColorEnum v : values()) {
            if(v.mValue == value) {
                return v;
            }
        }
        return null;
    }
}
