/*
 * Applies a two-element income and expense array for a given type.
 */
package com.lormevio.accounting.ledger;

class FormsTotalsAction implements rx.functions.Action1 {

    final FormsFragment fragment;
    final int type;

    FormsTotalsAction(FormsFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void call(Object o) {
        double[] totalIO = (double[]) o;
        applyTotals(totalIO);
    }

    /**
     * Non-null totals always update the amount for this type, and type 2 also updates the overall
     * totals. A null array clears the fund list only for type 2; other types leave everything
     * unchanged.
     */
    public void applyTotals(double[] totalIO) {
        if (totalIO != null) {
            if (type == 2) {
                fragment.showTotals(totalIO[0], totalIO[1]);
            }
            fragment.showAmount(type, totalIO[0], totalIO[1]);
        } else {
            if (type == 2) {
                fragment.showFundList(null);
            }
        }
    }
}
