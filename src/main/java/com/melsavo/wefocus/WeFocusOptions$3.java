package com.melsavo.wefocus;

import com.google.gson.reflect.TypeToken;

import java.util.EnumMap;

/**
 * Type token for the original-json map. Both reading and adapter registration depend on it.
 */
class WeFocusOptions$3 extends TypeToken<EnumMap<g7.ShopItem, String>> {
}
