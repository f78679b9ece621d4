/*
 * Wraps one private SharedPreferences file holding store settings, contact handles, member session
 * data, menu flags and search or favourite text. Each setter puts one key, or several in
 * setMember, and then commits synchronously. Each getter reads back with a fixed default, null for
 * most strings and 0 for most ints. Each instance opens its own editor, but all instances share
 * the same file, so a value committed by one is seen by the others.
 */
package com.obbedor.onlineshop.app;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPref {

    /**
     * The file can be read only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * The file name is the only link between instances; changing it would drop every saved value.
     */
    private static final String PREF_NAME = "bmsdtprfsv";

    SharedPreferences pref;
    /**
     * One editor is opened in the constructor and reused by every setter of this instance.
     */
    SharedPreferences.Editor editor;
    Context _context;

    String USERNAME = "username";
    String Jenis = "jenistoko";
    String Pencarian = "riwayatpencarian";
    String NAMA_TOKO = "namatoko";
    String TENTANG = "tentang";
    String SMS = "sms";
    String BBM = "bbm";
    String WA = "wa";
    String LINE = "line";
    String COLOR = "color";
    String KODE = "kodepesanan";
    String INFO = "info";
    String PEMBAYARAN = "pembayaran";
    /**
     * Key strings are case-sensitive, so this upper-case key is distinct from any lower-case one.
     */
    String BANNER = "BANNER";
    String BANNER_DESC = "banner_description";
    String LOKASI_LAT = "lokasi_lat";
    String LOKASI_LON = "lokasi_lon";
    String PENGIRIMAN = "pengiriman";
    String DELIVERY = "delivery";
    String SALDO = "saldo";
    String WEBSITE = "website";
    String MEMBER_EMAIL = "email";
    /**
     * The member code and member token are stored under these short key strings; renaming either
     * would lose the saved value.
     */
    String MEMBER_KODE = "qqq";
    String MEMBER_TOKEN = "kkk";
    String MEMBER_NAMA = "nama";
    String MEMBER_TELEPON = "telepon";
    String MEMBER_LOGGED_IN = "logged_in";
    String LOGIN_SKIP = "login_skip";
    String KODE_PEMBAYARAN = "kode_pembayaran";
    String DROPSHIP = "dropship";
    String Favorit = "produkfavorit";
    String menuPembayaran = "menupembayaran";
    String menuPengiriman = "menupengiriman";
    String menuKonfirmasi = "menukonfirmasipembayaran";
    String menuChat = "menuchat";
    String menuTestimoni = "menuTestimoni";
    String LAST_POPUP = "lastpopup";
    String judulToko = "judultoko";


    /**
     * Opening the preferences file in the constructor means every setter and getter can be called
     * right away, in any order.
     */
    public DataPref(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setNamaToko(String value) {
        editor.putString(NAMA_TOKO,value);
        // commit writes to disk on the calling thread and returns a success flag, which is ignored
        // here. Every setter in this class does the same.
        editor.commit();
    }

    public String getNamaToko() {
        // String getters in this class return null when the key was never set, except colour,
        // favourites and last popup, which have their own defaults.
        return pref.getString(NAMA_TOKO, null);
    }

    public void setKodePembayaran(int value) {
        editor.putInt(KODE_PEMBAYARAN,value);
        editor.commit();
    }

    public int getKodePembayaran() {
        // A payment code of 0 means either that none was set or that 0 was stored; the two cannot
        // be told apart.
        return pref.getInt(KODE_PEMBAYARAN,0);
    }

    public void setDropship(int value) {
        editor.putInt(DROPSHIP,value);
        editor.commit();
    }

    public int getDropship() {
        return pref.getInt(DROPSHIP,0);
    }

    public void setUsername(String value) {
        editor.putString(USERNAME,value);
        editor.commit();
    }

    public String getUsername() {
        return pref.getString(USERNAME, null);
    }

    public void setColor(String value) {
        editor.putString(COLOR,value);
        editor.commit();
    }

    public String getColor() {
        // The default "#000000" makes the price text in BarangAdapter black until a colour is
        // stored.
        return pref.getString(COLOR, "#000000");
    }

    public void setTentang(String value) {
        editor.putString(TENTANG,value);
        editor.commit();
    }

    public String getTentang() {
        return pref.getString(TENTANG, null);
    }

    public void setSms(String value) {
        editor.putString(SMS,value);
        editor.commit();
    }

    public String getSms() {
        return pref.getString(SMS, null);
    }

    public void setBbm(String value) {
        editor.putString(BBM,value);
        editor.commit();
    }

    public String getBbm() {
        return pref.getString(BBM, null);
    }

    public void setWa(String value) {
        editor.putString(WA,value);
        editor.commit();
    }

    public String getWa() {
        return pref.getString(WA, null);
    }

    public void setLine(String value) {
        editor.putString(LINE,value);
        editor.commit();
    }

    public String getLine() {
        return pref.getString(LINE, null);
    }
    public void setKode(String value) {
        editor.putString(KODE,value);
        editor.commit();
    }

    public String getKode() {
        return pref.getString(KODE, null);
    }

    public void setPembayaran(String value) {
        editor.putString(PEMBAYARAN,value);
        editor.commit();
    }

    public String getPembayaran() {
        return pref.getString(PEMBAYARAN, null);
    }

    public void setBanner(int value) {
        editor.putInt(BANNER,value);
        editor.commit();
    }

    public int getBanner() {
        return pref.getInt(BANNER, 0);
    }

    public void setBannerDesc(String value) {
        editor.putString(BANNER_DESC,value);
        editor.commit();
    }

    public String getBannerDesc() {
        return pref.getString(BANNER_DESC, null);
    }

    public void setInfo(boolean value) {
        editor.putBoolean(INFO,value);
        editor.commit();
    }

    public boolean getInfo() {
        // This flag defaults to true, unlike the other booleans here, which default to false.
        return pref.getBoolean(INFO, true);
    }


    //MEMBER

    public void setMember(String email, String nama, String kode, String telepon, boolean logged_in){
        // All five member values go out in one commit, so a reader never sees a half-written
        // member record. Passing null for a string removes that key.
        editor.putString(MEMBER_EMAIL,email);
        editor.putString(MEMBER_NAMA,nama);
        editor.putString(MEMBER_KODE,kode);
        editor.putString(MEMBER_TELEPON,telepon);
        editor.putBoolean(MEMBER_LOGGED_IN, logged_in);
        editor.commit();
    }

    public String getMemberEmail(){
        return pref.getString(MEMBER_EMAIL, null);
    }

    public String getMemberNama(){
        return pref.getString(MEMBER_NAMA, null);
    }

    public String getMemberTelepon(){
        return pref.getString(MEMBER_TELEPON, null);
    }

    public String getMemberKode(){
        return pref.getString(MEMBER_KODE, null);
    }

    public boolean isLoggedIn(){
        // The flag is false until setMember stores true.
        return pref.getBoolean(MEMBER_LOGGED_IN, false);
    }

    public void setLoginSkip(boolean value){
        editor.putBoolean(LOGIN_SKIP, value);
        editor.commit();
    }

    public boolean getLoginSkip(){
        return pref.getBoolean(LOGIN_SKIP, false);
    }

    public void setMemberToken(String value){
        editor.putString(MEMBER_TOKEN, value);
        editor.commit();
    }

    public String getMemberToken(){
        return pref.getString(MEMBER_TOKEN, null);
    }

    public void setLokasiLat(String value){
        editor.putString(LOKASI_LAT, value);
        editor.commit();
    }

    public String getLokasiLat(){
        return pref.getString(LOKASI_LAT, null);
    }


    public void setLokasiLon(String value){
        editor.putString(LOKASI_LON, value);
        editor.commit();
    }

    public String getLokasiLon(){
        return pref.getString(LOKASI_LON, null);
    }

    public void setPengiriman(int value){
        editor.putInt(PENGIRIMAN, value);
        editor.commit();
    }

    public int getPengiriman(){
        // The shipping setting defaults to 1 while the other ints here default to 0.
        return pref.getInt(PENGIRIMAN, 1);
    }

    public void setDelivery(int value){
        editor.putInt(DELIVERY, value);
        editor.commit();
    }

    public int getDelivery(){
        return pref.getInt(DELIVERY, 0);
    }

    public void setSaldo(int value){
        editor.putInt(SALDO, value);
        editor.commit();
    }

    public int getSaldo(){
        return pref.getInt(SALDO, 0);
    }

    public void setFavorit(String value) {
        editor.putString(Favorit, value);
        editor.commit();
    }

    public String getFavorit() {
        // When nothing is stored, callers get the text "{}" rather than null.
        return pref.getString(Favorit, "{}");
    }

    public void setJenis(int value){
        editor.putInt(Jenis, value);
        editor.commit();
    }

    public int getJenis(){
        return pref.getInt(Jenis, 0);
    }

    public void setPencarian(String value){
        editor.putString(Pencarian, value);
        editor.commit();
    }

    public String getPencarian(){
        return pref.getString(Pencarian, null);
    }

    public void setMenuPembayaran(int value){
        editor.putInt(menuPembayaran, value);
        editor.commit();
    }

    public int getMenuPembayaran(){
        return pref.getInt(menuPembayaran, 0);
    }

    public void setMenuPengiriman(int value){
        editor.putInt(menuPengiriman, value);
        editor.commit();
    }

    public int getMenuPengiriman(){
        return pref.getInt(menuPengiriman, 0);
    }

    public void setMenuKonfirmasi(int value){
        editor.putInt(menuKonfirmasi, value);
        editor.commit();
    }

    public int getMenuKonfirmasi(){
        return pref.getInt(menuKonfirmasi, 0);
    }

    public void setMemberNama(String value) {
        // This writes the same key that setMember uses, so it overwrites only the stored name.
        editor.putString(MEMBER_NAMA, value);
        editor.commit();
    }

    public void setWebsite(String value) {
        editor.putString(WEBSITE, value);
        editor.commit();
    }

    public String getWebsite(){
        return pref.getString(WEBSITE, null);
    }

    public void setLastPopUp(String value) {
        editor.putString(LAST_POPUP, value);
        editor.commit();
    }

    public String getLastPopUp(){
        // When nothing is stored, a fixed timestamp text is returned rather than null.
        return pref.getString(LAST_POPUP, "1970-01-01 00:00:00");
    }

    public void setMenuChat(int value) {
        editor.putInt(menuChat, value);
        editor.commit();
    }

    public int getMenuChat(){
        return pref.getInt(menuChat, 0);
    }

    public void setJudulToko(String value) {
        editor.putString(judulToko, value);
        editor.commit();
    }

    public String getJudulToko(){
        return pref.getString(judulToko, null);
    }

    public void setMenuTestimoni(int value) {
        editor.putInt(menuTestimoni, value);
        editor.commit();
    }

    public int getMenuTestimoni() {
        // Menu flags default to 0 until a setter stores a value.
        return pref.getInt(menuTestimoni, 0);
    }
}
