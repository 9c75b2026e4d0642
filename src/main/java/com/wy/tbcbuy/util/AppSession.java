package com.wy.tbcbuy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.wy.tbcbuy.model.DriverModel;
import com.wy.tbcbuy.model.MemberModel;
import com.wy.tbcbuy.model.SupplierModel;

/**
 * Login state of the three roles (member, supplier "gys", driver "ysj"): each keeps the JSON of its
 * login reply. Also holds the flag telling a supplier/driver list tab to reload.
 */
public class AppSession {

    private static final String KEY_MEMBER = "member_data";
    private static final String KEY_GYS = "gys_data";
    private static final String KEY_YSJ = "ysj_data";
    private static final String KEY_REFRESH = "where_refresh";

    private static AppSession instance;

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private AppSession(Context context) {
        sp = context.getSharedPreferences("app_session", Context.MODE_PRIVATE);
    }

    public static synchronized AppSession getInstance(Context context) {
        if (instance == null) instance = new AppSession(context.getApplicationContext());
        return instance;
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private void remove(String key) {
        sp.edit().remove(key).apply();
    }

    private <T> T read(String key, Class<T> cls) {
        String json = sp.getString(key, null);
        return json == null ? null : gson.fromJson(json, cls);
    }

    public void setMemberData(String json) {
        put(KEY_MEMBER, json);
    }

    public MemberModel getMemberData() {
        return read(KEY_MEMBER, MemberModel.class);
    }

    public void removeMemberData() {
        remove(KEY_MEMBER);
    }

    public boolean isLogin() {
        return getMemberData() != null;
    }

    public int getMID() {
        MemberModel m = getMemberData();
        return m == null ? 0 : m.getId();
    }

    public void setGysData(String json) {
        put(KEY_GYS, json);
    }

    public SupplierModel getGysData() {
        return read(KEY_GYS, SupplierModel.class);
    }

    public void removeGysData() {
        remove(KEY_GYS);
    }

    public boolean isGysLogin() {
        return getGysData() != null;
    }

    public int getGID() {
        SupplierModel s = getGysData();
        return s == null ? 0 : s.getId();
    }

    public void setYsjData(String json) {
        put(KEY_YSJ, json);
    }

    public DriverModel getYsjData() {
        return read(KEY_YSJ, DriverModel.class);
    }

    public void removeYsjData() {
        remove(KEY_YSJ);
    }

    public boolean isYsjLogin() {
        return getYsjData() != null;
    }

    public int getYID() {
        DriverModel d = getYsjData();
        return d == null ? 0 : d.getId();
    }

    /** where: "gys_os"/"gys_or" (supplier tab 1/2), "ysj_os"/"ysj_or" (driver tab 1/2). */
    public void setWhereRefresh(String where) {
        put(KEY_REFRESH, where);
    }

    public void removeWhereRefresh() {
        remove(KEY_REFRESH);
    }

    private boolean isRefresh(String where) {
        return where.equals(sp.getString(KEY_REFRESH, null));
    }

    public boolean isGysOsRefresh() {
        return isRefresh("gys_os");
    }

    public boolean isGysOrRefresh() {
        return isRefresh("gys_or");
    }

    public boolean isYsjOsRefresh() {
        return isRefresh("ysj_os");
    }

    public boolean isYsjOrRefresh() {
        return isRefresh("ysj_or");
    }
}
