/*
 * Retrofit interface that maps the backend onto five handler paths: business, member, supplier,
 * driver and common. Each method is an HTTP GET whose arguments become query parameters, and most
 * lead with a type string, which lets one handler path serve many methods. Every response is
 * parsed into the same ReturnMsg wrapper and arrives as an RxJava 1 Observable. With Retrofit's Rx
 * adapter, nothing is sent until that Observable is subscribed, and each subscription sends a
 * fresh request.
 */
package com.wy.tbcbuy.net;

import com.wy.tbcbuy.model.ReturnMsg;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    String BASE_URL = "http://www.mall.example/";
    /**
     * Absolute address of the app package download; no method in this interface joins it with
     * BASE_URL.
     */
    String DOWN_APK = "http://www.mall.example/mall.apk";

    /**
     * Paged business lookup by id. index and size go out exactly as given, so the server decides
     * whether paging starts at zero or one. int arguments are always sent, whereas Retrofit leaves
     * out a null String argument.
     */
    @GET("WsAPP/BusinessHandler.ashx")
    Observable<ReturnMsg> getBusByIdPaging(@Query("type") String type,
                                            @Query("id") int id,
                                            @Query("index") int index,
                                            @Query("size") int size);

    /**
     * Takes only type; if type is null, Retrofit drops it and the request carries no query at all.
     */
    @GET("WsAPP/BusinessHandler.ashx")
    Observable<ReturnMsg> getBusByType(@Query("type") String type);
    /**
     * The plain lookup plus a numeric id, so getBusByTypeId(t, 5) sends
     * BusinessHandler.ashx?type=t&id=5.
     */
    @GET("WsAPP/BusinessHandler.ashx")
    Observable<ReturnMsg> getBusByTypeId(@Query("type") String type,
                                            @Query("id") int id);
    /**
     * Narrows the lookup by an attribute string. Retrofit percent-encodes it, so spaces, & or =
     * inside it cannot split the query into extra parameters.
     */
    @GET("WsAPP/BusinessHandler.ashx")
    Observable<ReturnMsg> getBusByGoods(@Query("type") String type,
                                           @Query("id") int id,
                                           @Query("attribute") String attribute);
    //搜索结果
    @GET("WsAPP/BusinessHandler.ashx")
    Observable<ReturnMsg> getBusBySearchPaging(@Query("type") String type,
                                                  @Query("search") String search,
                                                  @Query("index") int index,
                                                  @Query("size") int size);

    //登录
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByLogin(@Query("type") String type,
                                         @Query("phone") String phone,
                                         @Query("pwd") String pwd);
    //登录（快捷）
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByLoginCode(@Query("type") String type,
                                             @Query("phone") String phone,
                                             @Query("code") String code);

    /**
     * Creates an address for member mid with an int isdefault flag. Each region level is sent as
     * both an id and a name, matching the six values OnChooseAddressListener delivers.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByNewAddress(@Query("type") String type,
                                              @Query("mid") int mid,
                                              @Query("name") String name,
                                              @Query("phone") String phone,
                                              @Query("isdefault") int isdefault,
                                              @Query("provinceid") int provinceid,
                                              @Query("province") String province,
                                              @Query("cityid") int cityid,
                                              @Query("city") String city,
                                              @Query("districtid") int districtid,
                                              @Query("district") String district,
                                              @Query("address") String address);
    /**
     * Same parameters as getMByNewAddress plus id, which names the existing address. Every field
     * is resent, and any String left null is dropped from the query entirely.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByEditAddress(@Query("type") String type,
                                               @Query("mid") int mid,
                                               @Query("id") int id,
                                               @Query("name") String name,
                                               @Query("phone") String phone,
                                               @Query("isdefault") int isdefault,
                                               @Query("provinceid") int provinceid,
                                               @Query("province") String province,
                                               @Query("cityid") int cityid,
                                               @Query("city") String city,
                                               @Query("districtid") int districtid,
                                               @Query("district") String district,
                                               @Query("address") String address);

    //修改密码
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByChange(@Query("type") String type,
                                          @Query("mid") int mid,
                                          @Query("newpwd") String newpwd);

    //忘记密码
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByForget(@Query("type") String type,
                                          @Query("phone") String phone,
                                          @Query("newpwd") String newpwd);

    /**
     * Member call taking only type and mid, so one method serves any member operation needing no
     * other input.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByTypeMID(@Query("type") String type,
                                           @Query("mid") int mid);

    /**
     * Counterpart of getMByTypeMID keyed by phone instead of mid; a null phone is omitted, leaving
     * only type.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByTypePhone(@Query("type") String type,
                                             @Query("phone") String phone);

    //注册
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByReg(@Query("type") String type,
                                       @Query("role") int role,
                                       @Query("phone") String phone,
                                       @Query("pwd") String pwd,
                                       @Query("mcode") String mcode);

    /**
     * Paged member list for mid; index and size are sent unchanged, so callers loading further
     * pages must advance index themselves.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByMIDPaging(@Query("type") String type,
                                             @Query("mid") int mid,
                                             @Query("index") int index,
                                             @Query("size") int size);

    /**
     * Paged member orders with an extra tid filter. Query order follows declaration order, so (t,
     * 7, 2, 1, 10) sends type=t&mid=7&tid=2&index=1&size=10.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMByOrderPaging(@Query("type") String type,
                                               @Query("mid") int mid,
                                               @Query("tid") int tid,
                                               @Query("index") int index,
                                               @Query("size") int size);
    /**
     * Order creation for mid: ids is one string, so the caller joins the chosen ids itself. source
     * and addressid are plain ints.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMCreate(@Query("type") String type,
                                        @Query("mid") int mid,
                                        @Query("source") int source,
                                        @Query("ids") String ids,
                                        @Query("addressid") int addressid);

    /**
     * Cart call for mid: pid, pgid, pgid_new and num are all ints, so Cart's String values such as
     * param_pid and param_num must be parsed first.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMCartIn(@Query("type") String type,
                                        @Query("mid") int mid,
                                        @Query("pid") int pid,
                                        @Query("pgid") int pgid,
                                        @Query("pgid_new") int pgid_new,
                                        @Query("num") int num);

    /**
     * Cart deletion for mid; like getMCreate, it takes ids as a single string, so the same joined
     * form fits both.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMCartDel(@Query("type") String type,
                                         @Query("mid") int mid,
                                         @Query("ids") String ids);

    /**
     * Single-order call taking member mid and record id, answered with the same ReturnMsg wrapper
     * as the list calls.
     */
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> getMOrder(@Query("type") String type,
                                       @Query("mid") int mid,
                                       @Query("id") int id);

    //定制
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> customized(@QueryMap Map<String, String> params);

    //个人中心模块
    @GET("WsAPP/MemberHandler.ashx")
    Observable<ReturnMsg> memberPerson(@Query("type") String type,
                                          @Query("mid") int mid,
                                          @Query("name") String name,
                                          @Query("img") String img,
                                          @Query("truename") String truename,
                                          @Query("companyname") String companyname,
                                          @Query("nsrsbh") String nsrsbh,
                                          @Query("khyhzh") String khyhzh,
                                          @Query("gsyhzh") String gsyhzh,
                                          @Query("contactname") String contactname,
                                          @Query("contactphone") String contactphone,
                                          @Query("x") String x,
                                          @Query("y") String y,
                                          @Query("province") String province,
                                          @Query("city") String city,
                                          @Query("district") String district,
                                          @Query("address") String address,
                                          @Query("yyzzimg") String yyzzimg);

    //商家模块

    @GET("WsAPP/SupplierHandler.ashx")
    Observable<ReturnMsg> getSupplierByDet(@Query("type") String type,
                                              @Query("mid") int mid,
                                              @Query("id") int id);

    /**
     * Supplier counterpart of getMByForget with identical parameters, sent to SupplierHandler;
     * choosing the wrong method sends the request to another role's handler.
     */
    @GET("WsAPP/SupplierHandler.ashx")
    Observable<ReturnMsg> getSupplierByForget(@Query("type") String type,
                                                 @Query("phone") String phone,
                                                 @Query("newpwd") String newpwd);

    /**
     * Supplier call taking only type and mid, mirroring getMByTypeMID and getDriverByTypeMID.
     */
    @GET("WsAPP/SupplierHandler.ashx")
    Observable<ReturnMsg> getSupplierByTypeMID(@Query("type") String type,
                                                  @Query("mid") int mid);

    /**
     * Supplier counterpart of getMByChange: mid and newpwd under SupplierHandler.
     */
    @GET("WsAPP/SupplierHandler.ashx")
    Observable<ReturnMsg> getSupplierByChange(@Query("type") String type,
                                                 @Query("mid") int mid,
                                                 @Query("newpwd") String newpwd);

    /**
     * Paged supplier orders with the same five parameters, in the same order, as
     * getMByOrderPaging.
     */
    @GET("WsAPP/SupplierHandler.ashx")
    Observable<ReturnMsg> getSupplierByOrderPaging(@Query("type") String type,
                                                      @Query("mid") int mid,
                                                      @Query("tid") int tid,
                                                      @Query("index") int index,
                                                      @Query("size") int size);

    /**
     * Supplier profile update with the same eighteen parameters as memberPerson. x and y are
     * Strings, so coordinates go out as whatever text the caller formats, and null fields are left
     * out.
     */
    @GET("WsAPP/SupplierHandler.ashx")
    Observable<ReturnMsg> supplierPerson(@Query("type") String type,
                                            @Query("mid") int mid,
                                            @Query("name") String name,
                                            @Query("img") String img,
                                            @Query("truename") String truename,
                                            @Query("companyname") String companyname,
                                            @Query("nsrsbh") String nsrsbh,
                                            @Query("khyhzh") String khyhzh,
                                            @Query("gsyhzh") String gsyhzh,
                                            @Query("contactname") String contactname,
                                            @Query("contactphone") String contactphone,
                                            @Query("x") String x,
                                            @Query("y") String y,
                                            @Query("province") String province,
                                            @Query("city") String city,
                                            @Query("district") String district,
                                            @Query("address") String address,
                                            @Query("yyzzimg") String yyzzimg);

    /**
     * Supplier send call for record id. Unlike the int num of getMCartIn, num and price are
     * Strings here, so they reach the server exactly as formatted.
     */
    @GET("WsAPP/SupplierHandler.ashx")
    Observable<ReturnMsg> supplierSend(@Query("type") String type,
                                          @Query("mid") int mid,
                                          @Query("id") int id,
                                          @Query("num") String num,
                                          @Query("price") String price,
                                          @Query("no") String no,
                                          @Query("note") String note);

    //配送员模块

    @GET("WsAPP/DriverHandler.ashx")
    Observable<ReturnMsg> getDriverByDet(@Query("type") String type,
                                            @Query("mid") int mid,
                                            @Query("id") int id,
                                            @Query("tid") int tid);

    /**
     * Driver counterpart of getMByForget and getSupplierByForget, routed to DriverHandler instead.
     */
    @GET("WsAPP/DriverHandler.ashx")
    Observable<ReturnMsg> getDriverByForget(@Query("type") String type,
                                               @Query("phone") String phone,
                                               @Query("newpwd") String newpwd);

    /**
     * Driver call taking only type and mid, like the member and supplier versions.
     */
    @GET("WsAPP/DriverHandler.ashx")
    Observable<ReturnMsg> getDriverByTypeMID(@Query("type") String type,
                                                @Query("mid") int mid);

    /**
     * Driver counterpart of getMByChange, sending mid and newpwd to DriverHandler.
     */
    @GET("WsAPP/DriverHandler.ashx")
    Observable<ReturnMsg> getDriverByChange(@Query("type") String type,
                                               @Query("mid") int mid,
                                               @Query("newpwd") String newpwd);

    /**
     * Paged driver orders, with the same parameter list as the member and supplier paging calls.
     */
    @GET("WsAPP/DriverHandler.ashx")
    Observable<ReturnMsg> getDriverByOrderPaging(@Query("type") String type,
                                                    @Query("mid") int mid,
                                                    @Query("tid") int tid,
                                                    @Query("index") int index,
                                                    @Query("size") int size);

    /**
     * Driver send call for order id. fee is text, and img1 and img2 travel inside the URL as
     * percent-encoded query values; a null one is omitted.
     */
    @GET("WsAPP/DriverHandler.ashx")
    Observable<ReturnMsg> driverSend(@Query("type") String type,
                                        @Query("mid") int mid,
                                        @Query("id") int id,
                                        @Query("fee") String fee,
                                        @Query("img1") String img1,
                                        @Query("img2") String img2);

    /**
     * Shaped like driverSend, but carries img3 and img4 and no fee.
     */
    @GET("WsAPP/DriverHandler.ashx")
    Observable<ReturnMsg> driverReceive(@Query("type") String type,
                                           @Query("mid") int mid,
                                           @Query("id") int id,
                                           @Query("img3") String img3,
                                           @Query("img4") String img4);

    /**
     * Driver profile update. Unlike memberPerson it lacks companyname, nsrsbh, khyhzh, gsyhzh, x,
     * y and yyzzimg, places img before name, and sends region ids alongside names as the address
     * calls do.
     */
    @GET("WsAPP/DriverHandler.ashx")
    Observable<ReturnMsg> driverPerson(@Query("type") String type,
                                          @Query("mid") int mid,
                                          @Query("img") String img,
                                          @Query("name") String name,
                                          @Query("truename") String truename,
                                          @Query("contactname") String contactname,
                                          @Query("contactphone") String contactphone,
                                          @Query("provinceid") int provinceid,
                                          @Query("province") String province,
                                          @Query("cityid") int cityid,
                                          @Query("city") String city,
                                          @Query("districtid") int districtid,
                                          @Query("district") String district,
                                          @Query("address") String address);

    //公共模块
    @GET("WsAPP/CommHandler.ashx")
    Observable<ReturnMsg> getCommByType(@Query("type") String type);

    /**
     * Common lookup by type plus a numeric id, under CommHandler like getCommByType.
     */
    @GET("WsAPP/CommHandler.ashx")
    Observable<ReturnMsg> getCommByTypeId(@Query("type") String type,
                                             @Query("id") int id);
}
