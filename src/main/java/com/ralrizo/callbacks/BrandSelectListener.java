/*
 * Callback that hands one chosen BrandItem to onBrandSelected.
 */
package com.ralrizo.callbacks;

import com.ralrizo.model.BrandItem;

public interface BrandSelectListener {
    void onBrandSelected(BrandItem brandItem);
}
