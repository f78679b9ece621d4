package com.obbedor.onlineshop.helper;

/**
 * Formats a whole rupiah amount given as digits with a dot between every three digits.
 */
public class Rupiah {

    public String toRupiah(String nilai) {
        return "Rp " + toRibuan(nilai);
    }

    public String toRibuan(String nilai) {
        String angka = nilai.trim();
        String tanda = "";
        if (angka.startsWith("-")) {
            tanda = "-";
            angka = angka.substring(1);
        }
        StringBuilder hasil = new StringBuilder();
        for (int i = 0; i < angka.length(); i++) {
            if (i > 0 && (angka.length() - i) % 3 == 0) hasil.append('.');
            hasil.append(angka.charAt(i));
        }
        return tanda + hasil;
    }
}
