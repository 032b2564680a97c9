package com.lormevio.accounting.query;

/**
 * Turns the "a logged-in user exists" flag into the "not logged in" flag the record screen warns on.
 */
class NoLoginUserFunc implements rx.functions.Func1<Boolean, Boolean> {

    @Override
    public Boolean call(Boolean hasLoginUser) {
        // A null flag throws on unboxing; true maps to false.
        return !hasLoginUser;
    }
}
