package com.obbedor.onlineshop.helper;

import android.graphics.Color;

/**
 * Colour helpers for the gradients drawn from the shop's colour.
 */
public class Design {

    /**
     * Moves each channel of the colour 30% of the way to white.
     */
    public int lightenColor(int color) {
        int r = Color.red(color) + (int) ((255 - Color.red(color)) * 0.3);
        int g = Color.green(color) + (int) ((255 - Color.green(color)) * 0.3);
        int b = Color.blue(color) + (int) ((255 - Color.blue(color)) * 0.3);
        return Color.argb(Color.alpha(color), r, g, b);
    }
}
