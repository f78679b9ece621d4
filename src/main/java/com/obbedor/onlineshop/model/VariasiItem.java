/*
 * Holds one variation of a product: its numeric slot, its name and its stock as a string. The slot
 * is what the cart key carries, so slot 2 of product 101 is stored under "101v2".
 */
package com.obbedor.onlineshop.model;

/**
 * One variation of a product: its slot (1-10), name and stock.
 */
public class VariasiItem {
    private int variasi_id;
    private String variasi_nama;
    private String variasi_jumlah;

    public int getVariasi_id() {
        return variasi_id;
    }

    public void setVariasi_id(int variasi_id) {
        this.variasi_id = variasi_id;
    }

    public String getVariasi_nama() {
        return variasi_nama;
    }

    public void setVariasi_nama(String variasi_nama) {
        this.variasi_nama = variasi_nama;
    }

    public String getVariasi_jumlah() {
        return variasi_jumlah;
    }

    public void setVariasi_jumlah(String variasi_jumlah) {
        this.variasi_jumlah = variasi_jumlah;
    }
}
