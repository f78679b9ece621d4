/*
 * Holds one category of the shop: its id, name and image, all as strings.
 */
package com.obbedor.onlineshop.model;

/**
 * One category of the shop.
 */
public class KategoriItem {
    private String idkategori;
    private String nama;
    private String gambar;

    public String getIdkategori() {
        return idkategori;
    }

    public void setIdkategori(String idkategori) {
        this.idkategori = idkategori;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getGambar() {
        return gambar;
    }

    public void setGambar(String gambar) {
        this.gambar = gambar;
    }

}
