package com.melsavo.wefocus;

import com.google.gson.reflect.TypeToken;

import java.util.EnumMap;

/**
 * Type token for the stored free-trial EnumMap. It keeps the generic types available at runtime.
 */
class WeFocusOptions$2 extends TypeToken<EnumMap<g7.ShopItem, g7.FreeTrial>> {
}
