// Stand-in for com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener (not served), written from the
// app's calls: told the value where the thumb was let go.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
