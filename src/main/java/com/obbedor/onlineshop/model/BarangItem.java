/*
 * Holds one product row as plain strings: ids, name, prices, discount, image, weight and quantity,
 * plus a flag. The same object serves a product in a list and an entry of the cart, which the cart
 * keys by product id, "v" and variation slot, e.g. "101v1".
 */
package com.obbedor.onlineshop.model;

/**
 * One product row: a product of a list screen, or a cart entry.
 */
public class BarangItem {
    /**
     * With idvariasi, picks out one variation of one product.
     */
    private String idbarang;
    private String idvariasi;
    private String nama;
    /**
     * Prices are kept as strings; Rupiah formats such digit strings, e.g. "50000" as "Rp 50.000".
     */
    private String harga;
    private String harga_lama;
    private String diskon;
    private String gambar;
    private String berat;
    /**
     * Also a string, so callers parse it before any arithmetic.
     */
    private String qty;
    private boolean editable;

    public String getIdbarang() {
        return idbarang;
    }

    public void setIdbarang(String idbarang) {
        this.idbarang = idbarang;
    }

    public String getIdvariasi() {
        return idvariasi;
    }

    public void setIdvariasi(String idvariasi) {
        this.idvariasi = idvariasi;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public String getHarga_lama() {
        return harga_lama;
    }

    public void setHarga_lama(String harga_lama) {
        this.harga_lama = harga_lama;
    }

    public String getDiskon() {
        return diskon;
    }

    public void setDiskon(String diskon) {
        this.diskon = diskon;
    }

    public String getGambar() {
        return gambar;
    }

    public void setGambar(String gambar) {
        this.gambar = gambar;
    }

    public void setBerat(String berat) {
        this.berat = berat;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
