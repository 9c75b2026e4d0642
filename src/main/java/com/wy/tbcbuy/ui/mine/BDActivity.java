/*
 * Shows a map screen that finds the device once, lets the user look up a place by keyword within a
 * chosen city, and hands the chosen point and its address back to other screens over EventBus.
 * init builds the map, the location client and the geocoder, and onStart starts location updates.
 * The first fix fills the shared coordinate and address fields, centers the map and makes submit
 * visible. A keyword search is geocoded inside currentCity; its result moves the marker and
 * coordinates, and then a web reverse lookup refills province, city and district. Submit reads
 * those same fields, posts them and closes.
 */
package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.listener.OnChooseCityListener;
import com.wy.tbcbuy.model.BDModel;
import com.wy.tbcbuy.model.EBModel;
import com.wy.tbcbuy.net.UpImgApi;
import com.wy.tbcbuy.ui.popwin.PopWinCity;
import com.wy.tbcbuy.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as its own click listener and as the receiver of geocoder results, so every button and
 * every search answer is handled in this one class.
 */
public class BDActivity extends BaseActivity implements View.OnClickListener,
        OnGetGeoCoderResultListener {

    private BaiduMap baiduMap;
    private MapView bdMap;
    private TextView bdCity, bdCurr;
    private EditText bdKeyword;
    private Button bdSubmit;
    private GeoCoder geoCoder;

    /**
     * Opens the screen with a plain startActivity; the chosen place does not come back as an
     * activity result but through the EBModel posted on submit.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BDActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_bd;
    }

    @Override
    public void init() {
        bdMap = findViewById(R.id.bd_map);
        ImageButton bdBack = findViewById(R.id.bd_back);
        bdCity = findViewById(R.id.bd_city);
        bdKeyword = findViewById(R.id.bd_keyword);
        TextView bdSearch = findViewById(R.id.bd_search);
        bdSubmit = findViewById(R.id.bd_submit);
        ImageView bdMy = findViewById(R.id.bd_my);
        bdCurr = findViewById(R.id.bd_curr);
        bdBack.setOnClickListener(this);
        bdCity.setOnClickListener(this);
        bdSearch.setOnClickListener(this);
        bdSubmit.setOnClickListener(this);
        bdMy.setOnClickListener(this);
        baiduMap = bdMap.getMap();
        // The zoom level is set once here; the later moves to a fix or a search result change only
        // the center, so the zoom stays at 18 unless the user changes it.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        initLocation();
        // The geocoder is created after the map is ready and is released in onDestroy; its results
        // come back to onGetGeoCodeResult on this activity.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Only registers the listener and sets the options here; the client itself is started in
     * onStart and stopped in onStop.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Only the first fix is applied. Later fixes are ignored, so a point the user has
                // already searched for is not overwritten by the device position.
                if (isFirstIn) {
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                    province = bdLocation.getProvince();
                    city = bdLocation.getCity();
                    district = bdLocation.getDistrict();
                    // The search region becomes the fix's city until the user picks one. Geocode
                    // searches are scoped to this value.
                    currentCity = city;
                    setBdCity();
                    setCurrLocal();
                    MyLocationData data = new MyLocationData.Builder()
                            .latitude(latitude).longitude(longitude).build();
                    baiduMap.setMyLocationData(data);
                    LatLng latLng = new LatLng(latitude, longitude);
                    MapStatusUpdate msu = MapStatusUpdateFactory
                            .newLatLng(latLng);
                    baiduMap.animateMapStatus(msu);
                    isFirstIn = false;
                    // Submit becomes visible only once a fix has filled the coordinates and
                    // address.
                    bdSubmit.setVisibility(View.VISIBLE);
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates are requested as bd09ll and then passed as they are to the map, to the
        // marker and to the web lookup.
        option.setCoorType("bd09ll");
        // Without address data, getProvince, getCity and getDistrict return nothing useful, and
        // submit would then refuse.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        BitmapDescriptor descriptor = BitmapDescriptorFactory
                .fromResource(R.mipmap.dw1);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, descriptor);
        baiduMap.setMyLocationConfiguration(config);
    }

    private void setBdCity() {
        bdCity.setText(currentCity);
    }

    private void setCurrLocal() {
        // Shows the three address parts separated by spaces; the first fix and each successful
        // reverse lookup refresh it.
        bdCurr.setText("当前位置: " + province + " " + city + " " + district);
    }

    /**
     * Zero coordinates and null names mean "not known yet", and submit checks for exactly these
     * values.
     */
    private double latitude = 0, longitude = 0;
    private String province = null, city = null, district = null;
    /**
     * Limits the scope of geocode searches. This default applies until the first fix or a choice
     * from the city picker replaces it.
     */
    private String currentCity = "北京市";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bd_back:
                finish();
                break;
            case R.id.bd_city:
                // Choosing a city changes only the search scope and its label; it does not change
                // the city that submit sends.
                PopWinCity popWinCity = new PopWinCity(mContext, bdCity);
                popWinCity.setOnChooseCityListener(new OnChooseCityListener() {
                    @Override
                    public void onChooseCity(String s) {
                        currentCity = s;
                        setBdCity();
                    }
                });
                break;
            case R.id.bd_search:
                String keyword = bdKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(mContext, "请输入位置");
                    return;
                }
                // The keyword is resolved within currentCity, either the first-fix city or the
                // picked entry.
                geoCoder.geocode(new GeoCodeOption().city(currentCity)
                        .address(keyword));
                break;
            case R.id.bd_my:
                setMyLocation();
                break;
            case R.id.bd_submit:
                // Submit is refused before the first fix, and also between a search result and the
                // reverse lookup's answer, because the names are null in both cases. A latitude or
                // longitude of exactly 0 counts as unknown.
                if (latitude == 0 || longitude == 0 || province == null ||
                        city == null || district == null) {
                    ToastUtil.show(mContext, "无法获取定位数据");
                    return;
                }
                EBModel eb = new EBModel();
                eb.setLatitude(latitude);
                eb.setLongitude(longitude);
                eb.setProvince(province);
                eb.setCity(city);
                eb.setDistrict(district);
                // Posted on the default bus just before the screen closes, so only subscribers
                // that are already registered receive the choice.
                EventBus.getDefault().post(eb);
                finish();
                break;
        }
    }

    /**
     * Centers on the stored point. After a search this is the searched place, not the device's own
     * position.
     */
    private void setMyLocation() {
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(msu);
    }

    private LocationClient locationClient;
    private boolean isFirstIn = true;

    @Override
    protected void onStart() {
        super.onStart();
        baiduMap.setMyLocationEnabled(true);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told about each lifecycle step (resume, pause, destroy) so it can manage
        // its own rendering resources.
        bdMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bdMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bdMap.onDestroy();
        geoCoder.destroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // On a failed search the earlier marker, coordinates and address are all kept.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.show(mContext, "抱歉，未能找到结果");
            return;
        }
        // Clears the previous marker first, so only one search marker is on the map at a time.
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions().position(
                result.getLocation()).icon(
                BitmapDescriptorFactory.fromResource(R.mipmap.dw)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                .getLocation()));
        // Coordinates change now; province, city and district are cleared until the reverse lookup
        // answers, so a submit in between is refused rather than pairing them with the old address.
        latitude = result.getLocation().latitude;
        longitude = result.getLocation().longitude;
        province = city = district = null;
        // Must run after the fields are updated, because the lookup reads latitude and longitude
        // from them.
        getAddressByLatLng();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    // Reverse-geocodes the current point through the Baidu web API
    private void getAddressByLatLng() {
        // Shows a progress dialog that both the response and the failure callbacks dismiss.
        ToastUtil.showProgressDialog(mContext);
        // A new Retrofit instance is built for each lookup; the JSON body is parsed into BDModel
        // by Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.map.baidu.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UpImgApi api = retrofit.create(UpImgApi.class);
        // Sends the point as "latitude,longitude"; for example, 39.9 and 116.4 become
        // "39.9,116.4".
        Call<BDModel> call = api.bdAddress(latitude + "," + longitude,
                "json", "1", "YOUR_BAIDU_AK",
                "YOUR_BAIDU_MCODE");
        call.enqueue(new Callback<BDModel>() {
            @Override
            public void onResponse(Call<BDModel> call, Response<BDModel> response) {
                // The dialog is dismissed for any HTTP response. A missing body or missing parts
                // leave the address unset, so submit refuses.
                ToastUtil.dismissProgressDialog();
                BDModel model = response.body();
                if (model != null) {
                    BDModel.ResultBean resultBean = model.getResult();
                    if (resultBean != null) {
                        BDModel.ResultBean.AddressComponentBean componentBean = resultBean.getAddressComponent();
                        if (componentBean != null) {
                            province = componentBean.getProvince();
                            city = componentBean.getCity();
                            district = componentBean.getDistrict();
                            setCurrLocal();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BDModel> call, Throwable t) {
                // On network failure the coordinates stay moved and the address stays unset, so
                // submit refuses; the address text keeps the earlier place.
                ToastUtil.show(mContext, "error: " + t.toString());
                ToastUtil.dismissProgressDialog();
            }
        });
    }
}
