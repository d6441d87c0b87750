package com.melsavo.wefocus;

import com.google.gson.reflect.TypeToken;

import java.util.EnumMap;

/**
 * Type token for the stored shop-flags EnumMap. It carries the generic key and value types at
 * runtime.
 */
class WeFocusOptions$1 extends TypeToken<EnumMap<g7.ShopItem, Boolean>> {
}
