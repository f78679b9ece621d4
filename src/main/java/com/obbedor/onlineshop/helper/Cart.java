package com.obbedor.onlineshop.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the cart, one JSON object string keyed "idbarang v variasi_id", across screens; null
 * means no cart.
 */
public class Cart {
    private static final String PREF_NAME = "keranjang";
    private static final String CART = "cart";

    SharedPreferences pref;

    public Cart(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getCartJson() {
        return pref.getString(CART, null);
    }

    public void setCartJson(String value) {
        pref.edit().putString(CART, value).commit();
    }
}
