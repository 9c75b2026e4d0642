/*
 * Wraps every ApiService request behind one shared HttpUtil instance. Each public method asks
 * apiService for an Observable<ReturnMsg>, passing its arguments straight through, then hands that
 * Observable and the caller's Subscriber to toSubscribe. toSubscribe does the work on io threads
 * and delivers the results on the Android main thread. No method checks or changes its arguments,
 * and none returns a value, so every outcome, errors included, reaches the caller only through the
 * Subscriber. The only shared state is apiService, which is set once when the singleton is built.
 */
package com.wy.tbcbuy.net;

import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.RetrofitUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Api接口根据需要进行分类处理
 */
public class HttpUtil {

    /**
     * Created eagerly when the class is initialised, so the constructor, and with it
     * RetrofitUtil.getInstance(), runs the first time HttpUtil is used; getInstance always returns
     * this same object.
     */
    private static HttpUtil httpUtil = new HttpUtil();

    /**
     * Needs no lock, because class initialisation has already built the instance before any caller
     * can reach this method.
     */
    public static HttpUtil getInstance(){
        return httpUtil;
    }

    /**
     * Obtained once in the constructor and reused by every request method; nothing reassigns it
     * afterwards.
     */
    private ApiService apiService;

    /**
     * Private, so httpUtil stays the only instance; an exception thrown here surfaces as a failure
     * of HttpUtil's class initialisation.
     */
    private HttpUtil(){
        //将ApiService方法的集合取出
        apiService = RetrofitUtil.getInstance().getApiService();
    }

