package com.lormevio.accounting.ledger;

/**
 * Lets ticks through only while the fragment is active and visible; the tick value itself is
 * ignored.
 */
class PageActiveFunc implements rx.functions.Func1<Long, Boolean> {
    private final MineFragment fragment;

    PageActiveFunc(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean call(Long aLong) {
        return isPageActive(aLong);
    }

    private Boolean isPageActive(Long aLong) {
        return fragment.isActive() && fragment.isVisible();
    }
}
