/*
 * Sorts addresses by lastUsedTime in descending order, so the most recently used address comes
 * first.
 */
package com.jd.jalvadex.order;

import com.jd.jalvadex.member.address.AddressEntity;

import java.util.Comparator;

public class AddressComparator implements Comparator<AddressEntity> {
    @Override
    public int compare(AddressEntity lhs, AddressEntity rhs) {
        return Long.compare(rhs.lastUsedTime, lhs.lastUsedTime);
    }
}