    /**
     * 线程处理中间件
     * @param subscriber
     * @param o
     * @param <T>
     */
    private <T> void toSubscribe(Subscriber<T> subscriber, Observable<T> o){
        // The upstream request and its unsubscribe run on io threads, while observeOn moves
        // onNext, onError and onCompleted to the main thread. Subscriber.onStart is not moved:
        // RxJava calls it on whatever thread calls subscribe here, before any switching.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //基础小图

    public void getCommByType(Subscriber<ReturnMsg> subscriber,
                              String type){
        // Sends only the type string; the reply arrives later in subscriber.onNext on the main
        // thread, since this method itself returns nothing.
        Observable<ReturnMsg> o = apiService.getCommByType(type);
        toSubscribe(subscriber,o);
    }

    public void getCommByTypeId(Subscriber<ReturnMsg> subscriber,
                                String type,
                                int id){
        // Same as getCommByType with an extra id, which goes through unchecked, so zero or
        // negative values reach the service as they are.
        Observable<ReturnMsg> o = apiService.getCommByTypeId(type,id);
        toSubscribe(subscriber,o);
    }


    //基础大图

    public void getBusByType(Subscriber<ReturnMsg> subscriber,
                              String type){
        // Mirrors getCommByType; the two groups differ only in which ApiService method they call.
        Observable<ReturnMsg> o = apiService.getBusByType(type);
        toSubscribe(subscriber,o);
    }

    public void getBusByTypeId(Subscriber<ReturnMsg> subscriber,
                                String type,int id){
        // Mirrors getCommByTypeId for the getBusByTypeId call; type and id are forwarded in that
        // order.
        Observable<ReturnMsg> o = apiService.getBusByTypeId(type,id);
        toSubscribe(subscriber,o);
    }

    public void getBusByGoods(Subscriber<ReturnMsg> subscriber,
                               String type,
                               int id,
                               String attribute){
        // attribute is passed through untouched, so an empty or null value is left to ApiService
        // to handle.
        Observable<ReturnMsg> o = apiService.getBusByGoods(type,id,attribute);
        toSubscribe(subscriber,o);
    }

    public void getBusByIdPaging(Subscriber<ReturnMsg> subscriber,
                                   String type,
                                   int id,
                                   int page,
                                   int rows){
        // page and rows are forwarded without range checks, and no offset is computed here; for
        // example, page 2 with rows 10 is sent as 2 and 10.
        Observable<ReturnMsg> o = apiService.getBusByIdPaging(type,id,page,rows);
        toSubscribe(subscriber,o);
    }

    public void getBusBySearchPaging(Subscriber<ReturnMsg> subscriber,
                                   String type,
                                   String search,
                                   int page,
                                   int rows){
        // Search counterpart of getBusByIdPaging: a search string takes the place of the id, and
        // page and rows are again sent unchanged.
        Observable<ReturnMsg> o = apiService.getBusBySearchPaging(type,search,page,rows);
        toSubscribe(subscriber,o);
    }


    //用户界面

    /**
     * 1.查询用户是否存在或是否合法
     * @param subscriber
     * @param type
     * @param phone
     */
    public void getMByTypePhone(Subscriber<ReturnMsg> subscriber,
                                String type,
                                String phone){
        // The phone string is sent exactly as given, so any trimming or format check must happen
        // before this call.
        Observable<ReturnMsg> o = apiService.getMByTypePhone(type,phone);
        toSubscribe(subscriber,o);
    }

    public void getMByReg(Subscriber<ReturnMsg> subscriber,
                           String type,
                           int role,
                           String phone,
                           String password,
                           String mcode){
        // Arguments go to apiService.getMByReg in declaration order: type, role, phone, password,
        // mcode. Swapping two String arguments at a call site would still compile, so keep that
        // order.
        Observable<ReturnMsg> o = apiService.getMByReg(type,role,phone,password,mcode);
        toSubscribe(subscriber,o);
    }

    public void getMByLogin(Subscriber<ReturnMsg> subscriber,
                               String type,
                               String phone,
                               String password){
        // phone and password are forwarded as given; the subscriber reads the login outcome from
        // the returned ReturnMsg, not from this method.
        Observable<ReturnMsg> o = apiService.getMByLogin(type,phone,password);
        toSubscribe(subscriber,o);
    }

    public void getMByLoginCode(Subscriber<ReturnMsg> subscriber,
                            String type,
                            String phone,
                            String code){
        // Same shape as getMByLogin, with code sent in place of password.
        Observable<ReturnMsg> o = apiService.getMByLoginCode(type,phone,code);
        toSubscribe(subscriber,o);
    }

    public void getMByForget(Subscriber<ReturnMsg> subscriber,
                             String type,
                             String phone,
                             String newPwd){
        // Picks the account by phone, whereas getMByChange picks it by the int MID.
        Observable<ReturnMsg> o = apiService.getMByForget(type,phone,newPwd);
        toSubscribe(subscriber,o);
    }

    public void getMByChange(Subscriber<ReturnMsg> subscriber,
                             String type,
                             int MID,
                             String newPwd){
        // The account is chosen by MID; newPwd is forwarded as given.
        Observable<ReturnMsg> o = apiService.getMByChange(type,MID,newPwd);
        toSubscribe(subscriber,o);
    }

    /**
     * 1.05.个人资料预设置
     * @param subscriber
     * @param type
     * @param MID
     */
    public void getMByTypeMID(Subscriber<ReturnMsg> subscriber,
                               String type,
                              int MID){
        // Only type and MID are sent; the reply arrives in subscriber.onNext on the main thread.
        Observable<ReturnMsg> o = apiService.getMByTypeMID(type,MID);
        toSubscribe(subscriber,o);
    }

    /**
     * 2.0.新增会员收货地址
     * @param subscriber
     * @param type
     * @param MID
     * @param consignee 收件人
     * @param mobile 收件人电话
     * @param is_default 是否默认 1：默认 0:不默认
     * @param provinceId 省 参考基础数据接口region
     * @param province 省
     * @param cityId 市
     * @param city 市
     * @param disId 区
     * @param district 区
     * @param address 地址
     */
    public void getMByNewAddress(Subscriber<ReturnMsg> subscriber,
                              String type,
                              int MID,
                              String consignee,
                              String mobile,
                              int is_default,
                              int provinceId,
                              String province,
                              int cityId,
                              String city,
                              int disId,
                              String district,
                              String address){
        // The twelve values after the subscriber are passed by position. Neighbours share types
        // (the int ids, the String names), so mixing up provinceId and cityId, or city and
        // district, would compile and send the wrong data.
        Observable<ReturnMsg> o = apiService.getMByNewAddress(type,MID,consignee,mobile,is_default,provinceId,province,cityId,city,disId,district,address);
        toSubscribe(subscriber,o);
    }

    /**
     * The only difference from getMByNewAddress is the extra int id placed right after MID; both
     * are ints, so their order at the call site is the only guard.
     */
    public void getMByEditAddress(Subscriber<ReturnMsg> subscriber,
                                  String type,
                                  int MID,
                                  int id,
                                  String consignee,
                                  String mobile,
                                  int is_default,
                                  int provinceId,
                                  String province,
                                  int cityId,
                                  String city,
                                  int disId,
                                  String district,
                                  String address){
        Observable<ReturnMsg> o = apiService.getMByEditAddress(type,MID,id,consignee,mobile,is_default,provinceId,province,cityId,city,disId,district,address);
        toSubscribe(subscriber,o);
    }

    public void getMByMIDPaging(Subscriber<ReturnMsg> subscriber,
                                 String type,
                                 int MID,
                                 int page,
                                 int rows){
        // Pages through data for one MID; page and rows are forwarded unchanged, as in the other
        // paging calls.
        Observable<ReturnMsg> o = apiService.getMByMIDPaging(type,MID,page,rows);
        toSubscribe(subscriber,o);
    }

    public void getMByOrderPaging(Subscriber<ReturnMsg> subscriber,
                                 String type,
                                 int MID,
                                 int tid,
                                 int page,
                                 int rows){
        // Adds tid between MID and page; the four ints can be swapped without a compile error, so
        // argument order matters.
        Observable<ReturnMsg> o = apiService.getMByOrderPaging(type,MID,tid,page,rows);
        toSubscribe(subscriber,o);
    }

    public void getMOrder(Subscriber<ReturnMsg> subscriber,
                          String type,
                          int MID,
                          int oid){
        // Looks up by MID and oid together, both forwarded as plain ints.
        Observable<ReturnMsg> o = apiService.getMOrder(type,MID,oid);
        toSubscribe(subscriber,o);
    }

    public void getMCartIn(Subscriber<ReturnMsg> subscriber,
                            String type,
                            int MID,
                            int PID,
                            int PGID,
                            int PGID_New,
                            int num){
        // PGID and PGID_New are sent side by side; num has no lower bound here, so zero or
        // negative quantities reach the service unchanged.
        Observable<ReturnMsg> o = apiService.getMCartIn(type,MID,PID,PGID,PGID_New,num);
        toSubscribe(subscriber,o);
    }

    public void getMCartDel(Subscriber<ReturnMsg> subscriber,
                            String type,
                            int MID,
                            String SCID){
        // Unlike the int ids elsewhere, SCID is passed as a String and forwarded untouched.
        Observable<ReturnMsg> o = apiService.getMCartDel(type,MID,SCID);
        toSubscribe(subscriber,o);
    }

    public void getMCreate(Subscriber<ReturnMsg> subscriber,
                            String type,
                            int MID,
                            int source,
                            String SCID,
                            int AID){
        // Combines the int source, the String SCID and the int AID; as in getMCartDel, SCID
        // travels as text.
        Observable<ReturnMsg> o = apiService.getMCreate(type,MID,source,SCID,AID);
        toSubscribe(subscriber,o);
    }

    //1.2.   上传联系方式-客户定制
    public void customized(Subscriber<ReturnMsg> subscriber,
                                Map<String, String> map){
        // The only method that takes a Map: every request field comes from the caller's map, so
        // this class adds nothing and the caller owns the key names and values.
        Observable<ReturnMsg> o = apiService.customized(map);
        toSubscribe(subscriber,o);
    }

    //1.6.	完善或重置会员资料 中心（审核）
    public void memberPerson(Subscriber<ReturnMsg> subscriber,
                                  String type,
                                  int MID,
                                  String LoginName,
                                  String UserPhoto,
                                  String RealName,
                                  String CompanyName,
                                  String NSRSBH,
                                  String KHYHZH,
                                  String GSYHZH,
                                  String ContactName,
                                  String ContactPhone,
                                  String X,
                                  String Y,
                                  String Province,
                                  String City,
                                  String District,
                                  String Address,
                                  String LicenseImg){
        // Passes type, MID and sixteen Strings by position. Because all sixteen share the type
        // String, a swapped pair such as X and Y compiles and is sent in the wrong field.
        Observable<ReturnMsg> o = apiService.memberPerson(type,MID,LoginName,UserPhoto,RealName,CompanyName,NSRSBH,KHYHZH,GSYHZH,ContactName,ContactPhone,X,Y,Province,City,District,Address,LicenseImg);
        toSubscribe(subscriber,o);
    }

    //supplier

    //分页
    public void getSupplierByOrderPaging(Subscriber<ReturnMsg> subscriber,
                                         String type,
                                         int MID,
                                         int tid,
                                         int page,
                                         int rows){
        // Same parameter shape as getMByOrderPaging (type, MID, tid, page, rows), but calls the
        // supplier method.
        Observable<ReturnMsg> o = apiService.getSupplierByOrderPaging(type,MID,tid,page,rows);
        toSubscribe(subscriber,o);
    }

    /**
     * 1.03.供应商订单详情
     * @param subscriber
     * @param type
     * @param MID
     */
    public void getSupplierByDet(Subscriber<ReturnMsg> subscriber,
                                String type,
                                int MID,
                                int OID){
        // Sends type, MID and OID in that order.
        Observable<ReturnMsg> o = apiService.getSupplierByDet(type,MID,OID);
        toSubscribe(subscriber,o);
    }

    public void supplierSend(Subscriber<ReturnMsg> subscriber,
                             String type,
                             int MID,
                             int OID,
                             String num,
                             String price,
                             String no,
                             String note){
        // num and price are Strings, so any number formatting is done by the caller; all four
        // Strings go through unchanged.
        Observable<ReturnMsg> o = apiService.supplierSend(type,MID,OID,num,price,no,note);
        toSubscribe(subscriber,o);
    }

    //driver

    //分页
    public void getDriverByOrderPaging(Subscriber<ReturnMsg> subscriber,
                                        String type,
                                        int MID,
                                        int tid,
                                         int page,
                                         int rows){
        // Driver counterpart of getSupplierByOrderPaging, with identical parameters.
        Observable<ReturnMsg> o = apiService.getDriverByOrderPaging(type,MID,tid,page,rows);
        toSubscribe(subscriber,o);
    }

    /**
     * 1.03.司机订单详情
     * @param subscriber
     * @param type
     * @param MID
     */
    public void getDriverByDet(Subscriber<ReturnMsg> subscriber,
                                String type,
                                int MID,
                                int OrderID,
                               int tid){
        // Order differs from the other detail calls: OrderID comes before tid, and both are ints,
        // so call sites must keep that order.
        Observable<ReturnMsg> o = apiService.getDriverByDet(type,MID,OrderID,tid);
        toSubscribe(subscriber,o);
    }

    public void getSupplierByChange(Subscriber<ReturnMsg> subscriber,
                             String type,
                             int mid,
                             String newpwd){
        // Forwards the lower-case mid and newpwd just as getMByChange forwards MID and newPwd, but
        // to the supplier method.
        Observable<ReturnMsg> o = apiService.getSupplierByChange(type,mid,newpwd);
        toSubscribe(subscriber,o);
    }
    public void getDriverByChange(Subscriber<ReturnMsg> subscriber,
                                    String type,
                                    int mid,
                                    String newpwd){
        // Driver counterpart of getSupplierByChange.
        Observable<ReturnMsg> o = apiService.getDriverByChange(type,mid,newpwd);
        toSubscribe(subscriber,o);
    }

    public void getSupplierByForget(Subscriber<ReturnMsg> subscriber,
                             String type,
                             String phone,
                             String newPwd){
        // Supplier version of getMByForget; the account is chosen by phone.
        Observable<ReturnMsg> o = apiService.getSupplierByForget(type,phone,newPwd);
        toSubscribe(subscriber,o);
    }

    public void supplierPerson(Subscriber<ReturnMsg> subscriber,
                                String type,
                                int MID,
                                String LoginName,
                                String UserPhoto,
                                String RealName,
                               String CompanyName,
                               String NSRSBH,
                               String KHYHZH,
                               String GSYHZH,
                               String ContactName,
                               String ContactPhone,
                               String X,
                               String Y,
                               String Province,
                               String City,
                               String District,
                               String Address,
                               String LicenseImg){
        // Same sixteen String fields in the same order as memberPerson, sent to the supplier
        // method; a change to one field list does not carry over to the other.
        Observable<ReturnMsg> o = apiService.supplierPerson(type,MID,LoginName,UserPhoto,RealName,CompanyName,NSRSBH,KHYHZH,GSYHZH,ContactName,ContactPhone,X,Y,Province,City,District,Address,LicenseImg);
        toSubscribe(subscriber,o);
    }

    public void getDriverByForget(Subscriber<ReturnMsg> subscriber,
                                    String type,
                                    String phone,
                                    String newPwd){
        // Driver version of getMByForget.
        Observable<ReturnMsg> o = apiService.getDriverByForget(type,phone,newPwd);
        toSubscribe(subscriber,o);
    }

    public void driverSend(Subscriber<ReturnMsg> subscriber,
                             String type,
                             int MID,
                             int OID,
                             String fee,
                           String img1,
                           String img2){
        // fee and both image values are Strings forwarded untouched; this call carries img1 and
        // img2, while driverReceive carries img3 and img4.
        Observable<ReturnMsg> o = apiService.driverSend(type,MID,OID,fee,img1,img2);
        toSubscribe(subscriber,o);
    }

    public void driverReceive(Subscriber<ReturnMsg> subscriber,
                                  String type,
                                  int MID,
                                  int OID,
                                  String img3,
                                  String img4){
        // Takes img3 and img4, the pair after driverSend's img1 and img2; both calls take the same
        // MID and OID pair.
        Observable<ReturnMsg> o = apiService.driverReceive(type,MID,OID,img3,img4);
        toSubscribe(subscriber,o);
    }

    public void driverPerson(Subscriber<ReturnMsg> subscriber,
                             String type,
                             int MID,
                             String UserPhoto,
                             String LoginName,
                             String RealName,
                             String ContactName,
                             String ContactPhone,
                             int ProvinceId,
                             String Province,
                             int CityId,
                             String City,
                             int DistrictId,
                             String District,
                             String Address){
        // Unlike memberPerson and supplierPerson, the ids here are ints (ProvinceId, CityId,
        // DistrictId) next to their String names, and UserPhoto comes before LoginName.
        Observable<ReturnMsg> o = apiService.driverPerson(type,MID,UserPhoto,LoginName,RealName,ContactName,ContactPhone,ProvinceId,Province,CityId,City,DistrictId,District,Address);
        toSubscribe(subscriber,o);
    }

    public void getSupplierByTypeMID(Subscriber<ReturnMsg> subscriber,
                                String type,
                                int MID){
        // Supplier counterpart of getMByTypeMID: type and MID only.
        Observable<ReturnMsg> o = apiService.getSupplierByTypeMID(type,MID);
        toSubscribe(subscriber,o);
    }

    public void getDriverByTypeMID(Subscriber<ReturnMsg> subscriber,
                                String type,
                                int MID){
        // Driver counterpart of getMByTypeMID.
        Observable<ReturnMsg> o = apiService.getDriverByTypeMID(type,MID);
        toSubscribe(subscriber,o);
    }

}
