package com.lormevio.accounting.ledger;

import com.lormevio.accounting.data.BannerData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A Gson type token that keeps the generic type List<BannerData> for deserialization.
 */
class BannerListTypeToken extends TypeToken<List<BannerData>> {
    private final MineFragment fragment;

    BannerListTypeToken(MineFragment fragment) {
        this.fragment = fragment;
    }
}
