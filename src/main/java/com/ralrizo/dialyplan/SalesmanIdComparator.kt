/*
 * Orders PromotionalSearchModal items by salesmanId descending, because the arguments are swapped;
 * any other type throws ClassCastException.
 */
package com.ralrizo.dialyplan

import com.ralrizo.pojo.PromotionalSearchModal

class SalesmanIdComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        return compareValues((o1 as PromotionalSearchModal).salesmanId, (o as PromotionalSearchModal).salesmanId)
    }
}
