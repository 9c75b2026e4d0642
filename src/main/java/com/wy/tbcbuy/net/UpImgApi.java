/*
 * Declares two Retrofit requests that return Call rather than Observable, so they run through
 * execute or enqueue, not HttpUtil. uploadImg posts two form fields and expects a ReturnMsg;
 * bdAddress issues a GET with five query parameters and parses a BDModel.
 */
package com.wy.tbcbuy.net;

import com.wy.tbcbuy.model.BDModel;
import com.wy.tbcbuy.model.ReturnMsg;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 地理位置和上传图片接口
 */
public interface UpImgApi {

    /**
     * Fields in an interface are implicitly public static final.
     */
    String BASE_URL = "http://api.shop.example/";
    String BD_URL = "http://api.map.baidu.com/";

    @FormUrlEncoded
    @POST("UploadBase64Handler.ashx")
    Call<ReturnMsg> uploadImg(@Field("pic_type") String pic_type, @Field("pic_data") String pic_data);

    @GET("geocoder/v2/")
    Call<BDModel> bdAddress(@Query("location") String location,
                            @Query("output") String output,
                            @Query("pois") String pois,
                            @Query("ak") String ak,
                            @Query("mcode") String mcode);
}
