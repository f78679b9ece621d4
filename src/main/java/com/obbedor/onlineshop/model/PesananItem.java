/*
 * Holds one order of the member as strings: id, code, address, time, status, confirmation, name
 * and a print value. The same class also carries a testimony, an order with its review, review
 * time and rating, so for a plain order those three may stay null. PesananAdapter reads only the
 * code, name, time and status.
 */
package com.obbedor.onlineshop.model;

/**
 * One order of the member, or one testimony (an order with its review).
 */
public class PesananItem {
    private String idpesanan;
    private String kodepesanan;
    private String alamat;
    private String waktu;
    private String status;
    private String konfirmasi;
    private String nama;
    private String print;
    /**
     * Review, review time and rating belong to the testimony use of this class.
     */
    private String review;
    private String review_waktu;
    /**
     * Kept as a string like every other field here, so any comparison is done on text.
     */
    private String rating;

    public String getIdpesanan() {
        return idpesanan;
    }

    public void setIdpesanan(String idpesanan) {
        this.idpesanan = idpesanan;
    }

    public String getKodepesanan() {
        return kodepesanan;
    }

    public void setKodepesanan(String kodepesanan) {
        this.kodepesanan = kodepesanan;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getWaktu() {
        return waktu;
    }

    public void setWaktu(String waktu) {
        this.waktu = waktu;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKonfirmasi() {
        return konfirmasi;
    }

    public void setKonfirmasi(String konfirmasi) {
        this.konfirmasi = konfirmasi;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getPrint() {
        return print;
    }

    public void setPrint(String print) {
        this.print = print;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getReview_waktu() {
        return review_waktu;
    }

    public void setReview_waktu(String review_waktu) {
        this.review_waktu = review_waktu;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

}
