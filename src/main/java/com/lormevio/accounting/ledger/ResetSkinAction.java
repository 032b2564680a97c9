package com.lormevio.accounting.ledger;

/**
 * The emitted value is ignored; each emission just resets the skin.
 */
class ResetSkinAction implements rx.functions.Action1<Long> {
    private final MainActivity activity;

    ResetSkinAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Long aLong) {
        SkinManageActivity.resetSkin();
    }
}
